/*
 * Builds the top panel of a user profile page hosted by UserInfoActivity: a three-row count list,
 * the user's name, avatar and platform badge, and a follow button. onCreateView calls ini first
 * because every later step reads the activity, user and AppManager it stores. Logged-in users get
 * click handlers that open the avatar and background popups, and the follow button is hidden.
 * UnLoginUserInfo users get a remotely loaded avatar and a follow/unfollow button driven by their
 * state string. A receiver registered on the activity changes the third count row when follow or
 * unfollow success broadcasts arrive, and it is released when the view is destroyed.
 */
package com.xm.yueyueplayer.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_Add2GuanZhu;
import com.xml.yueyueplayer.personal.dialogs.Dialog_CancelGuanZhu;
import com.xml.yueyueplayer.personal.info.LoginUserInfo;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.NumberInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_SFG;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetSFGnumberofUser;

import java.util.ArrayList;

public class UserInfo001_personal_fragment extends Fragment {
    private UserInfoActivity activity;
    private UserInfo mUserInfo;
    private View parent;
    private Adapter_SFG adapter;
    private ArrayList<NumberInfo> list;
    private Add2DeleteUser add2DeleteUser;
    private IntentFilter filter;
    private  ImageView image_usericon;
    private  AppManager mAppManager;

