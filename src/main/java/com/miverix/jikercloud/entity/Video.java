package com.miverix.jikercloud.entity;

public class Video {
	private int id;
	private String path;
	private String displayName;
	private long duration;
	private long date_added;
	private long date_modified;
	private long size;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public long getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = duration; }
	public long getDate_added() { return date_added; }
	public void setDate_added(long date_added) { this.date_added = date_added; }
	public long getDate_modified() { return date_modified; }
	public void setDate_modified(long date_modified) { this.date_modified = date_modified; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
}
