/*
 * Sends the item being shared as a private message to the recipients passed in the launching
 * intent. onCreate reads the item and the recipient list from the intent extras, builds the title
 * bar and the preview, and binds the chat service. The title bar's send action calls sendMessage,
 * which builds the JSON body with gjsonObjectToString from the item and the note typed in
 * mEditText. It then sends one Message per recipient through IChatManager and broadcasts each one
 * for saving. onClick forwards the item, relabelled with the chosen microblog, to ShareActivity.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.xmpp.aidl.IChatManager;
import com.xm.xmpp.entity.Contact;
import com.xm.xmpp.entity.Message;
import com.xm.xmpp.service.XmppService;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_privateLetter002;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserFriends;

import java.util.ArrayList;
import java.util.Date;

/**
 * 私信分享：发送私信
 */
public class ShareActivity_privateLetter_sub extends Activity implements View.OnClickListener
{
	/**
	 * Item being shared, read from the intent. Its runtime class (Song, Special, SpecialAlbum or
	 * SongList) picks the preview fields and the "versions" tag written into the JSON body.
	 */
	private PersonalDynamicInfo mPersonalDynamicInfo;
	private ImageView image_album;
	private TextView tv_song;
	private TextView tv_singer;
	private View parent;
	/**
	 * Recipients from the Constant.USER extra. sendMessage sends one message per entry, and
	 * iniView lists their names.
	 */
	private ArrayList<UnLoginUserInfo> list;
	private IChatManager iChatManager;
	
	/**
	 * Static, so it holds the note field of the most recently created instance;
	 * gjsonObjectToString reads the note text from it at send time.
	 */
	public static EditText mEditText;
	public static ArrayList<UnLoginUserInfo> arrayList=new ArrayList<UnLoginUserInfo>();
	
	private AppManager appManager;
	
