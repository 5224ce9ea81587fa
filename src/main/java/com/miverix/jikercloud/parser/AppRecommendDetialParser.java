/*
 * Turns a JSON reply into one ApkLoadMore by reading fields from the object under "list". Scalar
 * keys are copied one at a time, and only when present and not JSON null, so missing keys leave
 * the bean's own defaults. The picture array becomes a list of strings. The privilege object is
 * flattened into one multi-line text built from nine fixed category keys in a set order. Malformed
 * text, or a read key holding the wrong type, surfaces as a checked org.json JSONException.
 */
package com.miverix.jikercloud.parser;

import com.miverix.jikercloud.entity.ApkLoadMore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRecommendDetialParser extends BaseParser<ApkLoadMore> {

    /**
     * Throws if the text is not an object or has no "list" object; otherwise it returns a bean
     * even when none of the keys matched.
     */
    @Override
    public ApkLoadMore parseJSON(String jsonText) throws JSONException {
        ApkLoadMore apkLoadMore = new ApkLoadMore();

        // Everything below reads only from this nested object, so members beside "list" at the top
        // level are ignored.
        JSONObject json = new JSONObject(jsonText).getJSONObject("list");
        // The has plus isNull pair treats an explicit null the same as an absent key, so the
        // setter is simply not called.
        if (json.has("app_date") && !json.isNull("app_date"))
            apkLoadMore.setApp_date(json.getString("app_date"));

        if (json.has("app_description") && !json.isNull("app_description"))
            apkLoadMore.setApp_description(json.getString("app_description"));

        // The id is the one scalar read as an int; a value getInt cannot convert throws and aborts
        // the whole parse.
        if (json.has("app_id") && !json.isNull("app_id"))
            apkLoadMore.setApp_id(json.getInt("app_id"));

        if (json.has("app_logo_url") && !json.isNull("app_logo_url"))
            apkLoadMore.setApp_logo_url(json.getString("app_logo_url"));

        if (json.has("app_name") && !json.isNull("app_name"))
            apkLoadMore.setApp_name(json.getString("app_name"));

        if (json.has("app_package_url") && !json.isNull("app_package_url"))
            apkLoadMore.setApp_package_url(json.getString("app_package_url"));

        if (json.has("app_size") && !json.isNull("app_size"))
            apkLoadMore.setApp_size(json.getString("app_size"));

        if (json.has("app_system_require") && !json.isNull("app_system_require"))
            apkLoadMore.setApp_system_require(json.getString("app_system_require"));

        if (json.has("app_version") && !json.isNull("app_version"))
            apkLoadMore.setApp_version(json.getString("app_version"));

        if (json.has("down_count") && !json.isNull("down_count"))
            apkLoadMore.setDown_count(json.getString("down_count"));

        if (json.has("second_level") && !json.isNull("second_level"))
            apkLoadMore.setSecond_level(json.getString("second_level"));

        if (json.has("true_apk_name") && !json.isNull("true_apk_name"))
            apkLoadMore.setTrue_apk_name(json.getString("true_apk_name"));

        // An empty array still produces an empty list that is set on the bean, and elements keep
        // their array order.
        if (json.has("app_picture_url") && !json.isNull("app_picture_url")) {
            JSONArray jsonArray = json.getJSONArray("app_picture_url");
            List<String> app_picture_url = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++)
                app_picture_url.add(jsonArray.getString(i));
            apkLoadMore.setApp_picture_url(app_picture_url);
        }

        // Only the nine category keys checked below are read; any other key inside "app_privilege"
        // is left out of the text.
        if (json.has("app_privilege") && !json.isNull("app_privilege")) {
            JSONObject app_privilege = json.getJSONObject("app_privilege");
            JSONArray temp;
            // One builder gathers all categories, so the text follows the order of these blocks
            // and not the key order in the JSON.
            StringBuilder builder = new StringBuilder();
            // Every category block has the same shape: the key must hold an array, and a non-array
            // value makes getJSONArray throw.
            if (app_privilege.has("您的位置") && !app_privilege.isNull("您的位置")) {
                temp = app_privilege.getJSONArray("您的位置");
                // A heading is written only for a non-empty array, so a category with no entries
                // adds nothing.
                if (temp.length() > 0)
                    builder.append("您的位置:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    // Each entry gets a four-space indent and its own trailing newline.
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            if (app_privilege.has("系统工具") && !app_privilege.isNull("系统工具")) {
                temp = app_privilege.getJSONArray("系统工具");
                if (temp.length() > 0)
                    builder.append("系统工具:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            if (app_privilege.has("需要您付费的服务") && !app_privilege.isNull("需要您付费的服务")) {
                temp = app_privilege.getJSONArray("需要您付费的服务");
                if (temp.length() > 0)
                    builder.append("需要您付费的服务:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            if (app_privilege.has("手机通话") && !app_privilege.isNull("手机通话")) {
                temp = app_privilege.getJSONArray("手机通话");
                if (temp.length() > 0)
                    builder.append("手机通话:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            if (app_privilege.has("您的个人信息") && !app_privilege.isNull("您的个人信息")) {
                temp = app_privilege.getJSONArray("您的个人信息");
                if (temp.length() > 0)
                    builder.append("您的个人信息:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            if (app_privilege.has("网络通讯") && !app_privilege.isNull("网络通讯")) {
                temp = app_privilege.getJSONArray("网络通讯");
                if (temp.length() > 0)
                    builder.append("网络通讯:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            if (app_privilege.has("硬件控件") && !app_privilege.isNull("硬件控件")) {
                temp = app_privilege.getJSONArray("硬件控件");
                if (temp.length() > 0)
                    builder.append("硬件控件:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            // Example: {"存储":["a","b"],"其他":[]} yields "存储:\n    a\n    b\n", because the empty
            // "其他" array writes no heading.
            if (app_privilege.has("存储") && !app_privilege.isNull("存储")) {
                temp = app_privilege.getJSONArray("存储");
                if (temp.length() > 0)
                    builder.append("存储:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            if (app_privilege.has("其他") && !app_privilege.isNull("其他")) {
                temp = app_privilege.getJSONArray("其他");
                if (temp.length() > 0)
                    builder.append("其他:" + "\n");
                for (int i = 0; i < temp.length(); i++) {
                    builder.append("    " + temp.getString(i) + "\n");
                }
            }

            // If none of the nine keys is present, or all hold empty arrays, an empty string is
            // set rather than leaving the field unset.
            apkLoadMore.setApp_privilege(builder.toString());
        }

        return apkLoadMore;
    }
}
