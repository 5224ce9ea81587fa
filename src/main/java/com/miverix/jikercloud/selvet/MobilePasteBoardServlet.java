package com.miverix.jikercloud.selvet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 拷贝/粘贴  远程查验  
 *
 */
public class MobilePasteBoardServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";
	private Looper looper = null;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context"); 
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

	    HttpServletResponse response  = RespHeaderUtil.addRespHeader(req, resp);
	    
		//1.获取回调名称
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		if (looper == null) {
		    if (Looper.myLooper() == null)
		    	Looper.prepare();
            looper = Looper.myLooper();
        }
		
		//为中文编码URL
        String content = "{\"result\":"+JSONObject.quote(Mobile.getcmbStr(context))+"}";
        Log.i(content);
        String  c = URLEncoder.encode(content,"utf-8").replaceAll("\\+", "%20");
        String json = "{\"content\":\""+Base64.encodeToString(c.getBytes(), Base64.NO_WRAP)+"\"}";
        String responseStr = method + "("+json+")";
        
       Log.i(content);
       
       //指定输出的编码格式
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
