/*
 * Holds one device's key, id, wifi name, host and port as serializable strings behind plain
 * accessors.
 */
package com.miverix.jikercloud.entity;

import java.io.Serializable;

public class JikerDevsBean  implements Serializable  {


	/**
	 * Fixed serial version; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String devicekey;
	private String id;
	//wifi名字
	private String wifiname;
	//wifi主机
	private String wip;
	//wifi端口
	private String wport;
	
	public String getWip() {
		return wip;
	}
	public void setWip(String wip) {
		this.wip = wip;
	}
	public String getWport() {
		return wport;
	}
	public void setWport(String wport) {
		this.wport = wport;
	}
	public String getWifiname() {
		return wifiname;
	}
	public void setWifiname(String wifiname) {
		this.wifiname = wifiname;
	}
	public String getDevicekey() {
		return devicekey;
	}
	public void setDevicekey(String devicekey) {
		this.devicekey = devicekey;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Builds brace-wrapped key:value text from all five fields; the values are inserted unquoted,
	 * and a null field prints as null.
	 */
	@Override
	public String toString() {
		return "{devicekey:" + devicekey + ", id:" + id
				+ ", wifiname:" + wifiname + ", wip:" + wip + ", wport:" + wport
				+ "}";
	}
	
	
}
