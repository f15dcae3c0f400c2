/*
 * Shows the logged-in user's followed friends, with header buttons for inviting friends by phone,
 * Sina or Tencent. onCreateView takes AppManager from the application context, then builds the
 * title, the list and the invite buttons on the inflated root view. GetUserFriends fills the list,
 * and it is started only when a login user exists; otherwise a no-data view is shown. The invite
 * buttons go through MainClickListener to startInviteActivity, which sends users who are not
 * logged in to another content fragment instead.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.InviteFriendActivity;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.slidingmenu.AboveViewFragment;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_userGuanZhuActivity;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserFriends;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_userGuanzhu;

import java.util.ArrayList;

/**
 * 好友列表
 *
 */
public class Fragment_MyFriends extends Fragment {
    private Context mContext;
    private AppManager mAppManager;

    private MainClickListener mainClickListener = new MainClickListener();
    private View parent;
    private View header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The cast requires the app's Application object to be an AppManager.
        mAppManager = (AppManager) mContext.getApplicationContext();

        parent = inflater.inflate(R.layout.level_one_myfriends_main, container, false);

        // Each init method looks up views in parent, so parent must be inflated before they run.
        initTopView();
        initListView();
        initHeaderView();

        new play(getActivity(), parent);
        return parent;
    }

    /**
     * 初始化标题
     */
    private void initTopView() {
        Draw2roundUtils.iniTitle(mContext, parent, "好友",
                R.drawable.search, null);
    }

    private void initHeaderView() {

        TextView ivPhoneInvite = (TextView) parent.findViewById(R.id.iv_myfriends_phone_invite);
        TextView ivSinaInvite = (TextView) parent.findViewById(R.id.iv_myfriends_sina_invite);
        TextView ivTencentInvite = (TextView) parent.findViewById(R.id.iv_myfriends_tencent_invite);

        ivPhoneInvite.setOnClickListener(mainClickListener);
        ivSinaInvite.setOnClickListener(mainClickListener);
        ivTencentInvite.setOnClickListener(mainClickListener);
    }

    // 加载listview
    private void initListView() {
        ListView mListView = (ListView) parent.findViewById(R.id.common_listview_lv);
        // An empty list passed to both the adapter and GetUserFriends as the row data.
        ArrayList<UnLoginUserInfo> myFriendsData = new ArrayList<UnLoginUserInfo>();
        BaseAdapter mAdapter = new Adapter_userGuanZhuActivity(getActivity(), myFriendsData);

        AdapterView.OnItemClickListener listener = new OnItemClickListener_userGuanzhu(getActivity());

        UserInfo userInfo = mAppManager.getLoginUserInfo();
        // Set first as a placeholder; mListView is then handed to GetUserFriends together with the
        // real adapter.
        mListView.setAdapter(new Adapter_dataDownloading(mContext));
        GetUserFriends getUserFriends = new GetUserFriends(mAppManager, mListView, myFriendsData,
                mAdapter);
        getUserFriends.setScollViewHeight(true);
        getUserFriends.setOnItemClickListener(listener);
        // Requests start at page 1 with the current login user, which may be null.
        getUserFriends.setRequestPage(1);
        getUserFriends.setUserInfo(userInfo);
        // Without a login user no request is made, and the list shows the no-data view.
        if (userInfo==null){
            Util.setNoDataView(mContext,mListView);
        }else {
            getUserFriends.execute("http://www.music-service.example/MusicDataInt/social/follows.action?");
        }
    }


    // 在这里进行 邀请
    class MainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d(":", "dddddddddddddddddddddddddddddddddddd");
            // Each invite view maps to the type string passed to startInviteActivity; other ids
            // are ignored.
            switch (v.getId()) {
                case R.id.iv_myfriends_phone_invite:
                    startInviteActivity("phone");
                    break;
                case R.id.iv_myfriends_sina_invite:
                    startInviteActivity("sina");
                    break;
                case R.id.iv_myfriends_tencent_invite:
                    startInviteActivity("tencent");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断 user 是否存在
     */
    private void startInviteActivity(String inviteType) {
        // A null user or a yueyueId of 0 both count as not logged in. The content is then switched
        // through MainActivity, so the host activity must be a MainActivity.
        if (mAppManager.getLoginUserInfo() == null || mAppManager.getLoginUserInfo().getYueyueId()==0) {
            AboveViewFragment aboveViewFragment = new AboveViewFragment(11);
            Fragment newContent = aboveViewFragment.switchContent();
            if (newContent != null)
                ((MainActivity) mContext).switchContent(newContent);

        } else {
            Intent intent = new Intent();
            // The same type string is sent under both the inviteType and invite keys.
            intent.putExtra("inviteType", inviteType);
            intent.putExtra("invite", inviteType);
            intent.setClass(mContext, InviteFriendActivity.class);
            startActivity(intent);
        }

    }

}
