/*
 * Returns a page of music as a JSONP call, either all tracks or one album's tracks, chosen by the
 * request URI. The callback is validated first. offset, pcount, order and inc are then parsed and
 * passed to MusicUtil, and the result is serialized inside the callback.
 */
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
 *音乐列表
 *host/ 全部音乐，否则为专辑音乐
 */
public class HostMusicListServlet extends HttpServlet {

	private final String METHOD = "callback";
	
	private static final long serialVersionUID = 4860254749914508528L;
	
	private Context context;
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		//id,offset,inc,order,pcount
		int offset=Integer.parseInt(req.getParameter("offset").trim());
		// All four paging parameters are required integers; a missing or non-numeric value throws.
		int pcount=Integer.parseInt(req.getParameter("pcount").trim());
		int order=Integer.parseInt(req.getParameter("order").trim());
		int inc=Integer.parseInt(req.getParameter("inc").trim());
		MusicUtil musicUtil=new MusicUtil(context);
		String responseStr = null;
		MusicList musicList=null;
		// Only this exact URI, in any letter case, lists all music. Any other URI must end in an
		// album id, so "/sdctl/media/audio/list/12" selects album 12, while a trailing '/' leaves
		// an empty id that fails to parse.
		if("/sdctl/media/audio/list/host/".equalsIgnoreCase(req.getRequestURI())){
			musicList=musicUtil.getAllMusicBean(offset,inc,order,pcount);
		}else{ //album
			String url = req.getRequestURI();
			int id=Integer.parseInt(url.substring(url.lastIndexOf("/")+1, url.length()));
			musicList=musicUtil.getAlbumMusic(context,id,offset,inc,order,pcount);
		}
		String jsonStr = JSON.toJSONString(musicList);
		responseStr = method + "(" + jsonStr + ")";
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
		byte[] b = responseStr.getBytes("utf-8");
		outputStream.write(b);
		outputStream.flush();		
		response.flushBuffer();
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
		doGet(req, resp);
	}
}
