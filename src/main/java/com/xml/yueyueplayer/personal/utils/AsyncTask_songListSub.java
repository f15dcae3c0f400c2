/*
 * Loads the songs of one album, song list or special album in the background and shows them in a
 * list view. doInBackground builds the POST parameters and posts them to the URL in params[0]
 * through DataFetcher. The parameters are a Base64 time ciphertext plus a type and id picked by
 * the runtime class of mPersonalDynamicInfo. The response's extra JSON is parsed into songs.
 * onPostExecute runs afterwards on the UI thread: on null it shows Adapter_noInternet, otherwise
 * it appends the songs to arrayList and installs the caller's adapter and click listener; in both
 * cases it dismisses the dialog.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncTask_songListSub extends AsyncTask<String, Void, ArrayList<Song>> {
	
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * Owned by the caller; results are appended with addAll, so entries already in it stay in
	 * front.
	 */
	private ArrayList<Song> arrayList;
	private UserInfo mUserInfo;
	private Dialog_downling dialog_downling;
	private Context context;
	private HashMap<Integer, Bitmap> hashMap;
	private PersonalDynamicInfo mPersonalDynamicInfo;
	private OnItemClickListener listener;
	private AppManager mAppManager;
	public AsyncTask_songListSub(Context context , ListView listView , BaseAdapter adapter, OnItemClickListener listener,ArrayList<Song> arrayList,UserInfo mUserInfo,PersonalDynamicInfo mPersonalDynamicInfo,Dialog_downling dialog_downling){
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		this.listener = listener;
		this.arrayList = arrayList;
		this.mUserInfo = mUserInfo;
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
		this.dialog_downling = dialog_downling;
		// The application object must be an AppManager, or the cast throws at construction.
		this.mAppManager = (AppManager) context.getApplicationContext();
	}
	
	
	
	@Override
	protected ArrayList<Song> doInBackground(String... params) {
		ArrayList<Song> actionValue = null;
		// An empty params[0] or no network skips the request and returns null, which shows the
		// no-network adapter; params must hold at least one element.
		if(!TextUtils.isEmpty(params[0]) && Draw2roundUtils.isNetAvailable(context)){
			List<NameValuePair> extraParams=new ArrayList<NameValuePair>();
			// The ciphertext is the Base64 encoding of the current time in milliseconds written as
			// decimal text.
			extraParams.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
			// Special is tested first; the SpecialAlbum test is reached only for objects that are
			// also SongList. An object that is neither Special nor SongList sends the ciphertext
			// alone.
			if(mPersonalDynamicInfo instanceof Special){//专辑详情
				extraParams.add(new BasicNameValuePair("type", "special"));
				extraParams.add(new BasicNameValuePair("id",((Special)mPersonalDynamicInfo).getSpecialId() + ""));
				System.out.println("专辑id//"+((Special)mPersonalDynamicInfo).getSpecialId() );
			}else if(mPersonalDynamicInfo instanceof SongList){//歌单详情
				if(mPersonalDynamicInfo instanceof SpecialAlbum){
					extraParams.add(new BasicNameValuePair("type", "specialalbm"));
					extraParams.add(new BasicNameValuePair("id",((SpecialAlbum)mPersonalDynamicInfo).getId() + ""));
				}else{
					extraParams.add(new BasicNameValuePair("type", "songlist"));
					extraParams.add(new BasicNameValuePair("id",((SongList)mPersonalDynamicInfo).getSongListId() + ""));
				}
				System.out.println("歌单id//"+((SongList)mPersonalDynamicInfo).getSongListId() );
			}
			
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds Song
			// objects instead of plain maps.
			Type listType = new TypeToken<ArrayList<Song>>(){}.getType();
			ActionValue mActionValue = DataFetcher.getInstance().invokePost(params[0], extraParams);
					
			// A null ActionValue leaves the result null; Gson also returns null for a null extra
			// string.
			if(mActionValue !=null){
				actionValue = new Gson().fromJson(mActionValue.getExtra(), listType);
			}
		}
		
		return actionValue;
	}

	@Override
	protected void onPostExecute(ArrayList<Song> result) {
		// Null covers an empty URL, no network, a failed request and a missing extra.
		if(result == null){
			listView.setAdapter(new Adapter_noInternet(context));
		}else{

			// The songs are added before setAdapter, so the adapter sees the full list when the
			// view first asks for rows.
			arrayList.addAll(result);
			listView.setAdapter(adapter);
			
			if(listener != null){
				listView.setOnItemClickListener(listener);
			}
		}

		// The dialog is optional; a null one is skipped.
		if(dialog_downling != null){
			dialog_downling.dismiss();
		}
	}

	

}
