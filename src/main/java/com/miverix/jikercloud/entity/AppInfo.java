package com.miverix.jikercloud.entity;

/**
 * 一个已安装的应用：id为包名，date为安装时间，size为显示用的大小，sizeF为字节数
 */
public class AppInfo {
	private String id;
	private String name;
	private String date;
	private String size;
	private long sizeF;
	private int vcode;
	private String vname;
	private String exp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public long getSizeF() {
		return sizeF;
	}

	public void setSizeF(long sizeF) {
		this.sizeF = sizeF;
	}

	public int getVcode() {
		return vcode;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}
}
