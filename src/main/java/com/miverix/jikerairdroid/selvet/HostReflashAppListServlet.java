/*
 * Returns what AllApps.getAllApp yields for three numeric query values as a JSONP reply. doGet
 * cleans the callback name instead of rejecting it, builds a new AllApps around the Context saved
 * in init and serializes the AppsInfo result. It then prints the reply to standard output and
 * writes it as UTF-8. doPost delegates to doGet.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikerairdroid.entity.AppsInfo;
import com.miverix.jikerairdroid.util.AllApps;
import com.miverix.jikerairdroid.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HostReflashAppListServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikerairdroid.context");
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		if (method != null) {
			// Every character other than word characters, dollar and dot is removed: cb(1) becomes
			// cb1, and a value made only of such characters becomes empty, so the reply starts
			// with the opening parenthesis.
			method = method.replaceAll("[^\\w$.]", "");
		}
		String apktype = req.getParameter("apktype");
		String sort = req.getParameter("sort");
		AllApps allApps= new AllApps(context);
		String order = req.getParameter("order");/*获取客户端排序方式*/
		// apktype, sort and order must all be present and numeric; otherwise parseInt throws
		// NumberFormatException before any bytes are sent.
		AppsInfo appsInfo =allApps.getAllApp(Integer.parseInt(apktype), Integer.parseInt(sort),Integer.parseInt(order));
		String json = JSONArray.toJSONString(appsInfo);
		
		String responseStr = new StringBuilder(String.valueOf(method)).append("(").append(json)
				.append(")").toString();
		System.out.println(responseStr);
		resp.setCharacterEncoding("utf-8");
		OutputStream outputStream = resp.getOutputStream();
		byte[] bytes = responseStr.getBytes("utf-8");
		outputStream.write(bytes);
		outputStream.flush();
		resp.flushBuffer();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
