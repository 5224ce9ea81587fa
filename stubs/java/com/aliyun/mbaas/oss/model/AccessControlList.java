package com.aliyun.mbaas.oss.model;

/** Stand-in for the OSS SDK v1 object ACL (see com.aliyun.mbaas.oss.OSSClient). */
public enum AccessControlList {
	PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE
}
