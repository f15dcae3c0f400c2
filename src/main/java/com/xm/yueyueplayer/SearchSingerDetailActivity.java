/*
 * Shows one singer's page: the name, a short bio that opens a full-bio dialog when tapped, an
 * avatar, and a song list loaded one page at a time. onCreate reads the singer data from Intent
 * extras, builds the views, attaches a load-more footer and starts LoadAsyncTask. The task fetches
 * the avatar bitmap and posts singerId and page to the song service off the UI thread. Results
 * reach the UI only through the handler's codes: 10 before a load, 4 on success, 5 on network
 * failure, 7 on no data. The task writes songs, pages and imgBm, and the handler reads them.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.adpater.SearchSingerDetailAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyuexmplayer.R;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索乐手详细的界面
 */
public class SearchSingerDetailActivity extends Activity implements
		OnScrollListener {

	SearchSingerDetailActivity _this;
	private Button backBtn, loadMoreBtn;
	private ImageView titleImg;
	private String artistName = "";// 乐手名称
	private String singerOrigin;// 乐手简介
	private String singId;// 乐手id
	private String imageUrl;
	private String artImgUrl;// 图片地址
	private Bitmap imgBm;// 图片
	private Singer singer;
	private TextView singerTxt;
	private ListView songLv;
	private SearchSingerDetailAdapter adapter;
	private LinearLayout loadLayout;
	private ImageView pro1Img;
	private TextView pro1Txt;
	private Animation animation;
	private HashMap<String, String> singInfo;//乐手信息
	/**
	 * Runs on the main thread, so the background task changes views only by sending one of these
	 * codes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				titleImg.setMaxHeight(50);
				titleImg.setMinimumHeight(50);
				titleImg.setMaxWidth(50);
				titleImg.setMinimumWidth(50);
				titleImg.invalidate();
				if (imgBm != null) {
					titleImg.setImageBitmap(imgBm);
				} else {
					titleImg.setImageResource(R.drawable.defaultimage);
				}
				animation.cancel();
				pro1Img.setImageDrawable(null);
				pro1Txt.setText("");
				loadLayout.setVisibility(View.GONE);
				// Each song is linked to the singer from the Intent before the adapter appends
				// this page to the rows already shown.
				if( songs != null &&  songs.size() > 0){
					for(int k = 0 ;k<songs.size();k++){
						songs.get(k).setSinger(singer);
					}
					adapter.addList(songs);
					// This is the first visible position, so the view stays where the user was:
					// first=5 and count=4 give last=8, and 8-4+1=5.
					songLv.setSelection(visibleLastIndex - visibleItemCount + 1);
					// page is advanced only after a successful load, so the footer's next click
					// asks for the following page. With pages=3, the footer comes back after pages
					// 1 and 2 and is removed after page 3, because 3<3 fails.
					if (page<pages && page>=1) {
						songLv.addFooterView(loadMoreV);
						page += 1;
						loadMoreBtn.setText("loading...");
						loadMoreBtn.setText(getString(R.string.load_more_str));
					}else{
						songLv.removeFooterView(loadMoreV);
					}
				}
				break;
			// The loading layout stays visible and shows the no-network text in place of the
			// spinner.
			case 5://请求失败，连接网络失败
				animation.cancel();
				pro1Img.setImageDrawable(null);
				pro1Txt.setText(getResources().getString(R.string.no_net));
				break;
			case 7://请求失败
				animation.cancel();
				pro1Img.setImageDrawable(null);
				pro1Txt.setText(getResources().getString(R.string.no_data));
				break;
			// Removing the footer while a request runs stops a second load-more click; case 4 adds
			// it back when more pages remain.
			case 10://开始加载前移除加载更多
				songLv.removeFooterView(loadMoreV);
				break;
			}
		};
	};
	/**
	 * Holds only the most recent page, which onPostExecute replaces; the adapter keeps the
	 * accumulated list.
	 */
	private List<Song> songs = new ArrayList<Song>();
	/**
	 * Next page to request, counting from 1.
	 */
	private int page = 1;// 请求的页码
	/**
	 * Total page count reported by the server; it stays 1 until the first response arrives.
	 */
	private int pages = 1; // 列表总页数
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数

	private Dialog singerSg;
	private View dgView;
	private TextView dgNameTv, dgDetailTv, dgSureTv;
	private ImageButton dgCloseIbtn;
	private TextView singerDetail;
	private View loadMoreV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_singer_detail_view);
		AppManager.appManager.getActivities().add(this);
		_this = this;
		initView();
		Intent intent = getIntent();
		singer = (Singer) intent.getSerializableExtra("singer");
		this.artistName = intent.getStringExtra("artistName");// 乐手的名称
		this.singerOrigin = intent.getStringExtra("singerOrigin");// 简历
		this.artImgUrl = intent.getStringExtra("artImgUrl");// 头像url
		System.out.println("/////"+artImgUrl);
		this.singId = intent.getStringExtra("singerId");//乐手id
		System.out.println("singId-->"+singId);
		imageUrl = intent.getStringExtra("imageUrl");
		singInfo = new HashMap<String, String>();//将乐手信息存放入Map
		singInfo.put("singName", artistName);
		singInfo.put("info", singerOrigin);
		singInfo.put("image", imageUrl);
		System.out.println("img-->"+imageUrl);
		// Backslashes become forward slashes so that java.net.URL can parse the address.
		if (artImgUrl != null) {
			artImgUrl = artImgUrl.replaceAll("\\\\", "/");// 将反斜杠替换为斜杠
		}
		if (artistName != null) {
			singerTxt.setText(artistName);
		} else {
			// finish() does not return, so the rest of onCreate still runs with a null name.
			_this.finish();
		}
		if(singerOrigin!=null){
			singerDetail.setText(singerOrigin);
			System.out.println(",,,,,,"+singerDetail.getTextSize());
			// Only a non-null bio makes the summary clickable and fills the dialog.
			singerDetail.setOnClickListener(new DetailOnclickListener());
			dgNameTv.setText(artistName);
			dgDetailTv.setText(singerOrigin);
		}else{
			singerDetail.setVisibility(View.GONE);
		}
		loadMoreV = LayoutInflater.from(_this).inflate(
				R.layout.load_more_layout, null);
		loadMoreBtn = (Button) loadMoreV.findViewById(R.id.loadMoreButton);
		loadMoreBtn.setOnClickListener(new DetailOnclickListener());
		adapter = new SearchSingerDetailAdapter(_this, songs, artistName,singInfo);
		// The footer is added before setAdapter, which some older ListView versions require.
		songLv.addFooterView(loadMoreV);
		songLv.setAdapter(adapter);
		loadData();
		songLv.setOnScrollListener(this);
	}

	private void loadData() {
		new LoadAsyncTask().execute();
	}

	private void loadMoreData() {
		loadData();
	}

	/** 初始化View **/
	private void initView() {
		// The dialog and every button share DetailOnclickListener, which dispatches on view id.
		dgView = LayoutInflater.from(_this).inflate(
				R.layout.common_singer_dialog, null);
		singerSg = new Dialog(this);
		singerSg.setCanceledOnTouchOutside(true);
		singerSg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		singerSg.setContentView(dgView);
		dgNameTv = (TextView) dgView.findViewById(R.id.dialog_name_tv);
		dgDetailTv = (TextView) dgView.findViewById(R.id.dialog_detail_tv);
		dgSureTv = (TextView) dgView.findViewById(R.id.dialog_sure_btn);
		dgCloseIbtn = (ImageButton) dgView.findViewById(R.id.dialog_close_img);
		dgSureTv.setOnClickListener(new DetailOnclickListener());
		dgCloseIbtn.setOnClickListener(new DetailOnclickListener());
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		songLv = (ListView) findViewById(R.id.online_playerdetail_ListView);
		pro1Img = (ImageView) findViewById(R.id.pro1);
		titleImg = (ImageView) findViewById(R.id.ArticleImage);
		singerDetail = (TextView) findViewById(R.id.singer_detail);
		pro1Txt = (TextView) findViewById(R.id.tv_yue_diantai_userHot_number);
		singerTxt = (TextView) findViewById(R.id.TitleText);
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new DetailOnclickListener());
		// Rotates about the view's centre, one turn per second, forever and at constant speed, as
		// the loading spinner.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);// 设置动画持续时间
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		pro1Img.setAnimation(animation);
	}

	/** 点击事件监听 **/
	class DetailOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The handlers are told apart only by view id, so each clickable view needs its own id
			// here.
			switch (v.getId()) {
			case R.id.back_btn: // 点击返回
				SearchSingerDetailActivity.this._this.finish();
				break;
			case R.id.singer_detail: // 点击详细简历
				singerSg.show();
				break;
			case R.id.dialog_sure_btn: //点击确认关闭
				singerSg.dismiss();
				break;
			case R.id.dialog_close_img://点击按钮关闭
				singerSg.dismiss();
				break;
			case R.id.loadMoreButton: // 点击加载更多
				loadMoreData();
				break;
			}
		}

	}

	/** 子线程请求数据 **/
	class LoadAsyncTask extends AsyncTask<Object, Integer, Object> {
		/**
		 * Runs on the UI thread before doInBackground. It still goes through the handler so that
		 * all UI changes use the same code path.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			handler.sendEmptyMessage(10);
		};

		@Override
		protected Object doInBackground(Object... params) {
			// Any failure is swallowed: a null artImgUrl makes new URL throw, imgBm keeps its
			// previous value, and case 4 then shows the default image if that value is null.
			try {
				URL url = new URL(artImgUrl);// 从指定的URL 中创建一个InputStream实例
				InputStream is = url.openStream();
				imgBm = BitmapFactory.decodeStream(is);// 将InputStream转换为位图
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The service receives the singer id and the current page number as form parameters.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("singerId", singId));
			nvps.add(new BasicNameValuePair("page", String.valueOf(page)));
			String songUrl = "http://203.0.113.10:8080/music/song?action=findSong";// 歌曲查询地址
			ActionValue obj = DataFetcher.getInstance().invokePost(songUrl,
					nvps);
			// A response with code 200 whose result is "404" is treated as no data. Any other code
			// also ends as null. A null response sends 5 here, and because null is then returned,
			// onPostExecute also sends 7.
			if (obj != null) {
				if (obj.getResultCode() == 200) {
					if (obj.getResult().equals("404")) {
						obj = null;
					}
					return obj;
				}
			} else {
				handler.sendEmptyMessage(5);// 网络失败
			}
			return null;
		}

		/**
		 * Back on the UI thread. The TypeToken keeps the generic List<Song> type so that Gson can
		 * turn the JSON in getResult into Song objects.
		 */
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				ActionValue obj = (ActionValue) result;
				if (obj.getResult() != null) {
					pages = obj.getPage();
					Type listType = new TypeToken<List<Song>>() {
					}.getType();
					songs = new Gson().fromJson(obj.getResult(), listType);
					if (songs != null && !songs.isEmpty()) {
						System.out.println("songs-->"+songs.get(0).toString());
					}
					handler.sendEmptyMessage(4);//连接成功
				}
			} else {
				handler.sendEmptyMessage(7);//失败
			}
		};
	}

	/** 滚动状态回调方法 **/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter count does not include the footer, so lastIndex is the footer's position: 20
		// songs give 19, then 20. Reaching it while idle is only logged, and loading more still
		// needs a click.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored for handler case 4, which restores the scroll position after new rows are
		// appended.
		this.visibleItemCount = visibleItemCount;
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
