/*
 * Starts a download of an app package described by the URL-encoded JSON parameter "app" and
 * reports whether it started. The JSON becomes an ApkLoadMore, which download turns into a
 * SiteInfoBean and hands to DownloadUtils.download. The message that call returns is shown as a
 * Toast on the device. The reply is plain JSON, {"result":1} or {"result":0}, not JSONP.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.download.DownloadUtils;
import com.miverix.jikercloud.download.ServiceUtils;
import com.miverix.jikercloud.download.SiteInfoBean;
import com.miverix.jikercloud.entity.ApkLoadMore;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadAppServlet extends HttpServlet{
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	/**
	 * Holds the Looper last prepared on a request thread.
	 */
	private Looper looper =null;
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        context= (Context)config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        
        //使用这一句添加响应头header
        final HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
        String app= URLDecoder.decode(req.getParameter("app"), "utf-8");
        ApkLoadMore appinfo=JSON.parseObject(app, ApkLoadMore.class);
        // Toast.makeText needs a Looper on the calling thread, and request threads have none by
        // default. The null check avoids calling prepare twice on a reused thread, which Android
        // rejects with an exception.
        if(Looper.myLooper()==null){
    		Looper.prepare();
    		looper = Looper.myLooper();
    	}
        // true is reported as result 1 and false as result 0.
        boolean isflag=download(appinfo);
        String result = "";
        if(isflag){
             result = "{\"result\":1}";
        }
        else{
            result = "{\"result\":0}";
        }

        PrintWriter writer = response.getWriter();
        writer.write(result);
        writer.flush();
        response.flushBuffer();
    }
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }
    private boolean download(ApkLoadMore appinfo){
    	// The save directory is the path from ServiceUtils.getSDCARDImg("/jikerCloud/download"),
    	// or "" when that returns null. The file name comes from ServiceUtils.getApkname applied
    	// to the package URL.
    	SiteInfoBean downloadbean=new SiteInfoBean(appinfo.getApp_package_url(),
		    		ServiceUtils.getSDCARDImg("/jikerCloud/download")==null?"":ServiceUtils.getSDCARDImg("/jikerCloud/download").getPath(),
		    		ServiceUtils.getApkname(appinfo.getApp_package_url()),
		    		appinfo.getApp_name(),appinfo.getApp_logo_url(),appinfo.getApp_version(),appinfo.getApp_id(),appinfo.getTrue_apk_name(),appinfo.getSizes(),0,1,null,
		    		null,null,new String[]{});
    	// msg[0] is the text shown to the user and msg[1] is the status code.
    	final String[] msg=DownloadUtils.download(downloadbean, context);
    	Toast mScreenHint = Toast.makeText(context, msg[0],Toast.LENGTH_SHORT);
		mScreenHint.show();
		// Only a status of exactly "0" counts as success; null or any other value gives false.
		return  (msg[1]!=null&&msg[1].equals("0"));
    }

}
