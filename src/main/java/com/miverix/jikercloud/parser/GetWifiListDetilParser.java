/*
 * Uses two libraries: org.json unwraps the reply object and takes its "result" member as text,
 * then fastjson parses that text as an array of GetWifiListDetilBean.
 */
package com.miverix.jikercloud.parser;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.entity.GetWifiListDetilBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWifiListDetilParser extends BaseParser<List<GetWifiListDetilBean>> {

    @Override
    public List<GetWifiListDetilBean> parseJSON(String jsonText) throws JSONException {
        JSONObject json = new JSONObject(jsonText);
        // getString throws JSONException when "result" is absent.
        String getWifiListDetilData = json.getString("result");
        List<GetWifiListDetilBean> getWifiListDetil = JSON.parseArray(getWifiListDetilData,
                GetWifiListDetilBean.class);
        return getWifiListDetil;
    }

}
