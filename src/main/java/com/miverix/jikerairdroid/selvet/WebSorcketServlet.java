/*
 * Switches the app between outer-network and local mode from a JSONP request. The status parameter
 * sets the shared IjettyApplication flags. A status of 1 stores the token and marks outer mode. A
 * status of 0 clears both, and if the WebSocket server IJetty.ws has no open connections, replaces
 * it with a new server bound to the Wi-Fi address. Any other status changes nothing. Every request
 * gets the same success payload, wrapped in the sanitized callback name.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.miverix.jikerairdroid.IJetty;
import com.miverix.jikerairdroid.IjettyApplication;
import com.miverix.jikerairdroid.util.Mobile;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.websorcket.WebSocketServers;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.java_websocket.drafts.Draft_10;

/**
 * 控制WebSorcket连接关闭
 * 
 */
public class WebSorcketServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;

	private Context context;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikerairdroid.context");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest
	 * , javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		// A missing or non-numeric status throws NumberFormatException before any state changes.
		int status = Integer.parseInt(req.getParameter("status"));
		String token = req.getParameter("token");
		// 获取jsonp的回调方法名称
		String jsonpcallback = callbackName(req.getParameter("jsonpcallback"));
		switch (status) {
		case 0:
			// 断开外网
			IjettyApplication.isOuter = false;
			IjettyApplication.token = "";
			// Holding the class lock makes the connection check, stop and restart a single step,
			// so two concurrent disconnect requests in this servlet cannot both replace IJetty.ws.
			synchronized (WebSorcketServlet.class) {
			// 没有连接时关闭WebSocket服务
			if (IJetty.ws.connections().isEmpty()
					|| IJetty.ws.connections().size() < 0) {
				try {
					IJetty.ws.stop();
				} catch (InterruptedException e) {
					// An interrupted stop is only logged, and the replacement server is still
					// created.
					e.printStackTrace();
				}
				// 在WiFi地址上重新开启WebSocket服务
				InetSocketAddress socketAddress = new InetSocketAddress(
						Mobile.getWifiAddress(context), 9159);
				System.out.println("WebSorcketServlet"
						+ Mobile.getWifiAddress(context));
				// The new server listens on port 9159 at the current Wi-Fi address and takes the
				// place of the shared instance.
				IJetty.ws = new WebSocketServers(socketAddress, new Draft_10(),
						context);
				IJetty.ws.start();
			}
			}
			break;

		case 1:
			// 连接外网
			IjettyApplication.isOuter = true;
			IjettyApplication.token = token;
			break;
		}
		System.out.println(token + "================" + status);
		// 拼接json
		String responseStr = jsonpcallback + "({\"code\":\"1\"})";
		resp.setCharacterEncoding("UTF-8");
		resp.setContentType("text/json");
		PrintWriter pw = resp.getWriter();
		pw.write(responseStr);
		pw.flush();
		resp.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * Keeps only ASCII letters, digits, underscore, dollar and dot, so "a.b(1)" becomes "a.b1". A
	 * missing parameter yields "null".
	 */
	private static String callbackName(String name) {
		return String.valueOf(name).replaceAll("[^\\w$.]", "");
	}

}
