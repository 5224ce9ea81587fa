package com.miverix.jikercloud.entity;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** 一个联系人(备份文件里的JSON对象)：姓名和电话 */
public class ContactEntity {
	private String contactId;
	private String name;
	private String raw_ContactId;
	private List<PhoneInfo> phoneInfoList;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRaw_ContactId() {
		return raw_ContactId;
	}

	public void setRaw_ContactId(String raw_ContactId) {
		this.raw_ContactId = raw_ContactId;
	}

	public List<PhoneInfo> getPhoneInfoList() {
		return phoneInfoList;
	}

	public void setPhoneInfoList(List<PhoneInfo> phoneInfoList) {
		this.phoneInfoList = phoneInfoList;
	}

	/** 写进备份文件的JSON */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
