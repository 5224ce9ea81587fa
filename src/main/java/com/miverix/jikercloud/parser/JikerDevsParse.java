/*
 * Uses fastjson alone: the reply object's "result" member is read as a string and parsed a second
 * time as an array of JikerDevsBean.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.entity.JikerDevsBean;

import java.util.List;

public class JikerDevsParse extends BaseParser<List<JikerDevsBean>>{

	@Override
	public List<JikerDevsBean> parseJSON(String jsonText) throws JSONException {
		JSONObject json = JSONObject.parseObject(jsonText);
		String jikerDevs = json.getString("result");
		List<JikerDevsBean> jikerDevsBeans = JSON.parseArray(jikerDevs,JikerDevsBean.class);
		return jikerDevsBeans;
	}

}
