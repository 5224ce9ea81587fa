/*
 * Holds the full description of one registered device as private fields. These cover identifiers,
 * tokens, manufacturer and model data, OS and app versions, creation date, IMSI, and the IP, port,
 * socket port and SSL port used to reach the device, plus a wifi flag. Accessors are plain get and
 * set pairs with no parsing or validation, so ports and levels stay text and any conversion is
 * left to callers.
 */
package com.miverix.jikercloud.entity;

public class DEV_INFO {



	/**
	 * Every String field is null until its setter runs, and the getters return it unchanged.
	 */
	private String DEV_ID;
	
	private String u_id;
	
	private String DEV_NAME;
	
	private String deviceid;
	
	private String channeltoken;
	
	private String logickey;
	
	private String manu;
	
	private String model;
	
	private String model_pic;
	
	private String OsVersion;

	/**
	 * The API level is also kept as text, for example "19" rather than the number 19.
	 */
	private String SdkApiLevel;
	
	private String AppVer;
	
	private String Is_default;
	
	private String Create_date;
	
	private String Imsi;
	
	private String country_id;
	
	private String Phone_timestamp;
	
	private String ip;
	/**
	 * Ports are kept as strings, and no range or numeric check happens here.
	 */
	private String port;
	private String socket_port;
	private String ssl_port;
	/**
	 * Boxed Boolean, so it stays null until set; unboxing that null into a boolean, for example
	 * when passing it to Dev_Net.setUsewifi, throws NullPointerException.
	 */
	private Boolean usewifi;

	public String getDEV_ID() {
		return DEV_ID;
	}

	/**
	 * The parameter name differs in case from the field, so the plain assignment targets the field
	 * without needing this; the same holds for the other capitalised fields.
	 */
	public void setDEV_ID(String dEV_ID) {
		DEV_ID = dEV_ID;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getDEV_NAME() {
		return DEV_NAME;
	}

	public void setDEV_NAME(String dEV_NAME) {
		DEV_NAME = dEV_NAME;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getChanneltoken() {
		return channeltoken;
	}

	public void setChanneltoken(String channeltoken) {
		this.channeltoken = channeltoken;
	}

	public String getLogickey() {
		return logickey;
	}

	public void setLogickey(String logickey) {
		this.logickey = logickey;
	}

	public String getManu() {
		return manu;
	}

	public void setManu(String manu) {
		this.manu = manu;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel_pic() {
		return model_pic;
	}

	public void setModel_pic(String model_pic) {
		this.model_pic = model_pic;
	}

	public String getOsVersion() {
		return OsVersion;
	}

	public void setOsVersion(String osVersion) {
		OsVersion = osVersion;
	}

	public String getSdkApiLevel() {
		return SdkApiLevel;
	}

	public void setSdkApiLevel(String sdkApiLevel) {
		SdkApiLevel = sdkApiLevel;
	}

	public String getAppVer() {
		return AppVer;
	}

	public void setAppVer(String appVer) {
		AppVer = appVer;
	}

	public String getIs_default() {
		return Is_default;
	}

	public void setIs_default(String is_default) {
		Is_default = is_default;
	}

	public String getCreate_date() {
		return Create_date;
	}

	public void setCreate_date(String create_date) {
		Create_date = create_date;
	}

	public String getImsi() {
		return Imsi;
	}

	public void setImsi(String imsi) {
		Imsi = imsi;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getPhone_timestamp() {
		return Phone_timestamp;
	}

	public void setPhone_timestamp(String phone_timestamp) {
		Phone_timestamp = phone_timestamp;
	}
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getSocket_port() {
		return socket_port;
	}

	public void setSocket_port(String socket_port) {
		this.socket_port = socket_port;
	}

	public String getSsl_port() {
		return ssl_port;
	}

	public void setSsl_port(String ssl_port) {
		this.ssl_port = ssl_port;
	}

	public Boolean getUsewifi() {
		return usewifi;
	}

	public void setUsewifi(Boolean usewifi) {
		this.usewifi = usewifi;
	}
}
