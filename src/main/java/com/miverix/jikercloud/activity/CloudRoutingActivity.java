/*
 * Shows the status screen for the router selected in the shared WifiUtils state: its name,
 * battery, storage, connected-device count and a message log. Buttons open admin screens only
 * while WifiUtils reports admin rights. processLogic reads deviceBean and informationBeans from
 * WifiUtils and hands off to initView. initView compares the device's imsi with this phone's to
 * choose one of three paths: show the bind dialog, grant admin rights and run the guide and OSS
 * requests, or mark the user as non-admin. Every request is a GET whose JSONP reply is cut down to
 * the text between the first "(" and the last ")" before it is parsed as JSON.
 */
package com.miverix.jikercloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.DeviceBean;
import com.miverix.jikercloud.entity.InformationBean;
import com.miverix.jikercloud.entity.JikerDevsBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nsdk.JikerNsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 功能：云路由界面
 * 
 */
public class CloudRoutingActivity extends BaseActivity {
	/**
	 * 控件定义
	 */
	// 整个云路由
	private LinearLayout ll_cloud;
	/**
	 * The two image rows are resized in processLogic's pre-draw listener to three fifths of
	 * ll_cloud's measured width.
	 */
	private LinearLayout ll_fimg;
	private LinearLayout ll_simg;
	// 电量
	private TextView tv_power;
	// 连接数
	private TextView tv_connectnum;
	// 空间大小
	private TextView tv_space;
	// 信号强度
	private ImageView img_wifisignal;
	// 云路由名称
	private TextView tv_cloudroutname;
	// 路由消息列表
	private ListView lv_message;
	// Wifi设置
	private Button btn_wifiset;
	// 外网连接设置
	private Button btn_outgoingset;
	// 连接设备管理
	private Button btn_connectionmanager;
	// 更多设置
	private Button btn_more;
	// 网络检查
	private Button btn_checknetwork;
	// 返回
	private Button btn_return;
	
	/**
	 * 变量定义
	 */
	private DeviceBean deviceBean;
	/**
	 * Same list object as WifiUtils.informationBeans, so the placeholder entry that initView adds
	 * also lands in the shared list.
	 */
	private List<InformationBean> informationBeans;
	/**
	 * True while the device has no recorded imsi; bindCloudRouting shows its dialog only while
	 * this is true, and a successful bind clears it.
	 */
	private boolean shouldBound = true;

	// 绑定对话框
	private Dialog bindDialog;
	/**
	 * Set up in processLogic as non-cancellable and 60% opaque; bindCloudRouting dismisses it when
	 * no bind is needed.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * OSS parameters filled by getOss from decrypted preferences; until that succeeds they stay
	 * empty and are sent empty in the bind and setOss query strings.
	 */
	private String access_id = "";
	private String access_key  = "";
	private String oss_endpoint  = "";
	private String bucketName  = "";


