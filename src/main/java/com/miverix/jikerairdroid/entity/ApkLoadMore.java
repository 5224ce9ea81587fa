/*
 * Serializable data holder for one app entry. It combines the public server-side app fields with
 * private client-side state: a checked flag, a completion value, a position and old and new
 * version strings. Unlike ApkLoadDetial, app_id is an int here, and an int sizes sits alongside
 * the String app_size. No method derives one field from another, so keeping complete, isChecked
 * and myPostion consistent with the list that holds the object is up to the caller. For Java
 * serialization to succeed, every object it references when written, such as the app_picture_url
 * list, must be serializable too, or writeObject throws NotSerializableException.
 */
package com.miverix.jikerairdroid.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 软件中心APK下载更多
 */
public class ApkLoadMore implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes; changing this number makes those instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3315970539442907462L;
	
	/**
	 * This is an int where ApkLoadDetial uses a String, so copying between the two needs
	 * Integer.parseInt, which throws NumberFormatException on a non-numeric id.
	 */
	public int			app_id;					//app id
	public String		app_name;				//app名称
	public String		app_logo_url;			//app的logo url
	public String		app_date;				//app更新日期
	public String		app_package_url;		//app下载url
	public String		app_description;		//app的描述
	public String		app_version;			//app的版本号
	public String		app_size;				//app的大小
	public String		app_system_require;		//app的系统需求
	public String		down_count;				//app的下载次数
	public String		true_apk_name;			//app的真实名称
	public String		second_level;			//所属类别
	public String		r_num;
	/**
	 * An int kept apart from the String app_size; nothing here keeps the two in step.
	 */
	public int		sizes;
	
	private String		old_version;			//app的版本号
	private String		new_version;			//app的版本号
	private boolean isChecked;
	private String app_privilege;
	/**
	 * Starts at 0.0f; setComplete stores whatever value it gets, with no clamping to a range.
	 */
	private float complete;
	private int myPostion;

	
	//应用截图
	public List<String> app_picture_url; 		//app的截图
	
	
	public int getMyPostion() {
		return myPostion;
	}
	public void setMyPostion(int myPostion) {
		this.myPostion = myPostion;
	}
	public float getComplete() {
		return complete;
	}
	public void setComplete(float process) {
		this.complete = process;
	}
	public void setApp_privilege(String app_privilege){
		this.app_privilege=app_privilege;
		
	}
	public String getApp_privilege(){
		return app_privilege;
	}
	public String getOld_version() {
		return old_version;
	}
	/**
	 * Named isChecked() following the JavaBeans boolean convention, so bean tools see a property
	 * called checked.
	 */
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void setOld_version(String old_version) {
		this.old_version = old_version;
	}
	
	public String getNew_version() {
		return new_version;
	}
	public void setNew_version(String new_version) {
		this.new_version = new_version;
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
	
	
}
