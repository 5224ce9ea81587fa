package com.miverix.jikercloud.entity;

import java.util.List;

/** 路由器上一个机型的备份(getbacklist.do的result项) */
public class RestoreBean {
	private String model;
	private List<RestoreItemBean> list;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public List<RestoreItemBean> getList() {
		return list;
	}

	public void setList(List<RestoreItemBean> list) {
		this.list = list;
	}
}
