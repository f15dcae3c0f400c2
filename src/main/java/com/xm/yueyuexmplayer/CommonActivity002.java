/*
 * Base for fragment screens where the user picks a picture. Like the other bases, it adds itself
 * to AppManager's activity list on create and removes itself on destroy, and it owns at most one
 * IPopupWindow at a time. The popup's buttons send their clicks to this activity, which launches
 * the camera or the gallery. onActivityResult copies the chosen image into the cache directory,
 * decodes it, and passes the bitmap and file path to the current popup's handleResult. Subclasses
 * customise the result handling by extending IPopupWindow.
 */
package com.xm.yueyuexmplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;

/**
 * 需要选择图片（头像、背景、歌单图片）的界面的基类：子类用setIPopupWindow弹出IPopupWindow，
 * 选择拍照或相册后，得到的图片通过IPopupWindow.handleResult交给子类
 */
public class CommonActivity002 extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request codes for onActivityResult; only these two are handled.
	 */
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_GALLERY = 102;

	/**
	 * The popup that receives the next image result; setIPopupWindow replaces it and onDestroy
	 * dismisses it.
	 */
	private IPopupWindow mIPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.appManager.getActivities().add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.appManager.getActivities().remove(this);
		// Dismissing here keeps the popup from outliving its activity's window.
		if (mIPopupWindow != null) {
			mIPopupWindow.dismiss();
		}
	}

	/** 弹出选择图片的窗口 */
	public void setIPopupWindow(IPopupWindow iPopupWindow) {
		// The previous popup is closed before the new one takes over, so only the newest popup is
		// shown and gets results.
		if (mIPopupWindow != null) {
			mIPopupWindow.dismiss();
		}
		mIPopupWindow = iPopupWindow;
		iPopupWindow.show();
	}

	/** 选择图片窗口中按钮的点击 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_popup_choose_picture_camera) {
			// With no output Uri, the camera returns only a small thumbnail in the "data" extra,
			// which is read below.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else if (id == R.id.btn_popup_choose_picture_gallery) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_GALLERY);
		}
		// Every click, including cancel, closes the popup; the field keeps it so a later result
		// can still reach it.
		if (mIPopupWindow != null) {
			mIPopupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that were cancelled, carry no Intent, use another request code, or arrive with
		// no popup set are all ignored.
		if (resultCode != RESULT_OK || data == null || mIPopupWindow == null
				|| (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
			return;
		}
		// The timestamped name gives each pick its own file in the app cache; nothing here deletes
		// these files.
		File file = new File(getCacheDir(), "choose_picture_" + System.currentTimeMillis() + ".jpg");
		try {
			Bitmap bitmap;
			if (requestCode == REQUEST_CAMERA) {
				bitmap = (Bitmap) data.getParcelableExtra("data");
				if (bitmap == null) {
					return;
				}
				OutputStream out = new FileOutputStream(file);
				// The thumbnail is saved as JPEG at quality 90, so both the camera and gallery
				// paths hand over a file path.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} else {
				if (data.getData() == null) {
					return;
				}
				// Gallery content is copied byte for byte into the cache file before decoding, so
				// the path passed on points to the app's own copy.
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				// decodeFile gives null for data it cannot decode, which leads to the toast below.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			if (bitmap == null) {
				Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
				return;
			}
			mIPopupWindow.handleResult(bitmap, file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选择图片的弹出窗口（拍照、从相册中选择、取消），显示在parent的底部；
	 * 子类重写handleResult得到选中的图片和它保存的路径
	 */
	public class IPopupWindow {
		/**
		 * The view whose window the popup is anchored to, at the bottom.
		 */
		private View parent;
		private PopupWindow mPopupWindow;

		public IPopupWindow(View parent, String title) {
			this.parent = parent;
			// Inflated with a null root, so the popup's width and height come from the PopupWindow
			// constructor below.
			View popView = getLayoutInflater().inflate(R.layout.popup_choose_picture, null);
			((TextView) popView.findViewById(R.id.tv_popup_choose_picture_title)).setText(title);
			// Clicks on all three buttons go to the enclosing activity's onClick, not to the
			// popup.
			popView.findViewById(R.id.btn_popup_choose_picture_camera).setOnClickListener(CommonActivity002.this);
			popView.findViewById(R.id.btn_popup_choose_picture_gallery).setOnClickListener(CommonActivity002.this);
			popView.findViewById(R.id.btn_popup_choose_picture_cancel).setOnClickListener(CommonActivity002.this);
			mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
		}

		public void show() {
			mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}

		public void dismiss() {
			// Checks isShowing first, so repeated calls from onClick, handleResult and onDestroy
			// have no further effect.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}

		/** 得到选中的图片：关闭窗口 */
		public void handleResult(Bitmap mBitmap, String picPath) {
			dismiss();
		}
	}
}
