/*
 * Fetches the logged-in user's liked-music song list and opens it in UserGeDan_GeDanActivity.
 * doInBackground posts a time ciphertext and the login user's id to params[0], parses the
 * response's result field into a SongList kept in mSongList, and returns a success marker.
 * onPostExecute starts the activity with that list under PERSONAL_DYNAMIC_INFO only when both the
 * marker and the list are present.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.util.Base64Coder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncTask_toMyLikeMusic extends AsyncTask<String, Void, String> {
	private Context context;
	private SongList mSongList;
	private AppManager mAppManager;
	public AsyncTask_toMyLikeMusic(Context context){
		this.context = context;
		this.mAppManager = (AppManager) context.getApplicationContext();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String actionValue = null;
		// An empty URL or no network returns null, so nothing is opened.
		if(!TextUtils.isEmpty(params[0]) && Draw2roundUtils.isNetAvailable(context)){
			List<NameValuePair> p=new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
			//喜欢的
			p.add(new BasicNameValuePair("userId",mAppManager.getLoginUserInfo().getYueyueId()+""));
	 
			ActionValue mActionValue = DataFetcher.getInstance().invokePost(params[0], p);
			if(mActionValue != null){
				
				// The list comes from the result field, not extra; mSongList is written here and
				// read in onPostExecute, which AsyncTask runs after this method returns.
				mSongList = new Gson().fromJson(mActionValue.getResult(), SongList.class);
				actionValue = "成功";
			}
		}
		return actionValue;
	}

	@Override
	protected void onPostExecute(String result) {
		// The marker is set only when a response arrived, so a null result means no request or no
		// response.
		if(!TextUtils.isEmpty(result) && "成功".equals(result)){
			
			if(mSongList != null ){
				Intent iLikeMenuMusic = new Intent(context,UserGeDan_GeDanActivity.class);
				iLikeMenuMusic.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mSongList);
				context.startActivity(iLikeMenuMusic);
			}
		}
		
	}
	
}
