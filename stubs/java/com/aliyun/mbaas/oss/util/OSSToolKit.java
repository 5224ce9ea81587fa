package com.aliyun.mbaas.oss.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Stand-in for the OSS SDK v1 helper: the OSS signature "OSS <id>:<base64 HMAC-SHA1(key, content)>". */
public class OSSToolKit {
	public static String generateToken(String accessId, String accessKey, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKey.getBytes("UTF-8"), "HmacSHA1"));
			return "OSS " + accessId + ":" + Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
