package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.TokenGenerator;

/** Stand-in for the OSS SDK v1 bucket (see com.aliyun.mbaas.oss.OSSClient). */
public class OSSBucket {
	String name;
	String hostId = OSSClient.getGlobalDefaultHostId();
	TokenGenerator tokenGen = OSSClient.getGlobalDefaultTokenGenerator();

	public OSSBucket(String name) {
		this.name = name;
	}

	public void setBucketHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setBucketTokenGen(TokenGenerator tokenGen) {
		this.tokenGen = tokenGen;
	}
}
