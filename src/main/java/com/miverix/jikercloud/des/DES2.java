package com.miverix.jikercloud.des;

import android.util.Base64;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密(通话记录备份文件的格式)：DES/CBC/PKCS5Padding，密钥即向量，结果Base64
 */
public class DES2 {

	/** 加密，key为8位 */
	public static String encodeValue(String key, String data) throws IOException {
		return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key, data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** 解密；不是该密钥加密的内容时抛IOException */
	public static String decodeValue(String key, String data) throws IOException {
		try {
			return new String(des(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.DEFAULT)), "UTF-8");
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	private static byte[] des(int mode, String key, byte[] data) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
					new IvParameterSpec(key.getBytes("UTF-8")));
			return cipher.doFinal(data);
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
