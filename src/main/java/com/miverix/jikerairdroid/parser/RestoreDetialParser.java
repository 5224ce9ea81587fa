/*
 * Unwraps a response whose "code" decides the outcome: "1" yields null, and any other code has its
 * "result" member mapped by fastjson into Restore entries.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.Restore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Restore列表，code为"1"时返回null
 * 
 */
public class RestoreDetialParser extends BaseParser<List<Restore>> {

	@Override
	public List<Restore> parseJSON(String strJson) throws JSONException {
		JSONObject dataJson = new JSONObject(strJson);
		// A missing "code" key throws JSONException before any result is read.
		String code = dataJson.getString("code");
		if (code.equals("1")) {
			return null;
		}
		String jsonArry = dataJson.getString("result");
		List<Restore> restorelist = JSON.parseArray(jsonArry, Restore.class);
		return restorelist;
	}

}
