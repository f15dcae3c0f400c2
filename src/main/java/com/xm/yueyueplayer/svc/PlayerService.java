/*
 * Runs music playback as an Android service that keeps one shared MediaPlayer, playlist, current
 * song and current index in static fields, so activities reach them through static getters or the
 * PlayerBinder returned from onBind. The playlist is loaded from the PlayerListDBAdapter database
 * in onCreate; songs added or removed go to the database first and change the in-memory PlayList
 * only when that call succeeds. Choosing a song goes through preparingMusic, which sets the data
 * source and prepares asynchronously; once prepared it starts playback, shows a foreground
 * notification and begins a once-a-second time broadcast. When a song ends, the completion
 * listener asks nextMusic for the following song according to the play mode. A phone-state
 * listener pauses playback around calls and resumes it afterwards, and singer images are fetched
 * on a background thread and kept as a 149-pixel thumbnail.
 */
package com.xm.yueyueplayer.svc;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.entity.PlayList;
import com.xm.yueyueplayer.entity.PlayerCurrentInfo;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.PlayerListDBAdapter;
import com.xm.yueyueplayer.util.SdCardUtil;
import com.xm.yueyuexmplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayerService extends Service {
	private static final String TAG = "PlayerService";
	private MyTask myTask;
	Timer timer;
	/**
	 * Set false before each new data source and true only in onPrepared; getDuration and
	 * getCurrentPosition return 0 while it is false, so callers never read a player that is still
	 * preparing.
	 */
	private boolean isPrepared=false;
	/**
	 * While true, the time broadcast runnable skips sending but keeps rescheduling itself, so
	 * broadcasts start again as soon as playback resumes.
	 */
	public boolean isPause = false;
	private static AppManager mAppManager;
	/**
	 * True from onCreate or onBind until onDestroy; reported by getServiceState.
	 */
	private static boolean isStart = false;
	/**
	 * Holds 0 until something first plays, then PLAYER_PLAY or PLAYER_PAUSE; sendUpdateUIBroadcast
	 * starts the timer only when it is PLAYER_PLAY.
	 */
	private static int playerStatus = 0;

	/**
	 * Position of currentMusic in the playlist, found with indexOf in preparingMusic, so it is -1
	 * when the song is not in the list; nextMusic and previousMusic step from it.
	 */
	private static int currentIndex = 0;

	/**
	 * Static so activities can fetch the binder through getPlayBind; onBind creates one only if
	 * onCreate has not.
	 */
	private static PlayerBinder playBinder;
	private static Song currentMusic;
	private static PlayList currentPlayList;
	private static MediaPlayer mediaPlayer;
	
	/**
	 * Set true when a newly prepared song starts and cleared by the next time broadcast.
	 */
	private static boolean musicChange = false;

	// 界面是否已销毁
	private static boolean activityIsDestroy = false;

	/**
	 * Values accepted by setPlayMode; anything outside 0 to 2 is ignored and the current mode
	 * stays.
	 */
	public static final int PLAYMODE_LOOP = 0;
	public static final int PLAYMODE_RANDOM = 1;
	public static final int PLAYMODE_SINGLE = 2;
	
	private static int PLAYMODE = 0;
	
	/**
	 * Time broadcasts carry currentTime and totalTime in milliseconds; full UI broadcasts carry
	 * the currentSong extra.
	 */
	public static final String ACITON_UPDATE_TIME = "com.xm.yueyuexmplayer.update.time";
	public static final String ACITON_UPDATE_ALLUI = "com.xm.yueyuexmplayer.update.ui";
	
	private static final int PLAYER_PLAY = 1;
	private static final int PLAYER_PAUSE = 2;
	
	/**
	 * Shared thumbnail written by the sendUrl thread or setSingerImageDefault; imageURL remembers
	 * the last requested path so a repeated request does not fetch again.
	 */
	private static Bitmap singerImage;
	private static Drawable singerDrawable;
	private static String imageURL;
	private static int singerThumbnailWidth=149;
	private static int singerThumbnailHeight=149;
	
	private static int defaultThumbnailWidth=149;
	private static int defaultThumbnailHeight=149;
	
	// 设置播放模式
	public static void setPlayMode(int i){
		if(i>=0&&i<3){
			PLAYMODE=i;
		}
	}
	
	// 得到播放模式
	public static int getPlayMode(){
		return PLAYMODE;
	}
	
	// 设置界面是否已销毁
	public static void setAcrivityIsDestroy(boolean b){
		activityIsDestroy=b;
	}
	
	/**
	 * True after notification calls startForeground; onPrepared resets it so each new song
	 * rebuilds the notification, and onDestroy uses it to decide whether to call stopForeground.
	 */
	private boolean isForeground = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		isStart = true;
		return playBinder != null ? playBinder : (playBinder = new PlayerBinder());
	}

	public static PlayerBinder getPlayBind() {
		return playBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isStart = true;
		// The application context is the AppManager; it is stored statically so the static addSong
		// and delSong can open the database without a service reference.
		mAppManager = (AppManager) getApplicationContext();
		
		// 注册来电的Listener
		TelephonyManager tmgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Unregistered in onDestroy with LISTEN_NONE.
		tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		playBinder = new PlayerBinder();
		currentPlayList = new PlayList();

		// Must follow the creation of currentPlayList, since it fills that list from the database.
		getPlayListSongs(); // 初始化播放列表	
		
		// The player is static, so one left by an earlier instance is reused; onDestroy releases
		// it and sets it to null.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStart = false;
		if(isForeground){
			stopForeground(true);
			isForeground = false;
		} 
		// The runnable reposts itself every second regardless of state, so without this removal it
		// would keep ticking after the service is gone.
		handler.removeCallbacks(sendBroadcastThread);
		// Nulling after release makes the null checks in getPlayerState and seekTo see no player;
		// preparingMusic creates a new one when needed.
		mediaPlayer.release();
		mediaPlayer = null;
		currentMusic = null;
		
		TelephonyManager tmgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	// 判断当前服务是否开启
	public static boolean getServiceState() {
		return isStart;
	}

	// 判断当前对应的媒体播放器是否存在
	public static boolean isPlayerExist() {
		// True only when no MediaPlayer exists, that is before onCreate or after onDestroy.
		return mediaPlayer == null;
	}

	// 判断当前播放状态
	public static boolean getPlayerState() {
		return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
	}

	// 得到当前播放的歌曲对象
	public static Song getCurrentSong() {
		return currentMusic;
	}
		
	class MyTask extends TimerTask {
		/**
		 * Posts a message with what set to 1 while playback is not paused and the interface is
		 * alive; the handler only logs it.
		 */
		public void run() {
			if(!isPause&&!activityIsDestroy){
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			Log.d("Message", "Message");
		};
	};

	private Runnable sendBroadcastThread = new Runnable() {
		// Example: at 83,500 ms into a 240,000 ms song the intent carries currentTime 83500 and
		// totalTime 240000; totalTime is 0 whenever the player is not playing, because getDuration
		// returns 0 then.
		public void run() {
			Log.d("Message", "--" + isPause+"--"+activityIsDestroy);
			if (!isPause && !activityIsDestroy) {
				Log.d("PlayerService", "sendBroadcast-TIME");
				int currentTime = playBinder.getCurrentPosition();
				Intent intent = new Intent();
				intent.setAction(ACITON_UPDATE_TIME);
				intent.putExtra("currentTime", currentTime);
				intent.putExtra("totalTime", playBinder.getDuration());
				sendBroadcast(intent);
				musicChange = false;
			}
			handler.postDelayed(this, 1000);
		}
	};

	// 播放中时启动定时广播
	private void sendUpdateUIBroadcast() {		
		if (playBinder == null) {
			return;
		}
		
		if (mediaPlayer == null) {
			Log.d("PlayerService", "mediaPlayer is null");
			return;
		} else {
			// Called from onPrepared, so the timer starts only once a song has actually begun.
			if (playerStatus == PLAYER_PLAY) {
				Log.d("PlayerService", "mediaPlayer is PLAYER_PLAY");
				initTimer();
			}
		}
	}

	// 初始化发送广播的定时器
	private void initTimer() {
		Log.d("PlayerService", "initTimer");
		// The first broadcast comes one second later; after that the runnable reschedules itself.
		handler.postDelayed(sendBroadcastThread, 1000);
	}

	// 添加新的歌曲对象到数据库和播放列表中
	public static boolean addSong(Song song) {
		// The database call reads the singer name, so a song without one gets the "<未知>" singer
		// first; this mutates the passed song. It joins the in-memory list only when the insert
		// returns a positive row id.
		PlayerListDBAdapter dba = new PlayerListDBAdapter(mAppManager);
		dba.open();
		if (song.getSinger() == null || song.getSinger().getSingerName() == null) {
			song.setSinger(new Singer("<未知>", null, null));
		}
		long i = dba.addSongToPlayList(song.getSongName(), song.getSinger()
				.getSingerName(), song.getSongPath());
		dba.close();
		if (i > 0) {
			currentPlayList.addSong(song);
			return true;
		} else {
			return false;
		}
	}

	// 从数据库中删除标准的歌曲对象
	public static boolean delSong(Song song) {
		// Removes by songId from the database and then by object from the list; returns false if
		// either step fails.
		PlayerListDBAdapter dba = new PlayerListDBAdapter(mAppManager);
		dba.open();
		boolean delSuccess = dba.delSongFromPlayList(song.getSongId());
		dba.close();
		if (delSuccess) {
			return currentPlayList.removeSongByObj(song);
		} else {
			return false;
		}
	}

	// 得到当前播放列表
	public static PlayList getPlayList() {
		return currentPlayList;
	}
	
	/**
	 * Copies every stored song into currentPlayList in the order the database returns them; the
	 * empty list created first is replaced by the query result.
	 */
	private void getPlayListSongs(){
		PlayerListDBAdapter dba = new PlayerListDBAdapter(getApplicationContext());
		List<Song> songSet = new ArrayList<Song>();
		dba.open();
		songSet = dba.getAllSong();
		dba.close();
		
		for(int i=0;i<songSet.size();i++){
			currentPlayList.addSong(songSet.get(i));
		}
	}

	// 媒体播放类，可以看作主播放类
	public class PlayerBinder extends Binder implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * return a string of total time;
		 */
		public String getMusicTotalTime() {
			// Converts milliseconds to whole seconds before formatting, e.g. 245,000 ms gives 245
			// s and "04:05".
			int i = getDuration() / 1000;
			return getTime(i);
		}

		/**
		 * Minutes are not capped at 60: 65 s gives "01:05" and 3725 s gives "62:05".
		 */
		private String getTime(int i) {
			StringBuilder sb = new StringBuilder();
			int seconds = i % 60;
			int minutes = i / 60;
			if (minutes < 10) {
				sb.append("0" + minutes);
			} else {
				sb.append(minutes + "");
			}
			sb.append(":");
			if (seconds < 10) {
				sb.append("0" + seconds);
			} else {
				sb.append(seconds + "");
			}
			return sb.toString();
		}

		public int getDuration() {
			// Returns 0 unless the song is prepared and currently playing, so it also reads 0
			// while paused.
			if (isPrepared && mediaPlayer != null
					&& mediaPlayer.isPlaying()) {
				return mediaPlayer.getDuration();
			}
			return 0;
		}

		/**
		 * return a string of now time;
		 */
		public String getCurrenttime() {
			int i = getCurrentPosition() / 1000;
			return getTime(i);
		}

		/**
		 * return an Integer of now time
		 */
		public int getCurrentPosition() {
			if (isPrepared) {
				return mediaPlayer.getCurrentPosition();
			}
			return 0;
		}

		/**
		 * Also resumes playback when the player was paused or stopped.
		 */
		public void seekTo(int position) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(position);
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					isPause = false;
					playerStatus = PLAYER_PLAY;
				}
			}
		}

		public boolean isPlaying() {
			return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
		}

		public void pauseMusic() {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				isPause = true;
				playerStatus = PLAYER_PAUSE;
			}
		}

		/**
		 * Adding first lets preparingMusic find the song with indexOf; if the insert fails and the
		 * song is not already listed, currentIndex becomes -1.
		 */
		public void playMusic(Song song) {
			addSong(song);
			preparingMusic(song);
		}

		/**
		 * Resumes the current player without preparing again; the phone listener uses it after a
		 * call.
		 */
		public void playMusic() {
			if (mediaPlayer != null) {
				mediaPlayer.start();
				isPause = false;
				playerStatus = PLAYER_PLAY;
			}
		}

		/**
		 * Empty lists return null, which makes the completion listener pause. LOOP steps forward
		 * and wraps: currentIndex 4 with size 5 gives 5, then 0. RANDOM draws an index other than
		 * the current one when there is more than one song. SINGLE undoes the step and replays the
		 * same song.
		 */
		public Song nextMusic() {
			Song song = null;
			int index = currentIndex + 1;
			List<Song> songList = currentPlayList.getSongList();
			if (songList != null) {
				int size = songList.size();
				switch (PLAYMODE) {
					case PlayerService.PLAYMODE_LOOP:
						if(size>0){
							if(index==size)
								index=0;
						}else{
							return song;
						}
						break;
					case PlayerService.PLAYMODE_RANDOM:
						if(size>0){
							Random random = new Random();
							index = random.nextInt(size);
							// With a single song the draw can only return the current index, so
							// the loop is skipped and that song replays.
							while(size>1&&currentIndex==index){
								index = random.nextInt(size);
							}					
						}else{
							return song;
						}
						break;
					case PlayerService.PLAYMODE_SINGLE:
						if(size>0){
							index--;
						}else{
							return song;
						}
						break;
				}
			
				// 检查下标范围，防止越界
				if( (index >= 0) && (index < size) ){
					preparingMusic(songList.get(index));
					song = songList.get(index);
				}
			}
			return song;
		}

		/**
		 * Mirrors nextMusic backwards: in LOOP, currentIndex 0 with size 5 gives -1, which wraps
		 * to 4; SINGLE steps back to the current song. With currentIndex -1 in LOOP the index is
		 * -2, no wrap applies, and the range check returns null.
		 */
		public Song previousMusic() {
			Song song=null;
			int index = currentIndex - 1;
			List<Song> songList = currentPlayList.getSongList();
			if (songList != null) {
				int size = songList.size();
				switch (PLAYMODE) {
					case PlayerService.PLAYMODE_LOOP:
						if(songList.size()>0){
							if (index == -1&&(index < 0)) {
								index = size - 1;
							}
						}else{
							return song;
						}
						break;
					case PlayerService.PLAYMODE_RANDOM:
						if(songList.size()>0){
							Random random = new Random();
							index = random.nextInt(size);
							while(size>1&&currentIndex==index){
								index = random.nextInt(size);
							}					
						}else{
							return song;
						}						
						break;
					case PlayerService.PLAYMODE_SINGLE:
						if(songList.size()>0){
							index++;
						}else{
							return song;
						}
						break;
				}
				
				// 检查下标范围，防止越界
				if( (index >= 0) && (index < size) ){
					preparingMusic(songList.get(index));
					song=songList.get(index);
				}			
			}
			return song;
		}

		/**
		 * Does not reset isPrepared or playerStatus.
		 */
		public void stopMusic() {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}

		public Song getCurrentSong() {
			return currentMusic;
		}

		/**
		 * Same steps as the static addSong: fill in an unknown singer, insert into the database,
		 * and add to the list only on a positive row id.
		 */
		public boolean addSong(Song song) {
			PlayerListDBAdapter dba = new PlayerListDBAdapter(mAppManager);
			dba.open();
			if (song.getSinger() == null
					|| song.getSinger().getSingerName() == null) {
				song.setSinger(new Singer("<未知>", null, null));
			}
			long i = dba.addSongToPlayList(song.getSongName(), song.getSinger()
					.getSingerName(), song.getSongPath());

			dba.close();
			if (i > 0) {
				currentPlayList.addSong(song);
				return true;
			}
			return false;
		}

		private void preparingMusic(Song song) {
			// The current song and index are set before the player is ready, so getCurrentSong
			// reports the new song immediately.
			currentMusic = song;
			List<Song> songs = currentPlayList.getSongList();
			currentIndex = songs.indexOf(currentMusic);
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.stop();
			// From here until onPrepared, duration and position read 0.
			isPrepared = false;
			String songPath = currentMusic.getSongPath();
			// 不在SD卡上的歌曲从服务器获取
			if(songPath.indexOf(SdCardUtil.getSdCardPath())==-1){
				songPath="http://www.media-server.example/Resources/" + songPath;
			}
			Log.d(TAG, "songPath-" + songPath);						
			// On any failure the method returns with the player reset and isPrepared false, while
			// currentMusic still points at the failed song.
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(songPath);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
				return;
			} catch (SecurityException e1) {
				e1.printStackTrace();
				return;
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				return;
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}			
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d(TAG, "is onPrepared");
					mediaPlayer.start();
					isPause = false;
					isPrepared = true;
					playerStatus = PLAYER_PLAY;
					musicChange = true;
					// Clearing the flag makes notification rebuild the foreground notification
					// with the new song's title.
					isForeground = false;
					
					PlayerCurrentInfo currentInfo = PlayerCurrentInfo.getIntance();
					currentInfo.setIsCurrentMusic(false);
					notification();
					
					sendUpdateUIBroadcast();
				}
			});
			mediaPlayer.setOnCompletionListener(onMusicCompletionListener);
		}

		public boolean getPreparedFlag() {
			return isPrepared;
		}

	}

	private MediaPlayer.OnCompletionListener onMusicCompletionListener = new MediaPlayer.OnCompletionListener() {
		// nextMusic already set isPrepared false before sendCompletionCast runs, so the broadcast
		// info carries length 0 and total time "00:00" until the next song is prepared.
		public void onCompletion(MediaPlayer mp) {
			Song nextSong = playBinder.nextMusic();
			if (nextSong == null) {
				playBinder.pauseMusic();
			} else {
				sendCompletionCast();
			}

		}
	};

	private void sendCompletionCast() {
		PlayerCurrentInfo currentInfo = PlayerCurrentInfo.getIntance();
		currentInfo.setIsCurrentMusic(false);
		currentInfo.setCurrentProcessLength(playBinder.getDuration());
		currentInfo.setCurrentTotalTime(playBinder.getMusicTotalTime());

		Intent intent = new Intent();
		intent.setAction(ACITON_UPDATE_ALLUI);
		// The Song object is sent as a serializable extra so receivers can redraw for the new
		// song.
		intent.putExtra("currentSong", currentMusic);
		sendBroadcast(intent);
	}
	
	// 通知栏
	private void notification() {
		if (!isForeground) {
			String nPlayTitle;
			String nPlayText = "UnKnow";
			if(currentMusic==null){
				nPlayTitle = getResources().getString(R.string.common_notification_title);
				nPlayText = getResources().getString(R.string.common_notification_text);
			}else{
				nPlayTitle = currentMusic.getSongName();
				if(currentMusic.getSinger() != null){
					nPlayText = currentMusic.getSinger().getSingerName();
				}
			}
			
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notification_diy);
			
			contentView.setTextViewText(R.id.notification_title,nPlayTitle);
			contentView.setTextViewText(R.id.notification_text,nPlayText);
			notification.contentView = contentView;
			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = nPlayTitle;
			Intent nIntent = new Intent(this, MainActivity.class);
			nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			startForeground(1, notification);
			isForeground = true;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 来电的listener
	 */
	@SuppressWarnings("unused")
	private boolean mResumeAfterCall = false;

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {

			case TelephonyManager.CALL_STATE_IDLE:  // 通话结束
		        // Resumes only when a call interrupted playback, then clears the flag so later
		        // idle events do nothing.
		        if (mResumeAfterCall) {
			        	System.out.println("挂断");
			        	playBinder.playMusic();
        	        	mResumeAfterCall=false;
        	        }
        	         break;
		    
			case TelephonyManager.CALL_STATE_OFFHOOK:  // 接通话
				 // The OR keeps an earlier true: ringing while playing sets the flag and pauses,
				 // so when the call is answered isPlaying is false but the flag stays true.
				 mResumeAfterCall = (mediaPlayer.isPlaying() || mResumeAfterCall);
				 System.out.println("接听");
				 playBinder.pauseMusic();
				
				break;
			
			case TelephonyManager.CALL_STATE_RINGING:
				AudioManager audioManager = (AudioManager) PlayerService.this
						.getSystemService(AUDIO_SERVICE);
				int ringvolume = audioManager
						.getStreamVolume(AudioManager.STREAM_RING);
				// With the ring volume at 0, ringing does not pause the music; answering the call
				// still does.
				if (ringvolume > 0) {// 判断是否真的有电话打进来了
				    System.out.println("来电");
					mResumeAfterCall = (mediaPlayer.isPlaying() || mResumeAfterCall);
					playBinder.pauseMusic();
				}
	            break;
			}
		}
	};

	// 在后台线程加载歌手图片并生成缩略图
	public static void sendUrl(String URL){
		// Ignores null, empty or repeated paths. imageURL is updated before the thread starts, so
		// repeated calls during a download start no extra threads; until it finishes,
		// getSingerImage returns the previous image.
		if (URL!=null&&!URL.isEmpty()&&!URL.equals(imageURL)) {
				System.out.println("SingerImage's source is request !");
			imageURL = URL;
			new Thread() {
				public void run() {
					Drawable drawable = loadImageFromUrl(imageURL);
					if (drawable != null) {
						BitmapDrawable bitmapSource = (BitmapDrawable) drawable;
						if(bitmapSource != null){
							Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmapSource.getBitmap(),singerThumbnailWidth,singerThumbnailHeight);
							singerImage = newBitmap;
						}
					} else {
						// A failed load clears the image rather than keeping the previous singer's
						// picture.
						singerImage = null;
					}
				};
			}.start();
			}
	}
	
	public static Bitmap getSingerImage(){
		return singerImage;
	}
	
	/**
	 * The resource must be a BitmapDrawable, or the cast throws ClassCastException; the result is
	 * scaled to the default 149 by 149 size.
	 */
	public static void setSingerImageDefault(Context context, int ViewId) {
		singerDrawable = context.getResources().getDrawable(ViewId);
		BitmapDrawable bitmapSource = (BitmapDrawable) singerDrawable;
		Bitmap newBitmap = ThumbnailUtils.extractThumbnail(
				bitmapSource.getBitmap(), defaultThumbnailWidth, defaultThumbnailHeight);
		singerImage = newBitmap;
	}
	
	
	public static Drawable loadImageFromUrl(String url){
		URL m;
		InputStream i = null;
		try {
			// Resolved against the same media server base as remote songs; connection errors are
			// only logged.
			m = new URL("http://www.media-server.example/Resources/"+url);
			i = m.openStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(i, "src");
		return d;
	}
	
	// 发送统计信息
	public void sendAct() {
		// Posts the device id, platform, app version, release flag and an encoded timestamp to the
		// count endpoint through DataFetcher; the version stays empty if the package lookup fails.
		String pName = "com.xm.yueyuexmplayer";
		String verName = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
			verName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("imei", ((TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE)).getDeviceId()));
		//基于Android平台
		list.add(new BasicNameValuePair("platform", "Android"));
		//当前执行版本
		list.add(new BasicNameValuePair("version", "" + verName));
		//发布平台标记
		list.add(new BasicNameValuePair("flag", 
				getResources().getString(R.string.application_release_platform)));
		
		String countUserUrl = "http://www.media-server.example/MusicDataInt/yycount.action?";
		// The value is the Base64 encoding of the current time in milliseconds written as a
		// decimal string.
		list.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(
				((Long) Calendar.getInstance().getTimeInMillis()).toString())));

		DataFetcher df = DataFetcher.getInstance();
		df.invokePost(countUserUrl, list);
	}

  // 发送激活日志
  private Runnable runnableSendAct=new Runnable(){
  @Override    
          public void run() {
	          	// Looper.prepare throws if the running thread already has a Looper, so this
	          	// runnable cannot run on the main thread; the Looper is quit right after sendAct.
	          	Looper.prepare();
              sendAct();
              Looper.myLooper().quit();
              Looper.loop();
            }
      };
}
