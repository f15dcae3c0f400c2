/*
 * Shows a list dialog for choosing one of the user's song lists to add the clicked item to, with a
 * header row that opens a naming dialog for creating a new list. The rows come from the app's
 * cached song lists when they exist. Otherwise a placeholder adapter is shown and GetSongList_my
 * is started with the ListView, arrayList, the real adapter and the click listener. arrayList is a
 * single instance shared by the adapter, the item listener and both tasks. Creating a list sends
 * the entered name and an image URL taken from the clicked item to AsyncTask_newSongList.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.slidingmenu.lib.R;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.util.AllPlayListSQLiteHelper;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.PlayerListInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_mySongList;
import com.xml.yueyueplayer.personal.utils.AsyncTask_newSongList;
import com.xml.yueyueplayer.personal.utils.GetSongList_my;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_add2MySongList;

import java.util.ArrayList;

/**
 * 添加我的歌单的一个Dialog
 * 
 */
public class Dialog_add2MySongList extends Dialog{
	private ArrayList<PlayerListInfo> list;
	private AllPlayListSQLiteHelper allPlayListSQLiteHelper;
	private Dialog_add2MySongList dialog_add2MySongList;
	private Context mContext;
	private AppManager mAppManager;
	private BaseAdapter adapter;
	private PersonalDynamicInfo mPersonalDynamicInfo;
	private Singer mSinger;
	private ArrayList<SongList> arrayList;
	/**
	 * 添加到我的歌单的Dialog,歌单取自缓存的我的歌单,没有缓存时从网络获取
	 * @see GetSongList_my
	 * @param context 在哪个Context里添加
	 * @param theme 添加到我的歌单显示的样式
	 * @param mPersonalDynamicInfo 当前点击Item的对象
	 */
	public Dialog_add2MySongList(final Context context, int theme, final PersonalDynamicInfo mPersonalDynamicInfo) {
		super(context, theme);
		// requestWindowFeature has to come before setContentView, or Android throws
		// AndroidRuntimeException; the findViewById calls below work only after the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);
		mContext = context;
		// Kept so the item listener can be given a reference to this dialog.
		dialog_add2MySongList = this;
		mAppManager = (AppManager)context.getApplicationContext();
		//保存当前点击项的信息,以备添加到一个我的歌单用
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
		//ListView控件
		ListView mListView = (ListView) findViewById(com.xm.yueyuexmplayer.R.id.common_listview_lv);
		//顶部的ListView,里边是新建歌单
		View head = LayoutInflater.from(context).inflate(com.xm.yueyuexmplayer.R.layout.header_newplayerlist, null);
		View newTable = head.findViewById(com.xm.yueyuexmplayer.R.id.newTable);
		newTable.setOnClickListener(new View.OnClickListener() {//如果点击新建一个歌单,就让用户输入一个名字
			@Override
			public void onClick(View v) {
				new Dialog_makeName(context);
			}
		});
		// The header occupies position 0, so the row positions reported to the item listener are
		// one higher than the matching indexes in arrayList.
		mListView.addHeaderView(head);
		//数据适配器,用于数据填充
		arrayList = new ArrayList<SongList>();
		adapter = new Adapter_mySongList(context, arrayList);
		//数据项的点击事件
		AdapterView.OnItemClickListener listener = new OnItemClickListener_add2MySongList(mContext, adapter, arrayList,mPersonalDynamicInfo,dialog_add2MySongList);
		//获取缓存的我的歌单
		ArrayList<SongList> data_MySongList = mAppManager.getData_MySongList();
		if(data_MySongList != null){
			// The cached elements are copied into arrayList rather than using the cached list
			// itself, so the adapter keeps working on the shared instance created above.
			arrayList.addAll(data_MySongList);
			//填充ListView
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(listener);
		}else{
			//填充等待图片数据
			mListView.setAdapter(new Adapter_dataDownloading(mContext));
			//开始获取数据源
			GetSongList_my getSongList_my = new GetSongList_my(mAppManager,mListView,arrayList,adapter);
			// The listener is not set on the ListView here but handed to the task, so the
			// placeholder rows accept no item clicks.
			getSongList_my.setOnItemClickListener(listener);
			getSongList_my.execute("http://www.musicapp.example/MusicDataInt/songlist/findbyuser.action?");
		}
	}

	/**
	 * 新建歌单的Dialog,输入歌单名称.
	 */
	public class Dialog_makeName{
		
		/**
		 * An inner, non-static class, so its click handler can reach the outer dialog's context,
		 * adapter, arrayList and clicked item.
		 */
		public Dialog_makeName(final Context context){
			View parent = LayoutInflater.from(context).inflate(com.xm.yueyuexmplayer.R.layout.common_edittext, null);
			final EditText input = (EditText) parent.findViewById(com.xm.yueyuexmplayer.R.id.et_common_edittext_input);
			new AlertDialog.Builder(context).setTitle("\u8bf7\u547d\u540d:").setView(parent).setPositiveButton("\u786e\u8ba4", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String songListName = input.getText().toString();
					// TextUtils.isEmpty is true only for null or zero length, so a name made only
					// of spaces still goes on to the request.
					if(TextUtils.isEmpty(songListName)){
						Toast.makeText(mContext, "\u8bf7\u8f93\u5165\u6b4c\u5355\u540d\u5b57~", Toast.LENGTH_LONG).show();
						// dismiss() resolves to the enclosing Dialog_add2MySongList, so an empty
						// name closes the song-list dialog too; the naming dialog closes by itself
						// after the button click.
						dismiss();
					}else{
						String mUrl = "http://www.musicapp.example/MusicDataInt/songlist/newsonglist.action?";
						Dialog_downling dialog_downling = new Dialog_downling(mContext, 0);
						dialog_downling.show();
						
						//歌曲取专辑图片,歌手取歌手图片,作为歌单的图片
						String mImageUrl = null;
						// If the item is neither a Song with album nor a Singer, mImageUrl stays null
						// and the song list is created without an image.
						if(mPersonalDynamicInfo instanceof Song && ((Song)mPersonalDynamicInfo).getSpecial() != null){
							mImageUrl = ((Song)mPersonalDynamicInfo).getSpecial().getSpecialImage();
						}else if(mPersonalDynamicInfo instanceof Singer){
							mImageUrl= ((Singer)mPersonalDynamicInfo).getSingerImage();
						}
						AsyncTask_newSongList asyncTask_newSongList = new AsyncTask_newSongList(mContext, adapter, arrayList,songListName,mImageUrl,dialog_downling);
						asyncTask_newSongList.execute(mUrl);
					}
				}
			}).setNegativeButton("\u53d6\u6d88", null).create().show();
		}
	}
}
