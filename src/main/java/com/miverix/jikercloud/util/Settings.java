package com.miverix.jikercloud.util;

/** 文件浏览的设置 */
public class Settings {
	private static Settings instance = new Settings();
	/** 是否显示以.开头的和隐藏的文件 */
	private boolean showDotAndHiddenFiles = false;

	public static Settings instance() {
		return instance;
	}

	public boolean getShowDotAndHiddenFiles() {
		return showDotAndHiddenFiles;
	}
}
