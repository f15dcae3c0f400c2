/*
 * Shows a paged list of singers for one singer style, with a letter strip for jumping to names by
 * initial. Each load runs in SearchSingerListAsyncTask. onPreExecute posts message 10,
 * doInBackground posts the style id and page, and onPostExecute parses the JSON page into lists
 * and posts 4, or posts 7 when nothing usable came back. The handler appends the page to the
 * adapter, rebuilds the index letters from every name loaded so far, and restores the load-more
 * footer while page < pages. A floating overlay TextView shows the chosen letter; it is added to
 * the window in initOverlay, removed in onDestroy, and hidden 1500 ms after the last touch.
 */
package com.xm.yueyueplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.adpater.SearchSingerListAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.online.util.CharacterParser;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.ui.SingerNameIndexView;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.R;
import com.xm.yueyuexmplayer.SingerActivity;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchSigerActivity extends FragmentActivity implements
		OnScrollListener {
	private Animation animation;
	private TextView pro1Txt;
	private SingerNameIndexView singerIndexView;
	private ImageView pro1Img;
	private LinearLayout loadLayout;
	private ListView listView;
	private SearchSingerListAdapter adapter;
	private Handler overhandler;
	private OverlayThread overlayThread;
	private TextView overlayTxt;
	/**
	 * page is the next page to request and pages is the total from the last response; page only
	 * advances in message 4 while page < pages.
	 */
	private int page = 1;
	private int pages = 1;
	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	private View loadMoreView;
	private Button moreBtn;
	private String titleStr;
	/**
	 * singers gets one initial per loaded singer, so it keeps duplicates across pages; sets drops
	 * them and sorts them, and index is its array copy for singerIndexView.
	 */
	private String[] index=null;
	private List<String> singers=new ArrayList<String>();
	private Set<String> sets=new TreeSet<String>();
	/**
	 * After each response this holds only that page; the adapter keeps the accumulated rows
	 * through addList.
	 */
	private List<Singer> lists;
	private String singer_style_id;

	/**
	 * Set in initView, so anything that uses context must run after initView.
	 */
	SearchSigerActivity context;

	/**
	 * 取中文拼音的首字母（大写），非字母时返回 "#"
	 */
	private String getAlpha(String input) {
		// Null, empty or blank input returns "#" before the parser is built.
		String alpha = "#";
		if (input == null) {
			return alpha;
		}
		if (input.trim().length() == 0) {
			return alpha;
		}
		CharacterParser parser = new CharacterParser();
		parser.setResource(input.trim());
		// Takes the first character of the trimmed spelling; for example a spelling starting
		// "zhang" gives 'z'.
		char c = parser.getSpelling().trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		// Only a single ASCII letter passes and is upper-cased, so 'z' becomes "Z" and a digit
		// such as '5' leaves "#".
		if (pattern.matcher(c + "").matches()) {
			alpha = (c + "").toUpperCase();
		}
		return alpha;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The root view is kept because iniTitle and the search icon lookup below both need it.
		View v = getLayoutInflater().inflate(R.layout.search_singer_list, null);
		setContentView(v);
		AppManager.appManager.getActivities().add(this);
		// Must come first: it sets context, which the footer inflation, the adapter and the click
		// intent below all use.
		initView();
		titleStr = getIntent().getStringExtra("title");
		titleStr=titleStr.replaceAll("语", "人");
		singer_style_id=getIntent().getStringExtra("singer_style_id");
		System.out.println("singer-->"+titleStr);
		Draw2roundUtils.iniTitle(this, v, titleStr);
		v.findViewById(R.id.iv_common_top_search).setVisibility(View.GONE);
		loadMoreView = LayoutInflater.from(context).inflate(
				R.layout.load_more_layout, null);
		moreBtn = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData();
			}
		});
		// The footer is added before setAdapter, as older ListView versions require.
		listView.addFooterView(loadMoreView);
		lists = new ArrayList<Singer>();
		adapter = new SearchSingerListAdapter(context, lists);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// First load; its message 10 removes this footer again until the page arrives.
		loadData();
		// Letters reach the strip only through message 4, and the listener acts only on letters
		// the adapter's alpha indexer knows.
		singerIndexView.setOnTouchNamedListener(new SingerNameListener());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, SingerActivity.class);
				intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
						(Singer) adapter.getItem(position));
				startActivity(intent);
			}
		});

	}

	private void initView() {
		context = this;
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		singerIndexView = (SingerNameIndexView) findViewById(R.id.singerNameIndexView);
		listView = (ListView) findViewById(R.id.singer_recommand_listView);
		pro1Txt = (TextView) findViewById(R.id.tv_yue_diantai_userHot_number);
		pro1Img = (ImageView) findViewById(R.id.pro1);
		// 动画
		animation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(3000);
		// INFINITE repeats the spin until message 4, 5 or 7 cancels it.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		pro1Img.setAnimation(animation);

		// Created on the main thread, so OverlayThread runs on the UI thread and may change the
		// overlay view.
		overhandler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
	}

	private void initOverlay() {
		overlayTxt = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlayTxt.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the overlay never takes touches from the list
		// underneath it.
		WindowManager.LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The view is added straight to the window manager, which is why onDestroy must remove it
		// itself.
		windowManager.addView(overlayTxt, lp);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending hide first stops OverlayThread from touching the view after it is
		// removed.
		overhandler.removeCallbacks(overlayThread);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(overlayTxt);
		super.onDestroy();
	}

	private void loadData() {
		new SearchSingerListAsyncTask().execute();
	}

	class SingerNameListener implements
			SingerNameIndexView.OnTouchNamedListener {

		@Override
		public void onNameHaveChanged(String s) {
			System.out.println(s);
			// A null lookup means no section starts with that letter, so touching "B" when only
			// "A" and "Z" are loaded does nothing.
			if (adapter.getAlphaIndexer().get(s) != null) {
				System.out.println("not null");
				int position = adapter.getAlphaIndexer().get(s);
				listView.setSelection(position);
				overlayTxt.setText(adapter.getSections()[position]);
				overlayTxt.setVisibility(View.VISIBLE);
				// Removing and then reposting restarts the 1500 ms timer, so the overlay stays up
				// until 1.5 s after the last letter change.
				overhandler.removeCallbacks(overlayThread);
				overhandler.postDelayed(overlayThread, 1500);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex equals the adapter count, which is the footer's row when the footer is shown.
		// Reaching it only logs; more pages load through moreBtn.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, first row 10 with 8 rows visible gives visibleLastIndex 17.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	class SearchSingerListAsyncTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
				List<NameValuePair> nameList = new ArrayList<NameValuePair>();
				// The request carries the style id, the current page, and a ciphertext that is
				// Base64 of the current time in milliseconds.
				nameList.add(new BasicNameValuePair("singerStyleId", singer_style_id));
				nameList.add(new BasicNameValuePair("page", page + ""));
				nameList.add(new BasicNameValuePair("ciphertext", Base64Coder
						.encode(Calendar.getInstance().getTimeInMillis()
								+ "")));
				String url = "http://www.musicdata.example/MusicDataInt/singer.action?";
				// Runs on the worker thread; a null result falls through to return null, and
				// onPostExecute then sends 7.
				ActionValue actionValue = DataFetcher.getInstance().invokePost(
						url, nameList);

				if (actionValue != null) {
					if (actionValue.getResultCode() == 200) {
						// A body of "404" is turned into null, so the UI shows the message-7 text.
						if (actionValue.getResult().equals("404")) {
							actionValue = null;
						}
						return actionValue;
					} else {
						// The handler is bound to the main looper, so message 5 is handled on the
						// UI thread. The method then returns null, so onPostExecute also sends 7
						// after it.
						handler.sendEmptyMessage(5);
					}
				}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				ActionValue actionValue = (ActionValue) result;
				if (actionValue.getResult() != null) {
					Type type = null;
						// An anonymous TypeToken subclass keeps the List<Singer> generic type that
						// Gson needs to build Singer elements.
						type = new TypeToken<List<Singer>>() {
						}.getType();
					pages = actionValue.getPage();
					Log.i("db","singger"+pages);
					// Replaces lists with this page only; message 4 appends it to the adapter.
					lists = new Gson().fromJson(actionValue.getResult(), type);
					handler.sendEmptyMessage(4);
				}
			} else {
				handler.sendEmptyMessage(7);
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread; message 10 removes the footer, so the more button is gone
			// while a request is in flight.
			handler.sendEmptyMessage(10);
		}

	}

	/**
	 * Built during field initialisation on the main thread. Message 4 means a page arrived, 5 a
	 * non-200 code, 7 no usable result and 10 a load starting.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				animation.cancel();
				pro1Img.setImageDrawable(null);
				pro1Img.setVisibility(View.GONE);
				pro1Txt.setText("");
				pro1Txt.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				// An empty page adds nothing and leaves the footer removed by message 10.
				if (!lists.isEmpty() && lists.size() > 0) {
					adapter.addList(lists);
					Log.i("plist", "adpterlistsize" + adapter.getCount());
					// Keeps the same first visible row after the append; with visibleLastIndex 17
					// and 8 visible rows it selects row 10.
					listView.setSelection(visibleLastIndex - visibleItemCount
							+ 1);
					for(int i=0;i<lists.size();i++){
						Singer singer=lists.get(i);
						String s=getAlpha(singer.getSingerName());
						singers.add(s);
					}
					Collections.sort(singers, comparator);
					// The TreeSet keeps distinct initials in natural order; '#' (35) sorts before
					// 'A' (65), so the order is "#", "A", "Z".
					sets.addAll(singers);
					index=new String[sets.size()];
					System.out.println(sets);
					Iterator<String> iterator=sets.iterator();
					int len=0;
					// Copies the set in order; len ends equal to sets.size(), so every slot of
					// index is filled.
					while (iterator.hasNext()) {
						String temp=iterator.next();
						index[len]= temp;
						len++;
					}
					singerIndexView.setB(index);
					singerIndexView.invalidate();
					// Example: with page 1 and pages 3 the footer returns and page becomes 2; once
					// page reaches 3 the footer is removed.
					if(page<pages&&page>=1){
					listView.addFooterView(loadMoreView);
					page++;
					moreBtn.setText("点击获取更多歌曲");
					}else {
						listView.removeFooterView(loadMoreView);
					}
				}

				break;
			case 5:
				// The spinner stops and the image hides, but loadLayout stays visible to show the
				// message text.
				animation.cancel();
				pro1Img.setImageDrawable(null);
				pro1Img.setVisibility(View.GONE);
				pro1Txt.setText(R.string.no_data);
				break;
			case 7:
				animation.cancel();
				pro1Img.setImageDrawable(null);
				pro1Img.setVisibility(View.GONE);
				pro1Txt.setText(R.string.no_net);
				break;
			case 10:
				listView.removeFooterView(loadMoreView);
				break;
			}
		}
	};
	
	Comparator<String> comparator=new Comparator<String>() {

		@Override
		public int compare(String s1, String s2) {
			// Only the first character code is compared; getAlpha returns a single character, so
			// that is the whole string.
			int c1 = (int)s1.charAt(0);
			int c2 = (int)s2.charAt(0);
			if(c1 != c2){
				return c1-c2;
			}else{
				return c1-c2;
			}
		}
	};

	/**
	 * Not a thread but a Runnable posted on overhandler; it hides the overlay on the main thread.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlayTxt.setVisibility(View.GONE);
		}

	}

}
