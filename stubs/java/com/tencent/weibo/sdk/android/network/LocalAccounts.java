// Part of the stand-in for the Tencent Weibo Android SDK, which no registry serves: its own small
// in-memory list of accounts, which answers the open.t.qq.com API requests with the JSON that the
// real service sends. Nothing leaves the machine; sign-in always answers for the test account
// (openid TENCENT0001, name ceshiyonghu, nick 测试用户, token "tencent-token-1").
package com.tencent.weibo.sdk.android.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalAccounts {

	/** 登录的测试账号。 */
	public static final String TEST_OPENID = "TENCENT0001";
	/** 令牌的有效秒数。 */
	public static final long EXPIRES_IN = 86400;

	public static class Account {
		public final String openid;
		public final String name;
		public final String nick;
		public final int sex;
		public final String location;
		public final String introduction;
		public final String token;
		public final String refreshToken;
		final Set<String> idols = new LinkedHashSet<String>();
		int tweets = 0;

		Account(int n, String name, String nick, int sex, String location, String introduction) {
			this.openid = "TENCENT000" + n;
			this.name = name;
			this.nick = nick;
			this.sex = sex;
			this.location = location;
			this.introduction = introduction;
			this.token = "tencent-token-" + n;
			this.refreshToken = "tencent-refresh-" + n;
		}

		/** 头像地址，不带尺寸；使用者在后面加 "/40"、"/120" 等。 */
		public String head() {
			return "http://media.example/Resources/img/user/tweibo" + openid.substring(7);
		}
	}

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

	static {
		add(new Account(1, "ceshiyonghu", "测试用户", 1, "北京 海淀", "悦悦音乐的测试账号"));
		add(new Account(2, "xiaoming", "小明", 1, "上海 徐汇", "爱听摇滚"));
		add(new Account(3, "xiaohong", "小红", 2, "广东 广州", "每天一首歌"));
		add(new Account(4, "ajie", "阿杰", 1, "广东 深圳", "吉他手"));
		add(new Account(5, "lele", "乐乐", 2, "四川 成都", "民谣爱好者"));
		// 每个人都收听其他所有人
		for (Account a : accounts.values()) {
			for (String other : accounts.keySet()) {
				if (!other.equals(a.openid)) {
					a.idols.add(other);
				}
			}
		}
	}

	private static void add(Account a) {
		accounts.put(a.openid, a);
	}

	public static synchronized Account get(String openid) {
		return accounts.get(openid);
	}

	public static synchronized Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	private static synchronized Account byRefreshToken(String token) {
		for (Account a : accounts.values()) {
			if (a.refreshToken.equals(token)) {
				return a;
			}
		}
		return null;
	}

	/** 按 name 或 fopenid（都可以是逗号分开的多个）找账号。 */
	private static synchronized ArrayList<Account> find(String names, String openids) {
		ArrayList<Account> list = new ArrayList<Account>();
		if (openids != null) {
			for (String id : openids.split("[,_]")) {
				Account a = accounts.get(id);
				if (a != null) {
					list.add(a);
				}
			}
		}
		if (names != null) {
			for (String n : names.split("[,_]")) {
				for (Account a : accounts.values()) {
					if (a.name.equals(n) && !list.contains(a)) {
						list.add(a);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 回答一个请求。url 是 https://open.t.qq.com/api/... 或换令牌的 .../cgi-bin/oauth2/access_token。
	 */
	static synchronized String answer(String url, String method, ReqParam param) throws JSONException {
		if (url.endsWith("/cgi-bin/oauth2/access_token")) {
			Account a = byRefreshToken(param.get("refresh_token"));
			if (a == null) {
				return "errorCode=31&errorMsg=refresh_token invalid";
			}
			return "access_token=" + a.token + "&expires_in=" + EXPIRES_IN + "&refresh_token=" + a.refreshToken
					+ "&openid=" + a.openid + "&name=" + a.name + "&nick=" + a.nick;
		}
		String api = url.substring(url.indexOf("/api/") + "/api/".length());
		// Only access_token is checked against the accounts; the oauth_consumer_key, openid and
		// clientip that BaseAPI adds are never read, unlike the real service.
		Account me = byToken(param.get("access_token"));
		if (me == null) {
			return result(3, 37, "access token invalid", null);
		}
		if (api.equals("user/info")) {
			return result(0, 0, "ok", user(me));
		}
		if (api.equals("friends/idollist") || api.equals("friends/fanslist")
				|| api.equals("friends/user_idollist") || api.equals("friends/user_fanslist")) {
			Account who = me;
			if (api.startsWith("friends/user_")) {
				ArrayList<Account> found = find(param.get("name"), param.get("fopenid") != null ? param.get("fopenid")
						: param.get("fopenids"));
				if (found.isEmpty()) {
					return result(1, 4, "user not exist", null);
				}
				who = found.get(0);
			}
			ArrayList<Account> all = new ArrayList<Account>();
			if (api.endsWith("idollist")) {
				for (String id : who.idols) {
					all.add(accounts.get(id));
				}
			} else {
				for (Account a : accounts.values()) {
					if (a.idols.contains(who.openid)) {
						all.add(a);
					}
				}
			}
			int reqnum = intParam(param, "reqnum", 30);
			int start = intParam(param, "startindex", 0);
			JSONArray info = new JSONArray();
			for (int i = start; i < all.size() && i < start + reqnum; i++) {
				Account a = all.get(i);
				JSONObject u = user(a);
				u.put("isidol", me.idols.contains(a.openid));
				u.put("isfans", a.idols.contains(me.openid));
				info.put(u);
			}
			JSONObject data = new JSONObject();
			// hasnext: 0 还有下一页，1 没有了
			data.put("hasnext", start + reqnum < all.size() ? 0 : 1);
			data.put("nextstartpos", start + info.length());
			data.put("timestamp", System.currentTimeMillis() / 1000);
			data.put("info", info);
			return result(0, 0, "ok", data);
		}
		boolean post = "POST".equalsIgnoreCase(method);
		if ((api.equals("friends/add") || api.equals("friends/del")) && post) {
			ArrayList<Account> found = find(param.get("name"), param.get("fopenids"));
			if (found.isEmpty()) {
				return result(1, 4, "user not exist", null);
			}
			for (Account a : found) {
				if (api.equals("friends/add")) {
					// Follows live only in memory, so after a process restart everyone again
					// follows everyone else, as the static block sets up.
					me.idols.add(a.openid);
				} else {
					me.idols.remove(a.openid);
				}
			}
			return result(0, 0, "ok", null);
		}
		if ((api.equals("t/add_pic_url") || api.equals("t/add")) && post) {
			String content = param.get("content");
			if (content == null || content.length() == 0) {
				return result(1, 1, "content is empty", null);
			}
			// Posting only raises the count that user() reports as tweetnum; the text and any
			// picture are not stored, so no call can read the post back.
			me.tweets++;
			JSONObject data = new JSONObject();
			data.put("id", me.openid + "-" + me.tweets);
			data.put("time", System.currentTimeMillis() / 1000);
			return result(0, 0, "ok", data);
		}
		return result(1, 0, "api not found or wrong method", null);
	}

	private static JSONObject user(Account a) throws JSONException {
		int fans = 0;
		for (Account other : accounts.values()) {
			if (other.idols.contains(a.openid)) {
				fans++;
			}
		}
		JSONObject u = new JSONObject();
		u.put("openid", a.openid);
		u.put("name", a.name);
		u.put("nick", a.nick);
		u.put("sex", a.sex);
		u.put("head", a.head());
		u.put("location", a.location);
		u.put("introduction", a.introduction);
		u.put("fansnum", fans);
		u.put("idolnum", a.idols.size());
		u.put("tweetnum", a.tweets);
		return u;
	}

	private static String result(int ret, int errcode, String msg, JSONObject data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("data", data == null ? JSONObject.NULL : data);
		o.put("errcode", errcode);
		o.put("msg", msg);
		o.put("ret", ret);
		o.put("seqid", System.nanoTime());
		return o.toString();
	}

	private static int intParam(ReqParam param, String key, int def) {
		try {
			return Integer.parseInt(param.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
