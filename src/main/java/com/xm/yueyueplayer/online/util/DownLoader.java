/*
 * Splits one HTTP download across several threads that write byte ranges of a single file, and
 * keeps their progress in SQLite so a paused task can resume. initLoadMessage asks the server for
 * the length and name, reloads saved per-thread progress and computes each thread's range.
 * downloadStart then sizes the file, saves progress, adds the task to loadList and starts the
 * unfinished threads. The protected progress methods append, update and saveFile touch only tasks
 * still in loadList, and stopThread halts the threads, saves progress and removes the task. The
 * other methods pass status and song records straight to the database manager.
 */
package com.xm.yueyueplayer.online.util;

import android.content.Context;
import android.util.Log;

import com.xm.yueyueplayer.entity.DownLoadInfo;
import com.xm.yueyueplayer.util.DownLoadSQLiteManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownLoader 
{
	// Walked by the download threads and the service loop while the main thread removes tasks.
	private List<LoadMessage> loadList = new java.util.concurrent.CopyOnWriteArrayList<LoadMessage>();
	/**
	 * One database manager per DownLoader, built in the constructor; every persistence method here
	 * delegates to it.
	 */
	private DownLoadSQLiteManager downloadSQLiteManager;
	private Context context;
	private static final String TAG = "";

	/**
	 * The context is kept only to open the database manager, so it must be non-null and usable for
	 * database access.
	 */
	public DownLoader(Context context) 
	{
		this.context = context;
		downloadSQLiteManager = new DownLoadSQLiteManager(this.context);
	}
	
	/**
	 * Returns the live list itself, not a copy; tasks appear after downloadStart and leave after
	 * stopThread.
	 */
	public List<LoadMessage> getDownloadList()
	{
		return loadList;
	}
	
	/**
	 * 查询下载列表中的数据
	 * @return List<DownLoadInfo>音乐列表信息
	 */
	public synchronized List<DownLoadInfo> getCurrentMusic(String flag)
	{
		return downloadSQLiteManager.getMusicData(flag);
	}
	
	/**
	 * 查询下载列表中的数据
	 * @return List<DownLoadInfo>音乐列表信息
	 */
	public synchronized List<DownLoadInfo> getAllMusic()
	{
		return downloadSQLiteManager.getAllMusic();
	}
	
	/**
	 * 更新下载中的歌曲信息
	 * @param data
	 */
	public synchronized void updateMusic(DownLoadInfo data)
	{
		 downloadSQLiteManager.updateMusic(data);
	}
	
	/**
	 * 更新下载标志 
	 * downPath 下载地址
	 * downFlag 下载的标志(0:正在下载; 3:暂停下载;)
	 */
	public synchronized void updateFlag(String downPath, String downFlag)
	{
		downloadSQLiteManager.updateMusicFlag(downPath, downFlag);
	}
	
	/**
	 * 保存下载的歌曲信息到SQLite
	 * @param data
	 */
	public synchronized void saveMusic(DownLoadInfo data)
	{
		downloadSQLiteManager.saveMusic(data);
	}
	
	/**
	 * 停止下载任务
	 * @param downPath
	 */
	public synchronized void stopThread(String downPath)
	{
		for (LoadMessage data : loadList) 
		{
			if (data.getDownPath().equals(downPath)) 
			{
				LoadMessage stopMessage = data;
				for (int i = 0; i < stopMessage.getThreads().length; i++) 
				{
					if (stopMessage.getThreads()[i] != null)
					{
						stopMessage.getThreads()[i].setControl(false);
					}
				}
				//设置泊歌曲的下载状态，保存各线程进度以便继续下载
				updateFlag(stopMessage.getDownPath(), "3");
				// The progress map is written before the task leaves loadList, so a later
				// initLoadMessage for the same URL reads these positions back.
				downloadSQLiteManager.updateInfo(stopMessage.getDownPath(), stopMessage.getData());
				// Once removed, later append, update and saveFile calls for this URL find no task
				// and do nothing.
				loadList.remove(stopMessage);
				return;
			}
		}
	}
	
	/**
	 * 开始下载任务
	 * @param downPath
	 */
	public synchronized void startThread(String downPath)
	{
		//设置暂停歌曲的下载状态
		updateFlag(downPath, "0");
		System.out.println("DownLoader startThread!");
	}
	
	/**
	 * 判断数据库里是否存在该下载地址的下载任务
	 * @param downPath
	 */
	public synchronized boolean isExist(String downPath)
	{
		return downloadSQLiteManager.isExistDownload(downPath);
	}
	
	/**
	 * 删除数据库里该下载地址对应的歌曲信息
	 * @param downPath
	 */
	public synchronized void deleteMusic(String downPath)
	{
		downloadSQLiteManager.deleteMusic(downPath);
	}
	
	/**
	 * 因为每次动态的下载完成指定大小的文件时，就让该方法被执行 一次
	 * @param downPath 下载地址
	 * @param size 增加的下载长度
	 */
	protected synchronized void append(String downPath, int size) 
	{
		if (!loadList.isEmpty()) 
		{
			for (LoadMessage data : loadList) 
			{
				if (data.getDownPath().equals(downPath)) 
				{
					int newSize = data.getDownloadSize()+size;
					data.setDownloadSize(newSize);
				}
			}
		}
	}

	/**
	 * 每当线程下载指定流大小时，就执行一次该方法
	 * @param downPath 下载地址
	 * @param threadid 线程id
	 * @param pos 下载的流大小
	 */
	protected void update(String downPath, int threadid, int pos) 
	{
		if (!loadList.isEmpty()) 
		{
			// Only this thread's entry of the task's progress map changes. This method is not
			// synchronized, unlike append and saveFile; the map is a ConcurrentHashMap.
			for (LoadMessage data : loadList) 
			{
				if (data.getDownPath().equals(downPath)) 
				{
					data.getData().put(threadid, pos);
				}
			}
		}
	}

	/**
	 * 把该下载地址对应的各线程下载进度更新到数据库
	 * @param downPath 下载地址
	 */
	protected synchronized void saveFile(String downPath)
	{
		if (!loadList.isEmpty()) 
		{
			for (LoadMessage data : loadList) 
			{
				if (data.getDownPath().equals(downPath)) 
				{
					downloadSQLiteManager.updateInfo(data.getDownPath(), data.getData());
				}
			}
		}
	}

	/**
	 * 通过URL获取之前保存对应线程的下载信息数据表
	 * @param downPath 下载地址
	 * @return Map<Integer, Integer> 对应线程的ID号 + 线程的下载进度
	 */
	private synchronized Map<Integer, Integer> getData(String downPath)
	{
		return downloadSQLiteManager.getData(downPath);
	}

	/**
	 * 初次下载时，调用该方法向数据库存储每个线程的下载进度
	 * @param downPath 下载地址
	 * @param map 要存储的信息
	 */
	private synchronized void saveThread(String downPath, Map<Integer, Integer> map) 
	{
		downloadSQLiteManager.saveInfo(downPath, map);
	}
	

	/**
	 * 删除数据库里该任务的线程下载信息
	 * @param url 任务的地址
	 */
	public synchronized void deleteFile(String url)
	{
		downloadSQLiteManager.deleteInfo(url);
	}
	
	/**
	 * 初始化下载开始前时的数据，如线程块文件，线程下载信息等
	 * @param listData 设置好的下载配置信息
	 */
	public LoadMessage initLoadMessage(DownLoadInfo listData) 
	{
		// Backslashes become forward slashes, so the URL, the database key and the name taken
		// after the last '/' all use the same form.
		String downPath = listData.getUrl().replaceAll("\\\\", "/");
		// Slots stay null here; downloadStart fills them.
		DownLoaderTread[] threads = new DownLoaderTread[listData.getThreadNum()];
		String savePath = listData.getSavePath();
		int downloadSize = 0;
		int fileSize = 0;
		File saveFile = new File(savePath);
		int range = 0;
		
		// Concurrent map because update writes to it from several threads without holding the
		// DownLoader lock.
		Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();
		// The file is saved in the directory savePath, named after the last part of the URL.
		File savePathDir = new File(savePath);
		if (!savePathDir.exists()) 
		{// 如果保存文件的目录不存在，则创建目录
			savePathDir.mkdirs();
		}
		try 
		{
			URL url = new URL(downPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", downPath);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			printResponseHeader(conn);//打印请求头

			if (conn.getResponseCode() == 200) 
			{
				fileSize = conn.getContentLength();//根据响应获取文件大小
				if (fileSize <= 0) { throw new RuntimeException("error: Unkown file size !"); }
				
				String filename = getFileName(conn, downPath);//获取文件名称
				conn.disconnect();// 只要长度和文件名，不读正文；各线程再按范围下载
				saveFile = new File(savePathDir, filename);
				// Saved per-thread positions are copied into the fresh map, so a paused task
				// resumes where each thread stopped.
				Map<Integer, Integer> logdata = getData(downPath);//获取下载记录
				if (logdata.size() > 0) 
				{
					for (Map.Entry<Integer, Integer> entry : logdata.entrySet())
					{
						data.put(entry.getKey(), entry.getValue());
					}
				}
				// Range is the ceiling of fileSize over the thread count, so the ranges together
				// cover the whole file: 10 bytes over 3 threads gives 10/3+1 = 4, and three ranges
				// of 4 cover all 10 bytes.
				if (fileSize % threads.length == 0) 
				{
					range = fileSize / threads.length;
				} else 
				{
					range = fileSize / threads.length + 1;
				}
				
				// Progress is summed only when the saved record has one entry per thread; with a
				// different thread count the total stays 0 and downloadStart resets every position
				// to 0.
				if (data.size() == threads.length) 
				{
					for (int i = 0; i < threads.length; i++) 
					{
						// Keys run from 1, matching the thread ids downloadStart uses.
						downloadSize += data.get(i + 1);
					}
					DownLoader.print(downPath+"\u5df2\u7ecf\u4e0b\u8f7d\u7684\u957f\u5ea6" + downloadSize);
				}
			} else  //服务器没有响应
			{
				throw new RuntimeException("error: Server no response !");
			}
		} catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		//反回当前下载线程的相关信息数据
		return new LoadMessage(downPath, savePath, saveFile, threads, downloadSize, fileSize, range, data);
	}

	/**
	 * 开始下载线程
	 * @param loadData 下载任务的信息数据
	 */
	public void downloadStart(LoadMessage loadData) throws Exception
	{
		try 
		{
			// Opening in rw mode creates the file, and setLength preallocates it to the full size
			// so each thread can write at its own offset.
			RandomAccessFile randOut = new RandomAccessFile(loadData.getSaveFile(), "rw");
			if (loadData.getFileSize() > 0) 
			{
				randOut.setLength(loadData.getFileSize());
			}
			randOut.close();
			URL url = new URL(loadData.getDownPath());
			//下载任务的线程信息里的线程数肯定和下载任务的数据库里的下载信息的个数一样
			if (loadData.getData().size() != loadData.getThreads().length) //若中断，从数据库里读取的线程数就不为0，
			{
				// A missing or mismatched record restarts every thread from 0: three threads give
				// {1=0, 2=0, 3=0}.
				loadData.getData().clear();
				for ( int i = 0; i < loadData.getThreads().length; i++) 
				{
					loadData.getData().put(i + 1, 0);
				}
			}
			// Progress is written to the database and the task added to loadList before any thread
			// starts, since append, update and saveFile only act on tasks already in the list.
			saveThread(loadData.getDownPath(), loadData.getData());
			loadList.add(loadData);
			for (int i = 0; i < loadData.getThreads().length; i++) 
			{
				int downLength = loadData.getData().get(i + 1);
				// A thread is created only if its position is below range and the task total is
				// below fileSize; with range 4, a saved position of 4 leaves the slot null, and
				// stopThread then skips it.
				if (downLength < loadData.getRange() && loadData.getDownloadSize() < loadData.getFileSize()) 
				{//判断线程是否已经完成下载,没完成进入
					// Each thread gets this DownLoader, the shared file, the range, its saved
					// position and its 1-based id.
					loadData.getThreads()[i] = new DownLoaderTread(this, url, loadData.getSaveFile(), loadData.getRange(), loadData.getData().get(i + 1), i + 1);
					loadData.getThreads()[i].setPriority(7);
					loadData.getThreads()[i].start();
				} else 
				{
					loadData.getThreads()[i] = null;
				}
			}
		} catch (Exception e) 
		{
			DownLoader.print(e.toString());
			throw new Exception("file download fail");  //抛出异常,需要用户自己处理下载失败的一些事情
		}
	}

	/**
	 * 获得文件的名称
	 * @param conn 用于获取头文件
	 * @param downPath 获取路径内容
	 * @return String 返回文件名称
	 */
	private String getFileName(HttpURLConnection conn, String downPath) 
	{
		String filename = downPath.substring(downPath.lastIndexOf('/') + 1);
		if (filename == null || "".equals(filename.trim())) 
		{ //如果获取不到文件名称
			// Header index i runs until getHeaderField returns null, which marks the end of the
			// list.
			for (int i = 0;; i++)
			{
				String mine = conn.getHeaderField(i);
				if (mine == null)
					break;
				String key = conn.getHeaderFieldKey(i);
				if (key != null && "content-disposition".equals(key.toLowerCase())) 
				{
					Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase());
					if (m.find())
					{
						String headerName = baseName(m.group(1));
						if (headerName != null)
							return headerName;
					}
				}
			}
			filename = UUID.randomUUID() + ".tmp";//默认取一个文件名
		}
		else if (baseName(filename) == null)
		{
			filename = UUID.randomUUID() + ".tmp";//默认取一个文件名
		}
		return filename;
	}

	/**
	 * 去掉名称中的目录部分，只保留最后的文件名
	 * @param name 原始名称
	 * @return String 文件名，无法得到有效文件名时返回null
	 */
	private static String baseName(String name)
	{
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		String trimmed = base.trim();
		if ("".equals(trimmed) || ".".equals(trimmed) || "..".equals(trimmed))
			return null;
		return base;
	}

	/**
	 * 获取Http响应头字段
	 * @param http 响应链接
	 * @return Map<String, String> 响应头字段的key-value映射关系
	 */
	public static Map<String, String> getHttpResponseHeader(
			HttpURLConnection http) {
			Map<String, String> header = new LinkedHashMap<String, String>();
			for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
			break;
			header.put(http.getHeaderFieldKey(i), mine);
			}
			return header;
	}
		
		/**
		 * 打印Http Header
		 * @param http
		 */
	public static void printResponseHeader(HttpURLConnection http) {
			Map<String, String> header = getHttpResponseHeader(http);
			for (Map.Entry<String, String> entry : header.entrySet()) {
			// A null key prints as the bare value with no colon.
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(key + entry.getValue());
			}
	}
	/**
	 * 本地打印验证
	 * @param msg
	 */
	private static void print(String msg) {
		Log.i(TAG, msg);	
	}
	/**
	 * 管理线程下载信息的内部类
	 * @ClassName LoadMessage
	 */
	public class LoadMessage {
		private int downloadSize = 0;//已经下载的文件大小
		private int fileSize = 0;//原始文件的大小
		private String downPath;//文件下载地址
		private String savePath;//文件保存地址
		private File saveFile;//文件保存路徑
		private DownLoaderTread[] threads;//根据线程数设置下载的线程池
		private int range;//每条线程下载的大小
		/** 
		 * 存放各线程的下载进度：线程ID=下载进度
		 */
		Map<Integer, Integer> data;
		
		/**
		 * 实例化下载的文件信息
		 * @param downPath
		 * @param savePath
		 * @param saveFile
		 * @param threads
		 * @param downloadSize
		 * @param fileSize
		 * @param range
		 * @param data
		 */
		public LoadMessage(String downPath, String savePath, File saveFile,
				DownLoaderTread[] threads, int downloadSize, int fileSize,
				int range, Map<Integer, Integer> data) 
		{
			this.downPath = downPath;
			this.savePath = savePath;
			this.saveFile = saveFile;
			this.threads = threads;
			this.downloadSize = downloadSize;
			this.fileSize = fileSize;
			this.range = range;
			this.data = data;
		}

		public String getDownPath()
		{
			return downPath;
		}

		public void setDownPath(String downPath) 
		{
			this.downPath = downPath;
		}

		public String getSavePath() 
		{
			return savePath;
		}

		public void setSavePath(String savePath) 
		{
			this.savePath = savePath;
		}

		public File getSaveFile() 
		{
			return saveFile;
		}

		public void setSaveFile(File saveFile) 
		{
			this.saveFile = saveFile;
		}

		public DownLoaderTread[] getThreads() 
		{
			return threads;
		}

		public void setThreads(DownLoaderTread[] threads) 
		{
			this.threads = threads;
		}

		public int getDownloadSize() 
		{
			return downloadSize;
		}

		public void setDownloadSize(int downloadSize) 
		{
			this.downloadSize = downloadSize;
		}

		public int getFileSize() 
		{
			return fileSize;
		}

		public void setFileSize(int fileSize) 
		{
			this.fileSize = fileSize;
		}

		public int getRange() 
		{
			return range;
		}

		public void setRange(int range)
		{
			this.range = range;
		}

		public Map<Integer, Integer> getData() 
		{
			return data;
		}

		public void setData(Map<Integer, Integer> data)
		{
			this.data = data;
		}

		@Override
		public String toString()
		{
			// Prints positions for thread ids 1 to 3 only; an id that is not present prints null.
			StringBuffer isString = new StringBuffer();
			isString.append("[LoadMessage: downPath=" + this.downPath + ", savaPath=" + this.savePath
					+ ", savaFile=" + this.saveFile + ", threads=" + this.threads 
					+ ", downloadSize=" + this.downloadSize +", fileSize=" + this.fileSize 
					+ ", range=" + this.range + ", Size_1=" + String.valueOf(this.data.get(1)) 
					+ ", Size_1=" + String.valueOf(this.data.get(2)) 
					+ ", Size_1=" + String.valueOf(this.data.get(3)));
			
			return isString.toString();
		}
		
	}
	
	/**
	 * 用于监听文件的下载进度的接口
	 * @ClassName DownloadProgressListener
	 */
	public interface DownloadProgressListener 
	{
		public void onDownloadSize(LoadMessage loading);
	}
}
