/*
 * Binds the whole reply, which must be a top-level JSON array, to CatalogueBean objects through
 * fastjson, with no wrapper key.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.entity.CatalogueBean;

import java.util.List;

import org.json.JSONException;

public class CatalogueParser extends BaseParser<List<CatalogueBean>> {

	@Override
	public List<CatalogueBean> parseJSON(String jsonText) throws JSONException {

		return JSON.parseArray(jsonText,CatalogueBean.class);
	}

}
