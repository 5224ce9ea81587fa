package com.miverix.jikercloud.entity;

import java.util.List;

/**
 * 已安装应用列表：apktype 0-system，1-user，2-all；sort、order为排序方式
 */
public class AppsInfo {
	private int count;
	private int apktype;
	private List<AppInfo> list;
	private int order;
	private int sort;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getApktype() {
		return apktype;
	}

	public void setApktype(int apktype) {
		this.apktype = apktype;
	}

	public List<AppInfo> getList() {
		return list;
	}

	public void setList(List<AppInfo> list) {
		this.list = list;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
