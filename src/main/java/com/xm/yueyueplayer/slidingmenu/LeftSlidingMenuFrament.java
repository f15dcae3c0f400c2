/*
 * Left sliding menu that shows the logged-in user's avatar, background and name, and turns taps on
 * menu icons into content switches. Each menu icon gets a MainOnClickListener holding a position.
 * That listener builds a fragment through AboveViewFragment.switchContent and passes it to
 * MainActivity.switchContent. Images are taken from bitmaps cached in AppManager, or else loaded
 * asynchronously and then stored back there. A receiver registered in onCreateView and
 * unregistered in onDestroy refreshes the header on icon, background or user-info broadcasts, by
 * comparing against the user snapshot held in loginUserInfo.
 */
package com.xm.yueyueplayer.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.personal.UserSetting_userinfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;

public class LeftSlidingMenuFrament extends Fragment {
	public static String INTERFACE = "myinterface";

	private ImageView iv_main_newmusic;
	private ImageView iv_main_jingxuan;
	private ImageView iv_main_local;
	private ImageView iv_main_near;

	private ImageView iv_main_friend;
	private ImageView iv_main_yuediantai;
	private ImageView iv_main_user_headIcon;

	private ImageView userBg;
	private ImageView iv_main_Setting;
	private ImageView iv_main_yingyong;
	private ImageView iv_main_tulin;

	private TextView tv_user_name;
	private View parent;
	private FragmentActivity activity;
	private ImageView iv_main_show;

	private AppManager mAppManager;

	/**
	 * Snapshot of the login user taken in onCreateView; click handlers read it and the receiver
	 * compares new info against it before replacing it.
	 */
	private UserInfo loginUserInfo;
	private ImageBroadCast imageBroadCast; // 广播

