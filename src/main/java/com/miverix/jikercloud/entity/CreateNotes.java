package com.miverix.jikercloud.entity;

public class CreateNotes {
	public int id;
	public String data;
	public int mode;

	public int getId() {
		return id;
	}
	public String getData() {
		return data;
	}
	public int getMode() {
		return mode;
	}
}
