/*
 * Returns the app listing from AllApps.getAllApp as JSONP. After the callback check, apktype, sort
 * and order are read as integers and passed to a new AllApps built on the context from init. Its
 * AppsInfo result is serialized, logged and written as callback(json) in UTF-8. POST takes the
 * same path.
 */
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

public class ReflashAppListServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private final String METHOD = "callback";
	private Context context;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req,resp);
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String apktype = req.getParameter("apktype");
		String sort = req.getParameter("sort");
		// A fresh AllApps is built for each request, so no instance is shared between calls.
		AllApps app = new AllApps(context);
		String order = req.getParameter("order");
		
		// All three parameters must be integers; a missing or non-numeric one throws
		// NumberFormatException and nothing is written.
		AppsInfo appsInfo = app.getAllApp(Integer.parseInt(apktype), Integer.parseInt(sort),Integer.parseInt(order));
		// JSONArray.toJSONString is the static serializer inherited from fastjson's JSON, so
		// AppsInfo is written as a JSON object, not forced into an array.
		String appinfoJson = JSONArray.toJSONString(appsInfo);
	
		String respStr = method + "(" + appinfoJson + ")";
		// The whole response text is logged before it is sent.
		Log.i(respStr);
		resp.setCharacterEncoding("utf-8");
		OutputStream os = resp.getOutputStream();

		byte[] b = respStr.getBytes("utf-8");
		os.write(b);
		os.flush();
		resp.flushBuffer();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doGet(req, resp);
	}
}
