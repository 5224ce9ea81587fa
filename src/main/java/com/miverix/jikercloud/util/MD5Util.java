package com.miverix.jikercloud.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Util {

	/** 字符串（UTF-8）的MD5，32位小写十六进制 */
	public static String getMD5Str(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b)
				sb.append(Integer.toHexString((x & 0xff) | 0x100).substring(1));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
