/*
 * Carries display data for one connected device: image, IMSI, name, flow and time, all as strings
 * that are null until set. Public fields and plain accessors reach the same values.
 */
package com.miverix.jikercloud.entity;

public class DevicesDetail {

	public String devimg;

	public String connimsi;
	public String devname;
	/**
	 * Flow is kept as text, and no numeric unit is applied here.
	 */
	public String flow;
	
	public String time;

	public String getDevimg() {
		return devimg;
	}

	public void setDevimg(String devimg) {
		this.devimg = devimg;
	}

	public String getConnimsi() {
		return connimsi;
	}

	public void setConnimsi(String connimsi) {
		this.connimsi = connimsi;
	}

	public String getDevname() {
		return devname;
	}

	public void setDevname(String devname) {
		this.devname = devname;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}


}
