package com.miverix.jikercloud.entity;

/** 电脑传到手机的一个文件：名字与路径 */
public class UploadFiles {
	private String fname;
	private String fpath;

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}
}
