/*
 * Serves a paged music search as JSONP. Query parameters give the keyword, offset, page size, sort
 * order and an inc value. MusicUtil runs the search through the shared Context, and the resulting
 * MusicList is serialized and wrapped in the named callback. POST behaves like GET.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikerairdroid.entity.MusicList;
import com.miverix.jikerairdroid.util.MusicUtil;
import com.miverix.jikerairdroid.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SearchMusicServlet  extends HttpServlet{
	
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
		
		// getParameter has already decoded the query once, so this is a second decode. A kw
		// holding "+" or "%" must be encoded twice by the client, or a "+" turns into a space.
		String kw = URLDecoder.decode(req.getParameter("kw"), "utf-8");
		System.out.println(kw);
		// Each numeric parameter is required. A missing or non-numeric value throws
		// NumberFormatException out of doGet before the callback is even checked.
		int offset = Integer.parseInt(req.getParameter("offset"));
		int pcount = Integer.parseInt(req.getParameter("pcount"));
		int order = Integer.parseInt(req.getParameter("order"));
		int inc = Integer.parseInt(req.getParameter("inc"));
		
		
		String method = req.getParameter(METHOD);
		// A callback like "app.onMusic" passes this check, while "x;y" is answered with 400 and no
		// search is run.
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		MusicUtil musicUtil = new MusicUtil(context);
		// Arguments go in as offset, inc, order, pcount, which is not the order they are parsed in
		// above; keep this order when editing the call.
		MusicList musicList = musicUtil.SearchMusic(context, kw, offset, inc, order, pcount);
		String listjson = JSONArray.toJSONString(musicList);
		
		
		String responseStr = method+"("+listjson+")";
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
		byte[] bytes = responseStr.getBytes("utf-8");
		outputStream.write(bytes);
		outputStream.flush();
		response.flushBuffer();
		
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
