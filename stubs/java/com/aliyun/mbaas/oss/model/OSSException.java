package com.aliyun.mbaas.oss.model;

/** Stand-in for the OSS SDK v1 error (see com.aliyun.mbaas.oss.OSSClient). */
public class OSSException extends Exception {
	public OSSException(String message) {
		super(message);
	}
}
