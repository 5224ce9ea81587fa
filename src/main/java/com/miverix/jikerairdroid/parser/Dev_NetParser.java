/*
 * Checks that the text is a valid JSON object with org.json, then maps the whole unwrapped string
 * onto a Dev_Net via fastjson.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.Dev_Net;

import org.json.JSONException;
import org.json.JSONObject;

public class Dev_NetParser extends BaseParser<Dev_Net> {

	private Dev_Net devnet;

	@Override
	public Dev_Net parseJSON(String strJson) throws JSONException {

		// Null input returns the field's previous result, which is null before any successful
		// call.
		if (strJson != null) {

			// 校验是否为合法JSON，不合法时抛出JSONException
			new JSONObject(strJson);
			devnet = JSON.parseObject(strJson, Dev_Net.class);
		}
		return devnet;
	}

}
