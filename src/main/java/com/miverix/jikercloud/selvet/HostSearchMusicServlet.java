/*
 * Searches music by keyword and returns the matches as JSONP. init stores the Android context
 * taken from the servlet context. doGet decodes the keyword, parses the paging and sort numbers,
 * and only then checks the callback name. It builds a MusicUtil on the cached context, runs the
 * search and writes callback(json) in UTF-8. POST is handled the same way.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikercloud.core.MusicUtil;
import com.miverix.jikercloud.entity.MusicList;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 搜索音乐
 */
public class HostSearchMusicServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;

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

		// This decodes the parameter a second time, after the container has already decoded it. A
		// value that arrives as rock%20pop becomes rock pop, and a plus sign turns into a space.
		// kw is required.
		String kw = URLDecoder.decode(req.getParameter("kw"),"utf-8");
		
		Log.i(kw);

		// The four numbers are parsed before the callback check. A missing or non-numeric value
		// therefore throws even when the callback is valid.
		int offset =Integer.parseInt(req.getParameter("offset"));
		int pcount =Integer.parseInt(req.getParameter("pcount"));
		int order=Integer.parseInt(req.getParameter("order"));
		int inc=Integer.parseInt(req.getParameter("inc"));
		
		String method = req.getParameter(METHOD);
		// Only dot-joined identifiers such as cb or a.cb are accepted, and anything else ends with
		// 400.
		if (method != null && !method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		// A new MusicUtil is made per request, yet the context is also passed into the search
		// itself.
		MusicUtil musicUtil = new MusicUtil(context);

		// The arguments are passed in the order inc, order, pcount, which differs from the order
		// they were parsed.
		MusicList musicList = musicUtil.SearchMusic(context,kw, offset, inc, order, pcount);

		// musicList is one object, so it is serialized as a JSON object.
		String listjson = JSONArray.toJSONString(musicList);

		String responseStr = method + "(" + listjson + ")";

		resp.setCharacterEncoding("utf-8");
		OutputStream outputStream = resp.getOutputStream();

		byte[] bytes = responseStr.getBytes("utf-8");
		outputStream.write(bytes);
		outputStream.flush();
		resp.flushBuffer();

	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

}
