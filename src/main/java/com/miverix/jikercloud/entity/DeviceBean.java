/*
 * Describes a device's state as plain strings: identity, network name, IMSI, upload and download
 * figures, version, total and free space, counts, MAC values and percentages. It is Serializable
 * and all of its fields are String, so each one serializes directly. Numeric figures stay text, so
 * any arithmetic or formatting must parse them first.
 */
package com.miverix.jikercloud.entity;

import java.io.Serializable;

public class DeviceBean implements Serializable{
	/**
	 * All fields start null, and the setters store each value as given with no trimming or checks.
	 */
	private String percentage;//空间信息
	private String devicekey;//设备key
	private String devname;//设备名字
	private String netname;//网络名字
	private String imsi;//imsi
	private String offwrite;//上传
	private String offread;//下载
	private String version;//版本号
	private String devspace;//总空间
	private String devskpace;//可用空间
	private String devcount;//设备数量
	private String mac;
	private String downloadcount;//下载量
	/**
	 * Kept separate from percentage: the two are set and read independently, and nothing here
	 * computes either one from the other or from devspace and devskpace.
	 */
	private String kspace;//可用空间分比
	private String phonemac;//手机位置

	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getKspace() {
		return kspace;
	}
	public void setKspace(String kspace) {
		this.kspace = kspace;
	}
	public String getDevicekey() {
		return devicekey;
	}
	public void setDevicekey(String devicekey) {
		this.devicekey = devicekey;
	}
	public String getDevname() {
		return devname;
	}
	public void setDevname(String devname) {
		this.devname = devname;
	}
	public String getNetname() {
		return netname;
	}
	public void setNetname(String netname) {
		this.netname = netname;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getOffwrite() {
		return offwrite;
	}
	public void setOffwrite(String offwrite) {
		this.offwrite = offwrite;
	}
	public String getOffread() {
		return offread;
	}
	public void setOffread(String offread) {
		this.offread = offread;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDevspace() {
		return devspace;
	}
	public void setDevspace(String devspace) {
		this.devspace = devspace;
	}
	public String getDevskpace() {
		return devskpace;
	}
	public void setDevskpace(String devskpace) {
		this.devskpace = devskpace;
	}
	public String getDevcount() {
		return devcount;
	}
	public void setDevcount(String devcount) {
		this.devcount = devcount;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getDownloadcount() {
		return downloadcount;
	}
	public void setDownloadcount(String downloadcount) {
		this.downloadcount = downloadcount;
	}
	public String getPhonemac() {
		return phonemac;
	}
	public void setPhonemac(String phonemac) {
		this.phonemac = phonemac;
	}
	/**
	 * Builds a bracketed name=value listing that starts with devicekey and ends with kspace and
	 * then percentage; phonemac is not included, and null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "DeviceBean [devicekey=" + devicekey + ", devname=" + devname
				+ ", netname=" + netname + ", imsi=" + imsi + ", offwrite="
				+ offwrite + ", offread=" + offread + ", version=" + version
				+ ", devspace=" + devspace + ", devskpace=" + devskpace
				+ ", devcount=" + devcount + ", mac=" + mac
				+ ", downloadcount=" + downloadcount + ", kspace=" + kspace
				+ ", percentage=" + percentage + "]";
	}

	
}
