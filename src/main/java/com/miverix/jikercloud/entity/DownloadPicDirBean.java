/*
 * Pairs an int directory type, 0 until set, with a string directory id, through plain accessors.
 */
package com.miverix.jikercloud.entity;

public class DownloadPicDirBean {
	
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
