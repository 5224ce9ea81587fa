/*
 * Shows and changes the device's cloud backup switch and deletes this phone's backup folder on the
 * attached storage, using HTTP calls built from WifiUtils values. processLogic fetches the switch
 * state first. A success with code 0 sets ischecked and clears isfirst, and setCloudState depends
 * on both: it sends the opposite of ischecked and flips it only when the server answers code 0.
 * The GET replies arrive wrapped in parentheses and are cut down to the JSON inside before
 * parsing, while the delete POST reply is parsed as bare JSON. Every network failure shows a toast
 * and closes the page.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.DelFileBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.MyDialog;
import com.miverix.jikercloud.widget.MyLinearLayout;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 备份管理页
 *
 */
public class BackupManageActivity extends BaseActivity {

    /**
     * Activity reference captured in processLogic and used by onClick for the confirm dialog and
     * the restore intent.
     */
    private Context contextThis;

    /**
     * Clickable rows of the layout; onClick acts on cloud_switch, delete_hard and cloud_to_hard.
     */
    private LinearLayout cloud_switch, delete_cloud, delete_hard, cloud_to_hard;

    /**
     * Loading overlay shown in each request's onStart and hidden again on success or failure;
     * tv_des is its caption and is set to a per-request text.
     */
    private MyLinearLayout myprogress;

    /**
     * Error text from the last non-zero status reply, kept so setCloudState can repeat it to the
     * user when the first fetch never succeeded.
     */
    private String message;

    private ImageView iv_switch;

    /**
     * Switch state last confirmed by the server: true when the fetched status was 1, then flipped
     * after each acknowledged toggle.
     */
    private boolean ischecked;

    private TextView tv_des;

