/*
 * Gathers everything read for one contact into one object: an int id, a name object, a photo url,
 * a nickname, a hasImg flag, and lists of groups, addresses, orgs, notes, websites, phones and
 * emails. The name and every list are created when the object is built, so a new object exposes
 * empty collections that callers fill through the getters. Setters replace whole references.
 * hasImg is stored separately from photo_url, and nothing here keeps the two consistent.
 */
package com.miverix.jikerairdroid.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取联系人所有信息后，合成对象
 */
public class NumberPhone {
	
	/**
	 * 联系人ID
	 */
	public int id;

	/**
	 * 联系人姓名
	 */
	NamePhone name = new NamePhone();
	
	/**
	 * 联系人头像
	 */
	public String photo_url;
	
	/**
	 * 联系人所在分组
	 */
	List<GroupsPhone> groups = new ArrayList<GroupsPhone>();
	
	List<AddressPhone> address = new ArrayList<AddressPhone>();
	
	List<OrgPhone> org = new ArrayList<OrgPhone>();
	
	/**
	 * NotesPhone and OrgPhone declare no members, so entries in notes and org carry no data of
	 * their own.
	 */
	List<NotesPhone> notes = new ArrayList<NotesPhone>();
	
	List<WebsitesPhone> websites = new ArrayList<WebsitesPhone>();
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public NamePhone getName() {
		return name;
	}

	public void setName(NamePhone name) {
		this.name = name;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public List<GroupsPhone> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupsPhone> groups) {
		this.groups = groups;
	}

	public List<AddressPhone> getAddress() {
		return address;
	}

	public void setAddress(List<AddressPhone> address) {
		this.address = address;
	}

	public List<OrgPhone> getOrg() {
		return org;
	}

	public void setOrg(List<OrgPhone> org) {
		this.org = org;
	}

	public List<NotesPhone> getNotes() {
		return notes;
	}

	public void setNotes(List<NotesPhone> notes) {
		this.notes = notes;
	}
	
	
	public List<WebsitesPhone> getWebsites() {
		return websites;
	}

	public void setWebsites(List<WebsitesPhone> websites) {
		this.websites = websites;
	}

	
	/**
	 * 针对模糊查询添加属性
	 */
	public String nickname;
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	List<PhonesPhone> phones = new ArrayList<PhonesPhone>();
	
	public List<PhonesPhone> getPhones() {
		return phones;
	}

	public void setPhones(List<PhonesPhone> phones) {
		this.phones = phones;
	}
	
	
	
	List<EmailsPhone> emails = new ArrayList<EmailsPhone>();
	
	
	public List<EmailsPhone> getEmails() {
		return emails;
	}

	public void setEmails(List<EmailsPhone> emails) {
		this.emails = emails;
	}
	
	
	/**
	 * 增加一个标志位，用来判断是否有头像
	 */
	public boolean hasImg;

	
	/**
	 * Named following the JavaBeans boolean convention, so bean tools see a property called
	 * hasImg.
	 */
	public boolean isHasImg() {
		return hasImg;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}
	
}
