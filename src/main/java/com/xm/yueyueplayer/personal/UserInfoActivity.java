/*
 * Shows a user's profile page: a list of that user's activity entries under a header holding a
 * background image, a two-tab pager, a return button, a settings button and a message-center link.
 * onCreate reads the UserInfo passed in the intent, fills in missing fields, resets the shared
 * paging state in ListViewConstant, then builds the list and header. On the signed-in user's own
 * page it also fetches a chat password and asks the XMPP service to connect. More entries are
 * fetched as the user scrolls to the end of the list, a broadcast receiver raises an entry's
 * comment count when a comment succeeds, and the image popup swaps, stores, broadcasts and uploads
 * a new avatar or background.
 */
package com.xm.yueyueplayer.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.xm.xmpp.aidl.IConnectionListenter;
import com.xm.xmpp.aidl.IOfflineMessageListener;
import com.xm.xmpp.aidl.IXmppConnection;
import com.xm.xmpp.entity.Message;
import com.xm.xmpp.service.XmppFacade;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MsgCenterActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.AsyncFatcherLocation;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.CommonActivity002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.LoginUserInfo;
import com.xml.yueyueplayer.personal.info.NumberInfo;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_personal_dynamic;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetPersonalDynamicInfo;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_personal_dynamic;
import com.xml.yueyueplayer.personal.utils.OnPageChangeListener_viewpager;
import com.xml.yueyueplayer.personal.utils.UploadImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoActivity extends CommonActivity002 implements TabHost.TabContentFactory, View.OnClickListener {
	private AppManager appManager;
	protected static final String TAG = "UserInfoActivity";
	private Context mContext;
	/**
	 * Id of the activity entry named in the latest comment-success broadcast; 0 when that
	 * broadcast carried no id.
	 */
	private int dynamicId;
	/**
	 * Time in milliseconds of the last comment-count bump; a matching broadcast within 4000 ms of
	 * it changes nothing.
	 */
	private long time;
	private View parent;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private UserInfo mUserInfo;
	private BaseAdapter mBaseAdapter;
	private ListView mListView;
	private FragmentPagerAdapter fragmentPagerAdapter;
	private ArrayList<NumberInfo> mArrayList2;
	private PingLunSuccess pingLunSuccess;
	private View mFloatView;
	private WindowManager mWindowManager;
	private ImageView image_bg;
	private View header;
	/**
	 * The same list object is handed to the adapter, the item click listener and every fetch task,
	 * so entries must be added to it in place, never replaced.
	 */
	ArrayList<PersonalDynamicInfo> mArrayList = new ArrayList<PersonalDynamicInfo>();
	/**
	 * Never assigned in this class; the new avatar is drawn into it only when something else has
	 * set it.
	 */
	public static ImageView mImageView;
	private XmppFacade xmppFacade;
	private boolean isXmppLoginTag;
	private boolean isXmppLoginingTag;
	private String fromJid;
	private IXmppConnection iXmppConnection;
	/**
	 * Stays empty until GetPasswordTask stores the server's reply; LoginAsyncTask skips login
	 * while it is empty.
	 */
	private String password;
	private OfflineMessageListener offlineMessageListener = new OfflineMessageListener();
	private ConnectionAdapter connectionAdapter = new ConnectionAdapter();
	boolean isLogin = false;
	/**
	 * Set once XMPP start-up begins, so onDestroy unbinds the service only when this screen
	 * started it.
	 */
	private boolean isBind;
	public UserInfoActivity() {
		this.password = "";
		this.isBind = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Cleared before anything else runs; onPause sets it back to true.
		Constant.isActivityPause = false;
		super.onCreate(savedInstanceState);
		parent = this.getLayoutInflater().inflate(R.layout.activity_user_info,
				null);
		setContentView(parent);
		mContext = this;
		appManager = (AppManager) mContext.getApplicationContext();
		Intent intent = getIntent();
		mUserInfo = (UserInfo) intent.getSerializableExtra(Constant.USER);
		// Must run before the header and list are built, because both read the id, name and image
		// URLs it may fill in.
		iniUserInfo();
		// 如果登录了个人信息，初始化一些数据
		if (mUserInfo instanceof LoginUserInfo) {
			boolean firstTime = ((LoginUserInfo) mUserInfo).isFirstTime();
			Map<String, String> map = appManager.getLocationFromSP(appManager);
			String local = map.get("location");
			// A location is fetched only when none is stored yet.
			if (local.equals("")) {
				AsyncFatcherLocation fatcherLocation = new AsyncFatcherLocation(
						mContext, mUserInfo);
				fatcherLocation.execute();
			}

		}
		// Has to precede iniListView, because the first fetch and the scroll listener both read
		// the paging state it resets.
		ini();
		iniListView();

		startXmppService();

	}

	/**
	 * 开启Xmpp服务
	 */
	private void startXmppService() {
		// Both flags live in AppManager, so a login already done or running, even one started by
		// another screen, stops a second connection from starting here.
		isXmppLoginTag = appManager.getXmppHasLoginTag();
		isXmppLoginingTag = appManager.getXmppLoginingTag();
		Log.d("UserInfoActivity", "Xmpp 登录标记--" + isXmppLoginTag + "--"
				+ isXmppLoginingTag);
		// Only my own page signs in to chat, as me
		if (!isXmppLoginingTag && !isXmppLoginTag && mUserInfo instanceof LoginUserInfo) {

			// The chat id is the numeric user id as text, e.g. id 1024 gives "1024".
			fromJid = new StringBuilder(String.valueOf(mUserInfo.getYueyueId()))
					.toString();
			Log.d("UserInfoActivity", fromJid);
			xmppFacade = XmppFacade.getIntance(mContext);
			AsyncTask<String, Integer, Boolean> pswdAsyncTask = new GetPasswordTask();
			String mURL = "";
			// The URL argument is ignored; doInBackground builds its own request.
			pswdAsyncTask.execute(mURL);
			isBind = true;

		}
	}

	private void iniUserInfo() {
		if (mUserInfo instanceof YueYueUserInfo) {

			// A zero id means the generic fields were never copied from the YueYue-specific
			// getters; they are copied once here, so a later call leaves them alone.
			if (mUserInfo.getYueyueId() == 0) {
				YueYueUserInfo mYueYueUserInfo = (YueYueUserInfo) mUserInfo;
				mUserInfo.setYueyueId(mYueYueUserInfo.getId());
				mUserInfo.setUserUrl(mYueYueUserInfo.getHeadImage());
				mUserInfo.setUserSign(mYueYueUserInfo.getSign());
				mUserInfo.setUserSex(mYueYueUserInfo.getSex());
			mUserInfo.setUserName(mYueYueUserInfo.getNickname());

			}
		}

	}

	private void ini() {
		// Starting paging state: loadFinish true lets the first scroll request run, and totalPage
		// 2 holds until the first-load check in onScroll replaces it.
		ListViewConstant.loadFinish = true;
		ListViewConstant.request_whichPage = 1;
		ListViewConstant.totalPage = 2;
		ListViewConstant.isFirstLoad = true;

	}

	/**
	 * 显示弹窗
	 */
	public  void showPopupWindow(final String who) {
		// Stays null for any other value of who.
		String title = null;
		if ("用户头像".equals(who)) {
			title = "更改用户头像";

		} else if ("用户背景".equals(who)) {

			title = "更改用户背景";
		}
		// handleResult is called with the picked bitmap and its file path; the choice of avatar or
		// background is made again here from who.
		IPopupWindow iPopupWindow = new IPopupWindow(parent, title){
			@Override
			public void handleResult(Bitmap mBitmap, String picPath) {
				super.handleResult(mBitmap, picPath);
				if ("用户头像".equals(who)) {

					// A radius of 360 turns the avatar into a circle before it is shown, stored
					// and broadcast.
					Bitmap roundCorner = Draw2roundUtils.toRoundCorner(mBitmap, 360);//转换成圆角的bitmap

					if (mImageView != null) {
						mImageView.setImageBitmap(roundCorner);

					}
					// 保存用户头像
					appManager.setLoginUserIcon(roundCorner);
					// 广播发送头像被修改的消息 ---刷新头像
					sendBroadcast(new Intent("editUserIconSuccess"));

				} else if ("用户背景".equals(who)) {

					image_bg.setImageBitmap(mBitmap);
					// 保存用户背景
					appManager.setLoginUserBgIcon(mBitmap);
					// 广播发送背景被修改的消息 ---刷新
					sendBroadcast(new Intent("editUserBgSuccess"));
				}

				// 开启异步任务上传图片

				UploadImage uploadImage = new UploadImage(mContext,
						mBaseAdapter);
				uploadImage.setUserInfo(getUserInfo());
				uploadImage.setImageUrl(picPath);
				uploadImage.setImageBitmap(mBitmap);
				// The server receives "head" for an avatar and "title" for anything else, such as
				// a background.
				uploadImage.setImageType("用户头像".equals(who) ? "head" : "title");
				uploadImage.excute();
			}
		};
		// The popup is handed to the base activity, which owns showing it and passing the result
		// back.
		setIPopupWindow(iPopupWindow);
	}

	/**
	 * 初始化ListView
	 */
	private void iniListView() {
		mListView = (ListView) findViewById(R.id.listView_personal_dynamic);
		header = this.getLayoutInflater().inflate(R.layout.headerview_userinfo,
				null);
		iniHeader(header);
		// The header is added before any adapter is set, which older ListView versions require.
		mListView.addHeaderView(header);
		mBaseAdapter = new Adapter_personal_dynamic(this, mArrayList);
		OnItemClickListener_personal_dynamic listener = new OnItemClickListener_personal_dynamic(
				this, mArrayList);

		// A loading placeholder adapter fills the list until real entries arrive and the fetch or
		// the cache swaps in mBaseAdapter.
		mListView.setAdapter(new Adapter_dataDownloading(this)); // 正在为您检索
		if (mUserInfo instanceof LoginUserInfo) {
			// On the user's own page a non-empty list cached in AppManager is shown at once with
			// no network request; otherwise page 1 is fetched under a keep key.
			ArrayList<PersonalDynamicInfo> personalDynamic_arrayList = getAppManager()
					.getPersonalDynamic_arrayList();
			if (personalDynamic_arrayList != null
					&& personalDynamic_arrayList.size() > 0) {
				mArrayList.addAll(personalDynamic_arrayList);
				mListView.setAdapter(mBaseAdapter);
				mListView.setOnItemClickListener(listener);
			} else {

				GetPersonalDynamicInfo getPersonalDynamicInfo = new GetPersonalDynamicInfo(
						getAppManager(), mListView, mArrayList, mBaseAdapter);
				getPersonalDynamicInfo.setKeepkey("个人动态");
				getPersonalDynamicInfo.setRequestPage(1);
				getPersonalDynamicInfo.setUserInfo(mUserInfo);
				getPersonalDynamicInfo.setOnItemClickListener(listener);
				getPersonalDynamicInfo.execute("http://www.player.example/MusicDataInt/social/dynamic.action?");
			}
		} else {

			GetPersonalDynamicInfo getPersonalDynamicInfo = new GetPersonalDynamicInfo(
					getAppManager(), mListView, mArrayList, mBaseAdapter);
			getPersonalDynamicInfo.setRequestPage(1);
			getPersonalDynamicInfo.setUserInfo(mUserInfo);
			getPersonalDynamicInfo.setOnItemClickListener(listener);
			getPersonalDynamicInfo.execute("http://www.player.example/MusicDataInt/social/dynamic.action?");

		}
		// Infinite scroll: when the last row is visible and no load is running, the next page is
		// worked out from the row count and requested with a footer as loading indicator.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastVisiblePosition = mListView.getLastVisiblePosition();
				// Needs more than two rows (header plus at least two entries) and the last row on
				// screen.
				if (totalItemCount > 2 && lastVisiblePosition + 1 == totalItemCount) {
					if (ListViewConstant.loadFinish) {
						// Ceiling division over the entries without the header; with a per-page
						// count of 10, 25 rows give residue 24, page 3, and page 4 is requested
						// next.
						int residue = totalItemCount - 1;// 去掉头部后的条目数
						int page = residue % ListViewConstant.number_perPage == 0 ? residue
								/ ListViewConstant.number_perPage
								: residue / ListViewConstant.number_perPage + 1;
						ListViewConstant.request_whichPage = page + 1;
						// The first time the list holds exactly 21 rows, totalPage becomes the
						// page about to be requested and the check is switched off for later
						// scrolls.
						if (ListViewConstant.isFirstLoad && totalItemCount == 21) {
							ListViewConstant.totalPage = ListViewConstant.request_whichPage;
							ListViewConstant.isFirstLoad = false;
						}
							if (ListViewConstant.request_whichPage <= ListViewConstant.totalPage) {
								if (ListViewConstant.loadFinish) {
									// Cleared before the request starts, so the many onScroll
									// calls that arrive while it runs cannot start duplicate
									// requests.
									ListViewConstant.loadFinish = false;
									mListView
											.addFooterView(ListViewConstant.footer);
									GetPersonalDynamicInfo personalDynamicInfo = new GetPersonalDynamicInfo(
											getAppManager(), mListView,
											mArrayList, mBaseAdapter);
									personalDynamicInfo
											.setFooterView(ListViewConstant.footer);
									personalDynamicInfo
											.setRequestPage(ListViewConstant.request_whichPage);
									personalDynamicInfo.setUserInfo(mUserInfo);
									personalDynamicInfo
											.execute("http://www.player.example/MusicDataInt/social/dynamic.action?");
								}

							}

					}
				}
			}
		});

	}

	/**
	 * 隐藏悬浮窗
	 */
	protected void hidenFloatView() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示悬浮窗
	 */
	protected void showFloatView() {
		// The float view is inflated and added to the window manager only on first show; later
		// calls just make it visible again.
		if (mFloatView != null) {
			mFloatView.setVisibility(View.VISIBLE);
		} else {
			mFloatView = this.getLayoutInflater().inflate(
					R.layout.floatview_personal_dynamic, null);
			iniFloatView(mFloatView);
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// A full-width system window pinned top-left; not focusable and not touch-modal, so
			// touches outside it still reach the activity below.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.RGBA_8888);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			mWindowManager.addView(mFloatView, params);
		}
	}

	private void iniFloatView(View floatView) {
		floatView.findViewById(R.id.image_return).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	// 初始化头部

	private void iniHeader(View header) {
		iniReturn_Setting_add(header);
		iniViewPager(header);
		// 消息中心
		initMsgCenter(header);
		// 背景
		inibackgroud(header);
	}

	private void inibackgroud(View header) {
		image_bg = (ImageView) header.findViewById(R.id.image_bg);
		String userBgUrl = mUserInfo.getUserBgUrl();
		Bitmap loginUserBgIcon = getAppManager().getLoginUserBgIcon();
		// The own page prefers the background cached in AppManager; otherwise the URL is loaded,
		// and the loaded bitmap is cached only for the own page.
		if (mUserInfo instanceof LoginUserInfo && loginUserBgIcon != null) {
			image_bg.setImageBitmap(loginUserBgIcon);
		} else if (!TextUtils.isEmpty(userBgUrl)) {
			new AsyncImageLoader002().loadBitmap(userBgUrl,
					new AsyncImageLoader002.ImageCallback002() {

						@Override
						public void imageLoaded002(Bitmap mBitmap,
								String imageUrl) {
							if (mBitmap != null) {
								image_bg.setImageBitmap(mBitmap);
								if (mUserInfo instanceof LoginUserInfo) {
									getAppManager().setLoginUserBgIcon(mBitmap);
								}
							}

						}
					});

		}
	}

	private void initMsgCenter(View header) {
		LinearLayout go2MsgCener = (LinearLayout) header
				.findViewById(R.id.llyt_userInfo_msg_center);
		//如果是登录用户，显示消息中心
		if(mUserInfo instanceof LoginUserInfo){
			go2MsgCener.setVisibility(View.VISIBLE);
		}else{
			go2MsgCener.setVisibility(View.GONE);
		}
		go2MsgCener.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(UserInfoActivity.this,
						MsgCenterActivity.class);
				startActivity(intent);

			}
		});

	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public AppManager getAppManager() {
		// Returns the same object that onCreate stored in appManager.
		return (AppManager) getApplicationContext();
	}

	/**
	 * 
	* 作用： 初始化返回和设置按钮
	 */
	private void iniReturn_Setting_add(View header) {

		FrameLayout image_return = (FrameLayout) header
				.findViewById(R.id.frame_return);
		image_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FrameLayout image_setting = (FrameLayout) header
				.findViewById(R.id.frame_setting);
		// Only the signed-in user gets a settings button; for UnLoginUserInfo it is hidden, and
		// for any other type the layout's own visibility stays.
		if (mUserInfo instanceof LoginUserInfo) {
			image_setting.setVisibility(View.VISIBLE);
			image_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoActivity.this,
							UserSetting_userinfoActivity.class);
					intent.putExtra(Constant.USER, mUserInfo);
					startActivity(intent);
				}
			});
		} else if (mUserInfo instanceof UnLoginUserInfo) {
			image_setting.setVisibility(View.GONE);
		}

	}

	/**
	 * 作用： 初始化ViewPager
	 */
	private void iniViewPager(View header) {

		mTabHost = (TabHost) header.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		TabWidget mTabWidget = (TabWidget) header.findViewById(android.R.id.tabs);
		// Two tabs act as page-indicator dots, each sized 22 by 11 pixels, and their content is
		// the empty view from createTabContent.
		for (int i = 0; i < 2; i++) {
			View view = this.getLayoutInflater().inflate(
					R.layout.indictor_personal, null);

			// Every tab shares the tag "tab"; tabs are told apart by index, not tag.
			mTabHost.addTab(mTabHost.newTabSpec("tab").setIndicator(view)
					.setContent(this));
			View rl = mTabWidget
					.getChildAt(i);
			if (rl == null) continue; // a host whose TabHost keeps its tabs off the widget
			rl.getLayoutParams().width = 22;
			rl.getLayoutParams().height = 11;
		}

		mViewPager = (ViewPager) header.findViewById(R.id.viewpager);

		fragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// A count of Integer.MAX_VALUE lets the pager be swiped on and on; even positions
				// get the first fragment and odd positions the second.
				return Integer.MAX_VALUE;
			}

			@Override
			public Fragment getItem(int position) {
				System.out.println("更新viewpagergetItem");

				if (position % 2 == 0) {
					return new UserInfo001_personal_fragment();
				}
				if (position % 2 == 1) {
					return new UserInfo002_personal_fragment();
				}
				return null;
			}
		};
		mViewPager.setAdapter(fragmentPagerAdapter);
		// The listener is given the TabHost so the indicator dot follows the visible page.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener_viewpager(
				mTabHost));
	}

	public ViewPager getViewPager() {
		return mViewPager;

	}

	@Override
	public View createTabContent(String tag) {
		// Tab content is an empty zero-size view, because the tabs only serve as indicators and
		// the pager shows the pages.
		View view = new View(this);
		view.setMinimumHeight(0);
		view.setMinimumWidth(0);
		return view;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The float view was added to the window manager directly, so it has to be removed here or
		// it would stay on screen after the activity is gone.
		if (mFloatView != null) {
			mWindowManager.removeView(mFloatView);
		}
		if(xmppFacade!=null&&isBind){
			xmppFacade.unBindConnectService(this);
		}
		// The receiver is registered once in onStart, guarded by the null check, and unregistered
		// here.
		if (pingLunSuccess != null) {
			unregisterReceiver(pingLunSuccess);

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
		// Redraws the list on return, so entry changes made while paused, such as comment counts,
		// are shown.
		if (mBaseAdapter != null) {
			mBaseAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onStart() {
		boolean isLoginUser = mUserInfo instanceof LoginUserInfo;
		super.onStart();
		if (pingLunSuccess == null) {
			pingLunSuccess = new PingLunSuccess();
			registerReceiver(pingLunSuccess, new IntentFilter("pinLunSuccess"));
		}
		
	}

	/**
	 * Stores the list and makes the pager adapter refresh; getlist returns whatever was stored
	 * last, or null before any call.
	 */
	public void setlist(ArrayList<NumberInfo> arrayList2) {
		mArrayList2 = arrayList2;
		fragmentPagerAdapter.notifyDataSetChanged();

	}

	public ArrayList<NumberInfo> getlist() {
		return mArrayList2;

	}

	/**
	 * Raises the comment count of the entry named in a "pinLunSuccess" broadcast.
	 */
	class PingLunSuccess extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("pinLunSuccess".equals(action)) {
				// Falls back to 0 when the broadcast has no id.
				dynamicId = intent.getIntExtra("dynamicId", 0);
				System.out.println("评论成功的id://" + dynamicId);
				for (int i = 0; i < mArrayList.size(); i++) {
					PersonalDynamicInfo personalDynamicInfo = mArrayList.get(i);
					int id = personalDynamicInfo.getDynamicId();
					System.out.println("动态id::///" + id);
					if (dynamicId == id) {
						// Bumps at most once per 4 seconds: after a bump at 10000 ms, a broadcast
						// at 12000 ms fails 14000 <= 12000 and changes nothing. The return stops
						// after the first matching entry.
						if (time + 4000 <= System.currentTimeMillis()) {
							int comment = personalDynamicInfo.getComment();
							comment++;
							personalDynamicInfo.setComment(comment);
							mBaseAdapter.notifyDataSetChanged();
							System.out.println("适配器更新、、、///" + dynamicId);
							time = System.currentTimeMillis();
							return;
						}
					}

				}

			}

		}

	}
	/**
	 * Fetches the chat password for the signed-in user by POST, then asks the XMPP service to
	 * connect with it on the main thread.
	 */
	class GetPasswordTask extends AsyncTask<String, Integer, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			// 获取openfire登录密码
			String mURL = "http://www.player.example/MusicDataInt/social/openFirePswd.action?";
			boolean result = false;
			// 2、把需要的参数，封装到list里面
			List<NameValuePair> myParams = new ArrayList<NameValuePair>();
			// The ciphertext parameter is the Base64 form of the current time in milliseconds as
			// decimal text.
			String time = "" + Calendar.getInstance().getTimeInMillis();
			myParams.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(time)));
			myParams.add(new BasicNameValuePair("userid", "" + mUserInfo.getYueyueId()));
			// No request is sent for a zero id; the task then returns false and no connection is
			// tried.
			if(mUserInfo != null && mUserInfo.getYueyueId() != 0){
				// 3、执行POST请求
				ActionValue actionValue = DataFetcher.getInstance().invokePost(
						mURL, myParams);

				// 4、拿到返回的数据，进行解析
				if (actionValue != null && actionValue.getResultCode() == 200) {
					// The reply body is taken as the password only with result code 200.
					password = actionValue.getResult();
					result = true;
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				try {
					iXmppConnection = xmppFacade.getConnectManager();
					
					if (iXmppConnection != null) {
						// The logging-in flag is set in AppManager before connectAsy, so a later
						// startXmppService on any screen will not start a second login.
						appManager.setXmppLoginingTag(true);
						iXmppConnection.connectAsy(fromJid,password);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Connection callbacks from the XMPP service; only onConnect does anything, and that is a log
	 * line.
	 */
	class ConnectionAdapter extends IConnectionListenter.Stub {

		@Override
		public void reconnectionFail(String errorMsg) throws RemoteException {

		}

		@Override
		public void reconnectFail() throws RemoteException {

		}

		@Override
		public void onConnect() throws RemoteException {
			Log.d("UserInfoActivity", "is onConnect listener");
		
			}

		@Override
		public void reconnectSuccessful() throws RemoteException {

		}

		@Override
		public void connectionClosedOnError() throws RemoteException {

		}

		@Override
		public void connectionClose() throws RemoteException {

		}

		@Override
		public void reconnectingIn(int seconds) throws RemoteException {

		}

	}

	/**
	 * Registers the listeners, connects, then logs in with fromJid and the fetched password. The
	 * result starts true and turns false only on a RemoteException, and a true result sets
	 * isLogin.
	 */
	class LoginAsyncTask extends AsyncTask<IXmppConnection, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(IXmppConnection... params) {
			boolean result = true;
			IXmppConnection facade = params[0];
			try {
				// The listeners are registered before connect, so callbacks raised during this
				// connection reach them.
				facade.addConnectListener(connectionAdapter);
				facade.addOfflineMessageListener(offlineMessageListener);
				boolean isSucceed = facade.connect();
				if (isSucceed && !password.equals("")) {
					Log.i(TAG, "--"+fromJid+"--");
					boolean _isLogin = facade.login(fromJid,
							password);
					Log.d(TAG, "--" + isLogin + "--");
					if (_isLogin) {
						result = true;
					}
				}

			} catch (RemoteException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result)
				isLogin = true;
		}
	}

	class OfflineMessageListener extends IOfflineMessageListener.Stub {
		@Override
		public void broadCaseMessage(Map offlineMsg) throws RemoteException {

			Log.d(TAG, "is broadCaseMessage Call back");
			// Each key maps to a list of messages; one broadcast is sent per key, carrying that
			// key's whole list as its extra.
			Map<String, ArrayList<Message>> offMsgs = offlineMsg;
			Set<String> keys = offMsgs.keySet();
			Iterator<String> offIt = keys.iterator();
			while (offIt.hasNext()) {
				String key = offIt.next();
				ArrayList<Message> ms = offMsgs.get(key);
				Intent intent = new Intent("com.xm.yueyue.XmppMessage");
				intent.putExtra("com.xm.yueyue.XmppMessage", ms);
				sendBroadcast(intent);
			}
		}
		
	}
}
