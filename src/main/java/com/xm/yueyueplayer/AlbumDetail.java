/*
 * Shows one album's songs. The Special passed in the intent supplies the title, plus the cover and
 * introduction shown in a list header. A background thread posts the album id to a server
 * endpoint, parses the reply's JSON extra into songs and hands the outcome to the UI thread
 * through mHandler. Message 0 sets the song adapter and message 1 shows a failure toast. The
 * play-all button adds every loaded song to PlayerService and reports how many were accepted.
 * Before the data loads, the button does nothing.
 */
package com.xm.yueyueplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_song;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 专辑详情
 * </p>
 * 
 * <p>
 * 界面介绍：
 * <ul>
 * <li>头部：专辑头像，专辑介绍</li>
 * <li>中间部分：所有专辑的音乐</li>
 * <li>底部：控制面板</li>
 * </ul>
 * </p>
 * 
 */
public class AlbumDetail extends FragmentActivity {

	/** 返回按钮，返回到专辑页面 */
	private ImageView ivReturn;
	/** 播放全部按钮，把所有音乐加入列表 */
	private ImageView ivPlayAll;
	/** 标题，显示专辑名称 */
	private TextView tvTitle;
	/** listview歌曲列表 */
	private ListView lv;
	/** 专辑信息,保存本页面专辑信息 */
	private Special mSpecialInfo;
	/** 布局填充器对象 */
	private LayoutInflater inflater;
	/** 数据对象 */
	private ArrayList<Song> data;
	/** 行为对象 */
	private ActionValue actionValue;
	/** 布局填充器对象填充后的listview的头部 */
	private View headView;

	/**
	 * Request parameters; getData fills them on the worker thread, and onCreate starts that thread
	 * once.
	 */
	private List<NameValuePair> list = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.appManager.getActivities().add(this);
		setContentView(R.layout.common_album_detail);

		// 获取传过来的Special对象
		mSpecialInfo = (Special) getIntent().getSerializableExtra(
				Constant.SPECIAL);

		// 获取组件
		lv = (ListView) findViewById(R.id.common_listview_lv);
		// 为listview加载头部
		iniHeaderView();
		// The header is added before any adapter is set; the adapter is only attached later, in
		// mHandler.
		lv.addHeaderView(headView);
		ivReturn = (ImageView) findViewById(R.id.common_album_detail_btn_return);
		ivPlayAll = (ImageView) findViewById(R.id.common_album_detail_iv_play_all);
		ivPlayAll.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.common_album_detail_tv_title);
		// 为返回按钮和播放全部按钮设置监听器
		ivReturn.setOnClickListener(new MainClickListener());
		ivPlayAll.setOnClickListener(new MainClickListener());
		// 设置标题名称为专辑名
		tvTitle.setText(mSpecialInfo.getSpecialName());
		// 开启线程，请求数据
		Thread t = new Thread(mRunnable);
		t.start();
	}

	/**
	 * <p>
	 * 专辑头部界面初始化
	 * <p>
	 * 包括专辑头像和专辑简介
	 */
	private void iniHeaderView() {
		// 初始化
		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.common_album_detail_headview,
				null);
		headView.setClickable(false);
		headView.setFocusable(false);
		// The header needs AbsListView layout parameters because its parent is the ListView.
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// 获取组件
		final ImageView ivALbumCover = (ImageView) headView
				.findViewById(R.id.common_album_detail_iv_cover);
		TextView tvIntro = (TextView) headView
				.findViewById(R.id.common_album_detail_tv_intro);
		// 设置专辑头像
		if (mSpecialInfo.getSpecialImage() != null) {
			// 构造要获取图片的地址
			String imageUrl = "http://www.music-portal.example/Resources/"
					+ mSpecialInfo.getSpecialImage();
			// 开启线程异步获取数据
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			// The callback may receive a null drawable, in which case the default album_big image
			// is shown.
			imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				// 接口回调
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						// 将Drawable转换为bitmap然后按比例缩放
						Bitmap imageBitmap = Util.zoomInBitmap(
								Util.drawableToBitmap(imageDrawable), 115, 115);
						ivALbumCover.setImageBitmap(imageBitmap);
					} else {
						// 显示默认头像
						ivALbumCover.setImageResource(R.drawable.album_big);
					}
				}
			});
		}
		// 设置专辑介绍
		tvIntro.setText(mSpecialInfo.getSpecialOrigin());
	}

	/**
	 * button click listener
	 * 
	 */
	class MainClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_album_detail_btn_return:// 返回到专辑页面
				finish();
				break;
			case R.id.common_album_detail_iv_play_all:// 将所有音乐放进播放列表里
				// data stays null until getData parses a reply, so an early tap adds nothing and
				// shows no toast.
				if (data != null) {
					int j = 0;
					for (int i = 0; i < data.size(); i++) {
						Song mSongInfo = data.get(i);
						// addSong reports whether the song was accepted, and only accepted songs
						// are counted. For example, 10 songs with 2 refused gives the toast
						// "成功添加8首".
						boolean add = PlayerService.addSong(mSongInfo);
						if (add) {
							j++;
						}
					}
					Toast.makeText(getApplicationContext(),
							"成功添加" + j + "首", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * <p>
	 * 线程，负责发送请求，获取数据
	 * </p>
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// 判断是否获取到数据
			if (getData()) {
				// 给数据显示发送消息
				mHandler.sendEmptyMessage(0);
			} else {
				// 发送消息
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * <p>
	 * 获取专辑新歌列表
	 * <p>
	 * 根据专辑ID获取到该专辑下所有新歌
	 * 
	 * @return 请求是否成功
	 */
	private boolean getData() {
		boolean isSuccess = false;
		// The ciphertext parameter is the current time in milliseconds, Base64-encoded by
		// Base64Coder.
		list.add(new BasicNameValuePair("ciphertext", Base64Coder
				.encode(Calendar.getInstance().getTimeInMillis() + "")));
		list.add(new BasicNameValuePair("recommendId", ""
				+ mSpecialInfo.getSpecialId()));
		try {
			// 构造一个类型对象，用来解析JSON串
			Type type = new TypeToken<ArrayList<Song>>() {
			}.getType();
			// 构造一个Gson对象，将json串转换成需要的对象
			Gson gson = new Gson();
			// 要访问的接口地址
			final String url = "http://www.music-portal.example/MusicDataInt/song!getRecommendSong.action?";
			// 请求接口返回数据
			actionValue = DataFetcher.getInstance().invokePost(url, list);
			// 解析JSON
			data = gson.fromJson(actionValue.getExtra(), type);
			// Reached only if both the request and the parsing returned without throwing; any
			// exception leaves false, which the runnable turns into message 1.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 获取成功，显示数据
				// Adapter_song gets the parsed songs together with two fixed label strings.
				lv.setAdapter(new Adapter_song(getBaseContext(), data, "新歌",
						"专辑"));
				break;
			case 1:// 获取数据失败
				Toast.makeText(getApplicationContext(), "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
