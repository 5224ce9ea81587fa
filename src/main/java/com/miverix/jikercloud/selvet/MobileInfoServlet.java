package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.EntityUtil;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MobileInfoServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		 context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		String json = JSON.toJSONString(EntityUtil.getInfo(context));
		String resultStr = method + "(" + json + ")";
		Log.i(resultStr);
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