    //用于区分是否是第一次请求接口
    private boolean isfirst = true;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_backup_manage);
    }

    @Override
    protected void findViewById() {
        cloud_switch = (LinearLayout) findViewById(R.id.cloud_switch);
        iv_switch = (ImageView)findViewById(R.id.iv_switch);
        delete_cloud = (LinearLayout) findViewById(R.id.delete_cloud);
        delete_hard = (LinearLayout) findViewById(R.id.delete_hard);
        cloud_to_hard = (LinearLayout)findViewById(R.id.cloud_to_hard);
        myprogress = (MyLinearLayout) findViewById(R.id.myprogress);
        tv_des = (TextView) findViewById(R.id.tv_des);

    }

    @Override
    protected void setListener() {
        cloud_switch.setOnClickListener(this);
        delete_cloud.setOnClickListener(this);
        delete_hard.setOnClickListener(this);
        cloud_to_hard.setOnClickListener(this);
    }


    @Override
    protected void processLogic() {
        // Must be assigned before any click, because onClick builds the dialog and the intent from
        // it.
        contextThis = this;
        // Starts the first request; until it succeeds with code 0, isfirst keeps the switch row
        // from sending anything.
        getSwitchState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_switch:
                setCloudState();
                break;
            case R.id.delete_hard:
                // Confirmation dialog; the delete request starts only from the left button, and
                // runs before the dialog's own left-button handling.
                MyDialog dialog = new MyDialog(contextThis, R.style.mydialogstyle) {
                    @Override
                    protected void leftOnclick() {
                        deleteBackupOnHard();
                        super.leftOnclick();
                    }
                };
                dialog.setDialog_body_text("确认删除云助手的备份?");
                dialog.show();
                break;
            case R.id.cloud_to_hard:
                Intent intent = new Intent(contextThis, CloudToHardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int isLoadTopBar() {
        // String resource used as the top bar title.
        return R.string.backup_manage;
    }

    /**
     * 获取备份开关
     */
    private void getSwitchState(){
        // The query carries the imsi, devicekey and md5 values that every request in this class
        // repeats.
        String strUrl = WifiUtils.getDefalutHttp() + WifiUtils.GetMstatus
                + "imsi=" + WifiUtils.getImsi1()
                + "&devicekey=" + WifiUtils.getDevicekey()
                + "&md5=" + WifiUtils.getMd5();
        JikerRestClient.get(strUrl, context, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                myprogress.setVisibility(View.VISIBLE);
                tv_des.setText("数据加载中...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    myprogress.setVisibility(View.GONE);
                    String result = new String(responseBody, "utf-8");
                    Log.e("ok", result);
                    // Keeps the text between the first "(" and the last ")"; for example
                    // cb({"code":"0","status":1}) becomes {"code":"0","status":1}. A reply without
                    // parentheses makes substring throw, which the RuntimeException catch below
                    // absorbs.
                    String substring = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
                    JSONObject parseObject = JSON.parseObject(substring);
                    String code = parseObject.getString("code");

                    // Only code "0" clears isfirst; the other listed codes store a message and
                    // leave the switch unusable.
                    if (code.equals("0")) {
                        isfirst = false;
                        // Status 1 means on; any other integer means off.
                        ischecked = parseObject.getInteger("status")== 1;
                        iv_switch.setImageResource(ischecked?R.drawable.backupmanage_switch_open:R.drawable.backupmanage_switch_close);
                    } else if (code.equals("1")) {
                        message = "服务端错误";
                    } else if (code.equals("4")) {
                        message = "没有管理权限";
                    } else if (code.equals("8")) {
                        message = "签名不通过";
                    }
                    // Codes not listed leave message unchanged, so a toast appears only when some
                    // error text has been stored.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(context, message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.show(context, "请求失败,请检查网络连接");
                myprogress.setVisibility(View.GONE);
                // Closes the page; every request in this class does the same on failure.
                finish();
            }
        });
    }

    /**
     * 备份云开关
     */
    private void setCloudState(){
        // Blocks toggling until getSwitchState has succeeded once, showing the stored server error
        // if there is one, otherwise a network notice.
        if (isfirst){
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(context, message);
            }else{
                ToastUtils.show(context, "初始化数据获取失败,请检查网络连接!");
            }
            return;
        }
        // Requests the inverse of the current state: while ischecked is true it sends status=0,
        // otherwise status=1.
        String url = WifiUtils.getDefalutHttp() + WifiUtils.Mstatus
                + "imsi=" + WifiUtils.getImsi1() + "&devicekey="
                + WifiUtils.getDevicekey() + "&status="
                + (ischecked ? 0 : 1) + "&md5=" + WifiUtils.getMd5();

        JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                myprogress.setVisibility(View.VISIBLE);
                tv_des.setText("同步设置中...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    myprogress.setVisibility(View.GONE);
                    String result = new String(responseBody, "utf-8");
                    String substring = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
                    JSONObject parseObject = JSON.parseObject(substring);
                    String code = parseObject.getString("code");
                    if (code.equals("0")) {
                        // The local state flips only after the server confirms, so the icon
                        // follows the server's acknowledged state rather than the tap.
                        ischecked = !ischecked;
                        iv_switch.setImageResource(ischecked?R.drawable.backupmanage_switch_open:R.drawable.backupmanage_switch_close);
                        ToastUtils.show(context, "设置成功");
                    } else if (code.equals("1")) {
                        ToastUtils.show(context, "服务端错误");
                    } else if (code.equals("2")) {
                        ToastUtils.show(context, "设置失败");
                    } else if (code.equals("4")) {
                        ToastUtils.show(context, "没有管理权限");
                    } else if (code.equals("8")) {
                        ToastUtils.show(context, "签名不通过");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.show(context, "请求失败,请检查网络连接");
                myprogress.setVisibility(View.GONE);
                finish();

            }
        });
    }

    /**
     * 请求还原备份
     */
    private void setCloudToHard(){
        // Asks the server to restore the backup; the reply codes are handled as in setCloudState,
        // except that code 0 means the restore runs in the background.
        String url = WifiUtils.getDefalutHttp() + WifiUtils.Reduction
                + "imsi=" + WifiUtils.getImsi1() + "&devicekey="
                + WifiUtils.getDevicekey() + "&md5=" + WifiUtils.getMd5();

        JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                myprogress.setVisibility(View.VISIBLE);
                tv_des.setText("请求中...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    myprogress.setVisibility(View.GONE);
                    String result = new String(responseBody, "utf-8");
                    // Only JSONException is caught around parsing here, while the other GET
                    // handlers catch any RuntimeException.
                    try {
                        String substring = result.substring(result.indexOf("(")+1,result.lastIndexOf(")"));
                        JSONObject parseObject = JSON.parseObject(substring);
                        String code = parseObject.getString("code");
                        if (code.equals("0")) {
                            ToastUtils.show(context, "已在后台自动还原，请稍后查看");
                        } else if (code.equals("1")) {
                            ToastUtils.show(context, "服务端错误");
                        } else if (code.equals("2")) {
                            ToastUtils.show(context, "设置失败");
                        } else if (code.equals("4")) {
                            ToastUtils.show(context, "没有管理权限");
                        } else if (code.equals("8")) {
                            ToastUtils.show(context, "签名不通过");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtils.show(context, "请求失败,请检查网络连接");
                myprogress.setVisibility(View.GONE);
                finish();
            }
        });
    }


    /**
     * 删除备份内容
     */
    private void deleteBackupOnHard(){
        // Request body: device key, md5 and the phone identifier from StringUtil.getUPhone, which
        // also names the backup folder.
        DelFileBean delFilmsBean = new DelFileBean();
        delFilmsBean.setDevicekey(WifiUtils.getDevicekey());
        delFilmsBean.setImsi(StringUtil.getUPhone(context));
        delFilmsBean.setMd5(WifiUtils.getMd5());
        String phone = delFilmsBean.getImsi();
        // Device model from the platform, used as the second folder level of the path.
        String name = android.os.Build.MODEL;
        String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";

        ArrayList<String> curPath = new ArrayList<String>();
        // Single folder to delete; for example phone 123 and model M1 give
        // /mnt/sda1/backup/123/M1/.
        curPath.add("/mnt/sda1/backup/"+phone+"/"+name +"/");
        delFilmsBean.setCur_path(curPath);

        RequestParams params = new RequestParams();
        // The whole bean is sent as one JSON string in the form field jsonStr.
        params.put("jsonStr", JSON.toJSONString(delFilmsBean));
        JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                myprogress.setVisibility(View.VISIBLE);
                tv_des.setText("请求删除中...");
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(context, "请求失败,请检查网络连接");
                myprogress.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                myprogress.setVisibility(View.GONE);
                String result = null;
                try {
                    result = new String(responseBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // -1 stands for a reply that could not be read; it and any code not listed below
                // show no toast.
                int code = -1;
                try {
                    // This reply is parsed as bare JSON with org.json, without the parenthesis
                    // stripping the GET handlers use.
                    code = new org.json.JSONObject(result).getInt("code");
                } catch (Exception e) {

                }
                switch (code) {
                    case 0:
                        Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

}
