/*
 * Gathers a Size and a Counts object with public values named ex_sd, sdklevel, model, osversion,
 * wifi_name, battery, wifi_signal, orientation, gsm_signal, batterycharging, support_sdcard and
 * websocket_port. Each value has a getter and setter.
 */
package com.miverix.jikercloud.entity;

public class PhoneInfos {
	/**
	 * Package-private and created eagerly, so getSize returns an empty Size with all fields at 0
	 * until setSize replaces it. Only setSize(null) makes it null.
	 */
	Size size = new Size();
	/**
	 * Also created eagerly, so getCounts is non-null unless setCounts is given null.
	 */
	Counts counts = new Counts();
	/**
	 * The remaining fields are public, so they can be set directly or through the setters. Strings
	 * start as null, ints at 0 and the boolean at false.
	 */
	public String ex_sd;
	public String sdklevel;
	public String model;
	public String osversion;
	public String wifi_name;
	public String battery;
	public int wifi_signal;
	public int orientation;
	public int gsm_signal;
	/**
	 * Its getter is isBatterycharging, the bean form for a boolean property.
	 */
	public boolean batterycharging;
	public int support_sdcard;
	/**
	 * Held as a String, unlike the int signal and orientation fields, so callers must parse it to
	 * use it as a number.
	 */
	public String websocket_port;

	public Size getSize() {
		return size;
	}

	public void setSize(Size size) {
		this.size = size;
	}

	public Counts getCounts() {
		return counts;
	}

	public void setCounts(Counts counts) {
		this.counts = counts;
	}

	public String getEx_sd() {
		return ex_sd;
	}

	public void setEx_sd(String ex_sd) {
		this.ex_sd = ex_sd;
	}

	public String getSdklevel() {
		return sdklevel;
	}

	public void setSdklevel(String sdklevel) {
		this.sdklevel = sdklevel;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getGsm_signal() {
		return gsm_signal;
	}

	public void setGsm_signal(int gsm_signal) {
		this.gsm_signal = gsm_signal;
	}

	public boolean isBatterycharging() {
		return batterycharging;
	}

	public void setBatterycharging(boolean batterycharging) {
		this.batterycharging = batterycharging;
	}

	public int getSupport_sdcard() {
		return support_sdcard;
	}

	public void setSupport_sdcard(int support_sdcard) {
		this.support_sdcard = support_sdcard;
	}

	public String getWebsocket_port() {
		return websocket_port;
	}

	public void setWebsocket_port(String websocket_port) {
		this.websocket_port = websocket_port;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public int getWifi_signal() {
		return wifi_signal;
	}

	public void setWifi_signal(int wifi_signal) {
		this.wifi_signal = wifi_signal;
	}

	public String getWifi_name() {
		return wifi_name;
	}

	public void setWifi_name(String wifi_name) {
		this.wifi_name = wifi_name;
	}

}
