/*
 * Holds one music entry as Strings named fileName, fileSize, filefmart, filetime, icon, author,
 * cur_path, sortLetters, key and devdown, plus a boolean isEdit, all private with getters and
 * setters.
 */
package com.miverix.jikercloud.entity;

public class SortMusicBean {
	private String fileName;
	private String fileSize;
	private String filefmart;
	private String filetime;
	private String icon;
	private String author;
	/**
	 * Belongs to each instance here, unlike the static isEdit in PhotosBean. The bean property is
	 * edit, read through isEdit and written through setEdit.
	 */
	private boolean isEdit = false;
	private String cur_path;
	/**
	 * Kept as given; nothing in this class derives it from fileName.
	 */
	private String sortLetters;
	private String key;
	private String devdown;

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
