package com.miverix.jikercloud.parser;

import org.json.JSONException;

/**
 * Common contract: each subclass turns one response body into a T.
 */
public abstract class BaseParser<T> {
	/**
	 * 解析JSON文本 得到T对象
	 * 
	 * @param jsonText
	 * @return
	 * @throws JSONException
	 */
	public abstract T parseJSON(String jsonText) throws JSONException;
}
