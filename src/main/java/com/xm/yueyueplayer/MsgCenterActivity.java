package com.xm.yueyueplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.adpater.GuidePagerAdapter;
import com.xm.yueyueplayer.adpater.ListMsgCenterAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Notify;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.MessageSQLManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_noData;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MsgCenterActivity extends Activity {
	public static final String ACTION_INTENT = "com.xm.yueyue.XmppMessage";
	private Context mContext;
	private View vParent, vLetter, vNotify;
	private ImageView ivTab;
	private ListView lvLetter, lvNotify;
	private static final int LETTER_SUCCESS = 0;
	private static final int NOTIFYMSG = 1;
	private static final int NOTIFY_SUCCESS = 1;
	private static final int NAME_SUCCESS = 2;
	private static final int LETTER_FAIL = 4;
	private static final int NOTIFY_NODATA = 5;
	private static final int NOT_NET = 6;
	private AppManager appManager;
	private int yueyueID;
	private List<List<com.xm.xmpp.entity.Message>> msgLetterList = new ArrayList<List<com.xm.xmpp.entity.Message>>(); // 未读私信
	private List<Notify> notifies;
	private List<List<com.xm.xmpp.entity.Message>> msgNotifyList = new ArrayList<List<com.xm.xmpp.entity.Message>>(); // 接受提醒的信息
	private List<com.xm.xmpp.entity.Message> msgNotify;
	private MessageSQLManager messageSQLManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vParent = getLayoutInflater()
				.inflate(R.layout.activity_message_center, null);
		setContentView(vParent);
		mContext = this;
		appManager = (AppManager) getApplicationContext();
		yueyueID = appManager.getLoginUserInfo().getYueyueId();
		init();
	}

	private void init() {
		Draw2roundUtils.iniTitle(mContext, vParent, "消息中心");
		ivTab = (ImageView) findViewById(R.id.iv_msg_center_tab);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_msg_center);

		vLetter = getLayoutInflater().inflate(R.layout.common_list, null);
		vNotify = getLayoutInflater().inflate(R.layout.common_list, null);
		List<View> list = new ArrayList<View>();
		list.add(vLetter);
		list.add(vNotify);
		mViewPager.setAdapter(new GuidePagerAdapter(mContext, list));
		mViewPager.setOnPageChangeListener(pageChangeListener);
		initLetterList();
		initNotifyList();
	}

	private Runnable getLetterThread = new Runnable() {
		public void run() {
			Looper.prepare();

			getMessageFromDB();

			Looper.myLooper().quit();
			Looper.loop();
		}
	};

	private void initLetterList() {
		lvLetter = (ListView) vLetter.findViewById(R.id.common_listview_lv);
		Thread thread = new Thread(getLetterThread);
		thread.start();
	}

	private Runnable getNotifyThread = new Runnable() {
		public void run() {
			Looper.prepare();
			getNotifyData();
			Looper.myLooper().quit();
			Looper.loop();
		}
	};

	private AdapterView.OnItemClickListener ListNotifyItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String jid = msgNotifyList.get(position).get(0).getmFromJid();
			String name = msgNotifyList.get(position).get(0).getmFromJid();
			startChatActivity(jid, name, msgNotifyList.get(position));
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				ivTab.setImageResource(R.drawable.btn_msg_center_letter);
				break;
			case 1:
				ivTab.setImageResource(R.drawable.btn_msg_center_notify);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private void initNotifyList() {
		lvNotify = (ListView) vNotify.findViewById(R.id.common_listview_lv);
		lvNotify.setOnItemClickListener(ListNotifyItemListener);
		lvNotify.setDivider(null);
		Thread thread2 = new Thread(getNotifyThread);
		thread2.start();
	}

	private Handler handlerNotify = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LETTER_SUCCESS:
				ListMsgCenterAdapter centerAdapter = new ListMsgCenterAdapter(
						mContext, msgLetterList);
				lvLetter.setAdapter(centerAdapter);
				break;
			case LETTER_FAIL:
				Adapter_noData adapter = new Adapter_noData(MsgCenterActivity.this);
				adapter.setNoDataToast(getResources().getString(
						R.string.common_no_message));
				lvLetter.setAdapter(adapter);
				break;
			case NOTIFYMSG:
				ListMsgCenterAdapter notifyAdapter = new ListMsgCenterAdapter(
						mContext, msgNotifyList);
				lvNotify.setAdapter(notifyAdapter);
				break;
			case NOTIFY_NODATA:
				Log.d("NOTIFY_NODATA", "NOTIFY_NODATA");
				Adapter_noData notify = new Adapter_noData(
						MsgCenterActivity.this);
				notify.setNoDataToast(getResources().getString(
						R.string.common_no_message));
				try {
					lvNotify.setAdapter(notify);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void getMessageFromDB() {
		messageSQLManager = MessageSQLManager.getIntance(mContext);
		String loginJid = yueyueID + "@localhost";
		msgLetterList = messageSQLManager.getMessageIsRead(loginJid, "false");
		if (msgLetterList == null || msgLetterList.size() <= 0) {
			handlerNotify.sendEmptyMessage(LETTER_FAIL);
		} else {
			handlerNotify.sendEmptyMessage(LETTER_SUCCESS);
		}
	}

	// 获取网络数据
	private void getNotifyData() {

		String mUrl = "http://www.player-service.example/MusicDataInt/social/findNotice.action?";
		List<NameValuePair> mParams = new ArrayList<NameValuePair>(); // 存储要传递的参数
		Long time = Calendar.getInstance().getTimeInMillis();
		String ciphertext = Base64Coder.encode(time + "");
		mParams.add(new BasicNameValuePair("ciphertext", ciphertext));
		mParams.add(new BasicNameValuePair("userId", "" + yueyueID));
		ActionValue av = DataFetcher.getInstance().invokePost(mUrl, mParams);

		if (av == null || av.getResult().equals("[]")
				|| av.getResultCode() != 200) {
			handlerNotify.sendEmptyMessage(NOTIFY_NODATA);
		} else {
			// 请求成功
			Type listType = new TypeToken<ArrayList<Notify>>() {
			}.getType();
			notifies = new Gson().fromJson(av.getResult(), listType);
			msgNotify = new ArrayList<com.xm.xmpp.entity.Message>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			for (int i = 0; notifies.size() > i; i++) {
				com.xm.xmpp.entity.Message msg = new com.xm.xmpp.entity.Message();
				msg.setmFromJid(notifies.get(i).getNick());
				msg.setmMsgType("in");
				msg.setmFromName(notifies.get(i).getNick());
				msg.setmType(1);
				try {
					Date date = sdf.parse(notifies.get(i)
							.getCreate_time());
					msg.setmTimestamp(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				msg.setMsgBody(notifies.get(i).getContent());
				msgNotify.add(msg);
			}
			msgNotifyList.add(msgNotify);
			handlerNotify.sendEmptyMessage(NOTIFY_SUCCESS);
		}
	}

	private void startChatActivity(String jid, String name,
			List<com.xm.xmpp.entity.Message> offlineMsg) {
		// 传递jid跳转到chatActivity
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("toJid", jid);
		intent.putExtra("toName", name);
		for (int i = 0; i < offlineMsg.size(); i++) {
			Log.d(jid, offlineMsg.get(i).getmMsgType() + "");
		}
		ArrayList<com.xm.xmpp.entity.Message> messages = (ArrayList<com.xm.xmpp.entity.Message>) offlineMsg;
		Bundle mBundle = new Bundle();
		mBundle.putParcelableArrayList("offlineMsg", messages);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	protected void showdialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除此信息吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String jid = msgLetterList.get(position).get(0).getmFromJid();
				Boolean isSucceed = messageSQLManager.deleteMessageBaseJid(
						jid, yueyueID + "@localhost");
				Log.d(jid, isSucceed + "");
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		lvNotify.setAdapter(null);
		lvNotify = null;
		super.onDestroy();
	}

}
