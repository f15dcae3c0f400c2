// Stand-in for net.tsz.afinal.FinalBitmap of the afinal framework, which no registry serves: a small
// working replacement. display() shows the loading image, fetches the URL over HTTP on a background
// thread, decodes it with BitmapFactory and sets it on the main thread into the ImageView (or as the
// background of any other View); decoded bitmaps stay in a small in-memory cache.
package net.tsz.afinal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {

	/** 内存缓存：最多 4 MB。 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 每个视图最后一次要显示的地址，旧的下载结果不再覆盖它。 */
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	private Bitmap loadingBitmap;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		// Each call builds a new instance here, with its own loading image and its own map of
		// pending views. afinal's create hands back one shared instance.
		return new FinalBitmap(context);
	}

	/** 下载完成前显示的图片。 */
	public FinalBitmap configLoadingImage(int resId) {
		this.loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return this;
	}

	public void display(View view, String uri) {
		if (view == null || TextUtils.isEmpty(uri)) {
			return;
		}
		Bitmap cached = cache.get(uri);
		synchronized (pending) {
			pending.put(view, uri);
		}
		if (cached != null) {
			setBitmap(view, cached);
			return;
		}
		if (loadingBitmap != null) {
			setBitmap(view, loadingBitmap);
		}
		loader.execute(new LoadTask(view, uri));
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static Bitmap download(String uri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private class LoadTask implements Runnable {
		private final View view;
		private final String uri;

		LoadTask(View view, String uri) {
			this.view = view;
			this.uri = uri;
		}

		@Override
		public void run() {
			final Bitmap bitmap = download(uri);
			if (bitmap == null) {
				return;
			}
			cache.put(uri, bitmap);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					String wanted;
					synchronized (pending) {
						wanted = pending.get(view);
					}
					if (uri.equals(wanted)) {
						setBitmap(view, bitmap);
					}
				}
			});
		}
	}
}
