/*
 * Records one device with public fields for an int id, a name, identifiers, tokens, model and
 * version data, IMSI and creation date, plus a NetOpts object. The fields are public and the
 * accessors add nothing to them, so reading a field and calling its getter give the same value.
 */
package com.miverix.jikercloud.entity;

public class Device{

    /**
     * Primitive int, so an unset id reads 0 rather than null.
     */
    public int id ;
    public String name;
    public String deviceId;
    public String channelToken;
    public String logicKey;
    public String manu;
    public String model;
    public String model_pic;
    public String osVersion;
    public String sdkApiLevel;
    public String appVer;
    public String is_default;
    public String imsi;
    /**
     * The creation date is kept as raw text, and no format is parsed or checked here.
     */
    public String create_date;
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
	/**
	 * Created with each Device, so getNoNetOpts returns a non-null object until setNoNetOpts
	 * replaces it. The setter stores the reference itself, so later changes to that object show
	 * through here, and null is accepted.
	 */
	NetOpts noNetOpts = new NetOpts();
	public NetOpts getNoNetOpts() {
		return noNetOpts;
	}
	public void setNoNetOpts(NetOpts noNetOpts) {
		this.noNetOpts = noNetOpts;
	}
	

	
}
