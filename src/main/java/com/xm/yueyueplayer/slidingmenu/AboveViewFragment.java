/*
 * Maps a numeric menu position to a newly built content fragment. Callers construct it with a
 * position and call switchContent, then hand the result to the main activity. The sliding menu
 * does this on each tap. Every call creates a new fragment and also stores it in the field for
 * that position, so the fields hold only the most recent instance. Positions 0, 12 and 13 all give
 * a new-song fragment, and positions with no case give null.
 */
package com.xm.yueyueplayer.slidingmenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.xm.yueyueplayer.fragment.Fragment_DianTai;
import com.xm.yueyueplayer.fragment.Fragment_MyFriends;
import com.xm.yueyueplayer.fragment.Fragment_Nearby;
import com.xm.yueyueplayer.fragment.Fragment_NewSong;
import com.xm.yueyueplayer.fragment.Fragment_PersonalCenter;
import com.xm.yueyueplayer.fragment.Fragment_Search;
import com.xm.yueyueplayer.fragment.Fragment_TuLin;
import com.xm.yueyueplayer.fragment.Fragment_YingYong;
import com.xm.yueyueplayer.fragment.Fragment_YueKu;
import com.xm.yueyueplayer.fragment.Fragment_jingxuan;

public class AboveViewFragment extends Fragment{
	private static String TAG = "AboveViewFragment";
	private int position;
	//新歌
	private Fragment newSongFragment;
	//精选
	private Fragment jingxuanFragment;
	//乐库
	private Fragment_YueKu yueKuFragment;
	//乐电台
	private Fragment mFrgRecentNews;
	//附近
	private Fragment mFrgNearbyUser;
	//朋友
	private Fragment mFrgMyFriends;
	
	private Fragment tuLinFragment;
	
	private Fragment yingYongFragment;

	//search
	private Fragment searchFragment;
	//个人信息
	private Fragment mFrgPersonalCenter;
	
	/**
	 * The annotation silences the lint check that expects fragments to have only a default
	 * constructor; the position must come through here because switchContent reads it.
	 */
	@SuppressLint("ValidFragment")
	public AboveViewFragment(int position) {
		this.position = position;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switchContent();
	}
	
	
	/**
	 * Picks the fragment class by position and returns a fresh instance each time. For example,
	 * position 3 gives a radio fragment and position 11 gives the personal-center fragment.
	 */
	public Fragment switchContent(){
		Fragment fragment = null;
		switch (position) {
		case 0:	//新歌
			
			newSongFragment = new Fragment_NewSong();
			fragment = newSongFragment;
			
			
			break;

		case 1:		//精选
			
			jingxuanFragment = new Fragment_jingxuan();
			fragment = jingxuanFragment;
			
			break;
			
		case 2:		//乐库
			
			yueKuFragment = new Fragment_YueKu();
			fragment = yueKuFragment;
			
			break;

		case 3:		//乐电台
			mFrgRecentNews = new Fragment_DianTai();
			fragment = mFrgRecentNews;
			break;
		case 4:		//附近
			mFrgNearbyUser = new Fragment_Nearby();
			fragment = mFrgNearbyUser;
			break;
		case 5:		//朋友
			Log.i(TAG, "nearby user");
			mFrgMyFriends = new Fragment_MyFriends();
			fragment = mFrgMyFriends;
			break;
		case 6:		//图灵
			
			tuLinFragment = new Fragment_TuLin();
			fragment = tuLinFragment;
			
			break;
		case 7:		//应用
			yingYongFragment = new Fragment_YingYong();
			fragment = yingYongFragment;
			break;
		case 10:	//搜索
			searchFragment = new Fragment_Search();
			fragment = searchFragment;
			break;

		case 11:		//个人信息界面
			mFrgPersonalCenter = new Fragment_PersonalCenter();
			fragment = mFrgPersonalCenter;
			break;
		case 12:	//新歌
			newSongFragment = new Fragment_NewSong();
			fragment = newSongFragment;
			break;
			
		case 13:	//新歌
			
			newSongFragment = new Fragment_NewSong();
			fragment = newSongFragment;
			break;
		// Any position without a case, such as 8, 9 or a negative value, returns null, and callers
		// check for that before switching.
		default:
			break;
		}
		
		return fragment;
	}
}
