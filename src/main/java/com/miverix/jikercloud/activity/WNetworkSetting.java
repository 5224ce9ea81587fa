/*
 * Lets the user view and change a router's WAN connection mode (PPPOE, DHCP, static IP or Wi-Fi)
 * over HTTP GET. On start, processLogic fills the mode list and runs MyTask with a query URL, and
 * onPostExecute unwraps the parenthesised JSON reply to show the panel and values for the reported
 * mode. Picking a mode from the popup swaps the visible panel; for Wi-Fi it also opens a network
 * picker whose pick comes back through onActivityResult. Submitting goes through a confirmation
 * dialog, which builds a mode-specific URL from the button label and fields and runs MyTask again
 * with the submit flag. NetClass and the SSID, PASSWORD, CHANNEL and BSSID fields are state shared
 * by these paths.
 */
package com.miverix.jikercloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The activity is the click listener for its own views, because setListener passes this to every
 * setOnClickListener call, and onClick dispatches on the view id.
 */
public class WNetworkSetting extends BaseActivity {

    /**
     * Shown in MyTask.onPreExecute and dismissed in onPostExecute, so it covers each query or
     * submit request while it runs.
     */
    private LoadingDialog loadingDialog;
    private EditText et_wifi_dns1;
    private EditText et_wifi_ip;
    private EditText et_wifi_wg;
    private EditText et_wifi_zym;
    private EditText et_pppoe_id;
    private EditText et_pppoe_mm;
    private Button btn_submmit;
    private LinearLayout ll_usePPPOE;
    private LinearLayout ll_useSTATIC;
    private LinearLayout ll_useDHCP;
    private LinearLayout ll_useWiFi;
    private Button btn_networkd;
    private EditText edt_dns1;
    private EditText edt_wifiname;
    private EditText edt_wifipsd;
    private Button btn_hov;
    /**
     * Holds the mode key "PPPOE", "DHCP", "STATIC" or "WIFI", set by list picks and the query
     * reply. The confirm handler overwrites it from the button label before building the URL, so
     * the label is the value that counts at submit time.
     */
    private String NetClass;
    private Dialog dialog;
    /**
     * True while the Wi-Fi password is shown as plain text. It starts false, so the first tap on
     * btn_hov reveals the password.
     */
    private boolean isChecked;
    /**
     * Built anew on each popupShow call and set to null after an item is picked.
     */
    private PopupWindow popupWindow;
    /**
     * The order of the added items fixes the positions that onItemClickListener switches on: 0
     * PPPOE, 1 DHCP, 2 static IP, 3 WIFI.
     */
    private ArrayAdapter<String> adapter;
    /**
     * SSID, PASSWORD, CHANNEL and BSSID are filled only from the Wi-Fi picker result. CHANNEL and
     * BSSID are used only by the Wi-Fi submit URL and stay "" if the picker has not returned.
     */
    private String SSID = "";
    private String PASSWORD = "";
    private String CHANNEL = "";
    private String BSSID = "";
    private ImageView wnetsetting_back;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so the picker has to finish with result
        // code 210 for its data to be taken.
        switch (resultCode) {
            case 210:
                // All four extras are stored, but only the name and password go into the form;
                // channel and BSSID are kept for the submit URL.
                Bundle extras = data.getExtras();
                SSID = extras.getString("SSID");
                PASSWORD = extras.getString("PASSWORD");
                CHANNEL = extras.getString("CHANNEL");
                BSSID = extras.getString("BSSID");
                edt_wifiname.setText(SSID);
                edt_wifipsd.setText(PASSWORD);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_networkd:
                popupShow();
                break;
            case R.id.btn_submit:
                showCustomDialog();
                break;
            case R.id.btn_hov:
                // Toggles the password field between visible and masked input, and swaps the eye
                // icon to match the new state.
                if (!isChecked) {
                    //切换为明文显示
                    edt_wifipsd.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    btn_hov.setBackgroundResource(R.drawable.btn_vis);
                } else {
                    //切换为密文显示
                    edt_wifipsd.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    btn_hov.setBackgroundResource(R.drawable.btn_invis);
                }
                // The flag flips after the input type changes, so it always describes what is now
                // on screen.
                isChecked = !isChecked;
                break;
            case R.id.wnetsetting_back:
                finish();
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_wnetworksetting);
        // Registers this activity with SetUtil through both addActivity and addActivity2;
        // SetUtil.exit2 is called after a successful submit.
        SetUtil.addActivity(this);
        SetUtil.addActivity2(this);
        loadingDialog = new LoadingDialog(this);
        // Both cancel paths are off, so the user cannot dismiss the loading dialog while a request
        // is running.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        //设置加载框透明度
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.6 draws the loading dialog's window at 60% opacity.
        lp.alpha = 0.6f;
        window.setAttributes(lp);
    }

    @Override
    protected void findViewById() {
        et_wifi_dns1 = (EditText) findViewById(R.id.et_wifi_dns1);
        et_wifi_ip = (EditText) findViewById(R.id.et_wifi_ip);
        et_wifi_wg = (EditText) findViewById(R.id.et_wifi_wg);
        et_wifi_zym = (EditText) findViewById(R.id.et_wifi_zym);

        et_pppoe_id = (EditText) findViewById(R.id.et_pppoe_id);
        et_pppoe_mm = (EditText) findViewById(R.id.et_pppoe_mm);

        btn_submmit = (Button) findViewById(R.id.btn_submit);

        ll_usePPPOE = (LinearLayout) findViewById(R.id.ll_usePPPOE);
        ll_useSTATIC = (LinearLayout) findViewById(R.id.ll_useSTATIC);
        ll_useDHCP = (LinearLayout) findViewById(R.id.ll_useDHCP);
        ll_useWiFi = (LinearLayout) findViewById(R.id.ll_useWiFi);
        btn_networkd = (Button) findViewById(R.id.btn_networkd);

        edt_dns1 = (EditText) findViewById(R.id.edt_dns1);
        edt_wifiname = (EditText) findViewById(R.id.edt_wifiname);
        edt_wifipsd = (EditText) findViewById(R.id.edt_wifipsd);
        btn_hov = (Button) findViewById(R.id.btn_hov);
        wnetsetting_back = (ImageView) findViewById(R.id.wnetsetting_back);
    }

    @Override
    protected void setListener() {
        wnetsetting_back.setOnClickListener(this);
        btn_submmit.setOnClickListener(this);
        btn_networkd.setOnClickListener(this);
        btn_hov.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        adapter = new ArrayAdapter<String>(this, R.layout.item_lvforpop);
        adapter.add("PPPOE");
        adapter.add("DHCP");
        adapter.add("静态IP");
        adapter.add("WIFI");
        // Query URL built from the router base address and device credentials. onPostExecute
        // expects the reply wrapped in parentheses and strips them before parsing.
        String url =
                WifiUtils.getDefalutHttp() + WifiUtils.GetExtranet + "imsi=" + WifiUtils.getImsi1() + "&devicekey="
                        + WifiUtils.getDevicekey() + "&md5=" + WifiUtils.getMd5()
                        + "&jsonpcallback=";
        MyTask myTask = new MyTask();
        // The second argument "false" marks this as a query, so no submit marker is added to the
        // reply.
        myTask.execute(url, "false");
    }

    /**
     * 选择拨号方式后切换对应的设置界面
     */
    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each case sets NetClass and the button label, then shows one of the four panels and
            // hides the other three.
            switch (position) {
                case 0:
                    NetClass = "PPPOE";
                    btn_networkd.setText("PPPOE");
                    btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    ll_usePPPOE.setVisibility(View.VISIBLE);
                    ll_useSTATIC.setVisibility(View.GONE);
                    ll_useWiFi.setVisibility(View.GONE);
                    ll_useDHCP.setVisibility(View.GONE);
                    break;
                case 1:
                    NetClass = "DHCP";
                    btn_networkd.setText("DHCP");
                    btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    ll_usePPPOE.setVisibility(View.GONE);
                    ll_useSTATIC.setVisibility(View.GONE);
                    ll_useWiFi.setVisibility(View.GONE);
                    ll_useDHCP.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    NetClass = "STATIC";
                    btn_networkd.setText("静态IP");
                    btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    ll_usePPPOE.setVisibility(View.GONE);
                    ll_useSTATIC.setVisibility(View.VISIBLE);
                    ll_useWiFi.setVisibility(View.GONE);
                    ll_useDHCP.setVisibility(View.GONE);
                    break;
                case 3: {
                    NetClass = "WIFI";
                    btn_networkd.setText("WIFI");
                    btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    ll_usePPPOE.setVisibility(View.GONE);
                    ll_useSTATIC.setVisibility(View.GONE);
                    ll_useWiFi.setVisibility(View.VISIBLE);
                    ll_useDHCP.setVisibility(View.GONE);
                    // Choosing Wi-Fi also opens the network picker with request code 210; the
                    // chosen network arrives in onActivityResult.
                    Intent intent = new Intent(WNetworkSetting.this, GetWifiListDetilActivity.class);
                    startActivityForResult(intent, 210);
                    break;
                }
                default:
                    break;
            }
            // The popup is closed and dropped after every pick, including unknown positions, and
            // popupShow builds a fresh one on the next tap.
            popupWindow.dismiss();
            popupWindow = null;
        }
    };

    /**
     * 显示拨号方式
     */
    private void popupShow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.lvforpop, null);
        ListView lvforpop = (ListView) inflate.findViewById(R.id.lvforpop);
        lvforpop.setAdapter(adapter);
        // Fixed size of 300 by 500 pixels, anchored to btn_networkd by WifiUtils.showPopupWindow.
        popupWindow = new PopupWindow(inflate, 300, 500);
        lvforpop.setOnItemClickListener(onItemClickListener);
        WifiUtils.showPopupWindow(popupWindow, btn_networkd);
    }

    /**
     * Asks for confirmation before submitting, because the submit restarts the router. Only the
     * confirm button builds the URL and starts MyTask; cancel just closes the dialog.
     */
    private void showCustomDialog() {
        // 将布局文件转化为view对象
        View view = LayoutInflater.from(this).inflate(R.layout.cloudroute_resetdialog, null);
        // 创建自定义样式的Dialog
        dialog = new Dialog(this, R.style.FullHeightDialog);
        // 点击屏幕不消失
        dialog.setCanceledOnTouchOutside(false);
        // 1.找到布局文件中的组件
        TextView tv_note = (TextView) view.findViewById(R.id.dialog_tv_note);
        TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.dialog_tv_confirm);
        // 2.设置提示内容
        tv_note.setText("此操作将使路由器重启，\n是否继续？");
        // 3.1取消按钮点击事件
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭Dialog
                dialog.dismiss();
            }
        });
        // 3.2确认按钮点击事件
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭Dialog
                dialog.dismiss();
                String url = "";
                // The mode is read back from the button label, not from the last list pick. For
                // example, after a static IP query reply the label is "静态IP", which the last
                // branch maps to "STATIC".
                NetClass = btn_networkd.getText().toString();
                // Every user-entered value is passed through encodeParam, so characters such as
                // spaces or & in a PPPoE password cannot break the query string.
                if (NetClass.equals("PPPOE")) {
                    url =
                            WifiUtils.getDefalutHttp() + WifiUtils.SetExtranet + "imsi=" + WifiUtils.getImsi1()
                                    + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&netclass=" + NetClass + "&pppoeadmin=" + encodeParam(et_pppoe_id.getText().toString()
                                    .trim()) + "&pppoepwd=" + encodeParam(et_pppoe_mm.getText().toString().trim()) + "&md5="
                                    + WifiUtils.getMd5() + "&jsonpcallback=";
                } else if (NetClass.equals("DHCP")) {
                    url =
                            WifiUtils.getDefalutHttp() + WifiUtils.SetExtranet + "imsi=" + WifiUtils.getImsi1()
                                    + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&netclass=" + NetClass + "&md5=" + WifiUtils.getMd5() + "&jsonpcallback=";
                } else if (NetClass.equals("WIFI")) {
                    url =
                            WifiUtils.getDefalutHttp() + WifiUtils.SetExtranet + "imsi=" + WifiUtils.getImsi1()
                                    + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&netclass=" + NetClass + "&channel=" + encodeParam(CHANNEL) + "&wifiname=" + encodeParam(edt_wifiname.getText().toString())
                                    + "&wifipawd=" + encodeParam(edt_wifipsd.getText().toString()) + "&bssid=" + encodeParam(BSSID) + "&md5=" + WifiUtils.getMd5()
                                    + "&jsonpcallback=";
                } else if (NetClass.equals("静态IP")) {
                    // The static IP label is Chinese text, so the key is reset to "STATIC" before
                    // it goes into the URL as netclass.
                    NetClass = "STATIC";
                    url =
                            WifiUtils.getDefalutHttp() + WifiUtils.SetExtranet + "imsi=" + WifiUtils.getImsi1()
                                    + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&netclass=" + NetClass + "&netip=" + encodeParam(et_wifi_ip.getText().toString()
                                    .trim()) + "&smask=" + encodeParam(et_wifi_zym.getText().toString().trim()) + "&gateway="
                                    + encodeParam(et_wifi_wg.getText().toString().trim()) + "&dns1=" + encodeParam(et_wifi_dns1.getText()
                                    .toString().trim()) + "&md5=" + WifiUtils.getMd5() + "&jsonpcallback=";
                }
                // If the label matches none of the four modes, url stays "". new URL then throws
                // MalformedURLException, the result stays empty, and onPostExecute ends in its
                // general catch, which shows the network toast and closes the activity.
                MyTask myTask = new MyTask();
                // "true" tells doInBackground to append the submit marker, so onPostExecute takes
                // the submit branch.
                myTask.execute(url, "true");
            }
        });
        // 4.设置自定义的布局文件
        dialog.show();
        dialog.setContentView(view);
        WindowManager manager = getWindowManager();
        // 获取屏幕的宽、高
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 使用display中的方法获取宽高
        params.width = (int) (display.getWidth() * 0.9);
        params.height = (int) (display.getHeight() * 0.31);
        // 设置生效
        dialog.getWindow().setAttributes(params);
    }

    /**
     * URL-encodes a form value as UTF-8. String.valueOf turns null into "null" rather than
     * throwing, and "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java platform must
     * support, so the fallback that returns the raw text is not expected to run.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * 请求路由器外网设置接口（查询或提交）
     */
    private class MyTask extends AsyncTask<String, String, String> {
        /**
         * Collects the response body. It starts empty for each task instance, so results from
         * earlier requests do not carry over.
         */
        private String result = "";

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background request starts.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                String isSubmit = params[1];
                URL uri = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                try {
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Connection", "close");
                    conn.setConnectTimeout(10000);
                    // The connect and read timeouts are 10 seconds each; a timeout surfaces as an
                    // IOException.
                    conn.setReadTimeout(10000);
                    // 设置关闭长连接
                    System.setProperty("http.keepAlive", "false");
                    //获取状态码
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        try {
                            String lines;
                            while ((lines = reader.readLine()) != null) {
                                // Lines are joined without separators; the JSON parse does not
                                // need the newlines.
                                result = result + lines;
                            }
                        } finally {
                            reader.close();
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                if (isSubmit.equals("true")) {
                    // The marker goes after the closing parenthesis, for example
                    // cb({"code":"0"})isSubmit. The lastIndexOf(")") cut in onPostExecute still
                    // drops it, while contains("isSubmit") can still see it.
                    result = result + "isSubmit";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                finish();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            loadingDialog.dismiss();
            int indexOf;
            String ncStr;
            try {
                // Takes the text between the first "(" and the last ")". For ({"code":"0"}) the
                // start is 0+1 and the cut gives {"code":"0"}. With no "(" the start becomes 0;
                // with no ")" the end is -1, substring throws, and the general catch runs.
                indexOf = result.indexOf("(");
                ncStr = result.substring(indexOf + 1, result.lastIndexOf(")"));
                if (result.contains("isSubmit")) {
                    JSONObject parseObject = JSONObject.parseObject(ncStr);
                    String code = parseObject.getString("code");
                    // Code "0" means success: the router base address is cleared and SetUtil.exit2
                    // is called, since the router is restarting. Codes not listed here show no
                    // message.
                    if (code.equals("0")) {
                        ToastUtils.show(WNetworkSetting.this, "设置成功，请等待云路由重启");
                        WifiUtils.setDefalutHttp("");
                        SetUtil.exit2();
                    } else if (code.equals("1")) {
                        ToastUtils.show(WNetworkSetting.this, "服务端错误");
                    } else if (code.equals("2")) {
                        ToastUtils.show(WNetworkSetting.this, "外网设置失败");
                    } else if (code.equals("4")) {
                        ToastUtils.show(WNetworkSetting.this, "没有管理权限");
                    } else if (code.equals("8")) {
                        ToastUtils.show(WNetworkSetting.this, "签名不通过");
                    }
                } else {
                    JSONObject jObj = JSON.parseObject(ncStr);
                    String code = jObj.getString("code");
                    if (code.equals("0")) {
                        // Upper-casing lets a lower-case mode in the reply match. The static
                        // fields are read under the keys NetIP, Gateway and Smask, which differ
                        // from the netip, gateway and smask parameters used on submit.
                        String mode = jObj.getString("netclass").toUpperCase();
                        if (mode.equals("PPPOE")) {
                            ll_usePPPOE.setVisibility(View.VISIBLE);
                            ll_useSTATIC.setVisibility(View.GONE);
                            ll_useDHCP.setVisibility(View.GONE);
                            ll_useWiFi.setVisibility(View.GONE);
                            et_pppoe_id.setText(jObj.getString("pppoeadmin"));
                            et_pppoe_mm.setText(jObj.getString("pppoepwd"));
                            btn_networkd.setText("PPPOE");
                            NetClass = "PPPOE";
                            btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (mode.equals("DHCP")) {
                            ll_usePPPOE.setVisibility(View.GONE);
                            ll_useSTATIC.setVisibility(View.GONE);
                            ll_useDHCP.setVisibility(View.VISIBLE);
                            ll_useWiFi.setVisibility(View.GONE);
                            // In DHCP mode only a DNS value is returned, and it is shown in the
                            // DHCP panel.
                            edt_dns1.setText(jObj.getString("dns1"));
                            btn_networkd.setText("DHCP");
                            NetClass = "DHCP";
                            btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (mode.equals("STATIC")) {
                            ll_usePPPOE.setVisibility(View.GONE);
                            ll_useSTATIC.setVisibility(View.VISIBLE);
                            ll_useDHCP.setVisibility(View.GONE);
                            ll_useWiFi.setVisibility(View.GONE);
                            et_wifi_ip.setText(jObj.getString("NetIP"));
                            et_wifi_wg.setText(jObj.getString("Gateway"));
                            et_wifi_zym.setText(jObj.getString("Smask"));
                            et_wifi_dns1.setText(jObj.getString("dns1"));
                            btn_networkd.setText("静态IP");
                            NetClass = "STATIC";
                            btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (mode.equals("WIFI")) {
                            btn_networkd.setText("WIFI");
                            NetClass = "WIFI";
                            ll_usePPPOE.setVisibility(View.GONE);
                            ll_useSTATIC.setVisibility(View.GONE);
                            ll_useDHCP.setVisibility(View.GONE);
                            ll_useWiFi.setVisibility(View.VISIBLE);
                            // The Wi-Fi reply fills only the name and password; CHANNEL and BSSID
                            // keep whatever the picker last set, or "".
                            edt_wifiname.setText(jObj.getString("wifiname"));
                            edt_wifipsd.setText(jObj.getString("wifipawd"));
                            btn_networkd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                    } else if (code.equals("1")) {
                        ToastUtils.show(WNetworkSetting.this, "服务端错误");
                    } else if (code.equals("4")) {
                        ToastUtils.show(WNetworkSetting.this, "没有管理权限");
                    } else if (code.equals("8")) {
                        ToastUtils.show(WNetworkSetting.this, "签名不通过");
                    } else if (code.equals("6")) {
                        ToastUtils.show(WNetworkSetting.this, "没有写入权限");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(WNetworkSetting.this, "请检查网络连接");
                finish();
            }
        }
    }
}
