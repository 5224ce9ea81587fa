/*
 * Lets the user ask the device to restore cloud data to its hard disk. A tap on the confirm button
 * sends one GET request through JikerRestClient, and the JSONP-style reply is turned into a toast
 * based on its code field.
 */
package com.miverix.jikercloud.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 云还原到硬盘
 *
 */
public class CloudToHardActivity extends BaseActivity {
	private TextView sure;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_cloud_to_hardward);
	}

	@Override
	protected void findViewById() {
		sure = (TextView) findViewById(R.id.sure);
	}

	@Override
	protected void setListener() {
		sure.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			setCloudToHard();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected int isLoadTopBar() {
		return R.string.cloud_to_hard;
	}
	
	private void setCloudToHard(){
		// The query string is appended directly after WifiUtils.Reduction with no URL encoding.
		String url = WifiUtils.getDefalutHttp()+WifiUtils.Reduction+"imsi="+WifiUtils.getImsi1()+
				"&devicekey="+WifiUtils.getDevicekey()+"&md5="+WifiUtils.getMd5();
		JikerRestClient.get(url,context , new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					 String result = new String(arg2, "utf-8");
					try {
						// Takes the text between the first '(' and the last ')', so ({"code":"2"})
						// becomes {"code":"2"}.
						String substring = result.substring(result.indexOf("(")+1,result.lastIndexOf(")"));
						JSONObject object = JSON.parseObject(substring);
						String code = object.getString("code");
						// A missing code makes code null, and the resulting NullPointerException
						// is handled by the RuntimeException catch as a server error. Codes not
						// listed here, such as "3", show nothing.
						if (code.equals("0")) {
							ToastUtils.show(context, "已在后台自动还原，请稍后查看");
						}else if(code.equals("1")){
							ToastUtils.show(context, "服务端错误");
						}else if(code.equals("2")){
							ToastUtils.show(context, "设置失败");
						}else if(code.equals("4")){
							ToastUtils.show(context, "没有管理权限");
						}else if(code.equals("8")){
							ToastUtils.show(context, "签名不通过");
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
						ToastUtils.show(context, "服务端错误");
					}
					 
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Handles transport failures and HTTP error statuses; the status and body are not
				// examined.
				ToastUtils.show(context, "请求失败,请检查网络连接");
			}
		});
	}
	
	

}
