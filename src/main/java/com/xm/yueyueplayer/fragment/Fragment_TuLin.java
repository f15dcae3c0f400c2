/*
 * Runs a ringtone-and-animated-image screen with three swipeable pages: online ringtones, online
 * images, and the files already saved on external storage. Background runnables post form data to
 * a remote action, parse the JSON result with Gson into the shared list fields, and report back
 * through the handler by message code, which swaps adapters on the handler's thread. The third
 * page's adapter is built from the same list that the long-press delete code indexes, so deletions
 * and rescans go through cSet and rSet. Lifecycle order matters: views are looked up on the host
 * activity in onActivityCreated, and the list views must exist before listeners are attached.
 */
package com.xm.yueyueplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.adpater.RingtoneListAdapter;
import com.xm.yueyueplayer.adpater.ViewPagerAdapter;
import com.xm.yueyueplayer.adpater.XuanTuListAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Cartoon;
import com.xm.yueyueplayer.entity.Ring;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.MyLeftRightGesture;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnTouchListener so setListViewGesture can register the fragment itself on the three
 * list views.
 */
public class Fragment_TuLin extends Fragment implements OnTouchListener {
	/**
	 * Replaced wholesale by fetchCartoonSetThread on a worker thread, then read by the handler for
	 * message 2.
	 */
	private List<Cartoon> cartoonSet = new ArrayList<Cartoon>();
	/**
	 * Replaced wholesale by fetchRingtoneSetThread on a worker thread, then read by the handler
	 * for message 1.
	 */
	private List<Ring> ringToneSet = new ArrayList<Ring>();
	private FragmentActivity activity;
	private ArrayList<View> views;
	private TextView tab1, tab2, tab3;
	private ViewPager searchVPager;
	private ImageView animationImg;
	private DisplayMetrics dm;
	private int bmWith;
	private LinearLayout llImg, llRing, llMy;
	private ListView lvTu, lvLin, lvMyTL;
	private GestureDetector gd1;
	private View view;
	/**
	 * Lists most recently scanned from storage; the third page's adapter wraps the same instance,
	 * so a long-press position indexes straight into it.
	 */
	private ArrayList<Object> cSet, rSet;
	/**
	 * Tells the long-press handler whether the third page is currently showing ringtones (true) or
	 * images (false).
	 */
	protected boolean isRing;

	private TextView ivImage;
	private TextView ivRing;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a FragmentActivity; any other host throws
		// ClassCastException here.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout is not attached to the container until the
		// framework adds the returned view.
		view = inflater.inflate(R.layout.level_one_tulin_main, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are found through the activity, so this setup has to wait until the fragment view
		// is attached, which is the case by this callback.
		super.onActivityCreated(savedInstanceState);

		// initTab must run before initVPager, because initVPager colours tab1; longClick must run
		// after it, because lvMyTL is created there.
		initTab();
		initVPager();

		// 默认
		Thread t = new Thread(new fetchRingtoneSetThread(1));
		t.start();
		longClick();
		iniPlayer();
	}

	private void iniPlayer() {
		view.findViewById(R.id.player);
		// The helper receives the activity and the root view so it can wire the player controls
		// inside this layout.
		new play(getActivity(), view);

	}

	private void initTab() {
		Draw2roundUtils.iniTitle(getActivity(), view, "铃声", 0, null);

		tab1 = (TextView) activity.findViewById(R.id.tulin_tab1);
		tab2 = (TextView) activity.findViewById(R.id.tulin_tab2);
		tab3 = (TextView) activity.findViewById(R.id.tulin_tab3);

		// Each listener carries the page index to show when its tab is tapped: 0 online ringtones,
		// 1 online images, 2 local files.
		tab1.setOnClickListener(new SearchOnclickListener(0));
		tab2.setOnClickListener(new SearchOnclickListener(1));
		tab3.setOnClickListener(new SearchOnclickListener(2));

	}

