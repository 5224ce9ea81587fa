package com.miverix.jikercloud.entity;

import java.util.List;

public class DownloadDeleteVideoBean {
	private int m;
	private int wh;
	private List<Integer> l;

	public int getM() { return m; }
	public void setM(int m) { this.m = m; }
	public int getWh() { return wh; }
	public void setWh(int wh) { this.wh = wh; }
	public List<Integer> getL() { return l; }
	public void setL(List<Integer> l) { this.l = l; }
}
