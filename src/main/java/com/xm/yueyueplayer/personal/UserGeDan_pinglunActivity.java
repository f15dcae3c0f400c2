/*
 * Shows the comments for one resource, lets the logged-in user post a new one, and adds it to the
 * list locally once the server accepts it. The resource type and id come from the launching
 * Intent. Network calls run on short-lived worker threads that report back only through message
 * codes to mHandler, which does all view updates on the UI thread. commentData is shared between
 * both paths: the fetch replaces it with the server list, and a successful post appends to it.
 */
package com.xm.yueyueplayer.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.CommonActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PingLunInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_gedan_pinglun;
import com.xml.yueyueplayer.personal.utils.Adapter_noData;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserGeDan_pinglunActivity extends CommonActivity {

	/**
	 * Message codes sent by the worker threads to mHandler; each code selects one UI reaction in
	 * handleMessage.
	 */
	private static final int GETDATA_SUCCED = 0;
	private static final int COMMENT_SUCCED = 1;
	private static final int SUBMIT_FAIL = 3;
	private static final int NOT_LOGIN = 4;
	private static final int NOT_DATA = 5;
	protected static final int NOT_CONTENT = 6;

	private Context mContext;
	private EditText editComment;
	private ArrayList<PingLunInfo> commentData;
	private String commentType;
	private ListView mListView;
	private Adapter_gedan_pinglun adapter;
	private AppManager mAppManager;
	private CommentClickListener clickListener = new CommentClickListener();
	private int albumId;
	private View parent;
	/**
	 * 网络访问相关
	 */
	private Runnable getCommendDataRunnable = new Runnable() {

		@Override
		public void run() {
			// prepare gives the worker thread a Looper so Toast or Handler use inside the call
			// does not throw. Quitting before loop() makes loop() return at once, so the thread
			// ends after the call.
			Looper.prepare();
			getCommendData();
			Looper.myLooper().quit();
			Looper.loop();
		}
	};
	private Runnable submitCommentRunnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			submitComment();
			Looper.myLooper().quit();
			Looper.loop();
		}
	};
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GETDATA_SUCCED:

				// commentData here is the list that getCommendData parsed, not the empty list made
				// in iniListView.
				adapter = new Adapter_gedan_pinglun(mContext, commentData);
				mListView.setAdapter(adapter);
				break;
			case COMMENT_SUCCED:
				publishComment();
				break;
			case SUBMIT_FAIL:
				Toast.makeText(mContext, "网络延迟,请稍候评论！", Toast.LENGTH_SHORT)
						.show();
				break;
			case NOT_LOGIN:
				Toast.makeText(mContext, R.string.common_no_login,
						Toast.LENGTH_SHORT).show();
				break;

			case NOT_DATA:
				// Shown in place of real rows; the divider is removed so the single placeholder
				// row has no separator line.
				Adapter_noData noData = new Adapter_noData(mContext);
				noData.setNoDataToast(R.string.common_no_comment);
				mListView.setDivider(null);
				mListView.setAdapter(noData);
				break;
			case NOT_CONTENT:
				Toast.makeText(mContext, "请输入内容!", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	protected Runnable action;
	protected LinearLayout.LayoutParams params0;
	protected LinearLayout.LayoutParams params2;
	int i;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Static flag shared across screens: cleared on create and set again in onPause.
		Constant.isActivityPause = false;
		super.onCreate(savedInstanceState);
		mContext = this;
		mAppManager = (AppManager) this.getApplicationContext();
		parent = getLayoutInflater().inflate(R.layout.innerlistview_activity,
				null);
		setContentView(parent);
		// 得到评论的资源类型
		commentType = getIntent().getStringExtra("commentType");
		// The extra is "albumID" but the value is used as the generic resource id; it defaults to
		// 0 when absent.
		albumId = getIntent().getIntExtra("albumID", 0);
		initTopInfo();
		iniListView();
		initEditView(parent);

		// Started only after the views are set up, because the handler's replies use mListView.
		Thread thread = new Thread(getCommendDataRunnable);
		thread.start();
	}

	/**
	 * 初始化头部信息
	 */
	private void initTopInfo() {
		Draw2roundUtils.iniTitle(this, parent, "评论");
		ImageView search = (ImageView) findViewById(R.id.iv_common_top_search);
		search.setVisibility(View.GONE);
	}

	/**
	 * 初始化评论view的视图内容
	 * 
	 * @param parentView
	 */
	private void initEditView(View parentView) {

		editComment = (EditText) parentView.findViewById(R.id.edit_say);
		ImageView image_usericon = (ImageView) parentView
				.findViewById(R.id.image_usericon);
		// Without a logged-in user the layout's default icon stays in place.
		if (mAppManager.getLoginUserInfo() != null) {
			image_usericon.setImageBitmap(mAppManager.getLoginUserIcon());
		}
		Button bt_pinglun = (Button) parentView.findViewById(R.id.bt_pinglun);
		bt_pinglun.setOnClickListener(clickListener);
	}

	private void iniListView() {
		commentData = new ArrayList<PingLunInfo>();
		mListView = (ListView) findViewById(R.id.common_listview_lv);

	}

	@Override
    protected void onPause() {
		super.onPause();
		Constant.isActivityPause = true;
	}

	@Override
    protected void onResume() {
		super.onResume();
		Draw2roundUtils.startAnimation(UserGeDan_pinglunActivity.this);
	}

	/**
	 * 显示用户评论的条目
	 */
	private void publishComment() {
		// The text is read again after the server has accepted it, and it is shown without
		// reloading from the server.
		Editable userPingLun = editComment.getText();
		String loginUserName = mAppManager.getLoginUserInfo().getUserName();
		Bitmap loginIcon = mAppManager.getLoginUserIcon();
		PingLunInfo pingLunInfo = new PingLunInfo("", loginUserName, userPingLun
				+ "");
		pingLunInfo.setUserIcon(loginIcon);
		commentData.add(pingLunInfo);
		// The list may still hold the no-data placeholder adapter, so a real adapter is built over
		// commentData in that case.
		if (mListView.getAdapter() instanceof Adapter_gedan_pinglun) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new Adapter_gedan_pinglun(mContext, commentData);
			mListView.setAdapter(adapter);
		}
		editComment.setText(null);
		// Only "dynamic" comments are broadcast, carrying the resource id as dynamicId so other
		// screens can react.
		if ("dynamic".equals(commentType)) {
			Intent intent = new Intent("pinLunSuccess");
			intent.putExtra("dynamicId", albumId);
			sendBroadcast(intent);
		}

	}

	private void getCommendData() {
		// With no network nothing is sent and no message is posted, so the list stays empty.
		if (Util.isHasNetAvailable(mAppManager)) {
			Log.d("", commentType + "--" + albumId);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("resourceType", commentType));
			// The current time in milliseconds, as a decimal string, is Base64-encoded; each
			// request therefore sends a different value.
			list.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			list.add(new BasicNameValuePair("resourceId", albumId + ""));
			String mUrl = "http://www.musicdata.example/MusicDataInt/social/findComments.action?";
			ActionValue actionValue = DataFetcher.getInstance().invokePost(
					mUrl, list);
			// The null check comes first so getResult is not called on a missing response; an
			// exact "[]" result or any code other than 200 shows the no-comments placeholder.
			if (actionValue == null || actionValue.getResult().equals("[]")
					|| actionValue.getResultCode() != 200) {
				mHandler.sendEmptyMessage(NOT_DATA);
				return;
			}
			Type typeOfT = new TypeToken<ArrayList<PingLunInfo>>() {
			}.getType();
			// The result is a JSON array of comment objects, parsed into a new list that replaces
			// commentData.
			commentData = new Gson()
					.fromJson(actionValue.getResult(), typeOfT);
			mHandler.sendEmptyMessage(GETDATA_SUCCED);
		}

	}


	private void submitComment() {
		if (Util.isHasNetAvailable(mAppManager)) {

			UserInfo userInfo = mAppManager.getLoginUserInfo();
			// Login is checked before content, so a logged-out user gets the login message even
			// with an empty box.
			if (userInfo == null) {
				mHandler.sendEmptyMessage(NOT_LOGIN);
				return;
			}
			Log.d("", commentType + "--" + albumId);

			String content = editComment.getText().toString();
			// Only an exactly empty string is rejected; text made of spaces is still submitted.
			if (content.equals("")) {
				mHandler.sendEmptyMessage(NOT_CONTENT);
				return;
			}

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("resourceType", commentType));
			list.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			list.add(new BasicNameValuePair("resourceId", albumId + ""));
			list.add(new BasicNameValuePair("content", content));
			list.add(new BasicNameValuePair("userId", userInfo.getYueyueId()
					+ ""));
			String mUrl = "http://www.musicdata.example/MusicDataInt/social/addComment.action?";
			ActionValue actionValue = DataFetcher.getInstance().invokePost(
					mUrl, list);
			System.out.println("评论结果::://" + actionValue);
			// A missing response or any code other than 200 gives the retry toast; the typed text
			// is kept.
			if (actionValue == null || actionValue.getResultCode() != 200) {
				mHandler.sendEmptyMessage(SUBMIT_FAIL);
				return;
			}
			mHandler.sendEmptyMessage(COMMENT_SUCCED);
		}
	}

	/**
	 * 按钮点击事件
	 * 
	 */
	class CommentClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_pinglun:// 评论
				// Each tap starts its own submission thread.
				Thread thread = new Thread(submitCommentRunnable);
				thread.start();

				break;
			default:
				break;
			}
		}
	}


}
