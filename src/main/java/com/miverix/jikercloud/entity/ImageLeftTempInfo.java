package com.miverix.jikercloud.entity;

public class ImageLeftTempInfo {
	private String id;
	private String path;
	private int count;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
}
