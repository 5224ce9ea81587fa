/*
 * Binds the whole reply, expected to be a top-level JSON array, to a list of FilmsBean objects
 * through fastjson.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.entity.FilmsBean;

import java.util.List;

import org.json.JSONException;

public class FilmsParser extends BaseParser<List<FilmsBean>>{

	@Override
	public List<FilmsBean> parseJSON(String jsonText) throws JSONException {
		return JSON.parseArray(jsonText, FilmsBean.class);
	}

}
