/*
 * Builds the apps page: it inflates fragment_yingyong, sets up the title bar through
 * Draw2roundUtils and loads the YING_YONG address into the page's WebView.
 */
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
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

/**
 * 应用：标题栏（点击打开左侧菜单）和服务器的应用推荐页（ShowmApp/）
 */
public class Fragment_YingYong extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View parent = inflater.inflate(R.layout.fragment_yingyong, container, false);
		Draw2roundUtils.iniTitle(getActivity(), parent, "应用", 0, null);
		WebView webView = (WebView) parent.findViewById(R.id.wv_yingyong);
		// Without a WebViewClient, a clicked link would be handed to an external browser; with
		// one, navigation stays inside this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppConstant.NetworkConstant.YING_YONG);
		return parent;
	}
}
