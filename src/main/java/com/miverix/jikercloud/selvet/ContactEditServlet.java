/*
 * Adds, updates or deletes a contact. The params parameter is JSON that has been URL-encoded
 * twice. Its content field is Base64 of twice-URL-encoded JSON carrying a mode: 1 add, 2 update, 3
 * delete. The outcome from GetContents is made into JSON, URL-encoded and Base64-encoded into
 * {"content":...}, which is written without a JSONP wrapper. Malformed JSON ends with status 400
 * and no body.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.GetContents;
import com.miverix.jikercloud.entity.CreateContacts;
import com.miverix.jikercloud.entity.CreateResult;
import com.miverix.jikercloud.entity.DelContact;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactEditServlet extends HttpServlet {
	private static final long serialVersionUID = 4860254749914508528L;
	private final String METHOD = "callback";
	private Context context;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String params = req.getParameter("params");
		// 解析
		params = URLDecoder.decode(URLDecoder.decode(params, "utf-8"), "utf-8");
		try {
			JSONObject jsonStr = new JSONObject(params);
			String content = jsonStr.getString("content");
			// The Base64 payload is decoded as UTF-8, and then the inner text needs its own two
			// URL decodes.
			String json = new String(Base64.decode(content,
					Base64.NO_WRAP), "utf-8");
			json = URLDecoder.decode(URLDecoder.decode(json, "utf-8"), "utf-8");
			// 请求类型 1 添加 2 更新 3删除
			JSONObject jj = new JSONObject(json);
			// getInt throws JSONException when mode is missing or not numeric, which leads to the
			// 400 branch.
			int operation = jj.getInt("mode");

			String result = "";
			// Modes 1 and 2 share the CreateContacts shape, and the branch below picks add or
			// update.
			if (operation == 1 || operation == 2) {
				// 添加或更新
				CreateContacts parseObject = JSON.parseObject(json,
						CreateContacts.class);
				CreateResult createResult = null;
				// Reads mode again from the fastjson-parsed object; only 1 adds, so mode 2
				// updates.
				if (parseObject.getMode() == 1) {
					createResult = GetContents.addContacts(context,
							parseObject);
				} else {
					createResult = GetContents.updataCotacts(context,
							parseObject);
				}
				result = JSON.toJSONString(createResult);
				result = URLEncoder.encode(result, "utf-8").replaceAll("\\+",
						"%20");
			} else if (operation == 3) {
				// 删除
				DelContact parseObject = JSON.parseObject(json,
						DelContact.class);
				String deleteContact = GetContents.deleteContact(context,
						parseObject, operation);
				// The delete outcome is placed inside quotes as it is, e.g. {"result":"1"}.
				result = "{\"result\":\"" + deleteContact + "\"}";
				result = URLEncoder.encode(result, "utf-8").replaceAll("\\+",
						"%20");
			}

			// For a mode other than 1, 2 or 3, result stays empty, so the reply carries empty
			// content.
			String c_base64 = android.util.Base64.encodeToString(
					result.getBytes(), android.util.Base64.NO_WRAP);

			// Plain JSON with no callback wrapper, unlike the JSONP servlets.
			String responseStr = "{\"content\": \"" + c_base64 + "\"}";
			PrintWriter writer = resp.getWriter();
			writer.write(responseStr);
			writer.flush();
			resp.flushBuffer();
		} catch (JSONException e) {
			// The status is set directly instead of using sendError, so the response is committed
			// with an empty body.
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			resp.flushBuffer();
			e.printStackTrace();
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
