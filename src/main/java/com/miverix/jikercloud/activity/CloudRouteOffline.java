/*
 * Screen with retry, back, manage and unbind actions for a device. Retry shows the loading dialog
 * and calls CloudRouteUtils.getDeviceListToGetData, which reports back through mHandler. Unbind
 * sends a GET through JikerRestClient and, on success, starts the same refresh. mHandler shows any
 * text carried by four specific message codes and dismisses the dialog for those codes. Back and
 * the manager row both just finish the activity.
 */
package com.miverix.jikercloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class CloudRouteOffline extends BaseActivity {
	private LoadingDialog loadingDialog;
	private Button btn_retry;
	private Button btn_back;
	private LinearLayout ll_cloudroutemanager;
	private LinearLayout ll_unbind;
	private TextView tv_mycloud;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			// Shown before the request. Any handler message from CloudRouteUtils dismisses it.
			loadingDialog.show();
			CloudRouteUtils.getDeviceListToGetData(context, mHandler);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_cloudroutemanager:
			finish();
			break;
		case R.id.ll_unbind:
			unbind();
			break;
		default:
			break;
		}
	}
	
	
	
	private void unbind(){
		// The devicekey comes from the device-list entry at index
		// JikerCloudApplication.whitchDevice and is joined into the query by plain string
		// concatenation.
		String url = WifiUtils.unbiund + "devicekey="
				+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getDevicekey()
				+ "&jsonpcallback=";
		JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ToastUtils.show(context, "解除绑定成功");
				loadingDialog.show();
				// After a successful unbind, the device list is refreshed the same way as a retry,
				// with the dialog showing until mHandler receives one of its codes.
				CloudRouteUtils.getDeviceListToGetData(context, mHandler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the dialog is never shown, so it needs no dismissing.
				ToastUtils.show(context, "解除绑定失败，请稍后重试");
			}
		});
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_offline);
		SetUtil.addActivity(this);
		loadingDialog = new LoadingDialog(this);
		// The back key can cancel the dialog but a touch outside cannot. Alpha 0.6 makes the whole
		// dialog window partly transparent.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);
	}

	@Override
	protected void findViewById() {
		btn_retry = (Button) findViewById(R.id.btn_retry);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_mycloud = (TextView) findViewById(R.id.tv_mycloud);
		ll_cloudroutemanager = (LinearLayout) findViewById(R.id.ll_cloudroutemanager);
		ll_unbind = (LinearLayout) findViewById(R.id.ll_unbind);
		
	}

	@Override
	protected void setListener() {
		btn_retry.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		ll_cloudroutemanager.setOnClickListener(this);
		ll_unbind.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		try {
			// IJetty.tv_selectDevice is a static view of another class. Any exception while
			// reading it, such as a NullPointerException when it is null, falls back to a generic
			// device label.
			String wifiname = IJetty.tv_selectDevice.getText().toString();
			tv_mycloud.setText("您的设备"+wifiname);
		} catch (Exception e) {
			tv_mycloud.setText("您的云助手设备");
		}
	}
	
	/**
	 * Built with the no-argument constructor during field initialisation, so it binds to the
	 * looper of the thread creating the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// message carrying an optional error text to show
			if (msg.what == 320 || msg.what == 250 || msg.what == 330 || msg.what == 340) {
				if (msg.obj != null) {
					ToastUtils.show(context, String.valueOf(msg.obj));
				}
				// The dialog is dismissed for every message, with or without text.
				loadingDialog.dismiss();
			}
		};
	};

}
