package com.miverix.jikercloud.entity;

public class SendSmsBean {
	public int id;
	public int threadId;
	public long date;
	public String df;

	public int getId() {
		return id;
	}
	public int getThreadId() {
		return threadId;
	}
	public long getDate() {
		return date;
	}
	public String getDf() {
		return df;
	}
}
