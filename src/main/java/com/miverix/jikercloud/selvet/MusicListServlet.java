package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.MusicUtil;
import com.miverix.jikercloud.entity.MusicList;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 音乐列表
 *
 */
public class MusicListServlet extends HttpServlet{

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

	    HttpServletResponse response  = RespHeaderUtil.addRespHeader(req, resp);
	    
		//1.获取回调函数名称
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		int offset = Integer.parseInt(req.getParameter("offset").trim());
		int pcount = Integer.parseInt(req.getParameter("pcount").trim());
		int order = Integer.parseInt(req.getParameter("order").trim());
		int inc = Integer.parseInt(req.getParameter("inc").trim());
		
		
		MusicUtil musicUtil = new MusicUtil(context);
		MusicList musicBean = null;
		if("/sdctl/media/audio/list/".equalsIgnoreCase(req.getRequestURI())) {
			musicBean = musicUtil.getAllMusicBean(offset, inc, order, pcount);
		}else {
			// 其余路径以专辑 id 结尾
			String url  = req.getRequestURI();
			int id = Integer.parseInt(url.substring(url.lastIndexOf("/")+1, url.length()));
			musicBean = musicUtil.getAlbumMusic(context, id,offset, inc, order, pcount);
		}
		
		String json = JSON.toJSONString(musicBean);
		String responseStr = method + "("+json+")";

		 response.setContentType("application/javascript");
		 response.setCharacterEncoding("utf-8");
		 OutputStream outputStream = response.getOutputStream();
		 byte[] b = responseStr.getBytes("utf-8");
		 outputStream.write(b);
		 outputStream.flush();
		 response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

}
