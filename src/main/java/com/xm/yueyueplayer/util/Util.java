/*
 * Static helpers used across screens. Three network checks read the active NetworkInfo. Other
 * helpers scale bitmaps, convert drawables to bitmaps and encode them as PNG, open cached files
 * from external storage, and size lists. Lists can also be switched to placeholder adapters, and a
 * MediaStore row keyed by file path can be updated or inserted. The class keeps no state, so each
 * call reads system services or views afresh.
 */
package com.xm.yueyueplayer.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.xml.yueyueplayer.personal.utils.Adapter_noData;
import com.xml.yueyueplayer.personal.utils.Adapter_noInternet;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

/**
 * 公用的小工具：网络状态、图片缩放与转换、列表高度、列表的无数据/无网络提示
 */
public class Util {

	/** 是否有可用的网络连接（任何类型） */
	public static boolean isHasNetAvailable(Context context) {
		// Any connected active network counts, whatever its type.
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** 移动网络是否可用 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Checks only the active network, so mobile data counts as unavailable while Wi-Fi is the
		// active connection.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** WIFI是否可用 */
	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and a missing active network both give null, which the three checks treat
		// as offline.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** 把图片缩放成指定的宽高 */
	public static Bitmap zoomInBitmap(Bitmap bitmap, float width, float height) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Each axis is scaled by target over source, so the aspect ratio is not kept. For example,
		// 200x100 scaled to 100x100 uses factors 0.5 and 1.0.
		matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Bitmap-backed drawables return the bitmap they already hold instead of drawing a new
		// one.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so they are drawn at no less than 1x1 and
		// createBitmap gets a positive size.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		// Drawables that are not opaque need alpha and get ARGB_8888; opaque ones use the smaller
		// RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 图片转成PNG字节（微信分享的缩略图） */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bitmap is recycled only after it has been compressed; with needRecycle true the
			// caller must not use it again.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** 读取SD卡上已下载的炫图（/xiuman/xuantu/下），没有时返回null */
	public static InputStream getXuanTuFromSdCard(String gifName) {
		// Built from the storage root plus a fixed folder, with the caller's name appended as
		// given.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/xiuman/xuantu/" + gifName);
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// A missing file gives null; the caller owns any stream returned and must close it.
			return null;
		}
	}

	/**
	 * 内嵌滚动区（选项卡下面的列表）的高度：屏幕高度减去状态栏、标题栏、选项卡和播放栏的高度
	 */
	public static int getListViewHeightBasedOnChildren(Context context) {
		return Draw2roundUtils.getDefaultDisplay(context).getHeight()
				- Draw2roundUtils.getStatusBarHeight(context)
				- Constant.height002_actionbar - Constant.height002_tabwidget
				- Constant.height002_player;
	}

	/** 按所有行的高度设置ListView的高度（ListView放在ScrollView中时用） */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is created fresh with no recycled view and measured with unspecified specs,
			// so rows sized by their parent can measure differently than they do on screen.
			android.view.View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; for example, 3 rows of 60 with a divider of
		// 2 give 180+4=184.
		params.height = totalHeight + listView.getDividerHeight()
				* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 列表显示“暂无数据” */
	public static void setNoDataView(Context context, AbsListView listView) {
		// Replacing the adapter drops whatever adapter the list had before.
		listView.setAdapter(new Adapter_noData(context));
	}

	/** 列表显示“网络连接失败” */
	public static void setNoNetView(Context context, AbsListView listView) {
		listView.setAdapter(new Adapter_noInternet(context));
	}

	/**
	 * 媒体库里这个文件的记录：已有就更新，没有才插入（同一文件再插入一次得到 null）
	 */
	public static Uri saveMediaRow(ContentResolver resolver, Uri uri, String path,
			ContentValues values) {
		Uri rowUri;
		// Matches the DATA column, the file path, exactly, and reads only the _ID column.
		Cursor cursor = resolver.query(uri,
				new String[] { MediaStore.Audio.Media._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			// If several rows share the path, the first one returned is updated.
			rowUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
			resolver.update(rowUri, values, null, null);
		} else {
			rowUri = resolver.insert(uri, values);
		}
		// The cursor is closed on both the update and the insert path before returning.
		if (cursor != null) {
			cursor.close();
		}
		return rowUri;
	}
}
