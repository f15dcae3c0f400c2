/*
 * Sends a favourite request for one item and, on success, puts it at the top of a displayed feed.
 * Callers set the item and the progress dialog, then call execute with the endpoint URL. The
 * request carries a Base64 timestamp, the logged-in user's id, and a resource type and id chosen
 * by the item's class. iniResult handles the result code: 200 stamps the item with an action label
 * and date and prepends it, 500 means it was already favourited, and anything else is a failure.
 * Each case closes the dialog and shows a toast.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Store2database {
	private AppManager mAppManager;
	private ListView mListView;
	private View mFooterView;
	private int mPage;
	private ArrayList<PersonalDynamicInfo> mArrayList;
	private BaseAdapter mBaseAdapter;
	private Dialog dialog;
	private PersonalDynamicInfo mPersonalDynamicInfo;

	/**
	 * The list and adapter may be null; a success then updates no list.
	 */
	public Store2database(AppManager mAppManager, ListView mListView,
			ArrayList<PersonalDynamicInfo> mArrayList, BaseAdapter mBaseAdapter) {
		super();
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = mArrayList;
		this.mBaseAdapter = mBaseAdapter;
	}
	
	/**
	 * Must be called before execute, because this item chooses the resource fields and is the
	 * entry added on success.
	 */
	public void setPersonalDynamicInfo(PersonalDynamicInfo mPersonalDynamicInfo){
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
	}
	
	/**
	 * Must be called before execute, because every result dismisses this dialog.
	 */
	public void setDialog(Dialog dialog){
		this.dialog = dialog;
	}

	public void execute(String mUrl) {
		
		// Without a network connection the method returns without sending anything.
		if (Draw2roundUtils.isNetAvailable(mAppManager)) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// 密文
			NameValuePair value001 = new BasicNameValuePair("ciphertext", Base64Coder.encode(new StringBuilder()
			.append(Calendar.getInstance().getTimeInMillis()).toString()));
			
			// userid
			NameValuePair value002 = new BasicNameValuePair("userid", new StringBuilder()
			.append(mAppManager.getLoginUserInfo().getYueyueId()).toString());
			
			params.add(value001);
			params.add(value002);
			
			// Special is tested before SongList because a Special is also a SongList, as
			// OnItemClickListener_jingxuan assigns one to a SongList variable. Swapping the order
			// would send albums with resourceType songList. If no branch matches, no resource
			// fields are sent.
			if (mPersonalDynamicInfo instanceof Song) {
				NameValuePair value003 = new BasicNameValuePair("resourceType", "song");
				params.add(value003);
				
				NameValuePair value004 = new BasicNameValuePair("resourceId", ((Song)mPersonalDynamicInfo).getSongId()+"");
				params.add(value004);
			}else if (mPersonalDynamicInfo instanceof Special) {
				NameValuePair value003 = new BasicNameValuePair("resourceType", "special");
				params.add(value003);
				
				NameValuePair value004 = new BasicNameValuePair("resourceId", ((Special)mPersonalDynamicInfo).getSpecialId()+"");
				params.add(value004);
			}else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
				NameValuePair value003 = new BasicNameValuePair("resourceType", "specialalbm");
				params.add(value003);
				
				NameValuePair value004 = new BasicNameValuePair("resourceId",((SpecialAlbum)mPersonalDynamicInfo).getId()+"");
				params.add(value004);
			}else if (mPersonalDynamicInfo instanceof SongList) {
				NameValuePair value003 = new BasicNameValuePair("resourceType", "songList");
				params.add(value003);
				
				NameValuePair value004 = new BasicNameValuePair("resourceId", ((SongList)mPersonalDynamicInfo).getSongListId()+"");
				params.add(value004);
			}
			
			new AsyncActionValueLoader(params, mUrl)
			.loadActionValue(new AsyncActionValueLoader.ActionValueCallback() {
				
				@Override
				public void actionValueLoaded(ActionValue mActionValue) {
					// A null reply is treated as a failure.
					if (mActionValue != null){
						// 通过返回的result来确定添加成功与否
						String result = new StringBuilder().append(mActionValue.getResultCode())
								.toString();
						// The result code becomes a string before comparison; for example, code
						// 200 becomes "200".
						iniResult(result);
					}else {
						iniResult("");
					}
				}
			});
		}
	}
	
	private void iniResult(String result) {
		// Success labels the item by type. A SongList and a SpecialAlbum both get the playlist
		// label, and Special is matched first because it is also a SongList.
		if ("200".equals(result)) {
			if (mPersonalDynamicInfo instanceof Song) {
				mPersonalDynamicInfo.setAction("收藏了单曲");
			}else if (mPersonalDynamicInfo instanceof Special) {
				mPersonalDynamicInfo.setAction("收藏了专辑");
			}else if (mPersonalDynamicInfo instanceof SongList || mPersonalDynamicInfo instanceof SpecialAlbum) {
				mPersonalDynamicInfo.setAction("收藏了歌单");
			}
			mPersonalDynamicInfo.setDate(Draw2roundUtils.getDate());
			if (mArrayList != null && mBaseAdapter != null){
				// Index 0 puts the new favourite at the top, and notifyDataSetChanged redraws the
				// list.
				mArrayList.add(0, mPersonalDynamicInfo);
				mBaseAdapter.notifyDataSetChanged();
			}
			dialog.dismiss();
			// The application object serves as the toast context, so no Activity reference is
			// needed.
			Toast.makeText(mAppManager, "收藏成功", Toast.LENGTH_SHORT).show();
		}else if ("500".equals(result)) {
			dialog.dismiss();
			Toast.makeText(mAppManager, "已存在", Toast.LENGTH_SHORT).show();
		}else {
			dialog.dismiss();
			Toast.makeText(mAppManager, "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}
}