	/**
	 * Each admin button checks WifiUtils.isCanRoot before starting its screen and otherwise shows
	 * a "no admin rights" toast; isCanRoot is set by initView and by a successful bind.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_checknetwork:
			if (WifiUtils.isCanRoot()) {
				intent.setClass(context, NetworkCheckActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "您没有管理权限");
			}
			break;
		case R.id.btn_wifiset:
			if (WifiUtils.isCanRoot()) {
				intent.setClass(context, WifiSettingActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "您没有管理权限");
			}
			break;
		case R.id.btn_outgoingset:
			if (WifiUtils.isCanRoot()) {
				intent.setClass(context, WNetworkSetting.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "您没有管理权限");
			}
			break;
		case R.id.btn_connectionmanager:
			if (WifiUtils.isCanRoot()) {
				intent.setClass(context, CloudRouteLinkDevManage.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "您没有管理权限");
			}
			break;
		case R.id.btn_more:
			if (WifiUtils.isCanRoot()) {
				intent.setClass(context, CloudSettingActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(context, "您没有管理权限");
			}
			break;
		// Return only closes this screen; the Intent built above goes unused on this path.
		case R.id.btn_return:
			finish();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_cloudrouting);
		// Registers this activity with both of SetUtil's activity registries right after the
		// layout is set.
		SetUtil.addActivity(this);
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {
		ll_cloud = (LinearLayout) findViewById(R.id.ll_cloud);
		ll_fimg = (LinearLayout) findViewById(R.id.ll_fimg);
		ll_simg = (LinearLayout) findViewById(R.id.ll_simg);
		tv_power = (TextView) findViewById(R.id.tv_power);
		tv_connectnum = (TextView) findViewById(R.id.tv_connectnum);
		tv_space = (TextView) findViewById(R.id.tv_space);
		img_wifisignal = (ImageView) findViewById(R.id.img_wifisignal);
		tv_cloudroutname = (TextView) findViewById(R.id.tv_cloudroutname);
		lv_message = (ListView) findViewById(R.id.lv_message);
		btn_wifiset = (Button) findViewById(R.id.btn_wifiset);
		btn_outgoingset = (Button) findViewById(R.id.btn_outgoingset);
		btn_connectionmanager = (Button) findViewById(R.id.btn_connectionmanager);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_checknetwork = (Button) findViewById(R.id.btn_checknetwork);
		btn_return = (Button) findViewById(R.id.btn_return);
	}

	@Override
	protected void setListener() {
		btn_wifiset.setOnClickListener(this);
		btn_outgoingset.setOnClickListener(this);
		btn_connectionmanager.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		btn_checknetwork.setOnClickListener(this);
		btn_return.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		btn_return.setText("云路由");
		
		// Measured width is only known after layout, so the resize waits for the first pre-draw
		// pass and then removes the listener so it runs once.
		ViewTreeObserver vto = ll_cloud.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int width = ll_cloud.getMeasuredWidth();
				// Integer division happens before the multiply: a width of 503 px gives 503/5 =
				// 100, times 3 = 300 px.
				int llwidth = width / 5 * 3;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(llwidth,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_fimg.setLayoutParams(params);
				ll_simg.setLayoutParams(params);
				ll_cloud.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});

		// Needs WifiUtils.deviceBean to be non-null; the toString call in the log line would throw
		// otherwise.
		deviceBean = WifiUtils.deviceBean;
		informationBeans = WifiUtils.informationBeans;
		Log.e("deviceBean--->" + deviceBean.toString());
		// 此处为加载路由信息
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Alpha 0.6 makes the loading dialog's window partly transparent.
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		/*
		 * 参数准备完毕,等待控件初始化完毕
		 */
		initView();

	}

	/**
	 * Fills the views from deviceBean and sets up the reversed message list. It then picks the
	 * bind, admin or read-only path from the imsi, and always finishes with upBind(false).
	 */
	private void initView() {
		// 默认的信息
		InformationBean informationBean = new InformationBean();
		// An empty log gets one type "4" entry so the list shows the welcome line instead of
		// nothing.
		if (informationBeans.size() == 0) {
			informationBean.setLogtype("4");
			informationBeans.add(informationBean);
		}
		// Also writes the device name into IJetty's static tv_selectDevice.
		IJetty.tv_selectDevice.setText(deviceBean.getNetname());

		// Publishes key, name and MAC to WifiUtils statics; upBind later reads the device key back
		// from there.
		WifiUtils.setDevicekey(deviceBean.getDevicekey());
		WifiUtils.setDevicename(deviceBean.getNetname());
		WifiUtils.setMAC(deviceBean.getMac());

		tv_connectnum.setText(deviceBean.getDevcount());
		tv_cloudroutname.setText(deviceBean.getNetname());

		// Drops everything from the last "." onward, e.g. kspace "87.5" -> "87" and devskpace
		// "31.9" -> "31G"; a value without "." gets no "G" suffix. Float.valueOf throws
		// NumberFormatException on a non-numeric string, and nothing here catches it.
		String ksp = deviceBean.getKspace();
		String devsp = deviceBean.getDevskpace();
		if (ksp.contains(".")) {
			ksp = ksp.substring(0, ksp.lastIndexOf("."));
		}
		if (devsp.contains(".")) {
			devsp = devsp.substring(0, devsp.lastIndexOf("."));
			devsp += "G";
		}
		float kspace = Float.valueOf(ksp);

		tv_space.setText(devsp);

		// Because of truncation kspace is a whole number: above 90 gives space100, 60–90 gives
		// space90, 30–59 gives space30, and 1–29 gives space10. Zero or negative leaves no icon.
		if (kspace > 0) {
			if (kspace > 90) {
				Drawable spaceDrawable = getResources().getDrawable(R.drawable.space100);
				spaceDrawable.setBounds(0, 0, spaceDrawable.getMinimumWidth(), spaceDrawable.getMinimumHeight());
				tv_space.setCompoundDrawables(spaceDrawable, null, null, null);
			} else if (kspace <= 90 && kspace >= 60) {
				Drawable space90Drawable = getResources().getDrawable(R.drawable.space90);
				space90Drawable.setBounds(0, 0, space90Drawable.getMinimumWidth(), space90Drawable.getMinimumHeight());
				tv_space.setCompoundDrawables(space90Drawable, null, null, null);
			} else if (kspace < 60 && kspace >= 30) {
				Drawable space30Drawable = getResources().getDrawable(R.drawable.space30);
				space30Drawable.setBounds(0, 0, space30Drawable.getMinimumWidth(), space30Drawable.getMinimumHeight());
				tv_space.setCompoundDrawables(space30Drawable, null, null, null);
			} else if (kspace < 30) {
				Drawable space10Drawable = getResources().getDrawable(R.drawable.space10);
				space10Drawable.setBounds(0, 0, space10Drawable.getMinimumWidth(), space10Drawable.getMinimumHeight());
				tv_space.setCompoundDrawables(space10Drawable, null, null, null);
			}
		}
		// 设置电量
		String percentage = deviceBean.getPercentage();
		if (percentage.contains(".")) {
			percentage = percentage.substring(0, percentage.lastIndexOf("."));
		}
		// Bands after truncation: 91+ gives power100, 60–90 gives power90, 30–59 gives power60,
		// 21–29 gives power30, and 1–20 gives power10. For example, 25 shows power30 and exactly
		// 30 shows power60; 0 shows the text with no icon.
		float power = Float.valueOf(percentage);
		tv_power.setText(percentage + "%");
		if (power > 0) {
			if (power > 90) {
				Drawable powerDrawable = getResources().getDrawable(R.drawable.power100);
				powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
				tv_power.setCompoundDrawables(powerDrawable, null, null, null);
			} else if (power <= 90 && power >= 60) {
				Drawable powerDrawable = getResources().getDrawable(R.drawable.power90);
				powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
				tv_power.setCompoundDrawables(powerDrawable, null, null, null);
			} else if (power < 60 && power >= 30) {
				Drawable powerDrawable = getResources().getDrawable(R.drawable.power60);
				powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
				tv_power.setCompoundDrawables(powerDrawable, null, null, null);
			} else if (power < 30 && power > 20) {
				Drawable powerDrawable = getResources().getDrawable(R.drawable.power30);
				powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
				tv_power.setCompoundDrawables(powerDrawable, null, null, null);
			} else if (power <= 20) {
				Drawable powerDrawable = getResources().getDrawable(R.drawable.power10);
				powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
				tv_power.setCompoundDrawables(powerDrawable, null, null, null);
			}
		}
		
		// Inflates a fresh row for every call and ignores convertView, so each row's click
		// listener is set only for its own logtype.
		lv_message.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = LayoutInflater.from(context).inflate(R.layout.item_message, null);
				// 倒序显示：最新的消息在最上面
				position = Math.abs(position - informationBeans.size() + 1);
				InformationBean informationBean = informationBeans.get(position);
				String logtype = informationBean.getLogtype();
				LinearLayout ll_newdevice = (LinearLayout) view.findViewById(R.id.ll_newdevice);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				// Only type "3" rows are clickable, opening the device manager; a logtype outside
				// "1"–"4" leaves the title as inflated.
				if (logtype.equals("1")) {
					tv_title.setText("备份成功！");
				} else if (logtype.equals("2")) {
					tv_title.setText("上传成功！");
				} else if (logtype.equals("3")) {
					tv_title.setText("新设备：" + informationBean.getNewdevice() + "接入了！");
					ll_newdevice.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, CloudRouteLinkDevManage.class);
							startActivity(intent);
						}
					});
				} else if (logtype.equals("4")) {
					tv_title.setText("欢迎使用云助手-无线U盘路由器");
				}
				tv_time.setText(informationBean.getTime());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return informationBeans.size();
			}
		});
		String imsi = String.valueOf(deviceBean.getImsi());

		// "" and "0" both mean unbound, which shows the bind dialog. A match with this phone's
		// imsi1 means this phone owns the device, so it gets admin rights, the guide check and the
		// OSS push. Any other value means another phone is bound and admin buttons stay locked.
		if ("".equals(imsi)) {
			shouldBound = true;
			bindCloudRouting();
			Log.e("imsi->" + imsi);
		} else if (imsi.equals("0")) {
			shouldBound = true;
			bindCloudRouting();
			Log.e("imsi->" + imsi);
		} else if (imsi.equals(WifiUtils.getImsi1())) {
			WifiUtils.setCanRoot(true);
			shouldBound = false;
			guideCloudRouting();
			getOss();
		} else {
			// 有绑定
			WifiUtils.setCanRoot(false);
			shouldBound = false;
		}
		// Runs on every branch, reporting the binding with the imsi picked by the admin state just
		// set.
		upBind(false);
	}
	/**
	 * 询问是否需要初始化向导
	 */
	private void guideCloudRouting() {
		// The guide query is sent only when WifiUtils.isWIP() is false.
		if (!WifiUtils.isWIP()) {
			String url = WifiUtils.guide;
			url = url + "&jsonpcallback=";
			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					Log.e("guideCloudRouting---T---");
					try {
						String loadHtml = new String(bytes, "UTF-8");
						Log.e("guideCloudRouting---T---", loadHtml);
						// For a reply like cb({"code":"0"}) this keeps {"code":"0"}. A reply
						// without parentheses makes substring throw, and the generic catch below
						// swallows it.
						loadHtml = loadHtml.substring(loadHtml.indexOf("(") + 1,
								loadHtml.lastIndexOf(")"));

						JSONObject guide = JSON.parseObject(loadHtml);
						// Opens the initialization wizard only when code is "0" and status is not
						// "1"; any other reply, or a missing field, leads nowhere and is only
						// logged.
						if (guide.getString("code").equals("0")) {
							if (!guide.getString("status").equals("1")) {
								Intent intent = new Intent(context, CloudroutingInitActivity.class);
								startActivity(intent);
							}
						}
						Log.e(guide.toJSONString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					Log.e("guideCloudRouting---F---");
				}
			});
		}
	}

	/**
	 * 绑定云路由
	 */
	private void bindCloudRouting() {
		// The dialog's body is 12/15 of the screen width and 8/10 of its height. On a 1080x1920
		// screen that is 72*12 = 864 by 192*8 = 1536 px.
		if (shouldBound) {
			// Admin buttons stay locked while the bind is pending and are unlocked only by a code
			// "0" reply.
			WifiUtils.setCanRoot(false);
			int dialogW = Mobile.getScreenWidth(this) / 15;
			int dialogH = Mobile.getScreenHeight(this) / 10;
			bindDialog = new Dialog(this, R.style.FullHeightDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.pop_findcloudtobound, null);
			TextView tv_cloudroutingname = (TextView) view.findViewById(R.id.tv_cloudroutingname);
			Button btn_startbound = (Button) view.findViewById(R.id.btn_startbound);
			LinearLayout ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dialogW * 12, dialogH * 8);
			ll_pop.setLayoutParams(params);
			tv_cloudroutingname.setText(deviceBean.getNetname());
			btn_startbound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 绑定操作
					if (WifiUtils.getDefalutHttp() == null || "".equals(WifiUtils.getDefalutHttp())) {
						WifiUtils.setDefalutHttp("http://cloud.vendor.example:8085/");
					}
					// The query carries this phone's imsi1, the device key, the four OSS fields,
					// the upper-cased md5 and an empty jsonpcallback. Unlike upBind's wifiname,
					// none of these values are URL-encoded.
					String url = WifiUtils.getDefalutHttp() + WifiUtils.SetImsi + "imsi="
							+ WifiUtils.getImsi1() + "&" + "devicekey="
							+ deviceBean.getDevicekey() + "&" + "access_id=" + access_id + "&"
							+ "access_key=" + access_key + "&" + "oss_endpoint=" + oss_endpoint
							+ "&" + "bucketname=" + bucketName + "&" + "md5="
							+ WifiUtils.getMd5().toUpperCase() + "&" + "jsonpcallback=";
					JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int i, Header[] headers, byte[] bytes) {
							try {
								String loadHtml = new String(bytes, "UTF-8");
								Log.e("startBound", loadHtml);
								String jsonp = loadHtml.substring(loadHtml.indexOf("(") + 1,
										loadHtml.lastIndexOf(")"));
								// 取数据并且更新
								JSONObject loadObject = JSON.parseObject(jsonp);
								String code = loadObject.getString("code");
								// On code "0" the device records this phone as its imsi holder,
								// starts the OSS and guide requests, grants admin rights and
								// reports the binding with suc true. With no internet available it
								// also saves the device to the local list.
								if (code.equals("0")) {
									ToastUtils.show(CloudRoutingActivity.this, "绑定成功，设备已经绑定");
									WifiUtils.deviceBean.setImsi(CloudRouteUtils.getPhone(context));
									getOss();
									guideCloudRouting();
									WifiUtils.setCanRoot(true);
									shouldBound = false;
									upBind(true);
									// 已经可以链接成功，所以我们要把设备加到本地列表中去
									if (!WifiUtils.isCanUseNet()) {
										SaveDevceList();
									}
									bindDialog.dismiss();
								} else if (code.equals("1")) {
									ToastUtils.show(CloudRoutingActivity.this, "服务端错误");
									bindDialog.dismiss();
								} else if (code.equals("2")) {
									ToastUtils.show(CloudRoutingActivity.this,
											"存储未链接成功，请手动重启设备后重试");
									bindDialog.dismiss();
								} else if (code.equals("3")) {
									ToastUtils.show(CloudRoutingActivity.this, "数据不合法");
									bindDialog.dismiss();
								} else if (code.equals("4")) {
									ToastUtils.show(CloudRoutingActivity.this, "没有管理权限");
									bindDialog.dismiss();
								} else if (code.equals("8")) {
									ToastUtils.show(CloudRoutingActivity.this, "签名不通过");
									bindDialog.dismiss();
								} else {
									bindDialog.dismiss();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								bindDialog.dismiss();
							}
						}
						@Override
						public void onFailure(int i, Header[] headers, byte[] bytes,
								Throwable throwable) {
							// A network failure gets the same "storage not connected, restart the
							// device" message as code "2".
							ToastUtils.show(CloudRoutingActivity.this,
									"存储未链接成功，请手动重启设备后重试!");
							bindDialog.dismiss();
							Log.e(throwable.toString());
						}
					});
				}
			});
			bindDialog.setContentView(view);
			// The first Back press, not a key repeat, clears the default host, closes the dialog
			// and finishes the activity, so the screen is never left open unbound. Returning false
			// lets the event go on to default handling.
			bindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						WifiUtils.setDefalutHttp("");
						bindDialog.dismiss();
						finish();
					}
					return false;
				}
			});
			// Not cancelable, so the key listener above is the only way Back takes effect.
			bindDialog.setCancelable(false);
			bindDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 获取Oss,从SP中读取properties
	 */

	private void getOss() {
		// Only when WifiUtils reports internet access: it reads the "oss" preference, decrypts it
		// with JikerNsdk, parses the JSON and trims the four fields before pushing them with
		// setOss. A missing key throws on trim and is caught, which can leave the fields partly
		// filled.
		boolean canUseNet = WifiUtils.isCanUseNet();
		Log.e("getoss+canUseNet", canUseNet + "");
		if (canUseNet) {
			// 可以进行get
			try {
				String oss = PubSharedPreferences.getUserValue(context, "oss", "String");

				Log.e("getoss-cloud,userValue", oss);

				if (!TextUtils.isEmpty(oss)) {
					String result = JikerNsdk.Decrypt(oss);
					JSONObject json = JSONObject.parseObject(result);

					access_id = json.getString("ACCESS_ID").trim();
					access_key = json.getString("ACCESS_KEY").trim();
					oss_endpoint = json.getString("OSS_ENDPOINT").trim();
					bucketName = json.getString("bucketName").trim();
					setOss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置OSS
	 */

	private void setOss() {
		// Sends only while this phone has admin rights, using the same query layout as the bind
		// request; every reply code is only logged.
		if (WifiUtils.isCanRoot()) {
			String url = WifiUtils.getDefalutHttp() + WifiUtils.SetOss + "imsi=" + WifiUtils.getImsi1() + "&"
					+ "devicekey=" + deviceBean.getDevicekey() + "&" + "access_id=" + access_id + "&"
					+ "access_key=" + access_key + "&" + "oss_endpoint=" + oss_endpoint + "&"
					+ "bucketname=" + bucketName + "&" + "md5=" + WifiUtils.getMd5().toUpperCase()
					+ "&" + "jsonpcallback=";
			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					try {
						String loadHtml = new String(bytes, "UTF-8");
						Log.e("setOSS", loadHtml);
						String jsonp = loadHtml.substring(loadHtml.indexOf("(") + 1,
								loadHtml.lastIndexOf(")"));
						// 取数据并且更新
						JSONObject loadObject = JSON.parseObject(jsonp);
						String code = loadObject.getString("code");
						if (code.equals("0")) {
							Log.e("OSS设置成功");
						} else if (code.equals("1")) {
							Log.e("服务端错误");
						} else if (code.equals("2")) {
							Log.e("OSS设置失败");
						} else if (code.equals("4")) {
							Log.e("没有管理权限");
						} else if (code.equals("8")) {
							Log.e("签名不通过");
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						Log.e("OSS设置失败");
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e("OSS设置失败");
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					Log.e("OSS设置失败" + "-->" + throwable.toString());
				}
			});
		}
	}

	/**
	 * Reports the device-to-phone pairing when internet is available. Admins send imsi1; others
	 * send imsi2 unless suc is true, in which case imsi1 is sent. The reply is logged and failures
	 * are ignored.
	 */
	private void upBind(boolean suc) {
		if (WifiUtils.isCanUseNet()) {
			String imsi = "";
			if (WifiUtils.isCanRoot()) {
				imsi = WifiUtils.getImsi1();
			} else {
				imsi = WifiUtils.getImsi2();
				if (suc) {
					imsi = WifiUtils.getImsi1();
				}
			}
			String url = "http://devices.vendor.example:8080/devswrite.do?devicekey=" +
					WifiUtils.getDevicekey() + "&imsi="
					+ imsi + "&" + "wifiname=" + encodeParam(deviceBean.getNetname()) + "&jsonpcallback=";
			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					try {
						String loadHtml = new String(bytes, "UTF-8");
						Log.e(loadHtml);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				}
			});
		}
	}

	/**
	 * String.valueOf turns null into "null" before encoding; for example "My Router" becomes
	 * "My+Router". If UTF-8 is unsupported, the raw text is returned unchanged.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * 保存设备
	 */
	private void SaveDevceList() {
		// Stores a JSON array of devices under this phone's number. An empty stored string starts
		// a new list with this device; otherwise the device is appended unless its key already
		// appears in the list's toString output. The whole array is written back each time.
		String deviceList = PubSharedPreferences.getUserValue(context,
				CloudRouteUtils.getPhone(context), "String");
		List<JikerDevsBean> jikerDevsList = new ArrayList<>();
		if (deviceList.length() > 0) {
			jikerDevsList = JSON.parseArray(deviceList, JikerDevsBean.class);
			if (!jikerDevsList.toString().contains(deviceBean.getDevicekey())) {
				JikerDevsBean jikerDevsBean = new JikerDevsBean();
				jikerDevsBean.setDevicekey(deviceBean.getDevicekey());
				jikerDevsBean.setWifiname(deviceBean.getNetname());
				jikerDevsList.add(jikerDevsBean);
			}
		} else {
			JikerDevsBean jikerDevsBean = new JikerDevsBean();
			jikerDevsBean.setDevicekey(deviceBean.getDevicekey());
			jikerDevsBean.setWifiname(deviceBean.getNetname());
			jikerDevsList.add(jikerDevsBean);
		}

		// JSONArray.toJSON turns the List into a JSONArray, which is why the cast holds here.
		JSONArray jsonObjs = (JSONArray) JSONArray.toJSON(jikerDevsList);

		System.out.println(jsonObjs.toJSONString());
		PubSharedPreferences.setUserValue(context, CloudRouteUtils.getPhone(context),
					jsonObjs.toJSONString(), "String");
	}

}
