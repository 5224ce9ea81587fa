/*
 * Reads the response wrapper with org.json and lets fastjson map the text of its "list" member
 * onto a single AppInfo.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从返回的json字符串解析出AppInfo实例
 * 
 */
public class AppInfoParser extends BaseParser<AppInfo> {

	@Override
	public AppInfo parseJSON(String strJson) throws JSONException {
		JSONObject infoObject = new JSONObject(strJson);
		// Fastjson expects this member to hold one object, not an array; a missing key throws
		// JSONException.
		String AppinfoJson = infoObject.getString("list");
		// 使用FastJson将Json数据解析成实体类
		AppInfo appInfo = JSON.parseObject(AppinfoJson, AppInfo.class);

		return appInfo;

	}

}
