/*
 * Builds the lower panel of the same profile page, showing the user's signature and location with
 * fallback text when either is empty. The fields are filled in onCreateView, while the views are
 * set up in onActivityCreated. For logged-in users, tapping the panel also opens the background
 * popup.
 */
package com.xm.yueyueplayer.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.LoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;

public class UserInfo002_personal_fragment extends Fragment {
    private View parent;
    private UserInfoActivity activity;
    private UserInfo mUserInfo;
    private AppManager mAppManager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * The host must be a UserInfoActivity for the cast; onCreateView runs this before
     * onActivityCreated reads mUserInfo.
     */
    private void ini() {
        activity=(UserInfoActivity) getActivity();
        mUserInfo=activity.getUserInfo();
        mAppManager=activity.getAppManager();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        parent=inflater.inflate(R.layout.personal_userinfo002, null);
        ini();
        return parent;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mUserInfo instanceof LoginUserInfo)
            iniBackground();
        iniUserSign2UserLocation();
    }
    private void iniUserSign2UserLocation() {
        TextView tv_usersign=(TextView)parent.findViewById(R.id.tv_usersign);
        TextView tv_userLocation=(TextView) parent.findViewById(R.id.tv_userLocation);
        String userSign=mUserInfo.getUserSign();
        // TextUtils.isEmpty treats null and an empty string alike, so either one shows the
        // placeholder signature.
        if (!TextUtils.isEmpty(userSign)) {
            tv_usersign.setText(userSign);
        }else {
            tv_usersign.setText("暂无签名.....");
        }
        String userLocation=mUserInfo.getUserLocation();
        // The same rule applies to location: null or empty shows the hidden-location text.
        if (!TextUtils.isEmpty(userLocation)) {
            tv_userLocation.setText(userLocation);
        }else {
            tv_userLocation.setText("用户隐藏位置...");
        }
    }
    
    private void iniBackground() {
        
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showPopupWindow("用户背景");
            }
        });
    }
    
}
