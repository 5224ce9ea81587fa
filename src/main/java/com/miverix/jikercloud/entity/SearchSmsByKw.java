package com.miverix.jikercloud.entity;

public class SearchSmsByKw extends SearchLeftBean {
	public int[] slist;

	public void setSlist(int[] slist) {
		this.slist = slist;
	}
}
