/*
 * Settings screen: a grey, padded list whose rows come from Adapter_userSettingActivity and whose
 * taps go to OnItemClickListener_userSetting. onResume refreshes the list each time the screen
 * comes back, so the rows can show values changed elsewhere. Like the other pages, it clears
 * Constant.isActivityPause on create and sets it on pause.
 */
package com.xm.yueyueplayer.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_userSettingActivity;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_userSetting;

public class UserSettingActivity extends Activity {
    private View parent;
    private Adapter_userSettingActivity adapter_userSettingActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constant.isActivityPause = false;
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.activity_user_settings,null );
        parent.setBackgroundColor(getResources().getColor(R.color.huise));
        setContentView(parent);
        Draw2roundUtils.iniTitle(this, parent, "设置", 0, null);
        iniListview();
    }
    private void iniListview(){
        ListView listView_settings=(ListView) findViewById(R.id.listView_settings);
        // Padding is 10 pixels on the left, top and right and none at the bottom, so the last rows
        // can reach the bottom edge.
        listView_settings.setPadding(10, 10, 10, 0);
        adapter_userSettingActivity = new Adapter_userSettingActivity(this);
        listView_settings.setAdapter(adapter_userSettingActivity);
        listView_settings.setOnItemClickListener(new OnItemClickListener_userSetting(this));
    }
    /**
     * 初始化个人用户头像信息
     */
    private void iniUserInfo() {
        Intent intent=getIntent();
        String userName=intent.getStringExtra(Constant.USER_NAME);
        intent.getStringExtra(Constant.USER_URL);
        ImageView image_usericon=(ImageView)findViewById(R.id.image_usericon);
        TextView  tv_username=(TextView) findViewById(R.id.tv_username);
        TextView view=(TextView) findViewById(R.id.tv_message_num);
        TextView view2=(TextView) findViewById(R.id.tv_share_num);
        Draw2roundUtils.setLoginUserIcon(image_usericon, ( (AppManager)getApplicationContext()));
        tv_username.setText(userName);
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        Constant.isActivityPause = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        Draw2roundUtils.startAnimation(this);
        // notifyDataSetChanged rebuilds the rows, so settings changed while this screen was paused
        // appear on return; the null check covers the case where no adapter has been set yet.
        if (adapter_userSettingActivity!=null) {
            adapter_userSettingActivity.notifyDataSetChanged();//刷新设置列表
        }
    }
}
