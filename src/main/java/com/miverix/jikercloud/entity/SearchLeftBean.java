package com.miverix.jikercloud.entity;

public class SearchLeftBean {
	public int id;
	public int sid;
	public String addresses;
	public String name;
	public String summary;
	public String df;
	public long date;
	public long ldate;
	public int unread_count;
	public boolean has_photo;
	public int type;
	public int msg_count;

	public void setId(int id) {
		this.id = id;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setDf(String df) {
		this.df = df;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public void setLdate(long ldate) {
		this.ldate = ldate;
	}
	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}
	public void setHas_photo(boolean has_photo) {
		this.has_photo = has_photo;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setMsg_count(int msg_count) {
		this.msg_count = msg_count;
	}
}
