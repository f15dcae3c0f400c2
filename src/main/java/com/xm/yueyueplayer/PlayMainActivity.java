/*
 * Shows the full-screen player for one song passed in through the launching intent; the audio
 * itself is played by a bound PlayerService. onCreate binds the service and builds the top bar, a
 * three-page ViewPager (singer intro, rotating cover with a single-line lyric, scrolling lyric
 * list) and the bottom controls. Once the binder arrives, playIntentSong either redraws the song
 * the service is already playing from saved state, or starts the new song and launches background
 * fetches for the singer image and the lyric. Playback position and song changes come back as
 * broadcasts handled by UpdateUIRecive. Lyric results come back through mHandler and are kept only
 * if they belong to the song still on screen. On stop, the image, lyric and lengths are parked in
 * the PlayerCurrentInfo singleton so a later instance can redraw without fetching again.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.adpater.PlayerMainVPAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Lyric;
import com.xm.yueyueplayer.entity.PlayerCurrentInfo;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.svc.DownService;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.ui.LyricListView;
import com.xm.yueyueplayer.ui.LyricView;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.BitmapUtil;
import com.xm.yueyueplayer.util.LyricDownloader;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.dialogs.Dialog_share;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayMainActivity extends Activity {

    private static String TAG = "PlayMainActivity";

    private RelativeLayout mainBg;//播放界面背景

    private TextView tvTitleMusic;//歌曲名
    private TextView tvTitleSinger;//歌手名
    private TextView tvSingerIntro;//歌手简介
    private TextView tv_totalTime;//总进度
    private TextView tv_currentTime;//当前时间

    private ProgressBar progress_circle;//环形进度条
    private SeekBar progress_seekbar;//歌曲实时进度

    private ImageView image_singer;//歌手头像


    private ViewPager vpPlayerCenter;//播放界面中间viewpage
    private ImageView ivSingerIntroDot;//歌手简介指示点
    private ImageView ivCDDot;//中间旋转界面指示点
    private ImageView ivListDot;//滚动歌词指示点

    private View vSingerIntro;//歌手简介
    private View vCDMain;//中间旋转界面
    private View vSmoothLyric;//滚动歌词界面

    /**
     * Made visible by LyricListViewAdapter.onSrocll while the user drags the list, and hidden
     * again by onStateChange once a line is picked.
     */
    private View centerLyricLine;//滚动歌词时显示的中间分割线

    private LyricListView vLyricList;//滚动歌词
    private LyricView vSingleLyric;//单行歌词
    private ImageView ivPlay;//控制播放和暂停

    private LayoutInflater mInflater;
    /**
     * Assigned in the instance initializer at the end of the class, so it exists before onCreate
     * runs; startLyricThread runs this same Runnable on a new thread each time, and it reads the
     * song field when it starts.
     */
    private Runnable mRunnableFetchingLyric;//网络获取歌词的Runnable

    /**
     * Sent when the song had to be looked up by name; besides loading the lyric, its handler also
     * refreshes the singer intro and icon, because the lookup attaches a Singer to the song.
     */
    private static final int LYRIC_DOWNLOAD_SUCCEED = 3;

    /**
     * Sent when the song already carried a lyric reference and only the lyric file had to be
     * downloaded.
     */
    private static final int LYRIC_PREPARE_SUCCEED = 2;

    /**
     * Written only on the main thread by acceptLyricResult; it can be null when the download gave
     * no path, and the handler then skips loading the lyric.
     */
    private String lyricPath;//下载下来的歌词路径

    /**
     * Set by setLyric from a downloaded file, or restored from PlayerCurrentInfo by readyToGo;
     * saveCurrentInfo hands it to the singleton and then clears it.
     */
    protected Lyric mLyric;

    /**
     * Static, so its value is shared by every instance of this screen; onResume skips
     * playIntentSong while it is false and leaves the start to onServiceConnected, and onDestroy
     * unbinds only when it is true.
     */
    private static boolean isBinder = false;//是否绑定服务

    /**
     * Static and assigned only in onServiceConnected; playIntentSong, nextMusic, previousMusic and
     * playOrPasuse return early or skip the service call while it is null.
     */
    private static PlayerService.PlayerBinder playerBinder;//Activity绑定播放服务获得的Binder

    /**
     * The two drawables are set together by the BitmapDrawable overload of setBgAndHeadImg and
     * cleared together by resetBgAndHeadImg and saveCurrentInfo; the page listener shows the sharp
     * one on pages 0 and 2 and the blurred one on page 1.
     */
    private BitmapDrawable drawableDistinct;//原图，清晰
    private Drawable drawableFuzzy;// 模糊的图

    /**
     * Registered in every onResume and unregistered in every onPause, so each registration is
     * matched by one unregistration.
     */
    private UpdateUIRecive updateUIRecive = new UpdateUIRecive();//广播接收者，接收并更新进度条，单行和list歌词
    private PlayerMainOnClickListener playerMainOnClickListener = new PlayerMainOnClickListener();

    private Animation cdRotateAnim;//旋转动画

    /**
     * The song on screen; it is replaced by nextMusic, previousMusic and the update.ui broadcast,
     * and acceptLyricResult compares lyric results against this exact object.
     */
    private Song song;

    private AsyncImageLoader asyncImageLoader;

    private AsyncImageAdpter asyncImageAdpter = new AsyncImageAdpter();

    private LyricListViewAdapter lyricListViewAdapter = new LyricListViewAdapter();

    /**
     * Binding starts before the layout is set, but onServiceConnected is delivered later on the
     * main thread, after onCreate has returned, so the views built by init exist by then.
     * getIntentInfo must run before init because initTop reads the song.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService();
        setContentView(R.layout.player_main);
        mInflater = LayoutInflater.from(this);
        getIntentInfo();
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the service the player screen is in the foreground again; onPause sets it back to
        // true.
        PlayerService.setAcrivityIsDestroy(false);
        if (!isBinder) {
            // While the binder is still null, playIntentSong returns at once, so on a first launch
            // playback really starts from onServiceConnected.
            playIntentSong();
        }
        initUpdateUIRecive();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Unregistering here stops progress and lyric updates while the screen is not visible;
        // onResume registers the receiver again.
        PlayerService.setAcrivityIsDestroy(true);
        if (updateUIRecive != null) {
            unregisterReceiver(updateUIRecive);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Runs on every stop, not only on finish, so the state is also parked when another screen
        // such as the play list covers this one.
        saveCurrentInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Only unbinds when a connection was recorded, which keeps unbindService from being called
        // for a connection that never completed.
        if (isBinder) {
            unbindService(playerService);
        }

    }

    /**
     * 暂存当前音乐图片、歌词、总时长和进度长度。
     */
    private void saveCurrentInfo() {
        // The total time is stored as already-formatted text taken from the seek bar maximum, for
        // example a max of 245000 gives "04:05". Clearing the three fields afterwards leaves the
        // bitmap and lyric held only by the singleton.
        Log.d(TAG, "saveCurrentInfo");
        PlayerCurrentInfo currentInfo = PlayerCurrentInfo.getIntance();
        if (drawableDistinct != null) {
            currentInfo.setCurrentImage(drawableDistinct.getBitmap());
        }
        if (mLyric != null) {
            currentInfo.setCurrentLyric(mLyric);
        }
        currentInfo.setCurrentTotalTime(getStringMusicLength());
        currentInfo.setCurrentProcessLength(progress_seekbar.getMax());
        //释放引用
        drawableDistinct = null;
        drawableFuzzy = null;
        mLyric = null;
    }

    //获取传进来的song
    private void getIntentInfo() {
        // The extra may be missing and song is then null; playIntentSong checks for that, but
        // initTop reads the song without a check.
        song = (Song) getIntent().getSerializableExtra("Song");
        System.out.println("传进来的歌///" + song);

        // Created here so it already exists when startIconThread first runs from resetInfo.
        asyncImageLoader = new AsyncImageLoader();
    }

    private void bindService() {
        Intent intent = new Intent(this, PlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running yet, so opening this screen is
        // enough to start the player.
        bindService(intent, playerService, BIND_AUTO_CREATE);
    }

    /**
     * 初始化广播接受者
     */
    private void initUpdateUIRecive() {
        // The time action carries position and length updates, and the ui action carries a song
        // change; both go to the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xm.yueyuexmplayer.update.time");
        intentFilter.addAction("com.xm.yueyuexmplayer.update.ui");
        // Recreates the receiver if the field was cleared, so registerReceiver is never handed
        // null.
        if (updateUIRecive == null) {
            updateUIRecive = new UpdateUIRecive();
        }
        registerReceiver(updateUIRecive, intentFilter);
    }

    /**
     * Order matters: initTop sets the titles from the song, initVP inflates the pages the later
     * lookups depend on, and initBottom wires the progress widgets that the receiver and readyToGo
     * update.
     */
    private void init() {
        initTop();
        initVP();
        initBottom();

    }

    //初始化头部
    private void initTop() {
        ImageView ivRetuen = (ImageView) findViewById(R.id.btn_playmainyueyue_top_infobar_return);
        ImageView ivPlayList = (ImageView) findViewById(R.id.iv_playmainyueyue_top_xuanxiang);
        tvTitleMusic = (TextView) findViewById(R.id.tv_playmainyueyue_top_infobar_title);
        tvTitleSinger = (TextView) findViewById(R.id.tv_playmainyueyue_top_infobar_subtitle);
        ivRetuen.setOnClickListener(playerMainOnClickListener);
        ivPlayList.setOnClickListener(playerMainOnClickListener);
        // Falls back to a placeholder when either the singer or its name is missing, so the
        // subtitle never shows "null".
        String s = song.getSinger() != null && song.getSinger().getSingerName() != null
                ? song.getSinger().getSingerName() : "<unknown>";
        iniTitle(song.getSongName(), s);

    }

    //初始化中间三个界面
    private void initVP() {
        // The page order built below (0 intro, 1 cover, 2 lyric list) must match the cases in
        // ViewPagerOnChangerListener.
        mainBg = (RelativeLayout) findViewById(R.id.activity_play_main_yueyue);
        ivSingerIntroDot = (ImageView) findViewById(R.id.iv_playmainyueyue_indicator_0);
        ivCDDot = (ImageView) findViewById(R.id.iv_playmainyueyue_indicator_1);
        ivListDot = (ImageView) findViewById(R.id.iv_playmainyueyue_indicator_2);
        vpPlayerCenter = (ViewPager) findViewById(R.id.play_main_yueyue_viewFlipper);
        List<View> playerCenterViews = new ArrayList<View>();

        // Inflated without a parent, because the ViewPager adapter attaches the pages itself.
        vCDMain = mInflater.inflate(R.layout.player_main_cd_pager, null);
        vSmoothLyric = mInflater.inflate(R.layout.common_lyric_list, null);
        vSingerIntro = mInflater.inflate(R.layout.common_textview, null);

        playerCenterViews.add(vSingerIntro);
        playerCenterViews.add(vCDMain);
        playerCenterViews.add(vSmoothLyric);
        vpPlayerCenter.setAdapter(new PlayerMainVPAdapter(playerCenterViews));
        vpPlayerCenter.setOnPageChangeListener(ViewPagerOnChangerListener);

        // These look up children inside the inflated pages, so they must run after inflation and
        // before the first song is shown.
        initSingerView();
        initCDView();
        initSmoothLyricView();

        // Opens on the cover page instead of the intro page.
        vpPlayerCenter.setCurrentItem(1);
    }

    //初始化底部
    private void initBottom() {
        // Only the seek bar gets a drag listener; progress_circle is changed in code only and
        // always holds the same max and progress as the seek bar.
        progress_circle = (ProgressBar) findViewById(R.id.progressBar2);
        progress_seekbar = (SeekBar) findViewById(R.id.playmainyueyue_seekBar_progress);
        tv_totalTime = (TextView) findViewById(R.id.tv_playmainyueyue_totaltime);
        tv_currentTime = (TextView) findViewById(R.id.tv_playmainyueyue_currenttime);
        progress_seekbar.setOnSeekBarChangeListener(sbProgressDragListener);
        ImageView ivPrevious = (ImageView) findViewById(R.id.iv_playmainyueyue_previous);
        ImageView ivNext = (ImageView) findViewById(R.id.iv_playmainyueyue_next);
        final ImageView image_store = (ImageView) findViewById(R.id.image_store);
        final ImageView image_playMode = (ImageView) findViewById(R.id.image_playMode);
        ivPlay = (ImageView) findViewById(R.id.iv_playmainyueyue_play);
        ivPrevious.setOnClickListener(playerMainOnClickListener);
        ivNext.setOnClickListener(playerMainOnClickListener);
        ivPlay.setOnClickListener(playerMainOnClickListener);
        //播放，下一曲，上一曲

        AppManager mAppManager = (AppManager) getApplicationContext();
        // Read once when the screen is built, so the store button checks the login state of that
        // moment, while share reads it again on each click.
        final UserInfo loginUserInfo = mAppManager.getLoginUserInfo();

        image_store.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A Yueyue id of 0 is treated as not logged in, the same as a missing user.
                if (loginUserInfo != null && loginUserInfo.getYueyueId() != 0) {
                    Dialog_add2MySongList add = new Dialog_add2MySongList(PlayMainActivity.this, 0, song);
                    add.show();
                } else {
                    Toast.makeText(PlayMainActivity.this, "请先登录!!!!", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

        //点击播放模式图标切换播放模式
        image_playMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前播放模式
                int playMode = PlayerService.getPlayMode();
                //根据当前模式获取下一播放模式
                playMode = (playMode + 1) % 3;
                //将新的播放模式设置到service
                PlayerService.setPlayMode(playMode);
                //根据新的播放模式设置提示和显示
                switch (playMode) {
                    case 0:
                        image_playMode.setImageResource(R.drawable.playmode_loop);
                        Toast.makeText(PlayMainActivity.this, "循环播放", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        image_playMode.setImageResource(R.drawable.playmode_random);
                        Toast.makeText(PlayMainActivity.this, "随机播放", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        image_playMode.setImageResource(R.drawable.playmode_single);
                        Toast.makeText(PlayMainActivity.this, "单曲循环", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        });

    }

    //初始化歌手简介界面
    private void initSingerView() {
        // Shows the intro text on a page with the lyric list background.
        tvSingerIntro = (TextView) vSingerIntro.findViewById(R.id.tv_yue_diantai_userHot_number);
        vSingerIntro.setBackgroundResource(R.drawable.common_lyricliset_bg);
        setSingerIntro();
    }

    //初始化中间旋转头像
    private void initCDView() {
        // The animation is attached to the layout that holds the round head image, so the image
        // turns with it. The share and download buttons live on this page and use the shared click
        // listener.
        RelativeLayout mFrameLayout = (RelativeLayout) vCDMain.findViewById(R.id.frameLayout1);//包含 头像的layout
        cdRotateAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_player_cd);// 加载旋转动画
        mFrameLayout.setAnimation(cdRotateAnim);//给头像layout设置旋转动画
        vCDMain.findViewById(R.id.iv_playmainyueyue_share).setOnClickListener(playerMainOnClickListener);
        vCDMain.findViewById(R.id.iv_playmainyueyue_download).setOnClickListener(playerMainOnClickListener);
        image_singer = (ImageView) vCDMain.findViewById(R.id.image_singerImage);
        vSingleLyric = (LyricView) vCDMain.findViewById(R.id.smooth_lyricview);
    }

    //初始化那个滚动歌词
    private void initSmoothLyricView() {
        centerLyricLine = vSmoothLyric.findViewById(R.id.v_lyricList_line);
        vLyricList = (LyricListView) vSmoothLyric.findViewById(R.id.smooth_lyriclist);
        View emptyView = mInflater.inflate(R.layout.common_textview, null);
        // An empty view as the header and another as the footer of the lyric list (one view
        // can have only one parent).
        vLyricList.addHeaderView(emptyView);
        vLyricList.addFooterView(mInflater.inflate(R.layout.common_textview, null));
        // The list reports user scrolls and picked lines to lyricListViewAdapter, which shows the
        // center line and seeks playback.
        vLyricList.setLyricListener(lyricListViewAdapter);
    }

    private void iniTitle(String music, String singer) {
        tvTitleMusic.setText(music);
        tvTitleSinger.setText(singer);
    }

    /**
     * @return void 在已经绑定Service之后，开始播放歌曲
     * @Title: playIntentSong
     * @Description: 在已经绑定Service之后，开始播放歌曲
     */
    private void playIntentSong() {
        // Restoring rather than restarting keeps the service from replaying a song when this
        // screen is only reopened. Because Objects.equals treats two null ids as equal, the path
        // alone decides for songs without an id: same null id and same path calls readyToGo, and a
        // different path calls playMusic(song) and resetInfo.
        if (song == null || playerBinder == null) {
            return;
        }
        Song _currentSong = playerBinder.getCurrentSong();
        // The same song id and path as the one the service is already playing means the screen is
        // only restored, and the song is not restarted. Ring previews and local files have no id.
        if (_currentSong != null && java.util.Objects.equals(_currentSong.getSongId(), song.getSongId())
                && java.util.Objects.equals(_currentSong.getSongPath(), song.getSongPath())) {
            Log.d(TAG, "is current music");
            readyToGo();
        } else {
            playerBinder.playMusic(song);
            resetInfo();
        }
    }

    /**
     * @param length 要设置的总长度
     * @return void
     * @Title: setProcessLength
     * @Description: 设置总长度
     */
    private void setProcessLength(int length) {
        // Both bars share one scale in milliseconds, which is what the mm:ss formatting below
        // assumes.
        progress_seekbar.setMax(length);
        progress_circle.setMax(length);
    }

    /**
     * @param length 当前进度
     * @return void
     * @Title: setCurrentProcess
     * @Description: 设置当前进度
     */
    private void setCurrentProcess(int length) {
        // Calling setProgress also fires the seek bar's onProgressChanged, which updates the
        // current-time text.
        progress_seekbar.setProgress(length);
        progress_circle.setProgress(length);
    }

    /**
     * @return String 将当前时间转化为分:秒 的格式
     * @Title: getStringMusicProgress
     * @Description: 返回当前时间
     */
    private String getStringMusicProgress() {
        // Worked example: progress 125000 gives 125000/1000/60 = 2 and 125000/1000%60 = 5, padded
        // to "02:05". Minutes are padded but not capped, so 6000000 gives "100:00".
        String m = new StringBuilder(String.valueOf(progress_seekbar.getProgress() / 1000 / 60))
                .toString();
        if (m.length() == 1) {
            m = "0" + m;
        }
        String s = new StringBuilder(String.valueOf(
                progress_seekbar.getProgress() / 1000 % 60)).toString();
        if (s.length() == 1) {
            s = "0" + s;
        }
        return new StringBuilder(String.valueOf(m)).append(":").append(s).toString();
    }

    /**
     * @return String 将总时间转化为分: 秒 的格式
     * @Title: getStringMusicLength
     * @Description: 返回音乐长度字符串
     */
    private String getStringMusicLength() {
        // Same formatting as getStringMusicProgress but from the seek bar maximum; a max of 0,
        // before any length arrives, gives "00:00".
        String m = new StringBuilder(String.valueOf(progress_seekbar.getMax() / 1000 / 60)).toString();
        if (m.length() == 1) {
            m = "0" + m;
        }
        String s = new StringBuilder(String.valueOf(progress_seekbar.getMax() / 1000 % 60))
                .toString();
        if (s.length() == 1) {
            s = "0" + s;
        }
        return new StringBuilder(String.valueOf(m)).append(":").append(s).toString();
    }

    /**
     * @return void 分享当前歌曲
     * @Title: share
     * @Description: 分享当前歌曲
     */
    private void share() {

        // The login is read again on each click, so a login made after this screen opened is seen
        // here.
        AppManager appManager = (AppManager) getApplicationContext();
        UserInfo loginUserInfo = appManager.getLoginUserInfo();
        System.out.println("分享前的用户信息:::/" + loginUserInfo);
        if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
            Toast.makeText(this, "请先登录!!!", Toast.LENGTH_LONG).show();
        } else {
            Dialog_share dialog_share = new Dialog_share(this, 0, song);
            dialog_share.show();
        }


    }

    /**
     * @return void 进入播放列表界面
     * @Title: enterPlayListView
     * @Description: 进入播放列表界面
     */
    private void enterPlayListView() {
        Intent intent = new Intent(this, PlayListActivity.class);
        // The cast requires the service's song list to be an ArrayList, which makes it
        // Serializable and lets it go into the intent extra.
        intent.putExtra("songs", (ArrayList<Song>) PlayerService.getPlayList().getSongList());
        intent.putExtra("title", "播放列表");
        startActivity(intent);
        // The list slides in from the top while this screen stays in place underneath.
        overridePendingTransition(R.anim.animation_translate_top, R.anim.animation_hold);
    }

    /**
     * @return void 退出播放界面
     * @Title: exitPlayer
     * @Description: 退出播放界面
     */
    private void exitPlayer() {
        finish();
    }

    /**
     * @return void 切换下一播放歌曲
     * @Title: nextMusic
     * @Description: 切换下一播放歌曲
     */
    private void nextMusic() {
        // The old image, intro and lyrics are cleared first, even when no binder is bound; the
        // service picks the next song according to the play mode and returns it, and resetInfo
        // then fetches data for that song.
        resetUI();
        if (playerBinder != null) {
            song = playerBinder.nextMusic();
            resetInfo();
        }
    }

    /**
     * @return void 切换上一播放歌曲
     * @Title: previousMusic
     * @Description: 切换上一播放歌曲
     */
    private void previousMusic() {
        // Same steps as nextMusic, with the service choosing the previous song.
        resetUI();
        if (playerBinder != null) {
            song = playerBinder.previousMusic();
            resetInfo();
        }
    }

    /**
     * @return void 播放或者暂停歌曲
     * @Title: playOrPasuse
     */
    private void playOrPasuse() {
        // The service is asked whether it is playing, instead of this screen keeping its own flag,
        // so the button acts correctly after playback state changes elsewhere.
        if (playerBinder == null) {
            return;
        }
        if (playerBinder.isPlaying()) {
            playerBinder.pauseMusic();
            ivPlay.setImageResource(R.drawable.playmainyueyue_pause);
        } else {
            // The no-argument playMusic is called only when the binder reports it is not playing;
            // starting a new song goes through playMusic(song) in playIntentSong.
            playerBinder.playMusic();
            ivPlay.setImageResource(R.drawable.playmainyueyue_play);
        }
    }

    /**
     * @return void 开启获取歌词和歌手信息的线程
     * @Title: startLyricThread
     */
    private void startLyricThread() {
        // Without a network nothing starts and the song keeps any lyric already shown. Each call
        // starts a separate thread, so quick skipping can leave several fetches running;
        // acceptLyricResult drops the results that arrive for songs no longer shown.
        if (Util.isHasNetAvailable(this)) {
            Thread FetchLyricRunnable = new Thread(mRunnableFetchingLyric);
            FetchLyricRunnable.start();
        }
    }

    /**
     * @return void 开启更新歌手图标线程
     * @Title: startIconThread
     */
    private void startIconThread() {
        // Only runs with a network and a singer image path. Backslashes in the stored path become
        // forward slashes, for example "singer\pic.jpg" becomes "singer/pic.jpg". The image
        // arrives later in asyncImageAdpter.
        if (Util.isHasNetAvailable(this) && song.getSinger() != null
                && song.getSinger().getSingerImage() != null) {
            String singerImageStr = "http://www.music-data.example/Resources/"
                    + song.getSinger().getSingerImage().replaceAll("\\\\", "/");
            singerImageStr = singerImageStr.replace("\\", "/");
            asyncImageLoader.loadDrawable(singerImageStr, asyncImageAdpter);
            System.out.println("头像下载::://" + singerImageStr);

        }
    }

    /**
     * @return void
     * @Title: readyToGo
     * @Description: 准备好播放
     */
    private void readyToGo() {
        // Uses the parked state only when the singleton marks it as the current music and still
        // holds an image; otherwise it clears the screen and fetches everything again. Either way
        // the flag is set to true at the end, so a later reopen can take the restore path.
        PlayerCurrentInfo currentInfo = PlayerCurrentInfo.getIntance();
        Bitmap bitmapDrawable = currentInfo.getCurrentImage();
        if (!currentInfo.getIsCurrentMusic() || bitmapDrawable == null) {
            resetUI();
            resetInfo();
        } else {
            // A 120x120 thumbnail is used for the round head, while the full bitmap is wrapped as
            // a BitmapDrawable so the overload that blurs it for the background is chosen.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(bitmapDrawable, 120, 120);
            mLyric = currentInfo.getCurrentLyric();
            if (mLyric != null) {
                setLyricList();
                setSingleLyric();
            }
            BitmapDrawable _bitmapDrawable = new BitmapDrawable(bitmapDrawable);
            setBgAndHeadImg(_bitmapDrawable, bitmap);
            int processLength = currentInfo.getCurrentProcessLength();
            setProcessLength(processLength);
            // Runs after setProcessLength, because the total-time text is formatted from the seek
            // bar maximum just set.
            setMusicTime();
        }
        currentInfo.setIsCurrentMusic(true);
    }

    /**
     * @return void
     * @Title: resetUI
     * @Description: 重置UI
     */
    private void resetUI() {
        // Titles and the progress bars are left as they are; only the image, intro text and both
        // lyric views are cleared.
        resetBgAndHeadImg();
        tvSingerIntro.setText("暂无歌手介绍");
        tvSingerIntro.invalidate();
        vSingleLyric.clearComposingText();
        vLyricList.clearUpLyricList();
    }

    /**
     * @return void
     * @Title: resetInfo
     * @Description: 重置界面信息
     */
    private void resetInfo() {
        // Uses whatever song the field holds now, so callers must assign the new song first. Its
        // placeholder for a missing singer differs from the one in initTop.
        System.out.println("播放界面重置");
        String s = song.getSinger() == null ? "UnKnow" : song.getSinger().getSingerName();
        iniTitle(song.getSongName(), s);
        startIconThread();
        setSingerIntro();
        startLyricThread();

    }

    /**
     * @return void 设置当前歌曲播放时间总长度
     * @Title: setMusicTime
     * @Description: 设置当前歌曲播放时间总长度
     */
    private void setMusicTime() {
        tv_totalTime.setText(getStringMusicLength());
    }

    /**
     * @Title: resetBgAndHeadImg
     * @Description: 重置背景和头像图片
     */
    private void resetBgAndHeadImg() {
        // Dropping both drawables keeps page switches from bringing back the previous song's
        // image.
        mainBg.setBackgroundResource(R.drawable.playmainyueyue_bg);
        image_singer.setImageResource(R.drawable.default_icon);
        drawableDistinct = null;
        drawableFuzzy = null;
    }

    /**
     * @param imageDrawable 背景图
     * @param bitmap        头像位图
     * @return void 设置播放界面背景和歌手头像
     * @Title: setBgAndHeadImg
     */
    private void setBgAndHeadImg(Drawable imageDrawable, Bitmap bitmap) {
        // Chosen only when the argument's static type is Drawable rather than BitmapDrawable; it
        // neither blurs nor stores the image, so later page switches do not swap it.
        Log.d(TAG, "setBgAndHeadImg");
        mainBg.setBackgroundDrawable(imageDrawable);
        image_singer.setImageBitmap(Draw2roundUtils.toRoundCorner(bitmap, 360));
    }

    /**
     * @param imageDrawable 清晰图，背景使用其模糊后的图
     * @param bitmap        头像位图
     * @return void 设置播放界面背景和歌手头像
     * @Title: setBgAndHeadImg
     */
    private void setBgAndHeadImg(BitmapDrawable imageDrawable, Bitmap bitmap) {
        // Stores the sharp image and a box-blurred copy: the blurred one goes behind the cover
        // page and the sharp one behind the other two pages, as the page listener chooses.
        Log.d(TAG, "setBgAndHeadImg");
        drawableDistinct = imageDrawable;
        drawableFuzzy = BitmapUtil.BoxBlurFilter(imageDrawable.getBitmap());
        mainBg.setBackgroundDrawable(drawableFuzzy);
        image_singer.setImageBitmap(Draw2roundUtils.toRoundCorner(bitmap, 360));
    }

    /**
     * @return void 根据歌词路径加载歌词，.kr.lrc 用 utf-8，其余用 GB2312
     * @Title: setLyric
     */
    private void setLyric() {
        // Requires a non-null lyricPath; both handler cases check for that before calling.
        Log.d(TAG, "setLyric");
        if (lyricPath.indexOf(".kr.lrc") != -1) {
            mLyric = new Lyric(new File(lyricPath), "utf-8");
        } else {
            mLyric = new Lyric(new File(lyricPath), "GB2312");
        }
    }

    /**
     * @return void 设置单行歌词
     * @Title: setSingleLyric
     */
    private void setSingleLyric() {
        // Requires mLyric to be set. The current line is drawn in opaque red and the other lines
        // in opaque light grey, using ARGB values.
        Log.d(TAG, "setSingleLyric");
        vSingleLyric.setmLyric(mLyric);
        vSingleLyric.setSentencelist(mLyric.list);
        vSingleLyric.setNotCurrentPaintColor(0xffcccccc);
        vSingleLyric.setCurrentPaintColor(0xffff0000);
        float textSize = getResources().getDimension(R.dimen.lyric_view_text);
        int textHeigth = getResources().getInteger(R.integer.lyric_view_text_hight);
        vSingleLyric.setLrcTextSize(textSize);
        vSingleLyric.setTexttypeface(Typeface.SERIF);
        vSingleLyric.setTextHeight(textHeigth);
    }

    /**
     * @return void 设置可以滚动的歌词列表
     * @Title: setLyricList
     */
    private void setLyricList() {
        // Requires mLyric to be set; the application context is handed to the list to build its
        // adapter.
        Log.d(TAG, "mLyric:" + mLyric.list);
        vLyricList.setmLyric(mLyric);
        vLyricList.setSentencelist(mLyric.list);
        vLyricList.setListAdapter(getApplicationContext());
    }

    /**
     * @return void 设置歌手介绍
     * @Title: setSingerIntro
     */
    private void setSingerIntro() {
        // Called again after a name lookup, because the fetch thread may have attached a Singer to
        // the song since the screen was first drawn.
        String singerIntro;
        if (song.getSinger() != null) {
            singerIntro = song.getSinger().getSingerOrigin();
        } else {
            singerIntro = "暂无信息";
        }
        tvSingerIntro.setText(singerIntro);
        tvSingerIntro.invalidate();

    }

    /**
     * Receives the singer image from AsyncImageLoader; the loaded drawable is cast to
     * BitmapDrawable so the blur overload of setBgAndHeadImg is used. A null drawable leaves the
     * default image in place.
     */
    class AsyncImageAdpter implements AsyncImageLoader.ImageCallback {
        private Bitmap bitmap;

        @Override
        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
            if (imageDrawable != null) {
                Log.d(TAG, "set Async Image");
                BitmapDrawable bitmapSource = (BitmapDrawable) imageDrawable;
                // The 120x120 thumbnail is only used to build the round head image.
                bitmap = ThumbnailUtils.extractThumbnail(bitmapSource.getBitmap(), 120, 120);
                setBgAndHeadImg(bitmapSource, bitmap);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Bridges the scrolling lyric list to playback: dragging shows the center line, and picking a
     * line hides it and seeks the service to that line's time in milliseconds.
     */
    class LyricListViewAdapter implements LyricListView.LyricViewListener {

        @Override
        public void onSrocll() {
            centerLyricLine.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStateChange(long time) {
            centerLyricLine.setVisibility(View.GONE);
            playerBinder.seekTo((int) time);
            tv_currentTime.setText(getStringMusicProgress());
        }

    }

    /**
     * Each page gets a white dot and the other two black dots; the background switches between the
     * sharp and blurred images only when one has been loaded.
     */
    private ViewPager.OnPageChangeListener ViewPagerOnChangerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    if (drawableDistinct != null) {
                        mainBg.setBackgroundDrawable(drawableDistinct);
                    }
                    ivSingerIntroDot.setImageResource(R.drawable.playmainyueyue_indicator_white);
                    ivCDDot.setImageResource(R.drawable.playmainyueyue_indicator_black);
                    ivListDot.setImageResource(R.drawable.playmainyueyue_indicator_black);
                    break;
                case 1:
                    ivSingerIntroDot.setImageResource(R.drawable.playmainyueyue_indicator_black);
                    ivCDDot.setImageResource(R.drawable.playmainyueyue_indicator_white);
                    ivListDot.setImageResource(R.drawable.playmainyueyue_indicator_black);
                    if (drawableFuzzy != null) {
                        mainBg.setBackgroundDrawable(drawableFuzzy);
                    }
                    ivCDDot.setImageResource(R.drawable.playmainyueyue_indicator_white);
                    ivListDot.setImageResource(R.drawable.playmainyueyue_indicator_black);
                    break;
                case 2:
                    if (drawableDistinct != null) {
                        mainBg.setBackgroundDrawable(drawableDistinct);
                    }
                    ivSingerIntroDot.setImageResource(R.drawable.playmainyueyue_indicator_black);
                    ivCDDot.setImageResource(R.drawable.playmainyueyue_indicator_black);
                    ivListDot.setImageResource(R.drawable.playmainyueyue_indicator_white);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private SeekBar.OnSeekBarChangeListener sbProgressDragListener = new SeekBar.OnSeekBarChangeListener() {

        /**
         * 停止拖动后跳转到所选进度，并更新当前时间
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once, when the drag ends, rather than on every change during the drag.
            playerBinder.seekTo(seekBar.getProgress());
            tv_currentTime.setText(getStringMusicProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        /**
         * 在拖动SeekBar时，更新当前进度时间
         */
        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            // The fromUser flag is ignored, so the text follows both user drags and the
            // setProgress calls driven by time broadcasts.
            tv_currentTime.setText(getStringMusicProgress());
        }
    };

    /**
     * One listener serves the top bar, the bottom controls and the two buttons on the cover page,
     * routing by view id.
     */
    class PlayerMainOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_playmainyueyue_top_infobar_return:// 退出
                    exitPlayer();
                    break;
                case R.id.iv_playmainyueyue_top_xuanxiang:// 播放列表
                    enterPlayListView();
                    break;
                case R.id.iv_playmainyueyue_play:// 播放/暂停
                    playOrPasuse();
                    break;
                case R.id.iv_playmainyueyue_next:
                    nextMusic();
                    break;
                case R.id.iv_playmainyueyue_previous:
                    previousMusic();
                    break;
                case R.id.iv_playmainyueyue_download:
                    // Downloads the song currently shown, which may differ from the one passed in
                    // if the user skipped.
                    DownService.download(PlayMainActivity.this, song);
                    break;
                case R.id.iv_playmainyueyue_share:
                    share();
                    break;
            }
        }
    }

    /**
     * Disconnection is ignored, so playerBinder and isBinder keep their last values.
     */
    private ServiceConnection playerService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerBinder = (PlayerService.PlayerBinder) service;
            isBinder = true;
            // This is where playback normally starts on a first launch, because onResume ran
            // before the binder existed.
            playIntentSong();
        }
    };

    /**
     * 接收服务发来的广播，更新进度条、歌词和当前歌曲信息
     */
    private class UpdateUIRecive extends BroadcastReceiver {
        /**
         * Each intent carries one action, so at most one of the two branches below runs.
         */
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.d(TAG, intent.getAction());
            if (intent.getAction().equals("com.xm.yueyuexmplayer.update.time")) {
                Log.d(TAG, "is onReceive");
                int currentPositon = intent.getIntExtra("currentTime", 0);
                int totalTime = intent.getIntExtra("totalTime", 0);
                // A total of 0 is treated as not yet known and leaves the current length
                // unchanged; the position is still applied.
                if (totalTime != 0) {
                    setProcessLength(totalTime);
                    setMusicTime();
                }
                setCurrentProcess(currentPositon);
                // Lyric lines move only after the single-line view has loaded a lyric, and the
                // list stops following playback while the user is scrolling it. Exceptions from
                // the lyric views are swallowed so a bad lyric cannot break progress updates.
                if (vSingleLyric.isLrcInitDone()) {
                    try {
                        vSingleLyric.updateIndex(currentPositon);
                        vSingleLyric.invalidate();
                        if (!vLyricList.isUserScroll()) {
                            vLyricList.notifiView(currentPositon);
                        }
                    } catch (Exception e) {

                    }
                }

            }
            if (intent.getAction().equals("com.xm.yueyuexmplayer.update.ui")) {
                Song currentSong = (Song) intent.getSerializableExtra("currentSong");
                // A song in the broadcast means the service moved to it, so the screen switches to
                // it; no song means there is nothing to play, so the screen is cleared and
                // playback paused.
                if (currentSong != null) {
                    song = currentSong;
                    resetUI();
                    resetInfo();
                } else {
                    resetUI();
                    playerBinder.pauseMusic();
                }

            }

        }
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on that
     * thread and can touch views and lyricPath. Both cases first call acceptLyricResult to drop
     * results that arrive for a song no longer shown.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LYRIC_PREPARE_SUCCEED:
                    Log.d(TAG, "LYRIC_PREPARE_SUCCEED");
                    if (!acceptLyricResult(msg)) {
                        break;
                    }
                    if (lyricPath != null) {
                        setLyric();
                        setLyricList();
                        setSingleLyric();
                    }
                    break;
                case LYRIC_DOWNLOAD_SUCCEED:
                    Log.d(TAG, "LYRIC_DOWNLOAD_SUCCEED");
                    if (!acceptLyricResult(msg)) {
                        break;
                    }
                    try {
                        setSingerIntro();
                        startIconThread();
                    } catch (NullPointerException e) {

                    }
                    if (lyricPath != null) {
                        setLyric();
                        setSingleLyric();
                        setLyricList();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Compares by reference: results are built for a particular Song object, and once song points
     * elsewhere, for example after nextMusic or a broadcast, the result is dropped and lyricPath
     * keeps its old value. A matching result may still carry a null path.
     */
    private boolean acceptLyricResult(Message msg) {
        Object[] result = (Object[]) msg.obj;
        if (result[0] != song) {
            return false;
        }
        lyricPath = (String) result[1];
        return true;
    }

    /**
     * 只有歌曲名和地址时 去下载歌手信息和歌词
     */
    {
        // An instance initializer, so it runs when the activity is constructed, before onCreate.
        // The run method copies song into a local at its start, and tags every result with that
        // object so the handler can tell stale results apart.
        mRunnableFetchingLyric = new Runnable() {

            @Override
            public void run() {

                final Song current = song;
                try {
                    Log.d(TAG, "只有歌曲名和地址时 去下载歌手信息和歌词");
                    // Paths containing "/mnt/" are treated as local files, so they, and songs
                    // without a lyric reference, take the name-lookup branch.
                    if (current.getSongPath().indexOf("/mnt/") == -1
                            && current.getSongLyric() != null
                            && !current.getSongLyric().equals("")) {
                        Log.d(TAG, "有 歌词");
                        // The downloaded path is handed to mHandler with its song, and lyricPath
                        // is set on the main thread only if that song is still current.
                        String path = LyricDownloader.getLyric(current.getSongLyric());
                        Log.d(TAG, "LyricPath---" + path);
                        mHandler.obtainMessage(LYRIC_PREPARE_SUCCEED, new Object[]{current, path}).sendToTarget();
                    } else {
                        Log.d(TAG, "无歌词路径时，根据歌名去后台获取路径--" + current.getSongName());
                        String mUrl = "http://www.music-data.example/MusicDataInt/song!getSongBySongNameOrSingerName.action?";
                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("ciphertext",
                                Base64Coder.encode(Calendar.getInstance().getTimeInMillis() + "")));
                        list.add(new BasicNameValuePair("parameter", current.getSongName()));
                        ActionValue actionValue = DataFetcher.getInstance().invokePost(mUrl, list);
                        Log.d(TAG, actionValue.getResult());
                        // 解析String成Song 下载歌手图片，歌词
                        Type typeOfT = new TypeToken<List<Song>>() {
                        }.getType();
                        List<Song> sons = new ArrayList<Song>();
                        sons = (List<Song>) new Gson().fromJson(actionValue.getResult(), typeOfT);
                        // Only the first match is used. An empty or null result throws here, is
                        // caught below, and no message is sent, so the screen keeps its reset
                        // state.
                        Singer singer = sons.get(0).getSinger();
                        // Attaching the singer to the shared Song object is what lets
                        // setSingerIntro and startIconThread find it when the handler runs.
                        current.setSinger(singer);
                        String lyricUrl = sons.get(0).getSongLyric();
                        // When the match has no lyric reference, no message is sent, so the intro
                        // and icon are not refreshed either, even though a singer was attached.
                        if (lyricUrl != null) {
                            Log.d(TAG, "lyricUrl---" + lyricUrl);
                            String path = LyricDownloader.getLyric(lyricUrl);
                            Log.d(TAG, "lyricPath---" + path);
                            mHandler.obtainMessage(LYRIC_DOWNLOAD_SUCCEED, new Object[]{current, path}).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

    }

}
