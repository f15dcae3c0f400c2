/*
 * Lists one singer's songs as numbered rows and handles three kinds of touch on them. A tap posts
 * a now-playing notification for that song. A long press stores the row in currentPosition and the
 * shared song field, and the refresh that follows opens that row's hidden bar of three actions;
 * each action hands song to ClickHideItem and then collapses the bar. Each row's play button opens
 * a FeatureDialog placed next to the button. The info map supplies the singer name under
 * "singName" and the image path under "image".
 */
package com.xm.yueyueplayer.adpater;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.ui.ClickHideItem;
import com.xm.yueyueplayer.ui.FeatureDialog;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSingerDetailAdapter extends BaseAdapter {

	private final String Tag = "SearchSingerDetailAdapter";
	private List<Song> slist = new ArrayList<Song>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Position of the row whose hidden action bar is open, or -1 when none is. getView compares
	 * each row's position with it, so a change only shows after notifyDataSetChanged.
	 */
	private int currentPosition = -1;
	/**
	 * Song picked by the last tap or long press. The three hidden-bar listeners read this field
	 * when clicked instead of keeping their own row's song.
	 */
	private Song song;
	private HashMap<String, String> info;
	private LinearLayout linearLayout;
	private LinearLayout firstLinearLayout;
	private LinearLayout secondLinearLayout;
	private LinearLayout thirdLinearLayout;

	public SearchSingerDetailAdapter(Context context, List<Song> list,
			String singerName, HashMap<String, String> info) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A non-null list is kept by reference, so addList also grows the caller's list. A null
		// list leaves the empty default in place.
		if (list != null) {
			this.slist = list;
		}
		this.info = info;
	}

	@Override
	public int getCount() {
		return slist != null ? slist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		String sn = "<unknown>";		
		// A new row is inflated on every call and convertView is ignored, so listeners and
		// visibility set below never carry over from a recycled row.
		View view = inflater.inflate(R.layout.search_singer_detail_view_item, null);
		TextView numtext = (TextView) view.findViewById(R.id.online_newlist_items_ImageView);
		TextView nametext = (TextView) view.findViewById(R.id.online_newlist_items_TextView);
		ImageButton btn = (ImageButton) view.findViewById(R.id.search_singer_player);
		System.out.println("SearchSingerDetailAdapter->" + info.get("image"));
		final int itemPosition = position;
		
		linearLayout = (LinearLayout)view.findViewById(R.id.layout_hide_item);
		firstLinearLayout = (LinearLayout)view.findViewById(R.id.hide_item_first);
		secondLinearLayout = (LinearLayout)view.findViewById(R.id.hide_item_second);
		thirdLinearLayout = (LinearLayout)view.findViewById(R.id.hide_item_third);

		if (slist != null && slist.size() > 0) {
			// Row numbers are one-based and padded to two digits: position 0 shows "01", 8 shows
			// "09", and 9 shows "10".
			if (position < 9) {
				numtext.setText("0" + (position + 1));
			} else {
				numtext.setText(position + 1 + "");
			}

			nametext.setText(slist.get(position).getSongName());
			// When info is null or empty, sn keeps its placeholder and the dialog receives that as
			// the singer name.
			if (info != null && info.size() > 0) {
				sn = info.get("singName");
				Log.w(Tag, sn);
			}
			btn.setOnClickListener(new BtnOnClickListener(sn, slist.get(
					position).getSongName(), slist.get(position), "http://www.music-data.example/Resources/"
					+ info.get("image")));
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap closes any open action bar before posting the notification, so the refresh
				// redraws every row collapsed.
				currentPosition = -1;
				song = slist.get(itemPosition);
				sendNotification(song.getSongName(), info.get("singName"));
				notifyDataSetChanged();
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// Marking this row and refreshing is what opens its action bar. Returning true
				// consumes the long press, so the tap listener does not fire as well.
				currentPosition = itemPosition;
				song = slist.get(itemPosition);
				if (song.getSinger() == null){
					song.setSinger(slist.get(itemPosition).getSinger());
				}
				notifyDataSetChanged();
				return true;
			}
		});
		
		// Only the marked row gets a visible, clickable action bar. Every other row hides it and
		// turns off clicks so the hidden area cannot react.
		if (itemPosition == currentPosition){
			linearLayout.setVisibility(View.VISIBLE);
			
			firstLinearLayout.setClickable(true);
			secondLinearLayout.setClickable(true);
			thirdLinearLayout.setClickable(true);
			
			firstLinearLayout.setOnClickListener(new View.OnClickListener() {
				private String imgUrl;
				private String action;
				
				@Override
				public void onClick(View arg0) {
					currentPosition = -1;
					// The singer image is passed only when the song carries a Singer. Otherwise
					// imgUrl keeps whatever an earlier click on this same listener stored, which
					// starts as null.
					Singer singer = song.getSinger();
					if (singer != null){
						imgUrl = singer.getSingerImage();
					}
					action = "加至列表";
					ClickHideItem clickHideItem = new ClickHideItem(imgUrl, song, context);
					clickHideItem.hideItemClick(action);
					notifyDataSetChanged();
				}
			});
			
			secondLinearLayout.setOnClickListener(new View.OnClickListener() {
				private String action;
				@Override
				public void onClick(View arg0) {
					currentPosition = -1;
					
					action = "下载歌曲";
					// Download and share pass no image URL. Like add-to-list, they reset
					// currentPosition first, so the refresh after the action closes the bar.
					ClickHideItem clickHideItem = new ClickHideItem(null, song, context);
					clickHideItem.hideItemClick(action);
					
					notifyDataSetChanged();
				}
			});
			
			thirdLinearLayout.setOnClickListener(new View.OnClickListener() {
				private String action;
				@Override
				public void onClick(View arg0) {
					currentPosition = -1;
					
					action = "分享歌曲";
					ClickHideItem clickHideItem = new ClickHideItem(null, song, context);
					clickHideItem.hideItemClick(action);
					
					notifyDataSetChanged();
				}
			});
			
		}else {
			linearLayout.setVisibility(View.GONE);
			
			firstLinearLayout.setClickable(false);
			secondLinearLayout.setClickable(false);
			thirdLinearLayout.setClickable(false);
		}

		return view;
	}

	// 发送正在播放的通知
	private void sendNotification(String nPlayTitle, String nPlayText) {

		// 自定义Notification
		String ns = Context.NOTIFICATION_SERVICE;
		// Builds a legacy Notification whose body is the custom notification_diy layout. Its title
		// is the prefixed song name and its text is the singer name.
		NotificationManager nm = (NotificationManager) context.getSystemService(ns);

		Notification notification = new Notification();
		int icon = R.drawable.ic_launcher;
	
		// The fixed now-playing prefix appears on the ticker as well as on the title.
		nPlayTitle = "正在播放 " + nPlayTitle;
		
		CharSequence tickerText = (CharSequence)nPlayTitle;
		CharSequence contentTitle = (CharSequence)nPlayTitle;
		CharSequence contentText = (CharSequence) nPlayText;
		
		long when = System.currentTimeMillis();
		notification.when = when;

		RemoteViews contentView = new RemoteViews(context.getPackageName(), 
				R.layout.notification_diy);
		contentView.setTextViewText(R.id.notification_title, contentTitle);
		contentView.setTextViewText(R.id.notification_text, contentText);
		notification.contentView = contentView;

		notification.icon = icon;
		notification.tickerText = tickerText;

		Intent nIntent = new Intent(context, MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity by removing the activities stacked above it.
		// NEW_TASK is required when a notification starts an activity.
		nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
		// instead of creating another one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;

		// A fixed id means each new notification replaces the previous one, so this adapter shows
		// at most one now-playing entry.
		int nFixedId = 1;
		nm.notify(nFixedId, notification);
	}

	/**
	 * 放大缩小图片
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// Width and height are scaled independently, so the aspect ratio is not kept: a 200x100
		// bitmap zoomed to 100x100 uses factors 0.5 and 1.0. The final true turns on filtering for
		// smoother scaling.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newBmp;
	}

	// 将新的数据添加到当前list中
	public void addList(List<Song> slist) {
		// A null list is ignored. Otherwise the songs are appended after the current ones and the
		// list is redrawn.
		if (slist != null) {
			this.slist.addAll(slist);
			this.notifyDataSetChanged();
		}
	}

	// 获取当前list
	public List<Song> getSlist() {
		// Returns the adapter's own list object, so the caller's changes to it appear on the next
		// refresh.
		return slist;
	}

	/**
	 * 内部类，在按钮附近弹出歌曲操作对话框
	 */
	class BtnOnClickListener implements View.OnClickListener {

		// 歌手名字
		private String name;
		// 歌曲名字
		private String songName;
		// 歌曲
		private Song songU;
		// 图片地址
		private String url;

		// 初始化参数
		public BtnOnClickListener(String name, String song, Song songU,
				String url) {
			this.name = name;
			this.songName = song;
			this.songU = songU;
			this.url = url;
		}

		@Override
		public void onClick(View arg0) {
			// The context must be an Activity, because its window manager supplies the screen size
			// in pixels.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int[] location = new int[2];
			FeatureDialog fd = new FeatureDialog(context,
					R.style.common_feature_dialog, name, songName, songU, url);
			WindowManager.LayoutParams p = fd.getWindow().getAttributes();

			arg0.getLocationInWindow(location);
			// Subtracting half the screen size turns the button's window position into an offset
			// from the screen centre, which is then nudged. On an 800-pixel-high screen with the
			// button at y 600, p.y is 600 - 400 + 20 = 220. On a 480-pixel-wide screen with the
			// button at x 400, p.x is 400 - 240 - 60 = 100.
			p.y = location[1] - dm.heightPixels / 2 + 20;
			p.x = location[0] - dm.widthPixels / 2 - 60;

			// The dialog width is fixed at 140 pixels. onWindowAttributesChanged applies this
			// width and the new position before show.
			p.width = 140;
			fd.setCancelable(true);
			fd.setCanceledOnTouchOutside(true);
			fd.onWindowAttributesChanged(p);

			fd.show();
		}

	}
}
