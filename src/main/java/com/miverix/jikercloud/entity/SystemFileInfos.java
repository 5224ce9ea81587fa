/*
 * Holds a list of SystemFileInfo entries with a cur_path string and an int fm, the same shape as
 * SdcardFileInfos but for a different entry type.
 */
package com.miverix.jikercloud.entity;

import java.util.List;

public class SystemFileInfos {
	private int fm;
	private String cur_path;
	private List<SystemFileInfo> list;

	

	public List<SystemFileInfo> getList() {
		return list;
	}

	public void setList(List<SystemFileInfo> list) {
		this.list = list;
	}



	public String getCur_path() {
		return cur_path;
	}

	public void setCur_path(String cur_path) {
		this.cur_path = cur_path;
	}

	public int getFm() {
		return fm;
	}

	public void setFm(int fm) {
		this.fm = fm;
	}
}
