package com.miverix.jikercloud.entity;

public class CreateGroups {
	public int id;
	public int mode;

	public int getId() {
		return id;
	}
	public int getMode() {
		return mode;
	}
}
