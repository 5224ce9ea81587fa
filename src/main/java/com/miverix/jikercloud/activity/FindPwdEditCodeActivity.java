/*
 * Second step of password recovery: shows the masked phone number, runs a 30-second countdown
 * before a resend is allowed, and checks the SMS code the user types. A java.util.Timer ticks once
 * a second on its own thread, decreases num and posts message 1 to handler. The handler updates
 * the countdown label on the main thread and, at zero, cancels the timer and enables the resend
 * link again. Resend asks for a new code and restarts the countdown only on ErrorFlag 0; any other
 * outcome calls resetReget. Next checks the code with CheckSmsCode and, on ErrorFlag 0, passes the
 * code, phone and from22 on to ResetPwdActivity.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class FindPwdEditCodeActivity extends BaseActivity {

	private Context context = this;

	private Button find_pwd_edit_code_btn_back;
	private EditText find_pwd_edit_code_et_code;
	private Button find_pwd_edit_code_btn_next;
	private TextView find_pwd_edit_code_tv_num;
	private TextView find_pwd_edit_code_tv_time;
	private TextView find_pwd_edit_code_tv_reget;

	private String phoneNum;
	/**
	 * Read from the intent, defaulting to 1. It picks the resend URL and is passed on to
	 * ResetPwdActivity.
	 */
	private int from22;

	private Timer timer;
	/**
	 * Seconds left before a resend is allowed. The timer thread decreases it, and the main thread
	 * resets it on resend and in resetReget.
	 */
	private int num = 30;
	/**
	 * Runs on the Timer's background thread, so it posts a message instead of touching views
	 * directly.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			num--;
			handler.sendEmptyMessage(1);
		}
	};

	// counts down the resend delay and re-enables "resend" when it runs out
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The test is <= rather than == so that both the zero forced by resetReget and a tick
			// that goes past zero end the countdown.
			if (num <= 0) {
				timer.cancel();
				find_pwd_edit_code_tv_reget.setTextColor(getResources()
						.getColor(R.color.find_pwd_reget_code));
				find_pwd_edit_code_tv_time.setText("");
				find_pwd_edit_code_tv_reget.setClickable(true);
			} else {
				find_pwd_edit_code_tv_time.setText(num + "s");
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_find_pwd_edit_code);
		SetUtil.addActivity(this);
		SetUtil.addFindPwdActivity(this);
	}

	@Override
	protected void findViewById() {
		find_pwd_edit_code_btn_back = (Button) findViewById(R.id.find_pwd_edit_code_btn_back);
		find_pwd_edit_code_et_code = (EditText) findViewById(R.id.find_pwd_edit_code_et_code);
		find_pwd_edit_code_btn_next = (Button) findViewById(R.id.find_pwd_edit_code_btn_next);
		find_pwd_edit_code_tv_num = (TextView) findViewById(R.id.find_pwd_edit_code_tv_num);
		find_pwd_edit_code_tv_time = (TextView) findViewById(R.id.find_pwd_edit_code_tv_time);
		find_pwd_edit_code_tv_reget = (TextView) findViewById(R.id.find_pwd_edit_code_tv_reget);
	}

	@Override
	protected void setListener() {
		find_pwd_edit_code_btn_back.setOnClickListener(this);
		find_pwd_edit_code_tv_reget.setOnClickListener(this);
		find_pwd_edit_code_btn_next.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		from22 = intent.getIntExtra("from22", 1);

		// phoneNum must be non-null and at least 8 characters long. The first three characters and
		// those from index 8 on are kept, so "12345678901" becomes "123*****901".
		find_pwd_edit_code_tv_num.setText(find_pwd_edit_code_tv_num.getText()
				.toString()
				+ "   "
				+ phoneNum.substring(0, 3)
				+ "*****"
				+ phoneNum.substring(8, phoneNum.length()));

		find_pwd_edit_code_tv_reget.setTextColor(getResources().getColor(
				R.color.find_pwd_reget_code_747474));
		find_pwd_edit_code_tv_reget.setClickable(false);
		timer = new Timer();
		// The first tick comes after one second and then one each second, so the label shows 29s,
		// 28s and so on until num reaches 0 about 30 seconds later.
		timer.schedule(task, 1000, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_edit_code_btn_back:
			finish();
			break;
		case R.id.find_pwd_edit_code_tv_reget:
			find_pwd_edit_code_tv_reget.setTextColor(getResources().getColor(
					R.color.find_pwd_reget_code_747474));
			find_pwd_edit_code_tv_reget.setClickable(false);
			// Sets the count back to 30 so the restarted timer counts down from the start; the
			// label shows 30s at once while the request is still running.
			num = 30;
			find_pwd_edit_code_tv_time.setText(num + "s");
			// When from22 is 1 (what FindPwdActivity sends, and the default) this reuses
			// GetSmsCode; any other value uses UrlUtil.getRegisterPhoneCode.
			String url = from22 != 1 ? UrlUtil.getRegisterPhoneCode(phoneNum) : "http://sms-service.example:8080/GetSmsCode.do?" + "phone="
					+ phoneNum + "&jsonpcallback=";
			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {

						String result = new String(arg2, "UTF-8");
						// strip the JSONP wrapper
						result = result.substring(result.indexOf("(") + 1,
								result.indexOf(")"));
						JSONObject jsonObj = JSONObject.parseObject(result);
						int rs = jsonObj.getInteger("ErrorFlag");
						// Any non-zero flag, unknown ones included, ends the countdown so the
						// resend link can be clicked again.
						if (rs != 0) resetReget();
						switch (rs) {
						case 0:
							// a TimerTask cannot be scheduled twice
							task = new TimerTask() {
								@Override
								public void run() {
									num--;
									handler.sendEmptyMessage(1);
								}
							};
							// A new Timer is needed as well, because a Timer that has been
							// cancelled, as the handler does when the countdown ends, rejects new
							// tasks.
							timer = new Timer();
							timer.schedule(task, 1000, 1000);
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
						resetReget();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						ToastUtils.show(context, "发送失败，请稍后再试");
						resetReget();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(context, "发送失败，请稍后再试");
						resetReget();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastUtils.show(context, "发送失败，请稍后再试");
					resetReget();
				}

			});
			break;
		case R.id.find_pwd_edit_code_btn_next:
			final String code = find_pwd_edit_code_et_code.getText().toString()
					.trim();
			// The typed code is encoded with Uri.encode; phoneNum is inserted as received.
			String checkCodeUrl = "http://sms-service.example:8080/CheckSmsCode.do?"
					+ "phone=" + phoneNum + "&code=" + Uri.encode(code) + "&jsonpcallback=";
			JikerRestClient.get(checkCodeUrl, context, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {

						String result = new String(arg2, "UTF-8");
						result = result.substring(result.indexOf("(") + 1,
								result.indexOf(")"));
						Log.e("result-fpec-s--->" + result);
						JSONObject jsonObj = JSONObject.parseObject(result);
						int rs = jsonObj.getInteger("ErrorFlag");
						// Only flags 0 and 1 are handled; any other flag shows nothing.
						switch (rs) {
						case 0:
							// 验证通过
							Intent intent = new Intent(context,
									ResetPwdActivity.class);
							intent.putExtra("code", code);
							intent.putExtra("from22", from22);
							intent.putExtra("phoneNum", phoneNum);
							// finish is not called, so this screen stays on the back stack under
							// ResetPwdActivity.
							startActivity(intent);
							break;
						case 1:
							ToastUtils.show(context, "验证码错误");
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(context, "验证码错误");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						ToastUtils.show(context, "验证码错误");
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(context, "验证码错误");
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastUtils.show(context, "验证码错误");
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Forces the countdown to its end: with num at 0, the handler cancels the timer, clears the
	 * label and enables resend again. Going through the handler keeps this in order with ticks
	 * that are already pending.
	 */
	private void resetReget() {
		num = 0;
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks, and removing pending messages keeps handleMessage from
		// updating views after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}
}
