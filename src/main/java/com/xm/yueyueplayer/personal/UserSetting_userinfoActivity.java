/*
 * Shows the profile-settings list and acts on each row tap by comparing the row's title string.
 * The two image rows open a picker popup, the nickname row or an empty title opens EditActivity,
 * and two other rows open the sex and location dialogs. A picked image is shown, stored on
 * AppManager, announced by a broadcast and then uploaded through UploadImage together with the
 * login UserInfo. The static Constant.isActivityPause flag is cleared on create and set on pause,
 * and that state is shared with the other activities that touch it.
 */
package com.xm.yueyueplayer.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.CommonActivity002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_editLocation;
import com.xml.yueyueplayer.personal.dialogs.Dialog_editSex;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_userSetting_userinfoActivity;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.UploadImage;

public class UserSetting_userinfoActivity extends CommonActivity002 
{

	private ListView listView_userinfos;
	private Adapter_userSetting_userinfoActivity adapter;

	private ImageView image_bg;
	private AppManager mAppManager;
	private UserSetting_userinfoActivity mContext;
	private UserInfo loginUserInfo;
	
    private View parent;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		Constant.isActivityPause = false;
        
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_user_settings, null);
        setContentView(parent);
        
        parent.setBackgroundColor(getResources().getColor(R.color.huise));
        Draw2roundUtils.iniTitle(this, parent, "个人资料", 0, null);  
        
		// loginUserInfo is read once here, and every later upload from this screen uses this same
		// reference.
		iniUserInfo();
		mContext = this;
		
		iniListview();
	}
	
	private void iniUserInfo()
	{
		mAppManager = (AppManager)getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
	}
	
	private void iniListview()
	{
		listView_userinfos = (ListView)findViewById(R.id.listView_settings);
		listView_userinfos.setPadding(15, 15, 15, 0);
		// The header takes list position 0, and addHeaderView(View) gives it null data, so a tap
		// on it yields a null title and falls into the empty-title branch below.
		listView_userinfos.addHeaderView(getLayoutInflater().inflate(R.layout.headerview_invalid, null));
		adapter = new Adapter_userSetting_userinfoActivity(this);
		listView_userinfos.setAdapter(adapter);
		
		listView_userinfos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				String title = (String)parent.getItemAtPosition(position);
				if("更换头像".equals(title)) 
				{
					showPopupWindow("用户头像");
				}
				else if("更换个人主页背景".equals(title))
				{
					showPopupWindow("用户背景");
				}
				else if("昵称".equals(title) || TextUtils.isEmpty(title))
				{
					// An empty or null title picks signature editing, "修改签名"; the nickname row
					// passes "修改昵称" as the content extra instead.
					Intent intent = new Intent(mContext, EditActivity.class);
					intent.putExtra("content", TextUtils.isEmpty(title) ? "修改签名" : "修改昵称");
					startActivity(intent);
				}
				else if("性别".equals(title))
				{
					Dialog_editSex dialog_sex = new Dialog_editSex(mContext, 0);
					dialog_sex.show();
				}
				else if("所在地".equals(title))
				{
					Dialog_editLocation dialog_location = new Dialog_editLocation(mContext, 0);
					dialog_location.show();
				}
			}
		});
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		Constant.isActivityPause = true;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Draw2roundUtils.startAnimation(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// A new intent refreshes the rows so they redraw from the adapter's current data.
		if(adapter != null)
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Static, so it outlives this instance; showPopupWindow points it at image_bg only for the
	 * background choice and leaves it unchanged for the avatar.
	 */
	public static ImageView mImageView;
	public void showPopupWindow(final String who)
    {
    	// Stays null when who matches neither label, and the popup is then built with a null
    	// title.
    	String title = null;
    	if("用户头像".equals(who)) 
    	{
    		title  = "更改用户头像";
    	}
    	else if("用户背景".equals(who))
    	{
    		title = "更改用户背景";
    		mImageView = image_bg;
    	}
    	
    	
    	IPopupWindow iPopupWindow = new IPopupWindow(parent, title)
		{
			@Override
			public void handleResult(Bitmap mBitmap, String picPath) 
			{
				// The base handler runs first, before the bitmap is shown or stored.
				super.handleResult(mBitmap, picPath);
				if("用户头像".equals(who)) 
				{
					// The avatar is rounded with a radius of 360 for display and for AppManager,
					// but the upload below still sends the unrounded bitmap and its path.
					Bitmap roundBitmap = Draw2roundUtils.toRoundCorner(mBitmap, 360);
					if(mImageView != null)
					mImageView.setImageBitmap(roundBitmap);
					mAppManager.setLoginUserIcon(roundBitmap);
					// Sent only after AppManager holds the new icon, so a receiver reading it from
					// there sees the update.
					sendBroadcast(new Intent("editUserIconSuccess"));
				}
				else if("用户背景".equals(who))
				{
					if(mImageView != null)
					mImageView.setImageBitmap(mBitmap);
					mAppManager.setLoginUserBgIcon(mBitmap);
					sendBroadcast(new Intent("editUserBgSuccess"));
				}
				
				UploadImage uploadImage = new UploadImage(mContext, adapter);
				uploadImage.setUserInfo(loginUserInfo);
				uploadImage.setImageUrl(picPath);
				uploadImage.setImageBitmap(mBitmap);
				// "head" for the avatar, "title" for anything else, including the background.
				uploadImage.setImageType("用户头像".equals(who) ? "head" : "title");
				uploadImage.excute();
			}
		};
		// Hands the built popup to the inherited setIPopupWindow.
		setIPopupWindow(iPopupWindow);
    }
}
