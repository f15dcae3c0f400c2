/*
 * Shows a preview of the item to share and two buttons that pick a microblog target. onCreate
 * reads the item from the intent, sets the title bar from its share2 label, fills the preview and
 * wires both buttons to onClick. The Sina button relabels the item and opens ShareActivity
 * directly. The Tencent button checks the stored AccountModel and the saved authorize time, starts
 * a Tencent bind login if any is missing, and otherwise opens ShareActivity. accountModel002
 * records that the login was started, so onDestroy can unregister AuthHelper.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.login.LoginUtils;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

/**
 * 分享到微博的分享页面
 */

public class ShareActivity_weibo extends Activity implements View.OnClickListener
{
	private PersonalDynamicInfo mPersonalDynamicInfo;
	private ImageView image_album;
	private TextView tv_song;
	private TextView tv_singer;
	private View parent;
	/**
	 * Set only on the path that starts the Tencent bind login; onDestroy checks it before calling
	 * AuthHelper.unregister.
	 */
	private boolean accountModel002=false;//分享到腾讯微博：是否需要绑定腾讯微博
	private AppManager appManager;
	private Dialog_downling dialog_downling;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parent=getLayoutInflater().inflate(R.layout.activity_share_weibo, null);
		setContentView(parent);
		
		mPersonalDynamicInfo = (PersonalDynamicInfo) getIntent().getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		
		appManager=(AppManager) this .getApplicationContext();
		
		iniTop();
		iniView();
		iniClick();
	}

	/**
	 * 分享到微博
	 */
	private void iniClick() {
		Button bt_share2sina=(Button) findViewById(R.id.bt_share2sina);
		Button bt_share2tecent=(Button) findViewById(R.id.bt_share2tecent);
		bt_share2sina.setOnClickListener(this);
		bt_share2tecent.setOnClickListener(this);
	}
	/**
	 * 顶部标题栏
	 */
	private void iniTop() {
		if (mPersonalDynamicInfo!=null) {
			String share2=mPersonalDynamicInfo.getShare2();
			// Null text and listener give the title bar no action, unlike the private-letter page,
			// which passes a send action.
			Draw2roundUtils.iniTitle(this, parent, share2, null, null);
		}
	}

	/**
	 * 给控件赋值
	 */
	private void iniView() {
		image_album=(ImageView) findViewById(R.id.image_album);
		tv_song=(TextView) findViewById(R.id.tv_song);
		tv_singer=(TextView) findViewById(R.id.tv_singer);
		String imageUrl="http://www.music.example/Resources/";
		String bitTitle=null;
		String subTitle=null;
		if (mPersonalDynamicInfo instanceof Song) {
			Song mSong=(Song)mPersonalDynamicInfo;
			imageUrl+=mSong.getSpecial().getSpecialImage();
			bitTitle=mSong.getSongName();
			subTitle=mSong.getSinger().getSingerName();
		}else if (mPersonalDynamicInfo instanceof Special) {
			Special mSpecial=(Special)mPersonalDynamicInfo;
			imageUrl+=mSpecial.getSpecialImage();
			bitTitle=mSpecial.getSpecialName();
			// A Special with no singer leaves the subtitle empty.
			if (mSpecial.getSinger()!=null) {
				subTitle=mSpecial.getSinger().getSingerName();
			}
		}else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
			SpecialAlbum mSpecialAlbum=(SpecialAlbum)mPersonalDynamicInfo;
			imageUrl+=mSpecialAlbum.getSpecialImage();
			bitTitle=mSpecialAlbum.getSpecialTitle();
			// An album shows the app name as subtitle.
			subTitle=getResources().getString(R.string.app_name);
		}else if (mPersonalDynamicInfo instanceof SongList) {
			SongList mSongList=(SongList)mPersonalDynamicInfo;
			imageUrl+=mSongList.getSongListImage();
			bitTitle=mSongList.getSongListTitle();
			subTitle="创建者";
		}
		
		new AsyncImageLoader002().loadBitmap(imageUrl, new AsyncImageLoader002.ImageCallback002() {
			
			@Override
			public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
				if (mBitmap!=null) {
					image_album.setImageBitmap(mBitmap);
				}
			}
		});
		
		tv_song.setText(bitTitle);
		tv_singer.setText(subTitle);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_share2sina://分享到新浪微博
			mPersonalDynamicInfo.setShare2("分享到新浪微博");
			Intent intent=new Intent(this,ShareActivity.class);
			intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mPersonalDynamicInfo);
			startActivity(intent);
			break;
		case R.id.bt_share2tecent://分享到腾讯微博
			mPersonalDynamicInfo.setShare2("分享到腾讯微博");
			// The dialog is dismissed in this same call, right after the login starts or
			// ShareActivity is launched.
			dialog_downling=new Dialog_downling(this, 0);
			dialog_downling.show();
			AccountModel accountModel=appManager.getAccountModel();
			//没有绑定腾讯微博
			if (accountModel==null||TextUtils.isEmpty(accountModel.getAccessToken())||TextUtils.isEmpty(Util.getSharePersistent(this, "AUTHORIZETIME"))) {
				accountModel002=true;
				// In this branch ShareActivity is not opened, and onActivityResult only passes the
				// call to the base class.
				LoginUtils.weiboLogin_tecent(this, "绑定");
			}else {
				Intent intent2=new Intent(this,ShareActivity.class);
				intent2.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mPersonalDynamicInfo);
				startActivity(intent2);
			}
			dialog_downling.dismiss();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// AuthHelper is unregistered only if this instance started the Tencent bind login.
		if (accountModel002) {
			AuthHelper.unregister(this);
		}
	}

}
