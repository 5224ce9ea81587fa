/*
 * Parses the reply text, a top-level JSON array, into one PhotosGroupBean per element using
 * fastjson, without unwrapping any member first.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.entity.PhotosGroupBean;

import java.util.List;

import org.json.JSONException;

public class PhotosParser extends BaseParser<List<PhotosGroupBean>>{

	@Override
	public List<PhotosGroupBean> parseJSON(String jsonText) throws JSONException {
		return JSON.parseArray(jsonText, PhotosGroupBean.class);
	}

}
