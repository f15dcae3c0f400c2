/*
 * Reports one listen of an album or song list to the server and, on success, adds one to the play
 * count shown in a TextView.
 */
package com.xm.yueyueplayer.online.util;

import android.os.AsyncTask;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.util.Base64Coder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncUploadAlbumListen extends AsyncTask<Integer, Integer, Boolean> {
	private TextView tvPlayNum;
	private String listentype = "songlist";
	public AsyncUploadAlbumListen() {
		
		
	}
	/**
	 * Calls execute, so each instance can be used only once, as with any AsyncTask. type goes into
	 * the request's type parameter, replacing the default "songlist".
	 */
	public void upLoadLitenNum(String type, int albumid,TextView textView) {
		listentype = type;
		tvPlayNum = textView;
		execute(albumid);
	}
	@Override
	protected Boolean doInBackground(Integer... params) {
		int _id = params[0];
		String mUrl = "http://www.player.example/MusicDataInt/songlist/updatelisten.action?";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", _id + ""));
		list.add(new BasicNameValuePair("type", listentype));
		String cipherText = Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"");
		list.add(new BasicNameValuePair("ciphertext", cipherText));
		ActionValue actionValue = DataFetcher.getInstance().invokePost(mUrl, list);
		// Only a non-null response with a result code other than 200 counts as failure; a null
		// response still counts as success.
		boolean resultTag = true;
		if(actionValue!=null&&actionValue.getResultCode()!=200){
			resultTag = false;
		}
		return resultTag;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		if(result){
			// The TextView must hold a plain integer, since its text is parsed and rewritten as
			// that number plus one.
			int lastNum = Integer.parseInt(tvPlayNum.getText().toString());
			tvPlayNum.setText((lastNum+1)+"");
		}
		super.onPostExecute(result);
	}
}
