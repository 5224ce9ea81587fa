package com.miverix.jikercloud.entity;

public class CreateResult {
	public int id;
	public String result;

	public void setId(int id) {
		this.id = id;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
