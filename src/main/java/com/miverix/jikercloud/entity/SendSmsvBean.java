package com.miverix.jikercloud.entity;

public class SendSmsvBean {
	public String number;
	public String content;

	public String getNumber() {
		return number;
	}
	public String getContent() {
		return content;
	}
}
