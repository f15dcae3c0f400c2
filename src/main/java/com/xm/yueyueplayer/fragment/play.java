/*
 * Drives the bottom player bar: play/pause, previous and next buttons, song and singer names, a
 * progress bar and a cover image, all fed from PlayerService. The constructor finds the views and
 * then starts ShowTimeRunnable. Every 2000 ms the runnable syncs the play/pause icon with
 * PlayerService.getPlayerState() and, while playing, sends message 0 so the handler refreshes
 * progress, names and cover. Button clicks call the PlayerBinder taken from PlayerService.
 * play_pause is static and carries a Boolean tag recording which icon is shown; the runnable and
 * UpdateUIRecive read and write that tag.
 */
package com.xm.yueyueplayer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.PlayListActivity;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.ui.MyProgressBar;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

/**
 * 
 * 底部播放控件
 */
public class play {
	private Activity activity;
	private View parent;
	private ImageView next , previous ;
	/**
	 * Static, so changeBtn2Paused and UpdateUIRecive can reach it without an instance; it refers
	 * to the view of the most recently built instance. Tag true means play001 is shown.
	 */
	private static ImageView play_pause;
	private TextView tv_songName, tv_singerName;
	private Animation animation;
	private ImageView image_singer;
	private MyProgressBar mProgressBar;
	/**
	 * Records the id of the song whose cover was last requested, so the handler skips reloading
	 * the same cover.
	 */
	private Song song;
	private ShowTimeRunnable showTimeRunnable;
	private AsyncImageLoader002 asyncImageLoader002; // 异步图片加载
	/**
	 * Comes from PlayerService's static getter; it may be null, and it is fetched again on each
	 * tick while playing and lazily on previous/next clicks.
	 */
	private PlayerService.PlayerBinder playerBinder;

	/**
	 * 构造方法
	 * @param activity
	 * @param parent
	 */
	public play(Activity activity,View parent) {
		this.activity = activity;
		this.parent = parent;
		asyncImageLoader002 = new AsyncImageLoader002(activity);
		song = new Song();
		initBottomButton();
		// handler is a field initialiser, so it exists before this body runs. post only queues the
		// runnable, so playerBinder is assigned below before the first tick.
		showTime();
		playerBinder = PlayerService.getPlayBind();
	}
	public void showTime(){
		if(showTimeRunnable==null){
			showTimeRunnable = new ShowTimeRunnable();
		}
		handler.post(showTimeRunnable);
	}
	
