/*
 * Serves one page of wallpaper images as JSONP. doGet validates the callback and parses pcount and
 * page. It fetches that page through ImageInfoUtil using the Context cached in init and writes
 * callback(json) as UTF-8. doPost delegates to doGet.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.ImageInfos;
import com.miverix.jikerairdroid.util.ImageInfoUtil;
import com.miverix.jikerairdroid.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HostPicWallpapersServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikerairdroid.context");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		// The first character must be a letter, underscore or dollar; after it, word characters,
		// dollars and dots are allowed, so w.cb passes and 2cb or an empty value gets a 400.
		if (method != null && !method.matches("[A-Za-z_$][\\w$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// No trimming happens here, so " 2" throws NumberFormatException, as does a missing value.
		int pcount = Integer.parseInt(req.getParameter("pcount"));
		int page  =  Integer.parseInt(req.getParameter("page"));

		ImageInfos imageInfos = ImageInfoUtil.getWallPaperImageList(context,
				pcount, page);
		String json = JSON.toJSONString(imageInfos);
		String responseStr = new StringBuilder(String.valueOf(method)).append("(").append(json)
				.append(")").toString();
		// The charset is set before getOutputStream, and the text is encoded to UTF-8 bytes
		// explicitly, so the body matches the declared encoding.
		resp.setCharacterEncoding("utf-8");
		OutputStream outputStream = resp.getOutputStream();
		byte[] bytes = responseStr.getBytes("utf-8");
		outputStream.write(bytes);
		outputStream.flush();
		resp.flushBuffer();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
