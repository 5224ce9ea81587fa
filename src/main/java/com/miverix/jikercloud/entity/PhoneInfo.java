package com.miverix.jikercloud.entity;

/** 联系人的一个电话：号码和类型 */
public class PhoneInfo {
	private String phone;
	private String phoneType;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
}
