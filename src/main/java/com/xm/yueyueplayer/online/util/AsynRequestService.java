/*
 * Runs one POST through the shared DataFetcher off the main thread and reports the outcome to a
 * RequestCallBack. setParams must be called before execute, since doInBackground reads url and the
 * pairs it has gathered. onStart fires first and onEnd last. In between comes exactly one outcome:
 * a List<Song>, the string "404", the string "not404isnull", or onError with a code.
 */
package com.xm.yueyueplayer.online.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsynRequestService<E> extends AsyncTask<Object, Integer, Object>{
	private String url;
	private List<NameValuePair> values;
	private RequestCallBack callBack;
	private String methodName;
	private Integer errorCode;
	private String actionName;	
	public AsynRequestService(RequestCallBack callBack){
		this.callBack = callBack;
	}
	/**
	 * Each call overwrites url but appends to values, so pairs from earlier calls stay in the
	 * request. A pair is added only when both key and value are non-null.
	 */
	public void setParams(String url,String params,String mValue){
		this.url = url;
		if(values==null)
			values = new ArrayList<NameValuePair>();
		if(params!=null&&mValue!=null)
			values.add(new BasicNameValuePair(params, mValue));
		Log.i("db", "key值："+params+",value值："+mValue);
}
	
	@Override
	protected void onPreExecute() {
		callBack.onStart();
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		ActionValue actionValue=DataFetcher.getInstance().invokePost(url, values);
		// A null response sets errorCode 0 and a non-200 result code sets 1. Both paths return
		// null, so onPostExecute takes the onError branch.
		if(actionValue==null)
			errorCode = 0;
		else if(actionValue.getResultCode()!=200)
			errorCode = 1;
		else{
			// A 200 reply whose body is the text "404" returns null with errorCode unset, which
			// onPostExecute reports as onResults("404").
			if(actionValue.getResult().equals("404"))
				actionValue=null;
			return actionValue;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(result!=null) {
			ActionValue results = (ActionValue) result;
			String Jsonresult = results.getResult();

			Type listType = new TypeToken<List<Song>>() {
			}.getType();
			Gson gson = new Gson();

			// The body is parsed as a JSON array of Song. An empty array is reported as the string
			// "not404isnull" instead of a list.
			List<Song> list = gson.fromJson(Jsonresult, listType);
			if (list.size() != 0 && !list.isEmpty()) {
				callBack.onResults(list);
			}else {
				callBack.onResults("not404isnull");
			}

		}else if(errorCode!=null) {
			callBack.onError(errorCode);
		}else {
			callBack.onResults("404");
		}
		callBack.onEnd();
	}
	

}
