package com.miverix.jikercloud.entity;

public class Groups {
	public int group_id;
	public String group_name;

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
}
