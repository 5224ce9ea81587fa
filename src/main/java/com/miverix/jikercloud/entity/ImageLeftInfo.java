package com.miverix.jikercloud.entity;

public class ImageLeftInfo {
	private String id;
	private String name;
	private String thumbnail;
	private int count;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getThumbnail() { return thumbnail; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
}
