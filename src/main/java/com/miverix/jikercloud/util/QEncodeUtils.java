package com.miverix.jikercloud.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信接口的混淆层：Base64 字母表上的固定逐字替换，每个字符换成表中向后 32 位的字符（"=" 不变）。
 * 同一张表再换一次即还原，浏览器端照此解开。
 */
public class QEncodeUtils {
	private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static Map<Character, Character> map;

	public static synchronized Map<Character, Character> getMap() {
		if (map == null) {
			map = new HashMap<Character, Character>();
			for (int i = 0; i < 64; i++) {
				map.put(BASE64.charAt(i), BASE64.charAt((i + 32) % 64));
			}
		}
		return map;
	}

	public static String confusionString(String str, Map<Character, Character> map) {
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			Character r = map.get(c);
			sb.append(r == null ? c : r);
		}
		return sb.toString();
	}
}
