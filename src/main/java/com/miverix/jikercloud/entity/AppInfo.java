package com.miverix.jikercloud.entity;

import android.graphics.drawable.Drawable;

/**
 * 一个已安装的应用：id为包名，date为安装时间，size为显示用的大小，sizeF为字节数
 */
public class AppInfo {
	private String id;
	private String name;
	private String date;
	private String size;
	private long sizeF;
	private int vcode;
	private String vname;
	private String exp;
	/** 卸载界面：图标、名称的拼音(排序)、版本、是否选中 */
	private Drawable icon;
	private String pinyinName;
	private String app_version;
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public long getSizeF() {
		return sizeF;
	}

	public void setSizeF(long sizeF) {
		this.sizeF = sizeF;
	}

	public int getVcode() {
		return vcode;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
