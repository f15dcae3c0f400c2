/*
 * Downloads images as Bitmaps on background threads, caches them as soft references by URL, and
 * returns them through ImageCallback002 via a Handler on the thread that called loadBitmap. The
 * constructor chosen sets the decode mode. With a Context, images are downsampled by the
 * getSampleSize table and rounded. With a non-empty string they are decoded at full size;
 * otherwise the getSampleSize002 table is used. Cache hits also go through the Handler, so the
 * callback always runs later, never inside loadBitmap.
 */
package com.xm.yueyueplayer.online.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class AsyncImageLoader002 {
	// 保存图片路径与imageView的映射
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private HashMap<String, SoftReference<Bitmap>> hashMap = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Non-null only through the Context constructor, and it is only checked for null. It selects
	 * round-corner processing and the getSampleSize table.
	 */
	private Context mContext;

	/**
	 * Only its emptiness is checked: a non-empty value forces inSampleSize 1 when there is no
	 * Context.
	 */
	private String string;

	public AsyncImageLoader002() {
		
	}

	public AsyncImageLoader002(Context context) {
		mContext = context;

	}
	
	public AsyncImageLoader002(String string){
		this.string = string;
		
	}

	// 根据图片的url直接获得bitmap，如果图片没有下载成功则返回null
	public Bitmap getBitmapByUrl(String url) {

		// Returns null both for an unknown URL and for a reference already cleared by the garbage
		// collector.
		SoftReference<Bitmap> reference = hashMap.get(url);
		if (reference != null) {
			return reference.get();
		}

		return null;
	}

	// 保存图片路径与imageView的映射
	public void putImageViewMap(ImageView imageView, String url) {
		imageViews.put(imageView, url);
	}

	public Map<ImageView, String> getImageViewMap() {
		return imageViews;
	}

	/**
	 * @param imageUrl
	 *            图片的URL地址
	 * @param imageCallback
	 *            回调接口
	 * @return 返回null，图片通过回调接口返回
	 */

	public Drawable loadBitmap(final String imageUrl,
			final ImageCallback002 imageCallback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded002((Bitmap) message.obj, imageUrl);
			}
		};

		// 如果包含图片的url
		if (hashMap.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = hashMap.get(imageUrl);
			// A cleared reference falls through to a new download, which replaces the entry.
			if (softReference.get() != null) {
				Message message = handler.obtainMessage(0, softReference.get());
				handler.sendMessage(message);
				return null;
			}
		}
		// 使用线程去网络上下载图片保存在缓存中
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadBitmapFromUrl(imageUrl);
				// 有Context时把图片处理成圆角
				if (mContext != null && bitmap != null) {
					bitmap = Draw2roundUtils.toRoundCorner(bitmap,360);
				}

				// A failed download caches a null reference, so the next loadBitmap for this URL
				// downloads again.
				hashMap.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	Bitmap loadBitmapFromUrl(String urlStr) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = null;
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			int rc = conn.getResponseCode();
			if (rc == HttpURLConnection.HTTP_OK) {// 200
				System.out.println("OK");
				// getContentLength returns -1 when the server sends no length. Both sampling
				// tables treat that as the smallest band and map it to 1.
				int contetnLength = conn.getContentLength();
				InputStream inputStream = conn.getInputStream();
				Rect mRect = new Rect(0, 0, 0, 0);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving
				// memory. inPurgeable and inInputShareable let older Android versions reclaim the
				// pixel data.
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;

				// 此值越小 显示效果越好 占用的内存也就越大
				if (mContext != null) {
					// An inSampleSize of N keeps every Nth pixel in each direction, so 4 keeps one
					// sixteenth of the pixels.
					opts.inSampleSize =  getSampleSize(opts, 50, 50, contetnLength);
				}else if(!TextUtils.isEmpty(string)){
					opts.inSampleSize =  1;
				}else {
					opts.inSampleSize =  getSampleSize002(opts, 480, 150, contetnLength);
				}

				bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
				// 释放资源
				inputStream.close();
				return bitmap;
			} else {
				System.out.println("False");
				return null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("end");

		return bitmap;

	}

	public interface ImageCallback002 {
		public void imageLoaded002(Bitmap bitmap, String imageUrl);
	}

	/**
	 * When called from loadBitmapFromUrl, opts has not been used to decode yet, so outWidth and
	 * outHeight are 0 and both ratios are 0. The byte-length table then decides. Example: 102400
	 * bytes exceeds 27648 and 55296 but not 110592, giving 4.
	 */
	private int getSampleSize(BitmapFactory.Options opts, int reqWidth,
			int reqHeight, int contentLength) {
		final int width = opts.outWidth;
		final int height = opts.outHeight;
		int inSampleSize = 1;
		int widthSampleSize = (int) Math.ceil(width / reqHeight);
		int heightSampleSize = (int) Math.ceil(height / reqWidth);
		if (widthSampleSize > 1 || heightSampleSize > 1) {
			if (widthSampleSize > heightSampleSize) {
				inSampleSize = widthSampleSize;
			} else {
				inSampleSize = heightSampleSize;
			}

		} else {
			if (width != 0 && height != 0) {// 如果大小都不为0，表示 正常的计算出来的图片大小
				inSampleSize = 1;
			}else {// 尺寸为 0*0 时按数据长度决定压缩倍率
				if (contentLength <= 27 * 1024) {
					inSampleSize = 1;
				} else if (contentLength <= 27 * 1024 * 2) {
					inSampleSize = 2;
				} else if (contentLength <= 27 * 1024 * 4) {
					inSampleSize = 4;
				} else if (contentLength <= 27 * 1024 * 8) {
					inSampleSize = 6;
				} else {
					inSampleSize = 8;
				}

			}
		}
		return inSampleSize;

	}
	/**
	 * Same steps as getSampleSize with a gentler table. The same 102400 bytes fall in the third
	 * band and give 2, and anything up to 55296 bytes stays at full size.
	 */
	private int getSampleSize002(BitmapFactory.Options opts, int reqWidth,
			int reqHeight, int contentLength) {
		final int width = opts.outWidth;
		final int height = opts.outHeight;
		int inSampleSize = 1;
		int widthSampleSize = (int) Math.ceil(width / reqHeight);
		int heightSampleSize = (int) Math.ceil(height / reqWidth);
		if (widthSampleSize > 1 || heightSampleSize > 1) {
			if (widthSampleSize > heightSampleSize) {
				inSampleSize = widthSampleSize;
			} else {
				inSampleSize = heightSampleSize;
			}

		} else {
			if (width != 0 && height != 0) {// 如果大小都不为0，表示 正常的计算出来的图片大小
				inSampleSize = 1;
			}else {// 尺寸为 0*0 时按数据长度决定压缩倍率
				if (contentLength <= 27 * 1024) {
					inSampleSize = 1;
				} else if (contentLength <= 27 * 1024 * 2) {
					inSampleSize = 1;
				} else if (contentLength <= 27 * 1024 * 4) {
					inSampleSize = 2;
				} else if (contentLength <= 27 * 1024 * 8) {
					inSampleSize = 4;
				} else {
					inSampleSize = 6;
				}

			}
		}
		return inSampleSize;

	}

}
