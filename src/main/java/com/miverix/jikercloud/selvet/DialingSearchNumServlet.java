/*
 * Looks up contacts whose phone numbers match a "keywords" fragment and returns them as a JSONP
 * call. fastjson serialises the list under "search_list". The JSON is then URL-encoded with spaces
 * as %20 and Base64-encoded into the "content" field. The callback name is checked before any
 * lookup runs.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.miverix.jikercloud.core.GetContents;
import com.miverix.jikercloud.entity.FuzzyContacts;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DialingSearchNumServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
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
        String method = req.getParameter(METHOD);
        if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
        String keywords = req.getParameter("keywords");
        // The keyword is passed as received; when "keywords" is absent it is null.
        List<FuzzyContacts> fuzzyContactsList = GetContents.getFuzzyQueryByPhoneNumber(context,keywords);
        // An empty list serialises as {"search_list":[]}.
        String search_lists = "{\"search_list\":"+JSONArray.toJSONString(fuzzyContactsList)+"}";
        search_lists = URLEncoder.encode(search_lists,"utf-8");
        // URLEncoder turns spaces into "+", which JavaScript's decodeURIComponent leaves as "+".
        // Rewriting them to %20 lets a name like "Ann Lee" decode back with its space. A real plus
        // sign was already encoded as %2B, so this step does not touch it.
        search_lists = search_lists.replaceAll("\\+", "%20");
        // The URL-encoded text is ASCII only, so getBytes gives the same bytes under any charset.
        // NO_WRAP keeps the output free of line breaks.
        byte[] search_list_byte = Base64.encode(search_lists.getBytes(), Base64.NO_WRAP);
        String searchlist_result = new String(search_list_byte);
        // The reply has the form cb({"content":"<base64>"}).
        final String result = method+"({\"content\":\""+searchlist_result+"\"})";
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
