/*
 * Reads the response wrapper with org.json, then lets fastjson map the text of its "list" member
 * into a list of ApkLoadone entries.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.ApkLoadone;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从返回的json字符串解析出ApkLoadone列表
 * 
 */
public class AppLoaderOneParser extends BaseParser<List<ApkLoadone>> {
	@Override
	public List<ApkLoadone> parseJSON(String strJson) throws JSONException {
		JSONObject appObject = new JSONObject(strJson);
		// Throws JSONException when the wrapper has no "list" key.
		String jsonArry = appObject.getString("list");

		// 使用FastJson将Json数据解析成实体类
		List<ApkLoadone> apkList = JSON.parseArray(jsonArry, ApkLoadone.class);
		return apkList;

	}

}
