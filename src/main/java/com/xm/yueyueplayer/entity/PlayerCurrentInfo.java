package com.xm.yueyueplayer.entity;

import android.graphics.Bitmap;

/**
 * 
 * 用来实时获取当前正在播放的歌曲的相关信息
 * @ClassName: PlayerCurrentInfo 
 *
 */
public class PlayerCurrentInfo {
	
	/**
	 * 保存的歌词对象
	 */
	private Lyric currentLyric;
	
	/**
	 * 保存的进度条长度
	 */
	private int currentProcessLength;
	
	/**
	 * 保存的歌曲总时长
	 */
	private String currentTotalTime;
	
	/**
	 * 保存的专辑图片
	 */
	private Bitmap currentImage;
	
	/**
	 * The one shared instance. The state it holds lives for as long as the process does.
	 */
	private static PlayerCurrentInfo intance;
	
	/**
	 * 用来判断当前播放的歌曲是否与符合条件
	 * 是否是上次播放时的歌曲
	 */
	private boolean isCurrentMusic = true;

	private PlayerCurrentInfo(){
		
	};
	
	
	/**
	 * Synchronized so that two threads calling this at once cannot each create an instance.
	 */
	public static synchronized PlayerCurrentInfo getIntance(){
		if (intance==null) {
			intance = new PlayerCurrentInfo();
		}
		
		return intance;
	}


	/**
	 * 获取用来保存的歌词对象
	 *
	 * @return the currentLyric
	 */
	public Lyric getCurrentLyric() {
		return currentLyric;
	}


	/**
	 * 设置用来保存的歌词对象
	 *
	 * @param currentLyric the currentLyric to set
	 */
	public void setCurrentLyric(Lyric currentLyric) {
		this.currentLyric = currentLyric;
	}


	/**
	 * 获取保存的专辑图片
	 *
	 * @return the currentImage
	 */
	public Bitmap getCurrentImage() {
		return currentImage;
	}


	/**
	 * 设置保存的专辑图片
	 *
	 * @param currentImage the currentImage to set
	 */
	public void setCurrentImage(Bitmap currentImage) {
		this.currentImage = currentImage;
	}


	/**
	 * 获取保存的歌曲总时长
	 *
	 * @return the currentTotalTime
	 */
	public String getCurrentTotalTime() {
		return currentTotalTime;
	}


	/**
	 * 设置保存的歌曲总时长
	 *
	 * @param currentTotalTime the currentTotalTime to set
	 */
	public void setCurrentTotalTime(String currentTotalTime) {
		this.currentTotalTime = currentTotalTime;
	}


	/**
	 * 获取保存的进度条长度
	 *
	 * @return the currentProcessLength
	 */
	public int getCurrentProcessLength() {
		return currentProcessLength;
	}


	/**
	 * 设置保存的进度条长度
	 *
	 * @param currentProcessLength the currentProcessLength to set
	 */
	public void setCurrentProcessLength(int currentProcessLength) {
		this.currentProcessLength = currentProcessLength;
	}


	/**
	 * 获取用来判断当前播放的歌曲是否与符合条件
	 * 是否是上次播放时的歌曲
	 *
	 * @return the isCurrentMusic
	 */
	public boolean getIsCurrentMusic() {
		return isCurrentMusic;
	}


	/**
	 * 设置用来判断当前播放的歌曲是否与符合条件
	 * 是否是上次播放时的歌曲
	 * @param isCurrentMusic the isCurrentMusic to set
	 */
	public void setIsCurrentMusic(boolean isCurrentMusic) {
		this.isCurrentMusic = isCurrentMusic;
	}



	/**
	 * 清空上次播放时保存的歌曲信息数据
	 * @return void
	 */
	private void cleanUp(){
		currentLyric = null;
		currentProcessLength = 0;
		currentTotalTime = "";
		currentImage = null;
	}

}
