package com.miverix.jikercloud.entity;

import java.util.List;

public class SearchRightbeans {
	public List<SearchRightbean> list;
	public int count;
	public int sid;
	public int tid;

	public void setList(List<SearchRightbean> list) {
		this.list = list;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
}
