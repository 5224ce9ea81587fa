package com.miverix.jikercloud.download;

/**
 * 可升级列表中的一项
 */
public class PackageinstalledInfo {
	/** 包名 */
	public String pname;
	/** 是否为字母分组的占位项 */
	public boolean isCharProxy;
}
