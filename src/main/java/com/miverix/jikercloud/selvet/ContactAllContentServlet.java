/*
 * Returns every phone contact as a JSONP reply. The list from GetContactsGroup.getPhoneContactss
 * is wrapped in a page object, URL-encoded, Base64-encoded and placed under "content". The client
 * must reverse these steps in order: Base64-decode, URL-decode, then parse the JSON.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.GetContactsGroup;
import com.miverix.jikercloud.entity.ListContact;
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

public class ContactAllContentServlet extends HttpServlet {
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
		String method = req.getParameter(METHOD);
		if (!isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		List<ListContact> list = GetContactsGroup.getPhoneContactss(context);
		String content = JSON.toJSONString(list);
		// group_id, pcount, count, page and offset are fixed values here and are not computed from
		// the list.
		content = "{\"group_id\":\"has_phone\",\"pcount\":15,\"count\":132,\"list\":"
				+ content + ",\"page\":1,\"offset\":16}";
		// The JSON is URL-encoded as UTF-8, so the text that is later Base64-encoded is pure
		// ASCII.
		content = URLEncoder.encode(content, "utf-8");
		// URLEncoder turns spaces into "+", and swapping them for "%20" lets standard
		// percent-decoders restore them, e.g. "Li Lei" becomes "Li%20Lei".
		content = content.replaceAll("\\+", "%20");

		// Bace64
		String c_base64 = android.util.Base64.encodeToString(
				content.getBytes(), android.util.Base64.NO_WRAP);

		// NO_WRAP keeps the Base64 text on one line, so it fits inside the JSON string literal.
		String responseStr = method + "({\"content\":\"" + c_base64 + "\"})";
		PrintWriter writer = resp.getWriter();
		writer.write(responseStr);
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
