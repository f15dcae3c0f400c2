/*
 * Shows a list of rings, each with its name, download count, star rating and a singer image that
 * loads in the background, and adds two click actions per row. Tapping the image turns the ring
 * into a Song, posts a "now playing" notification, gives the song to MainActivity when that is the
 * context, and plays it through the PlayerService binder. Tapping the button, when a user is
 * logged in and the SD card is available, opens the shared progress dialog and starts three
 * things: the audio download, which reports to downloadHandler; an icon download with no handler;
 * and a thread that posts a download count. downloadHandler updates or closes the dialog, and on
 * SETRING it registers the file as a ringtone. The position field carries the clicked ring's index
 * from the click listener to that counting thread.
 */
package com.xm.yueyueplayer.adpater;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Ring;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.online.util.FileDownloader;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.SdCardUtil;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RingtoneListAdapter extends BaseAdapter {
	private List<Ring> ringSet;
	private Context contex;
	/**
	 * A single dialog serves every row; it is opened by a download click and closed only by
	 * downloadHandler, on ERROR or SETRING.
	 */
	private ProgressDialog pDialog;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Index of the ring last clicked for download, written on the UI thread and read later by
	 * countRingHandler on its own thread rather than passed to it.
	 */
	private int position;

	public RingtoneListAdapter(List<Ring> data, Context ctx) {
		ringSet = data;
		contex = ctx;
		// The horizontal style shows the done/total values that DOWNLOAD and COMPLETE messages
		// set, and because the dialog cannot be cancelled it stays until the handler closes it.
		pDialog = new ProgressDialog(contex, android.R.style.Theme_Dialog);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("请稍后");
		pDialog.setMessage("正在下载");
		pDialog.setCancelable(false);
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row.
		return ringSet != null ? ringSet.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ringSet != null ? ringSet.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ring r = ringSet.get(position);
		final ViewHolder holder1;
		// A view is inflated only when there is none to reuse, and its holder is kept in the tag
		// so later binds skip findViewById.
		if (convertView == null) {
			holder1 = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(
					R.layout.tunlin_items, null);
			holder1.icon1 = (ImageView) convertView
					.findViewById(R.id.tulin_iv_image);
			holder1.text1 = (TextView) convertView
					.findViewById(R.id.tulin_tv_title);
			holder1.text2 = (TextView) convertView
					.findViewById(R.id.tulin_tv_download_count);
			holder1.ratBar1 = (RatingBar) convertView
					.findViewById(R.id.tulin_ratingbar);
			holder1.btn1 = (Button) convertView
					.findViewById(R.id.tulin_btn_herewego);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder) convertView.getTag();
		}
		holder1.text1.setText(r.getRingName());
		holder1.text2.setText("下载量:" + r.getRingDownload());
		holder1.ratBar1.setProgress(r.getRingStar());
		// Both listeners are set again on every bind because a reused view may still carry
		// listeners from the row it showed before.
		holder1.icon1.setOnClickListener((new RingImgOnClick(position, contex)));
		holder1.btn1.setOnClickListener(new SetUpClickListener(r));
		// ------- 以下为线程异步网络方式加载图片
		final String ImageUrl = "http://www.ringsite.example/Resources/"
				+ r.getSinger().getSingerHead().replaceAll("\\\\", "/");
		// The tag holds the URL this bind asked for, with backslashes in the stored path turned
		// into slashes, so the callback can tell whether the view still shows this row.
		holder1.icon1.setTag(ImageUrl);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.loadDrawable(ImageUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// For example, if row A's view is reused for row B before A's image
						// arrives, the tag now holds B's URL and A's drawable is dropped.
						if (!ImageUrl.equals(holder1.icon1.getTag())) {
							return;
						}
						// When no drawable arrives, the row falls back to the album_small
						// placeholder.
						if (holder1.icon1 != null && imageDrawable != null) {
							holder1.icon1.setImageDrawable(imageDrawable);
						} else {
							// 若未下载到图片
							holder1.icon1
									.setImageResource(R.drawable.album_small);
						}
					}
				});
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon1;
		TextView text1;
		TextView text2;
		RatingBar ratBar1;
		Button btn1;
	}

	/**
	 * Turns milliseconds into mm:ss and drops whole hours, e.g. 3725000 ms gives 3725 s, 5 seconds
	 * and 62 % 60 = 2 minutes, so "02:05".
	 */
	public String ShowTime(final int time) {
		int totalSeconds = time / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Values of msg.what that downloadHandler handles; any other value is only logged.
	 */
	private static final int DOWNLOAD = 1;
	private static final int COMPLETE = 2;
	private static final int ERROR = 0;
	private static final int SETRING = 3;

	/**
	 * A Handler made with no Looper binds to the thread that builds the adapter, so the toasts and
	 * dialog changes below run on that thread.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("DOWN", "" + msg.what);
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case ERROR:
					String error = (String) msg.obj;
					error = "下载失败：" + error;
					Toast.makeText(contex, error, Toast.LENGTH_LONG).show();
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					break;
				// DOWNLOAD and COMPLETE are treated the same: arg1 is the total and arg2 the
				// amount done, e.g. arg1=500000 and arg2=250000 fill half the bar.
				case DOWNLOAD:
					pDialog.setMax(msg.arg1);
					pDialog.setProgress(msg.arg2);
					break;
				case COMPLETE:
					pDialog.setMax(msg.arg1);
					pDialog.setProgress(msg.arg2);
					break;
				// msg.obj is taken as the file name; slashes are removed so the path stays inside
				// the ringtones folder where the button's download writes.
				case SETRING:
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/Media/audio/ringtones/",
							(msg.obj.toString().replace("/", "")));
					// The row marks the file as a ringtone only, with fixed size, duration and
					// artist values rather than ones read from the file.
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA,
							file.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, "" + msg.obj);
					values.put(MediaStore.MediaColumns.SIZE, 215454);
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					values.put(MediaStore.Audio.Media.ARTIST, "artist");
					values.put(MediaStore.Audio.Media.DURATION, 230);
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					Log.i("BOOM", "the absolute path of the file is :"
							+ file.getAbsolutePath());
					// The content URI is chosen from the path, so the row is saved in the media
					// table that matches the file's storage.
					Uri uri = MediaStore.Audio.Media
							.getContentUriForPath(file.getAbsolutePath());
					Uri newUri = Util.saveMediaRow(contex.getContentResolver(), uri,
							file.getAbsolutePath(), values);
					Uri ringtoneUri = newUri;
					Log.i("ff", "the ringtone uri is :" + ringtoneUri);
					// A null result from saveMediaRow is treated as a failure, and the default
					// ringtone is left unchanged.
					if (newUri != null) {
						// 实现保存后，设置该曲为铃声
						RingtoneManager.setActualDefaultRingtoneUri(contex,
								RingtoneManager.TYPE_RINGTONE, newUri);
						System.out.println(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/Media/audio/ringtones" + msg.obj);

						Toast.makeText(contex, "下载并设置成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(contex, "设置铃声失败！",
								Toast.LENGTH_SHORT).show();
					}
					// The dialog closes whether setting the ringtone worked or not.
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	private class SetUpClickListener implements View.OnClickListener {
		private Ring ring;

		public SetUpClickListener(Ring r) {
			ring = r;
		}

		@Override
		public void onClick(View v) {
			// Downloads need a logged-in user; with no user only a toast is shown.
			UserInfo isLogin = AppManager.appManager.getLoginUserInfo();
			if (isLogin != null) {
				if (SdCardUtil.getInstance().isSdCardAvailable()) {
					pDialog.show();
					// 下载相应的铃声文件
					String path = fileNameOf(ring.getRingName() + ".mp3");
					FileDownloader fileDown = new FileDownloader(
							"http://www.ringsite.example/Resources/"
									+ ring.getRingPath(),
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/Media/audio/ringtones/", path,
							downloadHandler, contex);
					fileDown.Start();
					// 下载相应的歌曲图标文件(存到本地图铃列表读图标的目录，不报告进度，也不设为铃声)
					String ringImgPath = fileNameOf(ring.getRingName() + ".png");
					// With a null handler the icon download sends no progress, so it neither
					// updates the dialog nor triggers SETRING.
					FileDownloader ringImgDown = new FileDownloader(
							"http://www.ringsite.example/Resources/"
									+ ring.getSinger().getSingerHead(),
							Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/xiuman/ringIcon/",
							ringImgPath, null, contex);
					ringImgDown.Start();
					// 上传铃声数量
					position = ringSet.indexOf(ring);
					Thread countThread = new Thread(countRingHandler);
					countThread.start();
				} else {
					Toast.makeText(contex, "没有SD卡，请插入SD卡后再下载！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(contex, "很抱歉,登录后方可下载~", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Removes both kinds of path separator, e.g. "a/b\\c.mp3" becomes "abc.mp3".
	 */
	private static String fileNameOf(String name) {
		return name.replace("/", "").replace("\\", "");
	}

	class RingImgOnClick implements View.OnClickListener {
		private Song song;
		private Context _context;
		private int _position = 0;
		private AppManager appm;

		/**
		 * Besides saving its arguments, the constructor replaces the adapter's asyncImageLoader
		 * field and reads the application object as AppManager.
		 */
		public RingImgOnClick(int position, final Context context) {
			_context = context;
			_position = position;
			asyncImageLoader = new AsyncImageLoader();
			appm = (AppManager) _context.getApplicationContext();
		}

		@Override
		public void onClick(View arg0) {

			appm.setIsReset(true);
			// The ring is looked up by index when the click happens, so it is whatever is at that
			// index in the current list.
			Ring ring = ringSet.get(_position);
			ring.getSinger();
			song = new Song();
			song.setSongName(ring.getRingName());
			song.setSinger(ring.getSinger());
			song.setSongPath(ring.getRingPath());
			// The singer text is left empty, so the notification shows only the title.
			sendNotification(ring.getRingName(), "");
			if (_context instanceof MainActivity) {
				((MainActivity) _context).setSong(song);
			}
			// Only IllegalStateException from playMusic is caught and logged; any other exception
			// is thrown on.
			PlayerService.PlayerBinder playerBinder = PlayerService.getPlayBind();
			try {
				playerBinder.playMusic(song);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	};

	/** 可取消 **/
	private void sendNotification(String songName, String singerName) {
		// Builds a notification from a custom layout that reopens MainActivity through a
		// PendingIntent with FLAG_UPDATE_CURRENT.
		String nPlayTitle = "正在播放 " + songName;
		String nPlayText = singerName;
		NotificationManager notificationManager = (NotificationManager) contex
				.getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		RemoteViews contentView = new RemoteViews(contex.getPackageName(),
				R.layout.notification_diy);
		contentView.setTextViewText(R.id.notification_title, nPlayTitle);
		contentView.setTextViewText(R.id.notification_text, nPlayText);
		notification.contentView = contentView;
		notification.icon = R.drawable.ic_launcher;// 通知图片
		notification.tickerText = nPlayTitle; // 通知标题
		Intent nIntent = new Intent(contex, MainActivity.class); // 点击到主程序类
		nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);// 点击服务getActiviy栈中的实例，避免每次都打开多个新实例
		PendingIntent pendingIntent = PendingIntent.getActivity(contex, 0,
				nIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 在通知bar上开启程序
		notification.contentIntent = pendingIntent;
		// The id is always 1, so each call replaces the earlier notification instead of adding
		// another.
		notificationManager.notify(1, notification); // 手机通知bar上id(可取消)
	}

	/** 上传铃声数量 **/
	private Runnable countRingHandler = new Runnable() {
		@Override
		public void run() {
			// Posts two fields: a Base64 encoding of the current time in milliseconds, and the id
			// of the ring at position.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			System.out.println("time--" + Calendar.getInstance().getTimeInMillis());
			list.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			list.add(new BasicNameValuePair("ringId", ringSet.get(position)
					.getRingId().toString()));
			String url = "http://www.ringsite.example/MusicDataInt/ring!download.action?";
			ActionValue value = DataFetcher.getInstance().invokePost(url, list);
			// Any exception is swallowed, including one from a null result, so the thread ends
			// quietly whether the count was accepted or not.
			try {
				if (value.getResultCode() == 200) {
					Log.i("countRingThread", "上传成功");
				}
			} catch (Exception e) {
			}
		}
	};
}
