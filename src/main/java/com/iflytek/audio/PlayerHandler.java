/*
 * Delivers the player thread's messages on the main looper as PlayerListener calls: 1 buffering, 2
 * buffer end, 3 progress, 4 complete and 0 error. Each case skips a null listener.
 */
package com.iflytek.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.speech.SpeechError;

final class PlayerHandler extends Handler {

	private AudioPlayer owner = null;

	PlayerHandler(AudioPlayer player, Looper looper) {
		super(looper);
		this.owner = player;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 缓冲中
			if (null != owner.listener)
				owner.listener.onBuffering();
			break;
		case 4: // 播放完成
			if (null != owner.listener) {
				owner.listener.onComplete();
				// Clearing the listener after completion or error drops later messages until start
				// sets a new one.
				owner.listener = null;
			}
			break;
		case 2: // 缓冲结束
			if (null != owner.listener)
				owner.listener.onBufferEnd();
			break;
		case 3: // 播放进度
			if (null != owner.listener)
				owner.listener.onProgress(msg.arg1, msg.arg2, owner.playedPosition);
			break;
		case 0: // 播放出错
			if (null != owner.listener) {
				owner.listener.onError((SpeechError)msg.obj);
				owner.listener = null;
			}
			break;
		}
	}
}