	private boolean mBinded = false;
	/**
	 * iChatManager stays null until onServiceConnected runs. Sending before the bind finishes
	 * does nothing in sendMessage.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// This flag guards unbindService in onDestroy. Calling unbindService with an unbound
			// connection throws.
			mBinded = true;
			iChatManager = IChatManager.Stub.asInterface(service);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parent=getLayoutInflater().inflate(R.layout.activity_share_private_letter_sub, null);
		setContentView(parent);
		
		mPersonalDynamicInfo = (PersonalDynamicInfo) getIntent().getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		list=(ArrayList<UnLoginUserInfo>) getIntent().getSerializableExtra(Constant.USER);
		appManager=(AppManager) this .getApplicationContext();
		
		// iniTop must run after mPersonalDynamicInfo is read, because it skips the title bar, and
		// so the send action, when the item is null.
		iniTop();
		iniView();
		//绑定私信服务
		Intent intent = new Intent("com.xmpp.service.chatManager").setClass(this, XmppService.class);
		// The action picks the chat binder of XmppService. BIND_AUTO_CREATE starts it if it is not
		// already running.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}
	/**
	 * 初始化用户好友列表
	 */
	private void iniListView() {
		mEditText=(EditText) findViewById(R.id.editText1);
		ListView mListView=(ListView) findViewById(R.id.common_listview_lv);
		ArrayList<UnLoginUserInfo> mArrayList = new ArrayList<UnLoginUserInfo>();
		BaseAdapter adapter_userGuanZhuActivity=new Adapter_privateLetter002(this, mArrayList);
		// The placeholder adapter shows the loading animation; GetUserFriends receives the list
		// view, the still empty mArrayList and the real adapter to fill from page 1 of the
		// logged-in user's follows.
		mListView.setAdapter(new Adapter_dataDownloading(this));	//设置空数据时的加载动画
		GetUserFriends getUserFriends = new GetUserFriends(appManager,mListView, mArrayList, adapter_userGuanZhuActivity);
		getUserFriends.setRequestPage(1);		//需要访问的数据的页数
		getUserFriends.setUserInfo(appManager.getLoginUserInfo());
		getUserFriends.execute("http://www.music.example/MusicDataInt/social/follows.action?");
	}
	/**
	 * 分享到微博
	 */
	private void iniClick() {
		Button bt_share2sina=(Button) findViewById(R.id.bt_share2sina);
		Button bt_share2tecent=(Button) findViewById(R.id.bt_share2tecent);
		bt_share2sina.setOnClickListener(this);
		bt_share2tecent.setOnClickListener(this);
	}
	/**
	 * 顶部标题栏
	 * title:分享
	 */
	private void iniTop() 
	{
		if (mPersonalDynamicInfo != null)
		{
			String share2=mPersonalDynamicInfo.getShare2();
			// The listener handed to the title bar is the only caller of sendMessage in this
			// class.
			View.OnClickListener listener=new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					sendMessage();
				}
			};
			Draw2roundUtils.iniTitle(this, parent, share2, "分享", listener);
		}
	}
	
	/**
     * 私信发送 
     */
    private void sendMessage()
    {
    	if (iChatManager == null)
    	{
    		return;
    	}
    	// With no logged-in user nothing is sent, no toast shows and the activity stays open,
    	// since both happen only inside this branch.
    	UserInfo userInfo=appManager.getLoginUserInfo();
		if (userInfo!=null) 
		{
			String fromJid=userInfo.getYueyueId()+"";
			String fromName=userInfo.getUserName();
			
			// The body is built once and reused unchanged for every recipient.
			String msgBody = gjsonObjectToString();
			
		// 发送到相关的频道
		Log.d("分享", msgBody);
		for (int i = 0; i < list.size(); i++) 
		{
			UnLoginUserInfo userInfo002=list.get(i);
			// JIDs are the numeric id plus "@localhost", e.g. id 1024 gives "1024@localhost"; the
			// sender JID gets the same suffix when the message is filled in.
			String toJid=userInfo002.getYueyueId()+"@localhost";
			String toName=userInfo002.getUserName();

			Contact contact = new Contact("" + toJid);
			// A RemoteException for one recipient is only printed; the loop goes on to the next
			// recipient.
			try 
			{
				iChatManager.createChat(contact);
				Message mMessage=new Message();
				mMessage.setmFromJid(fromJid+"@localhost");
				mMessage.setmToJid(toJid);
				mMessage.setmFromName(fromName);
				mMessage.setmToName(toName);
				mMessage.setMsgBody(msgBody);
				mMessage.setmTimestamp(new Date());
				mMessage.setmMsgType("out");
				iChatManager.sendMassager(mMessage);
				// Each sent message is broadcast on its own, right after its send succeeds.
				sendBroadCastToSave(mMessage);
			} catch (RemoteException e) 
			{
				e.printStackTrace();
			}
		}
		// Shown once after the loop, even if some sends threw.
		Toast.makeText(ShareActivity_privateLetter_sub.this, "分享成功！", Toast.LENGTH_SHORT).show();
		finish();
		}
    }
    /**
     * 广播已发送的消息，以便保存
     */
    private void sendBroadCastToSave(Message mMessage) 
    {
        ArrayList<Message> list = new ArrayList<Message>();
        list.add(mMessage);
        Intent intent = new Intent("com.xm.yueyue.XmppMessage");
        // The extra key equals the action string; receivers read the list of Message under that
        // key.
        intent.putExtra("com.xm.yueyue.XmppMessage", list);
        sendBroadcast(intent);
    }
	/**
	 *分享内容:(Json格式)
	 * 1.分享的附加语:extra
	 * 2.被分享内容的数据：result
	 * 3.数据Version：versions
	 * 采用gson的方式 
	 */
	private String gjsonObjectToString()
	{
		String shareWord = mEditText.getText().toString();
		Gson gsonGroup=new Gson();
		String result="";
		// The item is serialized to a JSON string and stored as result, then the whole ActionValue
		// is serialized, so the item's JSON sits escaped inside the outer JSON. If the item is
		// none of the four types, versions stays unset and result is "".
		ActionValue actionValue=new ActionValue();
		if (mPersonalDynamicInfo instanceof Song) 
		{
			Song song=(Song)mPersonalDynamicInfo;
			actionValue.setVersions("song");
			result = gsonGroup.toJson(song, new TypeToken<Song>(){}.getType());
		}
		if (mPersonalDynamicInfo instanceof Special) 
		{
			Special special=(Special)mPersonalDynamicInfo;
			actionValue.setVersions("special");
			result = gsonGroup.toJson(special, new TypeToken<Special>(){}.getType());
		}
		else if (mPersonalDynamicInfo instanceof SpecialAlbum) 
		{
			SpecialAlbum specialAlbum=(SpecialAlbum)mPersonalDynamicInfo;
			actionValue.setVersions("specialAlbum");
			result = gsonGroup.toJson(specialAlbum, new TypeToken<SpecialAlbum>(){}.getType());
		}else if (mPersonalDynamicInfo instanceof SongList) 
		{
			SongList songList=(SongList)mPersonalDynamicInfo;
			actionValue.setVersions("songList");
			result = gsonGroup.toJson(songList, new TypeToken<SongList>(){}.getType());
		}
		// Read from mEditText at call time, so the text typed just before sending is used.
		actionValue.setExtra(shareWord);//发布者附加语
		actionValue.setResult(result);//被分享的数据json格式（单首歌曲，歌曲集合，歌手，专辑之类）
		String actionJson=gsonGroup.toJson(actionValue,new TypeToken<ActionValue>(){}.getType());
		return actionJson;
	}
	/**
	 * 给控件赋值
	 */
	private void iniView() 
	{
		mEditText=(EditText) findViewById(R.id.editText1);
		image_album=(ImageView) findViewById(R.id.image_album);
		tv_song=(TextView) findViewById(R.id.tv_song);
		tv_singer=(TextView) findViewById(R.id.tv_singer);
		String imageUrl="http://www.music.example/Resources/";
		String bitTitle=null;
		String subTitle=null;
		if (mPersonalDynamicInfo instanceof Song) 
		{
			Song mSong=(Song)mPersonalDynamicInfo;
			imageUrl+=mSong.getSpecial().getSpecialImage();
			bitTitle=mSong.getSongName();
			subTitle=mSong.getSinger().getSingerName();
		}else if (mPersonalDynamicInfo instanceof Special) 
		{
			Special mSpecial=(Special)mPersonalDynamicInfo;
			imageUrl+=mSpecial.getSpecialImage();
			bitTitle=mSpecial.getSpecialName();
			if (mSpecial.getSinger()!=null) 
			{
				subTitle=mSpecial.getSinger().getSingerName();
			}else {
				subTitle="<unKown>";
			}
		}else if (mPersonalDynamicInfo instanceof SpecialAlbum) 
		{
			SpecialAlbum mSpecialAlbum=(SpecialAlbum)mPersonalDynamicInfo;
			imageUrl+=mSpecialAlbum.getSpecialImage();
			bitTitle=mSpecialAlbum.getSpecialTitle();
			// An album gets no subtitle, so tv_singer is set to empty text.
			subTitle=null;
		}else if (mPersonalDynamicInfo instanceof SongList) 
		{
			SongList mSongList=(SongList)mPersonalDynamicInfo;
			imageUrl+=mSongList.getSongListImage();
			bitTitle=mSongList.getSongListTitle();
			subTitle="创建者";
		}
		
		// The bitmap arrives through the callback; a null bitmap leaves the ImageView as it was.
		new AsyncImageLoader002().loadBitmap(imageUrl, new AsyncImageLoader002.ImageCallback002() {
			
			@Override
			public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
				if (mBitmap!=null) 
				{
					image_album.setImageBitmap(mBitmap);
				}
			}
		});
		
		tv_song.setText(bitTitle);
		tv_singer.setText(subTitle);
		
		TextView tv_share2=(TextView) findViewById(R.id.tv_share2);
		String share="分享给:";
		// Each name is followed by two spaces, e.g. users A and B give "分享给:A  B  "; with no
		// recipient list the label keeps its layout text.
		if (list!=null) 
		{
			for (int i = 0; i < list.size(); i++) 
			{
				String share2=list.get(i).getUserName();
				share=share+share2+"  ";
			}
			tv_share2.setText(share);
		}
		
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.bt_share2sina://分享到新浪微博
			mPersonalDynamicInfo.setShare2("分享到新浪微博");
			break;
		case R.id.bt_share2tecent://分享到腾讯微博
			mPersonalDynamicInfo.setShare2("分享到腾讯微博");
			break;

		default:
			break;
		}
		// Reached for every click: the two buttons relabel the item first, and any other id
		// forwards it unchanged.
		Intent intent=new Intent(this,ShareActivity.class);
		intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mPersonalDynamicInfo);
		startActivity(intent);
		
	}
	@Override
	protected void onDestroy() 
	{
		// Bound from onCreate to onDestroy, so sending works after a pause too
		if (mBinded) 
		{
			unbindService(serviceConnection);
			mBinded = false;
		}
		// Clearing the reference makes any later sendMessage return at its null check.
		if (iChatManager != null) 
		{
			iChatManager = null;
		}
		super.onDestroy();
	}
}
