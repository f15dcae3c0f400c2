/*
 * Shows an update prompt filled from the launching intent's "versionsMsg", "VersionCode" and
 * "DownloadUrl" extras. Confirm opens the download URL in a browser and closes the screen, and
 * cancel just closes it. The activity also adds itself to the activity list held by
 * AppManager.appManager.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

//检查更新dialog
public class DialogActivity extends Activity {
	private Button btnPostive;// 确定
	private Button btnNegative;// 取消
	private TextView tvIntro;// 简介
	private TextView tv_versionsMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.appManager.getActivities().add(this);
		// Window features must be requested before setContentView, or the platform throws, so this
		// order has to stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		tvIntro = (TextView) findViewById(R.id.dialog_update_tv_intro);
		tv_versionsMsg = (TextView) findViewById(R.id.tv_versionsMsg);
		btnPostive = (Button) findViewById(R.id.dialog_update_btn_postive);
		btnNegative = (Button) findViewById(R.id.dialog_update_btn_negative);
		tv_versionsMsg.setText(getIntent().getStringExtra("versionsMsg"));
		tvIntro.setText("版本已更新至" + getIntent().getStringExtra("VersionCode") + " 是否需要更新？");
		btnPostive.setOnClickListener(new View.OnClickListener() {// 确定
					public void onClick(View v) {
						// 用系统浏览器打开下载地址
						Intent it = new Intent(  
				                Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("DownloadUrl"))  );  
				        // The stock browser is tried first. If no installed activity matches that
				        // component, clearing it turns the intent back into a plain ACTION_VIEW
				        // that the system resolves to any app able to open the URL.
				        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
				        if (it.resolveActivity(getPackageManager()) == null) {
				        	it.setComponent(null);
				        }
				        DialogActivity.this.startActivity(it);
						finish();
					}
				});
		
		btnNegative.setOnClickListener(new View.OnClickListener() {// 取消
					public void onClick(View v) {
						finish();
					}
				});
	}
}
