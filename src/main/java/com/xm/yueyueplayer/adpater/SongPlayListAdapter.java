/*
 * Lists songs as rows with a two-digit number, title and singer, and lets a row start playback or
 * offer an online song for a user's song list. A song is treated as local when its path contains
 * the external storage root; local rows show a label and hide the add button. The add button opens
 * the add dialog only for online songs and only when the login info read once at construction is
 * present with a nonzero id. Tapping a row starts PlayMainActivity with the Song as the "Song"
 * extra.
 */
package com.xm.yueyueplayer.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;

public class SongPlayListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<Song> localSongs;
	private AppManager mAppManager;
	/**
	 * Shared between getView and the row click listener, so it holds whichever song was last bound
	 * or last clicked.
	 */
	private Song song;
	/**
	 * Read once in the constructor, so a later login or logout is not seen by this adapter.
	 */
	private UserInfo loginUserInfo;

	public SongPlayListAdapter(Context context, ArrayList<Song> localSongs) {
		this.context = context;
		this.localSongs = localSongs;
		// The cast requires the application object to be an AppManager.
		mAppManager=(AppManager) context.getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
	}

	public class MusicListItemsHolder {
		TextView Index;
		TextView MusicTitle;
		TextView MusicArticle;
		ImageView DownLoadState;
		
		public Button bt_add;
		
		public TextView textView1;
	}
	@Override
	public int getCount() {
		return localSongs != null ? localSongs.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed index rather than the Song, and getItemId returns the same number.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mInflater = LayoutInflater.from(context);
		
		MusicListItemsHolder mHolder;
		if(convertView==null){
			mHolder= new MusicListItemsHolder();
			convertView = mInflater.inflate(R.layout.listitem_common_playlist, null);
			mHolder.Index = (TextView) convertView.findViewById(R.id.tv_playlist_num);
			mHolder.MusicTitle = (TextView) convertView.findViewById(R.id.tv_playlist_songname);
			mHolder.MusicArticle = (TextView) convertView.findViewById(R.id.tv_playlist_singerinfo);
			mHolder.bt_add = (Button) convertView.findViewById(R.id.bt_add);
			mHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(mHolder);
		}else{
			mHolder = (MusicListItemsHolder) convertView.getTag();
		}
		
		song=localSongs.get(position);
		String songPath = song.getSongPath();
		boolean isLocalMusic = false;
		System.out.println("歌曲路径::?//"+songPath);
		// The local test is substring containment: with a root of /storage/emulated/0, the path
		// /storage/emulated/0/Music/a.mp3 counts as local, while an http URL counts as online.
		if(songPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
			// local song
			mHolder.textView1.setVisibility(View.VISIBLE);
			mHolder.bt_add.setVisibility(View.GONE);
			isLocalMusic =true;
		}else{
			// online song
			mHolder.textView1.setVisibility(View.GONE);
			mHolder.bt_add.setVisibility(View.VISIBLE);
			isLocalMusic = false;
		}
		// Final copy so the anonymous click listener below can read the flag for this bind.
		final boolean isLocalMusic_002 = isLocalMusic;
		
		String songName=song.getSongName();
		// Both branches show the singer's name, but only the branch without a special checks the
		// singer for null and falls back to the placeholder text.
		if(song.getSpecial()!=null){
			String singerName=song.getSinger().getSingerName();
			mHolder.MusicArticle.setText(singerName);
		}else{
			if(song.getSinger()!=null){
				String singerName=song.getSinger().getSingerName();
				mHolder.MusicArticle.setText(singerName);
			}else{
				mHolder.MusicArticle.setText("<unkown>");
			}
		}
		String index = String.valueOf((position + 1));
		// Pads to two digits: position 3 shows "04", position 9 shows "10".
		if ((position+1) < 10) {
			index = "0" + index;
		}
		mHolder.Index.setText(index);
		mHolder.MusicTitle.setText(songName);
		
		final int position002 = position;
		// The listener is set again on every bind, so a recycled row acts on its current position
		// and not on the one it first showed.
		mHolder.bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isLocalMusic_002){
					Toast.makeText(context, "sorry,本地歌曲不支持收藏!!!", Toast.LENGTH_LONG).show();
				}else{
					// A yueyueId of 0 is treated the same as no login.
					if(loginUserInfo!=null&&loginUserInfo.getYueyueId()!=0){
						Dialog_add2MySongList add = new Dialog_add2MySongList(context,0, localSongs.get(position002));
						add.show();
					}else{
						Toast.makeText(context, "请先登录!!!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The song is looked up again at click time instead of using the field, which
					// by then may hold a later row.
					song = localSongs.get(position002);
					Intent intent = new Intent(context, PlayMainActivity.class);
					intent.putExtra("Song", song);
					context.startActivity(intent);
					// The slide transition is applied only when the context is an Activity, since
					// overridePendingTransition exists only there.
					if (context instanceof Activity) {
						((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

}