    /**
     * Stores the activity, user and AppManager in the fields that all later setup steps and
     * listeners read; the host must be a UserInfoActivity or the cast fails.
     */
    private void ini() {
        activity=(UserInfoActivity) getActivity();
        mUserInfo=activity.getUserInfo();
        mAppManager=activity.getAppManager();
        if(mUserInfo instanceof LoginUserInfo){
            System.out.println("是登陆用户::"+mUserInfo);
            mAppManager.setLoginUserGuanzhuData(mUserInfo);
            
        }else{
            System.out.println("不是登陆用户!!!"+mUserInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        parent = inflater.inflate(R.layout.personal_userinfo001, null);
        ini();
        iniRight();
        iniBottom();
        // Only a logged-in user's panel opens the background popup when tapped.
        if(mUserInfo instanceof LoginUserInfo)
            inibackground();
        iniBroad();
        return parent;
    }

    private void inibackground() {

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showPopupWindow("用户背景");
            }
        });
    }
    private void iniRight() {
        // Created on the UI thread, so it runs on the main looper; it is handed to the fetch task
        // below, and any message it receives only redraws the list from the shared rows.
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                adapter.notifyDataSetChanged();
            }
        };
        ListView mListView=(ListView) parent.findViewById(R.id.listview_store);
        list=new ArrayList<NumberInfo>();
        // The adapter holds this same list object, so in-place changes made here and in
        // Add2DeleteUser appear after notifyDataSetChanged.
        adapter=new Adapter_SFG(activity,list);
        ArrayList<NumberInfo>getlist=activity.getlist();
        // Counts held by the activity are reused only when there are exactly three rows; a null or
        // two-item list falls through to zero placeholders and a fresh fetch.
        if (getlist!=null&&getlist.size()==3) {
            list.addAll(getlist);
            mListView.setAdapter(adapter);
        }else {
            // Fixed order, so index 2 is the follow row that Add2DeleteUser edits.
            list.add(new NumberInfo("收藏", 0));
            list.add(new NumberInfo("粉丝", 0));
            list.add(new NumberInfo("关注", 0));
            mListView.setAdapter(adapter);
            // The task receives the list, adapter and handler so it can fill in real numbers for
            // mUserInfo once the request finishes.
            GetSFGnumberofUser getSFGnumberofUser = new GetSFGnumberofUser(activity, mListView, list, adapter);
            getSFGnumberofUser.setUserInfo(mUserInfo);
            getSFGnumberofUser.setHandler(handler);
            getSFGnumberofUser.execute("http://www.musicplayer.example/MusicDataInt/social/counts.action?");
        }
    }
    private void iniBottom(){
        image_usericon= (ImageView) parent.findViewById(R.id.image_usericon);
        TextView tv_username=(TextView) parent.findViewById(R.id.tv_username);
        TextView tv_dot=(TextView)parent.findViewById(R.id.tv_dot);
        ImageView image_platform=(ImageView) parent.findViewById(R.id.image_platform);
        final TextView bt_guanzhu=(TextView) parent.findViewById(R.id.bt_guanzhu);
        String userName=mUserInfo.getUserName();
        tv_username.setText(userName);
        if(mUserInfo instanceof LoginUserInfo_tecent){
            image_platform.setImageResource(R.drawable.logo_t_tencent);
        }

        // The dot appears only for names longer than three characters; for example, a
        // four-character name shows it, while a three-character, empty or null name hides it.
        if (!TextUtils.isEmpty(userName)&&userName.length()>3)
            tv_dot.setVisibility(View.VISIBLE);
        else
            tv_dot.setVisibility(View.GONE);

        if(mUserInfo instanceof LoginUserInfo){
            // The shared avatar path is set only while it is still null, so the first logged-in
            // user's name decides the file name on external storage.
            if (Constant.imagePath==null)Constant.imagePath=Environment.getExternalStorageDirectory() + "/yueyue/" + userName + ".png";

            Draw2roundUtils.setLoginUserIcon(image_usericon, mAppManager);
            // A static field of UserInfoActivity, so code outside this fragment can reach this
            // avatar view; each logged-in profile built here overwrites it.
            UserInfoActivity.mImageView=image_usericon;
            image_usericon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showPopupWindow("用户头像");
                }
            });
            bt_guanzhu.setVisibility(View.GONE);//隐藏关注按钮
            bt_guanzhu.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }else if(mUserInfo instanceof UnLoginUserInfo){
            String userUrl=mUserInfo.getUserUrl();
            String userState=((UnLoginUserInfo)mUserInfo).getUserState();
            System.out.println("非登陆用户状态::::////"+userState);
            AsyncImageLoader002 asyncImageLoader002 = mAppManager.getAsyncImageLoader002();
            // A cached bitmap is shown at once; otherwise the image loads asynchronously and is
            // set only if a non-null bitmap comes back, so a failed load leaves the layout's
            // default image.
            Bitmap bm = asyncImageLoader002.getBitmapByUrl(userUrl);
            if (bm != null) {
                image_usericon.setImageBitmap(bm);
            } else {//异步取网络头像
                asyncImageLoader002.loadBitmap(userUrl, new AsyncImageLoader002.ImageCallback002() {
                    @Override
                    public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
                        if (mBitmap != null) {
                            image_usericon.setImageBitmap(mBitmap);
                        }
                    }
                });
            }
            bt_guanzhu.setVisibility(View.VISIBLE);
            // The state string names the action the button offers (取消关注 or 关注); any other value
            // keeps the layout's default background.
            if("取消关注".equals(((UnLoginUserInfo)mUserInfo).getUserState()))//取消关注
                bt_guanzhu.setBackgroundResource(R.drawable.bg_attention_yes);
            else if("关注".equals(((UnLoginUserInfo)mUserInfo).getUserState()))//关注
                bt_guanzhu.setBackgroundResource(R.drawable.bg_attention_no);
            bt_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at click time, so the dialog matches the user's
                    // state at the moment of the tap, not at setup.
                    if("取消关注".equals(((UnLoginUserInfo)mUserInfo).getUserState()))//取消关注
                        new Dialog_CancelGuanZhu(activity, mUserInfo, bt_guanzhu, mAppManager);
                    else if("关注".equals(((UnLoginUserInfo)mUserInfo).getUserState()))//关注
                        new Dialog_Add2GuanZhu(activity, mUserInfo, bt_guanzhu, mAppManager);
                }
            });
        }
    }
    
    private void iniBroad() {
        add2DeleteUser=new Add2DeleteUser();
        IntentFilter filter=new IntentFilter("guanzhuUserSuccess");
        filter.addAction("quxiaoGuanzhuUserSuccess");
        // Registered on the activity rather than the fragment, so it has to be unregistered on
        // that same activity.
        activity.registerReceiver(add2DeleteUser, filter);
        
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(add2DeleteUser!=null){
            // Clearing the field lets onDestroy skip a second unregister, which would throw
            // IllegalArgumentException.
            getActivity().unregisterReceiver(add2DeleteUser);
            add2DeleteUser=null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered on the activity in onCreateView, so it is unregistered here against the same
        // activity; a null receiver means registration never ran or onDestroyView released it.
        if(add2DeleteUser!=null){
            getActivity().unregisterReceiver(add2DeleteUser);
        }
    }
    
    
    /**
     * Acts only when the profile shown is a logged-in user; other profiles ignore both broadcasts.
     */
    class Add2DeleteUser extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if("guanzhuUserSuccess".equals(action)){
                if(mUserInfo instanceof LoginUserInfo){
                    // iniRight always leaves three rows before this receiver is registered, so
                    // index 2 exists in either branch.
                    NumberInfo numberInfo = list.get(2);
                    numberInfo.setNum(numberInfo.getNum()+1);//数字加一
                    adapter.notifyDataSetChanged();//刷新列表
                }
            }else if ("quxiaoGuanzhuUserSuccess".equals(action)){
                if(mUserInfo instanceof LoginUserInfo){
                    NumberInfo numberInfo = list.get(2);
                    numberInfo.setNum(numberInfo.getNum()-1);//数字减一
                    adapter.notifyDataSetChanged();//刷新列表
                }
            }
        }
    }
}
