package com.miverix.jikercloud.entity;

import java.util.List;

public class OtherVideo {
	private List<OtherVideoInfo> list;
	private String dir;
	private int offset;
	private int inc;
	private int order;
	private int pcount;

	public List<OtherVideoInfo> getList() { return list; }
	public void setList(List<OtherVideoInfo> list) { this.list = list; }
	public String getDir() { return dir; }
	public void setDir(String dir) { this.dir = dir; }
	public int getOffset() { return offset; }
	public void setOffset(int offset) { this.offset = offset; }
	public int getInc() { return inc; }
	public void setInc(int inc) { this.inc = inc; }
	public int getOrder() { return order; }
	public void setOrder(int order) { this.order = order; }
	public int getPcount() { return pcount; }
	public void setPcount(int pcount) { this.pcount = pcount; }
}
