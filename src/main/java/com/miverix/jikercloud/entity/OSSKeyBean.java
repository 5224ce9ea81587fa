package com.miverix.jikercloud.entity;

/** 阿里云OSS上传凭证 */
public class OSSKeyBean {
	private int CODE;
	private String ACCESS_ID;
	private String ACCESS_KEY;
	private String bucketName;

	public int getCODE() {
		return CODE;
	}
	public void setCODE(int cODE) {
		CODE = cODE;
	}
	public String getACCESS_ID() {
		return ACCESS_ID;
	}
	public void setACCESS_ID(String aCCESS_ID) {
		ACCESS_ID = aCCESS_ID;
	}
	public String getACCESS_KEY() {
		return ACCESS_KEY;
	}
	public void setACCESS_KEY(String aCCESS_KEY) {
		ACCESS_KEY = aCCESS_KEY;
	}
	public String getBucketName() {
		return bucketName;
	}
	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}
}
