/*
 * Holds three Strings, type_id, second_level and url, each null until set, behind plain accessors
 * with no validation.
 */
package com.miverix.jikerairdroid.entity;

/**
 * 软件中心APK下载上级编号
 */
public class ApkLoadone {
	
	public String		type_id;
	public String		second_level;
	public String		url;	
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getSecond_level() {
		return second_level;
	}
	public void setSecond_level(String second_level) {
		this.second_level = second_level;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
