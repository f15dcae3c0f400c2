/*
 * Serializable snapshot of one day's dynamic entries: a formatted date, a weekday name and a list
 * of PersonalDynamicInfo. The date and week setters apply the same Chinese formatting as
 * HotestInfo.
 */
package com.xml.yueyueplayer.personal.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: StoreInfo
 * @Description:可序列化的动态信息类
 */
public class StoreInfo implements Serializable{

	/**
	 * Fixed stream version id; keep it unchanged while stored data must still deserialize into
	 * this class.
	 */
	private static final long serialVersionUID = 5795719934547005779L;
	
	private String date;
	private String week;
	/**
	 * Standard serialization writes this list together with its elements, so every element must
	 * itself be serializable or writing fails with NotSerializableException.
	 */
	private ArrayList<PersonalDynamicInfo> mPersonalDynamicInfo;
	
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		// turns e.g. "2015-02-27" into "2015年02月27日"
		if(date.length() >= 7){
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
	
	public ArrayList<PersonalDynamicInfo> getmPersonalDynamicInfo() {
		return mPersonalDynamicInfo;
	}
	public void setmPersonalDynamicInfo(
			ArrayList<PersonalDynamicInfo> mPersonalDynamicInfo) {
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
	}
	@Override
	public String toString() {
		return "StoreInfo [date=" + date + ", week=" + week
				+ ", mPersonalDynamicInfo=" + mPersonalDynamicInfo + "]";
	}
	
	
	
}
