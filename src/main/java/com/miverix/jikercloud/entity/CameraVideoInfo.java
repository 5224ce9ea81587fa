package com.miverix.jikercloud.entity;

public class CameraVideoInfo {
	private int id;
	private String name;
	private String path;
	private String df;
	private long duration;
	private long date_add;
	private long size;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getDf() { return df; }
	public void setDf(String df) { this.df = df; }
	public long getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = duration; }
	public long getDate_add() { return date_add; }
	public void setDate_add(long date_add) { this.date_add = date_add; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
}
