/*
 * Records one log entry as three strings, the affected device, a time and a log type code, and is
 * Serializable.
 */
package com.miverix.jikercloud.entity;

import java.io.Serializable;

public class InformationBean  implements Serializable {
	private String newdevice;//dev的key || 网络名字 || imsi  
	private String time;
	private String logtype;//新设备上线：0    wifi卸载：1   wifi安装：2   add device：3  qrcode success：4 ble success：5

	public String getLogtype() {
		return logtype;
	}

	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}

	public String getNewdevice() {
		return newdevice;
	}

	public void setNewdevice(String newdevice) {
		this.newdevice = newdevice;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Prints all three fields in bracketed name=value form, and null fields appear as the word
	 * null.
	 */
	@Override
	public String toString() {
		return "InformationBean [newdevice=" + newdevice + ", time=" + time
				+ ", logtype=" + logtype + "]";
	}


}
