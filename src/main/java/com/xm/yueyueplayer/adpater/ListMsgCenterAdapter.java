/*
 * Shows one row per conversation, where each conversation is a list of Message whose first element
 * supplies the peer, the displayed name and the time. getView binds each row and attaches two
 * handlers. A long click opens a delete dialog that removes the conversation from
 * MessageSQLManager and from the list. A click opens ChatActivity with the whole conversation. For
 * incoming conversations not of type 1, and only when the network is up, a GetNameAsnyTask posts
 * the sender's user id to a nickname service, stores the returned nickname on the first message
 * and writes it into the row. The own JID is always yueyueID + "@localhost", and it decides which
 * side of a message is the peer.
 */
package com.xm.yueyueplayer.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.xmpp.entity.Message;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.ChatActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.ui.DialogDelect;
import com.xm.yueyueplayer.ui.DialogDelectMsg;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.MessageSQLManager;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListMsgCenterAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stored by reference, so removing a conversation also changes the caller's list; every inner
	 * list must be non-empty because element 0 is read without a check.
	 */
	private List<List<Message>> messages;
	/**
	 * Shared by all rows and overwritten on each getView; after a bind it holds only the last
	 * bound row's views.
	 */
	private ViewHolder holder;
	/**
	 * Only the latest task is referenced here; tasks started for earlier rows keep running on
	 * their own.
	 */
	private GetNameAsnyTask getNameAnsyTask;
	/**
	 * Stays null when no user is logged in, and the own JID then becomes "null@localhost".
	 */
	private String yueyueID;
	private MessageSQLManager messageSQLManager;       //聊天信息处理
	private String userName;
	private static final int NOTIFYMSG = 1;

	public ListMsgCenterAdapter(Context context, List<List<Message>> msgs) {
		mContext = context;
		messages = msgs;
		AppManager appManager = (AppManager) context.getApplicationContext();
		UserInfo loginUserInfo = appManager.getLoginUserInfo();
		if (loginUserInfo != null) {
			yueyueID = loginUserInfo.getYueyueId() + "";
		}

		messageSQLManager = MessageSQLManager.getIntance(mContext);

	}

	@Override
	public int getCount() {
		// A null list is treated as an empty one, so the list shows no rows.
		return (messages != null) ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed on to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemClickListener itemClickListener;
		if (convertView == null) {
			holder = new ViewHolder();
			itemClickListener = new ListItemClickListener();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_message_center, null);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_msg_center_name);
			holder.barWaitName = (ProgressBar) convertView
					.findViewById(R.id.bar_msg_center);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_msg_center_time);
			holder.tvSign = (TextView) convertView
					.findViewById(R.id.tv_msg_center_sign);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_msg_center_icon);
			// The click listener is stored under the view's id key, so a recycled row gets back
			// its own listener instead of allocating a new one.
			convertView.setTag(convertView.getId(), itemClickListener);
			convertView.setOnClickListener(itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			itemClickListener = (ListItemClickListener) convertView
					.getTag(convertView.getId());
		}
		convertView.setLongClickable(true);
		// A new long-click listener is set on every bind so that it captures this bind's position.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				final DialogDelect dialog = new DialogDelectMsg(mContext,
						R.style.Style_Dialog);
				dialog.setToastContent("确认删除信息吗?");
				dialog.setCancleListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setSureListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						//通过删除相应的jid来删除信息
						String fromName = messages.get(position).get(0).getmFromJid();
						if (fromName.equals(yueyueID + "@localhost")) {
							fromName = messages.get(position).get(0).getmToJid();
						}
						// The result is only logged; the row is removed from the list whether or
						// not the database delete succeeded.
						Boolean isSucceed = messageSQLManager.deleteMessageBaseJid(fromName, yueyueID + "@localhost");
						Log.d(fromName, isSucceed+"");
						// After the removal, notifyDataSetChanged rebinds the rows, so later rows
						// get listeners holding their shifted positions.
						messages.remove(position);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				dialog.show();
				return true;
			}
		});

		// Points the reused click listener at this position and at this row's spinner, which it
		// checks before opening the chat.
		itemClickListener.setPosition(position, holder.barWaitName);
		// The row's conversation, so that a lookup finishing after the row was rebound writes nothing.
		holder.tvName.setTag(messages.get(position));
		// Hidden on every bind so a recycled row does not keep a spinner from its previous
		// conversation.
		holder.barWaitName.setVisibility(View.GONE);
		// "HH" is the 24-hour field, so 09:00 and 21:00 show as 09 and 21.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fromName = messages.get(position).get(0).getmFromJid();
		String _fromName = yueyueID + "@localhost";//本人名字
		// For a conversation the user started, the stored recipient name is shown and no server
		// lookup is made.
		if (fromName.equals(_fromName)) {//自己发的，显示对方名字
			fromName = messages.get(position).get(0).getmToName();
			holder.tvName.setText(fromName);
		} else {
			if (messages.get(position).get(0).getmType() != 1) {
				// 加载名字
				if (Util.isHasNetAvailable(mContext)) {
					getNameAnsyTask = new GetNameAsnyTask(); // 跟服务器之间实现交互，获取名字
					getNameAnsyTask.setTextView(holder.tvName, holder.barWaitName);
					getNameAnsyTask.execute(position);
					// The spinner is shown only while a task is running to hide it.
					holder.barWaitName.setVisibility(View.VISIBLE);
				}
			} else {// 类型为1的消息不请求服务器
				// For type 1 messages the text is the sender's raw JID, not a nickname.
				holder.tvName.setText(fromName);
			}
		}

		// The timestamp from the first message is formatted with the pattern above, for example
		// "2020-01-02 21:05:09".
		holder.tvTime.setText(df.format(messages.get(position).get(0)
				.getmTimestamp()));

		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ProgressBar barWaitName;
		TextView tvTime;
		TextView tvSign;
		ImageView ivIcon;
	}

	/**
	 * One instance lives with each inflated row and is retargeted through setPosition on every
	 * bind.
	 */
	class ListItemClickListener implements View.OnClickListener {
		private ProgressBar progressBar;
		int position;

		public void setPosition(int position, ProgressBar progressBar) {
			this.position = position;
			this.progressBar = progressBar;
		}

		@Override
		public void onClick(View v) {
			// A visible spinner means a name lookup is still pending, so the chat is not opened
			// yet.
			if (progressBar.getVisibility() == View.VISIBLE) {// 进度
				Toast.makeText(mContext, "请稍候！", Toast.LENGTH_LONG).show();
			} else {
				// 启动会话对话框
				String fromName = messages.get(position).get(0).getmFromJid();
				String _fromName = yueyueID + "@localhost";
				String toJid = null;
				String toName = null;
				// Same peer rule as delete: if the first message is the user's own, the
				// recipient's JID and name are passed, otherwise the sender's.
				if (fromName.equals(_fromName)) {
					toJid = messages.get(position).get(0).getmToJid();
					toName = messages.get(position).get(0).getmToName();
				} else {
					toJid = messages.get(position).get(0).getmFromJid();
					toName = messages.get(position).get(0).getmFromName();
				}
				startChatActivity(toJid, toName, messages.get(position));
			}
		}
	}

	/**
	 * Takes the row position as its only parameter and returns the nickname, null when the request
	 * fails, or "".
	 */
	private class GetNameAsnyTask extends AsyncTask<Integer, Integer, String> {
		private TextView textView;
		private ProgressBar progressBar;
		private Object row;

		public void setTextView(TextView textView, ProgressBar progressBar) {
			this.textView = textView;
			this.progressBar = progressBar;
			// Snapshot of the row's conversation tag at start; onPostExecute compares it by
			// identity to detect a rebound row.
			this.row = textView.getTag();
		}

		@Override
		protected String doInBackground(Integer... params) {
			Log.d("", "线程开启");
			Integer positon = params[0];
			String _msgFromName = messages.get(positon).get(0).getmFromJid();
			if (!_msgFromName.equals(yueyueID)) {
				String mURL = "http://api.music-service.example/MusicDataInt/social/findNick.action?";
				// The user id is the part before '@', so "7@localhost" gives "7"; a JID made only
				// of '@' splits to an empty array and leaves userId null.
				String[] _jid = messages.get(positon).get(0).getmFromJid().split("@");
				String userId = null;
				if (_jid.length > 0) {
					userId = _jid[0];
				}
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// The ciphertext parameter is the current time in milliseconds as a decimal
				// string, Base64-encoded.
				String cipherString = Calendar.getInstance().getTimeInMillis()+"";
				myParams.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(cipherString)));
				myParams.add(new BasicNameValuePair("userid", userId));
				// Runs the POST synchronously on the background thread; a null result or a code
				// other than 200 leaves userName null.
				ActionValue actionValue = DataFetcher.getInstance().invokePost( mURL, myParams);
				String userName = null;
				if (actionValue != null) {
					if (actionValue.getResultCode() == 200) {
						// userName is local to this task, so a failed request returns no
						// name.
						userName = actionValue.getResult();
						Log.d(_msgFromName, userName);
						if (!_msgFromName.equals(yueyueID)) {
							// Writing the nickname into the first message lets a later click pass
							// it as toName.
							messages.get(positon).get(0).setmFromName(userName);
						}
					}
				}
				return userName;
			} else {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The row was rebound to another conversation meanwhile: its own bind shows its name.
			if (textView.getTag() != row) return;
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			// A null result clears the name, because TextView shows null as empty text.
			textView.setText(result);
		}

	}

	/**
	 * Builds a confirmation dialog whose buttons do nothing beyond the default dismissal.
	 */
	protected void showDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		builder.setMessage("删除此信息吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { // 确定按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton("取消", // 取消按钮
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		builder.create().show(); // 创建对话框并显示
	}

	// 对话框启动会话框
	private void startChatActivity(String toJid, String toName,
			List<Message> offlineMsg) {
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("toJid", toJid);
		intent.putExtra("toName", toName);
		// Logs each message's type under the peer JID as the tag.
		for (int i = 0; i < offlineMsg.size(); i++) {
			Log.d(toJid,
					offlineMsg.get(i).getmMsgType() + "");
		}
		Bundle mBundle = new Bundle();
		// The cast requires the conversation to be an ArrayList, otherwise it throws
		// ClassCastException; Message is Parcelable, as putParcelableArrayList requires.
		mBundle.putParcelableArrayList("offlineMsg",
				(ArrayList<Message>) offlineMsg);
		intent.putExtras(mBundle);
		mContext.startActivity(intent);
	}
}
