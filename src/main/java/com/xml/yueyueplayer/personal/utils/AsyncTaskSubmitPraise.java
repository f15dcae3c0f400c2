/*
 * Sends a praise for one dynamic entry and, when the server answers "200", raises that entry's
 * praise count by one and refreshes the list adapter. A "500" answer shows an already-praised
 * toast. Any other answer changes nothing, and that includes null from a failed request. execute
 * takes the user id as the first argument and the dynamic id as the second.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 赞
 */
public class AsyncTaskSubmitPraise extends AsyncTask<String, Integer, String> {
	private PersonalDynamicInfo personalDynamicInfo;
	private Context context;
	private Adapter_personal_dynamic mBaseAdapter;
	
	
	public AsyncTaskSubmitPraise(Context context,Adapter_personal_dynamic mBaseAdapter,PersonalDynamicInfo personalDynamicInfo){
		this.context = context;
		this.mBaseAdapter = mBaseAdapter;
		this.personalDynamicInfo = personalDynamicInfo;
	}
	@Override
	protected String doInBackground(String... param) {
		// Fewer than two arguments throw ArrayIndexOutOfBoundsException here or on the next line.
		String userId = param[0];
		String disId_add = param[1];
		String praseUrl = "http://www.musicservice.example/MusicDataInt/social/addPraise.action?";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("dynamicId", disId_add));
		list.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
		list.add(new BasicNameValuePair("userId", userId));
		
		ActionValue actionValue = DataFetcher.getInstance().invokePost(praseUrl, list);
		if (actionValue == null) {
			return null;
		}
		System.out.println("赞结果:::///"+actionValue);
		// Returned as text so onPostExecute can compare it with "200" and "500"; null passes
		// through for a failed request.
		return actionValue.getResultCode()+"";
	}
	@Override
	protected void onPostExecute(String result) {
		if ("200".equals(result)) {
			int temp = personalDynamicInfo.getPraise();
			// The count is incremented before it is stored, so 4 becomes 5, and the adapter
			// redraws the new value.
			personalDynamicInfo.setPraise(++temp);
			mBaseAdapter.notifyDataSetChanged();
		}else if("500".equals(result)){
			Toast.makeText(context, "已赞过!!!", Toast.LENGTH_SHORT).show();
		}
	}

}
