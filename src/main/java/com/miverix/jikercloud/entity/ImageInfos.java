package com.miverix.jikercloud.entity;

import java.util.List;

public class ImageInfos {
	private int count;
	private String path;
	private int page;
	private int pcount;
	private List<ImageInfo> list;

	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public int getPage() { return page; }
	public void setPage(int page) { this.page = page; }
	public int getPcount() { return pcount; }
	public void setPcount(int pcount) { this.pcount = pcount; }
	public List<ImageInfo> getList() { return list; }
	public void setList(List<ImageInfo> list) { this.list = list; }
}
