/*
 * Queues and runs song downloads. The static download and downLoadAll calls write each song into
 * the download table in the waiting state, start this service if it is not yet flagged as running,
 * and open the download manager screen. onCreate builds a DownLoader and starts manageThd. Every
 * 500 ms that thread resumes rows left in the started state (once per process), fills free slots
 * from waiting rows up to synSumNum, restarts failed worker threads and posts each task's
 * percentage to mHandler. On mHandler's thread, a task at 100% is marked complete, added to the
 * "下载歌曲" playlist and dropped from the active list, and every update is broadcast with
 * update_action. The static fields are shared by both threads and by callers that have no service
 * instance.
 */
package com.xm.yueyueplayer.svc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.xm.yueyueplayer.DownManagerActivity;
import com.xm.yueyueplayer.entity.DownLoadInfo;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DownLoader;
import com.xm.yueyueplayer.online.util.DownLoader.LoadMessage;
import com.xm.yueyueplayer.online.util.DownLoaderTread;
import com.xm.yueyueplayer.util.AllPlayListSQLiteManager;
import com.xm.yueyueplayer.util.DownLoadSQLiteManager;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌曲下载Service
 */
public class DownService extends Service {
	/**
	 * 管理下载的SQL
	 */
	public DownLoadSQLiteManager dao = null;
	/**
	 * These four flag values are stored in the download table through setDownFlag, and
	 * getCurrentMusic selects rows by them.
	 */
	public static final String waitFlag = "0";
	public static final String startFlag = "1";
	public static final String completeFlag = "2";
	public static final String stopFlag = "3";
	/**
	 * Upper limit on active tasks; for example, with one task in the download list, the fill step
	 * starts at most 3 - 1 = 2 waiting rows.
	 */
	public static final int synSumNum = 3;// 并行数量
	private static int synCounts = 0;
	/**
	 * 下载管理器
	 */
	public static DownLoader downLoader;
	/**
	 * Set by onCreate and also by updateDownLoad, so the handler broadcasts through whichever
	 * context was stored last.
	 */
	public static Context mContext;
	public static Map<String, DownLoader> DownLoaders = new HashMap<String, DownLoader>();
	public static Map<String, Handler> Handlers = new HashMap<String, Handler>();
	/**
	 * 格式:SongName Key为地址,值为歌曲名
	 */
	public static Map<String, String> SongNames = new HashMap<String, String>();
	public static Map<String, String> SingerNames = new HashMap<String, String>();
	public static int count = 0;
	/**
	 * Keeps manageThd's loop alive; once onDestroy clears it, the loop ends after its current pass
	 * and sleep.
	 */
	public static boolean isRunning = false;
	/**
	 * startDownService calls startService only while this is false; onCreate sets it and onDestroy
	 * clears it.
	 */
	public static boolean isFlag = false;
	private static DownLoadSQLiteManager downloadSQLiteManager;
	/**
	 * Static and only ever set to false, so the resume step in manageThd runs once per process
	 * even if the service is created again.
	 */
	private static boolean isStart = true;
	private static AllPlayListSQLiteManager allPlayListSQLiteManager;// 所有歌曲
	/**
	 * Created when the class is initialized with no Looper argument, so it runs on the looper of
	 * the thread that first loads this class.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) { 
			switch (msg.what) {
			// msg.obj is the task URL and arg1 its completed percentage, 0 to 100.
			case 1:
				String url = (String) msg.obj;
				int size = msg.arg1;
				
				// 下载完成 (once: the task leaves the download list below, and a repeated 100 is skipped)
				LoadMessage done = null;
				// Finds the active task for this URL; if two entries match, the last one wins.
				for (LoadMessage data : downLoader.getDownloadList()) {
					if (data.getDownPath().equals(url)) {
						done = data;
					}
				}
				if (size == 100 && done != null) {
					downLoader.updateFlag(url, completeFlag);
					downLoader.deleteFile(url);
					List<DownLoadInfo> songs = downLoader.getAllMusic();
					for (DownLoadInfo data : songs) {
						if (data.getUrl().equals(url)) {
							// 已下载列表加一个
							Song song = new Song();
							// downId was written by saveInfoToSql as String.valueOf of the song
							// id, so it parses back to the same number.
							song.setSongId(Integer.parseInt(data.getDownId()));
							Singer singer = new Singer();
							song.setSongName(data.getSongName());
							singer.setSingerName(data.getSingerName());
							song.setSinger(singer);
							// The playlist path comes from the task's actual save file, not from
							// the savePath column of the row.
							song.setSongPath(done.getSaveFile().getAbsolutePath());
							allPlayListSQLiteManager.putMusicToPlayList("下载歌曲", song); 
						}
					}
					// Removing the task frees a slot, so manageThd's next fill step can start a
					// waiting row.
					downLoader.getDownloadList().remove(done);
				}
				// Sent for every progress message, including the final 100 and any repeat of it.
				Intent intent = new Intent();
				intent.setAction(AppConstant.LocalActivityConstant.update_action);
				intent.putExtra("completeSize", size);
				intent.putExtra("url", url);
				mContext.sendBroadcast(intent);
				break;
			}
		}
	};
	Notification notification;
	NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = DownService.this;
		allPlayListSQLiteManager = AllPlayListSQLiteManager.getInstance(mContext);
		downLoader = new DownLoader(mContext);
		// updateDownLoad may already have created the manager before the service existed, so it is
		// reused.
		if (downloadSQLiteManager == null) {
			downloadSQLiteManager = new DownLoadSQLiteManager(mContext);
		}
		isFlag = true;
		isRunning = true;
		// Each service instance owns its own manageThd, so starting it here runs once per
		// instance.
		manageThd.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
		isRunning = false;
		isFlag = false;

	}

	private Thread manageThd = new Thread(new Runnable() { 
		@Override
		public void run() {
			while (isRunning) {
				try {
					// Resume step: rows still marked started from an earlier run are restarted.
					if (isStart) {
						List<DownLoadInfo> list = downLoader
								.getCurrentMusic(startFlag);
						for (int i = 0; i < list.size(); i++) {
							DownLoadInfo data = list.get(i);
							// With five started rows, indices 0 to 2 restart and rows 3 and 4 are
							// set back to waitFlag and saved.
							if (i < synSumNum) {
								System.out.println("DownService: "
										+ data.getSongName());
								LoadMessage load = downLoader
										.initLoadMessage(data);
								downLoader.downloadStart(load);
							} else {
								data.setDownFlag(waitFlag);
								downLoader.updateMusic(data);
							}
						}
						isStart = false;
					}
					// Fill step: with one active task, verdictNum is 2, so up to two waiting rows
					// start and are saved with startFlag.
					if (downLoader.getDownloadList().size() < synSumNum) {
						int verdictNum = synSumNum
								- downLoader.getDownloadList().size();
						List<DownLoadInfo> list = downLoader
								.getCurrentMusic(waitFlag);
						for (int i = 0; i < verdictNum && i < list.size(); i++) {
							DownLoadInfo data = list.get(i);
							LoadMessage load = downLoader
									.initLoadMessage(data);
							downLoader.downloadStart(load);
							data.setDownFlag(startFlag);
							downLoader.updateMusic(data);
						}
					}

					if (!downLoader.getDownloadList().isEmpty()) {

						for (LoadMessage data : downLoader.getDownloadList()) {
							// 如果下载失败,再重新下载
							for (int i = 0; i < data.getThreads().length; i++) {
								if (data.getThreads()[i] != null
										&& !data.getThreads()[i].isFinish()
										&& data.getThreads()[i].getControl()) {
									if (data.getThreads()[i].getDownLength() == -1) {
										URL url = new URL(data.getDownPath()); 
										data.getThreads()[i] = new DownLoaderTread(
												downLoader, url,
												data.getSaveFile(),
												data.getRange(),
												data.getData().get(i + 1),
												i + 1);
										// Priority 7 is above Thread.NORM_PRIORITY (5).
										data.getThreads()[i]
												.setPriority(7);
										data.getThreads()[i].start();
									}
								}
							}
							String Url = data.getDownPath();
							int completeSize = data.getDownloadSize();
							int length = data.getFileSize();
							// The long cast keeps completeSize * 100 from overflowing an int for
							// files over about 21 MB; for example, 3,000,000 of 4,000,000 bytes
							// gives 75. A file size of 0 throws ArithmeticException, which the
							// catch below swallows.
							int percent = (int) ((long) completeSize * 100 / length);

							Message msg = new Message();
							msg.what = 1;
							msg.obj = Url;
							msg.arg1 = percent;
							// Posting hands the list, database and broadcast work to mHandler's
							// thread instead of doing it here.
							mHandler.sendMessage(msg);

						}
					}
				} catch (Exception e) {
					// Any exception ends the rest of this pass, but the loop still sleeps and
					// tries again.
					e.printStackTrace();
				}
				try {
					// A 500 ms poll sets both how fast progress updates arrive and how quickly
					// free slots are refilled.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});

	/**
	 * 将歌曲以等待状态(waitFlag)写入下载数据库---0:waitFlag 1:startFlag 2:completeFlag 3:stopFlag
	 */
	public static void updateDownLoad(Context context, DownLoadInfo info,
			boolean saveOrStop) {
		mContext = context;
		if (downloadSQLiteManager == null) {
			downloadSQLiteManager = new DownLoadSQLiteManager(mContext);
		}
		info.setDownFlag("0");
		try {
			downloadSQLiteManager.saveMusic(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全部下载
	 */
	public static void downLoadAll(Context context, List<Song> songlist) {
		for (Song song : songlist) {
			saveInfoToSql(context, song);

			startDownService(context, song);
		}
		startDownManagerActivity(context);
	}

	/**
	 * 将歌曲信息写入到数据库
	 */
	private static void saveInfoToSql(Context context, Song musicInfo) {
		String songName = musicInfo.getSongName();
		String singerName = musicInfo.getSinger().getSingerName();
		String downSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiuman/music/";
		String downSongUrl = AppConstant.NetworkConstant.RESOURCES
				+ musicInfo.getSongPath();
		System.out.println(downSongUrl);
		downSongUrl = downSongUrl.replaceAll("\\\\", "/");// 将反斜杠替换为/
		downSongUrl = downSongUrl.replace("\\", "/");
		String downId = String.valueOf(musicInfo.getSongId());
		DownLoadInfo downLoadinfo = new DownLoadInfo();
		// Three threads per file, stored with the row.
		int downThreadNum = 3;
		downLoadinfo.setDownId(downId);
		downLoadinfo.setSavePath(downSavePath);
		downLoadinfo.setUrl(downSongUrl);
		downLoadinfo.setThreadNum(downThreadNum);
		downLoadinfo.setSongName(songName);
		downLoadinfo.setSingerName(singerName);
		updateDownLoad(context, downLoadinfo, true);
	}

	/**
	 * 下载
	 */
	public static void download(Context context, Song musicInfo) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (Util.isHasNetAvailable(context)) {
				String downSongUrl = AppConstant.NetworkConstant.RESOURCES
						+ musicInfo.getSongPath();
				downSongUrl = downSongUrl.replaceAll("\\\\", "/");// 将反斜杠替换为/
				downSongUrl = downSongUrl.replace("\\", "/");
				 
				DownLoader load = new DownLoader(context);
				// Uses the same backslash-normalized URL that saveInfoToSql stores, so the
				// duplicate check compares equal strings.
				if (load.isExist(downSongUrl)) {
					Toast.makeText(context, "歌曲已存在于下载任务中",
							Toast.LENGTH_SHORT).show();
				} else {
					saveInfoToSql(context, musicInfo);

					startDownService(context, musicInfo);

					startDownManagerActivity(context);
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.search_checknet), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.check_SDcard),
					Toast.LENGTH_LONG).show();
		}
	}

	// 启动服务
	private static void startDownService(Context context, Song musicInfo) {
		Intent intentdown = new Intent();
		intentdown.setClass(context, DownService.class);
		intentdown.putExtra("musicName", musicInfo);
		intentdown.putExtra("flag", "startDownload");
		intentdown.putExtra("chinese", musicInfo.getSongName());
		intentdown.putExtra("singerName", musicInfo.getSinger().getSingerName());
		// When the service is already running, nothing is started; the row saved just before is
		// enough, since manageThd picks up waiting rows on its next pass.
		if (!isFlag) {
			context.startService(intentdown);
		}
	}

	// 跳转到下载管理页面
	private static void startDownManagerActivity(Context context) {
		// Opens the download manager screen after songs are queued.
		Intent intent = new Intent();
		intent.setClass(context, DownManagerActivity.class);
		context.startActivity(intent);
	}
}
