/*
 * Maps the whole string, a bare JSON array with no wrapper, straight into ApkLoadMore entries via
 * fastjson.
 */
package com.miverix.jikerairdroid.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.ApkLoadMore;

import java.util.List;

import org.json.JSONException;

/**
 * 应用更新信息解析类
 * 
 */
public class UpdateAppParser extends BaseParser<List<ApkLoadMore>> {

	@Override
	public List<ApkLoadMore> parseJSON(String strJson) throws JSONException {
		// Parse errors surface as fastjson's own runtime exception, not the declared org.json one.
		List<ApkLoadMore> updateAppList = JSON.parseArray(strJson,
				ApkLoadMore.class);
		return updateAppList;
	}

}
