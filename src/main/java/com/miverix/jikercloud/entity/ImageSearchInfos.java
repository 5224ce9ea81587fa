package com.miverix.jikercloud.entity;

import java.util.List;

public class ImageSearchInfos {
	private int count;
	private String did;
	private int mode;
	private List<ImageSearchInfo> list;
	private int offset;
	private int pcount;

	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public String getDid() { return did; }
	public void setDid(String did) { this.did = did; }
	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }
	public List<ImageSearchInfo> getList() { return list; }
	public void setList(List<ImageSearchInfo> list) { this.list = list; }
	public int getOffset() { return offset; }
	public void setOffset(int offset) { this.offset = offset; }
	public int getPcount() { return pcount; }
	public void setPcount(int pcount) { this.pcount = pcount; }
}
