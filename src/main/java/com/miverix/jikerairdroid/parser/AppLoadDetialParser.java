/*
 * Builds one ApkLoadMore by hand from the object under the response's "list" key. Each known field
 * is copied only when it is present and not JSON null, so absent fields keep the entity's
 * defaults. Picture URLs become a list of strings, and the permission object is flattened into one
 * readable text block grouped by category. Unlike the list parsers, fastjson is not used here, so
 * every key that is handled is spelled out below.
 */
package com.miverix.jikerairdroid.parser;

import com.miverix.jikerairdroid.entity.ApkLoadMore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLoadDetialParser extends BaseParser<ApkLoadMore> {

	@Override
	public ApkLoadMore parseJSON(String strJson) throws JSONException {
		// Created before parsing so each optional key below can fill it independently.
		ApkLoadMore mApkLoadMore = new ApkLoadMore();
		JSONObject dataJson = new JSONObject(strJson);
		// Here "list" must be a JSON object; an array or a missing key makes getJSONObject throw
		// JSONException.
		JSONObject listJson = dataJson.getJSONObject("list");
		// The has/isNull pair skips keys that are absent or explicitly null, so a JSON null is
		// never copied into the entity.
		if (listJson.has("app_date") && !listJson.isNull("app_date")) {
			mApkLoadMore.setApp_date(listJson.getString("app_date"));
		}
		if (listJson.has("app_description")
				&& !listJson.isNull("app_description")) {
			mApkLoadMore.setApp_description(listJson
					.getString("app_description"));
		}
		if (listJson.has("app_id") && !listJson.isNull("app_id")) {
			// app_id is read as an int; a value that cannot be converted throws JSONException and
			// aborts the whole parse.
			mApkLoadMore.setApp_id(listJson.getInt("app_id"));
		}
		if (listJson.has("app_logo_url") && !listJson.isNull("app_logo_url")) {
			mApkLoadMore.setApp_logo_url(listJson.getString("app_logo_url"));
		}
		if (listJson.has("app_name") && !listJson.isNull("app_name")) {
			mApkLoadMore.setApp_name(listJson.getString("app_name"));
		}
		if (listJson.has("app_package_url")
				&& !listJson.isNull("app_package_url")) {
			mApkLoadMore.setApp_package_url(listJson
					.getString("app_package_url"));
		}
		// Size and download count are read with getString and passed to their setters as text.
		if (listJson.has("app_size") && !listJson.isNull("app_size")) {
			mApkLoadMore.setApp_size(listJson.getString("app_size"));
		}
		if (listJson.has("app_system_require")
				&& !listJson.isNull("app_system_require")) {
			mApkLoadMore.setApp_system_require(listJson
					.getString("app_system_require"));
		}
		if (listJson.has("app_version") && !listJson.isNull("app_version")) {
			mApkLoadMore.setApp_version(listJson.getString("app_version"));
		}
		if (listJson.has("down_count") && !listJson.isNull("down_count")) {
			mApkLoadMore.setDown_count(listJson.getString("down_count"));
		}
		if (listJson.has("second_level") && !listJson.isNull("second_level")) {
			mApkLoadMore.setSecond_level(listJson.getString("second_level"));
		}
		if (listJson.has("true_apk_name") && !listJson.isNull("true_apk_name")) {
			mApkLoadMore.setTrue_apk_name(listJson.getString("true_apk_name"));
		}
		// app_picture_url数组处理
		if (listJson.has("app_picture_url")
				&& !listJson.isNull("app_picture_url")) {
			// URLs keep their array order; an empty array stores an empty list rather than leaving
			// the field unset.
			JSONArray mPictureUrlJsonArray = listJson
					.getJSONArray("app_picture_url");
			List<String> mPictureUrlList = new ArrayList<String>();
			for (int i = 0; i < mPictureUrlJsonArray.length(); i++) {
				mPictureUrlList.add(mPictureUrlJsonArray.getString(i));
			}
			mApkLoadMore.setApp_picture_url(mPictureUrlList);
		}

		// 应用权限
		if (listJson.has("app_privilege") && !listJson.isNull("app_privilege")) {
			// Nine category keys are checked in a fixed order, so the output groups follow that
			// order rather than the JSON order, and any other key is ignored.
			JSONObject privilegejson = listJson.getJSONObject("app_privilege");
			JSONArray jsonArray = null;
			StringBuilder privilege = new StringBuilder();
			if (privilegejson.has("您的位置") && !privilegejson.isNull("您的位置")) {
				jsonArray = privilegejson.getJSONArray("您的位置");
				// The category heading is written only for a non-empty array, so an empty category
				// leaves no trace in the text.
				if (jsonArray.length() > 0) {
					privilege.append("您的位置:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each permission goes on its own line, indented by four spaces; e.g.
					// {"存储":["a","b"]} yields "存储:\n    a\n    b\n".
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}
			if (privilegejson.has("系统工具") && !privilegejson.isNull("系统工具")) {
				jsonArray = privilegejson.getJSONArray("系统工具");
				if (jsonArray.length() > 0) {
					privilege.append("系统工具:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}
			if (privilegejson.has("需要您付费的服务")
					&& !privilegejson.isNull("需要您付费的服务")) {
				jsonArray = privilegejson.getJSONArray("需要您付费的服务");
				if (jsonArray.length() > 0) {
					privilege.append("需要您付费的服务:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}
			if (privilegejson.has("手机通话") && !privilegejson.isNull("手机通话")) {
				jsonArray = privilegejson.getJSONArray("手机通话");
				if (jsonArray.length() > 0) {
					privilege.append("手机通话:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}

			if (privilegejson.has("您的个人信息") && !privilegejson.isNull("您的个人信息")) {
				jsonArray = privilegejson.getJSONArray("您的个人信息");
				if (jsonArray.length() > 0) {
					privilege.append("您的个人信息:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}

			if (privilegejson.has("网络通讯") && !privilegejson.isNull("网络通讯")) {
				jsonArray = privilegejson.getJSONArray("网络通讯");
				if (jsonArray.length() > 0) {
					privilege.append("网络通讯:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}
			if (privilegejson.has("硬件控件") && !privilegejson.isNull("硬件控件")) {
				jsonArray = privilegejson.getJSONArray("硬件控件");
				if (jsonArray.length() > 0) {
					privilege.append("硬件控件:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}
			if (privilegejson.has("存储") && !privilegejson.isNull("存储")) {
				jsonArray = privilegejson.getJSONArray("存储");
				if (jsonArray.length() > 0) {
					privilege.append("存储:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}
			if (privilegejson.has("其他") && !privilegejson.isNull("其他")) {
				jsonArray = privilegejson.getJSONArray("其他");
				if (jsonArray.length() > 0) {
					privilege.append("其他:\n");
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					privilege.append("    " + jsonArray.getString(i) + "\n");
				}
			}
			// If app_privilege exists but none of its categories has entries, an empty string is
			// stored rather than null.
			mApkLoadMore.setApp_privilege(privilege.toString());
		}

		// Returned even when only some fields, or none, were set.
		return mApkLoadMore;
	}

}
