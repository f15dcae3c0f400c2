/*
 * A home-screen widget provider that mirrors PlayerService's current song and forwards previous,
 * play/pause and next taps to the player binder. Each broadcast goes through onReceive, which
 * builds a fresh RemoteViews, starts or cancels a repeating alarm depending on whether the service
 * runs, and applies the control actions when a song is current. It then collects song text,
 * progress and image into fields in getViewInfo and pushes them to every widget instance in
 * updateView. onUpdate sends an ACTION_APPWIDGET_UPDATE broadcast and starts PlayerService. All
 * state comes from PlayerService's static accessors; the fields here only carry values from
 * getViewInfo to updateView within one call.
 */
package com.xm.yueyueplayer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.personal.UserSetting_userinfoActivity;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.R;

public class DesktopWidget extends AppWidgetProvider {
	/**
	 * Broadcast actions: setAlarm uses the alarm action, and updateView attaches the previous,
	 * play and next actions to the buttons.
	 */
	public static final String WIDGET_CONTREL_ALARM = "com.bxdm.xwplayer.WIDGET_CONTREL_ALARM";
	public static final String WIDGET_CONTREL_SERVICE = "com.bxdm.xwplayer.WIDGET_CONTREL_SERVICE";
	public static final String WIDGET_CONTREL_PREVIOUS = "com.bxdm.xwplayer.WIDGET_CONTREL_PREVIOUS";
	public static final String WIDGET_CONTREL_PLAY = "com.bxdm.xwplayer.WIDGET_CONTREL_PLAY";
	public static final String WIDGET_CONTREL_NEXT = "com.bxdm.xwplayer.WIDGET_CONTREL_NEXT";

	private boolean playState = false;// 播放状态
	
	private Intent intentService;//服务Service
	private PlayerService.PlayerBinder playerBinder;
	private AppManager appManager;
	private AsyncImageLoader002 asyncImageLoader002;
	
