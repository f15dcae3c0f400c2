/*
 * Fetches a lyric file by its relative path from a fixed lyric host and caches it under
 * xiuman/lyric on external storage. It returns the local path of a .lrc file, or null on failure
 * or when no SD card is mounted. A file already cached is returned without a download. Otherwise
 * the text is read line by line and written with the same charset, and a .krc file is converted to
 * .lrc with KRC2LRC.
 */
package com.xm.yueyueplayer.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

public class LyricDownloader {	
	public static String getLyric(String lyricUrl)	{
			
		
		// lyricUrl must be non-null, because replaceAll runs before the try. Backslashes become
		// slashes, e.g. a\b.krc becomes .../Resources/a/b.krc.
		lyricUrl="http://www.lyrics-host.example/Resources/"+lyricUrl.replaceAll("\\\\", "/");
		Log.d("LyricDownloader",lyricUrl);
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);  //判断sd卡是否存在  
		try {
			if(sdCardExist && lyricUrl!=null)
			{ 
				
				File sdCardDir = Environment.getExternalStorageDirectory();  //获取跟目录  
			    File lyricFolder=new File(sdCardDir.getAbsolutePath() +"/xiuman/lyric");
	   
			    StringBuffer  sb=new StringBuffer(lyricUrl) ;
			    // lrcpath keeps its leading slash, e.g. "/b.krc", so it can be appended directly
			    // to the folder path.
			    String lrcpath=sb.substring(sb.lastIndexOf("/"),sb.length()) ;
			    File LrcFile=new File(lyricFolder.getAbsolutePath() +lrcpath.toString());  
    	
			    if(!lyricFolder.exists() && !lyricFolder.isDirectory())  
			   {
				    lyricFolder.mkdirs();
				   
			   }
				    		    
			   // For a cached .krc name the returned path points at the converted .lrc beside it,
			   // not at the .krc file itself.
			   if(LrcFile.exists()){
				   return LrcFile.getAbsolutePath().replace(".krc",  
   	                    ".lrc");
			   }
			    
			   String encodingType = "GB2312" ;
			   // The charset is GB2312 unless the URL contains ".kr.lrc", in which case it is
			   // UTF-8; the same charset is used to write the file.
			   if(lyricUrl.indexOf(".kr.lrc") != -1){
			     
				    encodingType = "utf-8";
			   }
			   URL url = new URL(lyricUrl.toString());
	            InputStreamReader mInputStreamReader = new InputStreamReader(  
	                    url.openStream(), encodingType);  
	            BufferedReader mBufferedReader = new BufferedReader(  
	                	mInputStreamReader);  
	            String  str;
	            String  lyric ="";
				while ((str = mBufferedReader.readLine()) != null) {  
					// Every line is ended with CRLF again, so the saved file uses CRLF whatever
					// line endings the server sent.
					lyric=lyric+str+"\r\n";
					System.out.println(str);  
				}  
				
			   // The file is made only once the whole lyric has been read, so a failed download
			   // leaves no file behind and the next call fetches it again.
			   LrcFile.createNewFile();  
			   FileOutputStream output =new FileOutputStream(LrcFile) ;
			   Writer out= new OutputStreamWriter(output,encodingType); 
				 out.write(lyric);  
				out.close();
			    output.flush();
			    output.close();
	            
			   String krcPath=LrcFile.getAbsolutePath();
	           // A .krc file is converted beside itself and the absolute .lrc path is returned.
	           if (lrcpath.substring(lrcpath.lastIndexOf("."))
	                       .equals(".krc")) {
	                KRC2LRC kCoverUtil = new KRC2LRC();
	                kCoverUtil.convert(krcPath);
	                krcPath = krcPath.replace(".krc",  
	                       ".lrc");
	            }
	          return krcPath;
		    
	       }
			    
		} 
		catch (Exception e) {
			// Any failure, such as no network, a bad URL or a write error, is printed and the
			// method falls through to return null.
			e.printStackTrace();
		}
		return null;
	
	}
}
