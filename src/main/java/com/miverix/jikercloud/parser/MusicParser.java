/*
 * Binds the whole reply, which must be a top-level JSON array, straight to SortMusicBean objects
 * through fastjson.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.entity.SortMusicBean;

import java.util.List;

import org.json.JSONException;

public class MusicParser extends BaseParser<List<SortMusicBean>>{

	@Override
	public List<SortMusicBean> parseJSON(String jsonText) throws JSONException {
		return JSON.parseArray(jsonText,SortMusicBean.class);
	}

}