	/**
	 * Placeholder handler for the show icon: it only displays a not-yet-available toast.
	 */
	private View.OnClickListener showClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Toast.makeText(getActivity(), "尚未开放此功能，敬请期待！",
					Toast.LENGTH_SHORT).show();
		}
	};
	// 跳转进入用户设置界面
	private View.OnClickListener goToSetting = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With no stored user the tap does nothing.
			if (null != loginUserInfo) {
				Intent intent = new Intent(activity,
						UserSetting_userinfoActivity.class);
				intent.putExtra(Constant.USER, loginUserInfo);
				startActivity(intent);
			}
		}
	};

	// /////////////////////////////////////生命周期开始////////////////////////////////
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only once onCreateView has run, so a fragment whose view was never
		// created skips unregistering.
		if (null != imageBroadCast) {
			activity.unregisterReceiver(imageBroadCast);
		}
	}

	// ///////////////////////////////////////////生命周期结束/////////////////////////////////////////

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();

		// The cast requires the application object to be an AppManager, which holds the shared
		// login user and cached bitmaps.
		mAppManager = (AppManager) activity.getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
		parent = inflater.inflate(R.layout.sliding_frag_left, null);
		initUI(); // 主界面加载
		iniBroad(); // 广播初始化
		System.out.println("onCreateView/////LeftSlidingMenuFrament");
		return parent;
	}

	private void iniBroad() {
		// 图片成功更新广播
		imageBroadCast = new ImageBroadCast();
		// One receiver listens for three actions: avatar edited, background edited and user info
		// updated.
		IntentFilter intentFilter = new IntentFilter("editUserIconSuccess");
		intentFilter.addAction("editUserBgSuccess");
		intentFilter.addAction("updateUserInfoSuccess");
		activity.registerReceiver(imageBroadCast, intentFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initUI() {

		iv_main_user_headIcon = (ImageView) parent
				.findViewById(R.id.iv_user_head); // 用户头像
		iv_main_newmusic = (ImageView) parent.findViewById(R.id.iv_main_newmusic); // 新歌
		iv_main_jingxuan = (ImageView) parent.findViewById(R.id.iv_main_jingxuan); // 精选箱
		iv_main_local = (ImageView) parent.findViewById(R.id.iv_main_local); // 本地音乐库
		iv_main_near = (ImageView) parent.findViewById(R.id.iv_main_near);//附近
		iv_main_friend = (ImageView) parent.findViewById(R.id.iv_main_friend); // 好友交流
		iv_main_yuediantai = (ImageView) parent
				.findViewById(R.id.iv_main_yuediantai); // 乐电台
		iv_main_Setting = (ImageView) parent.findViewById(R.id.iv_main_setting); // 设置
		iv_main_tulin = (ImageView) parent.findViewById(R.id.iv_main_tulin); // 图灵
		iv_main_yingyong = (ImageView) parent.findViewById(R.id.iv_main_yingyong); // 应用
		iv_main_show = (ImageView) parent.findViewById(R.id.iv_main_show);

		tv_user_name = (TextView) parent.findViewById(R.id.tv_user_name); // 用户名称

		userBg = (ImageView) parent.findViewById(R.id.user_bg); // 用户背景图像

		// Logged in means a non-null user with a non-zero yueyueId; the setting button and name
		// are only set up when the avatar URL is also non-empty.
		if (null != loginUserInfo && loginUserInfo.getYueyueId() != 0) {
			// 是否已经登陆
			if (!TextUtils.isEmpty(loginUserInfo.getUserUrl())) {
				// 加载用户头像
				iv_main_Setting.setImageResource(R.drawable.common_setting);
				iv_main_Setting.setOnClickListener(goToSetting);
				tv_user_name.setText(loginUserInfo.getUserName());

				// Despite its name, this holds the cached avatar bitmap; when it is present, no
				// network load is made.
				Bitmap loginUserBgIcon = mAppManager.getLoginUserIcon();

				if (loginUserBgIcon != null) {
					iv_main_user_headIcon.setImageBitmap(loginUserBgIcon);
				} else {
					AsyncImageLoader002 loader = new AsyncImageLoader002(
							activity);
					loader.loadBitmap(loginUserInfo.getUserUrl(),
							new AsyncImageLoader002.ImageCallback002() {
								@Override
								public void imageLoaded002(Bitmap mBitmap,
										String url) {
									// A failed load leaves the view unchanged and the cache empty,
									// so the next view creation tries again.
									if (mBitmap != null) {
										iv_main_user_headIcon
												.setImageBitmap(mBitmap);
										mAppManager.setLoginUserIcon(mBitmap);
									}
								}
							});
				}
			}
		}

		if (null != loginUserInfo && loginUserInfo.getYueyueId() != 0) {
			if (!TextUtils.isEmpty(loginUserInfo.getUserBgUrl())) {
				// 加载用户背景图像
				Bitmap loginUserBgIcon = mAppManager.getLoginUserBgIcon();

				if (loginUserBgIcon != null) {
					userBg.setImageBitmap(loginUserBgIcon);
				} else {
					// The background loader is built without a context, unlike the avatar loader
					// above.
					AsyncImageLoader002 loader = new AsyncImageLoader002();
					loader.loadBitmap(loginUserInfo.getUserBgUrl(),
							new AsyncImageLoader002.ImageCallback002() {
								@Override
								public void imageLoaded002(Bitmap mBitmap,
										String url) {
									if (mBitmap != null) {
										userBg.setImageBitmap(mBitmap);
										mAppManager.setLoginUserBgIcon(mBitmap);
									}
								}
							});
				}
			}
		}

		// Logged-in users open their profile activity; anyone else gets the personal-center
		// fragment (position 11) in the main content area.
		iv_main_user_headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != loginUserInfo && loginUserInfo.getYueyueId() != 0) {
					Intent intent = new Intent(activity, UserInfoActivity.class);
					intent.putExtra(Constant.USER, loginUserInfo);
					activity.startActivity(intent);
				} else {
					Fragment newContent = new AboveViewFragment(11)
							.switchContent();
					if (newContent != null) {
						switchFragment(newContent);
					}
				}

			}
		});

		// These positions match cases 0 to 7 of AboveViewFragment.switchContent.
		iv_main_newmusic.setOnClickListener(new MainOnClickListener(0));
		iv_main_jingxuan.setOnClickListener(new MainOnClickListener(1));
		iv_main_local.setOnClickListener(new MainOnClickListener(2));
		iv_main_yuediantai.setOnClickListener(new MainOnClickListener(3));
		iv_main_near.setOnClickListener(new MainOnClickListener(4));
		iv_main_friend.setOnClickListener(new MainOnClickListener(5));
		iv_main_tulin.setOnClickListener(new MainOnClickListener(6));
		iv_main_yingyong.setOnClickListener(new MainOnClickListener(7));
		iv_main_show.setOnClickListener(showClickListener);
	}

	/**
	 * 点击Bar，切换到相应的fragment
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// The switch happens only when the host is MainActivity; otherwise the tap is ignored.
		if (fragment != null && getActivity() instanceof MainActivity) {
			MainActivity am = (MainActivity) getActivity();
			am.switchContent(fragment);
		}
	}

	// 新歌的点击事件
	class MainClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Fragment newContent = new AboveViewFragment(0).switchContent();
			if (newContent != null) {
				switchFragment(newContent);
			}
		}
	}

	// 侧边菜单项的点击事件
	class MainOnClickListener implements View.OnClickListener {

		private int position;
		private Fragment newContent;

		public MainOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// A new AboveViewFragment is built on each tap, so every tap yields a fresh content
			// fragment rather than reusing an earlier one.
			newContent = new AboveViewFragment(position).switchContent();
			if (newContent != null) {
				switchFragment(newContent);
			}
		}
	}

	/**
	 * Runs on broadcasts and updates the header views in place; it uses mAppManager and the views
	 * set up in onCreateView.
	 */
	class ImageBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("editUserIconSuccess".equals(action)) {
				// Shows whatever avatar bitmap AppManager currently caches; nothing is downloaded
				// for this action.
				iv_main_user_headIcon.setImageBitmap(mAppManager
						.getLoginUserIcon());
			} else if ("editUserBgSuccess".equals(action)) {
				userBg.setImageBitmap(mAppManager.getLoginUserBgIcon());
			} else if ("updateUserInfoSuccess".equals(action)) {
				// The new user info is read from AppManager, not from the intent.
				UserInfo userInfo = mAppManager.getLoginUserInfo();
				String userName = userInfo.getUserName();
				final String userUrl = userInfo.getUserUrl();
				final String userBgUrl = userInfo.getUserBgUrl();
				System.out
						.println("最初的用户信息:::///" + String.valueOf(loginUserInfo));
				System.out.println("更新用户信息::///" + String.valueOf(userInfo));

				// When there was no earlier user, everything is treated as changed. The name
				// comparison throws if the old name is null.
				if (null == loginUserInfo
						|| !loginUserInfo.getUserName().equals(userName)) {
					// 更新用户名
					tv_user_name.setText(userName);
					System.out.println("更新用户名///" + userName);
				}

				// The avatar reloads only when its URL changed and the new one is non-empty. For
				// example, old "a" and new "a" is skipped, old null and new "b" loads "b", and new
				// "" is skipped.
				if ((null == loginUserInfo || !TextUtils.equals(loginUserInfo.getUserUrl(),
						userUrl)) && !TextUtils.isEmpty(userUrl)) {
					// 更新用户头像
					System.out.println("更新用户头像///" + userUrl);
					AsyncImageLoader002 loader = new AsyncImageLoader002(
							activity);
					loader.loadBitmap(userUrl, new AsyncImageLoader002.ImageCallback002() {
						@Override
						public void imageLoaded002(Bitmap mBitmap, String url) {
							if (null != mBitmap) {
								iv_main_user_headIcon.setImageBitmap(mBitmap);
								mAppManager.setLoginUserIcon(mBitmap);
							}
						}
					});
				}

				// The same rule as for the avatar applies to the background URL.
				if ((null == loginUserInfo || !TextUtils.equals(loginUserInfo.getUserBgUrl(),
						userBgUrl))	&& !TextUtils.isEmpty(userBgUrl)) {
					// 更新用户背景
					System.out.println("更新用户背景//" + userBgUrl);
					AsyncImageLoader002 loader = new AsyncImageLoader002();
					loader.loadBitmap(userBgUrl, new AsyncImageLoader002.ImageCallback002() {
						@Override
						public void imageLoaded002(Bitmap mBitmap, String url) {
							if (null != mBitmap) {
								userBg.setImageBitmap(mBitmap);
								mAppManager.setLoginUserBgIcon(mBitmap);
							}
						}
					});
				}
				// Replacing the snapshot makes the next broadcast compare against this info, and
				// the click handlers now use it.
				loginUserInfo = userInfo;
			}
		}
	}

}
