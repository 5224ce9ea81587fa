/*
 * Checks that the text is a valid JSON object with org.json, then maps the whole string, with no
 * wrapper, onto a DEV_INFO via fastjson.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.DEV_INFO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从返回的json字符串解析出DEV_INFO实例
 * 
 */
public class DEV_INFOParser extends BaseParser<DEV_INFO> {

	private DEV_INFO devinfo;

	@Override
	public DEV_INFO parseJSON(String strJson) throws JSONException {

		// For null input, whatever the field last held is returned; before any successful call
		// that is null.
		if (strJson != null) {

			// 校验是否为合法JSON，不合法时抛出JSONException
			new JSONObject(strJson);

			devinfo = JSON.parseObject(strJson, DEV_INFO.class);

		}

		return devinfo;
	}

}
