/*
 * Shows network images in ImageViews. loadImage shows a cached bitmap at once; otherwise it shows
 * the loading bitmap and queues a download on a shared pool of three daemon threads. There the
 * whole body is read, decoded with subsampling toward the square target size, cached, and posted
 * to the main looper. mRequested remembers the last URL asked for each view, so a result that
 * arrives after the view has been given another URL is dropped. Caching happens only after
 * addImageCache; before it, every load downloads.
 */
package com.bxdm.show_yueyue.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 从网络加载图片到ImageView：后台线程下载并按图片大小缩小解码，放进内存缓存，回到主线程显示。
 * 加载中显示setLoadingImage的图。
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";
	/**
	 * Static, so every ImageFetcher shares these threads: at most three downloads run at once, and
	 * the rest wait in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);// 不阻止进程退出
			return t;
		}
	});

	private Resources mResources;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private int mLoadingResId;
	private int mImageWidth;
	private int mImageHeight;
	/**
	 * Tied to the main looper, so posted results call setImageBitmap on the UI thread whatever
	 * thread posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** The address each view asked for last; the view's own tag stays its owner's (the grid keeps the position there). */
	private final java.util.Map<ImageView, String> mRequested = new java.util.WeakHashMap<ImageView, String>();

	public ImageFetcher(Context context, int imageSize) {
		mResources = context.getResources();
		setImageSize(imageSize);
	}

	public void setImageSize(int size) {
		mImageWidth = size;
		mImageHeight = size;
	}

	public void setLoadingImage(int resId) {
		// The resource is decoded only when the id changes, so repeated calls with the same id
		// reuse the bitmap.
		if (resId != mLoadingResId) {
			mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
			mLoadingResId = resId;
		}
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	/**
	 * 加载url的图片到imageView；缓存里有就直接显示
	 */
	public void loadImage(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// Recorded before any early return, so an empty URL or a cache hit also supersedes a
		// download still running for this view.
		mRequested.put(imageView, url);
		if (url == null || url.length() == 0) {
			setLoading(imageView);
			return;
		}
		// Without addImageCache there is no cache, so every call goes on to download.
		Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(url) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		setLoading(imageView);
		// If processBitmap fails it returns null, nothing is cached or shown, and the view keeps
		// the loading image.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = processBitmap(url);
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 行被复用后不再显示旧地址的图
						if (bitmap != null && url.equals(mRequested.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void setLoading(ImageView imageView) {
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		}
	}

	/** 下载并解码，宽高不超过设定的图片大小 */
	private Bitmap processBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			// Backslashes become forward slashes before the string is parsed as a URL.
			conn = (HttpURLConnection) new URL(url.replace("\\", "/")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Both timeouts are 10 seconds. An HTTP error or a timeout throws here or while
			// reading and ends in the catch below.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight and allocates no pixels; the same
			// byte array is decoded again below with the sample size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = calculateInSampleSize(options, mImageWidth, mImageHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Log.w(TAG, "load " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// A target size of 0 or less turns subsampling off.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// The size is doubled only while halving again still keeps both sides at or above the
		// target. For a 1000×800 image and a target of 200: 2 gives 500×400 and 4 gives 250×200,
		// both fine, but 8 would give 125×100, so the result is 4.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
