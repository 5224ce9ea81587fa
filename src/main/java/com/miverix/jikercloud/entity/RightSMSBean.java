package com.miverix.jikercloud.entity;

public class RightSMSBean {
	public int id;
	public String address;
	public String body;
	public String df;
	public long date;
	public int thread_id;
	public int read;
	public int type;

	public void setId(int id) {
		this.id = id;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setDf(String df) {
		this.df = df;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public void setThread_id(int thread_id) {
		this.thread_id = thread_id;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public void setType(int type) {
		this.type = type;
	}
}
