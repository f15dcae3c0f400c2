/*
 * Serializable holder for an available update: version number, download URL, name and a message,
 * all plain strings.
 */
package com.xml.yueyueplayer.personal.info;

import java.io.Serializable;

/**
 * @ClassName: VersionInfo
 * @Description:下载更新的简单信息
 */
public class VersionInfo implements Serializable{
	/**
	 * Fixed stream version id, so serialized instances keep loading while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 8792236798791161102L;
	String versionsNum, versionsUrl, versionsName,versionsMes;

	/**
	 * Sets three of the four fields; versionsMes stays null until setVersionsMes is called.
	 */
	public VersionInfo(String num, String url,String name){
		this.versionsNum = num;
		this.versionsUrl = url;
		this.versionsName = name;
	}
	
	public String getVersionsNum() {
		return versionsNum;
	}

	public void setVersionsNum(String versionsNum) {
		this.versionsNum = versionsNum;
	}

	public String getVersionsUrl() {
		return versionsUrl;
	}

	public void setVersionsUrl(String versionsUrl) {
		this.versionsUrl = versionsUrl;
	}

	public String getVersionsName() {
		return versionsName;
	}

	public void setVersionsName(String versionsName) {
		this.versionsName = versionsName;
	}

	/**
	 * @return the versionsMes
	 */
	public String getVersionsMes() {
		return versionsMes;
	}

	/**
	 * @param versionsMes the versionsMes to set
	 */
	public void setVersionsMes(String versionsMes) {
		this.versionsMes = versionsMes;
	}
	
}
