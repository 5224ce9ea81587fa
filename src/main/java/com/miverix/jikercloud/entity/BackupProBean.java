package com.miverix.jikercloud.entity;

/** 备份/恢复进度列表的一行：分类名、数量文字、图标、完成与否、分类标识(photo、sms...) */
public class BackupProBean {
	private String size;
	private boolean complete;
	private int icon;
	private String type;
	private String flag;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
