/*
 * Holds one song menu entry: a drawable resource id shown as its icon, and a name that also
 * selects the action.
 */
package com.xm.yueyueplayer.adpater;

/**
 * 歌曲菜单（FeatureDialog）的一项：图标和名称
 * 
 * @ClassName: FeatureDialogMenu
 */
public class FeatureDialogMenu {

	/**
	 * 图标的drawable id
	 */
	private int id;
	/**
	 * 名称，也决定点击后的操作
	 */
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
