package com.miverix.jikercloud.entity;

public class ContactsGroup {
	public int id;
	public String group_id;
	public String group_name;
	public int group_count;
	public String delable;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public void setGroup_count(int group_count) {
		this.group_count = group_count;
	}
	public void setDelable(String delable) {
		this.delable = delable;
	}
}
