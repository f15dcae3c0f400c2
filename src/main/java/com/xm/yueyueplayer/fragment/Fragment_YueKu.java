/*
 * Builds the music-library screen, which has three built-in playlist rows with song counts and a
 * list of the user's online song lists with a "create" footer and long-press delete. Background
 * Runnables do the SD-card, SQLite and HTTP POST work, then post one of the integer codes below to
 * mHandler, which changes views on the main thread. The fields newestData, position,
 * editDialogCreate, updataTag and listSongNum carry values between listeners, worker threads and
 * the handler. onCreateView must run before onActivityCreated, because initUI reads the inflated
 * view and footer, and lvMyAlbum must be assigned before initFooterList adds the footer to it.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayListActivity;
import com.xm.yueyueplayer.adpater.ListMyYueKuAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.MySongList;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.ui.DialogCreatAlbum;
import com.xm.yueyueplayer.ui.DialogDelect;
import com.xm.yueyueplayer.ui.DialogDelectMsg;
import com.xm.yueyueplayer.util.AllPlayListSQLiteManager;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.MyLeftRightGesture;
import com.xm.yueyueplayer.util.SdCardUtil;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Fragment_YueKu extends Fragment implements View.OnTouchListener{
	private View view;
	private AppManager appManager;
	private View footerList;
	private View headList;
	private FragmentActivity activity;
	private TextView tvLocalCount;
	private TextView tvDownCount;
	private TextView tvDefaultCount;
	/**
	 * Names double as playlist keys in AllPlayListSQLiteManager, and the index order is relied on:
	 * 0 is downloads, 1 is local and 2 is default, so listSongNum holds counts in the same order.
	 */
	private static String[] songsList = { "下载歌曲", "本地歌曲", "默认歌曲" };
	private ListMyYueKuAdapter listMyYueKuAdapter;
	/**
	 * Rows of the online song-list view; replaced wholesale by getAlbumRunnable, and edited in
	 * place only by mHandler for create and delete.
	 */
	private ArrayList<MySongList> newestData;
	protected int localSongQuantity;// 本地歌曲列表的歌曲总数
	private AllPlayListSQLiteManager allPlayListSQLiteManager;
	/**
	 * Filled once per getListSongsNum call, one count per songsList entry, and read by index in
	 * the LOCAL_SUCCED case.
	 */
	private ArrayList<Integer> listSongNum=new ArrayList<Integer>();
	private GestureDetector gd1;
	private MyLeftRightGesture mg1;
	private String editDialogCreate;
	private UserInfo userInfo;
	private ListView lvMyAlbum;
	/**
	 * Row index saved on long press so the delete thread knows which entry of newestData to remove
	 * on the server.
	 */
	private int position;
	/**
	 * Copied from the "EidtUpdata" preference in onResume; a value of 1 makes getAlbumRunnable
	 * skip the JSON cache and ask the server.
	 */
	private int updataTag;
	
	/**
	 * Message codes for mHandler.what; DELECT_SUCCED carries the deleted row in arg1 and
	 * CREATLIST_SUCCED carries the new MySongList in obj.
	 */
	private static final int GETDATA_SUCCED=0;
	private static final int LOCAL_SUCCED=1;
	private static final int CREATLIST_SUCCED=2;
	protected static final int DELECT_SUCCED = 3;
	private static final int NOT_LOGIN=4;
	private static final int NOT_DATA=5;
	private static final int NET_ERROR = 6;
	protected static final int NOSDCARD = 7;
	protected static final int NO_CONTENT = 8;
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The footer is inflated here, before onActivityCreated, because initFooterList only
		// attaches it.
		activity=getActivity();
		footerList=inflater.inflate(R.layout.listitem_yueku, null);
		view=inflater.inflate(R.layout.level_one_yueku_main, null);
		new play(getActivity(),view);//播放控制
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The login user is read once, so each Runnable checks this snapshot and not a later
		// login.
		appManager=(AppManager) activity.getApplicationContext();
		userInfo = appManager.getLoginUserInfo();
		initUI();
	}
	/**
	 * Touch events only reach onTouch after this call, which also creates gd1, so gd1 is never
	 * null when onTouch runs.
	 */
	public void setListViewGesture(){
		mg1 = new MyLeftRightGesture(activity);
		gd1 = new GestureDetector(activity, mg1);
		lvMyAlbum.setOnTouchListener(this);
	}
	private void initUI() {
		Draw2roundUtils.iniTitle(activity,view, "乐库",R.drawable.search,
				null);
		initHeaderList();
		// Counts load off the main thread; allPlayListSQLiteManager stays null until this
		// finishes, which the header click handlers check for.
		Thread thread=new Thread(getLocalListRunnable);
		thread.start();
		lvMyAlbum=(ListView) view.findViewById(R.id.common_listview_lv);//我的专辑
		//初始化下载进度
	    Adapter_dataDownloading adapter = new Adapter_dataDownloading(
				activity);
		// This first adapter is a placeholder; mHandler later swaps in a ListMyYueKuAdapter in the
		// data, no-login, no-data and network-error cases.
		lvMyAlbum.setAdapter(adapter);
		lvMyAlbum.setDivider(null);
		lvMyAlbum.setOnItemClickListener(new YueKuFooterListItemClick());
		lvMyAlbum.setOnItemLongClickListener(itemLongClickListener);//设置长按接口
		initFooterList();
	}
	private void initHeaderList(){
		headList=view.findViewById(R.id.include_yueku_default);
		tvLocalCount=(TextView) headList.findViewById(R.id.tv_yueku_localCount);
		tvDownCount=(TextView) headList.findViewById(R.id.tv_yueku_downCount);
		tvDefaultCount=(TextView) headList.findViewById(R.id.tv_yueku_defaultCount);
		RelativeLayout rellyLocal=(RelativeLayout) headList.findViewById(R.id.relly_yueku_local);
		RelativeLayout rellyDefault=(RelativeLayout) headList.findViewById(R.id.relly_yueku_default);
		RelativeLayout rellyDown=(RelativeLayout) headList.findViewById(R.id.relly_yueku_down);
		rellyLocal.setOnClickListener(new MainClick());
		rellyDefault.setOnClickListener(new MainClick());
		rellyDown.setOnClickListener(new MainClick());
	}
	private void initFooterList(){
		TextView tvCreatList=(TextView)footerList.findViewById(R.id.tv_yueku_title);
		ImageView ivCreatList=(ImageView)footerList.findViewById(R.id.iv_yueku_img);
		ivCreatList.setMaxHeight(0);
		ivCreatList.setMaxWidth(0);
		ivCreatList.setImageResource(R.drawable.yueku_newlist);
		tvCreatList.setText("创建播放列表");
		footerList.setOnClickListener(creatItemClick);
		lvMyAlbum.addFooterView(footerList);
		newestData=new ArrayList<MySongList>();
		// The adapter is built on the empty newestData, so if the server returns no rows, create
		// and delete still have a bound list to change and notify.
		listMyYueKuAdapter = new ListMyYueKuAdapter(activity, newestData);
		Thread thread=new Thread(getAlbumRunnable);
		thread.start();
		
	}
	/**
	 * 点击创建播放列表
	 */
	private View.OnClickListener creatItemClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final DialogCreatAlbum dialog = new DialogCreatAlbum(activity, R.style.Style_Dialog);
			dialog.setToastContent("请输入歌单名称:");
			dialog.setCancleListener(new View.OnClickListener() { @Override
			public void onClick(View v) { dialog.dismiss(); } });
			dialog.setSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title is stored in a field because creatAlbumRunnable reads it on
					// another thread after the dialog closes.
					editDialogCreate=dialog.getEditContent();
					Thread createThread=new Thread(creatAlbumRunnable);
					createThread.start();
					dialog.dismiss(); //点击确定后销毁对话框，在自己的activity调用；点击取消均销毁对话框
					}
				});
			dialog.show();//调用资源对话框
		}
	};
	private AdapterView.OnItemLongClickListener itemLongClickListener=new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int pos, long id) {
			// Saved before the dialog shows; if another long press happens before confirmation,
			// the later position is the one deleted.
			position=pos;
			final DialogDelect dialog = new DialogDelectMsg(activity, R.style.Style_Dialog);
			dialog.setToastContent("确认删除歌单吗?");
			dialog.setCancleListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				} 
			});
			dialog.setSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Thread delectThread=new Thread(delectAlbumThread);
					delectThread.start();
					dialog.dismiss(); //点击确定后销毁对话框，在自己的activity调用；点击取消均销毁对话框
					}
				});
			dialog.show();//调用资源对话框
			return true;
		}
	};
	/**
	 * 创建播放列表
	 */
	private Runnable creatAlbumRunnable=new Runnable() {
		@Override
		public void run() {
			// Unlike loading and deleting, creation does no network check first, so a failed POST
			// just returns null and no message is sent.
			if(userInfo==null||userInfo.getYueyueId()==0){
				mHandler.sendEmptyMessage(NOT_LOGIN);
				return;
			}
			String songListTitle=editDialogCreate;
			// An empty title stops here with NO_CONTENT; a title of only spaces still goes to the
			// server.
			if(songListTitle.equals("")){
				mHandler.sendEmptyMessage(NO_CONTENT);
				return;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("name", songListTitle));
			// The ciphertext parameter is the Base64 of the current time in milliseconds written
			// as a decimal string, so it changes on every request.
			list.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(""+Calendar.getInstance().getTimeInMillis())));
			list.add(new BasicNameValuePair("userId", userInfo.getYueyueId()+""));
			final String mUrl = "http://music-api.example/MusicDataInt/songlist/newsonglist.action?";
			DataFetcher df=DataFetcher.getInstance();
			ActionValue actionValue=df.invokePost(mUrl, list);
			if(actionValue!=null&&actionValue.getResultCode()==200){
				// The server reply is parsed for the id fields, then the title and a zero song
				// count are set locally because the list was just made.
				MySongList songList=new Gson().fromJson(actionValue.getResult(), MySongList.class);
				songList.setSongListTitle(songListTitle);
				songList.setSongListNumber(0);
				mHandler.obtainMessage(CREATLIST_SUCCED, songList).sendToTarget();
			}
		}
		
	};
	/**
	 * 获取歌单列表
	 */
	private Runnable getAlbumRunnable=new Runnable() {
		@Override
		public void run() {
			if(!Util.isHasNetAvailable(activity)){
				mHandler.sendEmptyMessage(NET_ERROR);
				return;
			}
			if(userInfo==null||userInfo.getYueyueId()==0){
				mHandler.sendEmptyMessage(NOT_LOGIN);
				return;
			}
			final String mUrl = "http://music-api.example/MusicDataInt/songlist/findbyuser.action?";
			DataFetcher dataFetcher = DataFetcher.getInstance();
			String jsonCache = dataFetcher.getJsonCacheData(mUrl);
			Type type=new TypeToken<ArrayList<MySongList>>(){}.getType();
			// The cached JSON is used only when it is non-empty and no edit elsewhere asked for a
			// refresh (updataTag 1); otherwise the list is fetched and the cache rewritten.
			if(jsonCache!=null&&!jsonCache.equals("")&&updataTag!=1){
				newestData = new Gson().fromJson(jsonCache, type);
				mHandler.sendEmptyMessage(GETDATA_SUCCED);
			}else {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(""+Calendar.getInstance().getTimeInMillis())));
				list.add(new BasicNameValuePair("userId", userInfo.getYueyueId()+""));
				ActionValue actionValue=dataFetcher.invokePost(mUrl, list);
				if(actionValue!=null){
					// A 200 reply whose body is "[]" counts as no data, which also keeps get(0) in
					// the log line below from running on an empty list.
					if(actionValue.getResultCode()==200&&!actionValue.getResult().equals("[]")){
						newestData = new Gson().fromJson(actionValue.getResult(), type);
						dataFetcher.putJsonCache(mUrl, actionValue.getResult());
						Log.d("tag", ""+newestData.get(0).getSongListTitle());
						mHandler.sendEmptyMessage(GETDATA_SUCCED);
					}else{
						// A null reply (request failed) sends no message, so the placeholder
						// adapter stays in place.
						mHandler.sendEmptyMessage(NOT_DATA);
					}
				}
			}
		}
	};
	private Runnable getLocalListRunnable=new Runnable() {
		@Override
		public void run() {
			if (!SdCardUtil.getInstance().isSdCardAvailable()) {
				mHandler.sendEmptyMessage(NOSDCARD);
				return;
			}
			Long start = System.currentTimeMillis();
			allPlayListSQLiteManager = AllPlayListSQLiteManager.getInstance(activity);
			// Runs on this worker thread; LOCAL_SUCCED is sent only after listSongNum has all
			// three counts, so the handler can read indexes 0 and 1.
			getListSongsNum();
			Long end = System.currentTimeMillis();
			Log.d("TAG", (end - start)+"");
			mHandler.sendEmptyMessage(LOCAL_SUCCED);
		}
	};
	
	private Runnable delectAlbumThread=new Runnable() {
		@Override
		public void run() {
			if(!Util.isHasNetAvailable(activity)){
				mHandler.sendEmptyMessage(NET_ERROR);
				return;
			}
			if(userInfo==null||userInfo.getYueyueId()==0){
				mHandler.sendEmptyMessage(NOT_LOGIN);
				return;
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(""+Calendar.getInstance().getTimeInMillis())));
			// The server id is read from the row at the saved position, so newestData must still
			// hold the same rows it had at the long press.
			list.add(new BasicNameValuePair("id", ""+newestData.get(position).getSongListId()));
			String mUrl = "http://music-api.example/MusicDataInt/songlist/delete.action?";
			ActionValue actionValue = DataFetcher.getInstance().invokePost(mUrl, list);
			if(actionValue!=null&&actionValue.getResultCode()==200){
				// The position travels in arg1 so the handler removes the same row that was
				// deleted on the server.
				mHandler.obtainMessage(DELECT_SUCCED, position, 0).sendToTarget();
			}
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			 switch (msg.what) {
			case GETDATA_SUCCED:
				// A new adapter is built because getAlbumRunnable replaced newestData with a new
				// list object, and the old adapter was built on the previous one.
				listMyYueKuAdapter=new ListMyYueKuAdapter(activity, newestData);
				lvMyAlbum.setAdapter(listMyYueKuAdapter);
				// The list sits inside other layout, so its height is set from its rows after each
				// new data set.
				Util.setListViewHeightBasedOnChildren(lvMyAlbum);
				break;
			case NOT_LOGIN:
				lvMyAlbum.setAdapter(listMyYueKuAdapter);
				Toast.makeText(activity, "还未登陆!无法获取你的网络列表", Toast.LENGTH_SHORT).show();
				break;
			case NOT_DATA:
				lvMyAlbum.setAdapter(listMyYueKuAdapter);
				break;
			case LOCAL_SUCCED:
				// Indexes follow songsList order: 0 is downloaded songs and 1 is local songs.
				tvDownCount.setText(listSongNum.get(0)+"首");
				tvLocalCount.setText(listSongNum.get(1)+"首");
				// 默认歌曲 is the play list that its row opens
				tvDefaultCount.setText((PlayerService.getPlayList() != null ? PlayerService.getPlayList().getSongList().size() : 0)+"首");
				break;
			case CREATLIST_SUCCED:
			case DELECT_SUCCED:
				// the rows change here, on the main thread, where the list hears of it
				if (msg.what == CREATLIST_SUCCED) newestData.add((MySongList) msg.obj);
				else newestData.remove(msg.arg1);
				// The findbyuser cache is rewritten from the edited rows, so the next cached load
				// matches the server without a new request.
				DataFetcher.getInstance().putJsonCache("http://music-api.example/MusicDataInt/songlist/findbyuser.action?", new Gson().toJson(newestData));
				// The song-list data held in AppManager is cleared so that holders of it do not
				// keep the old rows after the change.
				appManager.setData_MySongList(null);
				listMyYueKuAdapter.notifyDataSetChanged();
				// Creation shows no toast; only deletion falls through to the success message.
				if (msg.what == CREATLIST_SUCCED) break;
				Toast.makeText(activity, R.string.delect_succed, Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				lvMyAlbum.setAdapter(listMyYueKuAdapter);
				Toast.makeText(activity, "没有网络无法获取您的网络列表！", Toast.LENGTH_SHORT).show();
				break;
			case NOSDCARD:
				Toast.makeText(activity, R.string.check_SDcard, Toast.LENGTH_SHORT).show();
				break;
			case NO_CONTENT:
				Toast.makeText(activity, R.string.no_input_content, Toast.LENGTH_SHORT).show();
				break;
				 
			 }
		 
		}
			
	}; 
	private void getListName() {
		Long start = System.currentTimeMillis();
		Long end = System.currentTimeMillis();
		Log.d("start--end", "is use time" + (end - start));
	}
	private void getListSongsNum() {
		// With three names this makes three database queries and appends three counts; it appends
		// rather than resets, so each call grows listSongNum.
		for (int i = 0; i < songsList.length; i++) {
			int num=allPlayListSQLiteManager.getListSongsNum(songsList[i]);
			listSongNum.add(num);
		}
	}
	
	private void getSongsFormDB(String name){
		// Local songs need the SD card, but getSongsFormDown below skips this check and only needs
		// the database manager.
		if (!SdCardUtil.getInstance().isSdCardAvailable()) {
			Toast.makeText(activity, R.string.check_SDcard, Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (allPlayListSQLiteManager == null) {
			Toast.makeText(activity, R.string.load_tip, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ArrayList<Song> localSongs=allPlayListSQLiteManager.getSongs(name);
		Intent intent=new Intent(activity,PlayListActivity.class);
		intent.putExtra("songs", localSongs);
		intent.putExtra("title", name);
		activity.startActivity(intent);
		
	}
	private void getSongsFormDown(String name){
		if (allPlayListSQLiteManager == null) {
			Toast.makeText(activity, R.string.load_tip, Toast.LENGTH_SHORT)
					.show();
			return;
		} 
		ArrayList<Song> localSongs=allPlayListSQLiteManager.getSongs(name);
		Intent intent=new Intent(activity,PlayListActivity.class);
		intent.putExtra("songs", localSongs);
		intent.putExtra("title", name);
		activity.startActivity(intent);
	}
	private void enterPlayListView(){
		Intent intent=new Intent(activity,PlayListActivity.class);
		// Opens the player's current playlist; LOCAL_SUCCED shows that list's size (0 when there
		// is none) as the default-songs count.
		intent.putExtra("songs", (ArrayList<Song>)PlayerService.getPlayList().getSongList());
		intent.putExtra("title", songsList[2]);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(appManager);
		// A value of 1 in "EidtUpdata" asks for a fresh server load; after the load starts it is
		// reset to 0 so the next resume does not fetch again.
		updataTag = pref.getInt("EidtUpdata", 0);
		Log.d("TAG", updataTag+"");
		if(updataTag==1){
			Thread thread=new Thread(getAlbumRunnable);
			thread.start();
			SharedPreferences.Editor mEditor=pref.edit();
			mEditor.putInt("EidtUpdata", 0);
			mEditor.commit();
		}
		super.onResume();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd1.onTouchEvent(event);
	}
//****************************************Listener***********************************************
	class MainClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Maps each header row id to the songsList entry of the same meaning: down is 0, local
			// is 1 and default is 2.
			switch (v.getId()) {
			case R.id.iv_common_top_infobar_return:
				((MainActivity) getActivity()).showLeft();
				break;
			case R.id.relly_yueku_down:
				getSongsFormDown(songsList[0]);
				break;
			case R.id.relly_yueku_local:
				getSongsFormDB(songsList[1]);
				break;
			case R.id.relly_yueku_default:
				enterPlayListView();
				break;
			default:
				break;
			}
		}
	}
	class YueKuFooterListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// No list view headers are added here, so the click position indexes newestData
			// directly.
			if (newestData == null) {
				return;
			}
				// Opening a song list is refused without an SD card, even though the list itself
				// comes from the server.
				if (!SdCardUtil.getInstance().isSdCardAvailable()) {
					Toast.makeText(activity, R.string.check_SDcard,Toast.LENGTH_SHORT).show();
					return;
				}
				MySongList songList=newestData.get(position);//将歌单中一个对象传递过去
				Log.d("tag", ""+songList.getSongListId());
				Intent intent = new Intent(activity, UserGeDan_GeDanActivity.class);
				intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, songList);
				activity.startActivity(intent);
		}
	}
}