	/**
	 * 初始化底部按钮
	 */
	public void initBottomButton() {
		play_pause = (ImageView) parent.findViewById(R.id.image_play);
		// Starts as false so the first tick while playing switches the icon to play001.
		play_pause.setTag(false);
		mProgressBar = (MyProgressBar) parent.findViewById(R.id.progressBar2);
		next = (ImageView) parent.findViewById(R.id.image_next);		
		previous = (ImageView) parent.findViewById(R.id.image_previous);
		tv_songName = (TextView) parent.findViewById(R.id.tv_songName);
		tv_singerName = (TextView) parent.findViewById(R.id.tv_singerName);
		image_singer = (ImageView) parent.findViewById(R.id.image_singer);
		
		image_singer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the full player only when the service is running and has a current song.
				if(PlayerService.getServiceState()){
					Song mCurrentSong = PlayerService.getCurrentSong();
					if (mCurrentSong != null) {
						Intent i = new Intent(activity, PlayMainActivity.class);
						i.putExtra("Song", mCurrentSong);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(i);
						if (activity instanceof Activity) {
							activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}
					}
				}
			}
		});
		
		play_pause.setOnClickListener(btnStopOrPlayClickListener);
		previous.setOnClickListener(btnNextClickListener);
		next.setOnClickListener(btnNextClickListener);
		animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_player_cd);
	}

	/**
	 * Changes only the icon, not the tag. The next tick rewrites the icon only if the player state
	 * differs from the tag.
	 */
	public static void changeBtn2Paused() {
		play_pause.setImageResource(R.drawable.pause001);
		play_pause.invalidate();
	}
	// 停止/播放
	private View.OnClickListener btnStopOrPlayClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(!PlayerService.isPlayerExist()){
				if(playerBinder != null){
					boolean playing = playerBinder.isPlaying();
					// The icon is set to the state being left: pausing shows pause001 and resuming
					// shows play001, matching the runnable.
					if (playing) {
						play_pause.setImageResource(R.drawable.pause001);
						playerBinder.pauseMusic();
					} else {
						play_pause.setImageResource(R.drawable.play001);
						playerBinder.playMusic();
					}
				}
			}
		}
	};

	// 播放列表
	private View.OnClickListener btnPlayListClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(activity, PlayListActivity.class);
			intent.putExtra("songs", (ArrayList<Song>) PlayerService.getPlayList().getSongList());
			intent.putExtra("title", "播放列表");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.animation_translate_top,R.anim.animation_hold);
		}
	};

	// 上一首，下一首
	private View.OnClickListener btnNextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_previous:
				if(!PlayerService.isPlayerExist()){
					if(PlayerService.getPlayList()!=null&&PlayerService.getPlayList().getSongList().size()>=0){
						// The binder is fetched lazily here because it may still have been null
						// when the constructor ran.
						if(playerBinder == null){
							playerBinder = PlayerService.getPlayBind();
						}
						if(playerBinder != null){
							playerBinder.previousMusic();
						}
					}
				}
				break;
			case R.id.image_next:
				if(!PlayerService.isPlayerExist()){
					if(PlayerService.getPlayList()!=null&&PlayerService.getPlayList().getSongList().size()>=0){
						if(playerBinder == null){
							playerBinder = PlayerService.getPlayBind();
						}
					}
					// Unlike previous, nextMusic is called whenever a binder exists, even when
					// getPlayList() is null.
					if(playerBinder != null){
						playerBinder.nextMusic();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/** 转换秒 */
	public String ShowTime(int time) {
		int second = time / 1000;
		int mm = second % 3600 / 60;
		int ss = second % 60;
		String strTemp = String.format("%02d:%02d", mm, ss);
		return strTemp;
	}
	
	/**
	 * 点击时跳转到播放界面
	 */
	class MainOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if(PlayerService.getServiceState()){
				 if (PlayerService.getCurrentSong() != null) {
					Intent intent = new Intent(activity, PlayMainActivity.class);
					song = PlayerService.getCurrentSong();
					intent.putExtra("Song", song);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			}
		}
	}
	/**
	 * 句柄
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Song music = PlayerService.getCurrentSong();
				if (music != null) {
					// playerBinder was refreshed by the runnable just before it sent message 0.
					mProgressBar.setMax(playerBinder.getDuration());
					mProgressBar.setProgress(playerBinder.getCurrentPosition());
					tv_songName.setText(music.getSongName());
					Singer singer = music.getSinger();
					String singerName = singer==null?"":singer.getSingerName();
					tv_singerName.setText(singerName);
					Special special = music.getSpecial();
					String imageUrl = null;
					if(null==special){
						imageUrl = "";
					}else{
						String specialImage = special.getSpecialImage();
						if(!TextUtils.isEmpty(specialImage)){
							// Turns every backslash into a slash: img\a.jpg becomes img/a.jpg.
							imageUrl = specialImage.replaceAll("\\\\", "/").replace("\\", "/");
						}
					}
					// A relative path gets the base resource URL prefixed; a path already
					// containing it is left as is.
					if(!TextUtils.isEmpty(imageUrl)&&!imageUrl.contains("http://www.player-data.example/Resources/")){
						imageUrl = "http://www.player-data.example/Resources/"+imageUrl;
					}
					// The cover loads only when the song id differs from the last request and
					// there is a URL, so it loads once per song change.
					if(song!=null&&(song.getSongId()==music.getSongId()||TextUtils.isEmpty(imageUrl))){//去掉相等歌曲显示的影响
						System.out.println("是同一首歌:::////");
					}else{
						asyncImageLoader002.loadBitmap(imageUrl, new AsyncImageLoader002.ImageCallback002() {
							@Override
							public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
								if(mBitmap!=null)
									image_singer.setImageBitmap(mBitmap);
							}
						});
						// The id is recorded when the load is requested, not when the bitmap
						// arrives. A null bitmap keeps the old image and is not requested again
						// for this song.
						song.setSongId(music.getSongId());
					}
				}
				break;
			}
		};
	};
	/**
	 * 主要作用在handler 里面循环显示时间
	 */
	class ShowTimeRunnable implements Runnable {
		@Override
		public void run() {
			// Returning without reposting ends the polling loop when the activity is finishing or
			// being recreated.
			if (activity.isFinishing() || activity.isChangingConfigurations()) {
				return;
			}
			if (PlayerService.getPlayerState()) {
				playerBinder = PlayerService.getPlayBind();
				Boolean tag= (Boolean) play_pause.getTag();
				// The icon is rewritten only when the tag says it is out of step, so steady ticks
				// do no drawing.
				if (!tag) {
					play_pause.setImageResource(R.drawable.play001);
					play_pause.setTag(true);
				}
				handler.sendEmptyMessage(0);
			} else {
				Boolean tag= (Boolean) play_pause.getTag();
				if (tag) {
					play_pause.setImageResource(R.drawable.pause001);
					play_pause.setTag(false);
				}
			}
			// Reschedules itself every 2000 ms; this repost is what keeps the loop alive.
			handler.postDelayed(this, 2000);
		}
	}
	
	
	/**
	 * A static nested class, so the system can create it without an instance of play. It reads the
	 * shared static play_pause directly.
	 */
	public static class UpdateUIRecive extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.d("PlayMainActivity", "is onReceive");
			if (intent.getAction().equals("com.xm.yueyuexmplayer.update.time")) {
				// The time extras are read but not used; only the play icon and tag are updated.
				intent.getIntExtra("currentTime", 0);
				intent.getIntExtra("totalTime", 0);
				Boolean tag= (Boolean) play_pause.getTag();
				if (!tag) {
					play_pause.setImageResource(R.drawable.play001);
					play_pause.setTag(true);
				}
			}
		}
	}
}
