/*
 * Holds process-wide state for the player app. onCreate publishes the running Application as the
 * static singleton, restores the logged-in account for the stored user type, loads the saved
 * location and prepares shared UI helpers. Screens then pass cached song lists, adapters, bitmaps
 * and login objects to each other through plain getters and setters, so the data outlives any
 * single activity. Persistent values go to three named preference files (AppConfig for start,
 * login, remember and version-check state, UserInfo for saved credentials, user_location for the
 * address), and XMPP login flags go to the default preferences. The followed-users list is built
 * lazily once, then kept in step with its adapter by the add and delete calls.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.xm.yueyueplayer.entity.AdveritiseInfo;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.WeiboUser;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.util.MapUtil;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.SinaKeeper;
import com.xml.yueyueplayer.personal.login.TecentKeeper;
import com.xml.yueyueplayer.personal.login.UserTypeKeeper;
import com.xml.yueyueplayer.personal.utils.Adapter_userGuanZhuActivity;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserFriends;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppManager extends Application {

	/**
	 * Set in onCreate to the platform-created instance; onCreate and setLoginUserGuanzhuData use
	 * it as their Context.
	 */
	public static AppManager appManager;
	private static String TAG = "AppManager";
	public static List<String> Overs = new ArrayList<String>();

	private static String APP_CONFIG = "AppConfig";
	private static String USER_INFO = "UserInfo";
	private static String USER_LOCATION = "user_location";
	/**
	 * 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, compared against the stored time in
	 * compareCheckVersion.
	 */
	private static long UDATATIME = 1 * 24 * 60 * 60 * 1000;// interval between automatic version checks
	private static AppManager instance = null;
	private boolean isExit = false;
	private List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Reassigned by every preference method below, so after any call it only points at the file
	 * that call opened; nothing should rely on its value between calls.
	 */
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private String NavImgVersion;
	private String apkName;
	private boolean isJumpToPlayFragment;
	private boolean isFragment;
	private Oauth2AccessToken userOauth2AccessToken;
	private String CallOutNum = "";
	private boolean isReset ;
	
	private WeiboUser user;
	
	private AccountModel accountModel;

	private BaseAdapter adapter_gallery;
	private ArrayList<AdveritiseInfo> poster_gallery;
	private ArrayList<Song> data_newSong;

	private ArrayList<SongList> data_MySongList;

	private ArrayList<SongList> data_jx_recommond;
	private ArrayList<SongList> data_jx_fenlei;
	private ArrayList<SongList> data_jx_special;
	private ArrayList<SongList> data_jx_hotest;

	private ArrayList<UnLoginUserInfo> data_loginuser_guanzhu;
	private BaseAdapter adapter_loginuser_guanzhu;

	private ArrayList<PersonalDynamicInfo> personalDynamic_arrayList;
	private BaseAdapter personalDynamic_adapter;
	private Bitmap loginUserBgIcon;
	private UserInfo loginUserInfo;
	private HashMap<String, String> userLocation;
	private Bitmap bitmap;
	private HashMap<String, Bitmap> hashMap_usericon;
	private HashMap<String, ArrayList<UserInfo>> hashMap_adapters_data;
	private HashMap<String, HashMap<Integer, Bitmap>> hashMap_adapters_bitmaps;
	private HashMap<String, Adapter> hashMap_adapters;

	private AsyncImageLoader002 asyncImageLoader002;

	/**
	 * Returns whatever onCreate stored. If it is called before onCreate has run, it builds a bare
	 * AppManager with the constructor. That object never goes through onCreate, so ini never ran
	 * on it and its icon map stays null.
	 */
	public synchronized static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Null until onCreate has finished, because the loader is created in its last step.
	 */
	public AsyncImageLoader002 getAsyncImageLoader002() {
		return asyncImageLoader002;
	}


	
	@Override
	public void onCreate() {
		// Both statics are assigned first because every later step in onCreate passes appManager
		// as the Context.
		appManager = this;
		instance = this;
		MapUtil.getIntance(getApplicationContext());
		super.onCreate();
		// Must run before anything calls setBitMap or getBitMap, since it creates the map they
		// use.
		ini();
		
		Constant.defaultDisplay = Draw2roundUtils
				.getDefaultDisplay(appManager);
		Constant.statusBarHeight = Draw2roundUtils.getStatusBarHeight(appManager);

		// Only the exact strings "sina" and "tencent" restore a session; any other stored type
		// leaves loginUserInfo, the token and accountModel null. Each branch takes the user info
		// and both token objects from the same keeper class.
		if ("sina".equals(UserTypeKeeper.getUserType(appManager))) {
			setLoginUserInfo(SinaKeeper.readUserInfo(appManager));
			setOauth2AccessToken(SinaKeeper.getSinaAccessToken(appManager));
			setAccountModel(SinaKeeper.getTecentAccessToken(appManager));
		} else if ("tencent".equals(UserTypeKeeper.getUserType(appManager))) {
			setLoginUserInfo(TecentKeeper.readUserInfo(appManager));
			setOauth2AccessToken(TecentKeeper.getSinaAccessToken(appManager));
			setAccountModel(TecentKeeper.getTecentAccessToken(appManager));
		}

		// The returned map is ignored here. The call is made for its side effect of filling
		// userLocation, with empty strings for keys never saved.
		getLocationFromSP(appManager);

		// Inflated once and shared through a static field, so every screen that uses
		// ListViewConstant.footer gets this same view.
		ListViewConstant.footer = LayoutInflater.from(appManager).inflate(
				R.layout.item_downloading, null);
		
		asyncImageLoader002 = new AsyncImageLoader002(this);
	}

	private void ini() {
		hashMap_usericon = new HashMap<String, Bitmap>();
		hashMap_adapters = new HashMap<String, Adapter>();
		hashMap_adapters_data = new HashMap<String, ArrayList<UserInfo>>();
		hashMap_adapters_bitmaps = new HashMap<String, HashMap<Integer, Bitmap>>();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public boolean getIsReset() {
		return isReset;
	}

	public void setIsReset(boolean isReset) {
		this.isReset = isReset;
	}

	public boolean getIsJumpToPlayFragment() {
		return isJumpToPlayFragment;
	}

	public void setIsFragment(boolean isFragment) {
		this.isFragment = isFragment;
	}

	public boolean getIsFragment() {
		return isFragment;
	}

	public void setIsJumpToPlayFragment(boolean isJumpToPlayFragment) {
		this.isJumpToPlayFragment = isJumpToPlayFragment;
	}

	public String getCallOutNum() {
		return CallOutNum;
	}

	public void setCallOutNum(String callOutNum) {
		CallOutNum = callOutNum;
	}

	public String getNavImgVersion() {
		return NavImgVersion;
	}

	public void setNavImgVersion(String navImgVersion) {
		NavImgVersion = navImgVersion;
	}

	/**
	 * Returns the live list, not a copy, so callers that add or remove activities change this
	 * object's state directly.
	 */
	public List<Activity> getActivities() {
		return activities;
	}

	public void setActivities(List<Activity> activities) {
		this.activities = activities;
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	public WeiboUser getUser_2() {
		return user;
	}

	public void setUser(WeiboUser user) {
		this.user = user;
	}

	/**
	 * @return the apkName
	 */
	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	/**
	 * Returns false when the key has never been written, so a fresh install reads as not
	 * first-started until setIsFirstStart stores true.
	 */
	public boolean getIsFirstStart(Activity activity) {
		preferences = activity.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		boolean isFirstStart = preferences.getBoolean("isFirstStart", false);
		return isFirstStart;
	}

	public void setIsFirstStart(Activity activity, boolean tag) {
		preferences = activity.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("isFirstStart", tag);
		editor.commit();
	}

	/**
	 * Accepts any Context, unlike the setter, which needs an Activity. The "IsLogin" key is
	 * separate from the XMPP "isHasLogin" flag, which lives in the default preferences.
	 */
	public boolean getIsHasLogin(Context contex) {
		preferences = contex.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		boolean isLogin = preferences.getBoolean("IsLogin", false);
		return isLogin;
	}

	public void setIsHasLogin(Activity activity, boolean isLogin) {
		preferences = activity.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("IsLogin", isLogin);
		editor.commit();
	}

	public boolean getIsRemember(Activity activity) {
		preferences = activity.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		boolean isRemember = preferences.getBoolean("IsRemember", false);
		return isRemember;
	}

	public void setIsisRemember(Activity activity, Boolean isRemember) {
		preferences = activity.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("IsRemember", isRemember);
		editor.commit();
	}

	/**
	 * Returns a two-element array: index 0 is the stored email and index 1 the password, each ""
	 * when absent.
	 */
	public String[] getUserLoginInfo(Activity activity) {
		preferences = activity.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		String[] object = new String[] {
				preferences.getString("userEmail", ""),
				preferences.getString("passWord", "") };
		return object;
	}

	public void setUserLoginInfo(Activity activity, String userEmail,
			String passWord) {
		preferences = activity.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("userEmail", userEmail);
		editor.putString("passWord", passWord);
		editor.commit();
	}

	/**
	 * Keyed by user name; a second put with the same name replaces the earlier bitmap.
	 */
	public void setBitMap(String userName, Bitmap bitmap) {
		hashMap_usericon.put(userName, bitmap);
	}

	public Bitmap getBitMap(String userName) {
		return hashMap_usericon.get(userName);
	}

	public void setLoginUserInfo(UserInfo loginUserInfo) {
		this.loginUserInfo = loginUserInfo;
	}

	public UserInfo getLoginUserInfo() {
		return loginUserInfo;
	}

	public void setLoginUserIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getLoginUserIcon() {
		return bitmap;
	}

	public void setLoginUserBgIcon(Bitmap loginUserBgIcon) {
		this.loginUserBgIcon = loginUserBgIcon;
	}

	public Bitmap getLoginUserBgIcon() {
		return loginUserBgIcon;
	}

	/**
	 * Runs only while both list and adapter are null, so repeated calls after the first do nothing
	 * until clearLoginUserGuanzhuData resets them. The adapter is bound to the empty list before
	 * the request starts. GetUserFriends then loads page 1 of the given user's follows into that
	 * same list object.
	 */
	public void setLoginUserGuanzhuData(UserInfo mUserInfo) {
		if (data_loginuser_guanzhu == null
				&& adapter_loginuser_guanzhu == null) {
			data_loginuser_guanzhu = new ArrayList<UnLoginUserInfo>();
			adapter_loginuser_guanzhu = new Adapter_userGuanZhuActivity(this,
					data_loginuser_guanzhu);
			GetUserFriends getUserFriends = new GetUserFriends(appManager,
					null, data_loginuser_guanzhu, null);
			getUserFriends.setRequestPage(1);
			getUserFriends.setUserInfo(mUserInfo);
			getUserFriends
					.execute("http://www.player-service.example/MusicDataInt/social/follows.action?");
		}
	}

	/**
	 * After this, the next setLoginUserGuanzhuData call builds a new list and adapter and fetches
	 * again. Screens still holding the old adapter are no longer updated by add2GuanZhu or
	 * deleteOneInGuanZhu.
	 */
	public void clearLoginUserGuanzhuData() {
		data_loginuser_guanzhu = null;
		adapter_loginuser_guanzhu = null;
	}

	public ArrayList<UnLoginUserInfo> getLoginUserGuanzhuData() {
		return data_loginuser_guanzhu;
	}

	public BaseAdapter getLoginUserGuanzhuAdapter() {
		return adapter_loginuser_guanzhu;
	}

	/**
	 * Ignores anything that is not an UnLoginUserInfo, and does nothing while the list is null.
	 * The duplicate check uses contains, so equality follows UnLoginUserInfo.equals. The adapter
	 * is never null here because both are created together.
	 */
	public void add2GuanZhu(UserInfo mUserInfo) {
		if (mUserInfo instanceof UnLoginUserInfo) {
			UnLoginUserInfo mLoginUserInfo = (UnLoginUserInfo) mUserInfo;
			if (data_loginuser_guanzhu != null
					&& !data_loginuser_guanzhu.contains(mUserInfo)) {
				data_loginuser_guanzhu.add(mLoginUserInfo);
				adapter_loginuser_guanzhu.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same guards as add2GuanZhu: only UnLoginUserInfo instances, only when the list exists and
	 * already contains the entry, then the adapter is told to redraw.
	 */
	public void deleteOneInGuanZhu(UserInfo mUserInfo) {
		if (mUserInfo instanceof UnLoginUserInfo) {
			UnLoginUserInfo mUnLoginUserInfo = (UnLoginUserInfo) mUserInfo;
			if (data_loginuser_guanzhu != null
					&& data_loginuser_guanzhu.contains(mUnLoginUserInfo)) {
				data_loginuser_guanzhu.remove(mUnLoginUserInfo);
				adapter_loginuser_guanzhu.notifyDataSetChanged();
			}
		}
	}

	public ArrayList<PersonalDynamicInfo> getPersonalDynamic_arrayList() {
		return personalDynamic_arrayList;
	}

	public void setPersonalDynamic_arrayList(
			ArrayList<PersonalDynamicInfo> personalDynamic_arrayList) {
		this.personalDynamic_arrayList = personalDynamic_arrayList;
	}

	/**
	 * Starts at 0 and is read only through setNum.
	 */
	int i;

	/**
	 * Pre-increments, so the first call returns 1, the second 2, and so on for this process.
	 */
	public int setNum() {
		return ++i;
	}

	public Oauth2AccessToken getOauth2AccessToken() {
		return userOauth2AccessToken;
	}

	public void setOauth2AccessToken(Oauth2AccessToken userOauth2AccessToken) {
		this.userOauth2AccessToken = userOauth2AccessToken;
	}

	public void setAccountModel(AccountModel accountModel) {
		this.accountModel = accountModel;
	}
	
	public AccountModel getAccountModel() {
		return accountModel;
	}
	
	public void setDataNewSong(ArrayList<Song> data_newSong) {
		this.data_newSong = data_newSong;
	}

	public ArrayList<Song> getDataNewSong() {
		return data_newSong;
	}

	public BaseAdapter getGallery_adapter() {
		return adapter_gallery;
	}

	public void setGallery_adapter(BaseAdapter adapter_gallery) {
		this.adapter_gallery = adapter_gallery;
	}

	public ArrayList<AdveritiseInfo> getGallery_poster() {
		return poster_gallery;
	}

	public void setGallery_post(ArrayList<AdveritiseInfo> poster_gallery) {
		this.poster_gallery = poster_gallery;
	}

	public ArrayList<SongList> getData_jx_recomond() {
		return data_jx_recommond;
	}

	public void setData_jx_recommond(ArrayList<SongList> data_jx_recommond) {
		this.data_jx_recommond = data_jx_recommond;
	}

	public ArrayList<SongList> getData_jx_fenlei() {
		return data_jx_fenlei;
	}

	public void setData_jx_fenlei(ArrayList<SongList> data_jx_fenlei) {
		this.data_jx_fenlei = data_jx_fenlei;
	}

	public ArrayList<SongList> getData_jx_special() {
		return data_jx_special;
	}

	public void setData_jx_special(ArrayList<SongList> data_jx_special) {
		this.data_jx_special = data_jx_special;
	}

	public void setData_jx_hotest(ArrayList<SongList> data_jx_hotest) {
		this.data_jx_hotest = data_jx_hotest;
	}

	public ArrayList<SongList> getData_jx_hotest() {
		return data_jx_hotest;
	}

	// location----------------

	public void setLoginUserLocation(String address, String longitude,
			String latitude) {
		// A new map is made on every call, so a reference handed out earlier keeps the old values.
		userLocation = new HashMap<String, String>();
		userLocation.put("location", address);
		userLocation.put("longitude", longitude);
		userLocation.put("latitude", latitude);
	}

	/**
	 * Null until setLoginUserLocation or getLocationFromSP has run; onCreate calls the latter, so
	 * it is set after startup.
	 */
	private HashMap<String, String> getLoginUserLocation() {
		return userLocation != null ? userLocation : null;
	}

	public void setLocationInSP(Context activity, String address,
			String longitude, String latitude) {
		preferences = activity.getSharedPreferences(USER_LOCATION,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("location", address);
		editor.putString("longitude", longitude);
		editor.putString("latitude", latitude);
		editor.commit();
	}

	/**
	 * Always overwrites the in-memory location with the stored values, turning missing keys into
	 * empty strings rather than null.
	 */
	public HashMap<String, String> getLocationFromSP(Context activity) {
		preferences = activity.getSharedPreferences(USER_LOCATION,
				Context.MODE_PRIVATE);
		String address = preferences.getString("location", "");
		String longitude = preferences.getString("longitude", "");
		String latitude = preferences.getString("latitude", "");

		setLoginUserLocation(address, longitude, latitude);
		return getLoginUserLocation();
	}

	/**
	 * Stores whether the XMPP login has completed.
	 * 
	 * @param tag
	 */
	public void setXmppHasLogin(boolean tag) {
		// Uses the app's default preference file rather than AppConfig, so clearing AppConfig does
		// not reset this flag.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = pref.edit();
		mEditor.putBoolean("isHasLogin", tag);
		mEditor.commit();
	}

	public boolean getXmppHasLoginTag() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"isHasLogin", false);
	}

	/**
	 * Stores whether an XMPP login is in progress.
	 * 
	 * @param tag
	 */
	public void setXmppLoginingTag(boolean tag) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mEditor = pref.edit();
		mEditor.putBoolean("isLogining", tag);
		mEditor.commit();
	}

	public boolean getXmppLoginingTag() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"isLogining", false);
	}

	public void setData_MySongList(ArrayList<SongList> data_MySongList) {
		this.data_MySongList = data_MySongList;
	}

	public ArrayList<SongList> getData_MySongList() {
		return data_MySongList;
	}

	/**
	 * Clears only the stored file. userLocation in memory keeps its values until the next
	 * getLocationFromSP or setLoginUserLocation call.
	 */
	public void clearLocation(Context context) {
		SharedPreferences pref = context.getSharedPreferences(USER_LOCATION,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public BaseAdapter getPersonalDynamic_adapter() {
		return personalDynamic_adapter;
	}

	public void setPersonalDynamic_adapter(BaseAdapter personalDynamic_adapter) {
		this.personalDynamic_adapter = personalDynamic_adapter;
	}

	/**
	 * Stores the current time, not a boolean, despite the "is" key name; compareCheckVersion
	 * measures elapsed time against it.
	 */
	public void setIsCheckVersion(Activity activity) {
		preferences = activity.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		long currentTime = System.currentTimeMillis();
		editor.putLong("isCheckVersion", currentTime);
		editor.commit();
	}

	/**
	 * True when at least a day separates now from the stored time. If no time was ever stored,
	 * lastTime is 0, the gap is huge and the result is true. If the time was stored 23 hours ago,
	 * 82,800,000 < 86,400,000 gives false. Math.abs makes a stored time more than a day in the
	 * future also return true.
	 */
	public boolean compareCheckVersion(Activity activity) {
		long currentTime = System.currentTimeMillis();
		long lastTime = getIsCheckVersion(activity);
		Log.d(TAG, "currentTime--" + currentTime + "lastTime" + lastTime);
		return Math.abs(lastTime - currentTime) >= UDATATIME ? true : false;
	}

	/**
	 * Returns 0 when no check time has been saved yet.
	 */
	private long getIsCheckVersion(Activity activity) {
		preferences = activity.getSharedPreferences(APP_CONFIG,
				Context.MODE_PRIVATE);
		long isFirstStart = preferences.getLong("isCheckVersion", 0);
		return isFirstStart;
	}

}
