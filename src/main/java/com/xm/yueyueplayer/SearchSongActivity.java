/*
 * Lets the user search songs by typed or spoken text and lists the matches. The send button checks
 * the input and the network, shows the loading view, and calls AsynRequestService with a timestamp
 * token and the trimmed query. The RequestCallBack turns each outcome into a handler code: 0 shows
 * loading, 1 means no network, 2 means no data, 11 shows results, 12 means nothing found. Voice
 * input uses a RecognizerDialog set up from shared preferences; it only fills the input box, and
 * the user still taps send.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig.RATE;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.xm.yueyueplayer.adpater.SearchClassifyAdapter;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongDetail;
import com.xm.yueyueplayer.online.util.AsynRequestService;
import com.xm.yueyueplayer.online.util.RequestCallBack;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 搜索歌曲界面
 */
public class SearchSongActivity extends Activity implements
		RecognizerDialogListener {
	SearchSongActivity _this;
	private LinearLayout bgLayout,loadLayout;
	/**
	 * Handler code that shows the loading view.
	 */
	private final int LOAD_SHOW = 0;
	private EditText inputEt;
	private Button sendBtn;
	private ImageView iatImg;
	private RecognizerDialog iatDialog;
	private SharedPreferences mSharedPreferences;
	private ListView resultLv;// 听听接口ListView
	/**
	 * Replaced by the callback and handed to the adapter on code 11.
	 */
	private List<Song> results = null;
	SearchClassifyAdapter adapter;
	private ImageView pro1;
	private TextView pro1Txt;
	private Animation animation = null;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SHOW://加载
				loadLayout.setVisibility(View.VISIBLE);
				pro1.setImageResource(R.drawable.common_loading_thumb);
				pro1Txt.setText(getResources().getString(R.string.load_tip));
				// The animation is restarted and reattached each time a search begins.
				animation.start();
				pro1.setAnimation(animation);
				break;
			case 1://请求失败
				pro1.setVisibility(View.GONE);
				pro1Txt.setText(R.string.no_net);
				break;
			case 2:
				pro1.setVisibility(View.GONE);
				pro1Txt.setText(R.string.no_data);
				break;
			case 11:
				loadLayout.setVisibility(View.GONE);
				// The whole result list replaces the adapter's data rather than being appended to
				// it.
				adapter.updaterList(results);
				bgLayout.setBackgroundColor(getResources().getColor(R.color.BackGround));
				break;
			case 12:
				System.out.println("200");
				Toast.makeText(_this, getResources().getString(R.string.search_no_data), Toast.LENGTH_LONG).show();
				pro1.setImageDrawable(null);
				pro1Txt.setText("");
				loadLayout.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	/**
	 * onStart and onEnd do nothing, so every UI change comes from onResults or onError through the
	 * handler.
	 */
	RequestCallBack callback = new RequestCallBack() { //搜索歌曲回调

		@Override
		public void onStart() {

		}
		
		@Override
		public void onEnd() {

		}

		@Override
		public void onResults(Object obj) {
			if (obj != null) {
				// The literal strings "404" and "not404isnull" and a null result all lead to the
				// same nothing-found message.
				if (obj.equals("404")) {//未找到
					handler.sendEmptyMessage(12);
				}else if(obj.equals("not404isnull")){
					handler.sendEmptyMessage(12);
				} else {
					// Any other non-null object is cast to List<Song> without a check, and a
					// different type would throw here.
					results = (List<Song>) obj;
					if (results != null) {
						handler.sendEmptyMessage(11);
					}	
				}
			} else {
				handler.sendEmptyMessage(12);
			}
		}

		@Override
		public void onError(int errorCode) {
			// Only codes 0 and 1 are handled; any other code sends no message and leaves the
			// loading view showing.
			if (errorCode == 0) {// 请求超时
				handler.sendEmptyMessage(1);
			} else if (errorCode == 1) {// 发生异常
				handler.sendEmptyMessage(12);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, as the window feature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.search_items);
		AppManager.appManager.getActivities().add(this);
		_this = this;
		// Created before initView because the adapter is built around this list.
		results = new ArrayList<Song>();
		initView();
	}

	/** 初始化View **/
	private void initView() {
		// The dialog is configured by an appid parameter string, and this activity receives its
		// callbacks.
		iatDialog = new RecognizerDialog(this, "appid=YOUR_IFLYTEK_APP_ID");
		iatDialog.setListener(this);
		// A private preferences file named after the package holds the speech engine, area and
		// sample-rate settings read in showIatDialog.
		mSharedPreferences = getSharedPreferences(
				getPackageName(),
				MODE_PRIVATE);
		iatImg = (ImageView) findViewById(R.id.search_img);//语音搜索
		bgLayout = (LinearLayout) findViewById(R.id.list_layout);//歌曲列表
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);//加载布局
		pro1 = (ImageView) findViewById(R.id.pro1);
		pro1Txt = (TextView) findViewById(R.id.pro1_text);
		inputEt = (EditText) findViewById(R.id.message_edittext);
		sendBtn = (Button) findViewById(R.id.sendbtn);
		resultLv = (ListView) findViewById(R.id.search_listView);
		// The adapter also gets the handler, so it can send these same message codes.
		adapter = new SearchClassifyAdapter(_this, results,handler);
		resultLv.setAdapter(adapter);
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);// 设置动画持续时间
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		pro1.setAnimation(animation);
		iatImg.setOnClickListener(new OnClickListener() { //点击响应语音搜索
			public void onClick(View view) {
				showIatDialog();
			}
		});

		sendBtn.setOnClickListener(new OnClickListener() { //点击搜索歌曲

			@Override
			public void onClick(View v) {
				String searchStr = inputEt.getText().toString();
				// Empty and whitespace-only input are both rejected with a toast.
				if (searchStr == null || searchStr.equals("")
						|| (searchStr.trim()).equals("")) {
					Toast.makeText(_this,
							getResources().getString(R.string.edt_null),
							Toast.LENGTH_SHORT).show();
				} else {
					// A search needs Wi-Fi or some other available network.
					if (!Util.isWifiAvailable(_this)
							&& !Util.isNetAvailable(_this)) {
						Toast.makeText(
								_this,
								getResources().getString(
										R.string.search_checknet),
								Toast.LENGTH_SHORT).show();
					} else {
						handler.sendEmptyMessage(LOAD_SHOW);
						AsynRequestService<SongDetail> asynService = new AsynRequestService<SongDetail>(
								callback);
						String url = "http://music.example/MusicDataInt/song!getSongBySongNameOrSingerName.action?";
						// Both parameters are keyed to the same url. ciphertext is the Base64 form
						// of the current time in milliseconds written as a decimal string.
						asynService.setParams(url, "ciphertext",
								Base64Coder.encode((Calendar.getInstance()
										.getTimeInMillis()) + ""));
						asynService.setParams(url, "parameter", searchStr.trim());
						asynService.execute();
					}
				}
			}
		});
	}

	/**
	 * 显示听写对话框
	 */
	public void showIatDialog() {
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),  //在线引擎，离线引擎
				getString(R.string.preference_default_iat_engine));
		String engineSegment = null;
		if ("poi".equals(engine)) {								//引擎如果是POI时
			String defalutProvince = getString(R.string.preference_default_poi_province);		//获取所在省
			String province = mSharedPreferences.getString(
					getString(R.string.preference_key_poi_province),
					defalutProvince);
			String defalutCity = getString(R.string.preference_default_poi_city);
			String city = mSharedPreferences.getString(
					getString(R.string.preference_key_poi_city), defalutCity);

			// A segment is built only when the saved province differs from the default, and the
			// city is added only in that case. A changed province with the default city gives
			// "area=" plus the province.
			if (!defalutProvince.equals(province)) {
				engineSegment = "area=" + province;
				if (!defalutCity.equals(city)) {
					engineSegment += city;
				}
			}
		}
		iatDialog.setEngine(engine, engineSegment, null); //设置引擎

		String rate = mSharedPreferences.getString(//设置采样率
				getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate));

		// A value matching none of these leaves the dialog's sample rate unchanged.
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(RATE.rate22k);
		}

		iatDialog.show();
	}

	/**
	 * 听写结束回调接口
	 */
	@Override
	public void onEnd(SpeechError arg0) {

	}

	/**
	 * 听写结果回调接口
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		StringBuilder builder = new StringBuilder();
		// The fragments of each recognition result are joined in order into a single string.
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		String result = builder.toString();//得到语音列表信息
		System.out.println("result-->" + result);
		int a = 0;
		if (result != null && result.length() > 0) {
			String dian = "。";
			// Only the text from the last "。" onward is removed, so "abc。" gives lastIndexOf 3 and
			// "abc", and earlier marks stay.
			if (result.contains(dian)) {
				a = result.lastIndexOf(dian);
				System.out.println("a-->" +a);//得到。的位置
				result = result.substring(0, a);//得到语音信息
			}
			inputEt.setText(result);
			// Puts the cursor after the recognised text.
			inputEt.setSelection(inputEt.length());//将光标置于文字最后
		}else{
			// An empty recognition shows a toast and clears the box.
			Toast.makeText(_this, "您说的不太清晰无法识别~", Toast.LENGTH_LONG).show();
			inputEt.setText("");
		}

	}
}
