/*
 * Creates a new song list for the logged-in user on the server and adds it to the displayed list.
 * doInBackground posts the name and image URL to params[0]. It hands back the server's
 * ActionValue, or null when there is no network or no reply. onPostExecute reports failure, or on
 * a 200 code parses the returned song list with Gson, appends it, refreshes the adapter and sets a
 * flag in the default SharedPreferences.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新建歌单的异步操作
 */
public class AsyncTask_newSongList extends AsyncTask<String, Void, ActionValue> {
	private ArrayList<SongList> arrayList;
	private BaseAdapter adapter;
	private HashMap<Integer, Bitmap> hashMap;
	private AdapterView.OnItemClickListener listener;
	private ListView listView;
	private Context context;
	private String songListName;
	private String mImageUrl;
	private Dialog_downling dialog_downling;
	private AppManager mAppManager;
	private UserInfo loginUserInfo;

	public AsyncTask_newSongList(Context context, BaseAdapter adapter, ArrayList<SongList> arrayList,
			String songListName, String mImageUrl, Dialog_downling dialog_downling) {
		this.context = context;
		this.adapter = adapter;
		this.songListName = songListName;
		this.arrayList = arrayList;
		this.mImageUrl = mImageUrl;
		this.dialog_downling = dialog_downling;
		mAppManager = (AppManager) context.getApplicationContext();
		// The login user is read once here, so the id sent is the one logged in when the task was
		// built.
		loginUserInfo = mAppManager.getLoginUserInfo();
	}

	@Override
	protected ActionValue doInBackground(String... params) {
		ActionValue mActionValue;
		if (!Draw2roundUtils.isNetAvailable(context)) {

			mActionValue = null;// 没有网络;

		} else {
			List<NameValuePair> value = new ArrayList<NameValuePair>();

			value.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance()
					.getTimeInMillis() + "")));
			// The key here is spelled userId, while the other tasks in this package send userid.
			value.add(new BasicNameValuePair("userId", loginUserInfo.getYueyueId() + ""));
			value.add(new BasicNameValuePair("name", songListName));
			value.add(new BasicNameValuePair("imageurl", mImageUrl));
			mActionValue = DataFetcher.getInstance().invokePost(params[0], value);
			if (mActionValue == null) {
				mActionValue = null;
			} else {

				System.out.println("新建歌单/////:" + mActionValue);

			}

		}

		return mActionValue;

	}

	@Override
	protected void onPostExecute(ActionValue result) {
		// Failure covers both a null result and any code other than 200; the dialog is dismissed
		// and a toast is shown on the application context.
		if (result == null || result.getResultCode() != 200) {
			dialog_downling.dismiss();
			Toast.makeText(mAppManager, "创建失败", Toast.LENGTH_SHORT).show();
		}
		
		// The success path needs both a reply and an adapter. The code is compared as text, which
		// is the same 200 test as above. The result field must hold the new song list as JSON for
		// Gson to build it.
		if (adapter != null && result != null) {
			if ("200".equals(result.getResultCode() + "")) {
				SongList mSongList = new Gson().fromJson(result.getResult(), SongList.class);
				arrayList.add(mSongList);
				mAppManager.setData_MySongList(null);
				adapter.notifyDataSetChanged();
				dialog_downling.dismiss();
				Toast.makeText(mAppManager, "创建成功", Toast.LENGTH_SHORT).show();
				// 标记EidtUpdata==1，去刷歌单数量
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				SharedPreferences.Editor mEditor = pref.edit();
				mEditor.putInt("EidtUpdata", 1);
				// commit writes the flag synchronously, before onPostExecute returns.
				mEditor.commit();
			}

		}

	}

}
