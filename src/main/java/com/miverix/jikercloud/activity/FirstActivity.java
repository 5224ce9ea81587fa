package com.miverix.jikercloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miverix.jikercloud.core.websorcket.WebSocketServers;
import com.miverix.jikercloud.service.NetworkStateService;
import com.miverix.jikeryun.R;

/** 启动界面：开启网络状态服务，进入主界面 */
public class FirstActivity extends Activity {

	/** 应用运行的WebSocket服务（IJetty启动） */
	public static WebSocketServers wl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		startService(new Intent(this, NetworkStateService.class));
		startActivity(new Intent(this, IJetty.class));
		finish();
	}
}
