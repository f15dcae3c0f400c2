/*
 * Receives this app's GETMSG_ACTION broadcasts, reads the ArrayList of messages stored under the
 * same key and writes each one to the database through MessageSQLManager on a background
 * AsyncTask. The manager is looked up on the first broadcast and reused for as long as this
 * receiver object lives.
 */
package com.xm.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.xm.xmpp.entity.Message;
import com.xm.yueyueplayer.util.MessageSQLManager;

import java.util.ArrayList;

public class XmppMessageBroadCast extends BroadcastReceiver {

	private static final String TAG = "XmppMessageBroadCast";
	private Context mContext;
	private MessageSQLManager messageSQLManager;
	private String msgType;
	public static final String MSGTYPE = "msgType";
	public static final String GETMSG_ACTION = "com.xm.yueyue.XmppMessage";
	public XmppMessageBroadCast() {
		Log.d(TAG, "myBroadCast");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		if (messageSQLManager == null) {
			messageSQLManager = MessageSQLManager.getIntance(mContext);
		}

		ArrayList<Message> offlineMsgs = null;
		Log.d("BROADCAST_TAG", "onReceive--" + intent.getAction());
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(GETMSG_ACTION)) {
			// Unchecked cast; every sender in this package puts an ArrayList of entity Message
			// under this key.
			offlineMsgs = (ArrayList<Message>) intent
					.getSerializableExtra(GETMSG_ACTION);
			if (offlineMsgs != null) {
				// An AsyncTask runs only once: each broadcast gets its own
				new SaveMessageAsyncTask().execute(offlineMsgs);
			}
		}
	}

	class SaveMessageAsyncTask extends
			AsyncTask<ArrayList<Message>, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(ArrayList<Message>... params) {
			// The loop catches nothing, so the task reports true whenever it finishes; an
			// exception from an insert ends the task and skips the rest of the batch.
			boolean result = true;
			ArrayList<Message> message = params[0];
			for (Message object : message) {
				Log.d(TAG, "msgType--" + object.getmMsgType());
				// Each message is inserted with an empty second argument.
				messageSQLManager.insterMessage(object, "");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			result.booleanValue();
		}
	}
}
