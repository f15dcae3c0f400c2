/*
 * Builds the radio home screen. onCreateView inflates the layout, then sets up in order the title
 * bar, the ad gallery, the player area, a four-tab FragmentTabHost hosting child fragments, and
 * the ParentScrollView that ties them together. The order matters because the layout listener
 * registered during tab setup reads the title, gallery and player views, and the scroll view setup
 * needs the tab host and gallery. Measured heights are cached in static Constant fields and used
 * to size the tab host to the screen minus status bar, title and player; switching tabs scrolls
 * the parent down by the gallery height.
 */
package com.xm.yueyueplayer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.AdveritiseInfo;
import com.xm.yueyueplayer.ui.ParentScrollView;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_jingxuan_gallery;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.ArrayList;

/**
 * @Description 乐·电台首页类
 */
public class Fragment_DianTai extends Fragment {

	private View parent;
	private LayoutInflater mInflater;
	private FragmentTabHost mFragmentTabHost;
	private View tab1, tab2, tab3, tab4;
	private View title;// 标题栏
	private View player;// 播放器
	private ImageView tabImage;
	private Gallery mGallery;
	private ParentScrollView mParentScroll;
	private Handler handler;
	private AppManager mAppManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mInflater = inflater;
		parent = inflater.inflate(R.layout.level_yuedian_main, null);
		// Assumes the application object is an AppManager; any other application class makes this
		// cast throw.
		mAppManager = (AppManager) getActivity().getApplicationContext();
		iniTitle();// 顶部标题
		iniAdvertise();// 中间广告轮播图
		iniPlayer();// 中间播放器
		initabhost();// 中间选项卡
		iniScrollview();
		return parent;
	}

	// 播放器
	private void iniPlayer() {
		player = parent.findViewById(R.id.player);
		// The created object is not kept in a field.
		new play(getActivity(), parent);
	}

	// 选项卡
	private void initabhost() {
		mFragmentTabHost = (FragmentTabHost) parent
				.findViewById(android.R.id.tabhost);
		// The last argument is the id of the container in which the tab fragments are placed.
		mFragmentTabHost.setup(getActivity(), getChildFragmentManager(),
				110);
		// Registered before layout runs; the listener fills the cached heights once the views are
		// measured.
		iniHeight();// 计算高度，关键
		tab1 = iniTabView("tag1", R.drawable.selector_yuediantai_yuebang);
		tab2 = iniTabView("tag2", R.drawable.selector_yuediantai_dongtai);
		tab3 = iniTabView("tag3", R.drawable.selector_yuediantai_zhoubian);
		tab4 = iniTabView("tag4", R.drawable.selector_yuediantai_yonghubang);
		mFragmentTabHost.addTab(
				mFragmentTabHost.newTabSpec("tag1").setIndicator(tab1),
				Fragment_DianTai_recommond.class, null);
		mFragmentTabHost.addTab(
				mFragmentTabHost.newTabSpec("tag2").setIndicator(tab2),
				Fragment_DianTai_dynamic.class, null);
		mFragmentTabHost.addTab(
				mFragmentTabHost.newTabSpec("tag3").setIndicator(tab3),
				Fragment_DianTai_nearBy.class, null);
		mFragmentTabHost.addTab(
				mFragmentTabHost.newTabSpec("tag4").setIndicator(tab4),
				Fragment_DianTai_userList.class, null);

		// The cached heights may still be 0 here, leaving only the status bar subtracted; e.g. a
		// 1280 px display with a 50 px status bar gives 1230 px until the layout listener resizes
		// it.
		int height = Constant.statusBarHeight + Constant.height002_actionbar
				+ Constant.height002_player;
		Log.e("mFragmentTabHost减去高度:/乐电台///", "tahhost////" + height);
		mFragmentTabHost
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Constant.defaultDisplay
								.getHeight() - height));
		mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				mParentScroll.smoothScrollTo(0, Constant.height002_gallery);

			}
		});
	}

	private void iniHeight() {
		// 手动计算scrollview内部使用的listview的高度处理方式
		// 在布局加载完成后，获取各部分高度值，并重新设置选项卡的高度

		ViewTreeObserver viewTreeObserver = parent.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener stays registered and fires on every layout pass, but only
						// re-measures while any cached height is 0; since the values live in
						// Constant they carry over to later instances, which then skip this block.
						if (Constant.height002_gallery == 0
								|| Constant.height002_actionbar == 0
								|| Constant.height002_tabwidget == 0
								|| Constant.height002_player == 0) {
							Constant.height002_actionbar = title.getHeight();
							Constant.height002_gallery = mGallery.getHeight();
							Constant.height002_tabwidget = mFragmentTabHost
									.getTabWidget().getHeight();
							Constant.height002_player = player.getHeight();
							// With a 1280 px display, 50 px status bar, 96 px title and 120 px
							// player, the tab host gets 1280 - 50 - 96 - 120 = 1014 px.
							mFragmentTabHost
									.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											Constant.defaultDisplay.getHeight()
													- Constant.statusBarHeight
													- Constant.height002_actionbar
													- Constant.height002_player));
							mFragmentTabHost
									.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
										@Override
										public void onTabChanged(String tabId) {
											mParentScroll.smoothScrollTo(0,
													Constant.height002_gallery);

										}
									});
						}
					}
				});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void iniScrollview() {
		mParentScroll = (ParentScrollView) parent
				.findViewById(R.id.scroll_view);

		mParentScroll.setMenuView(mFragmentTabHost);
		mParentScroll.setAdView(mGallery);
		mParentScroll.setTitileView(title);
		// Fragment_DianTai_dynamic reads this static in its own view setup, so it must be set
		// before the tab fragments build their views.
		Constant.mParentScroll = mParentScroll;

		// Posted so the scroll runs after the view is attached and laid out, starting the screen
		// at the top.
		mParentScroll.post(new Runnable() {
			@Override
			public void run() {
				mParentScroll.smoothScrollTo(0, 0);
			}
		});

	}

	private void iniTitle() {
		title = parent.findViewById(R.id.title);
		Draw2roundUtils.iniTitle(getActivity(), title, "乐·电台",
				R.drawable.search, null);
	}

	private void iniAdvertise() {
		mGallery = (Gallery) parent.findViewById(R.id.gallery1);
		// The same list instance goes to both the adapter and iniGallery, so changes made to it
		// through either are seen by both.
		ArrayList<AdveritiseInfo> post_gallery = new ArrayList<AdveritiseInfo>();
		Adapter_jingxuan_gallery adapter_gallery = new Adapter_jingxuan_gallery(
				getActivity(), post_gallery);
		Draw2roundUtils.iniGallery(mAppManager, mGallery, adapter_gallery,
				post_gallery);
	}

	private View iniTabView(String tag, int imageId) {
		View view001;
		view001 = mInflater.inflate(R.layout.tabview_gedan, null);
		// Overwritten on each call, so tabImage ends up pointing at the last tab's image.
		tabImage = (ImageView) view001.findViewById(R.id.tv_tabtitle);
		tabImage.setImageResource(imageId);
		return view001;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
