/*
 * Records 16-bit mono PCM from the microphone on its own maximum-priority thread and hands each
 * read to a RecordListener. run builds the AudioRecord, retrying once after 200 ms, then reads
 * frame-sized chunks until stopRecording sets the flag. The recorder is released in finally, and
 * exceptions reach onError while a listener is still set.
 */
package com.iflytek.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.msc.net.ApnHelper;
import com.iflytek.speech.SpeechError;

public final class Recorder extends Thread {
	private byte[] buffer = null;
	private AudioRecord audioRecord = null;
	private RecordListener listener = null;

	private boolean stopped = false;
	private int sampleRate = 16000;
	private int frameMs = 150;

	/**
	 * Because an instance is a Thread, it records only once: a second startRecording makes
	 * Thread.start throw IllegalThreadStateException.
	 */
	public Recorder(int samplerate, int frameMs) {
		sampleRate = samplerate;
		this.frameMs = frameMs;
	}

	private void setupRecord(short audioSource, int sampleRate, int frameMs) throws SpeechError {
		if (null != audioRecord) {
			releaseRecord();
		}

		// 16bit,单声道 分帧大小 frameMs
		int framePeriod = sampleRate * frameMs / 1000;
		// Bytes for four frames. At 16000 Hz and 150 ms, framePeriod is 2400 samples and this is
		// 2400*4*2 = 19200, raised to the platform minimum if that is larger.
		int bufferSize = framePeriod * 4 * 16 * 1 / 8;
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize < minBufferSize)
			bufferSize = minBufferSize;
		audioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);

		// One frame per read: 2400 samples at 2 bytes each gives 4800 bytes.
		buffer = new byte[framePeriod * 1 * 16 / 8];

		ApnHelper.ApnInfo.log("\nSampleRate:" + sampleRate + "\nChannel:"
				+ AudioFormat.CHANNEL_CONFIGURATION_MONO + "\nFormat:" + AudioFormat.ENCODING_PCM_16BIT
				+ "\nFramePeriod:" + framePeriod + "\nBufferSize:" + bufferSize + "\nMinBufferSize:"
				+ minBufferSize + "\nActualBufferSize:" + buffer.length + "\n");

		// Throwing here lets run retry the setup once.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			ApnHelper.ApnInfo.log("create AudioRecord error");
			throw new SpeechError(9, 30000);
		}
	}

	private void releaseRecord() {
		if (null != audioRecord) {
			ApnHelper.ApnInfo.log("release record begin");
			audioRecord.release();
			audioRecord = null;
			ApnHelper.ApnInfo.log("release record over");
		}
	}

	/**
	 * Clearing the listener stops onData and onError at once. The thread exits after its current
	 * read or 50 ms sleep and releases the recorder itself.
	 */
	public final void stopRecording() {
		stopped = true;
		this.listener = null;
	}

	public final void startRecording(RecordListener listener) throws SpeechError {
		this.listener = listener;
		this.setPriority(Thread.MAX_PRIORITY);
		start();
	}

	protected final void finalize() throws Throwable {
		releaseRecord();
		super.finalize();
	}

	public final void run() {
		try {
			try {
				setupRecord((short) MediaRecorder.AudioSource.MIC, this.sampleRate, frameMs);
			} catch (Exception e) {
				// 重试一次
				sleep(200);
				setupRecord((short) MediaRecorder.AudioSource.MIC, this.sampleRate, frameMs);
			}
			if (audioRecord.getState() == AudioRecord.RECORDSTATE_RECORDING) {
				throw new SpeechError(9, 30000);
			}

			// If stop came during setup, recording never starts and finally releases the recorder.
			if (!stopped) audioRecord.startRecording();

			// 录音
			while (!stopped) {
				if (null != audioRecord && null != listener) {
					int real = audioRecord.read(buffer, 0, buffer.length);
					if (real > 0 && null != listener) {
						ApnHelper.ApnInfo.log("Record read data = " + buffer.length + " real=" + real);
						// The same buffer is passed every time, so only its first real bytes are
						// fresh.
						listener.onData(buffer, real);
					}
				}

				sleep(50);
			}// end of whil stoped
		} catch (Exception e) {
			e.printStackTrace();
			if (null != listener) {
				SpeechError se = new SpeechError(9, 30000);
				listener.onError(se);
			}
		} finally {
			releaseRecord();
		}
	}

	public static interface RecordListener {
		public void onData(byte[] data, int length);

		public void onError(SpeechError error);
	}
}
