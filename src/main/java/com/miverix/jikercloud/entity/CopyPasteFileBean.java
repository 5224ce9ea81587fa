package com.miverix.jikercloud.entity;

import java.util.ArrayList;

/** 剪切/复制的请求(jmoveto.do的jsonstr)：从spath把files移到或复制到dpath */
public class CopyPasteFileBean {
	private String devicekey;
	private String imsi;
	private String md5;
	private String spath;
	private String dpath;
	private int delsource;
	private ArrayList<String> files;

	public String getDevicekey() {
		return devicekey;
	}
	public void setDevicekey(String devicekey) {
		this.devicekey = devicekey;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getSpath() {
		return spath;
	}
	public void setSpath(String spath) {
		this.spath = spath;
	}
	public String getDpath() {
		return dpath;
	}
	public void setDpath(String dpath) {
		this.dpath = dpath;
	}
	public int getDelsource() {
		return delsource;
	}
	public void setDelsource(int delsource) {
		this.delsource = delsource;
	}
	public ArrayList<String> getFiles() {
		return files;
	}
	public void setFiles(ArrayList<String> files) {
		this.files = files;
	}
}
