// Stand-in for com.iflytek.ui.RecognizerDialog of the iFlytek MSC speech SDK, which no registry serves.
// There is no speech service here: the dialog shows, hears nothing, and ends through the
// listener on the main thread: an empty last result, then onEnd(SpeechError) with ERROR_NO_MATCH.
package com.iflytek.ui;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig.RATE;
import com.iflytek.speech.SpeechError;

/**
 * 语音识别对话框。
 */
public class RecognizerDialog {

	/** 听写时长：过后对话框结束。 */
	private static final long LISTEN_MS = 3000;

	private final Context context;
	private final String params;
	private RecognizerDialogListener listener;
	private String engine;
	private String engineParams;
	private String grammar;
	private RATE rate = RATE.rate16k;
	private AlertDialog dialog;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onResults(new ArrayList<RecognizerResult>(), true);
			}
			finish(new SpeechError(SpeechError.ERROR_NO_MATCH, 30000));
		}
	};

	public RecognizerDialog(Context context, String params) {
		this.context = context;
		this.params = params;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * The engine, its params, the grammar and the sample rate are only stored, and nothing in this
	 * stub reads them, whereas the iFlytek SDK uses them to set up recognition.
	 */
	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
		this.engineParams = params;
		this.grammar = grammar;
	}

	public void setSampleRate(RATE rate) {
		this.rate = rate;
	}

	public void show() {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new AlertDialog.Builder(context)
				.setTitle("请说话")
				.setMessage("正在聆听…")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						finish(new SpeechError(SpeechError.ERROR_CANCELED, 30000));
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						finish(new SpeechError(SpeechError.ERROR_CANCELED, 30000));
					}
				})
				.create();
		dialog.show();
		handler.postDelayed(timeout, LISTEN_MS);
	}

	private void finish(SpeechError error) {
		handler.removeCallbacks(timeout);
		if (dialog == null) {
			return;
		}
		AlertDialog d = dialog;
		dialog = null;
		if (d.isShowing()) {
			d.dismiss();
		}
		if (listener != null) {
			listener.onEnd(error);
		}
	}
}
