package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikercloud.core.AllApps;
import com.miverix.jikercloud.entity.AppsInfo;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InstalledAppServlet extends HttpServlet {
	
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
		String apktype = req.getParameter("apktype");
		String sort = req.getParameter("sort");
		AllApps apps = new AllApps(context);
		String order = req.getParameter("order");
		AppsInfo appsInfo = apps.getAllApp(Integer.parseInt(apktype), Integer.parseInt(sort), Integer.parseInt(order));

		String json = JSONArray.toJSONString(appsInfo);
		String resultStr = method + "(" + json + ")";
		Log.i(resultStr);
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
		byte[] jsonByte = resultStr.getBytes("utf-8");
		outputStream.write(jsonByte);

		outputStream.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
