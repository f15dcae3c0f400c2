/*
 * Plays 16-bit mono PCM from an AudioDataSource through an AudioTrack on a PlayerThread, and
 * reports to a PlayerListener on the main thread. start spawns the thread only from STOPED. pause,
 * resume and stop just set the volatile state that the thread's loop polls. The thread posts
 * numbered messages to a PlayerHandler bound to the main looper, and that handler calls the
 * listener.
 */
package com.iflytek.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.msc.net.ApnHelper;
import com.iflytek.speech.SpeechError;

public final class AudioPlayer {
	// audioTrack 
	private AudioTrack audioTrack = null;
	private AudioDataSource source = null;
	private Context context = null;
	
	// 线程 
	private volatile PlayerThread playerThread = null;

	// 通知 
	PlayerListener listener = null;

	// 状态 
	private volatile PlayState state = PlayState.STOPED;

	// 当前播放位置，用于回调通知 
	int playedPosition = 0;

	// 同步到主线程的handler 
	private Handler handler = new PlayerHandler(this, Looper.getMainLooper());

	public AudioPlayer(Context context) {
		this.context = context;
	}

	public final PlayState getState() {
		return state;
	}

	/**
	 * Synchronized with stop and with the thread's final reset. It returns false while an earlier
	 * run is still active, since only STOPED allows a new thread.
	 */
	public final synchronized boolean start(AudioDataSource audioData, PlayerListener listener) {
		if (PlayState.STOPED != this.state) { return false; }
		this.source = audioData;
		this.listener = listener;
		state = PlayState.PLAYING;
		playerThread = new PlayerThread();
		playerThread.start();
		return true;
	}
	
	/**
	 * Only PLAYING can pause, so a call during BUFFERING returns false. The loop pauses the track
	 * on its next pass.
	 */
	public final boolean pause() {
		if (PlayState.PLAYING != this.state) {
			return false;
		}
		this.state = PlayState.PAUSED;
		return true;
	}

	public final boolean resume() {
		if (PlayState.PAUSED != this.state) {
			return false;
		}
		this.state = PlayState.PLAYING;
		return true;
	}

	/**
	 * Returns at once. The thread then leaves its loop, stops and releases the track, and sends no
	 * completion message.
	 */
	public final synchronized void stop() {
		this.state = PlayState.STOPED;
	}

	public enum PlayState {
		BUFFERING, PLAYING, PAUSED, STOPED
	}

	/**
	 * 回调接口 .
	 */
	public interface PlayerListener {
		public void onProgress(int position, int duration, int playedPosition);

		public void onBuffering();

		public void onBufferEnd();

		public void onComplete();
		
		public void onError(SpeechError error);
	}

	final class PlayerThread extends Thread {
		@Override
		public final void run() {
			AudioTrack track = null;

			try {
				ApnHelper.ApnInfo.log("start pcm player");
				int rate = source.getSampleRate();
				int minSize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize,
						AudioTrack.MODE_STREAM);

				// A getMinBufferSize error code throws into the catch, which posts the error
				// message; finally then releases the track.
				if (minSize == AudioTrack.ERROR_BAD_VALUE || minSize == AudioTrack.ERROR) {
					throw new Exception();
				}
				
				ApnHelper.ApnInfo.log("begin pcm player");
				// 强制设置媒体音量
				AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				mgr.setMode(AudioManager.MODE_NORMAL);
				mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
						mgr.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
				
				source.open(); //打开数据源
				// Keeps STOPED if stop ran while the source was opening, so the loop never starts.
				synchronized (AudioPlayer.this) {
					if (state != PlayState.STOPED) {
						state = PlayState.PLAYING;
					}
				}
				
				// 开始播放
				while (state != PlayState.STOPED && playerThread == this) {
					if ((state == PlayState.PLAYING || state == PlayState.BUFFERING)) {
						if (source.hasData()) {
							if (state == PlayState.BUFFERING) {
								state = PlayState.PLAYING;
								Message.obtain(handler, 2).sendToTarget();// 进入播放状态
							}

							// Read before nextChunk and sent as arg1, with chunk.duration as arg2.
							// The field set below carries chunk.position to the third argument of
							// onProgress.
							int playedPosition = source.getChunkPosition();
							
							// 读取下一帧
							AudioDataSource.AudioChunk chunk = source.nextChunk();
							if (null != chunk) {
								AudioPlayer.this.playedPosition = chunk.position;
								Message.obtain(handler, 3, playedPosition,
										chunk.duration).sendToTarget();
							}
							
							// Starts the track on the first chunk, and again after a pause,
							// because pausing leaves it in PLAYSTATE_PAUSED.
							if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
								track.play();
							}

							source.write(track,minSize);
						} else if (source.isFinished()) {
							// 数据已经播放完毕
							ApnHelper.ApnInfo.log("play over");
							Message.obtain(handler, 4).sendToTarget();
							break;
						} else {
							
								// Only the change from PLAYING to BUFFERING posts message 1, so
								// onBuffering fires once per stall while later passes just sleep
								// 50 ms.
								if (state == PlayState.PLAYING) {
									ApnHelper.ApnInfo.log("Play Paused!");
									state = PlayState.BUFFERING;
									Message.obtain(handler, 1).sendToTarget();
								}
								
								sleep(50);
						}
					}else if(state == PlayState.PAUSED) {
						//暂停播放
						track.pause();
					}
				}

				track.stop();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, an interrupted sleep included, posts message 0 with a
				// SpeechError. The handler clears the listener after onError.
				Message.obtain(handler, 0,
						new SpeechError(15, 30000))
						.sendToTarget();
			} finally {
				// Reset here unless a newer thread has started, so start can be called again
				// after completion, stop or an error.
				synchronized (AudioPlayer.this) {
					if (playerThread == this) {
						state = PlayState.STOPED;
					}
				}
				// Null when the AudioTrack constructor itself threw.
				if (null != track) {
					track.release();
				}
			}
		}
	}
}
