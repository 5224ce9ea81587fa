package com.miverix.jikercloud.entity;

import java.util.List;

public class ImageTempInfos {
	private List<ImageTempInfo> list;

	public List<ImageTempInfo> getList() { return list; }
	public void setList(List<ImageTempInfo> list) { this.list = list; }
}
