package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikercloud.core.SearchSmsInfor;
import com.miverix.jikercloud.entity.SearchRightbeans;
import com.miverix.jikercloud.util.QEncodeUtils;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查看某短信前后全部短信服务器端方法
 */
public class SearchSmsNeighborsServlet extends HttpServlet {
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
		int sid = Integer.parseInt(req.getParameter("sid"));
		int tid = Integer.parseInt(req.getParameter("tid"));
		int count = Integer.parseInt(req.getParameter("count"));
		String method = req.getParameter(METHOD);
		if (method != null && !isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		SearchSmsInfor sms = new SearchSmsInfor(context);
		SearchRightbeans rightbeansList = sms.getSmsSearchRightBySidTid(sid, tid, count);
		String listjson = JSONArray.toJSONString(rightbeansList);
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
