/*
 * Answers a login-check request with a JSONP reply that describes the phone-side service. The
 * reply carries fixed port numbers and flags, the token sent as 7bb (or a newly made one), whether
 * Wi-Fi is active, the SDK version and the Wi-Fi address. The Android Context is read once in init
 * from a servlet-context attribute and then used by every request. POST is handled exactly like
 * GET.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.util.MD5Util;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckLoginServlet extends HttpServlet {
	private static final long serialVersionUID = 4860254749914508528L;
	/**
	 * Name of the query parameter that holds the JSONP function name wrapping the reply.
	 */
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
		// Only dotted identifier names such as "jQuery.cb_1" pass, and anything else gets a 400
		// before any work is done; a missing parameter (null) also passes the check.
		if (!isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String sevenBb = req.getParameter("7bb");
		String type = req.getParameter("type");
		// When the client sends the literal text "null", a new token is made as the MD5 of the
		// IMSI followed by the current time in milliseconds.
		if (sevenBb.equals("null")) {
			sevenBb = MD5Util.getMD5Str(Mobile.getIMSI(context)
					+ (new Date()).getTime());
		}
		boolean hascount = false;
		// Only the exact value "2" sets hascount; every other type leaves it false.
		if (type.equals("2")) {
			hascount = true;
		} else {
			hascount = false;
		}
		int socket_port = 9159;
		int port = 9999;
		long left_time = 0;
		boolean usewifi = Mobile.isWiFiActive(context);
		String sdklevel = Mobile.getSDKVersion();
		boolean beta = false;
		int left_count = 0;
		int ssl_port = 8890;
		int pass = 1;
		int appver = 65;
		String ip = Mobile.getWifiAddress(context);

		// 7bb goes through JSON.toJSONString, so it comes out quoted and escaped, while sdklevel
		// and ip are placed between hand-written quotes as they are.
		String json = "{\"socket_port\":" + socket_port + ",\"port\":" + port
				+ ",\"7bb\":" + JSON.toJSONString(sevenBb) + ",\"ssl_port\":" + ssl_port
				+ ",\"left_time\":" + left_time + ",\"usewifi\":" + usewifi
				+ ",\"appver\":" + appver + ",\"sdklevel\":\"" + sdklevel
				+ "\",\"beta\":" + beta + ",\"left_count\":" + left_count
				+ ",\"pass\":" + pass + ",\"hascount\":" + hascount
				+ ",\"ip\":\"" + ip + "\"}";

		// Wrapping the JSON in method(...) gives a JSONP reply, e.g. cb({"socket_port":9159,...}).
		String responseStr = method + "(" + json + ")";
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

	/**
	 * Accepts null, or one or more identifier parts that start with a letter, underscore or dollar
	 * sign and are joined by single dots.
	 */
	private static boolean isCallbackName(String name) {
		return name == null
				|| name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}
}
