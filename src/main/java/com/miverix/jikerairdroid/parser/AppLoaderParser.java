/*
 * Reads the response wrapper with org.json, then lets fastjson map the text of its "list" member
 * into a list of ApkLoading entries.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.ApkLoading;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从返回的json字符串解析出ApkLoading列表
 * 
 */
public class AppLoaderParser extends BaseParser<List<ApkLoading>> {
	@Override
	public List<ApkLoading> parseJSON(String strJson) throws JSONException {
		JSONObject appObject = new JSONObject(strJson);
		// Throws JSONException when the wrapper has no "list" key.
		String jsonArry = appObject.getString("list");

		// 使用FastJson将Json数据解析成实体类
		List<ApkLoading> apkList = JSON.parseArray(jsonArry, ApkLoading.class);
		return apkList;

	}

}
