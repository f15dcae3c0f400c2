/*
 * Holds app-wide constants and static state shared across the personal module: broadcast action
 * names, intent extra keys, runtime screen heights, and references to views and the display. Only
 * the fields marked final are fixed. The other String keys, the height fields and the view fields
 * are plain statics that any code can reassign, and a view stays reachable while a field points to
 * it.
 */
package com.xml.yueyueplayer.personal.utils;

import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xm.yueyueplayer.ui.ParentScrollView;

public class Constant {
	//广播
	//登录成功后发出的消息
	public static final String ACTION_GET_RESULT = "getResult";
	//绑定成功
	public static final String ACTION_BINDSUCCESS = "bindSuccess";
	//fragment中的评论成功的广播
	public static final String ACTION_PINGLUN_SUCCESS = "pinLunSuccess";
	//用户信息修改成功的广播
	public static final String ACTION_UPDATE_USERINFO_SUCCESS = "updateUserInfoSuccess";
	//添加单首歌成功。。
	public static final String ACTION_ADD_ONESONG_SUCCESS = "addOneSongSuccess";
	//关注用户成功
	public static final String ACTION_GUANZHU_USER_SUCCESS = "guanzhuUserSuccess";
	//取消关注用户成功
	public static final String ACTION_QUXIAOGUANZHU_USER_SUCCESS = "quxiaoGuanzhuUserSuccess";
	//编辑用户头像成功
	public static final String ACTION_EDIT_USERICON_SUCCESS = "editUserIconSuccess";
	//编辑用户背景成功
	public static final String ACTION_EDIT_USERBG_SUCCESS = "editUserBgSuccess";
	/**
	 * Action for the broadcast sent after an account is unbound.
	 */
	public static final String ACTION_UNBINDSUCCESS = "unbindSuccess";
	
	
	
	public static final String TENCENT = "tencent";
	
	
	public static String IMAGE_WRITE2SDCARD_OK = "image write  to sdcard  ok!!!!!";
	public static String IMAGE_REQUEST_OK = "请求网络成功，得到图片的bitmap,保存图片的缓存到application";
	
	/**
	 * These keys are not final, so reassigning one changes it for every sender and receiver at
	 * once.
	 */
	public static String USER = "user";
	public static String UNLOGIN_USER = "unloginUser";
	public static String SONG_MENU = "songMenu";
	public static String SPECIAL = "special";
	public static String SONG = "song";
	/**
	 * Intent extra key under which AsyncTask_toMyLikeMusic passes the SongList.
	 */
	public static String PERSONAL_DYNAMIC_INFO = "personalDynamicInfo";
	//点击发表说说的点击监听器需要的参数
	public static String USER_NAME = "userName";
	public static String USER_URL = "userUrl";
	public static String USER_SIGN = "userSign";
	
	//是否登录的标识
	public static String ISLOGIN = "isLogin";
	
	//发布说说用来区分歌单和专辑
	public static String GEDAN_ZHUANJI = "gedan_zhuanji";
	public static String GEDAN_SINGER = "gedan_singer";
	
	
	public static String GUANZHU_ADAPTER = "关注列表的适配器";
	public static String GUANZHU_ADAPTER_DATA = "关注列表适配器的数据";
	
	/**
	 * Global pause flag with no synchronization; starts false.
	 */
	public static boolean isActivityPause = false;
	
	public static String imagePath;
	
	//高度
	public static int height002_actionbar;
	public static int height002_tabwidget;
	public static int height002_player;
	public static int height002_gallery;
	//基础高度
	public static int height_frame;
	public static int height_actionbar;
	public static int height_tabwidget;
	//评论的view高度
	public static int height_pinglun;
	public static int statusBarHeight;
	
	
	public static Button button;
	/**
	 * The view fields stay null until assigned; reading one earlier yields null.
	 */
	public static FrameLayout view = null;
	
	public static ScrollView mScrollView = null;
	public static ParentScrollView mParentScroll = null;
	
	public static View vTopAd = null;
	public static View VTopMenu = null;
	
	public static LinearLayout parent = null;

	//获取屏幕信息
	public static Display defaultDisplay;
	
	
	
}