	private  RemoteViews views;//窗体
	private Context context;
	private String songName;//歌名
	private String singerName;//歌手名
	private Bitmap singerImage;
	private String durationTime;//分配的时间
	private String currentTime;//当前播放进度
	private int curentProgress;//当前进度
	private int maxProgress;//最大进度
	/**
	 * Alarm period in milliseconds, passed to setAlarm.
	 */
	private final int refresh = 1000; // 控制进度条刷新频率 单位为ms 1000ms
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches widget actions to onUpdate or onDeleted before the custom
		// handling below.
		super.onReceive(context, intent);
		this.context = context;
		appManager = (AppManager)context.getApplicationContext();
		playerBinder = PlayerService.getPlayBind();
		boolean serviceflag = PlayerService.getServiceState();
		views = new RemoteViews(context.getPackageName(),R.layout.desktop_widget_main);
		// The alarm is started only on an update broadcast while the service runs. When the
		// service is not running, it is cancelled on every broadcast.
		if(serviceflag){
			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
				setAlarm(context, refresh);
			}
		}else{
			setAlarm(context, -1);
		}
		// Control actions are ignored unless the service runs and a song is current, which also
		// keeps sendNotification from reading a null song.
		if(serviceflag&&PlayerService.getCurrentSong()!=null)
		{
			if (intent.getAction().equals(WIDGET_CONTREL_PREVIOUS)) {
				musicPrevious();
			}
			if (intent.getAction().equals(WIDGET_CONTREL_PLAY)) {
				musicPlayOrPause();
			}
			if (intent.getAction().equals(WIDGET_CONTREL_NEXT)) {
				musicNext();
			}
		}
		// Runs for every broadcast, so each tap or alarm refreshes the widget.
		getViewInfo(context);
		
		System.out.println("AppWidgetProvider////onDeleted");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// This update broadcast comes back to onReceive, where the alarm is started if the service
		// is already running.
		Intent intentSelf = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		context.sendBroadcast(intentSelf);
		// Starts PlayerService with a welcome title and text and the "exist" flag.
		intentService = new Intent(context, PlayerService.class);
		intentService.setAction("com.xm.yueyueplayer.svc.PlayerService");
		intentService.putExtra("Title", "欢迎使用乐乐");
		intentService.putExtra("text", "欢迎使用乐乐");
		intentService.putExtra("exist",true);
		context.startService(intentService);
		System.out.println("AppWidgetProvider////onUpdate");
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		System.out.println("AppWidgetProvider/////onReceive");
	}


	private void updateView(Context context){
		//更改显示内容
		views.setTextViewText(R.id.appwidget_songName, songName);//歌名
		views.setTextViewText(R.id.appwidget_singerName, singerName);
		views.setProgressBar(R.id.appwidget_progressBar, maxProgress, curentProgress, false);//进度条
		views.setImageViewResource(R.id.appwidget_btn_play, playState?R.drawable.common_appwidget_pause:R.drawable.common_appwidget_play);
		if (singerImage!=null) {//歌手头
			views.setImageViewBitmap(R.id.appwidget_singer_image, singerImage);
		}else {
			views.setImageViewResource(R.id.appwidget_singer_image, R.drawable.appwidget_singer_define);
		}
		
		
		// The PendingIntents all use request code 0, but their actions differ, so each button gets
		// its own broadcast.
		if(PlayerService.getCurrentSong()!=null)
		{
			Intent previousIntent = new Intent( WIDGET_CONTREL_PREVIOUS);
			PendingIntent previousPIntent = PendingIntent.getBroadcast( context ,
					0 , previousIntent , 0 );
			views.setOnClickPendingIntent( R.id.appwidget_btn_previous ,
					previousPIntent );

			Intent playIntent = new Intent( WIDGET_CONTREL_PLAY );
			PendingIntent playPIntent = PendingIntent.getBroadcast( context , 0 ,
					playIntent , 0 );
			views.setOnClickPendingIntent( R.id.appwidget_btn_play , playPIntent );

			Intent nextIntent = new Intent( WIDGET_CONTREL_NEXT );
			PendingIntent nextPIntent = PendingIntent.getBroadcast( context , 0 ,
					nextIntent , 0 );
			views.setOnClickPendingIntent( R.id.appwidget_btn_next , nextPIntent );
			
			// 点击widget图片时，启动PlayMainActivity
			Intent imageIntent = new Intent(context, PlayMainActivity.class);
			imageIntent.putExtra("Song",PlayerService.getCurrentSong());
			// FLAG_UPDATE_CURRENT replaces the "Song" extra with the current song each time the
			// view is rebuilt.
			PendingIntent imagePIntent = PendingIntent.getActivity(context,0, imageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			views.setOnClickPendingIntent(R.id.appwidget_singer_image, imagePIntent);
		}
		else
		{
			//没有歌曲
			Intent startIntent = new Intent(context, LoadActivity.class);
			PendingIntent startPIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
			views.setOnClickPendingIntent(R.id.appwidget_btn_previous, startPIntent);
			views.setOnClickPendingIntent(R.id.appwidget_btn_play, startPIntent);
			views.setOnClickPendingIntent(R.id.appwidget_btn_next, startPIntent);
			views.setOnClickPendingIntent(R.id.appwidget_singer_image, startPIntent);
			if (appManager.getLoginUserInfo()!=null) {
				Intent settingIntent = new Intent(context,UserSetting_userinfoActivity.class);
				PendingIntent settingPIntent = PendingIntent.getActivity(context,0,settingIntent, 0);
				views.setOnClickPendingIntent(R.id.appwidget_setting, settingPIntent);
			}
			else {
				views.setOnClickPendingIntent(R.id.appwidget_setting, startPIntent);
			}
			
		}
		ComponentName componentName = new ComponentName(context,DesktopWidget.class);
		// 更新这个小部件的每个实例(与按ComponentName更新相同)
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Pushes the same views to every instance of this provider.
		manager.updateAppWidget(manager.getAppWidgetIds(componentName), views);
	}
	
	private void getViewInfo(Context context){
		// Song info is read only when the service runs and has a current song. Otherwise the app
		// name and zeroed progress are shown.
		if(PlayerService.getServiceState()&&PlayerService.getCurrentSong()!=null)//服务正常且有歌曲
		{
			Song song = PlayerService.getCurrentSong();
			songName = song.getSongName();
			if(song.getSinger()!=null)
			{
				singerName = song.getSinger().getSingerName();//歌手名
				if(song.getSinger().getSingerImage()!=null)
				{
					// Backslashes become forward slashes, so "img\a.jpg" is sent as "img/a.jpg".
					// The service receives the URL through sendUrl.
					String imageURL = PlayerService.getCurrentSong().getSinger().getSingerImage().replaceAll("\\\\", "/");
					PlayerService.sendUrl(imageURL);
				}
				
			}else {
				// Without a singer, the name falls back to "UnKnow" and the service image is reset
				// to the default drawable.
				singerName = "UnKnow";
				PlayerService.setSingerImageDefault(context, R.drawable.appwidget_singer_define);
			}
			
			// Progress, play state and image are read only when the binder reports prepared and
			// isPlayerExist() is false. Otherwise those fields keep whatever values they held.
			if(!PlayerService.isPlayerExist()&&playerBinder.getPreparedFlag())
			{
				curentProgress = playerBinder.getCurrentPosition();
				maxProgress = playerBinder.getDuration();
				durationTime = getSongTime(playerBinder.getDuration());
				currentTime = getSongTime(playerBinder.getCurrentPosition());
				playState = PlayerService.getPlayerState();
				singerImage = PlayerService.getSingerImage();
			}
		}else {
			songName = context.getResources().getString(R.string.app_name);
			singerName = context.getResources().getString(R.string.common_app_idea);
			durationTime = getSongTime(0);
			currentTime = getSongTime(0);
			curentProgress = 0;
			maxProgress = 0;
			playState = false;
			PlayerService.setSingerImageDefault(context, R.drawable.appwidget_singer_define);
			singerImage = PlayerService.getSingerImage();
		}
		updateView(context);
	}
	
	private void setAlarm(Context context, int interval) {
		Intent i = new Intent();
		i.setAction(WIDGET_CONTREL_ALARM);
		PendingIntent newPending = PendingIntent.getBroadcast(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// A non-negative interval starts a repeating alarm from now on the elapsed-time clock,
		// which does not wake the device. A negative one cancels it. Both build the same action
		// and request code, so cancel matches the PendingIntent that was set.
		if (interval >= 0) {
			am.setRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime(), interval, newPending);
			System.out.println("AppWidget alarm is starting !");
		} else {
			am.cancel(newPending);
			System.out.println("AppWidget alarm is stopping !");
		}
	}

	/**
	 * Turns milliseconds into "mm:ss". For example, 185000 gives 3 minutes and 5 seconds, which
	 * become "03:05". Only single digits are padded, so 6000000 gives "100:00".
	 */
	private String getSongTime(int i) {
		// 获取歌曲播放时间
		String stimes = "";
		String time_min = ""
				+ Integer.parseInt(new StringBuilder().append(i / 1000 / 60)
						.toString());
		String time_s = ""
				+ Integer.parseInt(new StringBuilder().append(i / 1000 % 60)
						.toString());
		if (time_min.length() == 1) { // 单位数处理
			time_min = "0" + time_min;
		}
		if (time_s.length() == 1) { // 单位数处理
			time_s = "0" + time_s;
		}
		stimes = time_min + ":" + time_s;
		return stimes;
	}

	/**
	 * Plays the previous song of the play list, like musicNext.
	 */
	private void musicPrevious() {

		// Runs only when a play list exists. An IllegalStateException from the binder is caught
		// and printed.
		if (PlayerService.getPlayList()!=null) {
			try {
				playerBinder.previousMusic();
				views.setImageViewResource(R.id.appwidget_btn_play,
						R.drawable.common_appwidget_pause);
				sendNotification(context, PlayerService.getPlayerState());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void musicPlayOrPause() {
		// The toggle follows the binder's isPlaying. The icon set here is set again from playState
		// when getViewInfo rebuilds the view right after onReceive's control step.
		if (playerBinder.isPlaying()) {
			// 暂停音乐
			playerBinder.pauseMusic();
			// 设置暂停符
			views.setImageViewResource(R.id.appwidget_btn_play,
					R.drawable.common_appwidget_play);
			
			// 发出Notification
			sendNotification(context, PlayerService.getPlayerState());
		} else {
			// 播放音乐
			playerBinder.playMusic();
			// 设置播放符
			views.setImageViewResource(R.id.appwidget_btn_play,
					R.drawable.common_appwidget_pause);
			
			// 发出Notification
			sendNotification(context, PlayerService.getPlayerState());
		}

	}

	private void musicNext() {
		// Same guard and exception handling as musicPrevious, but advances to the next song.
		if (PlayerService.getPlayList()!=null) {
			try {
				playerBinder.nextMusic();
				views.setImageViewResource(R.id.appwidget_btn_play,
						R.drawable.common_appwidget_pause);
				
				sendNotification(context, PlayerService.getPlayerState());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendNotification(Context context, boolean playstate) {

		// 获取新的Notification标题和标题内容
		String nPlayText = "UnKnow";
		// Dereferences the current song without a check, so callers must ensure it exists, as the
		// guard in onReceive does.
		String nPlayTitle = PlayerService.getCurrentSong().getSongName();
		if (PlayerService.getCurrentSong().getSinger()!=null) {
			nPlayText = PlayerService.getCurrentSong().getSinger().getSingerName();
		}
		// Both branches prefix the title with a space.
		if (playstate) {
			nPlayTitle = " " + nPlayTitle;
		} else {
			nPlayTitle = " " + nPlayTitle;
		}

		// 获取NotificationManager实例
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化Notification
		Notification notification = new Notification();
		// 设置Notification的showTime
		notification.when = System.currentTimeMillis();
		// 自定义Notification视图
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_diy);
		// 设置显示的标题
		contentView.setTextViewText(R.id.notification_title, nPlayTitle);
		// 设置显示的标题内容
		contentView.setTextViewText(R.id.notification_text, nPlayText);

		// A custom layout carries the song title and singer text.
		notification.contentView = contentView;
		// 设置Notification要显示的图标
		notification.icon = R.drawable.ic_launcher;
		// 设置Ticker，状态栏显示
		notification.tickerText = nPlayTitle;

		// 创建Notification的事件
		Intent nIntent = new Intent(context, MainActivity.class);
		// 定义事件，标志位，PendingIntent
		nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 获得PendingIntent，指定的动作是启动Activity
		PendingIntent pending = PendingIntent.getActivity(context, 0, nIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置PendingIntent
		notification.contentIntent = pending;
		// 开始执行Notification
		notificationManager.notify(1, notification);
	}
}