	private void longClick() {

		lvMyTL.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Copied into a final local so the dialog callbacks, which run later, can use the
				// position.
				final int p = position;
				if (isRing) {
					Dialog dialog = new AlertDialog.Builder(activity)
							.setTitle("温馨提示")
							.setMessage("确定要删除该铃声吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Deletes the files first, then message 4 rescans the
											// ringtone folder and rebuilds the list, so the
											// removed entry disappears.
											deleteRingFromSDcard(p);
											handler.sendEmptyMessage(4);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					dialog.show();

				} else {
					Dialog dialog = new AlertDialog.Builder(activity)
							.setTitle("温馨提示")
							.setMessage("确定要删除该图片吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Same pattern for images: delete the file, then
											// message 5 rescans the image folder.
											deleteXuanTuFromSDcard(p);
											handler.sendEmptyMessage(5);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					dialog.show();

				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}

	private void deleteRingFromSDcard(int position) {
		// The name was built by stripping ".mp3" from the file name, so re-adding the extension
		// rebuilds that name; for example "song.mp3" gives "song", and the path ends in
		// "song.mp3".
		String ringIconName = ((Ring) rSet.get(position)).getRingName() + ".png";
		String ringIconPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "xiuman/ringIcon/"
				+ ringIconName;
		File file = new File(ringIconPath);
		// File.delete returns false rather than throwing when the icon is absent, so a ringtone
		// without an icon still goes on to delete its audio file.
		file.delete();

		String ringName = ((Ring) rSet.get(position)).getRingName() + ".mp3";
		String ringPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "Media/audio/ringtones/"
				+ ringName;
		File ringfile = new File(ringPath);
		ringfile.delete();

	}

	private void deleteXuanTuFromSDcard(int position) {
		// Rebuilds the file name from the display name in the same way getLocalCartoon derived it
		// by stripping ".gif".
		String xuanTuName = ((Cartoon) cSet.get(position)).getCartoonName()
				+ ".gif";
		String xuanTuPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "xiuman/xuantu/" + xuanTuName;
		File file = new File(xuanTuPath);
		file.delete();
	}

	/***
	 * 添加滑动事件到lvTu, lvLin, lvMyTL
	 */
	public void setListViewGesture() {
		MyLeftRightGesture mg1 = new MyLeftRightGesture(activity);
		gd1 = new GestureDetector(activity, mg1);

		lvTu.setOnTouchListener(this);
		lvLin.setOnTouchListener(this);
		// Because onTouch returns false, every touch still reaches the list view's own scrolling
		// and click handling.
		lvMyTL.setOnTouchListener(this);
	}

	private void initVPager() {
		// The lists are created in code with the application context and become the pager pages;
		// they are not in the layout.
		lvTu = new ListView(activity.getApplicationContext());
		lvLin = new ListView(activity.getApplicationContext());
		lvMyTL = new ListView(activity.getApplicationContext());

		lvTu.setDivider(getResources().getDrawable(
				R.drawable.common_listview_divider));
		lvLin.setDivider(getResources().getDrawable(
				R.drawable.common_listview_divider));
		lvMyTL.setDivider(getResources().getDrawable(
				R.drawable.common_listview_divider));

		// 具体内容布局
		llRing = (LinearLayout) activity.findViewById(R.id.tulin_ll_lin);
		llImg = (LinearLayout) activity.findViewById(R.id.tulin_ll_tu);
		llMy = (LinearLayout) activity.findViewById(R.id.tulin_ll_mytl);
		// 切换图片
		ImageView tlRing_c = (ImageView) activity
				.findViewById(R.id.img_tl_ringtone_c);// 常规铃声
		ImageView tlRing_f = (ImageView) activity
				.findViewById(R.id.img_tl_ringtone_f);// 新铃声
		ImageView tlRing_h = (ImageView) activity
				.findViewById(R.id.img_tl_ringtone_h);// 热铃声
		ImageView tlImg_c = (ImageView) activity
				.findViewById(R.id.img_tl_img_c);// 常规玄图
		ImageView tlImg_f = (ImageView) activity
				.findViewById(R.id.img_tl_img_f);// 新玄图
		ImageView tlImg_h = (ImageView) activity
				.findViewById(R.id.img_tl_img_h);// 热玄图
		// 切换监听器
		tlRing_c.setOnClickListener(new TuLinImgListenr(0));
		tlRing_f.setOnClickListener(new TuLinImgListenr(1));
		tlRing_h.setOnClickListener(new TuLinImgListenr(2));
		tlImg_c.setOnClickListener(new TuLinImgListenr(3));
		tlImg_f.setOnClickListener(new TuLinImgListenr(4));
		tlImg_h.setOnClickListener(new TuLinImgListenr(5));

		views = new ArrayList<View>();
		// Page order is fixed here: 0 online ringtones, 1 online images, 2 local files, matching
		// the tab indices and the switch in onPageSelected.
		views.add(lvLin);
		views.add(lvTu);
		views.add(lvMyTL);

		searchVPager = (ViewPager) activity.findViewById(R.id.tulin_viewPager);
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
		searchVPager.setAdapter(vpAdapter);
		searchVPager.setCurrentItem(0);
		tab1.setTextColor(getResources().getColor(R.color.search_blue));

		// 滑动指示
		animationImg = (ImageView) activity.findViewById(R.id.tulin_img);
		dm = new DisplayMetrics();
		// Only the width is used below; it splits the screen into three equal tab slots.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The bitmap is decoded just to read its natural width in pixels for centring the
		// indicator.
		bmWith = BitmapFactory.decodeResource(getResources(),
				R.drawable.navigator_bottom_switcher).getWidth();
		Matrix matrix = new Matrix();
		// Centres the indicator in the first slot; for example, at a width of 720 and an indicator
		// 100 pixels wide, it shifts by (240 - 100) / 2 = 70.
		matrix.postTranslate((dm.widthPixels / 3 - bmWith) / 2, 0);
		animationImg.setImageMatrix(matrix);

		// Each page's indicator offset is its slot start; at a width of 720 the array becomes {0,
		// 240, 480}.
		int tabOffSet = dm.widthPixels / 3;
		searchVPager.setOnPageChangeListener(new ViewPagerOnSelectedListener(
				new int[] { 0, 1 * tabOffSet, 2 * tabOffSet }));

		ivImage = (TextView) activity.findViewById(R.id.tulin_image1);
		ivRing = (TextView) activity.findViewById(R.id.tulin_ring1);

		// 点击点击事件，切换图铃分类
		ivImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the flag before swapping adapters so a later long press picks the image
				// deletion path.
				isRing = false;
				// getLocalCartoon also replaces cSet, keeping the adapter's list and the deletion
				// index source the same object.
				localTuLinAdapter adapter = new localTuLinAdapter(
						getLocalCartoon());
				lvMyTL.setAdapter(adapter);
				lvMyTL.invalidate();
			}
		});

		ivRing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same swap for ringtones; getLocalRingtone replaces rSet, which
				// deleteRingFromSDcard then indexes.
				isRing = true;
				localTuLinAdapter adapter = new localTuLinAdapter(
						getLocalRingtone());
				lvMyTL.setAdapter(adapter);
				lvMyTL.invalidate();

			}
		});

	}

	// data
	private List<Object> getLocalCartoon() {
		// Scans the image folder on external storage; each file becomes a Cartoon whose name is
		// the file name with ".gif" removed.
		File cartoonFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "xiuman/xuantu");
		String[] fileList = cartoonFolder.list();
		// A new list is assigned on every call, so adapters built earlier keep their old snapshot.
		cSet = new ArrayList<Object>();
		if (cartoonFolder.exists()) {
			for (int i = 0; i < fileList.length; i++) {
				Cartoon c = new Cartoon();
				c.setCartoonGif(fileList[i]);
				// String.replace removes every occurrence, not just a trailing one; "a.gif"
				// becomes "a".
				c.setCartoonName(fileList[i].replace(".gif", ""));
				// Local entries have no server id, so it is set to 0.
				c.setCartoonId(0);
				cSet.add(c);
			}
		}
		return cSet;
	}

	// 从手机内存扫描本地铃声
	private List<Object> getLocalRingtone() {
		// Mirrors getLocalCartoon for the ringtone folder, turning each file into a Ring whose
		// path is the bare file name and whose name drops ".mp3".
		File ringtoneFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "Media/audio/ringtones");
		String[] fileList = ringtoneFolder.list();
		rSet = new ArrayList<Object>();
		if (ringtoneFolder.exists()) {
			for (int i = 0; i < fileList.length; i++) {
				System.out.println("ringtonefile:    " + fileList[i]);
				Ring r = new Ring();
				// Only the file name is stored; callers prepend the ringtone folder path when they
				// need the full location.
				r.setRingPath(fileList[i]);
				r.setRingName(fileList[i].replace(".mp3", ""));
				r.setRingId(0);
				rSet.add(r);

			}
		}

		return rSet;
	}

	/**
	 * Backs the third page with either Ring or Cartoon entries; each row chooses its branch with
	 * instanceof, so one list of either type works.
	 */
	public class localTuLinAdapter extends BaseAdapter {
		private AlertDialog.Builder preImgDialog;
		private List<Object> objSet;
		private TextView tv_tuling_action;

		public localTuLinAdapter(List<Object> objs) {
			this.objSet = objs;
		}

		@Override
		public int getCount() {
			// A null list yields an empty list view instead of a crash.
			return objSet != null ? objSet.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return objSet.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int _position = position;
			// A fresh row is inflated for every call; convertView is not reused.
			View v = LayoutInflater.from(activity.getApplicationContext())
					.inflate(R.layout.tunlin_items, null);

			// Local files have no download count or rating, so those widgets are hidden for both
			// entry types.
			v.findViewById(R.id.tulin_tv_download_count).setVisibility(
					View.GONE);
			v.findViewById(R.id.tulin_ratingbar).setVisibility(View.INVISIBLE);

			ImageView imgTitle = (ImageView) v
					.findViewById(R.id.tulin_iv_image);
			TextView tvTitle = (TextView) v.findViewById(R.id.tulin_tv_title);
			Button btnSet = (Button) v.findViewById(R.id.tulin_btn_herewego);
			// Held in a field but re-pointed for each row, so after getView it refers to the last
			// row built.
			tv_tuling_action = (TextView) v.findViewById(R.id.tv_tuling_action);
			if (objSet.get(position) instanceof Ring) {
				final Ring r = (Ring) objSet.get(position);
				String imgPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ "xiuman/ringIcon/"
						+ r.getRingName() + ".png";
				// BitmapFactory.decodeFile returns null when the icon file is missing or
				// unreadable, which selects the default artwork below.
				Bitmap ringIcon = BitmapFactory.decodeFile(imgPath);
				if (ringIcon != null) {
					imgTitle.setImageBitmap(ringIcon);
				} else {
					imgTitle.setImageResource(R.drawable.album_small);
				}

				imgTitle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reads the entry through the list again at tap time, using the position
						// captured when the row was built.
						Ring ring = (Ring) objSet.get(_position);
						Singer singer = ring.getSinger();
						Song song = new Song();
						song.setSinger(singer);
						song.setSongName(ring.getRingName());

						song.setSongPath(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ "Media/audio/ringtones/"
								+ ring.getRingPath());
						System.out.println("Path--" + ring.getRingPath());

						// Posts the "now playing" notification before opening the player activity.
						sendNotification(ring.getRingName(), "");

						Intent intent = new Intent(activity,
								PlayMainActivity.class);
						// Passing the Song as an extra requires Song to be Serializable or
						// Parcelable.
						intent.putExtra("Song", song);
						activity.startActivity(intent);

					}
				});

				tvTitle.setText(r.getRingName());

				btnSet.setBackgroundResource(R.drawable.tulin_btn_set);
				tv_tuling_action.setText("设为铃声");
				btnSet.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						File ringtoneFile = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ "Media/audio/ringtones/" + r.getRingPath());
						System.out.println("localRing --" + r.getRingPath());
						// Builds the MediaStore row for the ringtone file; IS_RINGTONE true with
						// the other audio flags false makes it show up only as a ringtone.
						ContentValues content = new ContentValues();
						content.put(MediaStore.MediaColumns.DATA,
								ringtoneFile.getAbsolutePath());
						content.put(MediaStore.MediaColumns.TITLE,
								r.getRingName());
						content.put(MediaStore.MediaColumns.SIZE, 215454);
						content.put(MediaStore.MediaColumns.MIME_TYPE,
								"audio/mp3");
						content.put(MediaStore.Audio.Media.ARTIST, "artist");
						content.put(MediaStore.Audio.Media.DURATION, 230);
						content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						content.put(MediaStore.Audio.Media.IS_NOTIFICATION,
								false);
						content.put(MediaStore.Audio.Media.IS_ALARM, false);
						content.put(MediaStore.Audio.Media.IS_MUSIC, false);
						// Picks the MediaStore audio table matching the file's storage volume.
						Uri uri = MediaStore.Audio.Media
								.getContentUriForPath(ringtoneFile
										.getAbsolutePath());
						// A null result means the row could not be saved, so the method stops
						// before touching the default ringtone.
						Uri newUri = Util.saveMediaRow(activity.getApplicationContext()
								.getContentResolver(), uri, ringtoneFile.getAbsolutePath(), content);
						if (newUri == null) {
							Toast.makeText(activity.getApplicationContext(),
									"设置铃声失败！", Toast.LENGTH_SHORT).show();
							return;
						}
						Uri ringtoneUri = newUri;
						Log.i("ff", "the ringtone uri is :" + ringtoneUri);
						// Makes the saved row the system default ringtone.
						RingtoneManager.setActualDefaultRingtoneUri(
								activity.getApplicationContext(),
								RingtoneManager.TYPE_RINGTONE, newUri);
						System.out.println(r.getRingPath());
						Toast.makeText(activity.getApplicationContext(),
								"设置铃声成功！", Toast.LENGTH_SHORT).show();

					}
				});
			} else {
				ImageView preview = (ImageView) v
						.findViewById(R.id.tulin_pre_play);
				// Image rows replace the preview icon with a check mark.
				preview.setImageResource(R.drawable.tulin_check);
				Cartoon c = (Cartoon) objSet.get(position);
				final Cartoon c1 = c;
				final String imgPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ "xiuman/xuantu/"
						+ c.getCartoonName() + ".gif";
				// BitmapFactory decodes only the first frame of the GIF, so the thumbnail is
				// static and scaled to 70 by 70.
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
				if (bitmap != null) {
					imgTitle.setImageBitmap(Util.zoomInBitmap(bitmap, 70, 70));
				}
				// 预览图片
				imgTitle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						WebView webView = new WebView(activity);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setBuiltInZoomControls(true);
						webView.setInitialScale(100);
						webView.setVerticalScrollBarEnabled(false);
						webView.setHorizontalScrollBarEnabled(false);
						// The full-size preview uses a WebView so the animated GIF plays, which an
						// ImageView would not do.
						final String gifName = c1.getCartoonName() + ".gif";
						// The base URL for loadDataWithBaseURL is the image folder, so the page's
						// relative imgUrl resolves to the GIF there.
						String gifPath = "file:///"
								+ Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/xiuman/xuantu/";
						// The script preloads the GIF into an off-screen Image to read its natural
						// width, then sizes the visible img and sets its source once loading has
						// finished.
						String str = "<html>\n"
								+ "<head>\n"
								+ "  <meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"/>"
								+ "   <style>\n"
								+ "          html,body{background:transparent;margin:0;padding:0;}              </style>\n"
								+ "     <script type=\"text/javascript\">\n"
								+ "     var imgUrl = \"" + Uri.encode(gifName) + "\";"
								+ "     var objImage = new Image();\n"
								+ "     var realWidth = 0;\n"
								+ "     var realHeight = 0;\n"
								+ "\n"
								+ "     function gifOnLoad() {\n"
								+ "          objImage.onload = function() {\n"
								+ "               realWidth = objImage.width;\n"
								+ "               realHeight = objImage.height;\n"
								+ "\n"
								+ "\t\t\t\t  document.gagImg.style.width=realWidth+'px';\n"
								+ "               document.gagImg.src = imgUrl;\n"
								+ "          }\n"
								+ "          objImage.src = imgUrl;\n"
								+ "     }\n"
								+ "\n"
								+ "     function onResize() {\n"
								+ "          var scale = 1;\n"
								+ "          var newWidth = document.gagImg.width;\n"
								+ "          if (realWidth > newWidth) {\n"
								+ "               scale = realWidth / newWidth;\n"
								+ "          } else {\n"
								+ "               scale = newWidth / realWidth;\n"
								+ "          }\n"
								+ "\n"
								+ "          hiddenHeight = Math.ceil(30 * scale);\n"
								+ "          document.getElementById('hiddenBar').style.height = hiddenHeight + \"px\";\n"
								+ "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n"
								+ "     }\n" + "     </script>\n" + "</head>\n"
								+ "<body>\n"
								+ "     <table style=\"width: 100%;height:100%;\">\n"
								+ "          <tr style=\"width: 100%;\">\n"
								+ "               <td valign=\"middle\" align=\"center\" style=\"width: 100%;\">\n"
								+ "                         <img name=\"gagImg\" src=\"\"  style=\"\" />\n"
								+ "               </td>\n"
								+ "          </tr>\n" + "     </table>\n" + "</body>\n"
								+ "     <script type=\"text/javascript\">\n"
								+ "      window.onload=function(){gifOnLoad();}" + "     </script>\n" +
								"</html>";
						webView.loadDataWithBaseURL(gifPath, str, "text/html",
								"utf-8", null);
						// Creates a new builder on each tap, so each preview gets its own dialog.
						preImgDialog = new AlertDialog.Builder(activity);
						preImgDialog.setTitle("图片预览");
						preImgDialog.setView(webView);
						preImgDialog.setPositiveButton("设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Writes the same preference file and key as the row's set
										// button below, so both paths select the same image.
										SharedPreferences userInfo = activity
												.getSharedPreferences(
														"xuantu",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = userInfo
												.edit();
										System.out.println("xuantuPath---"
												+ Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
												+ "/xiuman/xuantu/" + gifName);
										editor.putString(
												"xuantuPath",
												Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ "/xiuman/xuantu/"
														+ gifName);
										// commit writes synchronously before the confirmation
										// toast appears.
										editor.commit();
										if (dialog != null) {
											dialog.dismiss();
										}
										Toast.makeText(activity,
												"保存并设置成功！", Toast.LENGTH_LONG)
												.show();
									}
								});
						preImgDialog.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						preImgDialog.create().show();
					}
				});

				tvTitle.setText(c1.getCartoonName());
				btnSet.setBackgroundResource(R.drawable.tulin_btn_set);
				tv_tuling_action.setText("设为炫图");
				// Saves the image's absolute path without a preview; whatever reads "xuantuPath"
				// sees this value.
				btnSet.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences userInfo = activity
								.getApplicationContext()
								.getSharedPreferences(
										"xuantu",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = userInfo.edit();
						edit.putString("xuantuPath", imgPath);
						edit.commit();
						Toast.makeText(activity.getApplicationContext(),
								"设置炫图成功！", Toast.LENGTH_LONG).show();
					}
				});
			}
			return v;
		}

		// 发送一条通知
		private void sendNotification(String songName, String singerName) {

			String nPlayTitle = "正在播放 " + songName;
			String nPlayText = singerName;

			// 通知栏的消息
			NotificationManager notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.when = System.currentTimeMillis();
			RemoteViews contentView = new RemoteViews(activity.getPackageName(),
					R.layout.notification_diy);
			contentView.setTextViewText(R.id.notification_title, nPlayTitle);
			contentView.setTextViewText(R.id.notification_text, nPlayText);

			notification.contentView = contentView;

			notification.icon = R.drawable.ic_launcher; // 状态栏上显示的icon
			notification.tickerText = nPlayTitle;

			// 点击通知时打开MainActivity
			Intent nIntent = new Intent(activity, MainActivity.class);
			// NEW_TASK plus CLEAR_TOP reuses an existing MainActivity and removes any activities
			// above it.
			nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_UPDATE_CURRENT with request code 0 reuses a single PendingIntent and refreshes
			// its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(activity,
					0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;

			// A fixed id of 1 means each new notification replaces the previous one instead of
			// stacking.
			notificationManager.notify(1, notification);
		}

	}

	/**
	 * Tab click handler: highlights the tapped tab by view id, then moves the pager to the page
	 * index given at construction.
	 */
	class SearchOnclickListener implements OnClickListener {
		private int onItemClicked = 0;

		public SearchOnclickListener(int onItemClicked) {
			this.onItemClicked = onItemClicked;
		}

		@Override
		public void onClick(View v) {

			// Colours are keyed on the clicked view's id, not on onItemClicked; the two match only
			// because each tab gets its own index.
			switch (v.getId()) {
			case R.id.tulin_tab1:
				tab1.setTextColor(getResources().getColor(R.color.search_blue));
				tab2.setTextColor(getResources()
						.getColor(R.color.taotao_text));
				tab3.setTextColor(getResources()
						.getColor(R.color.taotao_text));
				break;
			case R.id.tulin_tab2:
				tab1.setTextColor(getResources()
						.getColor(R.color.taotao_text));
				tab2.setTextColor(getResources().getColor(R.color.search_blue));
				tab3.setTextColor(getResources()
						.getColor(R.color.taotao_text));
				break;
			case R.id.tulin_tab3:
				tab1.setTextColor(getResources()
						.getColor(R.color.taotao_text));
				tab2.setTextColor(getResources()
						.getColor(R.color.taotao_text));
				tab3.setTextColor(getResources().getColor(R.color.search_blue));
				break;
			default:
				break;

			}

			// Any index other than 9 switches pages; the listeners built in initTab pass only 0, 1
			// or 2.
			if (onItemClicked != 9) {
				searchVPager.setCurrentItem(onItemClicked);
			}

		}

	}

	// The category last loaded, shared by all six category buttons.
	private int hasTag = 6;

	/**
	 * Loads the category for the tapped button unless it is the same button as the last load; the
	 * six buttons share one hasTag.
	 */
	class TuLinImgListenr implements OnClickListener {
		private int selectTag;

		public TuLinImgListenr(int selectTag) {
			super();
			this.selectTag = selectTag;
		}

		@Override
		public void onClick(View v) {
			Log.i("hasTag---", hasTag + "");
			switch (v.getId()) {
			case R.id.img_tl_ringtone_c:
				if (selectTag != hasTag) {
					// The style id sent to the server differs from the button index: the three
					// ringtone buttons send 1, 3 and 2.
					Thread tulinThread = new Thread(new fetchRingtoneSetThread(
							1));
					tulinThread.start();
					// Updated only when a load starts, so a second tap on the same button does
					// nothing until another button is tapped.
					hasTag = selectTag;
				}
				break;
			case R.id.img_tl_ringtone_f:
				if (selectTag != hasTag) {
					Thread tulinThread = new Thread(new fetchRingtoneSetThread(
							3));
					tulinThread.start();
					hasTag = selectTag;
				}
				break;
			case R.id.img_tl_ringtone_h:
				if (selectTag != hasTag) {
					Thread tulinThread = new Thread(new fetchRingtoneSetThread(
							2));
					tulinThread.start();
					hasTag = selectTag;
				}
				break;
			case R.id.img_tl_img_c:
				if (selectTag != hasTag) {
					Thread tulinThread = new Thread(
							new fetchCartoonSetThread(1));
					tulinThread.start();
					hasTag = selectTag;
				}
				break;
			case R.id.img_tl_img_f:
				if (selectTag != hasTag) {
					Thread tulinThread = new Thread(
							new fetchCartoonSetThread(3));
					tulinThread.start();
					hasTag = selectTag;
				}
				break;
			case R.id.img_tl_img_h:
				if (selectTag != hasTag) {
					Thread tulinThread = new Thread(
							new fetchCartoonSetThread(2));
					tulinThread.start();
					hasTag = selectTag;
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Follows page changes: loads data for the page, slides the indicator from its last offset to
	 * the new one, and shows the matching content panel and tab colour.
	 */
	class ViewPagerOnSelectedListener implements OnPageChangeListener {
		int[] px;
		int p1, p2;

		public ViewPagerOnSelectedListener(int[] px) {
			this.px = px;
			if (px.length > 0) {
				// p1 holds where the indicator currently sits; it starts at the first offset.
				p1 = px[0];
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every switch to the image page starts a fresh style 1 fetch; this does not update
			// hasTag.
			if (position == 1) {
				if (cartoonSet != null) {
					Thread t1 = new Thread(new fetchCartoonSetThread(1));
					t1.start();
				}
			} else if (position == 2) {
				// 本地铃声
				getLocalRingtone();
				// 本地图片
				getLocalCartoon();
				isRing = false;
				handler.sendEmptyMessage(5);
			}

			// Guards against positions beyond the offset array; p2 then keeps its previous value.
			if (px.length > position) {
				p2 = px[position];
			}

			// Moving from page 0 to page 2 at a width of 720 animates the indicator from 0 to 480.
			Animation animation = new TranslateAnimation(p1, p2, 0, 0);// 平移动画
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间0.3秒
			animationImg.startAnimation(animation);// 是用ImageView来显示动画的
			searchVPager.setAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.common_animation));
			// Remembered so the next animation starts where this one ended.
			p1 = p2;
			// All three panels are hidden first, so exactly one is visible after the switch.
			llRing.setVisibility(View.GONE);
			llImg.setVisibility(View.GONE);
			llMy.setVisibility(View.GONE);
			switch (position) {
			case 0:
				tab1.setTextColor(getResources()
						.getColor(R.color.search_blue));
				tab2.setTextColor(getResources().getColor(
						R.color.taotao_text));
				tab3.setTextColor(getResources().getColor(
						R.color.taotao_text));
				llRing.setVisibility(View.VISIBLE);
				break;
			case 1:
				tab1.setTextColor(getResources().getColor(
						R.color.taotao_text));
				tab2.setTextColor(getResources().getColor(R.color.search_blue));
				tab3.setTextColor(getResources().getColor(
						R.color.taotao_text));
				llImg.setVisibility(View.VISIBLE);
				break;
			case 2:
				tab1.setTextColor(getResources().getColor(
						R.color.taotao_text));
				tab2.setTextColor(getResources().getColor(
						R.color.taotao_text));
				tab3.setTextColor(getResources().getColor(R.color.search_blue));
				llMy.setVisibility(View.VISIBLE);
				break;

			}

		}
	}

	/**
	 * Created while the fragment is constructed, so messages are handled on that thread's looper;
	 * worker threads use it to get list updates onto that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 1 online ringtones ready, 2 online images ready, 3 fetch failed, 4 rescan
			// local ringtones, 5 rescan local images.
			switch (msg.what) {
			// 常规铃声
			case 1:
				// Builds a new adapter each time from the list the worker just assigned.
				lvLin.setAdapter(new RingtoneListAdapter(ringToneSet, activity));
				lvLin.invalidate();
				break;
			// 常规玄图
			case 2:
				lvTu.setAdapter(new XuanTuListAdapter(cartoonSet, activity));
				lvTu.invalidate();
				break;
			case 3:
				Toast.makeText(activity.getApplicationContext(), "获取数据失败,请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			// 本地铃声
			case 4:
				// Rescanning here replaces rSet, so the list shown and the deletion index source
				// stay the same list.
				lvMyTL.setAdapter(new localTuLinAdapter(getLocalRingtone()));
				break;
			case 5:
				lvMyTL.setAdapter(new localTuLinAdapter(getLocalCartoon()));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Fetches one ringtone style from the server and stores the result in ringToneSet; typeId is
	 * the ringStyleId parameter.
	 */
	class fetchRingtoneSetThread implements Runnable {
		private int typeId;

		public fetchRingtoneSetThread(int styleId) {
			this.typeId = styleId;
		}

		@Override
		public void run() {

			try {
				String url;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The ciphertext parameter is the current time in milliseconds as a decimal
				// string, Base64-encoded by Base64Coder.
				list.add(new BasicNameValuePair("ciphertext", Base64Coder
						.encode(Calendar.getInstance().getTimeInMillis() + "")));
				list.add(new BasicNameValuePair("ringStyleId", typeId + ""));

				url = "http://www.music-host.example/MusicDataInt/ring.action?";

				ActionValue value = DataFetcher.getInstance().invokePost(url,
						list);
				// A null result sends no message, so the list keeps its old contents and no error
				// toast appears.
				if (value.getResult() != null) {
					Type ListType = new TypeToken<List<Ring>>() {
					}.getType();
					// Gson needs the TypeToken to keep the element type; a raw List would come
					// back holding maps, not Ring objects.
					ringToneSet = new Gson().fromJson(value.getResult(),
							ListType);
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// Any exception, including one thrown by invokePost or during parsing, turns into
				// the failure toast on the handler's thread.
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Same flow as the ringtone fetch, using the cartoon action and cartoonStyleId, storing into
	 * cartoonSet and sending message 2.
	 */
	class fetchCartoonSetThread implements Runnable {
		private int typeId;

		public fetchCartoonSetThread(int styleId) {
			this.typeId = styleId;
		}

		@Override
		public void run() {

			try {
				String url;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("ciphertext", Base64Coder
						.encode(Calendar.getInstance().getTimeInMillis() + "")));
				list.add(new BasicNameValuePair("cartoonStyleId", typeId + ""));

				url = "http://www.music-host.example/MusicDataInt/cartoon.action?";

				ActionValue value = DataFetcher.getInstance().invokePost(url,
						list);
				if (value.getResult() != null) {
					Type ListType = new TypeToken<List<Cartoon>>() {
					}.getType();
					cartoonSet = new Gson().fromJson(value.getResult(),
							ListType);
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed, so the list views still scroll and
		// respond to taps.
		return false;
	}
}
