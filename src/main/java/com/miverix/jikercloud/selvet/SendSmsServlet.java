package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.SendSms;
import com.miverix.jikercloud.entity.SendSmsBean;
import com.miverix.jikercloud.entity.SendSmsvBean;
import com.miverix.jikercloud.util.QEncodeUtils;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信服务器端方法
 */
public class SendSmsServlet extends HttpServlet {

    private static final long serialVersionUID = 4860254749914508528L;
    private Context context;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        context = (Context) config.getServletContext()
                .getAttribute("com.miverix.jikercloud.context");
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        resp = RespHeaderUtil.addRespHeader(req, resp);
        String jso = URLDecoder.decode(req.getParameter("params"), "utf-8");
        try {
            JSONObject json = new JSONObject(jso);
            jso = json.getString("content");
            // 解密
            jso = URLDecoder.decode(jso, "utf-8");
            jso = new String(Base64.decode(jso, Base64.NO_WRAP), "utf-8");
            jso = URLDecoder.decode(jso, "utf-8");
            jso = URLDecoder.decode(jso, "utf-8");
            SendSmsvBean ssb = JSON.parseObject(jso, SendSmsvBean.class);
            SendSms sendsms = new SendSms(context);
            SendSmsBean sb = sendsms.sendSms(ssb.getNumber(), ssb.getContent());
            jso = JSON.toJSONString(sb);
            // 加密
            jso = URLEncoder.encode(jso, "utf-8").replaceAll("\\+", "%20");
            jso = Base64.encodeToString(jso.getBytes(), Base64.NO_WRAP);
            jso = QEncodeUtils.confusionString(jso, QEncodeUtils.getMap());
            jso = "{\"content\": \"" + jso + "\"}";
            PrintWriter writer = resp.getWriter();
            writer.write(jso);
            writer.flush();
            resp.flushBuffer();
        } catch (JSONException e) {
            resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            resp.flushBuffer();
            e.printStackTrace();
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }
}
