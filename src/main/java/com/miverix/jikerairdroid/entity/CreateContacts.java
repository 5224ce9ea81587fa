/*
 * Gathers one contact's data for creation: an int id and mode, a name object, and lists of groups,
 * addresses, notes, websites, phones and emails. The name and every list are created when the
 * object is built, so a new contact returns empty collections rather than null, and callers can
 * add entries through the getters. Setters replace the whole reference, and setting null brings
 * the null case back.
 */
package com.miverix.jikerairdroid.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据接口返回的数据组装成联系人
 */
public class CreateContacts {
	
	/**
	 * 联系人ID
	 */
	public int id;

	/**
	 * 联系人姓名
	 */
	CreateName name = new CreateName();
	
	/**
	 * 联系人所在分组
	 */
	List<CreateGroups> groups = new ArrayList<CreateGroups>();
	
	/**
	 * 联系人地址信息
	 */
	List<CreateAddress> address = new ArrayList<CreateAddress>();

	/**
	 * 联系人备注信息
	 */
	List<CreateNotes> notes = new ArrayList<CreateNotes>();

	/**
	 * 联系人网站信息
	 */
	List<CreateWebsites> websites = new ArrayList<CreateWebsites>();
	
	/**
	 * Public int whose values this class doesn't define; it defaults to 0.
	 */
	public int mode;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public List<CreateGroups> getGroups() {
		return groups;
	}

	public void setGroups(List<CreateGroups> groups) {
		this.groups = groups;
	}

	public List<CreateAddress> getAddress() {
		return address;
	}

	public void setAddress(List<CreateAddress> address) {
		this.address = address;
	}

	public List<CreateNotes> getNotes() {
		return notes;
	}

	public void setNotes(List<CreateNotes> notes) {
		this.notes = notes;
	}

	public List<CreateWebsites> getWebsites() {
		return websites;
	}

	public void setWebsites(List<CreateWebsites> websites) {
		this.websites = websites;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public CreateName getName() {
		return name;
	}

	public void setName(CreateName name) {
		this.name = name;
	}
	
	/**
	 * 联系人电话号码
	 */
	List<CreatePhones> phones = new ArrayList<CreatePhones>();
	
	/**
	 * Returns the live list, so adding to it changes this contact directly.
	 */
	public List<CreatePhones> getPhones() {
		return phones;
	}

	public void setPhones(List<CreatePhones> phones) {
		this.phones = phones;
	}

	/**
	 * 联系人邮箱
	 */
	List<CreateEmails> emails = new ArrayList<CreateEmails>();
	
	public List<CreateEmails> getEmails() {
		return emails;
	}

	public void setEmails(List<CreateEmails> emails) {
		this.emails = emails;
	}
	
}
