package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.text.TextUtils;

import com.miverix.jikercloud.util.MD5Util;
import com.miverix.jikercloud.util.Mobile;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 设备连接信息查询
 *
 */
public class MobileIsAcceptServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context"); 
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		//1.设置跨域资源共享
		String Origin = req.getHeader("Origin");
		if (TextUtils.isEmpty(Origin)){
			Origin = "*";
		}
		resp.addHeader("Access-Control-Allow-Origin", Origin);
		resp.addHeader("Access-Control-Allow-Headers",  "origin, content-type");
		resp.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS"); 
		resp.addHeader("P3P", "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"");
		resp.addHeader("Access-Control-Allow-Credentials", "true");

		//2.获取回调函数名称
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		//3. 准备相关的信息
		int socket_port = 9159;
		int port = 9999;
		String result = "la_accept";
		String _7bb = MD5Util.getMD5Str(Mobile.getIMSI(context) + (new Date()).getTime());
		int ssl_port = 8890;
		boolean usewifi = Mobile.isWiFiActive(context);
		int appver = 65;
		String ip = Mobile.getWifiAddress(context);

		//4. 返回JSON数据
		String json = "{\"socket_port\":"+socket_port+",\"port\":"+port+",\"result\":\""+result+"\",\"7bb\":\""+_7bb+"\",\"ssl_port\":"+ssl_port+",\"usewifi\":"+usewifi+",\"appver\":"+appver+",\"ip\":\""+ip+"\"}";
		String responseStr = method + "("+json+")";
		resp.setContentType("application/javascript");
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

}
