/*
 * Loads the logged-in user's bound third-party accounts into a list view. doInBackground posts a
 * time ciphertext and the user id, refreshes stored user data through Draw2roundUtils.setUserInfo,
 * and appends the parsed bind entries to the caller's mList. It returns the result code as text,
 * and onPostExecute attaches the adapter only for "200" and dismisses the dialog in every case.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.YueYueBindUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncTask_userInfo extends AsyncTask<String, Void, String> {
	private Context context;
	private ListView mListView ;
	private BaseAdapter mBaseAdapter;
	/**
	 * Owned by the caller and appended to from the background thread; the adapter is attached to
	 * the view only after the append.
	 */
	private ArrayList<YueYueBindUserInfo> mList;
	private Dialog dialog;
	private AppManager mAppManager;
	public AsyncTask_userInfo(Context context,ListView mListView ,BaseAdapter mBaseAdapter,ArrayList<YueYueBindUserInfo> mList,Dialog dialog){
		this.context = context;
		this.mListView = mListView;
		this.mBaseAdapter = mBaseAdapter;
		this.mList = mList;
		this.dialog = dialog;
		this.mAppManager = (AppManager) context.getApplicationContext();
	}
	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> p=new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
		p.add(new BasicNameValuePair("userid", mAppManager.getLoginUserInfo().getYueyueId()+""));
		 
		// No network check is made; a null response gives a null result, so no adapter is set.
		ActionValue mActionValue = DataFetcher.getInstance().invokePost(params[0], p);
		String result = null;
		if(mActionValue == null){
			result = null;
		}else{
			Type listType = new TypeToken<ArrayList<YueYueBindUserInfo>>(){}.getType();
			// If extra holds no list, mBindUserList is null and nothing is added.
			ArrayList<YueYueBindUserInfo> mBindUserList = new Gson().fromJson(mActionValue.getExtra(), listType);
			// Called for any non-null response, whatever its result code.
			Draw2roundUtils.setUserInfo(context, mAppManager, mAppManager.getLoginUserInfo(), mActionValue);
			
			if(mBindUserList != null){
				mList.addAll(mBindUserList);
			}
			// For example, result code 200 becomes the text "200", the only value that attaches
			// the adapter.
			result = mActionValue.getResultCode()+"";
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		// Entries may already be in mList for a non-200 code, but the view then gets no adapter.
		if(!TextUtils.isEmpty(result) && "200".equals(result)){
			mListView.setAdapter(mBaseAdapter);;
		}
		if(dialog != null){
			dialog.dismiss();
		}
	}

}
