package com.miverix.jikercloud.core;

public class Records {
	public String id;
	public String number;
	public String name;
	public String duration;
	public int type;
	public long date;
	public long df;

	public void setId(String id) {
		this.id = id;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public void setDf(long df) {
		this.df = df;
	}
}
