/*
 * Shows a user's liked songs in a list whose header holds download-all and random-play buttons
 * plus the user's avatar and name. The user arrives as a serializable intent extra and must be
 * read before iniListview, because both the header and the song task use it. Songs load in a
 * background task that fills an initially empty list behind a loading dialog.
 * Constant.isActivityPause is cleared on create and set on pause, so it acts as a shared pause
 * flag.
 */
package com.xm.yueyueplayer.personal;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_song;
import com.xml.yueyueplayer.personal.utils.AsyncTask_songListSub;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.OnClickListener_DownLoadAll_randomPlay;

import java.util.ArrayList;

/**
 * 用户喜欢的歌页面，列表顶部添加一个headview
 */
public class UserMyLoveMusicActivity extends ListActivity {
    private UserInfo mUserInfo;
    private View parent;
    boolean isBottomShow = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		Constant.isActivityPause = false;
		super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.personal_music_userlike,null);
        setContentView(parent);
        // Read before iniListview, because the header and the task both use mUserInfo; if the
        // extra is missing it stays null.
        mUserInfo = (UserInfo) getIntent().getSerializableExtra(Constant.USER);
        Draw2roundUtils.iniTitle(this, parent, "喜欢的歌");
        iniListview();
	}
	private void iniListview() {
	    ListView listView_myLoveMusic= getListView();
        //加载头布局
        View header = getLayoutInflater().inflate(R.layout.item_headerview_usermylovemusic_activity, null);
        iniHeader(header);
        // The header is added before the task can set an adapter; older ListView versions require
        // addHeaderView to come before setAdapter.
        listView_myLoveMusic.addHeaderView(header);

		// 设置数据
		ArrayList<Song> arrayList = new ArrayList<Song>();
		
		
		// The adapter and the task share this list, so songs the task adds show up through the
		// adapter.
		Adapter_song adapter = new Adapter_song(this, arrayList, "我喜欢的歌");
		String mUrl = "http://www.musicplayer.example/MusicDataInt/song!getNewSong.action?";
		// The dialog is shown before the task starts and is passed to it along with the list and
		// adapter.
		Dialog_downling dialog_downling = new Dialog_downling(this, 0);
		dialog_downling.show();
		new AsyncTask_songListSub(this, listView_myLoveMusic, adapter, null, arrayList, mUserInfo, null, dialog_downling).execute(mUrl);

	}
    /**
     * 初始化头布局里面的内容
     */
    private void iniHeader(View header) {
        LinearLayout download_all=(LinearLayout)header.findViewById(R.id.download_all);
        LinearLayout random_play=(LinearLayout)header.findViewById(R.id.random_play);
        // Both header buttons share one listener instance.
        OnClickListener_DownLoadAll_randomPlay listener = new OnClickListener_DownLoadAll_randomPlay(this);
        download_all.setOnClickListener(listener);
        random_play.setOnClickListener(listener);
        iniUserInfo(header);
    }

    protected void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化个人用户头像信息
     */
    private void iniUserInfo(View header) {
        ImageView image_usericon=(ImageView)header.findViewById(R.id.image_usericon);
        TextView tv_username=(TextView) header.findViewById(R.id.tv_username);
        TextView view=(TextView) header.findViewById(R.id.tv_message_num);
        TextView view2=(TextView) header.findViewById(R.id.tv_share_num);
        // Other users' avatars come from a bitmap that AppManager keeps under their user name; any
        // other UserInfo gets the logged-in avatar through Draw2roundUtils.
        if(mUserInfo instanceof UnLoginUserInfo){
            Bitmap bm = ( (AppManager)getApplicationContext()).getBitMap(mUserInfo.getUserName());
            image_usericon.setImageBitmap(bm);
        }else{
            Draw2roundUtils.setLoginUserIcon(image_usericon, ( (AppManager)getApplicationContext()));
        }
        tv_username.setText(mUserInfo.getUserName());
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set after super.onPause, so the shared flag reads as paused once this screen leaves the
		// foreground.
		Constant.isActivityPause = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Draw2roundUtils.startAnimation(this);
	}
	
}
