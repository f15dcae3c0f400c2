package com.xm.yueyueplayer.online.util;

import android.util.Log;

import com.xm.yueyueplayer.entity.ActionValue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 一个Post方式和Get方式连接服务器的工具类，其中有对cookie的简单处理
 * 是通过模板模式的思想设计的，使用的时候需要实现两个方法
 * 1 putJsonCache: 把返回json数据放入缓存
 * 2 analysisJson：解析得到的json进行分析
 */
public abstract class HTTPtoolWorker {
	
    private static String TAG = "\u8bf7\u6c42\u670d\u52a1\u5668";
	/**
	 * Lives for one call only: initHttpClient creates it and close sets it back to null.
	 */
	DefaultHttpClient httpClient = null;
	/**
	 * Static, so cookies saved by any subclass instance are reused by all later clients.
	 */
	private static CookieStore cookieStore; // 把cookie放这里
	private static final int TIMEOUT = 8000;

	/**
	 * Creates a client only when none exists; the result is true whenever a client is present,
	 * which after this branch is every time.
	 */
	private synchronized boolean initHttpClient() {
		if (httpClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
			httpClient = new DefaultHttpClient(httpParameters);
			if(cookieStore != null)
				httpClient.setCookieStore(cookieStore);
		}
		if (httpClient != null)
			return true;
		else
			return false;
	}

