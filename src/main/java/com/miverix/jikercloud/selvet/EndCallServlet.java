/*
 * Ends the current phone call through Mobile.endPhone and returns the outcome as a JSONP call. The
 * inner JSON is sent as an escaped string, so a success reply reads
 * cb({"content":"{\"result\":0}"}) and the client must parse "content" a second time.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EndCallServlet extends HttpServlet{
	private static final long serialVersionUID = 4860254749914508528L;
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
        
        
        //使用这一句添加响应头header
        final HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
        String method = req.getParameter(METHOD);
        // The callback name is checked before endPhone runs, so a rejected name gets 400 and the
        // call is left alone.
        if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        // true means the hang-up succeeded.
        boolean isend = Mobile.endPhone(context);
        String result = method+"({\"content\":\""+"{\"result\":0}"+"\"})";
        if(isend){
            // Success is reported as 0 and failure as 1, the reverse of the codes the app-download
            // servlet uses.
            result = method+"({\"content\":\""+"{\\\"result\\\":0}"+"\"})";
        }else{
            result = method+"({\"content\":\""+"{\\\"result\\\":1}"+"\"})";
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

}
