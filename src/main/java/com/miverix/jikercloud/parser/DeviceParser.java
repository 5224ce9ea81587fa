/*
 * Reads the "device" member of the reply object as a string, then parses that string again into a
 * DeviceBean with fastjson; other members are ignored.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.entity.DeviceBean;

public class DeviceParser extends BaseParser<DeviceBean>{

	@Override
	public DeviceBean parseJSON(String jsonText) throws JSONException {
		JSONObject json = JSONObject.parseObject(jsonText);
		String deviceJson = json.getString("device");
		return JSON.parseObject(deviceJson, DeviceBean.class);
	}

}
