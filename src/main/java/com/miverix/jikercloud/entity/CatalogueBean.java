package com.miverix.jikercloud.entity;

import java.io.Serializable;

/** 目录列表中的一项(文件或文件夹) */
public class CatalogueBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;//" "：在设备上，否则为云端key
	private int fileId;//1：文件夹  0：文件
	private String fileName;
	private String filefmart;//扩展名
	private String filetime;
	private long fileSize;
	private int fileCount;//文件夹内项数
	private boolean isEdit = false;
	private boolean isFresh = false;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getFileId() {
		return fileId;
	}
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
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
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public int getFileCount() {
		return fileCount;
	}
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	public boolean isFresh() {
		return isFresh;
	}
	public void setFresh(boolean isFresh) {
		this.isFresh = isFresh;
	}
}
