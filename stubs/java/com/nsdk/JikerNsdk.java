package com.nsdk;

/**
 * Stand-in for the vendor's native library (libjikernsdk) that decrypts the OSS-key blob the
 * account server hands out. The account stand-in sends that blob as plain JSON, so Decrypt hands
 * its argument back.
 */
public class JikerNsdk {

	public static String Decrypt(String text) {
		return text;
	}
}
