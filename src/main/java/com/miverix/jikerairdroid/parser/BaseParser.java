/*
 * Common contract for parsers that turn a JSON string into a typed result T.
 */
package com.miverix.jikerairdroid.parser;

import org.json.JSONException;

/**
 * 解析基类
 */
public abstract class BaseParser<T> {
       public abstract  T  parseJSON(String jsonDatas)throws JSONException;
}
