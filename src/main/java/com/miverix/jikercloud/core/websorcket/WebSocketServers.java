package com.miverix.jikercloud.core.websorcket;

import android.content.Context;

import com.miverix.util.Log;

import java.net.InetSocketAddress;
import java.util.Collections;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * 向电脑浏览器推送事件的 WebSocket 服务（安装、来电等由各接收器通过 connections() 发送）
 */
public class WebSocketServers extends WebSocketServer {

	public WebSocketServers(InetSocketAddress address, Draft draft, Context context) {
		super(address, Collections.singletonList(draft));
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		Log.i("WebSocket open " + conn.getRemoteSocketAddress());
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
