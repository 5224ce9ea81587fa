package com.aliyun.mbaas.oss;

import android.content.Context;

import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.TokenGenerator;

/**
 * Stand-in for the old Aliyun OSS Android SDK v1 (com.aliyun.mbaas.oss, served by no registry): the
 * global defaults the app sets. OSSFile uploads with them (a signed PUT, path style:
 * http://<host id>/<bucket>/<key>).
 */
public class OSSClient {
	private static TokenGenerator tokenGenerator;
	private static String hostId;
	private static AccessControlList acl;
	private static Context context;

	public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	public static TokenGenerator getGlobalDefaultTokenGenerator() {
		return tokenGenerator;
	}

	public static void setGlobalDefaultHostId(String id) {
		hostId = id;
	}

	public static String getGlobalDefaultHostId() {
		return hostId;
	}

	public static void setGlobalDefaultACL(AccessControlList list) {
		acl = list;
	}

	public static void setApplicationContext(Context c) {
		context = c;
	}
}
