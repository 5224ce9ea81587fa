package com.miverix.jikercloud.entity;

import com.alibaba.fastjson.JSON;

/** 一条通话记录(备份文件里的JSON对象) */
public class CallRecords {
	private String id;
	private String number;
	private String name;
	private int type;
	private String date;
	private String duration;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/** 写进备份文件的JSON */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
