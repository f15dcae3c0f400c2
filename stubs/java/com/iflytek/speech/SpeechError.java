// Stand-in for com.iflytek.speech.SpeechError of the iFlytek MSC speech SDK, which no registry serves.
package com.iflytek.speech;

/**
 * 语音错误：错误类型（如 ERROR_NO_MATCH）和错误码。
 */
public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_INVALID_PARAM = 7;
	public static final int ERROR_AUDIO_RECORD = 9;
	public static final int ERROR_INVALID_RESULT = 10;
	public static final int ERROR_NO_MATCH = 11;
	public static final int ERROR_SPEECH_TIMEOUT = 12;
	public static final int ERROR_CANCELED = 13;
	public static final int ERROR_PLAY_MEDIA = 15;

	private final int errorType;
	private final int errorCode;

	public SpeechError(int errorType, int errorCode) {
		super(describe(errorType));
		this.errorType = errorType;
		this.errorCode = errorCode;
	}

	public SpeechError(Exception e) {
		super(e instanceof SpeechError ? e.getMessage() : describe(ERROR_NETWORK), e);
		if (e instanceof SpeechError) {
			this.errorType = ((SpeechError) e).errorType;
			this.errorCode = ((SpeechError) e).errorCode;
		} else {
			this.errorType = ERROR_NETWORK;
			this.errorCode = 30000;
		}
	}

	public int getErrorType() {
		return errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return getMessage();
	}

	private static String describe(int type) {
		switch (type) {
		case ERROR_NETWORK:
			return "网络连接错误";
		case ERROR_INVALID_PARAM:
			return "参数错误";
		case ERROR_AUDIO_RECORD:
			return "录音错误";
		case ERROR_INVALID_RESULT:
			return "无效的结果";
		case ERROR_NO_MATCH:
			return "您好像没有说话哦";
		case ERROR_SPEECH_TIMEOUT:
			return "说话超时";
		case ERROR_CANCELED:
			return "已取消";
		case ERROR_PLAY_MEDIA:
			return "播放错误";
		default:
			return "未知错误";
		}
	}
}
