/*
 * Looks up the contacts matching the phone number given in the number parameter through
 * GetNumberFindPersonInfos.getContactsAndSms. The resulting list is placed under "list", then
 * URL-encoded and Base64-encoded. It is sent back as a JSONP reply of the form
 * callback({"content":...}).
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikercloud.core.GetNumberFindPersonInfos;
import com.miverix.jikercloud.entity.Contacts;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContactDetailbyNumber extends HttpServlet {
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
		// 获取参数
		String number = req.getParameter("number");
		String method = req.getParameter(METHOD);
		if (!isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		List<Contacts> list = GetNumberFindPersonInfos.getContactsAndSms(
				context, number);

		// JSONArray.toJSONString serializes the whole list, so an empty result gives {"list":[]}.
		String result = "{\"list\":" + JSONArray.toJSONString(list) + "}";
		result = URLEncoder.encode(result, "utf-8");
		// Spaces become "%20" instead of "+", matching the other contact replies.
		result = result.replaceAll("\\+", "%20");
		// The encoded text is nested as a string value, so the client Base64-decodes content and
		// then URL-decodes it to get the list JSON.
		result = "{\"content\":\""
				+ android.util.Base64.encodeToString(result.getBytes(),
						android.util.Base64.NO_WRAP) + "\"}";

		result = method + "(" + result + ")";
		PrintWriter writer = resp.getWriter();
		writer.write(result);
		writer.flush();
		resp.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	private static boolean isCallbackName(String name) {
		return name == null
				|| name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}
}
