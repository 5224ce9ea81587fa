package com.miverix.jikercloud.core.websorcket;

import android.content.Context;
import android.content.Intent;

import com.miverix.jikercloud.service.AcceptRefuseService;

import com.miverix.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.util.Collections;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * 向电脑浏览器推送事件的 WebSocket 服务（安装、来电等由各接收器通过 connections() 发送）
 */
public class WebSocketServers extends WebSocketServer {

	private Context context;

	public WebSocketServers(InetSocketAddress address, Draft draft, Context context) {
		super(address, Collections.singletonList(draft));
		this.context = context;
	}

	/**
	 * Java-WebSocket 1.3.0 关闭了监听通道却不关闭它的 Selector，端口一直占着，同一地址上重新开启的服务
	 * 绑定不上（WebSorcketServlet 断开外网时就这样重开）。这里把 Selector 也关掉
	 */
	@Override
	public void stop() throws IOException, InterruptedException {
		super.stop();
		try {
			Field selector = WebSocketServer.class.getDeclaredField("selector");
			selector.setAccessible(true);
			if (selector.get(this) != null) {
				((Selector) selector.get(this)).close();
			}
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		Log.i("WebSocket open " + conn.getRemoteSocketAddress());
		// 新的浏览器连接：弹出接受/拒绝窗口
		context.startService(new Intent(context, AcceptRefuseService.class));
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Log.i("WebSocket close " + code + " " + reason);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		Log.i("WebSocket message " + message);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		Log.i("WebSocket error " + ex);
	}
}
