package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.http.Header;

/**
 * 登录界面：手机号或邮箱加密码登录，成功后保存用户信息并返回
 */
public class LoginAvtivity extends BaseActivity {

	private ImageView logo_back;
	private EditText log_phonenumber1;
	private EditText log_password1;
	private Button log_log1;
	private TextView login_new2_tv_find_pwd;
	private Button register;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
		SetUtil.addActivity(this);
		SetUtil.addFindPwdActivity(this);
	}

	@Override
	protected void findViewById() {
		logo_back = (ImageView) findViewById(R.id.logo_back);
		log_phonenumber1 = (EditText) findViewById(R.id.log_phonenumber1);
		log_password1 = (EditText) findViewById(R.id.log_password1);
		log_log1 = (Button) findViewById(R.id.log_log1);
		login_new2_tv_find_pwd = (TextView) findViewById(R.id.login_new2_tv_find_pwd);
		register = (Button) findViewById(R.id.register);
	}

	@Override
	protected void setListener() {
		logo_back.setOnClickListener(this);
		log_log1.setOnClickListener(this);
		login_new2_tv_find_pwd.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo_back:
			finish();
			break;
		case R.id.register: // 注册
			startActivity(new Intent(context, RegActivity.class));
			break;
		case R.id.login_new2_tv_find_pwd: // 找回密码
			startActivity(new Intent(context, FindPwdActivity.class));
			break;
		case R.id.log_log1: // 登录
			final String pwd = log_password1.getText().toString();
			String url = UrlUtil.getLogUserInfo(log_phonenumber1.getText().toString().trim(), pwd,
					Mobile.getIMSI(getApplicationContext()), "1");
			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String result = new String(arg2, "UTF-8");
						result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
						JSONObject json = JSONObject.parseObject(result);
						if (!"1".equals(json.getString("login"))) {
							ToastUtils.show(context, "用户名或密码错误");
							return;
						}
						SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
						editor.putString("u_id", json.getString("u_id"));
						editor.putInt("Userflag", 1);
						editor.putString("isPremium", json.getString("isPremium"));
						editor.putBoolean("flag", true);
						editor.putString("pwd", pwdHash(pwd, json.getString("u_id")));
						editor.commit();
						PubSharedPreferences.setValue(context, "U_PHONE", json.getString("phone"), "String");
						PubSharedPreferences.setValue(context, "u_nickname",
								URLEncoder.encode(json.getString("nickname"), "utf-8"), "String");
						PubSharedPreferences.setUserValue(context, "oss", json.getString("oss"), "String");
						ToastUtils.show(context, "登录成功");
						// 取得账号绑定的设备列表
						CloudRouteUtils.getDeviceListToGetData(context, null);
						setResult(RESULT_OK);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.show(context, "登录失败，请稍后再试");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtils.show(context, "登录失败，请稍后再试");
				}
			});
			break;
		default:
			break;
		}
	}

	/** 保存的密码形式：以账号u_id为盐的PBKDF2（HmacSHA1，1000轮），Base64 */
	public static String pwdHash(String pwd, String uid) {
		try {
			PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), ("u_id:" + uid).getBytes("UTF-8"), 1000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
