package com.miverix.jikercloud.entity;

public class ImageInfo {
	private int id;
	private String name;
	private int orientation;
	private String ext;
	private long size;
	private long height;
	private long width;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getOrientation() { return orientation; }
	public void setOrientation(int orientation) { this.orientation = orientation; }
	public String getExt() { return ext; }
	public void setExt(String ext) { this.ext = ext; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public long getHeight() { return height; }
	public void setHeight(long height) { this.height = height; }
	public long getWidth() { return width; }
	public void setWidth(long width) { this.width = width; }
}
