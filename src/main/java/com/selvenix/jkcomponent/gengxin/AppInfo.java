package com.selvenix.jkcomponent.gengxin;

/**
 * 服务器上的最新版本：下载地址、版本名、更新说明
 */
public class AppInfo {
	private String updateurl;
	private String version;
	private String description;

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
