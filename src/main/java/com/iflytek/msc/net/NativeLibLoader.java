/*
 * Installs and loads the native library once per process: the first call copies the asset
 * lib/msc.jet to libmsc.so in the directory from LibraryPath.getLibraryDir, records that in the
 * app's SharedPreferences and passes the file to System.load. Later calls return at once through
 * the loaded flag, and synchronized keeps concurrent first calls from copying or loading twice.
 */
package com.iflytek.msc.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地库加载类，负责将本地库msc.jet拷贝到本地库目录并进行加载。
 * @hide
 */
public final class NativeLibLoader
{
	/** 本地库是否已加载。 */
	private static boolean loaded = false;

	/**
	 * 加载本地库。
	 * @param context 上下文。
	 * @throws IOException  IO异常。
	 */
	public static synchronized void loadLibrary(Context context) throws IOException
	{
        String resPath = "libmsc.so";
        
        if(!NativeLibLoader.loaded)
        {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);          
        	// The copy is redone when the preference flag is false or the file is gone; the flag
        	// is written only after copyAsset returns, so a failed copy leaves it false and the
        	// next call deletes and rewrites the partial file.
        	boolean libExist = prefs.getBoolean("com.iflytek.msc.1023", false);
            String nativeLibPath = com.iflytek.resource.LibraryPath.getLibraryDir(context);
            // Directory and file name are joined with no separator added; System.load needs this
            // absolute path.
            resPath = nativeLibPath+resPath;
            
            File libFile = new File(resPath);
            if(!libExist || !libFile.exists())
            {
                if(libFile.exists())
                {
                    // The old file is removed and recreated empty because copyAsset opens the
                    // target in append mode and would otherwise add to the old bytes.
                    libFile.delete();
                }
                Log.d("LibLoader", "loadLibraryFromAssets begin init resource.");
                libFile.createNewFile();
                //安装msc.jet到本地库目录
                copyAsset(context,  "lib/msc.jet", resPath);
                SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE) .edit();
                editor.putBoolean("com.iflytek.msc.1023", true);
                editor.commit();
                Log.d("LibLoader", "loadLibraryFromAssets begin init resource success.");
            }
            //加载解压后的本地动态库文件
            System.load(resPath);
            //设置全局状态变量为true，之后调用不用再重复加载动态库
            NativeLibLoader.loaded = true;
            Log.d("LibLoader", "loadLibraryFromAssets success.");
        }
	}

	/** 
	 * 资源拷贝
	 * @param context 上下文
	 * @param assetPath assets中的文件路径
	 * @param resultPath 目标文件路径
	 * @throws IOException IO异常
	 */
	private static void copyAsset(Context context, String assetPath, String resultPath) throws IOException
	{
	    InputStream input_stream = null;
        FileOutputStream output_stream = null;
        try 
        {
            input_stream = context.getAssets().open(assetPath);
            output_stream = new FileOutputStream(resultPath, true);
            byte[] buffer = new byte[2048];
            int readBytes;
            // With a non-empty buffer read blocks for at least one byte or returns -1 at end of
            // stream, so the loop ends only at the end.
            while ((readBytes = input_stream.read(buffer)) > 0)
            {
                output_stream.write(buffer, 0, readBytes);
            }
        }
        finally
        {
            // 最后在finally块中关闭输入/输出流。
            if (input_stream != null)
            {
                input_stream.close();
            }
            if (output_stream != null)
            {
                output_stream.close();
            }
        }        
	}	
}
