/*
 * Shows one singer's page, built from a Singer extra. A header frame shows the singer's head
 * image, loaded asynchronously. The title bar has a store button that opens an add-to-song-list
 * dialog for logged-in users. Below sits a tab host with a songs tab and an albums tab, each a
 * child activity that receives the same Singer. Layout heights are only known after the first
 * window focus, so the tab host is built there, and the measured heights are stored in static
 * Constant fields. The scroll view and root layout are also shared through Constant, where the
 * child activities read them to size and attach their lists.
 */
package com.xm.yueyuexmplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.HashMap;

public class SingerActivity extends CommonTabActivity {
	/**
	 * Set true after the first focus change, so the tab host and its tabs are built only once;
	 * without it every focus gain would add the tabs again.
	 */
	boolean initialized = false;
	private HashMap<Integer, Bitmap> hashMap;
	private ScrollView mScrollView;
	private Context mContext;
	private Singer mSinger;
	private FrameLayout mFrameLayout;
	/**
	 * Measured header height in pixels. Changing tabs scrolls down by this amount so the tab strip
	 * reaches the top of the view.
	 */
	private int height_frame;
	private int height_title;
	private LinearLayout parent;
	private AppManager mAppManager;

	private View title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on create and set again in onPause, so readers of Constant see this screen as
		// active while it runs.
		Constant.isActivityPause = false;
		parent = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_singer, null);
		setContentView(parent);

		// iniSingerInfo dereferences this without a null check, so the extra must be present.
		// initop tolerates null.
		mSinger = (Singer) getIntent().getSerializableExtra(
				Constant.PERSONAL_DYNAMIC_INFO);

		mContext = this;
		Constant.parent = parent;
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Posted so it runs after the first layout pass, which opens the page scrolled to its top.
		mScrollView.post(new Runnable() {

			@Override
			public void run() {

				mScrollView.smoothScrollTo(0, 0);

			}
		});

		Constant.mScrollView = mScrollView;
		// Works only when the application class is AppManager; otherwise the cast throws
		// ClassCastException.
		mAppManager = (AppManager) getApplicationContext();

		initop();

		iniSingerInfo();

	}

	private void initop() {
		UserInfo loginUserInfo = mAppManager.getLoginUserInfo();
		final Singer mOgimalInfo = mSinger;
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logged in means the info exists and its id is non-zero; otherwise a short toast
				// asks the user to log in. The login info is read once, when the title is built.
				if (loginUserInfo != null && loginUserInfo.getYueyueId() != 0) {
					Dialog_add2MySongList dialog00 = new Dialog_add2MySongList(
							mContext, 0, mSinger);
					dialog00.setTitle("添加到:");
					dialog00.show();
				} else {
					Toast.makeText(mContext, "请先登录!!!", Toast.LENGTH_SHORT).show();
				}
			}

		};
		// The title bar, with a store icon wired to the listener, is drawn only when a singer was
		// passed in.
		if (mOgimalInfo != null)
			Draw2roundUtils.iniTitle(mContext, this.parent,
					mOgimalInfo.getSingerName(), R.drawable.store, listener);

		title = findViewById(R.id.title);
	}

	/**
	 * The parameter is the status bar height plus the title height. It is subtracted from the
	 * display height so the tab host fills the rest of the screen; for example 1280 − (50 + 96) =
	 * 1134px.
	 */
	private void iniTabHost(int statusBarHeight_and_actionbarHeight) {

		TabHost mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		int tvTop = mTabHost.getTop();

		Draw2roundUtils.getDefaultDisplay(this);

		// setup() must run before any tab is added.
		mTabHost.setup();

		final TabHost.TabSpec spec1 = mTabHost
				.newTabSpec("tab1")
				.setIndicator(
						iniTabView("tab1",
								R.drawable.selector_singer_songs));

		Intent intent1 = new Intent(this, Singer_songActivity.class);
		intent1.putExtra(Constant.PERSONAL_DYNAMIC_INFO, this.mSinger);

		// Each tab hosts an activity through an Intent that carries the same Singer, so each tab
		// loads its own data.
		spec1.setContent(intent1);
		mTabHost.addTab(spec1);
		Intent intent2 = new Intent(this, Singer_specialActivity.class);
		intent2.putExtra(Constant.PERSONAL_DYNAMIC_INFO, this.mSinger);

		// The tab strip height is read once the first tab is in place and stored in
		// Constant.height_tabwidget.
		int height_tabwidget = mTabHost.getTabWidget().getHeight();
		
		

		Constant.height_tabwidget = height_tabwidget;
		

		final TabHost.TabSpec spec2 = mTabHost
				.newTabSpec("tab2")
				.setIndicator(
						iniTabView("tab2",
								R.drawable.selector_singer_ablum));
		spec2.setContent(intent2);

		mTabHost.addTab(spec2);
		mTabHost.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,

		Draw2roundUtils.getDefaultDisplay(this).getHeight() - statusBarHeight_and_actionbarHeight));
		mTabHost.getTabWidget();
		// Switching tabs scrolls past the header image by its measured height, which brings the
		// tab strip to the top.
		mTabHost.setOnTabChangedListener(
				new OnTabChangeListener() {

					@Override
					public void onTabChanged(String arg0) {
						mScrollView.smoothScrollTo(0, height_frame);

					}
				});
	}

	/**
	 * The indicator shows only an image; the selector drawable supplies the image for each state.
	 */
	private View iniTabView(String tag, int resid) {
		View view = getLayoutInflater().inflate(R.layout.tabview_gedan, null);
		ImageView tv = (ImageView) view.findViewById(R.id.tv_tabtitle);
		tv.setImageResource(resid);
		return view;
	}

	private void iniSingerInfo() {
		mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		// The header takes a fifth of the display height, for example 1280px gives 256px.
		// Constant.defaultDisplay must already be set when this runs.
		mFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Constant.defaultDisplay.getHeight() / 5));
		final ImageView image_singer = (ImageView) findViewById(R.id.image_singer);

		// Each single backslash in the stored path becomes a forward slash, for example a\b.jpg
		// becomes a/b.jpg.
		String URL = mSinger.getSingerHead().replaceAll("\\\\", "/")
				.replace("\\", "/");
		Log.e("歌手信息:::/", mSinger.toString());
		Log.e("歌手信息头像:::/", URL);
		// 相对路径时补上图片服务器的前缀
		if (!URL.contains("http") || !URL.contains("http")) {
			// For example, singer/1.jpg becomes the Resources prefix followed by singer/1.jpg.
			URL = "http://music.example/Resources/" + URL;
			Log.e("歌手信息头像加个头加个头:::/", URL);
		}

		AsyncImageLoader002 asyncImageLoader002 = new AsyncImageLoader002();
		// When the bitmap comes back null, the ImageView is left unchanged.
		asyncImageLoader002.loadBitmap(URL,
				new AsyncImageLoader002.ImageCallback002() {

					@Override
					public void imageLoaded002(Bitmap mBitmap, String requestUrl) {
						if (mBitmap != null) {
							image_singer.setImageBitmap(mBitmap);
						} 
					}
				});

		
	}

	private void inibitmaps() {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inInputShareable = true;
		opts.inPurgeable = true;

		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.userinfo_bg, opts);
		hashMap = new HashMap<Integer, Bitmap>();
		for (int i = 0; i < 1; i++) {

			hashMap.put(i, b);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.isActivityPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Draw2roundUtils.startAnimation(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/**
		 * 设置tabHost的高
		 */
		if (!initialized) {
			height_frame = mFrameLayout.getHeight();// 歌手头像高
			height_title = title.getHeight();
			Constant.height_frame = height_frame;
			Constant.height_actionbar = height_title;
			Constant.height_pinglun = 0;
			int statusBarHeight = Draw2roundUtils.getStatusBarHeight(this);
			iniTabHost(height_title + statusBarHeight);
			// Posted again so the page returns to the top once the new tab host has been laid out.
			mScrollView.post(new Runnable() {

				@Override
				public void run() {

					mScrollView.smoothScrollTo(0, 0);

				}
			});
		}

		initialized = true;
	}
}
