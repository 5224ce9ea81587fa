/*
 * Reads the response wrapper with org.json, then lets fastjson map the text of its "list" member
 * into a list of ApkLoadMore entries.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.ApkLoadMore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从返回的json字符串解析出ApkLoadMore列表
 * 
 */
public class AppFenleiParser extends BaseParser<List<ApkLoadMore>> {
	@Override
	public List<ApkLoadMore> parseJSON(String strJson) throws JSONException {
		JSONObject fenleiObject = new JSONObject(strJson);
		// Throws JSONException when the wrapper has no "list" key.
		String jsonArry = fenleiObject.getString("list");

		// 使用FastJson将Json数据解析成实体类
		List<ApkLoadMore> apkList = JSON.parseArray(jsonArry,
				ApkLoadMore.class);
		return apkList;

	}

}
