// Stand-in for com.iflytek.ui.RecognizerDialogListener of the iFlytek MSC speech SDK, which no registry serves.
package com.iflytek.ui;

import java.util.ArrayList;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

public interface RecognizerDialogListener {
	/** 识别结果，isLast 为 true 表示最后一批。 */
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** 识别结束；error 为 null 表示正常结束。 */
	void onEnd(SpeechError error);
}
