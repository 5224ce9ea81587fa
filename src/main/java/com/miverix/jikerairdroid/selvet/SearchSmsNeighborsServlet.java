/*
 * Returns the SMS messages around one search hit as JSONP. sid, tid and count select them through
 * SearchSmsInfor.getSmsSearchRightBySidTid. The resulting SearchRightbeans object is serialized,
 * URL-encoded with "%20" for spaces, Base64-encoded and wrapped as {"content":"..."} inside the
 * callback. POST is handled as GET.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikerairdroid.entity.SearchRightbeans;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.SearchSmsInfor;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SearchSmsNeighborsServlet extends HttpServlet{
	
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
		// sid, tid and count are all required integers. A missing or malformed value throws
		// NumberFormatException before any output is written.
		int sid = Integer.parseInt(req.getParameter("sid"));
		int tid = Integer.parseInt(req.getParameter("tid"));
		int count = Integer.parseInt(req.getParameter("count"));
		
		String method = req.getParameter(METHOD);
		// \w covers ASCII letters, digits and "_", so anything other than those plus "$" and "."
		// is dropped; "a-b.c" becomes "ab.c". The request is never rejected for its callback.
		if (method != null) method = method.replaceAll("[^\\w$.]", "");
		
		SearchSmsInfor searchSmsInfor = new SearchSmsInfor(context);
		SearchRightbeans searchRightbeans = searchSmsInfor.getSmsSearchRightBySidTid(sid, tid, count);
		
		// Although it is called through JSONArray, the static toJSONString serializes any object,
		// so the payload here is a JSON object, not an array.
		String listjson = JSONArray.toJSONString(searchRightbeans);
		
		
		String strcnt = URLEncoder.encode(listjson, "utf-8").replaceAll("\\+", "%20");
		String jiamistr = "{\"content\":\""+Base64.encodeToString(strcnt.getBytes(),Base64.NO_WRAP)+"\"}";
		String responseStr = method+"("+jiamistr+")";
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
