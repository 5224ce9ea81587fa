package com.miverix.jikercloud.entity;

/** 已安装应用信息 */
public class AppJson {

	private String appName;
	private String packageName;
	private String appVersionName;
	private String appVersionCode;
	private long fristInstallTime;
	private long lastUpdateTime;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setFristInstallTime(long fristInstallTime) {
		this.fristInstallTime = fristInstallTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
