/*
 * Switches between outer and local access through a status parameter and answers with a fixed
 * JSONP acknowledgement. Status 1 stores the token and sets JikerCloudApplication.isOuter. Status
 * 0 clears both and, if the shared IJetty.ws server has no open connections, replaces it with a
 * new one on port 9159 at the Wi-Fi address, also publishing it as FirstActivity.wl. Any other
 * status changes nothing but still gets the same reply.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.FirstActivity;
import com.miverix.jikercloud.activity.IJetty;
import com.miverix.jikercloud.core.websorcket.WebSocketServers;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.java_websocket.drafts.Draft_10;

public class WebSorcketServlet extends HttpServlet {
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	public WebSorcketServlet() {
		super();
	}
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		int status=Integer.parseInt(req.getParameter("status"));
		String token=req.getParameter("token");
		String jsonpcallback=req.getParameter("jsonpcallback");
		// The callback name is checked before any shared state is touched, so a rejected request
		// leaves isOuter and token unchanged.
		if (jsonpcallback != null && !CALLBACK_NAME.matcher(jsonpcallback).matches()) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		switch (status) {
		case 1:
			JikerCloudApplication.isOuter=true;
			JikerCloudApplication.token=token;
			break;
		case 0:
			JikerCloudApplication.isOuter=false;
			JikerCloudApplication.token="";
			// Locking on the class keeps two concurrent status 0 requests from stopping and
			// recreating the server at the same time.
			synchronized (WebSorcketServlet.class) {
			if (IJetty.ws.connections().isEmpty()|| IJetty.ws.connections().size()<0) {
				try {
					IJetty.ws.stop();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				InetSocketAddress address = new InetSocketAddress(Mobile.getWifiAddress(context), 9159);
				Log.i("WebSorcketServlet"+Mobile.getWifiAddress(context));
				IJetty.ws = new WebSocketServers(address,new Draft_10(), context);
				IJetty.ws.start();
				// AcceptRefuseService reads FirstActivity.wl, so its buttons reach clients of the
				// new server.
				FirstActivity.wl = IJetty.ws;
			}
			}
			break;
		default:
			break;
		}
		Log.i(token+"================"+status);
		// For jsonpcallback=cb the reply is cb({"code":"1"}).
		String responseStr=jsonpcallback+"({\"code\":\"1\"})";
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/json");
	    PrintWriter writer=response.getWriter();  
	    writer.write(responseStr);
		writer.flush();
		response.flushBuffer();
	}
	  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException { 
	        doGet(req, resp); 
	        } 
}
