/*
 * Fetches a user's favorite, fan and follow counts and hands them to UserInfoActivity. execute
 * sends a timestamp token and the user's id through AsyncActionValueLoader only when the network
 * is available; offline, or with a null response, nothing happens. iniResult parses a
 * User_sfgNumber, rebuilds the shared list as three NumberInfo rows, gives it to the activity and
 * signals the caller's Handler with message 0.
 */
package com.xml.yueyueplayer.personal.utils;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.LoginUserInfo;
import com.xml.yueyueplayer.personal.info.NumberInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.User_sfgNumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSFGnumberofUser {
	private UserInfoActivity mUserInfoActivity;
	private ListView mListView;
	private ArrayList<NumberInfo> mArrayList;
	private BaseAdapter mBaseAdapter;
	/**
	 * Must be set through setHandler before a response arrives, since iniResult sends to it
	 * unconditionally.
	 */
	private Handler handler;
	private UserInfo mUserInfo;

	public GetSFGnumberofUser(UserInfoActivity mUserInfoActivity,
			ListView mListView, ArrayList<NumberInfo> mArrayList,
			BaseAdapter mBaseAdapter) {
		this.mUserInfoActivity = mUserInfoActivity;
		this.mListView = mListView;
		this.mArrayList = mArrayList;
		this.mBaseAdapter = mBaseAdapter;
	}

	public void setUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public void execute(String mUrl) {
		// There is no fallback UI here: offline, the list keeps whatever it held.
		if (Draw2roundUtils.isNetAvailable(mUserInfoActivity)) {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			params.add(new BasicNameValuePair("userid", mUserInfo
					.getYueyueId() + ""));
			AsyncActionValueLoader loader = new AsyncActionValueLoader(params,
					mUrl);
			loader.loadActionValue(new ActionValueCallback() {
				@Override
				public void actionValueLoaded(ActionValue mActionValue) {
					if (mActionValue != null) {
						String result = mActionValue.getResult();
						iniResult(result);
					}
				}
			});
		}

	}

	private void iniResult(String result) {
		
		if (!TextUtils.isEmpty(result)&&!"null".equals(result)) {
			User_sfgNumber sfgNumber = new Gson().fromJson(result,
					User_sfgNumber.class);
			
			// The list is cleared first, so each call leaves exactly three rows in the order
			// favorites, fans, follows.
			mArrayList.clear();
			mArrayList.add(new NumberInfo("收藏", sfgNumber.getFavorCount()));			
			mArrayList.add(new NumberInfo("粉丝", sfgNumber.getFansCount()));
			
			mArrayList.add(new NumberInfo("关注", sfgNumber.getFollowCount()));
			mUserInfoActivity.setlist(mArrayList);

			// Message 0 is sent after setlist, so the handler runs once the activity already holds
			// the updated list.
			handler.sendEmptyMessage(0);
			if (mUserInfo instanceof LoginUserInfo) {
			}
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
