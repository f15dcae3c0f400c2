/*
 * Main screen built on a sliding menu, with a swappable content fragment and a left menu fragment.
 * onCreate registers the activity in the application's activity list, starts an update check, and
 * restores the content fragment saved under "mContent" or creates a default one. It then builds
 * the version dialog, runs the server version check, starts the player service if it is not
 * running, and builds the bottom popup menu. The back key dismisses that popup if it is showing;
 * otherwise a first press shows a toast and opens the left menu, and a second press within two
 * seconds moves the task to the background. The menu key toggles the popup. A new intent sets a
 * flag that makes onResumeFragments open the left menu. onDestroy records the login type and stops
 * the player service, but only if this activity started it.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.personal.UserAboutActivity;
import com.xm.yueyueplayer.personal.UserSettingActivity;
import com.xm.yueyueplayer.slidingmenu.AboveViewFragment;
import com.xm.yueyueplayer.slidingmenu.BaseActivity;
import com.xm.yueyueplayer.slidingmenu.LeftSlidingMenuFrament;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_sina;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.LoginUtils;
import com.xml.yueyueplayer.personal.login.UserTypeKeeper;
import com.xml.yueyueplayer.personal.utils.Adapter_menu;
import com.xml.yueyueplayer.personal.utils.GetInternetVersionCode;

public class MainActivity extends BaseActivity {
    /**
     * Reference to this activity, used as the Context inside anonymous listeners and runnables.
     */
    MainActivity _this;
    protected boolean isCheckVersion = false;
    private SlidingMenu slidingMenu;
    private View parent;
    private Intent intentService;
    private Fragment mContent;
    private boolean isRunning = false;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always takes the toast branch.
     */
    private long backExitTime = 0;
    private ProgressDialog versionDialog;
    private ActionValue actValueUpd;
    private Song song;
    private BitmapDrawable bd;
    private PopupWindow mPopupWindow;
    private AppManager appm;
    private boolean isJumpToPlayFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _this = this;
        appm = (AppManager) getApplication();
        // Registered here so the logout menu item can finish every activity in this shared list.
        AppManager.appManager.getActivities().add(this);

        // The listener is registered before the check starts, so the result of this check reaches
        // updateListener.
        UmengUpdateAgent.setUpdateListener(updateListener);
        UmengUpdateAgent.update(this);

        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        parent = this.getLayoutInflater().inflate(R.layout.sliding_content_frame, null);
        setContentView(parent);

        // Restores the content fragment saved under "mContent". If there is no saved state or
        // nothing was stored, a default fragment from AboveViewFragment(0) is used instead.
        if (savedInstanceState != null)
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        if (mContent == null)
            mContent = new AboveViewFragment(0).switchContent();

        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_content_frame, mContent).commit();
        this.initView();
        this.checkVersion();
        this.startPlayerService();
        this.initPopupWindow();
    }

    private void checkVersion() {
        // The server version check runs only when compareCheckVersion allows it, and the check is
        // then recorded through setIsCheckVersion.
        if (appm.compareCheckVersion(_this)) {
            String versionUrl = "http://www.music-service.example/MusicDataInt/versions.action?";
            GetInternetVersionCode getInternetVersionCode = new GetInternetVersionCode(
                    (AppManager) getApplicationContext(), null, null, null, null);
            getInternetVersionCode.execute(versionUrl);

            this.appm.setIsCheckVersion(_this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Caches the player's current song, which getSong returns to callers.
        song = PlayerService.getCurrentSong();
        isJumpToPlayFragment = appm.getIsJumpToPlayFragment();
        // When the jump-to-play flag is set, isFragment is raised here; onPause always lowers it
        // again.
        if (isJumpToPlayFragment) {

            if (PlayerService.getCurrentSong() != null) {
                Log.d("aaa", "PlayerService.getCurrentMusic()");

            }
            appm.setIsFragment(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        appm.setIsFragment(false);
        Log.d("isFragment", "onPause");
    }

    private void startPlayerService() {
        // The service is only started when it reports that it is not running. In that case
        // intentService stays null, and onDestroy leaves the service alone.
        if (PlayerService.getServiceState() != true) {
            intentService = new Intent(this, PlayerService.class);
            intentService.setAction("com.xm.yueyueplayer.svc.PlayerService");
            String title = _this.getResources().getString(R.string.common_notification_title);
            String text = _this.getResources().getString(R.string.common_notification_text);
            intentService.putExtra("Title", title);
            intentService.putExtra("text", text);
            intentService.putExtra("exist", true);
            startService(intentService);

            // 屏幕启动时小部件刷新
            Intent widgetReceive = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
            widgetReceive.putExtra("DeleteFlag", false);
            sendBroadcast(widgetReceive);
            System.out.println("启动播放服务mainactivity");
        }
    }

    public void showLeft() {
        mContent = new LeftSlidingMenuFrament();
        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, mContent).commit();

        // commit() only schedules the fragment replacement, so the menu is opened 50 ms later on
        // the UI thread, after the transaction has been posted.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showMenu();
            }
        }, 50);

    }

    @Override
    public void showContent() {

    }

    public void showRight() {

    }

    /**
     * Replaces the content frame with the given fragment, keeps it in mContent, and closes the
     * menu after the same 50 ms delay used in showLeft.
     */
    public void switchContent(Fragment fragment) {
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_content_frame, fragment).commit();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                getSlidingMenu().showContent();
            }
        }, 50);

    }

    private void initView() {
        // The dialog is created once and reused.
        if (versionDialog == null) {
            versionDialog = new ProgressDialog(_this);
            versionDialog.setTitle("请稍后");
            versionDialog.setMessage("正在检测是否有新版本...");
        }
    }

    /**
     * 关于用户中心菜单栏的popwindow
     */
    private void initPopupWindow() {
        View popUpView = getLayoutInflater().inflate(R.layout.popup_menu_grid, null); // 引入窗口配置文件
        // Tapping anywhere on the popup's root view dismisses it.
        popUpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();

            }
        });

        // listView的监听
        ListView mListView = (ListView) popUpView.findViewById(android.R.id.list);
        mListView.setAdapter(new Adapter_menu(_this));

        // Back, menu and home key-downs on the list dismiss the popup. Returning false lets these
        // keys continue to other handlers.
        mListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mPopupWindow.dismiss();
                }
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mPopupWindow.dismiss();
                }
                if (keyCode == KeyEvent.KEYCODE_HOME) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mPopupWindow.dismiss();
                    }

                }
                return false;
            }
        });

        // 菜单项的监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow Adapter_menu's row order: 0 opens account settings, 1 opens
                // about, and 2 logs out and exits.
                switch (position) {

                // 账号设置
                case 0:
                    Intent intentaccount = new Intent(_this, UserSettingActivity.class);
                    startActivity(intentaccount);
                    mPopupWindow.dismiss();
                    break;


                case 1:
                    Intent intentabout = new Intent(_this, UserAboutActivity.class);
                    startActivity(intentabout);
                    mPopupWindow.dismiss();
                    break;

                // 注销登录并关闭所有界面后退出
                case 2:
                    // Clears the login flag and runs this activity's onDestroy, which records the
                    // user type and stops the player service if this activity started it. It then
                    // finishes every registered activity and ends the process with System.exit.
                    AppManager.appManager.setIsHasLogin(_this, false);
                    onDestroy();

                    for (int i = 0; i < AppManager.appManager.getActivities().size(); i++) {
                        Activity activityAll = AppManager.appManager.getActivities().get(i);
                        activityAll.finish();
                    }
                    System.exit(0);

                    mPopupWindow.dismiss();
                    break;

                }

            }
        });

        // The popup spans the full width and wraps its height. Making it focusable lets the
        // popup's list receive the key events handled above.
        mPopupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

    }

    public Song getSong() {

        return song;
    }

    /**
     * Stores the song and returns the same argument.
     */
    public Song setSong(Song song) {
        this.song = song;
        return song;

    }

    public BitmapDrawable setBitmapDrawable(BitmapDrawable bd) {
        this.bd = bd;
        return bd;

    }

    public BitmapDrawable getBitmapDrawable() {
        return bd;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The login type is stored only for the two subclasses checked here; any other UserInfo
        // type stores nothing.
        UserInfo loginUserInfo = appm.getLoginUserInfo();
        if (loginUserInfo instanceof LoginUserInfo_sina) {
            UserTypeKeeper.keepUserType(this, "sina");
        } else if (loginUserInfo instanceof LoginUserInfo_tecent) {
            UserTypeKeeper.keepUserType(this, "tencent");

        }
        if (intentService != null)
            stopService(intentService);
    }

    /**
     * Set in onNewIntent and consumed in onResumeFragments, the point where the fragments are
     * resumed and a transaction can be committed.
     */
    boolean onNewIntent = false;

    @Override
    protected void onNewIntent(Intent intent) {
        onNewIntent = true;
        Log.e("onNewIntent", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResumeFragments() {
        if (onNewIntent) {
            showLeft();
            onNewIntent = false;
        }
        super.onResumeFragments();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Worked example of the back key: at 10000 ms with backExitTime 0, the gap 10000 exceeds
        // 2000, so the toast shows, the left menu opens and 10000 is stored. A press at 11500
        // gives a gap of 1500, so the task moves to the background. A press at 12500 instead gives
        // 2500 and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            else if ((System.currentTimeMillis() - backExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.common_pressagaintoexit, Toast.LENGTH_SHORT).show();
                showLeft();
                backExitTime = System.currentTimeMillis();
            } else {
                // moveTaskToBack keeps the activity alive instead of finishing it.
                moveTaskToBack(true);
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!mPopupWindow.isShowing()) {
                // The popup is anchored at the bottom centre of the content root view.
                mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                mPopupWindow.dismiss();
            }

        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = super.dispatchTouchEvent(ev);
        return flag;
    }

    /**
     * Listener方式实现 自定义的更新回复监听，在里面实现回调
     */
    UmengUpdateListener updateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            // Status codes 0 to 3 each get a dialog or toast; any other status is ignored.
            switch (updateStatus) {
            case 0: // has update
                Log.i("--->", "callback result");
                UmengUpdateAgent.showUpdateDialog(_this, updateInfo);
                break;
            case 1: // has no update
                Toast.makeText(_this, "没有更新", Toast.LENGTH_SHORT).show();
                break;
            case 2: // none wifi
                Toast.makeText(_this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                break;
            case 3: // time out
                Toast.makeText(_this, "超时", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        LoginUtils.setSinaSsoCallBack(requestCode, resultCode, data);

    }

   

}
