/*
 * Loads images from URLs as Drawables on background threads and keeps them in a map of soft
 * references keyed by URL. loadDrawable returns a cached Drawable at once. Otherwise it returns
 * null and later delivers the download to ImageCallback through a Handler on the calling thread. A
 * separate weak-keyed map lets callers record which URL each ImageView is showing.
 */
package com.xm.yueyueplayer.online.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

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

public class AsyncImageLoader {

	//保存图片路径与imageview的映射
	private Map<ImageView, String> imageViews = 
		Collections.synchronizedMap(new WeakHashMap<ImageView, String>()); 
		
	//保存已经下载好的图片
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	// 根据图片的url直接获得drawable，如果图片没有下载成功则返回null
	public Drawable getDrawableByUrl(String url) {
		Drawable drawable = null;
		try {
			// A missing URL makes get return null, and the resulting NullPointerException is
			// swallowed. A miss and a cleared reference therefore both yield null.
			drawable = imageCache.get(url).get();
		} catch (Exception e) {
		}
		return drawable;
	}
	/**
	 * 清理异步加载图片缓存
	 */
	public void Clear(){
		imageCache.clear();
	}

	// 保存图片路径与imageView的映射
	public void putImageViewMap(ImageView imageView, String url) {
		imageViews.put(imageView, url);
	}
	
	public Map<ImageView, String> getImageViewMap() {
		return imageViews;
	}
	
	/**
	 * @param imageUrl 图片的URL地址
	 * @param imageCallback 回调接口
	 * @return 返回内存中缓存的图片，
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		System.out.println("图片地址://"+imageUrl);
		// On a hit the callback is not invoked; the caller uses the returned Drawable.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) { 
				return drawable;
			}else{
				// A reference cleared by the garbage collector empties the whole cache, not just
				// this entry.
				Clear();
			}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// A failed download caches a reference to null, so later lookups for this URL miss
				// and download again.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}
		
	public static Drawable loadImageFromUrl(String urlStr) {	
		Drawable drawable = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = null;
			conn = (HttpURLConnection)url.openConnection();
			int rc = conn.getResponseCode();
			// Only HTTP 200 is decoded; any other code or an I/O error gives null.
			if(rc == HttpURLConnection.HTTP_OK){//200
				System.out.println("OK");
				InputStream is = null;
				is = conn.getInputStream();				
				drawable = Drawable.createFromStream(is, "src");
				return drawable;
			}else{
				System.out.println("False");
				return null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("end");
		return drawable;
	}
	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}
}
