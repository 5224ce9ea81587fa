/*
 * Answers a JSONP request with the device's video size and count. The VideoSizeAndCount from
 * VideoUtil is serialized with fastjson and wrapped in a call to the callback name taken from the
 * request. The Android Context it needs is fetched once in init and reused for every request, and
 * POST is handled exactly like GET.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.VideoSizeAndCount;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.VideoUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 视频大小与个数
 */
public class VideoSummaryServlet extends HttpServlet
{

    private static final long serialVersionUID = 4860254749914508528L;
    
    private Context context;
    
    /**
     * Name of the query parameter that carries the JSONP callback name, not the callback name
     * itself.
     */
    private final String METHOD = "callback";
    
    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
    	super.init(config);
    	context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikerairdroid.context");
	}

    
    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException
    {
    	 resp = RespHeaderUtil.addRespHeader(req, resp);
        // 获取jsonp的回调方法名称
        String method = callbackName(req.getParameter(METHOD));
        // 获取视频大小与个数
        
        VideoSizeAndCount videoSizeAndCount = VideoUtil.getVideoSizeAndCount(context);

        
        String videoJson = JSON.toJSONString(videoSizeAndCount);
        
        // 拼接method(data)
        String responseStr = new StringBuilder(String.valueOf(method)).append("(").append(videoJson).append(")").toString();
        resp.setCharacterEncoding("utf-8");
        OutputStream outputStream = resp.getOutputStream();
        // The bytes are encoded explicitly here, because writing to the raw stream does not use
        // the character encoding set above.
        outputStream.write(responseStr.getBytes("utf-8"));
        outputStream.flush();
        resp.flushBuffer();
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException
    {
        doGet(req, resp);
    }

    /**
     * Keeps only ASCII letters, digits, underscore, dollar and dot, so "my.cb();" becomes "my.cb".
     * A missing parameter becomes the text "null" through String.valueOf.
     */
    private static String callbackName(String name) {
        return String.valueOf(name).replaceAll("[^\\w$.]", "");
    }
    
    
}
