/*
 * A one-to-one chat screen. It reads the peer's JID, the peer's name and any offline messages from
 * the launching Intent, shows them in a list adapter and, for peers whose JID contains
 * "@localhost", binds XmppService to get an IChatManager. Once connected, it registers a listener
 * for the peer and creates the chat. Incoming messages arrive on a binder thread and reach the
 * list through the handler. Outgoing messages are added to the list, sent through the chat manager
 * when one is bound, and broadcast inside the package for storage. onPause removes the listener
 * and unbinds; onResume binds again.
 */
package com.xm.yueyueplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.xmpp.aidl.IChatManager;
import com.xm.xmpp.aidl.IMessageListener;
import com.xm.xmpp.aidl.IXmppConnection;
import com.xm.xmpp.entity.Contact;
import com.xm.xmpp.service.XmppService;
import com.xm.yueyueplayer.adpater.ChatMsgViewAdapter;
import com.xm.yueyueplayer.ui.EmojiView;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends Activity  {
	/**
	 * Message types: messages received from the peer are marked "in", messages typed here are
	 * marked "out".
	 */
	public static final String MSGTYPE_IN = "in";  //消息是从服务器来的
	private static final String MSGTYPE_OUT = "out";  //消息是和对方要发送到服务器
	private static String  TAG = ChatActivity.class.getSimpleName();
	/**
	 * Message code the binder listener posts so the handler adds the message to the list on the
	 * main thread.
	 */
	private static final int SHOWMSG = 10;
	private IChatManager iChatManager;
	private List<com.xm.xmpp.entity.Message> msgDatas;
	private AsyncTask<IXmppConnection, Integer, Boolean> asyncTask;
	private EditText editMsgContent;
	private EmojiView emojiView;
	private ListView lvChat;
	private ChatMsgViewAdapter chatMsgViewAdapter;
	private ArrayList<com.xm.xmpp.entity.Message> offlineMsg;
	private String toJid = null;
	private String fromJid;
	private String toName,fromName;
	private Contact mContact;
	/**
	 * True while the chat service is bound; only chats with a "@localhost" JID bind it.
	 */
	boolean mBinded = false;
	private boolean isLogin = false;
	private Context mContext;
	private com.xm.xmpp.entity.Message mMessage;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.common_chat );
		mContext = this;
		msgDatas = new ArrayList<com.xm.xmpp.entity.Message>();
		getIntentData();
		
		initChatList();
		initBottomUI();
		initChatTop();
		
		// Only non-empty JIDs containing "@localhost" bind the service. For any other peer,
		// iChatManager stays null, so sending only updates the list and the storage broadcast.
		if ( !toJid.equals( "" ) && toJid.contains( "@localhost" ) ) {
				Log.d( TAG , "start bindService" );
				mContact = new Contact( toJid );
				Intent intent = new Intent( "com.xmpp.service.chatManager" ).setClass( this , XmppService.class );
				bindService( intent , serviceConnection , BIND_AUTO_CREATE );
				mBinded = true;

		}
	}
	
	private void getIntentData(){
		toJid = getIntent().getStringExtra( "toJid" );
		toName = getIntent().getStringExtra( "toName" );
		offlineMsg = getIntent().getParcelableArrayListExtra("offlineMsg");
		
		Log.d( TAG , "toJID--" + toJid);
	
		AppManager appmanager = (AppManager)getApplicationContext();
		UserInfo userInfo = appmanager.getLoginUserInfo();
		// The user's id without a domain. "@localhost" is appended wherever it is compared with or
		// sent as a JID.
		fromJid = userInfo.getYueyueId()+"";
		fromName = userInfo.getUserName();
	}
	
	private void initChatTop(){
		ImageView btnTopReturn = (ImageView)findViewById( R.id.iv_common_top_infobar_return );
		TextView title = (TextView)findViewById( R.id.tv_common_top_infobar_title );
		ImageView image_search = (ImageView)findViewById( R.id.iv_common_top_search );
		image_search.setOnClickListener( mainClickListener );
		if (toName!=null) {
			title.setText(toName);
		}
		btnTopReturn.setOnClickListener( mainClickListener );
		title.setOnClickListener( mainClickListener );
	}

	private void initChatList(){
		lvChat = ( ListView )findViewById( R.id.lv_chat_listview );
		chatMsgViewAdapter = new ChatMsgViewAdapter( mContext , msgDatas );
		lvChat.setAdapter( chatMsgViewAdapter );
		
		// A message whose sender is not this user gets the peer's name. For example, with id "42"
		// the own JID is "42@localhost", so any other sender is shown as toName.
		if (offlineMsg!=null&&offlineMsg.size()>0) {
			String _fromJID = fromJid+"@localhost";
			for(int i = 0;i<offlineMsg.size();i++){
				if (!offlineMsg.get( i ).getmFromJid().equals( _fromJID ))  {		//给名字
					offlineMsg.get( i ).setmFromName(toName);
				}
				msgDatas.add( offlineMsg.get( i ) );
			}
			chatMsgViewAdapter.notifyDataSetChanged();
		}
	}
	
	private void initBottomUI(){
		emojiView = ( EmojiView )findViewById( R.id.vp_chat_emojiView );
		emojiView.setEmojiCallBack( emojiCallBack );
		ImageButton ibEmoji = ( ImageButton )findViewById( R.id.btn_chat_emoji );
		ibEmoji.setOnClickListener( mainClickListener );

		editMsgContent = ( EditText )findViewById( R.id.edit_chat_message_input );

		Button btnSend = ( Button )findViewById( R.id.btn_chat_send );
		btnSend.setOnClickListener( mainClickListener );
	}
	
	private View.OnClickListener mainClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View v ) {
			switch ( v.getId() ) {
				case R.id.btn_chat_emoji:
					openEmojiView();
					break;

				case R.id.btn_chat_send:
					sendMessage();
					break;

				// Both the return arrow and the title close the screen.
				case R.id.iv_common_top_infobar_return:
				case R.id.tv_common_top_infobar_title:
					finish();
					break;
				default:
					break;

			}
		}
	};
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// mContact is set only when onCreate bound the service, so this rebinds after onPause
		// unbound it, and does nothing for chats that never bound.
		if ( mBinded == false && mContact != null ) {
			Log.d( TAG , "onResume" );
			Intent intent = new Intent( "com.xmpp.service.chatManager" ).setClass( this , XmppService.class );
			bindService( intent , serviceConnection , BIND_AUTO_CREATE );
			mBinded = true;
		}
	}
	@Override
	protected void onPause(){
		Log.d( TAG , "onPause" );
		// The listener is removed before unbinding so the service stops calling back into a paused
		// activity. Removal needs the same toJid and listener instance that were registered.
		try {
			if ( iChatManager != null )
				iChatManager.removerManagerListener( toJid , messageListener );
		} catch ( RemoteException e ) {
			e.printStackTrace();
		}
		if ( mBinded == true ) {
			unbindService( serviceConnection );
			mBinded = false;
		}
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		Log.d( TAG , "onDestroy" );
		super.onDestroy();
	}
	
	private void sendMessage(){
		String content = editMsgContent.getText().toString();
		Log.i( TAG , "msg--"+content );
		// Empty input sends nothing, but the editor is still cleared below.
		if ( content.length() > 0 ) {
			mMessage = new com.xm.xmpp.entity.Message();
			mMessage.setmFromJid( fromJid+"@localhost" );
			mMessage.setmToJid( toJid );  
			mMessage.setmFromName( fromName );
			mMessage.setmToName( toName );
			mMessage.setMsgBody( content );
			mMessage.setmTimestamp(new Date());
			mMessage.setmMsgType( MSGTYPE_OUT );
			// The message is appended to the list before sending, so it appears even if the remote
			// call fails.
			msgDatas.add( mMessage );
			chatMsgViewAdapter.notifyDataSetChanged();
			try {
				// Without braces, only the send depends on iChatManager. The storage broadcast
				// runs whether or not the service is bound, but is skipped if the send throws.
				if(iChatManager!=null) 
				iChatManager.sendMassager( mMessage ); // 表情需要处理
				sendBroadCastToSave(mMessage);
			} catch ( RemoteException e ) {
				e.printStackTrace();
			}
		}
		editMsgContent.setText( "" );
	}
	
	
	private void openEmojiView(){
		// Each press toggles the emoji panel between GONE and VISIBLE.
		if ( emojiView.getVisibility() == View.GONE )
			emojiView.setVisibility( View.VISIBLE );
		else
			emojiView.setVisibility( View.GONE );
	}
	
	private EmojiView.EmojiCallBack emojiCallBack = new EmojiView.EmojiCallBack() {
		@Override
		public void append( SpannableString spannableString ) {
			Log.d(TAG, "表情:"+spannableString);
			Log.d(TAG, "表情c:" + spannableString);
			editMsgContent.append( spannableString );
		}
	};
	
	/**
	 * Runs on a binder thread. The message is handed to the handler, which adds it to the list and
	 * notifies the adapter on the main thread.
	 */
	class XmppMessageAdapter extends IMessageListener.Stub {
		// 消息处理（可能含有表情）
		@Override
		public void processMessage( IChatManager chat , com.xm.xmpp.entity.Message message )
				throws RemoteException {

			Log.d( TAG , "is on message Call back" );
			if ( message != null ) {
				Log.d( TAG , message.getMsgBody() );
				// A message without a type is treated as incoming.
				if ( message.getmMsgType() == null ) message.setmMsgType( MSGTYPE_IN );
				String fromJid = message.getmFromJid();
				Log.d(TAG, fromJid);
				// Drops the resource part after "/", so "peer@localhost/res" becomes
				// "peer@localhost" before it is compared with toJid. Messages from any other
				// sender are ignored.
				String[] temp = fromJid.toString().split("/");
				if(temp.length>1){
					fromJid = temp[0];
				}
				if(fromJid.equals( toJid )){
					message.setmFromName( toName );
					handler.obtainMessage( SHOWMSG , message ).sendToTarget();
				}
			}
		}
	}
	
	/**
	 * A single instance, so the add in onServiceConnected and the remove in onPause refer to the
	 * same listener.
	 */
	private XmppMessageAdapter messageListener = new XmppMessageAdapter();
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected( ComponentName name ) {
		}

		@Override
		public void onServiceConnected( ComponentName name , IBinder service ) {
			// The listener is registered before createChat, so messages that arrive once the chat
			// exists reach this screen.
			mBinded = true;
			iChatManager = IChatManager.Stub.asInterface( service );
			try {
				Log.d( TAG , "onServiceConnected.." );

				iChatManager.addManagerListener( toJid , messageListener );
				iChatManager.createChat( mContact );
			} catch ( RemoteException e ) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs on the main thread, where the list and adapter may be changed safely.
	 */
	@SuppressLint( "HandlerLeak" )
	private Handler handler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			switch ( msg.what ) {
				case SHOWMSG:
					msgDatas.add( (com.xm.xmpp.entity.Message) msg.obj );
					chatMsgViewAdapter.notifyDataSetChanged();
					break;
				// Code 3 marks the user as logged in and binds the service. mBinded is set only
				// later, when the connection arrives.
				case 3:
					isLogin = true;
					Intent intent = new Intent( "com.xmpp.service.chatManager" ).setClass( ChatActivity.this , XmppService.class );
					bindService( intent , serviceConnection , BIND_AUTO_CREATE );

					break;
			}
		}
	};
	
	/**
	 * Wraps the single message in an ArrayList extra. setPackage limits delivery to receivers in
	 * this app.
	 */
	private void sendBroadCastToSave(com.xm.xmpp.entity.Message mMessage){
		//存储消息到数据库	
		ArrayList<com.xm.xmpp.entity.Message> mdata = new ArrayList<com.xm.xmpp.entity.Message>();
		mdata.add( mMessage );
		Intent intent = new Intent("com.xm.yueyue.XmppMessage");
		intent.putExtra("com.xm.yueyue.XmppMessage", mdata);
		intent.setPackage( getPackageName() );
		sendBroadcast( intent );
	}
}
