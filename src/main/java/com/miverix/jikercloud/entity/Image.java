package com.miverix.jikercloud.entity;

public class Image {
	private long size;

	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
}
