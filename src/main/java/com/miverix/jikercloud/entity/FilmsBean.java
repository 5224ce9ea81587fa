/*
 * Describes one media file entry as strings: key, current path, name, size, format, time, icon and
 * devdown, plus an edit flag. Size and time are kept as text, so sorting or arithmetic on them
 * needs parsing first.
 */
package com.miverix.jikercloud.entity;

public class FilmsBean {
	private String key;
	/**
	 * The path is stored exactly as set, and it is not joined with fileName here.
	 */
	private String cur_path;
	private String fileName;
	private String fileSize;
	private String filefmart;
	private String filetime;
	private String icon;
	private String devdown;
	/**
	 * False for every new instance; the accessor pair isEdit and setEdit follows the boolean
	 * naming convention.
	 */
	private boolean isEdit = false;
	

	public String getDevdown() {
		return devdown;
	}
	public void setDevdown(String devdown) {
		this.devdown = devdown;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getCur_path() {
		return cur_path;
	}
	public void setCur_path(String cur_path) {
		this.cur_path = cur_path;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getFilefmart() {
		return filefmart;
	}
	public void setFilefmart(String filefmart) {
		this.filefmart = filefmart;
	}
	public String getFiletime() {
		return filetime;
	}
	public void setFiletime(String filetime) {
		this.filetime = filetime;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
}
