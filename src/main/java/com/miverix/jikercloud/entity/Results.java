package com.miverix.jikercloud.entity;

public class Results {
	private int result;

	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }
}
