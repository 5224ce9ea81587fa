package com.aliyun.mbaas.oss.model;

/** Stand-in for the OSS SDK v1 signer hook: gives the Authorization value of a request (see com.aliyun.mbaas.oss.OSSClient). */
public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
