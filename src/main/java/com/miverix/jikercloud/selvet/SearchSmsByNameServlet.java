package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikercloud.core.SearchSmsInfor;
import com.miverix.jikercloud.entity.SearchLeftBean;
import com.miverix.jikercloud.util.QEncodeUtils;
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

/**
 * 通过名字搜索短信服务器端方法
 */
public class SearchSmsByNameServlet extends HttpServlet {
	private final String METHOD = "callback";
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String name = req.getParameter("name");
		String method = req.getParameter(METHOD);
		if (method != null && !isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		SearchSmsInfor sms = new SearchSmsInfor(context);
		List<SearchLeftBean> SearchLeftBeansList = sms.searchThreadByName(name);
		String listjson = JSONArray.toJSONString(SearchLeftBeansList);
		String contentJson = URLEncoder.encode(listjson, "utf-8").replaceAll("\\+", "%20");
		contentJson = Base64.encodeToString(contentJson.getBytes(), Base64.NO_WRAP);
		contentJson = QEncodeUtils.confusionString(contentJson, QEncodeUtils.getMap());
		contentJson = "{\"content\": \"" + contentJson + "\"}";
		String responseStr = method + "(" + contentJson + ")";

		PrintWriter writer = resp.getWriter();
		writer.write(responseStr);
		writer.flush();
		resp.flushBuffer();
	}

	private static boolean isCallbackName(String name) {
		return name.matches("[A-Za-z_$][A-Za-z0-9_$.]*");
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}
}
