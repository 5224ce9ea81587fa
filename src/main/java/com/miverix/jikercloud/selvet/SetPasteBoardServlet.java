package com.miverix.jikercloud.selvet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasteBoardServlet extends HttpServlet {
	private final String METHOD = "callback";
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private Looper looper =null;
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}

	
	@SuppressLint("NewApi")
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		if (looper==null) {
			if (Looper.myLooper() == null)
				Looper.prepare();
			looper =Looper.myLooper();
		}
		
		String content= req.getParameter("content");
		Log.i(content);
		content = URLDecoder.decode(content, "utf-8");
		content = URLDecoder.decode(content, "utf-8");
		try {
			JSONObject json = new JSONObject(content);
			String con = json.getString("content");
			if(con.equals("AA==")){
				con="";
			}else{
				con = new String(Base64.decode(con, Base64.NO_WRAP), "utf-8");
				con = URLDecoder.decode(con, "utf-8");
				con = URLDecoder.decode(con, "utf-8");
			}
			int flag=Mobile.setcmbStr(context, con);
			content = "{\"result\":\""+flag+"\"}";
			Log.i(content);
			PrintWriter writer = resp.getWriter();
			writer.write(content);
			writer.flush();
			resp.flushBuffer();
		} catch (JSONException e) {
			content = "{\"result\":\"1\"}";
			PrintWriter writer = resp.getWriter();
			writer.write(content);
			writer.flush();
			resp.flushBuffer();	
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

}
