package com.miverix.jikercloud.entity;

import java.util.List;

public class RingIdsBean {
	private List<Integer> ids;

	public List<Integer> getIds() { return ids; }
	public void setIds(List<Integer> ids) { this.ids = ids; }
}
