package com.miverix.jikercloud.entity;

public class MusicDefault {
	private int a;
	private int b;

	public int getA() { return a; }
	public void setA(int a) { this.a = a; }
	public int getB() { return b; }
	public void setB(int b) { this.b = b; }
}
