/*
 * Shows search results as numbered song rows and keeps each inflated row view in a map by position
 * instead of reusing convertView. Tapping a row opens PlayMainActivity with that Song and posts a
 * "now playing" notification. The row's play button opens a FeatureDialog placed relative to the
 * button on screen. setBG highlights a cached row, addList appends songs, and updaterList swaps in
 * a new list and clears the view cache so every row is built again.
 */
package com.xm.yueyueplayer.adpater;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.ui.FeatureDialog;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchClassifyAdapter extends BaseAdapter {
	private final String Tag = "SearchClassifyAdapter";

	private Context context;
	private LayoutInflater inflater;
	private List<Song> list = new ArrayList<Song>();
	/**
	 * Each position's view is built and bound once; later getView calls return it as is, so a
	 * cached view shows the data it had when it was built until updaterList clears the map.
	 */
	private Map<Integer, View> maps = new HashMap<Integer, View>();
	/**
	 * Because it is static, every instance shares the last highlighted position.
	 */
	private static int oldPos;

	public SearchClassifyAdapter(final Context context, final List<Song> list,
			final Handler h) {
		this.context = context;
		if (list != null) {
			this.list = list;
		}
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Turns the last highlighted row white and this one gray, e.g. setBG(3) after setBG(1) clears
	 * row 1 and greys row 3; with an empty cache only oldPos changes.
	 */
	public void setBG(int position) {
		if (!maps.isEmpty()) {
			maps.get(oldPos).setBackgroundColor(Color.WHITE);
			maps.get(position).setBackgroundColor(Color.GRAY);
		}
		oldPos = position;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the cached row view for the position, not the Song.
		return maps.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup container) {
		// convertView is never used; views come only from the position cache.
		View temp = maps.get(position);
		if (maps.get(position) != null) {
			temp = maps.get(position);
		} else {
			temp = inflater.inflate(R.layout.search_classify_detail_item, null);
			TextView nameText = (TextView) temp
					.findViewById(R.id.classify__listView_displayName);// 最热歌名
			TextView singerName = (TextView) temp
					.findViewById(R.id.classify__listView_singer);// 最热歌手
			TextView numText = (TextView) temp
					.findViewById(R.id.classify_listView_num);// 编号

			ImageButton playBtn = (ImageButton) temp
					.findViewById(R.id.search_classify_player);
			final int currentPosition = position;

			temp.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The song is read from the list when the click happens, using the position
					// captured when the view was built.
					Song song = list.get(currentPosition);
					String dispLayName = list.get(currentPosition)
							.getSongName();
					String singerName = "<unkown>";
					if (list.get(currentPosition).getSinger() != null) {
						singerName = list.get(currentPosition).getSinger()
								.getSingerName();
					}
					Intent intent = new Intent(context, PlayMainActivity.class);
					intent.putExtra("Song", song);
					context.startActivity(intent);
					sendNotification(dispLayName, singerName);
				}
			});
			/* 对于列表编号进行修改 */
			if (position < 9) {
				// Numbers are one-based and padded to two digits: positions 0 to 8 show "01" to
				// "09", and position 9 shows "10".
				numText.setText("0" + (position + 1));
			} else {
				numText.setText((position + 1) + "");
			}

			String sn = "<unknown>";
			System.out.println("SearchClassifyAdapter->"
					+ list.get(position).getSinger().getSingerImage());
			if (list.get(position) != null && list.size() > 0) {
				if (list.get(position).getSinger() != null) {
					// 进一步检测有没有解析好
					Song sd = list.get(position);
					Log.i("db", "SongDetail:" + sd.toString());
					Log.i("db", "Singer:" + sd.getSinger().toString());
					nameText.setText(list.get(position).getSongName());
					singerName.setText(list.get(position).getSinger()
							.getSingerName());
					Log.w("SearchClassifyAdapter", list.get(position)
							.getSinger().getSingerName());
					sn = list.get(position).getSinger().getSingerName();
				}

			}
			// The dialog gets the singer name, or "<unknown>" when the song has no singer, plus an
			// image URL built from the singer's image path.
			playBtn.setOnClickListener(new BtnOnClickListener(sn, list.get(
					position).getSongName(), list.get(position), "http://www.music-data.example/Resources/"
					+ list.get(position).getSinger().getSingerImage()));
			maps.put(position, temp);
		}
		return temp;
	}

	class BtnOnClickListener implements View.OnClickListener {

		private String name;
		private String songName;
		private Song songU;
		private String url;

		public BtnOnClickListener(String name, String song, Song songU,
				String url) {
			this.name = name;
			this.songName = song;
			this.songU = songU;
			this.url = url;
		}

		/**
		 * The context must be an Activity for the display size. The offsets are measured from the
		 * screen centre: a button at (700, 1000) on a 1080×1920 screen gives y = 1000 − 960 + 20 =
		 * 60 and x = 700 − 540 − 60 = 100.
		 */
		public void onClick(View v) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int[] location = new int[2];
			FeatureDialog fd = new FeatureDialog(context,
					R.style.common_feature_dialog, name, songName, songU, url);
			WindowManager.LayoutParams lp = fd.getWindow().getAttributes();
			v.getLocationInWindow(location);
			lp.y = location[1] - dm.heightPixels / 2 + 20;
			lp.x = location[0] - dm.widthPixels / 2 - 60;
			lp.width = context.getResources().getInteger(
					R.integer.featureDialog_wight);
			fd.setCancelable(true);
			fd.setCanceledOnTouchOutside(true);
			fd.onWindowAttributesChanged(lp);
			fd.show();
		}
	}

	/**
	 * Appends to the list and leaves the cache alone; the new positions have no cached views, so
	 * they are built when first shown.
	 */
	public void addList(List<Song> songDetail) {
		if (songDetail != null) {
			this.list.addAll(songDetail);
			this.notifyDataSetChanged();
		}
	}

	/** 顶部搜更换了集合 **/
	public void updaterList(final List<Song> songDetail) {
		// The cache is cleared along with the list so that no old view is returned for a position
		// that now holds a different song.
		if (songDetail != null) {

			this.list.clear();
			maps.clear();
			this.list.addAll(songDetail);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the adapter's own list, so changes made by the caller affect it without a
	 * notifyDataSetChanged call.
	 */
	public List<Song> getList() {
		return list;
	}

	/** 可被取消 **/
	private void sendNotification(String dispLayName, String singerName) {
		// Works like the other adapter's notification and uses the same fixed id 1, so a
		// notification from either adapter replaces one from the other.
		String nPlayTitle = "正在播放 " + dispLayName;
		String nPlayText = singerName;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_diy);
		contentView.setTextViewText(R.id.notification_title, nPlayTitle);
		contentView.setTextViewText(R.id.notification_text, nPlayText);
		notification.contentView = contentView;
		notification.icon = R.drawable.ic_launcher;// 通知图片
		notification.tickerText = nPlayTitle; // 通知标题
		Intent nIntent = new Intent(context, MainActivity.class); // 点击到主程序类
		nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);// 点击服务getActiviy栈中的实例，避免每次都打开多个新实例
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				nIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 在通知bar上开启程序
		notification.contentIntent = pendingIntent;
		notificationManager.notify(1, notification); // 手机通知bar上id(可取消)
	}
}
