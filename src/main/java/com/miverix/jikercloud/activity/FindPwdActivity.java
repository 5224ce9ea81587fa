/*
 * Collects a phone number for password recovery, checks it locally, asks the SMS service to send a
 * code, and opens FindPwdEditCodeActivity only when the service answers with ErrorFlag 0.
 * BaseActivity's hooks set up the screen: loadViewLayout inflates the layout and hands the
 * activity to SetUtil, findViewById binds the views, and setListener routes both buttons into
 * onClick. Any other reply, a parse error or a network failure only shows a toast and leaves the
 * user on this screen.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class FindPwdActivity extends BaseActivity {

	/**
	 * Holds the activity so the anonymous response handler below can use it for toasts and
	 * intents.
	 */
	private Context context = this;
	private Button find_pwd_btn_back;
	private EditText find_pwd_et_phone_num;
	private Button find_pwd_btn_get_code;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_find_pwd);

		SetUtil.addActivity(this);
		SetUtil.addFindPwdActivity(this);
	}

	@Override
	protected void findViewById() {
		find_pwd_btn_back = (Button) findViewById(R.id.find_pwd_btn_back);
		find_pwd_et_phone_num = (EditText) findViewById(R.id.find_pwd_et_phone_num);
		find_pwd_btn_get_code = (Button) findViewById(R.id.find_pwd_btn_get_code);
	}

	@Override
	protected void setListener() {
		find_pwd_btn_back.setOnClickListener(this);
		find_pwd_btn_get_code.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_btn_back:
			finish();
			break;
		case R.id.find_pwd_btn_get_code:
			final String num = find_pwd_et_phone_num.getText().toString()
					.trim();
			// Only an all-digit string of exactly 11 characters passes; e.g. "12345678901" is
			// sent, while "1234567890" or "1234-567890" gets the input toast and no request is
			// made.
			if (StringUtil.isNum(num) && num.length() == 11) {
				String url = "http://sms-service.example:8080/GetSmsCode.do?" + "phone="
						+ num + "&jsonpcallback=";
				JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String result = new String(arg2, "UTF-8");
							// strip the JSONP wrapper
							result = result.substring(result.indexOf("(") + 1,
									result.indexOf(")"));
							// Only the text between the first "(" and the first ")" is kept, so a
							// reply with no parentheses makes substring throw, which the catch-all
							// below turns into the failure toast.
							JSONObject jsonObj = JSONObject.parseObject(result);
							// getInteger returns an Integer, so a missing ErrorFlag fails on
							// unboxing and is caught below; flags other than 0 to 3 match no case
							// and show nothing.
							int rs = jsonObj.getInteger("ErrorFlag");

							switch (rs) {
							case 0:
								Intent intent = new Intent(context,
										FindPwdEditCodeActivity.class);
								intent.putExtra("phoneNum", num);
								// A value of 1 makes the next screen resend through this same
								// GetSmsCode URL instead of UrlUtil's register-code URL.
								intent.putExtra("from22", 1);
								context.startActivity(intent);
								break;
							case 1:
								ToastUtils.show(context, "发送失败，请稍后再试");
								break;
							case 2:
								ToastUtils.show(context, "您的手机号尚未注册");
								break;
							case 3:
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
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						ToastUtils.show(context, "发送失败，请稍后再试");
					}

				});
			} else {
				ToastUtils.show(context, "请输入正确手机号码");
			}
			break;
		default:
			break;
		}
	}

}
