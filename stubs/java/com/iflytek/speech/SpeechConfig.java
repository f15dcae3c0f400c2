// Stand-in for com.iflytek.speech.SpeechConfig of the iFlytek MSC speech SDK, which no registry serves.
package com.iflytek.speech;

/**
 * 语音设置。
 */
public class SpeechConfig {

	/** 录音采样率。 */
	public enum RATE {
		rate8k(8000), rate11k(11025), rate16k(16000), rate22k(22050);

		private final int value;

		RATE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
