/*
 * Offers two actions: starting to bind the cloud router, or opening AccountWebViewActivity with
 * type 4. Binding first checks that the phone is on the cloud router's network, then requests the
 * device record through JikerRestClient while a loading dialog is shown. If the reply has code 0
 * and the device IMSI is "0", meaning no phone is bound, it fills WifiUtils' static state. That
 * state covers the device bean, information list, device key, MAC, both IMSIs, the root flag,
 * read/write rights and the newDevice flag. Only after all of that is set does it start
 * CloudRoutingActivity.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.DeviceBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.parser.DeviceParser;
import com.miverix.jikercloud.parser.InformationParse;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class CloudrouteBindAndBuyActivity extends BaseActivity{
	
	private Button btn_back,btn_startbound,btn_jd_buy;
	private LoadingDialog loadingDialog;

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_startbound:
			getDeviceDetail();
			break;
		case R.id.btn_jd_buy:
			Intent intent=new Intent();
			intent.setClass(this, AccountWebViewActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_bindandbuy);
	}


	@Override
	protected void findViewById() {
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_startbound=(Button)findViewById(R.id.btn_startbound);
		btn_jd_buy=(Button)findViewById(R.id.btn_jd_buy);
	}


	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_startbound.setOnClickListener(this);
		btn_jd_buy.setOnClickListener(this);
	}


	@Override
	protected void processLogic() {
		loadingDialog = new LoadingDialog(this);
		// The dialog cannot be cancelled by the user, so it closes only from the response
		// callbacks.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		
	}
	
	/**
	 * 获取设备绑定信息
	 */
	private void getDeviceDetail() {
		// Without a cloud-router connection, no request is sent and only the wrong-network toast
		// appears.
		if (WifiUtils.isConnectCloudRoute) {
			// The timestamp is in whole seconds, so 5000 ms gives "5".
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			String getDevice = WifiUtils.GetDevice + "time=" + time;
			// The URL is GetYun + GetDevice + "time=" + seconds.
			JikerRestClient.getByWip(new StringBuilder(String.valueOf(WifiUtils.GetYun))
					.append(getDevice).toString(), this,
					new AsyncHttpResponseHandler() {
						// The dialog appears when the request starts, and onSuccess, its catch
						// block and onFailure each dismiss it.
						public void onStart() {
							super.onStart();
							loadingDialog.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							loadingDialog.dismiss();
							try {
								String deviceResult = new String(responseBody,"UTF-8");
								Log.e(deviceResult);
								// This removes the JSONP wrapper by keeping the text between the
								// first "(" and the last ")". If either is missing, substring
								// throws and the catch below shows the network-error toast.
								deviceResult = deviceResult.substring(deviceResult.indexOf("(") + 1,deviceResult.lastIndexOf(")"));
								JSONObject returnJson = JSON.parseObject(deviceResult);
								String code = returnJson.getString("code");
								// A non-zero code only closes the dialog, with no message shown.
								if (code.equals("0")) {
									DeviceParser deviceParser = new DeviceParser();
									DeviceBean deviceBean = deviceParser.parseJSON(deviceResult);
									if (deviceBean.getImsi().equals("0")) {

										// The device record and information list go into static
										// WifiUtils fields, along with the key and MAC set below.
										WifiUtils.deviceBean = deviceParser.parseJSON(deviceResult);
										InformationParse informationParse = new InformationParse();
										WifiUtils.informationBeans = informationParse.parseJSON(deviceResult);
										String imsi2 = WifiUtils.deviceBean.getImsi();
										WifiUtils.setDevicekey(WifiUtils.deviceBean.getDevicekey());
										WifiUtils.setMAC(WifiUtils.deviceBean.getMac());
										//得到手机IMSI号
										WifiUtils.setImsi1(CloudRouteUtils.getPhone(context));
										//设置服务端保存IMSI号
										WifiUtils.setImsi2(imsi2);
										// Root access is granted only when the phone's IMSI equals
										// the server's IMSI. In this branch the server IMSI is
										// "0", so that holds only if getPhone also returns "0".
										if (WifiUtils.getImsi1().equals(WifiUtils.getImsi2())) {
											WifiUtils.setCanRoot(true);
										} else {
											WifiUtils.setCanRoot(false);
										}
										// 设置读写权限
										WifiUtils.setOffread(WifiUtils.deviceBean.getOffread());
										WifiUtils.setOffwrite(WifiUtils.deviceBean.getOffwrite());
										// 判断是不是新机器第一次使用 

										if (WifiUtils.ServiceDevicekey != null) {
											WifiUtils.newDevice = !WifiUtils.ServiceDevicekey.equals(WifiUtils.deviceBean.getDevicekey());
										} else {
											WifiUtils.newDevice = true;
										}
										
										Intent apptent = new Intent(CloudrouteBindAndBuyActivity.this,CloudRoutingActivity.class);
										startActivity(apptent);
								
									} else {
										ToastUtils.show(context, "设备已经被绑定");
									}
								}
							} catch (Exception e) {
								// Any error here, such as bad encoding, a missing wrapper or a
								// null code, ends in the same network-error toast.
								e.printStackTrace();
								loadingDialog.dismiss();
								ToastUtils.show(context, "网络异常，请稍后重试");
							}
						}
						@Override
						public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
							// A failed connection or an error status is reported as being on the
							// wrong network, the same message shown when the pre-check fails.
							Log.e(error.toString());
							loadingDialog.dismiss();
							ToastUtils.show(context,"您连接的网络不是云助手，请切换后重试");
						}

					});
		} else {
			ToastUtils.show(context,"您连接的网络不是云助手，请切换后重试");
		}
	}

}
