/*
 * Uploads an image to a music server as a multipart POST on a background thread, then reports the
 * outcome on the thread that started it. Callers first set the user, the image type and the file
 * path, and optionally a bitmap or song list, through the setters, then call excute. The server's
 * JSON reply is parsed into ActionValue. For "head" or "title" types its result updates the user
 * info, and for "songList" it updates the song list image. A Handler dismisses the progress dialog
 * and shows a success or failure toast, refreshing the adapter only on success.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.MySongList;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 图片的上传的工具类
 */
public class UploadImage {
	private Bitmap mBitmap;
	private Context mContext;
	private UserInfo mUserInfo;
	private MySongList mSongList;
	private String mImageType;
	private String mImageUrl;
	private BaseAdapter mBaseAdapter;
	protected static final String TAG = "UploadImage";

	/**
	 * The adapter may be null; it is only refreshed after a successful upload.
	 */
	public UploadImage(Context context, BaseAdapter baseAdapter) {

		mBaseAdapter = baseAdapter;
		mContext = context;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setImageType(String imageType) {
		mImageType = imageType;
	}

	/**
	 * 开始执行上传
	 */
	public void excute() {
		final Dialog_downling dialog_downling = new Dialog_downling(mContext,
				0);
		dialog_downling.show();
		// A Handler built without a Looper binds to the thread calling excute, so excute must run
		// on a thread with a Looper, normally the UI thread. A what of 0 means success; any other
		// value means failure.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					dialog_downling.dismiss();
					Toast.makeText(mContext, "修改失败!!!", Toast.LENGTH_SHORT).show();
					return;
				}

				if (mBaseAdapter != null) {
					mBaseAdapter.notifyDataSetChanged();
				}
				dialog_downling.dismiss();
				Toast.makeText(mContext, "修改成功!!!", Toast.LENGTH_SHORT).show();
			}
		};
		new Thread() {
			@Override
			public void run() {

				Log.d(TAG, "upload begin");
				String BOUNDARY = "---------------------------265001916915724"; // 数据分隔线
				String actionUrl = "http://music-server.example/MusicDataInt/upload.action?";
				// mUserInfo and mImageType must be set before excute. For example, id 42 and type
				// "head" give "...upload.action?userId=42&type=head".
				actionUrl += "userId=" + mUserInfo.getYueyueId();
				actionUrl += "&type=" + mImageType;
				String end = "\r\n";
				String twoHyphens = "--";
				String pathOfPicture = mImageUrl;
				try {
					Log.d(TAG, "try");
					URL url = new URL(actionUrl);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					/* 允许Input、Output，使用Cache */
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(true);
					/* 设置传送的method=POST */
					con.setRequestMethod("POST");
					con.setRequestProperty("connection", "Keep-Alive");
					con.setRequestProperty("Content-Type", "text/plain");
					con.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + BOUNDARY);
					/* 设置DataOutputStream */
					DataOutputStream ds = new DataOutputStream(
							con.getOutputStream());
					Log.d("Content-Type", pathOfPicture);
					// The file is opened even when a bitmap is set, so mImageUrl must name a
					// readable file either way. A missing file throws and ends in failure message
					// 1.
					FileInputStream fStream = new FileInputStream(
							pathOfPicture);
					Log.d(TAG, "开始上传images 文件路径//" + pathOfPicture);
					/* 设置每次写入1024bytes */
					/* 从文件读取数据至缓冲区 */
					/* 将资料写入DataOutputStream中 */
					ds.write((twoHyphens + BOUNDARY + end).getBytes());
					ds.write(("Content-Disposition: form-data; "
							+ "name=\"upload\"; filename=\"" + pathOfPicture
							+ "\"" + end).getBytes());
					ds.write(("Content-Type: image/jpeg" + end).getBytes());
					ds.write(end.getBytes());
					int length = -1;
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					// Without a bitmap the file is streamed in 1024-byte chunks. With one, the
					// bitmap is compressed to JPEG at quality 100, and the file's bytes are not
					// sent.
					if (mBitmap == null) {
						while ((length = fStream.read(buffer)) != -1) {
							ds.write(buffer, 0, length);
						}
					} else {
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
						byte[] b = bao.toByteArray();
						ds.write(b);
						System.out.println("mBitmap不为空");
					}
					ds.writeBytes(end + end);
					Log.d(TAG, "结束上传");
					// The boundary followed by a trailing "--" closes the multipart body.
					ds.writeBytes(twoHyphens + BOUNDARY + twoHyphens);
					/* 取得Response内容 */
					InputStream is = con.getInputStream();
					StringBuilder builder = new StringBuilder(1024);

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));

					String line = null;
					// Each line is trimmed and joined with no separator, so a JSON reply spread
					// over several lines still parses as one string.
					while ((line = reader.readLine()) != null) {
						line = line.trim();

						builder.append(line);
					}
					String str = builder.toString();
					Gson gson = new Gson();
					ActionValue value = gson.fromJson(str, ActionValue.class);

					System.out.println("服务器返回的信息:/" + str);
					String url002 = value.getResult();
					if ("head".equals(mImageType) || "title".equals(mImageType)) {
						Draw2roundUtils.setUserInfo(mContext,
								(AppManager) mContext.getApplicationContext(),
								mUserInfo, value);
					} else if ("songList".equals(mImageType)) {
						// The "songList" type needs setSongList to have been called first.
						mSongList.setSongListImage(url002);
					}
					handler.sendEmptyMessage(0);
					System.out.println("服务器返回的信息::/" + url002);
					/* 关闭DataOutputStream */
					is.close();
					if (ds != null) {
						ds.flush();
						ds.close();
					}
					Log.d(TAG, "upload success-----图片的保存路径-" + url002);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "upload fail");
					// Any exception inside the try ends here, including a failed connection, an
					// unreadable file or a reply that does not parse.
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 设置上传的图片 默认是可以为空的
	 */
	public void setImageBitmap(Bitmap bm) {
		mBitmap = bm;
	}

	public void setSongList(MySongList songList) {
		mSongList = songList;
	}
}
