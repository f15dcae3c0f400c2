// Stand-in for com.weibo.sdk.android.net.AsyncWeiboRunner of the Sina Weibo Android SDK, which no
// registry serves. Nothing leaves the machine: each request is answered from the stand-in's own
// account list (LocalAccounts) with the JSON that the Weibo API 2 sends, asynchronously, and the
// listener is called on the main thread.
package com.weibo.sdk.android.net;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.LocalAccounts;
import com.weibo.sdk.android.LocalAccounts.Account;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

public class AsyncWeiboRunner {

	private static final String API = "https://api.weibo.com/2/";
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String response = null;
				WeiboException error = null;
				try {
					response = answer(url, params, httpMethod);
				} catch (WeiboException e) {
					error = e;
				} catch (JSONException e) {
					error = new WeiboException(e.getMessage(), -1);
				}
				final String r = response;
				final WeiboException err = error;
				// The result is posted to the main thread here, while the Sina Weibo SDK calls the
				// listener from its own request thread. So code that updates views in onComplete
				// or onError works with this stub but needs its own hand-off to the UI thread with
				// the SDK.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (err != null) {
							listener.onError(err);
						} else {
							listener.onComplete(r);
						}
					}
				});
			}
		}.start();
	}

	private static String answer(String url, WeiboParameters params, String httpMethod)
			throws WeiboException, JSONException {
		String api = url.startsWith(API) ? url.substring(API.length()) : url;
		Account me = LocalAccounts.byToken(params.getValue("access_token"));
		if (me == null) {
			throw error(api, 21332, "invalid_access_token");
		}
		boolean post = "POST".equalsIgnoreCase(httpMethod);
		if (api.equals("account/get_uid.json")) {
			return new JSONObject().put("uid", me.uid).toString();
		}
		if (api.equals("users/show.json")) {
			return LocalAccounts.toJson(target(api, params, me)).toString();
		}
		if (api.equals("friendships/friends.json") || api.equals("friendships/followers.json")) {
			Account who = target(api, params, me);
			ArrayList<Account> all = api.equals("friendships/friends.json") ? LocalAccounts.friends(who)
					: LocalAccounts.followers(who);
			int count = intParam(params, "count", 50);
			int cursor = intParam(params, "cursor", 0);
			JSONArray users = new JSONArray();
			for (int i = cursor; i < all.size() && i < cursor + count; i++) {
				users.put(LocalAccounts.toJson(all.get(i)));
			}
			int next = cursor + count < all.size() ? cursor + count : 0;
			return new JSONObject().put("users", users).put("next_cursor", next)
					.put("previous_cursor", cursor > 0 ? Math.max(0, cursor - count) : 0)
					.put("total_number", all.size()).toString();
		}
		if (api.equals("friendships/create.json") || api.equals("friendships/destroy.json")) {
			if (!post) {
				throw error(api, 10021, "HTTP method is not suported for this request!");
			}
			Account target = target(api, params, null);
			LocalAccounts.follow(me, target, api.equals("friendships/create.json"));
			return LocalAccounts.toJson(target).toString();
		}
		if (api.equals("statuses/update.json")) {
			if (!post) {
				throw error(api, 10021, "HTTP method is not suported for this request!");
			}
			String status = params.getValue("status");
			if (status == null || status.length() == 0) {
				throw error(api, 10016, "miss required parameter (status)");
			}
			long id = me.uid * 1000L + LocalAccounts.newStatus(me);
			String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
			return new JSONObject().put("created_at", created).put("id", id).put("idstr", String.valueOf(id))
					.put("text", status).put("user", LocalAccounts.toJson(me)).toString();
		}
		throw error(api, 10020, "Request Api not found!");
	}

	/** 参数 uid 指定的账号；没有 uid 时是 def。 */
	private static Account target(String api, WeiboParameters params, Account def) throws WeiboException {
		String uid = params.getValue("uid");
		if (uid == null) {
			if (def == null) {
				throw error(api, 10016, "miss required parameter (uid)");
			}
			return def;
		}
		Account a = null;
		try {
			a = LocalAccounts.get(Long.parseLong(uid));
		} catch (NumberFormatException e) {
		}
		if (a == null) {
			throw error(api, 20003, "User does not exists!");
		}
		return a;
	}

	private static int intParam(WeiboParameters params, String key, int def) {
		try {
			return Integer.parseInt(params.getValue(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static WeiboException error(String api, int code, String message) {
		String json;
		try {
			json = new JSONObject().put("error", message).put("error_code", code)
					.put("request", "/2/" + api).toString();
		} catch (JSONException e) {
			json = message;
		}
		return new WeiboException(json, code);
	}
}
