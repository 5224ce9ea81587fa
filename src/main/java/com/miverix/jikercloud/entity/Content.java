package com.miverix.jikercloud.entity;

import java.util.List;

public class Content {
	public int count;
	public String group_id;
	public List<ListContact> list;
	public int pcount;
	public int page;
	public int offset;

	public void setCount(int count) {
		this.count = count;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public void setList(List<ListContact> list) {
		this.list = list;
	}
	public void setPcount(int pcount) {
		this.pcount = pcount;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
