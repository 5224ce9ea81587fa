/*
 * Reports connection details as JSONP. After the callback check, a PingBean is filled through the
 * Mobile helper and the context from init: the IMSI, the Wi-Fi address, whether Wi-Fi is active,
 * and three fixed port numbers. The bean is written as callback(json) through the response writer.
 * POST is handled like GET.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.entity.PingBean;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PingServlet extends HttpServlet{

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
		PingBean pingBean = new PingBean();
		
		String imsi = Mobile.getIMSI(context);
		pingBean.setImsi(imsi);
		
		String ip = Mobile.getWifiAddress(context);
		// An absent or empty Wi-Fi address gives result 0 and any other gives 1; the ip field is
		// set in both branches, so it can be null or empty when result is 0.
		if(ip==null || "".equals(ip)){
			pingBean.setResult("0");
			pingBean.setIp(ip);
		}else{
			pingBean.setResult("1");
			pingBean.setIp(ip);
		}
		
		// The boolean is sent as the string true or false.
		pingBean.setUsewifi(String.valueOf(Mobile.isWiFiActive(context)));
		
		// These port numbers are fixed literals here, not looked up at runtime.
		pingBean.setPort(9999);
		pingBean.setSocket_port(9159);
		pingBean.setSsl_port(8890);

		String json = JSON.toJSONString(pingBean);
		String str = method + "(" + json + ")";

		PrintWriter pw = resp.getWriter();
		pw.write(str);
		pw.flush();
		resp.flushBuffer();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doGet(req, resp);
	}
}
