package com.miverix.jikercloud.des;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密(通讯录备份文件的格式)：DESede/CBC/PKCS5Padding，结果Base64
 */
public class Des3 {
	// 密钥(24位)
	private final static String secretKey = "jikercloudcontactbackup3";
	// 向量
	private final static String iv = "01234567";
	private final static String encoding = "utf-8";

	/** 加密 */
	public static String encode(String plainText) throws Exception {
		return Base64.encodeToString(des3(Cipher.ENCRYPT_MODE, plainText.getBytes(encoding)), Base64.NO_WRAP);
	}

	/** 解密 */
	public static String decode(String encryptText) throws Exception {
		return new String(des3(Cipher.DECRYPT_MODE, Base64.decode(encryptText, Base64.DEFAULT)), encoding);
	}

	private static byte[] des3(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(secretKey.getBytes(encoding))),
				new IvParameterSpec(iv.getBytes(encoding)));
		return cipher.doFinal(data);
	}
}
