/*
 * Holds a list of SdcardFileInfo entries with a cur_path string and an int fm; fm defaults to 0
 * and the other two to null.
 */
package com.miverix.jikercloud.entity;

import java.util.List;

public class SdcardFileInfos {
	private int fm;
	private String cur_path;
	private List<SdcardFileInfo> list;

	public List<SdcardFileInfo> getList() {
		return list;
	}

	public void setList(List<SdcardFileInfo> list) {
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
