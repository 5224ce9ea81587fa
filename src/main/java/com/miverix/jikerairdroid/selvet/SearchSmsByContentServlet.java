/*
 * Searches SMS messages by keyword and returns them as JSONP inside a layered envelope. The
 * matches from SearchSmsInfor.searchByKw are serialized and wrapped as {"list":[...]}. That text
 * is then URL-encoded, Base64-encoded and placed in {"content":"..."}, which is passed to the
 * named callback. A client reverses the steps: Base64-decode, URL-decode, then parse the JSON.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikerairdroid.entity.SearchSmsByKw;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.SearchSmsInfor;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SearchSmsByContentServlet extends HttpServlet{
	
	private static final long serialVersionUID = 4860254749914508528L;
	
	private Context context;
	private final String METHOD = "callback";
	
	
	 public void init(ServletConfig config) throws ServletException{
		 super.init(config);
		 context = (Context) config.getServletContext().getAttribute("com.miverix.jikerairdroid.context");
	  }	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		// Unlike the media searches, kw is used exactly as the container decoded it, with no extra
		// URL decoding.
		String cnt = req.getParameter("kw");
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		SearchSmsInfor searchSmsInfor = new SearchSmsInfor(context);
		
		List<SearchSmsByKw> list = searchSmsInfor.searchByKw(cnt);
		
		String listjson = JSONArray.toJSONString(list);
		
		
		String jiamistr = "{\"list\":"+listjson+"}";
		// URLEncoder writes spaces as "+", and the replace turns them into "%20", so "a b" becomes
		// "a%20b". A real "+" was already encoded as "%2B", so only spaces are affected.
		String strcnt = URLEncoder.encode(jiamistr, "utf-8").replaceAll("\\+", "%20");
		// The URL-encoded text is pure ASCII, so the default charset of getBytes() does not change
		// the Base64 output. NO_WRAP keeps that output on one line inside the JSON string.
		jiamistr = "{\"content\":\""+Base64.encodeToString(strcnt.getBytes(),Base64.NO_WRAP)+"\"}";
		
		
		String responseStr = method+"("+jiamistr+")";
		// No charset is set on the writer. The body is still ASCII, because the callback has
		// passed the identifier check and the payload is Base64.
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