	/**
	 * 关闭当前的httpClient，解决当前执行request被中断引发的异常
	 */
	private synchronized void close() {
		if (httpClient != null) {
			try {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Post方式连接
	 * @param url
	 * @param params
	 * @return
	 */
	public synchronized ActionValue invokePost(String url,
			List<NameValuePair> params) {
		Log.e(TAG, "------HttpPostStart\u8bf7\u6c42\u670d\u52a1\u5668\u5f00\u59cb--------" + url);
		ActionValue actionValue = null;
		if (isUrlAvailable(url)) {
			return null;
		}
		try {
			if (initHttpClient()) {
				HttpResponse httpResponse = null;
				//params参数不为空则post
				if (params != null) {
					// 定义HttpPost
					HttpPost httpPost =setHttpPost(url, params);
					// 执行HttpPost 连接
					httpResponse = httpClient.execute(httpPost);
				}
				String json_str = getStrFromResponse(httpResponse);
				//判断得到的字符串是否为空
				if(!"".equals(json_str)&&json_str!=null){
					Log.e(TAG, "HttpPost\u8bf7\u6c42\u7ed3\u679c:" + json_str);
					//分析不同的json得到ActionValue
					actionValue = analysisJson(json_str);	
					//判断当前的请求是否能够保存了cookie
					setCookieStore();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "HttpPost\u8bf7Exception:" + e.toString());
			e.printStackTrace();
			return null;
		} finally {// 请求完毕后一定要关闭，则马上把状态设NULL，以便重新调用
			close();
		}
		Log.e(TAG, "-----HttpPostEnd\u8bf7\u6c42\u5b8c\u6bd5-----");

		return actionValue;
	}
	/**
	 * Same flow as invokePost, but setHttpPostBytes builds the body from the first parameter and
	 * imagebytes, which must be set before the call.
	 */
	public synchronized ActionValue invokePostbytes(String url,
			List<NameValuePair> params) {
		Log.e(TAG, "------HttpPostStart\u8bf7\u6c42\u670d\u52a1\u5668\u5f00\u59cb--------" + url);
		ActionValue actionValue = null;
		if (isUrlAvailable(url)) {
			return null;
		}
		try {
			if (initHttpClient()) {
				HttpResponse httpResponse = null;
				//params参数不为空则post
				if (params != null) {
					// 定义HttpPost
					HttpPost httpPost =setHttpPostBytes(url, params);
					// 执行HttpPost 连接
					httpResponse = httpClient.execute(httpPost);
				}
				String json_str = getStrFromResponse(httpResponse);
				//判断得到的字符串是否为空
				if(!"".equals(json_str)&&json_str!=null){
					Log.e(TAG, "HttpPost\u8bf7\u6c42\u7ed3\u679c:" + json_str);
					//分析不同的json得到ActionValue
					actionValue = analysisJson(json_str);	
					//判断当前的请求是否能够保存了cookie
					setCookieStore();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {// 请求完毕后一定要关闭，则马上把状态设NULL，以便重新调用
			close();
		}
		Log.e(TAG, "-----HttpPostEnd\u8bf7\u6c42\u5b8c\u6bd5-----");

		return actionValue;
	}
	/**
	 * Get方式连接服务器
	 * @param url
	 * @return
	 */
	public synchronized ActionValue invokeGet(String url) {
		Log.i(TAG, "------HttpGetStart--------" + url);
		if (isUrlAvailable(url)) {
			return null;
		}
		ActionValue actionValue = null;
		try {
			if (initHttpClient()) {
				// 定义httpGet
				HttpGet httpGet = setHttpGet(url);
				// 执行httpGet
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// 获取返回的数据
				String json_str = getStrFromResponse(httpResponse);
				//判断得到的字符串是否为空
				if (json_str != null && !json_str.equals("")) {
					Log.i(TAG, "HTTPtools:" + json_str);
					//分析不同的json串得到actionvalue
					actionValue = analysisJson(json_str);	
					//判断当前的请求是否能够保存了cookie
					setCookieStore();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {// 请求完毕后一定要关闭，则马上把状态设NULL，以便重新调用
			close();
		}
		Log.d(TAG, "-----over-----");
		return actionValue;

	}
	
	/**
	 * 设置Post方法，使用UTF-8方法编码
	 * @param url
	 * @param params
	 * @return
	 */
 	private HttpPost setHttpPost(String url, List<NameValuePair> params) {
		HttpPost httpPost;
		try {
			httpPost = new HttpPost(url);
			// 设置参数
			if (params != null && params.size() > 0) {
				HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
				httpPost.setEntity(entity);
				Log.d(TAG, httpPost.getEntity().toString());
			}
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=\"UTF-8\"");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			httpPost = null;
		}
		return httpPost;
	}
 	/**
 	 * Static raw bytes that setHttpPostBytes appends after the first parameter's value; shared by
 	 * every instance.
 	 */
 	public static  byte[] imagebytes;
 	/**
	 * 设置Post方法，把第一个参数的值和imagebytes拼接为请求体
	 * @param url
	 * @param params
	 * @return
	 */
 	private HttpPost setHttpPostBytes(String url, List<NameValuePair> params) {
		HttpPost httpPost;
		try {
			httpPost = new HttpPost(url);
			// 设置参数
			if (params != null && params.size() > 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				params.get(0).getName();
				bos.write(params.get(0).getValue().getBytes());
				bos.write(imagebytes);
				byte[] bytes=bos.toByteArray();
				HttpEntity entity = new ByteArrayEntity(bytes);
				httpPost.setEntity(entity);
				Log.d(TAG, httpPost.getEntity().toString());
			}
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=\"UTF-8\"");
		} catch (IOException e) {
			e.printStackTrace();
			httpPost = null;
		}
		return httpPost;
	}
	/**
	 * 设置Get方式的请求
	 * @param url
	 * @return
	 */
	private HttpGet setHttpGet(String url) {
		HttpGet httpGet;
		httpGet = new HttpGet(url);
		return httpGet;
	}

	/**
	 * 通过连接得到Http请求返回的字符串串
	 * @param httpResponse
	 * @return
	 */
	private String getStrFromResponse(HttpResponse httpResponse) {
		String getResult = null;
		switch (httpResponse.getStatusLine().getStatusCode()) {
		case 200:
			try {
				getResult = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			getResult = null;
		}
		return getResult;
	}

	/**
	 * 从request的流中读取
	 * @param httpResponse
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private StringBuilder getDataFromStream(HttpResponse httpResponse)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				httpResponse.getEntity().getContent(), "utf-8"));
		String line = reader.readLine();
		while (line != null) {
			builder.append(line);
			line = reader.readLine();
		}
		return builder;
	}

	/**
	 * 把得到的json字符串分析得到对应的ActionValue，由子类实现
	 * @param resultStr
	 * @return
	 */
	public abstract ActionValue analysisJson(String resultStr);
	public abstract void putJsonCache(final String key,final String result);
	
	private boolean isUrlAvailable(String url) {
		if ("" == url) {
			return true;
		} else if (!url.startsWith("http://")) {
			return true;
		}
		return false;
	}

	/**
	 * 保存最新的cookie
	 */
	private void setCookieStore() {
		cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
	}
}
