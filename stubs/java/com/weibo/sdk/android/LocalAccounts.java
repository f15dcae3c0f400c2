// Part of the stand-in for the Sina Weibo Android SDK, which no registry serves: its own small
// in-memory list of accounts. Nothing leaves the machine; sign-in answers for the account signed in
// on the device (signedIn), by default the test account 1000001 (测试用户, token "sina-token-1").
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalAccounts {

	/** 登录的测试账号。 */
	public static final long TEST_UID = 1000001L;
	/** 本机微博上登录着的账号：授权时答的就是它（默认为测试账号）。 */
	public static long signedIn = TEST_UID;
	/** 令牌的有效秒数。 */
	public static final String EXPIRES_IN = "86400";

	public static class Account {
		public final long uid;
		public final String nickname;
		public final String gender;
		public final String location;
		public final String description;
		public final String token;
		final Set<Long> follows = new LinkedHashSet<Long>();
		int statuses = 0;

		Account(long uid, String nickname, String gender, String location, String description) {
			this.uid = uid;
			this.nickname = nickname;
			this.gender = gender;
			this.location = location;
			this.description = description;
			this.token = "sina-token-" + (uid - 1000000L);
		}

		public String headUrl() {
			return "http://media.example/Resources/img/user/weibo" + uid + ".png";
		}
	}

	private static final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();

	static {
		add(new Account(1000001L, "测试用户", "m", "北京 海淀区", "悦悦音乐的测试账号"));
		add(new Account(1000002L, "小明", "m", "上海 徐汇区", "爱听摇滚"));
		add(new Account(1000003L, "小红", "f", "广州 天河区", "每天一首歌"));
		add(new Account(1000004L, "阿杰", "m", "深圳 南山区", "吉他手"));
		add(new Account(1000005L, "乐乐", "f", "成都 武侯区", "民谣爱好者"));
		// 每个人都关注其他所有人
		for (Account a : accounts.values()) {
			for (Long other : accounts.keySet()) {
				if (other != a.uid) {
					a.follows.add(other);
				}
			}
		}
	}

	private static void add(Account a) {
		accounts.put(a.uid, a);
	}

	public static synchronized Account get(long uid) {
		return accounts.get(uid);
	}

	public static synchronized Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	public static synchronized ArrayList<Account> friends(Account a) {
		ArrayList<Account> list = new ArrayList<Account>();
		for (Long id : a.follows) {
			list.add(accounts.get(id));
		}
		return list;
	}

	public static synchronized ArrayList<Account> followers(Account a) {
		ArrayList<Account> list = new ArrayList<Account>();
		for (Account other : accounts.values()) {
			if (other.follows.contains(a.uid)) {
				list.add(other);
			}
		}
		return list;
	}

	public static synchronized void follow(Account a, Account target, boolean on) {
		if (on) {
			a.follows.add(target.uid);
		} else {
			a.follows.remove(target.uid);
		}
	}

	public static synchronized int newStatus(Account a) {
		return ++a.statuses;
	}

	/** 新浪微博接口的用户 JSON。 */
	public static synchronized JSONObject toJson(Account a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", a.uid);
		o.put("idstr", String.valueOf(a.uid));
		o.put("screen_name", a.nickname);
		o.put("name", a.nickname);
		o.put("location", a.location);
		o.put("description", a.description);
		o.put("gender", a.gender);
		o.put("profile_image_url", a.headUrl());
		o.put("avatar_large", a.headUrl());
		o.put("followers_count", followers(a).size());
		o.put("friends_count", a.follows.size());
		o.put("statuses_count", a.statuses);
		return o;
	}
}
