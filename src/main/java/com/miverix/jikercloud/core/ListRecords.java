package com.miverix.jikercloud.core;

import java.util.List;

public class ListRecords {
	public List<Records> list;
	public int count;
	public int offset;
	public int pcount;
	public int type;

	public void setList(List<Records> list) {
		this.list = list;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public void setPcount(int pcount) {
		this.pcount = pcount;
	}
	public void setType(int type) {
		this.type = type;
	}
}
