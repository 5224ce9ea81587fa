package com.miverix.jikercloud.entity;

public class CreateName {
	public String display_name;
	public int mode;

	public String getDisplay_name() {
		return display_name;
	}
	public int getMode() {
		return mode;
	}
}
