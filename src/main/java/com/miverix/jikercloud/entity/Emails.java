package com.miverix.jikercloud.entity;

public class Emails {
	public int id;
	public int type;
	public String data;
	public String label;

	public void setId(int id) {
		this.id = id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
