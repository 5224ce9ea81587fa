/*
 * Takes a phone number to bind and asks the server to send a verification code to it, opening
 * FindPwdEditCodeActivity when the server accepts. The code button checks the input before any
 * request is made. The response handler strips a callback wrapper, reads ErrorFlag and maps each
 * known value to a toast or to the next screen. When its layout loads, the activity registers
 * itself with two SetUtil methods.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import org.json.JSONException;
import org.json.JSONObject;

public class BindingMobileActivity extends BaseActivity {

    private Button binding_mobile_btn_back;
    private EditText binding_mobile_et_phone_num;
    private Button binding_mobile_btn_get_code;
    /**
     * The activity itself, used inside the anonymous response handler for toasts and for the next
     * Intent.
     */
    private Context context=this;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_binding_mobile);
        SetUtil.addActivity(this);
        SetUtil.addFindPwdActivity(this);
    }

    @Override
    protected void findViewById() {
        binding_mobile_btn_back = (Button) findViewById(R.id.binding_mobile_btn_back);
        binding_mobile_et_phone_num = (EditText) findViewById(R.id.binding_mobile_et_phone_num);
        binding_mobile_btn_get_code = (Button) findViewById(R.id.binding_mobile_btn_get_code);
    }

    @Override
    protected void setListener() {
        binding_mobile_btn_back.setOnClickListener(this);
        binding_mobile_btn_get_code.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_mobile_btn_back:
                finish();
                break;
            case R.id.binding_mobile_btn_get_code:
                // Final because the response handler captures it and passes it on as "phoneNum".
                final String num = binding_mobile_et_phone_num.getText().toString().trim();
                // Rejects input that is not numeric or not exactly 11 characters, e.g. the
                // 10-digit "1380013800"; no request is sent then.
                if (!StringUtil.isNum(num) || num.length() != 11) {
                    ToastUtils.show(context, "请输入正确手机号码");
                }else {
                    String url = UrlUtil.getRegisterPhoneCode(num);
                    JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A network or HTTP failure shows the same retry message as a bad
                            // response.
                            ToastUtils.show(context, "发送失败，请稍后再试");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String response = new String(responseBody, "UTF-8");
                                // Keeps the text between the first "(" and the first ")", e.g.
                                // cb({"ErrorFlag":0}) gives {"ErrorFlag":0}; with no ")" the
                                // substring call throws and the last catch shows the failure
                                // toast.
                                response = response.substring(response.indexOf("(") + 1, response.indexOf(")"));
                                Log.i(statusCode);
                                JSONObject obj = new JSONObject(response);
                                // A missing or non-numeric ErrorFlag throws JSONException, which
                                // is handled below.
                                int ErrorFlag = obj.getInt("ErrorFlag");
                                switch (ErrorFlag) {
                                    // Only 0 moves on, passing the number and "from22"=3; values
                                    // outside 0 to 3 show nothing.
                                    case 0:
                                        Intent i = new Intent(context, FindPwdEditCodeActivity.class);
                                        i.putExtra("from22", 3);
                                        i.putExtra("phoneNum",num);
                                        context.startActivity(i);
                                        break;
                                    case 1:
                                        ToastUtils.show(context, "发送失败，请稍后再试");
                                        break;
                                    case 2:
                                        ToastUtils.show(context, "您的手机号码已经注册");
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
                    });
                }
                break;
        }
    }
}
