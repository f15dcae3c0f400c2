/*
 * Shows a list of cartoons with name, download count, star rating and a thumbnail fetched
 * asynchronously from the media server, and lets the user preview or install one as the stored
 * image. Tapping the icon sends message 10 to previewGifHandler, which loads the GIF URL in a
 * WebView dialog whose "set" button starts a download; the row button starts the same download
 * directly. Each download reports to downloadHandler with codes 0 (error), 1 and 2 (progress) and
 * 3 (done); on done the file path is written under "xuantuPath" in the "xuantu" preferences and
 * countXuanTuThread posts the cartoon id. The position field, one shared progress dialog and the
 * stopPreview flag tie these steps together, so the row that started a download is the one
 * counted.
 */
package com.xm.yueyueplayer.adpater;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Cartoon;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.online.util.FileDownloader;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.SdCardUtil;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XuanTuListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports an empty list.
	 */
	private List<Cartoon> cSet;
	private Context contex;
	protected FileDownloader fileDown;
	/**
	 * The entry being set, so countXuanTuThread reports that cartoon.
	 */
	private int position;
	private WebView webView;
	private AlertDialog.Builder preImgDialog;
	/**
	 * Gate for icon clicks: a preview starts only when this is 1; previewGifHandler lowers it
	 * after showing a local GIF (code 3) and sets it back to 1 after showing the online preview
	 * (code 10).
	 */
	private int stopPreview = 1;
	private ImageView iv;
	private ProgressDialog pDialog;

	public XuanTuListAdapter(List<Cartoon> data, Context ctx) {
		this.cSet = data;
		this.contex = ctx;
		// One non-cancelable progress dialog serves every download, so only downloadHandler closes
		// it, on code 0 or 3.
		pDialog = new ProgressDialog(contex, android.R.style.Theme_Dialog);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("请稍后");
		pDialog.setMessage("正在下载");
		pDialog.setCancelable(false);
		initWebView();
	}

	public int getCount() {
		return cSet != null ? cSet.size() : 0;
	}

	public Object getItem(int position) {
		return cSet != null ? cSet.get(position) : null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Cartoon mCartoom = cSet.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(contex).inflate(R.layout.tunlin_items, null);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.tulin_iv_image);
			holder.text1 = (TextView) convertView.findViewById(R.id.tulin_tv_title);
			holder.text2 = (TextView) convertView.findViewById(R.id.tulin_tv_download_count);
			holder.ratBar1 = (RatingBar) convertView.findViewById(R.id.tulin_ratingbar);
			holder.btn1 = (Button) convertView.findViewById(R.id.tulin_btn_herewego);
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.tulin_pre_play);
			imageView1.setImageResource(R.drawable.tulin_check);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are built on every bind so a recycled row's icon and button act on the cartoon
		// now shown.
		holder.icon1.setOnClickListener(new PreviewXuanTuListener(mCartoom));
		holder.btn1.setOnClickListener(new SetUpXuanTuListener(mCartoom));
		holder.text1.setText("名称:" + mCartoom.getCartoonName());
		holder.text2.setText("下载量:" + mCartoom.getCartoonDownload());
		holder.ratBar1.setProgress(mCartoom.getCartoonStar());

		// The regex matches a single backslash, so a stored path such as img\a.jpg becomes
		// .../Resources/img/a.jpg.
		final String ImageUrl = "http://media.example/Resources/" + mCartoom.getCartoonJpg().toString().replaceAll("\\\\", "/");
		System.out.println(ImageUrl);
		final ViewHolder holder1 = holder;
		holder1.icon1.setTag(ImageUrl);
		// A new loader per bind; with a recycled row an earlier, slower load is ignored because
		// the icon's tag no longer matches its URL.
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.loadDrawable(ImageUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (!ImageUrl.equals(holder1.icon1.getTag())) {
					return;
				}
				if (holder1.icon1 != null) {
					// The loaded drawable is converted to a bitmap and scaled to 70 by 70 before
					// display.
					Bitmap bitmap = Util.drawableToBitmap(imageDrawable);
					holder1.icon1.setImageBitmap(Util.zoomInBitmap(bitmap, 70, 70));
				} else {
					holder1.icon1.setImageResource(R.drawable.album_small);
				}
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		ImageView icon1;
		TextView text1;
		TextView text2;
		RatingBar ratBar1;
		Button btn1;
	}

	/**
	 * Appends ".gif" and keeps only the last path segment, so a name "dir/cat" gives "cat.gif";
	 * the preview download and the direct download both name their file this way.
	 */
	private static String gifFileName(String cartoonName) {
		return new File(cartoonName + ".gif").getName();
	}

	/**
	 * Called from the constructor and again for every online preview, so each preview dialog is
	 * given a newly built WebView.
	 */
	private void initWebView() {
		webView = new WebView(contex);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Wide viewport with overview mode fits the page to the view's width, starting at 95
		// percent scale.
		webView.setInitialScale(95);

		// A cached copy is used when present, and the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

	}

	// ==============OnClickListener
	private class PreviewXuanTuListener implements View.OnClickListener {
		private Cartoon mCartoom;

		public PreviewXuanTuListener(Cartoon mCartoom) {
			this.mCartoom = mCartoom;
		}

		@Override
		public void onClick(View v) {
			if (stopPreview == 1) {
				String path = gifFileName(mCartoom.getCartoonName());
				fileDown = new FileDownloader("http://media.example/Resources/" + mCartoom.getCartoonGif(), Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/xiuman/xuantu", path, previewGifHandler, contex);
				// Code 10 with the cartoon as payload makes the handler open the online WebView
				// preview for that cartoon.
				Message msg = new Message();
				msg.obj = mCartoom;
				msg.what = 10;
				previewGifHandler.sendMessage(msg);
			} else {
				Toast.makeText(contex, "请稍等！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// --------handler---------------

	private Handler previewGifHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler runs on the looper of the thread that built the adapter, which is where
			// the dialogs and toasts are shown.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// For code 0 the payload is the failure text.
					String error = (String) msg.obj;
					error = "下载失败：" + error;
					Toast.makeText(contex, error, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(contex, "即将预览！", Toast.LENGTH_LONG).show();
					break;
				case 3:
					// For code 3 the payload is the GIF file name under /xiuman/xuantu; it is read
					// from the SD card and shown with a GifView.
					final String gifName = msg.obj.toString();
					final GifView gif2 = new GifView(contex);
					final InputStream is = Util.getXuanTuFromSdCard(gifName);
					try {
						gif2.setGifImage(is);
						gif2.setGifImageType(GifView.GifImageType.WAIT_FINISH);
						gif2.destroyDrawingCache();

					} catch (Exception e) {

					}
					preImgDialog = new AlertDialog.Builder(contex);
					preImgDialog.setTitle("图片预览");
					preImgDialog.setView(gif2);
					preImgDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling deletes the downloaded GIF so the declined image is not
							// left on the card.
							String gifPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiuman/xuantu/" + gifName;
							File gifFile = new File(gifPath);
							if (gifFile.exists()) {
								gifFile.delete();
							}
							if (dialog != null) {
								gif2.destroy();
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}

						}
					});
					preImgDialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Here any non-null login info counts as logged in; no id check is
							// made.
							boolean isLogin = AppManager.appManager.getLoginUserInfo() != null;
							if (isLogin) {
								SharedPreferences userInfo = contex.getSharedPreferences("xuantu", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = userInfo.edit();
								editor.putString("xuantuPath", Environment.getExternalStorageDirectory().getAbsolutePath()
										+ "/xiuman/xuantu/" + gifName);
								editor.commit();
								// The count upload reads the cartoon through the position field,
								// not through this GIF's name.
								new Thread(countXuanTuThread).start();
								if (dialog != null) {
									gif2.destroy();
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
									dialog.dismiss();
								}
								Toast.makeText(contex, "保存并设置成功！", Toast.LENGTH_LONG).show();
								dialog.dismiss();
							} else {
								Toast.makeText(contex, "登录后，才能下载哦！", Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}
						}
					});

					preImgDialog.create().show();

					// Lowering the flag makes further icon clicks show the wait toast instead of
					// starting a preview.
					stopPreview--;
					iv.setClickable(true);
					break;

				case 10:
					initWebView();
					final Cartoon cartoon = (Cartoon) msg.obj;
					// The base URL comes from the system property yueyue.xuantu.resources, falling
					// back to the media server path.
					final String url = System.getProperty("yueyue.xuantu.resources", "http://media.example/Resources/") + cartoon.getCartoonGif().toString();
					webView.loadUrl(url);
					preImgDialog = new AlertDialog.Builder(contex);
					preImgDialog.setTitle("图片预览");
					preImgDialog.setView(webView);
					preImgDialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							boolean isLogin = AppManager.appManager.getLoginUserInfo() != null;
							if (isLogin) {
								if (SdCardUtil.getInstance().isSdCardAvailable()) {
									// Records the row for countXuanTuThread; indexOf matches by
									// Cartoon.equals, so the first equal entry wins.
									position = cSet.indexOf(cartoon);
									pDialog.show();
									// The saved name matches the one the row button uses, so both
									// routes write the same file for a cartoon.
									FileDownloader fileDown = new FileDownloader(url, Environment.getExternalStorageDirectory().getAbsolutePath()
											+ "/xiuman/xuantu/", gifFileName(cartoon.getCartoonName()), downloadHandler, contex);
									fileDown.Start();
								} else {
									Toast.makeText(contex, "没有SD卡，请插入SD卡后再下载！", Toast.LENGTH_LONG).show();
								}

							} else {
								Toast.makeText(contex, "登录后，才能下载哦", Toast.LENGTH_LONG).show();
							}
						}
					});
					preImgDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					preImgDialog.create().show();

					// Restores the gate so the next icon click can start a new preview.
					stopPreview = 1;
					break;
				}

			}

		}
	};

	// ==============OnClickListener
	private class SetUpXuanTuListener implements View.OnClickListener {
		private Cartoon mCartoom;

		public SetUpXuanTuListener(Cartoon mCartoom) {
			this.mCartoom = mCartoom;
		}

		public void onClick(View arg0) {
			boolean isLogin = AppManager.appManager.getLoginUserInfo() != null;
			if (isLogin) {
				String path = gifFileName(mCartoom.getCartoonName());
				if (SdCardUtil.getInstance().isSdCardAvailable()) {
					position = cSet.indexOf(mCartoom);
					pDialog.show();
					FileDownloader fileDown = new FileDownloader("http://media.example/Resources/" + mCartoom.getCartoonGif(), Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/xiuman/xuantu", path, downloadHandler, contex);
					fileDown.Start();
				} else {
					Toast.makeText(contex, "没有SD卡，请插入SD卡后再下载！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(contex, "很抱歉,登录后方可下载~", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// --------handler---------------

	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("DOWN", msg.what + "");
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					String error = (String) msg.obj;
					error = "下载失败：" + error;
					Toast.makeText(contex, error, Toast.LENGTH_LONG).show();
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					break;
				case 1:
					// Codes 1 and 2 are handled alike: arg1 is the total size and arg2 the amount
					// received so far.
					pDialog.setMax(msg.arg1);
					pDialog.setProgress(msg.arg2);
					break;
				case 2:
					pDialog.setMax(msg.arg1);
					pDialog.setProgress(msg.arg2);
					break;
				case 3:
					// Code 3 means the download finished; the payload is the saved file name,
					// stored as a full path under "xuantuPath" before the count upload starts.
					SharedPreferences userInfo = contex.getSharedPreferences("xuantu", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = userInfo.edit();
					System.out.println("xuantuPath---" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiuman/xuantu/"
							+ msg.obj);
					editor.putString("xuantuPath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiuman/xuantu/"
							+ msg.obj);
					editor.commit();
					new Thread(countXuanTuThread).start();

					Toast.makeText(contex, "下载并设置成功！", Toast.LENGTH_LONG).show();
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					break;
				}

			}
			// Runs after every code, including ones this switch does not handle.
			super.handleMessage(msg);
		}
	};

	// -------------------------统计Thread-----------------------
	private Runnable countXuanTuThread = new Runnable() {

		@Override
		public void run() {

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			System.out.println("time--" + Calendar.getInstance().getTimeInMillis());
			// The ciphertext is the Base64 of the current time in milliseconds as a decimal
			// string, computed separately from the value printed above.
			list.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis() + "")));
			// Uses the position set when the download started; a second download started before
			// this runs changes which cartoon is counted.
			list.add(new BasicNameValuePair("cartoonId", cSet.get(position).getCartoonId().toString()));
			String url = "http://media.example/MusicDataInt/cartoon!download.action?";
			ActionValue actionValue = DataFetcher.getInstance().invokePost(url, list);
			// Any exception while reading the result is swallowed, including one from a null
			// result; only a result code of 200 is logged.
			try {

				if (actionValue.getResultCode() == 200) {
					Log.i("countRingThread", "上传成功");
				}
			} catch (Exception e) {

			}
		}

	};

}
