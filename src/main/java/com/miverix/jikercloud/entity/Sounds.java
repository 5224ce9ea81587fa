/*
 * Holds one sound entry with int id and sys, String name and ext, and long duration, date_add and
 * size, each private with a getter and setter.
 */
package com.miverix.jikercloud.entity;

public class Sounds {
	private int id;
	private int sys;
	private String name;
	private String ext;
	private long duration;
	private long date_add;
	private long size;

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Lists every field in declaration order; name and ext print as null when unset, and the
	 * numbers print as 0.
	 */
	@Override
	public String toString() {
		return "Sounds [id=" + id + ", sys=" + sys + ", name=" + name + ", ext=" + ext + ", duration=" + duration + ", date_add=" + date_add + ", size=" + size
				+ "]";
	}

	public int getSys() {
		return sys;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public String getName() {
		return name;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDate_add() {
		return date_add;
	}

	public void setDate_add(long date_add) {
		this.date_add = date_add;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
