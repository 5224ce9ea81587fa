package com.miverix.jikercloud.entity;

import java.util.List;

public class RightSMSbeans {
	public List<RightSMSBean> list;
	public int count;
	public int order;
	public int pcount;
	public int sid;
	public int thread_id;
	public long time;

	public void setList(List<RightSMSBean> list) {
		this.list = list;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setPcount(int pcount) {
		this.pcount = pcount;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
