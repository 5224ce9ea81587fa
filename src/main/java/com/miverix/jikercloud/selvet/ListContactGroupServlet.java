package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikercloud.core.GetContactsGroup;
import com.miverix.jikercloud.entity.ContactsGroup;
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

public class ListContactGroupServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		List<ContactsGroup> contactsGroups = GetContactsGroup.getAllGroupInfo(context);
		String result = "{\"list\":" + JSONArray.toJSONString(contactsGroups) + "}";
		String encode = URLEncoder.encode(result, "utf-8").replaceAll("\\+", "%20");
		String base64 = Base64.encodeToString(encode.getBytes(), Base64.NO_WRAP);
		String content = "{\"content\":\"" + base64 + "\"}";
		String resultStr = method + "(" + content + ")";
		PrintWriter writer = response.getWriter();
		writer.write(resultStr);
		writer.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
