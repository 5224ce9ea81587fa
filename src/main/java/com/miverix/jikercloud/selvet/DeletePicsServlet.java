/*
 * Deletes several pictures listed in a JSON "params" parameter and returns plain JSON with no
 * callback. doGet URL-decodes the parameter and parses it with fastjson into a
 * DownloadMusicPicIdsBean. It calls ImageInfoUtil.deleteFile once per id with the Context from
 * init and adds up the results.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.entity.DownloadMusicPicIdsBean;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除一些图片
 */
public class DeletePicsServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";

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
		// "params" must be present. It is decoded once more after the container's parameter
		// decoding.
		String json=URLDecoder.decode(req.getParameter("params"),"utf-8");
		DownloadMusicPicIdsBean ids_bean=JSON.parseObject(json, DownloadMusicPicIdsBean.class);
		// The loop needs a non-null list. Ids are handled in list order, and a repeated id is
		// passed to deleteFile once per occurrence.
		List<String> ids=ids_bean.getIds();
		int result = 0;
		int t=0;
		for(String id:ids){
			t=ImageInfoUtil.deleteFile(context, id);
			result+=t;
		}

		// The sum is reduced to a flag. For example, returns of 1, 0 and 1 add to 2 and give
		// {"result":1}, while an empty list gives 0.
		String responseStr = "{\"result\":" + (result>0?1:0) + "}";	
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
