/*
 * Holds one app listing as a serializable record. It carries names, URLs, version strings,
 * screenshot URLs, a description, size and counts, plus client-side fields for list position, a
 * checked flag and a progress value. Every accessor is a plain get or set with no checks, so null,
 * empty or out-of-range values pass through untouched. Public fields and their accessors reach the
 * same storage, so a write through either is seen by both.
 */
package com.miverix.jikercloud.entity;

import java.io.Serializable;
import java.util.List;

public class ApkLoadMore implements Serializable{

	/**
	 * Fixed serial version, so instances serialized earlier still deserialize after compatible
	 * class changes; altering it makes those stored forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3315970539442907462L;

	public String app_name;
	public String app_logo_url;
	public String app_package_url;
	public String app_version;
	/**
	 * Stored by reference: the setter keeps the caller's list itself and the getter returns it, so
	 * edits on either side are shared; it is null if never set.
	 */
	public List<String> app_picture_url;
	public String second_level;
	public String app_description;
	public String app_date;
	public String app_system_require;
	public String true_apk_name;

	public String getApp_date() {
		return app_date;
	}

	public void setApp_date(String app_date) {
		this.app_date = app_date;
	}

	public String getApp_description() {
		return app_description;
	}

	public void setApp_description(String app_description) {
		this.app_description = app_description;
	}

	public String getApp_system_require() {
		return app_system_require;
	}

	public void setApp_system_require(String app_system_require) {
		this.app_system_require = app_system_require;
	}

	public String getSecond_level() {
		return second_level;
	}

	public void setSecond_level(String second_level) {
		this.second_level = second_level;
	}

	public List<String> getApp_picture_url() {
		return app_picture_url;
	}

	public void setApp_picture_url(List<String> app_picture_url) {
		this.app_picture_url = app_picture_url;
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

	public String getApp_package_url() {
		return app_package_url;
	}

	public void setApp_package_url(String app_package_url) {
		this.app_package_url = app_package_url;
	}

	public String getTrue_apk_name() {
		return true_apk_name;
	}

	public void setTrue_apk_name(String true_apk_name) {
		this.true_apk_name = true_apk_name;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getDown_count() {
		return down_count;
	}

	public void setDown_count(String down_count) {
		this.down_count = down_count;
	}

	public String getApp_size() {
		return app_size;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}

	public String getR_num() {
		return r_num;
	}

	public void setR_num(String r_num) {
		this.r_num = r_num;
	}

	/**
	 * Numeric id and size are held as int and read 0 until set, unlike the String-typed app_size
	 * and down_count declared further down.
	 */
	public int app_id;
	public int sizes;
	public String getNew_version() {
		return new_version;
	}

	public void setNew_version(String new_version) {
		this.new_version = new_version;
	}

	private String old_version;
	private String new_version;
	public String getOld_version() {
		return old_version;
	}

	/**
	 * Named isChecked so the accessors become isChecked and setChecked; it is false for each new
	 * instance.
	 */
	private boolean isChecked;
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setOld_version(String old_version) {
		this.old_version = old_version;
	}
	public int getSizes() {
		return sizes;
	}

	public void setSizes(int sizes) {
		this.sizes = sizes;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	/**
	 * Declared after the accessors that use them, which is legal because Java resolves fields
	 * regardless of their position in the class body.
	 */
	public String down_count;
	public String app_size;
	public String r_num;
	private String app_privilege;


	/**
	 * Progress value stored exactly as passed to setComplete; no range is enforced, so any float,
	 * including a negative value or NaN, is kept.
	 */
	private float complete;
	private int myPostion;

	public int getMyPostion() {
		return myPostion;
	}

	public void setMyPostion(int myPostion) {
		this.myPostion = myPostion;
	}

	//文件下载进度 //安装进度
	public float getComplete() {
		return complete;
	}

	public void setComplete(float process) {
		this.complete = process;
	}


	public void setApp_privilege(String app_privilege) {
		this.app_privilege = app_privilege;
	}

	public String getApp_privilege() {
		return app_privilege;
	}
}
