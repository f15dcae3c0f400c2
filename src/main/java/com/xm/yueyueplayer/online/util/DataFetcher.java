/*
 * A single shared DataFetcher built on HTTPtoolWorker. It overrides analysisJson to parse a
 * response into ActionValue with Gson, and putJsonCache to store JSON in an in-memory map keyed by
 * URL.
 */
package com.xm.yueyueplayer.online.util;

import com.google.gson.Gson;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.util.Base64Coder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataFetcher extends HTTPtoolWorker {
	public static DataFetcher instance;
	
	private List<NameValuePair> list = null;
	private final HashMap<String, String> jsonCache = new HashMap<String, String>();

	/**
	 * Created on the first call and reused by every caller in this package.
	 */
	public static DataFetcher getInstance() {
		if (instance == null)
			instance = new DataFetcher();
		return instance;
	}

	/**
	 * Replaces list with a new list holding only the ciphertext pair, the Base64 of the current
	 * time in milliseconds.
	 */
	public void setFetcherParams() {
		list = new ArrayList<NameValuePair>();
		String cipherText = Base64Coder.encode(Calendar.getInstance()
				.getTimeInMillis() + "");
		list.add(new BasicNameValuePair("ciphertext", cipherText));
	}

	@Override
	public ActionValue analysisJson(String data) {
		Gson gson = new Gson();
		ActionValue actionValue = gson.fromJson(data, ActionValue.class);
		return actionValue;
	}

	public HashMap<String, String> getJsonCache() {
		return jsonCache;
	}

	/**
	 * The cache has no size limit and is keyed by the exact URL string; a later put for the same
	 * URL replaces the earlier JSON.
	 */
	@Override
	public void putJsonCache(String url, String jsonData) {
		jsonCache.put(url, jsonData);

	}

	public String getJsonCacheData(String url) {
		return jsonCache.get(url);
	}
}
