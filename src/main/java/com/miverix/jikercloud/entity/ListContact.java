package com.miverix.jikercloud.entity;

public class ListContact {
	public int id;
	public String name;
	public String phone;
	public boolean has_photo;
	public String sort_key;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isHas_photo() {
		return has_photo;
	}
	public void setHas_photo(boolean has_photo) {
		this.has_photo = has_photo;
	}
	public String getSort_key() {
		return sort_key;
	}
	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
}
