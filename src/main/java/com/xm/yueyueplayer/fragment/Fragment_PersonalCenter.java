/*
 * Personal-center screen whose three login buttons (Tencent, Sina, email) share one listener.
 * Buttons are wired in onActivityCreated, after the view exists. When the static isTecentAuthor
 * flag is set, the Tencent auth helper is unregistered on destroy.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.login.MyLoginOnClickListener;

public class Fragment_PersonalCenter extends Fragment{
	View mView;
	/**
	 * Static, so it is shared by all instances and keeps its value after this fragment is
	 * destroyed.
	 */
	public static boolean isTecentAuthor = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.level_one_personal_center_main, null);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		iniViews();
	}
	
	private void iniViews() {
		Button bt_tecent = (Button) mView.findViewById(R.id.bt_tecent);
		Button bt_sina = (Button) mView.findViewById(R.id.bt_sina);
		Button bt_email = (Button) mView.findViewById(R.id.bt_email);
		// One listener for all three buttons, so it must tell them apart by the clicked view.
		MyLoginOnClickListener myLoginOnClickListener = new MyLoginOnClickListener(getActivity());
		
		bt_tecent.setOnClickListener(myLoginOnClickListener);
		bt_sina.setOnClickListener(myLoginOnClickListener);
		bt_email.setOnClickListener(myLoginOnClickListener);
	}

	@Override
	public void onDestroy() {
		// Unregistering happens before super.onDestroy, while getActivity still returns the host
		// activity.
		if(isTecentAuthor)
			AuthHelper.unregister(getActivity());
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
