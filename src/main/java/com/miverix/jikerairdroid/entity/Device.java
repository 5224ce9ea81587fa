/*
 * Describes one device record: identifiers, tokens, hardware and software details. Most of these
 * are public Strings with getters and setters that read or write the field directly. The id is an
 * int defaulting to 0, and is_default is a String rather than a boolean, so callers must compare
 * text. noNetOpts is the only field created when the object is built; it is package-private, so
 * code outside the package reaches it through getNoNetOpts and setNoNetOpts.
 */
package com.miverix.jikerairdroid.entity;

/**
 * 设备信息类
 */
public class Device {
	//设备ID
	public int id;
	
	//设备名称
	public String name;
	
	//手机IMEI
	public String deviceId;
	
	//channel token
	public String channelToken;
	
	//接口数据传输密码
	public String logicKey;
	
	//手机制造商 
	public String manu;
	
	//手机型号
	public String model;
	
	//手机模型图片
	public String model_pic;
	
	//手机系统版本
	public String osVersion;
	
	//手机API等级
	public String sdkApiLevel;
	
	//创建日期
	public String create_date;
	
	//应用版本
	public String appVer;
	
	//默认设备
	public String is_default;
	
	public String imsi;
	
	/**
	 * Created with the object, so getNoNetOpts returns a non-null NetOpts until setNoNetOpts
	 * stores another value, which may be null.
	 */
	NetOpts noNetOpts = new NetOpts();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getChannelToken() {
		return channelToken;
	}

	public void setChannelToken(String channelToken) {
		this.channelToken = channelToken;
	}

	public String getLogicKey() {
		return logicKey;
	}

	public void setLogicKey(String logicKey) {
		this.logicKey = logicKey;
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
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getSdkApiLevel() {
		return sdkApiLevel;
	}

	public void setSdkApiLevel(String sdkApiLevel) {
		this.sdkApiLevel = sdkApiLevel;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	/**
	 * Returns the raw text; any test for default status must compare strings, and null means the
	 * value was never set.
	 */
	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public NetOpts getNoNetOpts() {
		return noNetOpts;
	}

	public void setNoNetOpts(NetOpts noNetOpts) {
		this.noNetOpts = noNetOpts;
	}

}
