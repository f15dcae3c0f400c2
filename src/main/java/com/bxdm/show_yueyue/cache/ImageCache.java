/*
 * Keeps decoded bitmaps in memory under string keys, in an LruCache whose capacity in kilobytes is
 * a fraction of the VM's maximum heap. ImageCacheParams carries that fraction, and the constructor
 * reads it once, so changing the params afterwards does not resize an existing cache. Adds keep an
 * entry that is already there, and both reads and adds ignore a null key.
 */
package com.bxdm.show_yueyue.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存(LruCache)，大小按可用内存的比例
 */
public class ImageCache {

	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams cacheParams) {
		// The capacity unit is KB, the same unit sizeOf reports, so the two must change together.
		// For example, a fraction of 0.1 and a 64 MB heap (67108864 bytes) give 6710886.4 / 1024 =
		// 6553.6, which rounds to 6554 KB; the floor of 1024 KB applies only when that product is
		// smaller.
		int memCacheSize = Math.max(1024, Math.round(cacheParams.memCacheSizePercent
				* Runtime.getRuntime().maxMemory() / 1024));// KB
		mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Costs each bitmap in whole KB, with at least 1 so tiny bitmaps still count
				// against capacity; a 100×100 ARGB_8888 bitmap is 40000 bytes, which costs 39.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		// A key that is already present keeps its first bitmap, and the get also marks that entry
		// as recently used.
		if (data != null && bitmap != null && mMemoryCache.get(data) == null) {
			mMemoryCache.put(data, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return data == null ? null : mMemoryCache.get(data);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		public String uniqueName;// 缓存名
		public float memCacheSizePercent = 0.1f;// 内存缓存占可用内存的比例

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
		}

		/**
		 * @param percent 0.05到0.8之间
		 */
		public void setMemCacheSizePercent(float percent) {
			// Both bounds are inclusive. The 0.1 default never passes through this check because
			// it is assigned directly.
			if (percent < 0.05f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
			}
			memCacheSizePercent = percent;
		}
	}
}
