/*
 * Plain data holder for one app entry in the software centre. Every field is public and a String
 * except the screenshot list. Each getter and setter reads or writes its field directly, with no
 * checks or conversion, and because the fields are public, code can also skip the accessors and
 * still see the same value. Values that look numeric, such as size, version and download count,
 * stay as text, so any arithmetic or numeric sorting needs the caller to parse them first.
 */
package com.miverix.jikerairdroid.entity;

import java.util.List;

/**
 * 软件中心APK下载详情
 */
public class ApkLoadDetial {

	public String		app_id;					//app id
	public String		app_name;				//app名称
	public String		app_logo_url;			//app的logo url
	public String		app_date;				//app更新日期
	public String		app_package_url;		//app下载url
	public String		app_description;		//app的描述
	public String		app_version;			//app的版本号
	public String		app_size;				//app的大小
	public String		app_system_require;		//app的系统需求
	/**
	 * Because down_count is a String, comparing two counts with compareTo orders them as text, so
	 * "9" sorts after "10".
	 */
	public String		down_count;				//app的下载次数
	public String		true_apk_name;			//app的真实名称
	public String		second_level;			//所属类别
	
	//应用截图
	public List<String> app_picture_url; 		//app的截图
	
	public String getApp_id() {
		return app_id;
	}
	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getApp_logo_url() {
		return app_logo_url;
	}
	public void setApp_logo_url(String app_logo_url) {
		this.app_logo_url = app_logo_url;
	}
	public String getApp_date() {
		return app_date;
	}
	public void setApp_date(String app_date) {
		this.app_date = app_date;
	}
	public String getApp_package_url() {
		return app_package_url;
	}
	public void setApp_package_url(String app_package_url) {
		this.app_package_url = app_package_url;
	}
	public String getApp_description() {
		return app_description;
	}
	public void setApp_description(String app_description) {
		this.app_description = app_description;
	}
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public String getApp_size() {
		return app_size;
	}
	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}
	public String getApp_system_require() {
		return app_system_require;
	}
	public void setApp_system_require(String app_system_require) {
		this.app_system_require = app_system_require;
	}
	public String getDown_count() {
		return down_count;
	}
	public void setDown_count(String down_count) {
		this.down_count = down_count;
	}
	public String getTrue_apk_name() {
		return true_apk_name;
	}
	public void setTrue_apk_name(String true_apk_name) {
		this.true_apk_name = true_apk_name;
	}
	public String getSecond_level() {
		return second_level;
	}
	public void setSecond_level(String second_level) {
		this.second_level = second_level;
	}
	/**
	 * Returns the field's own list reference, which is null until set, so check it before
	 * iterating; changes made through the returned list show up in this object.
	 */
	public List<String> getApp_picture_url() {
		return app_picture_url;
	}
	public void setApp_picture_url(List<String> app_picture_url) {
		this.app_picture_url = app_picture_url;
	}
	@Override
	public String toString() {
		// Prints every field except app_picture_url, so screenshots never appear in this text;
		// unset fields print as "null".
		return "ApkLoadDetial [app_id=" + app_id + ", app_name=" + app_name
				+ ", app_logo_url=" + app_logo_url + ", app_date=" + app_date
				+ ", app_package_url=" + app_package_url + ", app_description="
				+ app_description + ", app_version=" + app_version
				+ ", app_size=" + app_size + ", app_system_require="
				+ app_system_require + ", down_count=" + down_count
				+ ", true_apk_name=" + true_apk_name + ", second_level="
				+ second_level + "]";
	}
	
	
}
