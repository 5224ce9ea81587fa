/*
 * Runs a timed, staged network-check screen while one HTTP request fetches the real report in the
 * background. Tapping the start button saves the start time in shared preferences, then starts two
 * main-thread handler loops and an AsyncTask. The stage loop changes the status texts every 900
 * ms. When it finishes, it either opens NetWorkCheckedActivity with the parsed report or shows a
 * failure message. The report reaches the loop only through the parseObject field, so the outcome
 * depends on whether the request returned code "0" before the stages ran out.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.DateUtil;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * 网络检测
 * @ClassName: NetworkCheckActivity
 */
public class NetworkCheckActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_status;
	private TextView tv_status;
	private TextView tv_statusnow;
	private TextView tv_num;
	private TextView tv_bfb;
	private ProgressBar pro_status;
	private Button reset_pwd_btn_back;
	private Button btn_click;
	/**
	 * True while a check is running. Start, stop and the stage loop's final step each flip it, so
	 * btn_click works as a start/stop toggle.
	 */
	private boolean isCheck = false;
	/**
	 * Both handlers are built when the activity is constructed on the main thread, so their
	 * runnables run there and may update views directly.
	 */
	private Handler stageHandler = new Handler();
	private Handler progressHandler = new Handler();
	/**
	 * Stage key read by stageRunnable: each run shows the texts for the current value and raises
	 * it by 900, with a last step from 9900 to 10000.
	 */
	private int time;
	/**
	 * Progress percentage from 0 to 100, raised by one every 100 ms.
	 */
	private int num;
	/**
	 * Server report; it is kept only when its code is "0", otherwise it is null, and stageRunnable
	 * reads it on the final tick.
	 */
	private JSONObject parseObject;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_networkchecking);
		SetUtil.addActivity(this);

	}

	@Override
	protected void findViewById() {

		img_status = (ImageView) this.findViewById(R.id.img_status);
		tv_status = (TextView) this.findViewById(R.id.tv_status);
		tv_statusnow = (TextView) this.findViewById(R.id.tv_statusnow);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_bfb = (TextView) this.findViewById(R.id.tv_bfb);
		pro_status = (ProgressBar) this.findViewById(R.id.pro_status);
		pro_status.setMax(100);
		reset_pwd_btn_back = (Button) this.findViewById(R.id.reset_pwd_btn_back);
		btn_click = (Button) this.findViewById(R.id.btn_click);

	}

	@Override
	protected void setListener() {
		btn_click.setOnClickListener(this);
		reset_pwd_btn_back.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		// Shows when the previous check started, as stored under lastCheck when that check began.
		String lastCheck = PubSharedPreferences.getValue(getApplicationContext(), "lastCheck", "String");
		tv_statusnow.setText(lastCheck);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_pwd_btn_back:
			// Cancels queued ticks so neither loop touches this screen's views after it finishes.
			stageHandler.removeCallbacks(stageRunnable);
			progressHandler.removeCallbacks(progressRunnable);
			finish();
			break;
		case R.id.btn_click:
			Log.e("isCheck------------" + isCheck);
			if (!isCheck) {
				isCheck = !isCheck;
				// Reset so a new run starts from the first stage and 0 percent, and a report left
				// from an earlier run cannot be shown.
				time = 900;
				num = 0;
				parseObject = null;
				img_status.setBackgroundResource(R.drawable.img_wangluo);
				tv_status.setText("外网链接状态");
				tv_statusnow.setText("正在检测外网类型");
				// The first stage tick comes after 900 ms and repeats the texts set just above;
				// progress starts ticking after 100 ms.
				stageHandler.postDelayed(stageRunnable, 900);
				progressHandler.postDelayed(progressRunnable, 100);
				tv_num.setVisibility(View.VISIBLE);
				tv_bfb.setVisibility(View.VISIBLE);
				pro_status.setVisibility(View.VISIBLE);
				pro_status.setProgress(0);
				tv_num.setText("0");
				btn_click.setText("停止检测");
				// The time is saved at the start, so "last check time" later shows when this check
				// began.
				String nowDate = DateUtil.getStringDate();
				PubSharedPreferences.setValue(getApplicationContext(), "lastCheck", nowDate, "String");

				// The query carries imsi, devicekey and md5 from WifiUtils, and jsonpcallback is
				// left empty.
				String url = WifiUtils.getDefalutHttp() + WifiUtils.MaReport + "imsi="
						+ WifiUtils.getImsi1() + "&devicekey=" + WifiUtils.getDevicekey() + "&md5=" + WifiUtils.getMd5()
						+ "&jsonpcallback=";

				MyTask myTask = new MyTask();
				myTask.execute(url);
			} else {
				// Stopping cancels both loops and restores the idle screen. MyTask keeps running
				// and can still set parseObject when it returns.
				isCheck = !isCheck;
				stageHandler.removeCallbacks(stageRunnable);
				progressHandler.removeCallbacks(progressRunnable);
				pro_status.setVisibility(View.INVISIBLE);
				tv_num.setVisibility(View.GONE);
				tv_bfb.setVisibility(View.GONE);
				img_status.setBackgroundResource(R.drawable.img);
				tv_status.setText("上次检测时间");
				String lastCheck = PubSharedPreferences.getValue(getApplicationContext(), "lastCheck",
						"String");
				tv_statusnow.setText(lastCheck);
				btn_click.setText("开始检测");
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Removing the callbacks here keeps queued ticks from reaching a destroyed activity's
		// views.
		stageHandler.removeCallbacks(stageRunnable);
		progressHandler.removeCallbacks(progressRunnable);
		super.onDestroy();
	}

	private Runnable stageRunnable = new Runnable() {
		public void run() {
			// Eleven stage values, 900 through 9900, each take one run, and a twelfth run with
			// time at 10000 ends the check. The result appears about 12 × 900 = 10800 ms after the
			// tap, after progress reached 100 at about 10000 ms.
			if (time < 10000) {
				switch (time) {
				case 900:
					img_status.setBackgroundResource(R.drawable.img_wangluo);
					tv_status.setText("外网链接状态");
					tv_statusnow.setText("正在检测外网类型");
					time = 1800;
					break;
				case 1800:
					img_status.setBackgroundResource(R.drawable.img_lianjie);
					tv_status.setText("网络连接状态");
					tv_statusnow.setText("正在检测域名解析");
					time = 2700;
					break;
				case 2700:
					tv_statusnow.setText("正在检测端口连接");
					time = 3600;
					break;
				case 3600:
					tv_statusnow.setText("正在检测信道质量");
					time = 4500;
					break;
				case 4500:
					tv_statusnow.setText("正在检测网络连接丢包率");
					time = 5400;
					break;
				case 5400:
					img_status.setBackgroundResource(R.drawable.img_anquan);
					tv_status.setText("安全测试");
					tv_statusnow.setText("正在检测WiFi密码强度");
					time = 6300;
					break;
				case 6300:
					tv_statusnow.setText("正在检测管理密码强度");
					time = 7200;
					break;
				case 7200:
					img_status.setBackgroundResource(R.drawable.img_sudu);
					tv_status.setText("网速测试");
					tv_statusnow.setText("正在检测路由器外网速度");
					time = 8100;
					break;
				case 8100:
					tv_statusnow.setText("正在检测路由器内网速度");
					time = 9000;
					break;
				case 9000:
					img_status.setBackgroundResource(R.drawable.img_cpu);
					tv_status.setText("路由硬件状态");
					tv_statusnow.setText("正在检测CPU平均负荷");
					time = 9900;
					break;
				case 9900:
					tv_statusnow.setText("正在检测CPU温度");
					time = 10000;
					break;
				default:
					break;
				}
				// Reposts itself, so the loop goes on until time reaches 10000 or the callbacks
				// are removed.
				stageHandler.postDelayed(this, 900);
			} else {
				isCheck = !isCheck;
				stageHandler.removeCallbacks(stageRunnable);
				progressHandler.removeCallbacks(progressRunnable);
				img_status.setBackgroundResource(R.drawable.img);
				tv_status.setText("上次检测时间");
				String lastCheck = PubSharedPreferences.getValue(getApplicationContext(), "lastCheck",
						"String");
				tv_statusnow.setText(lastCheck);
				tv_num.setVisibility(View.GONE);
				tv_bfb.setVisibility(View.GONE);
				pro_status.setVisibility(View.INVISIBLE);
				btn_click.setText("开始检测");
				// Non-null means the request returned code "0" before this final tick. Its JSON
				// text is passed to the result screen under the "result" extra.
				if (parseObject != null) {
					String str = parseObject.toString();
					Intent intent = new Intent();
					intent.putExtra("result", str);
					intent.setClass(NetworkCheckActivity.this, NetWorkCheckedActivity.class);
					startActivity(intent);
				} else {
					tv_status.setText("网络检测失败");
					tv_statusnow.setText("请检查手机或云助手硬件的网络连接后重试");
				}
			}
		}
	};

	private Runnable progressRunnable = new Runnable() {
		public void run() {
			// Stops by not reposting once num reaches 100, which is after 100 ticks of 100 ms.
			if (num < 100) {
				num++;
				pro_status.setProgress(num);
				String number = String.valueOf(num);
				tv_num.setText(number);
				progressHandler.postDelayed(this, 100);

			} else {
				progressHandler.removeCallbacks(progressRunnable);

			}
		}
	};

	/** 异步 版本 */
	private class MyTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the status is not 200 or any exception is thrown.
			String result = "";
			try {
				String url = params[0];
				Log.e("URL", url);
				try {
					URL uri = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
					try {
						conn.setRequestMethod("GET");
						conn.setRequestProperty("Connection", "close");
						// This is a process-wide system property, so it also turns off keep-alive
						// for later HttpURLConnection use elsewhere in the app.
						System.setProperty("http.keepAlive", "false");
						conn.setConnectTimeout(10 * 1000);
						conn.setReadTimeout(10 * 1000);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 返回状态码200为正常访问
							BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
							try {
								String line = null;
								while ((line = br.readLine()) != null) {
									// Lines are joined without separators, which is enough for a
									// single JSONP payload.
									result += line;

								}
							} finally {
								br.close();
							}
							Log.e("TAG", result);
						}
					} finally {
						conn.disconnect();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String json) {
			try {
				// Unwraps the JSONP reply by taking the text between the first "(" and the last
				// ")": cb({"code":"0"}) gives {"code":"0"}. For an empty reply both indexes are
				// -1, so substring(0, -1) throws before parseObject is assigned, and it stays
				// null.
				String substring = json.substring(json.indexOf("(") + 1, json.lastIndexOf(")"));
				Log.e(substring.toString() + "-----------------------------" + "substring");
				parseObject = JSON.parseObject(substring);
				String code = parseObject.getString("code");
				if (code.equals("0")) {
					Log.e(parseObject.toString() + "-----------------------------" + "parseObject");
				} else if (code.equals("1")) {
					ToastUtils.show(NetworkCheckActivity.this, "服务端错误");
				} else if (code.equals("2")) {
					ToastUtils.show(NetworkCheckActivity.this, "网络检测失败");
				} else if (code.equals("4")) {
					ToastUtils.show(NetworkCheckActivity.this, "没有管理权限");
				} else if (code.equals("8")) {
					ToastUtils.show(NetworkCheckActivity.this, "签名不通过");
				}
				// Any code other than "0", including codes with no toast, clears the report so the
				// stage loop shows the failure message.
				if (!code.equals("0")) {
					parseObject = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
