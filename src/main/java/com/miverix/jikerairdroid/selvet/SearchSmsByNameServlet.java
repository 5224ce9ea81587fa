/*
 * Finds SMS conversation threads matching a name and returns them as JSONP.
 * SearchSmsInfor.searchThreadByName yields SearchLeftBean entries. Their JSON array is URL-encoded
 * with "%20" for spaces, Base64-encoded and placed in {"content":"..."} for the callback. Unlike
 * the keyword search, the array is not wrapped in a "list" object.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikerairdroid.entity.SearchLeftBean;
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

public class SearchSmsByNameServlet  extends HttpServlet{
	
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
		
		// name is used as the container decoded it and goes straight to the thread search.
		String name = req.getParameter("name");
		// The callback is not rejected here; it is filtered when the response is built below.
		String method = req.getParameter(METHOD);
		
		SearchSmsInfor searchSmsInfor = new SearchSmsInfor(context);
		
		List< SearchLeftBean> list= searchSmsInfor.searchThreadByName(name);
		
		String listjson = JSONArray.toJSONString(list);
		
		String strcnt = URLEncoder.encode(listjson, "utf-8").replaceAll("\\+", "%20");
		String jiamistr = "{\"content\":\""+Base64.encodeToString(strcnt.getBytes(),Base64.NO_WRAP)+"\"}";
		
		
		
		// Instead of answering 400, this removes every character outside letters, digits, "_", "$"
		// and ".". For example, "cb(1);" is sent as "cb1".
		String responseStr = (method == null ? null : method.replaceAll("[^A-Za-z0-9_$.]", ""))+"("+jiamistr+")";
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
