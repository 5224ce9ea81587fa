/*
 * Deletes one SMS message whose id is the last segment of the request path and answers with a
 * JSONP call carrying the number of rows deleted. The count is wrapped as JSON, URL-encoded and
 * then Base64-encoded, so the client must Base64-decode before it URL-decodes. GET and POST behave
 * the same.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.miverix.jikercloud.core.GetRightSMSInfor;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteSingleSmsById extends HttpServlet {

    private static final long serialVersionUID = 4860254749914508528L;
    /**
     * Android context read from the servlet context attribute in init; it is null if that
     * attribute was never set.
     */
    private Context context;
    /**
     * Name of the query parameter that carries the JSONP callback function name.
     */
    private final String METHOD = "callback";
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        context= (Context)config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        //通过这一句添加相应头header
        final HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
        final String url=req.getRequestURI();
        // Everything after the final slash is the id, so "/sms/del/42" gives "42", and a path
        // ending in "/" gives an empty id.
        String id=url.substring(url.lastIndexOf("/")+1,url.length());
        String method = req.getParameter(METHOD);
        // The check runs before the deletion, so a rejected callback name such as "a(b)" deletes
        // nothing and gets 400. Names like "cb" or "jQuery1.cb" pass.
        if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        GetRightSMSInfor rightSMSInfor=new GetRightSMSInfor(context);
        int count=rightSMSInfor.delSmsById(id);
        // A count of 1 gives {"delcounts":1}.
        String content = "{\"delcounts\":"+count+"}";
        content = URLEncoder.encode(content,"utf-8");// 对json串进行编码
        // URL-encoded text is plain ASCII, so the default charset used by getBytes does not change
        // it. NO_WRAP keeps the Base64 on one line so it fits inside the quoted string.
        byte[] encodes = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP).getBytes();// 对编码后的json串进行base64编码
        // The reply has the form cb({"content": "<base64>"}).
        String result = method+"({\"content\": \""+ new String(encodes)+"\"})";


        final PrintWriter writer = response.getWriter();
        writer.write(result);
        writer.flush();
        response.flushBuffer();
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }



}
