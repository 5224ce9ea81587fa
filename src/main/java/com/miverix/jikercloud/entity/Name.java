package com.miverix.jikercloud.entity;

public class Name {
	public String id;
	public String display_name;
	public String given_name;
	public String family_name;
	public String middle_name;

	public void setId(String id) {
		this.id = id;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public void setGiven_name(String given_name) {
		this.given_name = given_name;
	}
	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}
	public void setMiddle_name(String middle_name) {
		this.middle_name = middle_name;
	}
}
