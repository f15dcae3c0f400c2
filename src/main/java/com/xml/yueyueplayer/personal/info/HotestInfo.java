/*
 * Song list that also carries a display date, a weekday name and a nested list of song lists. The
 * date and week setters rewrite recognized input into Chinese display text before storing it, and
 * the overridden date accessors use this class's own date field.
 */
package com.xml.yueyueplayer.personal.info;

import com.xm.yueyueplayer.entity.SongList;

import java.util.ArrayList;

/**
 * @ClassName: HotestInfo
 */
public class HotestInfo extends SongList{
	private String date;
	private	String week;
	
	private ArrayList<SongList> mSpecialAlbum;
	
	
	@Override
	public String getDate() {
		return date;
	}
	@Override
	public void setDate(String date) {
		// turns e.g. "2015-02-27" into "2015年02月27日"
		if(date.length() >= 7){
			// Drops the character at index 4 and puts 年 in its place; the second separator then
			// sits at index 7 of str, which the next line replaces with 月.
			String str = date.substring(0, 4) + "年" + date.substring(5);
			str = str.substring(0, 7) + "月" + str.substring(8);
			str = str + "日";
			
			date = str;
		}
		this.date = date;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		// Comparing against the literal means a null week does not throw; null or unmatched text
		// is stored unchanged.
		if ("Monday".equals(week)) {
			week = "星期一";
		} else if("Tuesday".equals(week)){
			week = "星期二";
		} else if("Wednesday".equals(week)){
			week = "星期三";
		} else if("Thursday".equals(week)){
			week = "星期四";
		} else if("Friday".equals(week)){
			week = "星期五";
		} else if("Saturday".equals(week)){
			week = "星期六";
		} else if("Sunday".equals(week)){
			week = "星期天";
		}
		
		this.week = week;
	}
	public ArrayList<SongList> getmSpecialAlbum() {
		return mSpecialAlbum;
	}
	public void setmSpecialAlbum(ArrayList<SongList> mSpecialAlbum) {
		this.mSpecialAlbum = mSpecialAlbum;
	}
	
	
	
	@Override
	public String toString() {
		return "HotestInfo [date=" + date + ", week=" + week
				+ ", mSpecialAlbum=" + mSpecialAlbum + "]";
	}
	
	
}
