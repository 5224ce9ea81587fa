package com.miverix.jikercloud.entity;

import java.util.List;

public class Contacts {
	public int id;
	public Name name;
	public String photo_url;
	public boolean has_photo;
	public boolean hasImg;
	public String nickname;
	public List<Phones> phones;
	public List<Emails> emails;
	public List<Websites> websites;
	public List<Address> address;
	public List<Org> org;
	public List<Notes> notes;
	public List<Groups> groups;

	public void setId(int id) {
		this.id = id;
	}
	public void setName(Name name) {
		this.name = name;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public boolean isHas_photo() {
		return has_photo;
	}
	public void setHas_photo(boolean has_photo) {
		this.has_photo = has_photo;
	}
	public boolean isHasImg() {
		return hasImg;
	}
	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPhones(List<Phones> phones) {
		this.phones = phones;
	}
	public void setEmails(List<Emails> emails) {
		this.emails = emails;
	}
	public void setWebsites(List<Websites> websites) {
		this.websites = websites;
	}
	public void setAddress(List<Address> address) {
		this.address = address;
	}
	public void setOrg(List<Org> org) {
		this.org = org;
	}
	public void setNotes(List<Notes> notes) {
		this.notes = notes;
	}
	public void setGroups(List<Groups> groups) {
		this.groups = groups;
	}
}
