package com.xm.yueyueplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xm.yueyueplayer.svc.AppConstant;
import com.xm.yueyuexmplayer.R;

/**
 * 应用：显示服务器的应用推荐页（ShowmApp/）
 */
public class Fragment_YingYong extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_yingyong, container, false);
		WebView webView = (WebView) parent.findViewById(R.id.wv_yingyong);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppConstant.NetworkConstant.YING_YONG);
		return parent;
	}
}
