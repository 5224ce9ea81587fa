package com.miverix.jikercloud.entity;

import java.util.ArrayList;
import java.util.List;

/** 删除文件的请求(DeleteFile.do的jsonStr)：要删除的路径列表 */
public class DelFileBean {
	private String devicekey;
	private String imsi;
	private String md5;
	private List<String> cur_path = new ArrayList<String>();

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
	public List<String> getCur_path() {
		return cur_path;
	}
	public void setCur_path(ArrayList<String> cur_path) {
		this.cur_path = cur_path;
	}
}
