package com.miverix.jikercloud.entity;

public class CreateAddress {
	public int id;
	public int type;
	public String data;
	public int mode;

	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getData() {
		return data;
	}
	public int getMode() {
		return mode;
	}
}
