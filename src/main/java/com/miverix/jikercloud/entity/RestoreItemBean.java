package com.miverix.jikercloud.entity;

/** 一个机型备份过的一类：类型(sms、contact、call、photo...)和最新的文件名("条数#...") */
public class RestoreItemBean {
	private String type;
	private String filename;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
