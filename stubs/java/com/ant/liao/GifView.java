// Stand-in for com.ant.liao.GifView (the "GifView" GIF widget library), which no registry serves: it
// reads the GIF stream and shows its first frame, decoded with BitmapFactory.
package com.ant.liao;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifView extends ImageView {

	/** 显示方式：WAIT_FINISH 解码完成后再显示，SYNC_DECODER 边解码边显示，COVER 先显示第一帧。 */
	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private GifImageType imageType = GifImageType.SYNC_DECODER;
	private Bitmap frame;

	public GifView(Context context) {
		super(context);
	}

	/** 读入 GIF 数据并显示第一帧。 */
	public void setGifImage(InputStream is) {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (bitmap != null) {
			frame = bitmap;
			setImageBitmap(bitmap);
		}
	}

	/** 这里只显示第一帧，所以各种方式显示的都一样。 */
	public void setGifImageType(GifImageType type) {
		// Stored but never read, while the library animates per mode.
		imageType = type;
	}

	/** 停止显示并释放帧。 */
	public void destroy() {
		setImageDrawable(null);
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
	}
}
