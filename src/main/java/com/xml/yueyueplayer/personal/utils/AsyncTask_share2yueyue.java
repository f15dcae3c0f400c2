/*
 * Shares one item to the app's own platform and, on success, shows it at the top of the user's
 * activity feed. doInBackground picks resourceType and resourceId from the item's runtime class.
 * It adds the shared message, a timestamp ciphertext and the user id, posts them to params[0], and
 * returns the reply's result code as text, or null. onPostExecute reacts only to "200" and "500".
 * Both show a toast and close the calling ShareActivity, and only 200 updates the feed.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.ShareActivity;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.ShareUtis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分享到月月平台的异步任务
 */
public class AsyncTask_share2yueyue extends AsyncTask<String, Void, String> {

	private PersonalDynamicInfo mPersonalDynamicInfo;
	private Context context;
	private AppManager mAppManager;

	private UserInfo loginUserInfo;

	public AsyncTask_share2yueyue(Context context, PersonalDynamicInfo mPersonalDynamicInfo) {
		this.context = context;
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
		mAppManager = (AppManager) context.getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();

	}

	@Override
	protected String doInBackground(String... params) {

		List<NameValuePair> value = new ArrayList<NameValuePair>();
		Song mSong;
		// The instanceof chain decides the resource fields; an item of none of these four types is
		// posted with only message, ciphertext and userid.
		if (mPersonalDynamicInfo instanceof Song) {// 是否是song类型
			mSong = (Song) mPersonalDynamicInfo;
			value.add(new BasicNameValuePair("resourceType", "song"));
			value.add(new BasicNameValuePair("resourceId", mSong.getSongId() + ""));
			System.out.println("分享的歌曲id:///" + mSong.getSongId());
		} else if (mPersonalDynamicInfo instanceof Special) {
			Special mSpecial = (Special) mPersonalDynamicInfo;
			value.add(new BasicNameValuePair("resourceType", "special"));
			value.add(new BasicNameValuePair("resourceId", mSpecial.getSpecialId() + ""));
			System.out.println("分享的专辑id:///" + mSpecial.getSpecialId());

		} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {

			SpecialAlbum mSpecialAlbum = (SpecialAlbum) mPersonalDynamicInfo;
			value.add(new BasicNameValuePair("resourceType", "specialalbm"));
			value.add(new BasicNameValuePair("resourceId", mSpecialAlbum.getId() + ""));

			System.out.println("分享的精选推荐歌单id:///" + mSpecialAlbum.getId());

		} else if (mPersonalDynamicInfo instanceof SongList) {

			SongList mSongList = (SongList) mPersonalDynamicInfo;
			value.add(new BasicNameValuePair("resourceType", "songList"));
			value.add(new BasicNameValuePair("resourceId", mSongList.getSongListId() + ""));

			System.out.println("分享的歌单id:///" + mSongList.getSongListId());

		}

		// The static ShareUtis.content is read when the background step runs, so whatever it holds
		// at that moment is sent.
		value.add(new BasicNameValuePair("message", ShareUtis.content));// 分享的消息
		value.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance()
				.getTimeInMillis() + "")));
		value.add(new BasicNameValuePair("userid", loginUserInfo.getYueyueId() + ""));

		ActionValue mActionValue = DataFetcher.getInstance().invokePost(params[0], value);

		System.out.println("分享到月月平台的结果:///" + mActionValue);

		// Returning the code as a string lets onPostExecute compare it against "200" and "500"; a
		// null reply becomes null, and nothing is shown.
		return mActionValue == null ? null : mActionValue.getResultCode() + "";

	}

	private void iniData002() {

	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {

			if ("200".equals(result)) {
				// 我的动态需要加上刚分享的内容，在动态界面加到第一位去
				ArrayList<PersonalDynamicInfo> personalDynamic_arrayList = mAppManager.getPersonalDynamic_arrayList();
				BaseAdapter personalDynamic_adapter = mAppManager.getPersonalDynamic_adapter();
				if (personalDynamic_arrayList != null && personalDynamic_adapter != null) {// 如果数据为空的话，那么就不加
					// The item object itself is relabelled and inserted, so the caller's instance
					// changes too; a SpecialAlbum keeps its existing action text.
					if (mPersonalDynamicInfo instanceof Song) {// 是否是song类型
						mPersonalDynamicInfo.setAction("分享了单曲");
					} else if (mPersonalDynamicInfo instanceof Special) {
						mPersonalDynamicInfo.setAction("分享了专辑");
					} else if (mPersonalDynamicInfo instanceof SongList) {
						mPersonalDynamicInfo.setAction("分享了歌单");
					}
					mPersonalDynamicInfo.setDate( Draw2roundUtils.getDate());
					// Index 0 places the new share ahead of every entry already in the feed.
					personalDynamic_arrayList.add(0, mPersonalDynamicInfo);
					personalDynamic_adapter.notifyDataSetChanged();

				}

				Toast.makeText(context, "分享成功!", Toast.LENGTH_SHORT).show();
				// Finishing happens only when the task was started with a ShareActivity as its
				// context.
				if (context instanceof ShareActivity) {
					((ShareActivity) context).finish();
				}
			} else if ("500".equals(result)) {
				Toast.makeText(context, "已经分享过了，分享点别的吧~", Toast.LENGTH_SHORT).show();
				if (context instanceof ShareActivity) {
					((ShareActivity) context).finish();
				}

			}
		}

	}

}
