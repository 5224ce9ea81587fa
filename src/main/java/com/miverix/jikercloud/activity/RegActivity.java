/*
 * First registration step: the user enters a phone number, keeps the agreement box ticked and taps
 * a button to request a verification code. The request goes through JikerRestClient to a URL built
 * by UrlUtil, and the JSONP reply is unwrapped. Its ErrorFlag then decides between opening the
 * code-entry screen and showing a toast. Two text links open the agreement and disclaimer pages in
 * a web screen, and the activity adds itself to two SetUtil lists when its layout loads.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 注册界面
 */
public class RegActivity extends BaseActivity {
	
	private Context context = this;
	private Button back;
	private EditText register_new_et_phone_num;
	private CheckBox register_new_cb_check;
	private TextView register_new_tv_user_agreement;
	private TextView register_new_tv_disclaimer;
	private Button register_new_btn_get_code;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_new);
		SetUtil.addActivity(this);
		SetUtil.addFindPwdActivity(this);
	}

	@Override
	protected void findViewById() {
		back = (Button) findViewById(R.id.btn_return);
		register_new_et_phone_num = (EditText) findViewById(R.id.register_new_et_phone_num);
		register_new_cb_check = (CheckBox) findViewById(R.id.register_new_cb_check);
		register_new_tv_user_agreement = (TextView) findViewById(R.id.register_new_tv_user_agreement);
		register_new_tv_disclaimer = (TextView) findViewById(R.id.register_new_tv_disclaimer);
		register_new_btn_get_code = (Button) findViewById(R.id.register_new_btn_get_code);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(RegActivity.this);
		register_new_tv_user_agreement.setOnClickListener(this);
		register_new_tv_disclaimer.setOnClickListener(this);
		register_new_btn_get_code.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The box starts ticked, so requesting a code is allowed unless the user clears it.
		register_new_cb_check.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.btn_return: // 返回
			RegActivity.this.finish();
			break;
		case R.id.register_new_tv_user_agreement: // 用户协议
			intent.setClass(context, UserAgreementAndDisclaimerActivity.class);
			intent.putExtra("url", "http://www.portal.example/xieyi.html");
			intent.putExtra("title", "用户协议");
			this.startActivity(intent);
			break;
		case R.id.register_new_tv_disclaimer: // 免责声明
			intent.setClass(context, UserAgreementAndDisclaimerActivity.class);
			intent.putExtra("url", "http://www.portal.example/mianze.html");
			intent.putExtra("title", "免责声明");
			startActivity(intent);
			break;
		case R.id.register_new_btn_get_code: // 获取验证码
			// Checks run in order: first the ticked box, then a trimmed, digits-only, 11-character
			// number. For example, "1381234567" (10 digits) gets the wrong-number toast and no
			// request is sent.
			if (register_new_cb_check.isChecked()) {
				final String num = register_new_et_phone_num.getText().toString().trim();
				if (StringUtil.isNum(num) && (num.length() == 11)) {
					 String url = UrlUtil.getRegisterPhoneCode(num);
					 JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							try {
								 //接口返回JSONP数据
								String result = new String(arg2, "UTF-8");
								// Keeps only the text between the first "(" and the first ")". For
								// example, cb({"ErrorFlag":0}) yields {"ErrorFlag":0}. A reply
								// with no brackets makes substring throw, and the last catch turns
								// that into the failure toast.
								result = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
								Log.i(result);
								
								JSONObject jsonObject = JSONObject.parseObject(result);
								// getInteger returns an Integer, so a missing ErrorFlag fails on
								// unboxing and ends in the failure toast.
								int flag = jsonObject.getInteger("ErrorFlag");
								switch (flag) {
								// Flag 0 opens the code screen with from22 = 2 and phoneNum, and
								// flags 1 to 3 show their own toasts. Any other value does
								// nothing.
								case 0: // 验证码已发送，进入输入验证码界面
									Intent intent = new Intent(context, FindPwdEditCodeActivity.class);
									intent.putExtra("from22", 2);
									intent.putExtra("phoneNum", num);
									context.startActivity(intent);
									break;
								case 1: // 发送失败，请稍后再试
									ToastUtils.show(context, "发送失败，请稍后再试");
									break;
								case 2: // 您的手机号码已经注册
									ToastUtils.show(context, "您的手机号码已经注册");
									break;
								case 3: // 您的手机号码不正确
									ToastUtils.show(context, "您的手机号码不正确");
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.show(context, "发送失败，请稍后再试");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								ToastUtils.show(context, "发送失败，请稍后再试");
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.show(context, "发送失败，请稍后再试");
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							// Network and HTTP errors show the same text as a send failure
							// reported by the server.
							ToastUtils.show(context, "发送失败，请稍后再试");
						}
					});
					
					
				} else {
					ToastUtils.show(context, "请输入正确手机号码");
				}
			} else {
				ToastUtils.show(context, "请确定阅读用户协议和免责声明");
			}
			break;
		}
	}

}
