package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.util.Constants;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Ping
 *
 */
public class MobileRamAvailServlet extends HttpServlet{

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
	    HttpServletResponse response  = RespHeaderUtil.addRespHeader(req, resp);

		//2.获取回调函数名称
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		//3. 准备相关的信息
		int socket_port = 9159;
		int port = 9999; 
		String result = "la_accept";
		String _7bb = "1d724fc3a1e15060355c7ad29eea90db";
		int ssl_port = 8890;
		boolean usewifi = Constants.ISWIFI;
		int appver = 65;
		String ip = Mobile.getWifiAddress(context);
		
		//4. 返回JSON数据
		String json = "{\"socket_port\":"+socket_port+",\"port\":"+port+",\"result\":\""+result+"\",\"7bb\":\""+_7bb+"\",\"ssl_port\":"+ssl_port+",\"usewifi\":"+usewifi+",\"appver\":"+appver+",\"ip\":\""+ip+"\"}";
		String responseStr = method + "("+json+")";
		Log.i(responseStr);
		response.setContentType("application/javascript");
		PrintWriter writer = response.getWriter();
		writer.write(responseStr);
		writer.flush();
        response.flushBuffer();
		
	}
	

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

}
