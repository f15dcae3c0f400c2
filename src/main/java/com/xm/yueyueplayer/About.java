/*
 * Shows the version description and version number that the caller passes in as a serializable
 * VersionInfo extra, under a title bar set up by Draw2roundUtils. The activity adds itself to
 * AppManager's activity list when it is created. getFromAsset reads a whole asset file as UTF-8
 * text and returns an empty string on any failure.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.VersionInfo;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * <p>
 * 版本说明
 * </p>
 * 
 */
public class About extends Activity {

	/** textview，放置版本更新内容 */
	private TextView tvContent;
	/** textview,放置版本号 */
	private TextView tvVersion;
	/** 布局填充器根view */
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.appManager.getActivities().add(this);
		// 布局构建
		parent = getLayoutInflater().inflate(R.layout.about, null);
		setContentView(parent);
		// Sets the title text, passing null for the other two title-bar arguments.
		Draw2roundUtils.iniTitle(About.this, parent, "版本说明", null, null);
		// 获取信息
		VersionInfo mVersionInfo = (VersionInfo) getIntent()
				.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);

		// 初始化组件
		tvContent = (TextView) findViewById(R.id.about_tv_content);
		tvVersion = (TextView) findViewById(R.id.about_tv_version);
		// 页面填充
		tvContent.setText(mVersionInfo.getVersionsMes());
		tvVersion.setText(mVersionInfo.getVersionsNum());
	}

	/**
	 * 将String资源转换为String对象数据
	 * 
	 * @param fileName
	 *            资源名(相对路径)
	 * @return String对象
	 */
	public String getFromAsset(String fileName) {
		String result = "";
		InputStream in = null;
		try {
			in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			// The bytes are decoded as UTF-8.
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays "" when the open or the read threw; the stream is closed in either case.
		return result;
	}
}
