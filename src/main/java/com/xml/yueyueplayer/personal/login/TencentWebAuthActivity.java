/*
 * Performs Tencent Weibo authorization in a WebView when SSO is not available. It loads the
 * authorize page with the app key and redirect address and watches each page start. When the
 * redirect address is reached, it stops loading and reads the token from the part after '#'. A
 * valid token is saved and passed to LoginUtils.getTecentUserInfo with the share value from the
 * intent. Once authorized, the activity finishes the next time it stops.
 */
package com.xml.yueyueplayer.personal.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.xm.yueyuexmplayer.R;

/**
 * 腾讯微博网页授权（没有装腾讯微博客户端时）：在网页里登录，回调地址的#后面带着令牌，
 * 取出后保存，再取得用户资料登录或绑定。登录完成后打开的个人主页盖住本页，本页随之关闭
 */
public class TencentWebAuthActivity extends Activity {
	private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize?response_type=token";

	private String share;
	/**
	 * Set once a token has been accepted; it stops a second redirect from being handled and tells
	 * onStop to finish.
	 */
	private boolean authorized;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tencent_web_auth);
		share = getIntent().getStringExtra("share");

		WebView webView = (WebView) findViewById(R.id.webview_auth);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Catching the redirect when the page starts keeps the WebView from loading the
				// redirect site itself.
				if (url.startsWith(LoginUtils.RedirectUrl_tecent)) {
					view.stopLoading();
					handleRedirect(url);
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		webView.loadUrl(AUTHORIZE_URL + "&client_id=" + LoginUtils.AppKey_tecent
				+ "&redirect_uri=" + Uri.encode(LoginUtils.RedirectUrl_tecent));
	}

	private void handleRedirect(String url) {
		if (authorized) {
			return;
		}
		int index = url.indexOf('#');
		// The fragment is reparsed as a query so Uri can read its parameters; for example,
		// "#access_token=a&openid=o&expires_in=60" becomes
		// "...?access_token=a&openid=o&expires_in=60". With no '#', the query is empty.
		Uri params = Uri.parse(LoginUtils.RedirectUrl_tecent + "?"
				+ (index < 0 ? "" : url.substring(index + 1)));
		String accessToken = params.getQueryParameter("access_token");
		String openId = params.getQueryParameter("openid");
		String expiresIn = params.getQueryParameter("expires_in");
		// All three values are required; if any one is missing, the page shows a failure toast and
		// closes.
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)
				|| TextUtils.isEmpty(expiresIn)) {
			Toast.makeText(this, "腾讯微博授权失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Set before the calls below, so a repeated redirect event returns at once.
		authorized = true;
		String name = params.getQueryParameter("name");
		MyTecentOnAuthListener.saveToken(this, accessToken, Long.parseLong(expiresIn),
				openId, params.getQueryParameter("refresh_token"), name);
		LoginUtils.getTecentUserInfo(this, share, accessToken,
				Long.parseLong(expiresIn), openId, name);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Before authorization, stopping leaves the page alive, so the login form is still there
		// when the user returns.
		if (authorized) {
			finish();
		}
	}
}
