/*
 * Sets a new password entered twice, after checking that it has at least six characters and that
 * both entries match. The entry then goes to the server in one of three ways, chosen by the
 * "from22" intent extra: a forgotten-password reset, a new-user registration, or binding a phone
 * number to the stored user id. processLogic reads the phone number and verification code from the
 * intent, and onClick later uses them. Each response is text wrapped in parentheses; the part
 * inside is parsed as JSON, and a numeric flag in it picks the toast shown.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.entity.RetUserInof;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class ResetPwdActivity extends BaseActivity{

	private Button reset_pwd_btn_back;
	private EditText reset_pwd_et_pwd;
	private EditText reset_pwd_et_repwd;
	private Button reset_pwd_btn_submit;
	
	/**
	 * Held as a field so the anonymous response handlers can show toasts against this activity.
	 */
	private Context context = ResetPwdActivity.this;
	
	/**
	 * Both values are replaced in processLogic, where getStringExtra yields null for an absent
	 * extra.
	 */
	private String code  = "";
	private String phoneNum = "";
	/**
	 * 1,表示是来自忘记密码  2，表示是来自 新用户注册 3，表示是来自绑定手机号码
	 */
	private int from ;                                     
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_reset_pwd);
		// Registers with SetUtil; each of the three success branches later calls
		// SetUtil.finishFindPwdActivities.
		SetUtil.addActivity(this);
		SetUtil.addFindPwdActivity(this);
	}

	@Override
	protected void findViewById() {
		reset_pwd_btn_back = (Button) findViewById(R.id.reset_pwd_btn_back);
		reset_pwd_et_pwd = (EditText) findViewById(R.id.reset_pwd_et_pwd);
		reset_pwd_et_repwd = (EditText) findViewById(R.id.reset_pwd_et_repwd);
		reset_pwd_btn_submit = (Button) findViewById(R.id.reset_pwd_btn_submit);
	}

	@Override
	protected void setListener() {
		reset_pwd_btn_back.setOnClickListener(this);
		reset_pwd_btn_submit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
		Intent intent = getIntent();
		code = intent.getStringExtra("code"); 
		phoneNum = intent.getStringExtra("phoneNum");
		 // The key is "from22"; when it is absent the default 1 selects the forgot-password
		 // branch.
		 from = intent.getIntExtra("from22", 1); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_btn_back:
			finish();
			break;
			
		case R.id.reset_pwd_btn_submit:
			
			 String pwd1 = reset_pwd_et_pwd.getText().toString();
			 String pwd2 = reset_pwd_et_repwd.getText().toString();
			 // getText().toString() does not return null here, so the test reduces to length of at
			 // least 6. For example, "12345" gets the minimum-length toast before the two entries
			 // are ever compared.
			 if(pwd1!=null&&(!("".equals(pwd1)))&&pwd1.length()>=6)
			 {
				 if(pwd1.equals(pwd2)){
						switch (from) {
						case 1:
							
							// Each value goes through encodeQueryValue, so a password such as
							// "a&b" is sent as "a%26b" and cannot split the query into extra
							// parameters.
							String str = "http://api.example:8080/SetPwd.do?" + "&userName="
									+ encodeQueryValue(phoneNum) + "&pwd=" + encodeQueryValue(pwd1)
									+ "&Code=" + encodeQueryValue(code)
									+ "&jsonpcallback=";
							
							JikerRestClient.get(str, context,  new AsyncHttpResponseHandler() {
						         
						         public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
						             try {
						                 String content = new String(responseBody, "UTF-8");
						                 // Takes the text between the first "(" and the first ")".
						                 // For "({"ErrorFlag":0})" this gives the JSON object. If
						                 // there is no ")", substring gets an end index of -1 and
						                 // throws, which the generic catch turns into the failure
						                 // toast.
						                 String re = content.substring(content.indexOf("(") + 1, content.indexOf(")"));
						                 JSONObject jsonObject = JSONObject.parseObject(re);
						                 // 将json字符串转换成json对象
						                 int errorFlag = jsonObject.getInteger("ErrorFlag");
						                 // getInteger returns an Integer; a missing "ErrorFlag"
						                 // unboxes null and throws, which also lands in the
						                 // generic catch below.
						                 switch (errorFlag) {
						                 //密码修改成功
						                 case 0:
						                	// On success the SetUtil-registered activities are
						                	// finished and the login screen opened; the toast
						                	// still uses this activity's context.
						                	SetUtil.finishFindPwdActivities();
						     				Intent intent = new Intent(context,LoginAvtivity.class);
						     				startActivity(intent);
						                     Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
						                     break;
						                 //验证码错误
						                 case 1:
						                     Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
						                     break;
						                 //用户名或密码为空
						                 case 2:
						                     Toast.makeText(context, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
						                     break;
						                 // Any other flag value is ignored without feedback.
						                 default:
						                     break;
						                 }
						             } catch (UnsupportedEncodingException e) {
						                 e.printStackTrace();
						             } catch (Exception e) {
						                 e.printStackTrace();
						                 Toast.makeText(context, "密码修改失败，请重试", Toast.LENGTH_SHORT).show();
						             }
						         }
						         public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
						             Toast.makeText(context, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						         }
						     });
							break;
						case 2:
							
							
							// Builds the registration record. The phone number serves as both
							// phone and user name, and the other fields get fixed starting values.
							// fastjson serializes the record into the single "strjson" form field.
							RequestParams params = new RequestParams();// 请求参数
							RetUserInof retUserInof = new RetUserInof();
							// 手机号码
							retUserInof.setU_PHONE(phoneNum);
							// 密码
							retUserInof.setU_PASSWD(pwd1);
							try {
								retUserInof.setU_nickname(java.net.URLEncoder.encode("", "utf-8"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							
							// 名字与手机号码一样
							retUserInof.setU_NAME(phoneNum);
							// imsi
							retUserInof.setIMSI(Mobile.getIMSI(getApplicationContext()));
							// 同步时间戳
							long App_last_modify = System.currentTimeMillis();
							retUserInof.setApp_last_modify(App_last_modify + "");
							// 邮箱
							retUserInof.setU_email("");
							// 流量
							retUserInof.setData_flow_total("0");
							// 已读
							retUserInof.setRead_new("1");
							// 验证状态
							retUserInof.setMail_verify("0");
							//是否高级用户
							retUserInof.setIsPreminum("-1");
							// 是否绑定手机号码
							retUserInof.setHas_device("1");

							// 参数传递
							String json = JSON.toJSONString(retUserInof);
							params.put("strjson", json);
							params.put("code", code);
							params.put("jsonpcallback", "");
							// getChannelId may be null when the application has no metadata
							// bundle.
							params.put("channelid", getChannelId());
							
							JikerRestClient.post(UrlUtil.postRegister(), params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode, Header[] headers,
												byte[] responseBody) {
											String content;
											try {
												content = new String(responseBody, "UTF-8");
												// Unlike the other two branches, this one cuts at
												// the last ")", so a ")" inside a JSON value stays
												// inside the parsed text.
												String retString = content.substring(
														content.indexOf("(") + 1, content.lastIndexOf(")"));
												
												JSONObject json = JSONObject.parseObject(retString);
												// "code" is read as a string, trimmed and parsed. A
												// missing or non-numeric code throws into the
												// generic catch, which shows the registration-failed
												// toast.
												int errorcode =  Integer.parseInt(json.getString("code").trim());
												String flag = json.getString("flag");
												
												switch(errorcode){
												case 0:
													SetUtil.finishFindPwdActivities();
						     						Intent intent = new Intent(context,LoginAvtivity.class);
						     						startActivity(intent);
													Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
													break;
												case 1:
													Toast.makeText(context, "此用户已存在", Toast.LENGTH_SHORT).show();
													break;
												case 2:
													Toast.makeText(context, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
													break;
												// Codes 3 and above, and any unlisted code, show the
												// server's "flag" text as the message.
												case 3:
													Toast.makeText(context, flag, Toast.LENGTH_SHORT).show();
													break;
												case 4:
													Toast.makeText(context, flag, Toast.LENGTH_SHORT).show();
													break;
												case 5:
													Toast.makeText(context, flag, Toast.LENGTH_SHORT).show();
													break;
												case 6:
													Toast.makeText(context, flag, Toast.LENGTH_SHORT).show();
													break;
												default:
													Toast.makeText(context, flag, Toast.LENGTH_SHORT).show();
													break;
												}
												
												
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											} catch (Exception e) {
												e.printStackTrace();
												Toast.makeText(context, "注册失败，请重试", Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFailure(int statusCode, Header[] headers,
												byte[] responseBody, Throwable error) {
											Toast.makeText(context, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
										}
									});
							
							break;
						case 3:
							
							// The user id comes from the private "SP" preferences and defaults to
							// "0" when none is stored; it is trimmed before being passed to
							// UrlUtil.getBindingMobile.
							String u_id = super.getSharedPreferences("SP", MODE_PRIVATE).getString("u_id", "0").trim();
							Log.i(u_id);
							JikerRestClient.get(UrlUtil.getBindingMobile(phoneNum, u_id, code, pwd1), context, new AsyncHttpResponseHandler () {
						         
						         public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
						             try {
						                 String content = new String(responseBody, "UTF-8");
						                 String re = content.substring(content.indexOf("(") + 1, content.indexOf(")"));
						                 JSONObject jsonObject = JSONObject.parseObject(re);
						                 // 将json字符串转换成json对象
						                 int errorFlag = jsonObject.getInteger("ErrorFlag");
						                 switch (errorFlag) {
						                 //绑定成功
						                 case 0:
						                	// A successful binding does not open the login screen.
						                	// It only finishes the registered activities and
						                	// caches the phone number under "U_PHONE".
						                	SetUtil.finishFindPwdActivities();
						                	//绑定手机号码缓存
						                	PubSharedPreferences.setValue(getApplicationContext(), "U_PHONE", phoneNum, "String");
						                     Toast.makeText(context, "绑定手机号码成功", Toast.LENGTH_SHORT).show();
						                     break;
						                 //验证码错误
						                 case 1:
						                     Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
						                     break;
						                 //用户名或密码为空
						                 case 2:
						                     Toast.makeText(context, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
						                     break;
						                 // This branch adds flag 3, which the reset branch does
						                 // not handle.
						                 case 3:
							                 Toast.makeText(context, "服务端错误", Toast.LENGTH_SHORT).show();
							                 break;
						                 default:
						                     break;
						                 }
						             } catch (UnsupportedEncodingException e) {
						                 e.printStackTrace();
						             } catch (Exception e) {
						                 e.printStackTrace();
						                 Toast.makeText(context, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
						             }
						         }
						         public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
						             Toast.makeText(context, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						         }
						     });
							
							break;

						default:
							break;
						}
		
						
						 // The requests are asynchronous, so this return runs before any response
						 // arrives. Only the too-short and mismatch paths reach the break below.
						 return;
					 }else{
						 Toast.makeText(context, "您输入的两次密码不一致", Toast.LENGTH_SHORT).show();
					 }
			 }else{
				 Toast.makeText(context, "密码最少为6位", Toast.LENGTH_SHORT).show();
			 }
			break;
		}
	}
	
	/**
	 * URL-encodes one query value as UTF-8. Because of String.valueOf, a null value is sent as the
	 * text "null" rather than throwing. If UTF-8 encoding is unsupported, it returns an empty
	 * string.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 获取渠道号
	 * 
	 * @return
	 */
	private String getChannelId() {
		// Stays null when the lookup throws, for example when metaData is null and getInt raises a
		// NullPointerException.
		String msg = null;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when "UMENG_CHANNEL" is absent or not an int, so such a
			// manifest yields the channel "0", not null.
			int code = appInfo.metaData.getInt("UMENG_CHANNEL");
			msg = String.valueOf(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
}
