package com.miverix.jikercloud.entity;

/** 设备扫描到的wifi */
public class GetWifiListDetilBean {
	private String wifiname;
	private int status;//1：加密  2：开放
	private String bssid;
	private String channel;

	public String getWifiname() {
		return wifiname;
	}
	public void setWifiname(String wifiname) {
		this.wifiname = wifiname;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getBssid() {
		return bssid;
	}
	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
}
