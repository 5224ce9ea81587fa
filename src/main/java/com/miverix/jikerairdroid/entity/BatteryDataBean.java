/*
 * Holds a snapshot of phone status values, all private and reached only through plain getters and
 * setters with no checks. Battery and SDK level are Strings, while signal strengths, sd card state
 * and unread counts are ints. An unset int therefore reads as 0, which can't be told apart from a
 * real zero, while an unset String reads as null.
 */
package com.miverix.jikerairdroid.entity;

/*BOX会推送的一些数据，如sim卡，sd卡,未读详细等*/
public class BatteryDataBean {
	private String battery;//手机电量情况
	private boolean batterycharging;//手机是否在充电
	private String sdklevel;//手机api level版本
	private String wifi_name;//接入WIFI名称
	private int wifi_signal;//wifi信号强度
	private int gsm_signal;//手机信号强度
	/**
	 * An int code; this class defines no constants for its values, so the code that sets and reads
	 * it decides what each value means.
	 */
	private int sdcard;//sd卡情况
	private int sms_unread;//短信消息未读状态
	private int call_unread;//通话记录中未接电话个数
	public String getWifi_name() {
		return wifi_name;
	}
	public void setWifi_name(String wifi_name) {
		this.wifi_name = wifi_name;
	}
	public int getCall_unread() {
		return call_unread;
	}
	public void setCall_unread(int call_unread) {
		this.call_unread = call_unread;
	}
	public int getGsm_signal() {
		return gsm_signal;
	}
	public void setGsm_signal(int gsm_signal) {
		this.gsm_signal = gsm_signal;
	}
	public int getSdcard() {
		return sdcard;
	}
	public void setSdcard(int sdcard) {
		this.sdcard = sdcard;
	}
	public boolean isBatterycharging() {
		return batterycharging;
	}
	public void setBatterycharging(boolean batterycharging) {
		this.batterycharging = batterycharging;
	}
	public int getSms_unread() {
		return sms_unread;
	}
	public void setSms_unread(int sms_unread) {
		this.sms_unread = sms_unread;
	}
	public int getWifi_signal() {
		return wifi_signal;
	}
	public void setWifi_signal(int wifi_signal) {
		this.wifi_signal = wifi_signal;
	}
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	
	public String getSdklevel() {
		return sdklevel;
	}
	public void setSdklevel(String sdklevel) {
		this.sdklevel = sdklevel;
	}
}
