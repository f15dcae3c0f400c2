package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 
 * 保存Domain模块的实体类，多个实体类，后台发送过来时，可以自适应，不需要多个Bean类
 * @ClassName: SongDetail 
 *
 */
public class SongDetail implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds one object of each kind. A response usually fills only the ones that apply, and the
	 * rest stay null.
	 */
	private Singer singer ; 

	private Song song ; 
	
	private Special special ;
	
	private Recommend recommend ; 
	
	private Recodetail recodetail ; 
	
	private Mark mark ;
	
	private Hotsong hotSong ; 
	
	/**
	 * The poster is an AdveritiseInfo, not a separate poster type.
	 */
	private AdveritiseInfo poster;
	
	private Posterdetail pDetail ;
	
	private Showmusic music ; 
	
	private Showdetail detail ;
	
	private Charts charts ; 
	
	private Chartsdetail chartsDetail ;

	/**
	 * 保存图表信息的图表的实体类
	 * @return the charts
	 */
	public Charts getCharts() {
		return charts;
	}

	/**
	 * 保存图表信息的图表的实体类
	 * @param charts the charts to set
	 */
	public void setCharts(Charts charts) {
		this.charts = charts;
	}

	/**
	 * 保存图表详情的实体类
	 * @return the chartsDetail
	 */
	public Chartsdetail getChartsDetail() {
		return chartsDetail;
	}

	/**
	 * 保存图表详情的实体类
	 * @param chartsDetail the chartsDetail to set
	 */
	public void setChartsDetail(Chartsdetail chartsDetail) {
		this.chartsDetail = chartsDetail;
	}

	/**
	 * 保存歌单和音乐关系的实体类
	 *
	 * @return the music
	 */
	public Showmusic getMusic() {
		return music;
	}

	/**
	 * 保存歌单和音乐关系的实体类
	 *
	 * @param music the music to set
	 */
	public void setMusic(Showmusic music) {
		this.music = music;
	}

	/**
	 * 保存歌单的JavaBean
	 *
	 * @return the detail
	 */
	public Showdetail getDetail() {
		return detail;
	}

	/**
	 * 保存歌单的JavaBean
	 *
	 * @param detail the detail to set
	 */
	public void setDetail(Showdetail detail) {
		this.detail = detail;
	}

	/**
	 * 保存广告详情的实体类
	 * @return the pDetail
	 */
	public Posterdetail getpDetail() {
		return pDetail;
	}

	/**
	 * 保存广告详情的实体类
	 * @param pDetail the pDetail to set
	 */
	public void setpDetail(Posterdetail pDetail) {
		this.pDetail = pDetail;
	}

	/**
	 * 推荐模块的详情实体类
	 * @return the recodetail
	 */
	public Recodetail getRecodetail() {
		return recodetail;
	}

	/**
	 * 推荐模块的详情实体类
	 * @param recodetail the recodetail to set
	 */
	public void setRecodetail(Recodetail recodetail) {
		this.recodetail = recodetail;
	}

	/**
	 * 跳动的广告栏对应的实体类
	 * @return the poster
	 */
	public AdveritiseInfo getPoster() {
		return poster;
	}

	/**
	 * 跳动的广告栏对应的实体类
	 * @param poster the poster to set
	 */
	public void setPoster(AdveritiseInfo poster) {
		this.poster = poster;
	}

	/**
	 * 打标签模块实体类
	 * @return the mark
	 */
	public Mark getMark() {
		return mark;
	}

	/**
	 * 打标签模块实体类
	 * @param mark the mark to set
	 */
	public void setMark(Mark mark) {
		this.mark = mark;
	}

	/**
	 * 热门歌曲的实体类
	 * @return the hotSong
	 */
	public Hotsong getHotSong() {
		return hotSong;
	}

	/**
	 * 热门歌曲的实体类
	 * @param hotSong the hotSong to set
	 */
	public void setHotSong(Hotsong hotSong) {
		this.hotSong = hotSong;
	}

	/**
	 * 歌手实体类
	 * @return the singer
	 */
	public Singer getSinger() {
		return singer;
	}

	/**
	 * 歌手实体类
	 * @param singer the singer to set
	 */
	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	/**
	 * 音乐实体类
	 * @return the song
	 */
	public Song getSong() {
		return song;
	}

	/**
	 * 音乐实体类
	 * @param song the song to set
	 */
	public void setSong(Song song) {
		this.song = song;
	}

	/**
	 * 专辑实体类
	 * @return the special
	 */
	public Special getSpecial() {
		return special;
	}

	/**
	 * 专辑实体类
	 * @param special the special to set
	 */
	public void setSpecial(Special special) {
		this.special = special;
	}

	/**
	 * 推荐实体为模块绑定的实体类
	 * @return the recommend
	 */
	public Recommend getRecommend() {
		return recommend;
	}

	/**
	 * 推荐实体为模块绑定的实体类
	 * @param recommend the recommend to set
	 */
	public void setRecommend(Recommend recommend) {
		this.recommend = recommend;
	}


	/**
	 * Prints every field, including the ones that are null.
	 */
	@Override
	public String toString() {
		return "SongDetail [singer=" + singer + ", song=" + song + ", special=" + special + ", recommend=" + recommend
				+ ", recodetail=" + recodetail + ", mark=" + mark + ", hotSong=" + hotSong + ", poster=" + poster
				+ ", pDetail=" + pDetail + ", music=" + music + ", detail=" + detail + ", charts=" + charts
				+ ", chartsDetail=" + chartsDetail + "]";
	}
	
	
}
