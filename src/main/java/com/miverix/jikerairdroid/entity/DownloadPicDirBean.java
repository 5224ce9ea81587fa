/*
 * Pairs an int dir_type, which defaults to 0, with a String dir_id, which defaults to null,
 * through plain accessors.
 */
package com.miverix.jikerairdroid.entity;

public class DownloadPicDirBean {
	public DownloadPicDirBean() {
	}
	private int dir_type;
	private String dir_id;
	public int getDir_type() {
		return dir_type;
	}
	public void setDir_type(int dir_type) {
		this.dir_type = dir_type;
	}
	public String getDir_id() {
		return dir_id;
	}
	public void setDir_id(String dir_id) {
		this.dir_id = dir_id;
	}
	
}
