package com.miverix.jikercloud.entity;

/**
 * 手机文件夹里的一项：dir为是否文件夹，size为字节数，date为修改时间(毫秒)
 */
public class SystemFileInfo {
	private String name;
	private String path;
	private boolean dir;
	private long size;
	private long date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
