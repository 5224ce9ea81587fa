/*
 * Pulls the capitalised "Information" member out of the reply object as a string with fastjson,
 * then parses that string a second time as an array of InformationBean.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.entity.InformationBean;

import java.util.List;

public class InformationParse extends BaseParser<List<InformationBean>>{

	@Override
	public List<InformationBean> parseJSON(String jsonText) throws JSONException {
		JSONObject json = JSONObject.parseObject(jsonText);
		String informationJson = json.getString("Information");
		List<InformationBean> informations = JSON.parseArray(informationJson,InformationBean.class);
		return informations;
	}

}
