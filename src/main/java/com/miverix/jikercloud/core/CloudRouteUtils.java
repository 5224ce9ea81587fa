/*
 * Fetches the user's device list over HTTP, probes the cloud assistant (云助手), and keeps the
 * results in static WifiUtils fields. It reports progress to an optional Handler through
 * Message.what codes 250, 320, 330 and 340. getDeviceList and getDeviceListToGetData load the list
 * by saved phone number, falling back to a list cached in preferences. They then call
 * isCloudRouteForHaveDevice or isCloudRouteForNoDevice, which put the assistant's own entry first.
 * connectToCloudroute and its button variant query the entry at JikerCloudApplication.whitchDevice
 * and load its details through setSomeData. Each reply is JSONP and is cut to the text between the
 * first "(" and the last ")" before parsing.
 */
package com.miverix.jikercloud.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.IJetty;
import com.miverix.jikercloud.entity.DeviceBean;
import com.miverix.jikercloud.entity.JikerDevsBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.parser.DeviceParser;
import com.miverix.jikercloud.parser.InformationParse;
import com.miverix.jikercloud.parser.JikerDevsParse;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 供外部程序调用内部连网等操作
 */

public class CloudRouteUtils {

	/*
	 * 连接网络，获取设备列表
	 */
	public static void getDeviceList(final Context context,
			final Handler mHandler) {

		Log.e("得到设备列表");
		// The saved phone number is appended directly to the list endpoint, so the server returns
		// that user's list.
		String url = WifiUtils.jikerdevs + getPhone(context);

		JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JikerDevsParse devsParse = null;
				String result = "";
				String code = "";
				try {
					result = new String(responseBody, "UTF-8");
					Log.e(result);
					// Unwraps the JSONP callback, so cb({...}) becomes {...}. A body with no ")"
					// gives substring(k, -1), which throws into the catch below, and the handler
					// gets 250.
					result = result.substring(result.indexOf("(") + 1,
							result.lastIndexOf(")"));
					JSONObject jResult = JSONObject.parseObject(result);
					code = jResult.getString("code");

					// Set only after the body parsed, so a malformed reply leaves the network flag
					// as it was.
					WifiUtils.setCanUseNet(true);

					// This clear serves the fallback branch, because the success branch replaces
					// the shared list reference with the parsed list.
					WifiUtils.jikerDevsBeans.clear();
					if (code.equals("0")) {
						devsParse = new JikerDevsParse();

						WifiUtils.jikerDevsBeans = devsParse.parseJSON(result);
						if (WifiUtils.isConnectCloudRoute) {// 如过是连接着云助手
							isCloudRouteForHaveDevice(context, mHandler);
						} else {
							// If whitchDevice is past the end of a non-empty list, get throws and
							// the catch still sends 250.
							if (IJetty.tv_selectDevice != null
									&& WifiUtils.jikerDevsBeans.size() > 0)
								IJetty.tv_selectDevice
										.setText(WifiUtils.jikerDevsBeans
												.get(JikerCloudApplication.whitchDevice)
												.getWifiname());
							if (mHandler != null) {
								Message message = new Message();
								message.what = 250;
								mHandler.sendMessage(message);
							}
						}
					} else {// 未授权的用户通过本地保存的设备列表进入
						// The cached JSON is appended to the just-cleared list. The assistant
						// probe then runs to put the assistant's entry in front.
						String storeJson = PubSharedPreferences.getUserValue(
								context, getPhone(context), "String");
						if (storeJson != null && storeJson.length() > 0) {
							List<JikerDevsBean> jikerDevsBeans = JSON
									.parseArray(storeJson, JikerDevsBean.class);
							if (!jikerDevsBeans.isEmpty())
								System.out.println(jikerDevsBeans.get(0)
										.getDevicekey());
							WifiUtils.jikerDevsBeans.addAll(jikerDevsBeans);
							isCloudRouteForHaveDevice(context, mHandler);
						} else {// 未授权，本地没保存设备列表,连接网络，判断是否是设备
							// With nothing cached, the probe runs only if the assistant flag is
							// already set. Otherwise the handler gets 330 at once.
							if (WifiUtils.isConnectCloudRoute) {
								isCloudRouteForNoDevice(context, mHandler);
							} else {
								if (mHandler != null) {
									Message message = new Message();
									message.what = 330;
									mHandler.sendMessage(message);
								}
								if (IJetty.tv_selectDevice != null) {
									IJetty.tv_selectDevice.setText("无设备或未登录");
								}
							}
						}
					}
				} catch (Exception e) {
					// Any parse or index failure above ends here and still reports 250.
					e.printStackTrace();
					if (mHandler != null) {
						Message message = new Message();
						message.what = 250;
						mHandler.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// isCloudRouteForNoDevice makes no request and sends no message when the assistant
				// flag is false, so this path can end without notifying the handler.
				WifiUtils.setCanUseNet(false);
				WifiUtils.jikerDevsBeans.clear();
				isCloudRouteForNoDevice(context, mHandler);
			}
		});
	}

	/*
	 * 连接网络，获取设备列表,初始化信息
	 */
	public static void getDeviceListToGetData(final Context context,
			final Handler mHandler) {

		Log.e("得到设备列表,初始化信息");
		String url = WifiUtils.jikerdevs + getPhone(context);

		JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				JikerDevsParse devsParse = null;
				String result = "";
				String code = "";
				try {
					result = new String(responseBody, "UTF-8");
					Log.e(result);
					result = result.substring(result.indexOf("(") + 1,
							result.lastIndexOf(")"));
					JSONObject jResult = JSONObject.parseObject(result);

					code = jResult.getString("code");

					WifiUtils.setCanUseNet(true);

					WifiUtils.jikerDevsBeans.clear();
					// Unlike getDeviceList, a list with code 0 always goes on to the assistant
					// probe, whatever isConnectCloudRoute holds.
					if (code.equals("0")) {
						devsParse = new JikerDevsParse();

						WifiUtils.jikerDevsBeans = devsParse.parseJSON(result);
						if (IJetty.tv_selectDevice != null) {
							// An out-of-range whitchDevice, such as 2 with a two-entry list,
							// throws here. The inner catch shows the no-device text and wipes the
							// loaded device data, but the probe below still runs.
							try {
								IJetty.tv_selectDevice
										.setText(WifiUtils.jikerDevsBeans.get(
												JikerCloudApplication.whitchDevice)
												.getWifiname());
							} catch (Exception e) {
								IJetty.tv_selectDevice.setText("无设备或未登录");
								clearWifiUtilsData();
							}
						}

						isCloudRouteForHaveDevice(context, mHandler);
					} else {
						// 账号下没有设备：清掉之前设备的数据，devicekey为null即未绑定
						clearWifiUtilsData();
						// Runs after clearWifiUtilsData, which sets the key to an empty string, so
						// the key ends up null rather than empty.
						WifiUtils.setDevicekey(null);
						String storeJson = PubSharedPreferences.getUserValue(
								context, getPhone(context), "String");
						if (storeJson != null && storeJson.length() > 0) {
							List<JikerDevsBean> jikerDevsBeans = JSON
									.parseArray(storeJson, JikerDevsBean.class);
							if (!jikerDevsBeans.isEmpty())
								System.out.println(jikerDevsBeans.get(0)
										.getDevicekey());
							WifiUtils.jikerDevsBeans.addAll(jikerDevsBeans);

							isCloudRouteForHaveDevice(context, mHandler);
						} else {// 未授权，本地没保存设备列表,连接网络，判断是否是设备
							// isCloudRouteForNoDevice checks the assistant flag itself, so with
							// the flag false nothing more is requested or sent.
							isCloudRouteForNoDevice(context, mHandler);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mHandler != null) {
						Message message = new Message();
						message.what = 250;
						mHandler.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("无法连接网络!");
				WifiUtils.setCanUseNet(false);
				WifiUtils.jikerDevsBeans.clear();
				isCloudRouteForNoDevice(context, mHandler);
			}
		});
	}

	/*
	 * 判断连接的是否是云助手,云助手列表不为空
	 */
	private static boolean isCloudRouteForHaveDevice(final Context context,
			final Handler mHandler) {
		Log.e("连接的是否是云助手,云助手列表不为空");
		// Seconds since the epoch, so 1234567 ms gives "1234". It is sent as the time parameter,
		// with an empty callback name.
		String date = System.currentTimeMillis() / 1000 + "";
		String url = WifiUtils.GetYun + WifiUtils.GetDevice + "time=" + date
				+ "&jsonpcallback=";

		JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Any successful HTTP reply from the assistant address sets the flag before the
				// body is checked, so a non-zero code still counts as connected.
				WifiUtils.isConnectCloudRoute = true;

				try {
					// 连接的是云助手
					String deviceResult = new String(responseBody, "UTF-8");
					Log.e(deviceResult);
					deviceResult = deviceResult.substring(
							deviceResult.indexOf("(") + 1,
							deviceResult.lastIndexOf(")"));
					String code = JSONObject.parseObject(deviceResult)
							.getString("code");
					if (code.equals("0")) {
						DeviceParser deviceParser = new DeviceParser();

						WifiUtils.deviceBean = deviceParser
								.parseJSON(deviceResult);
						InformationParse informationParse = new InformationParse();
						WifiUtils.informationBeans = informationParse
								.parseJSON(deviceResult);

						// With no saved phone, cached or server entries are dropped, and only the
						// assistant's entry remains.
						String phone = getPhone(context);
						if ("".equals(phone)) {
							WifiUtils.jikerDevsBeans.clear();
						}

						// The assistant is listed with the fixed GetYunNoPort/GetYunPort address
						// and an empty id. The connect methods later recognise it by that wip.
						JikerDevsBean jikerDevsBean = new JikerDevsBean();
						jikerDevsBean.setDevicekey(WifiUtils.deviceBean
								.getDevicekey());
						jikerDevsBean.setId("");
						jikerDevsBean
								.setWifiname(WifiUtils.deviceBean.getNetname());
						jikerDevsBean.setWip(WifiUtils.GetYunNoPort);
						jikerDevsBean.setWport(WifiUtils.GetYunPort);
						// The loop below removes only the first later entry with the same key. For
						// example, [A, B] with assistant key B becomes [B', A, B], then [B', A].
						WifiUtils.jikerDevsBeans.add(0, jikerDevsBean);
						// 去掉列表中与云助手重复的设备
						for (int i = 1; i < WifiUtils.jikerDevsBeans.size(); i++) {
							if (WifiUtils.jikerDevsBeans.get(0).getDevicekey()
									.equals(WifiUtils.jikerDevsBeans.get(i)
											.getDevicekey())) {
								WifiUtils.jikerDevsBeans.remove(i);
								break;
							}
						}
						// Inserting at 0 shifts every cached entry up by one, so the same
						// whitchDevice can now name a different device.
						if (IJetty.tv_selectDevice != null) {
							IJetty.tv_selectDevice
									.setText(WifiUtils.jikerDevsBeans.get(
											JikerCloudApplication.whitchDevice)
											.getWifiname());
						}
						if (mHandler != null) {
							Message message = new Message();
							message.what = 250;
							mHandler.sendMessage(message);
						}
					} else {
						// 连接的是云助手，返回错误时只通知，不再查询
						if (mHandler != null) {
							Message message = new Message();
							message.what = 250;
							mHandler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					// A parse failure or an out-of-range whitchDevice reports 320, unlike the 250
					// sent on the other paths.
					e.printStackTrace();
					if (mHandler != null) {
						Message message = new Message();
						message.what = 320;
						mHandler.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				WifiUtils.isConnectCloudRoute = false;
				Log.e("连接的不是云助手");
				if (JikerCloudApplication.whitchDevice < WifiUtils.jikerDevsBeans.size()) {
					WifiUtils
							.setDefalutHttp("http://"
									+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
											.getWip()
									+ ":"
									+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
											.getWport() + "/");
					WifiUtils
							.setDevicekey(WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
									.getDevicekey());
				}
				if (mHandler != null) {
					Message message = new Message();
					message.what = 250;
					mHandler.sendMessage(message);
				}
			}
		});

		// Callers in this file ignore this result, and the callbacks above update the flag when
		// the response arrives.
		return WifiUtils.isConnectCloudRoute;
	}

	/*
	 * 判断连接的是否是云助手,云助手列表为空
	 */
	public static boolean isCloudRouteForNoDevice(final Context context,
			final Handler mHandler) {
		Log.e("连接的是否是云助手,云助手列表为空");
		// When the assistant flag is false, no request is made, no message is sent, and false is
		// returned.
		if (WifiUtils.isConnectCloudRoute) {

			String date = System.currentTimeMillis() / 1000 + "";
			String url = WifiUtils.GetYun + WifiUtils.GetDevice + "time="
					+ date + "&jsonpcallback=";

			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					WifiUtils.isConnectCloudRoute = true;
					try {
						// 连接的是云助手
						String deviceResult = new String(responseBody, "UTF-8");
						Log.e(deviceResult);
						deviceResult = deviceResult.substring(
								deviceResult.indexOf("(") + 1,
								deviceResult.lastIndexOf(")"));
						String code = JSONObject.parseObject(deviceResult)
								.getString("code");

						// Cleared after the code is read, so a non-zero code also leaves the list
						// empty.
						WifiUtils.jikerDevsBeans.clear();
						if (code.equals("0")) {
							DeviceParser deviceParser = new DeviceParser();

							// Only the device bean is parsed here, and informationBeans keeps its
							// previous contents.
							WifiUtils.deviceBean = deviceParser
									.parseJSON(deviceResult);

							JikerDevsBean jikerDevsBean = new JikerDevsBean();
							jikerDevsBean.setDevicekey(WifiUtils.deviceBean
									.getDevicekey());
							jikerDevsBean.setId("");
							jikerDevsBean
									.setWifiname(WifiUtils.deviceBean
											.getNetname());
							jikerDevsBean.setWip(WifiUtils.GetYunNoPort);
							jikerDevsBean.setWport(WifiUtils.GetYunPort);
							WifiUtils.jikerDevsBeans.add(0, jikerDevsBean);
							// The list was just cleared and holds only the assistant's entry, so
							// this loop removes nothing.
							for (int i = 1; i < WifiUtils.jikerDevsBeans.size(); i++) {
								if (WifiUtils.jikerDevsBeans.get(0)
										.getDevicekey()
										.equals(WifiUtils.jikerDevsBeans.get(i)
												.getDevicekey())) {
									WifiUtils.jikerDevsBeans.remove(i);
									break;
								}
							}
							// With a one-entry list, any whitchDevice other than 0 throws here,
							// and the catch sends 320.
							if (IJetty.tv_selectDevice != null) {
								IJetty.tv_selectDevice
										.setText(WifiUtils.jikerDevsBeans.get(
												JikerCloudApplication.whitchDevice)
												.getWifiname());
							}
							if (mHandler != null) {
								Message message = new Message();
								message.what = 250;
								mHandler.sendMessage(message);
							}
						} else {
							if (mHandler != null) {
								Message message = new Message();
								message.what = 250;
								mHandler.sendMessage(message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (mHandler != null) {
							Message message = new Message();
							message.what = 320;
							mHandler.sendMessage(message);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

					WifiUtils.isConnectCloudRoute = false;
					// For a saved phone, the cached list decides the reply. Text longer than 10
					// characters sends 340, while shorter or missing text sends 330 and shows the
					// no-device label.
					if (getPhone(context).length() > 0) {
						String storeJson = PubSharedPreferences.getUserValue(
								context, getPhone(context), "String");
						if (storeJson != null && storeJson.length() > 10) {
							if (mHandler != null) {
								Message message = new Message();
								message.what = 340;
								mHandler.sendMessage(message);
							}
						} else {
							if (mHandler != null) {
								if (IJetty.tv_selectDevice != null) {
									IJetty.tv_selectDevice.setText("无设备或未登录");
								}
								Message message = new Message();
								message.what = 330;
								mHandler.sendMessage(message);
							}
						}
						Log.e("提示购买！");
					}
					// Sent on every failure, so a caller with a saved phone receives two messages:
					// 340 or 330 first, then 320.
					if (mHandler != null) {
						Message message = new Message();
						message.what = 320;
						mHandler.sendMessage(message);
					}
				}
			});
		}

		return WifiUtils.isConnectCloudRoute;
	}

	/*
	 * 连接云助手
	 */
	public static void connectToCloudroute(final Context context,
			final Handler mHandler) {
		// An out-of-range whitchDevice throws before any request is sent. The outer catch reports
		// it as 320 with arg1 200.
		try {
			String date = System.currentTimeMillis() / 1000 + "";
			String url = WifiUtils.GetDevice + "time=" + date
					+ "&jsonpcallback=";

			// The request goes to the selected entry's own wip:wport, which is stored as the
			// default base before the call.
			WifiUtils
					.setDefalutHttp("http://"
							+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
									.getWip()
							+ ":"
							+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
									.getWport() + "/");
			Log.e("WifiUtils.getDefalutHttp() + url--->"
					+ WifiUtils.getDefalutHttp() + url);
			JikerRestClient.get(WifiUtils.getDefalutHttp() + url, context,
					new AsyncHttpResponseHandler() {
						// Holds the text of the latest reply, and only onSuccess reads it.
						private String deviceResult;

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request reports 320 with arg1 200 and marks the device as
							// not connectable.
							if (mHandler != null) {
								Message message = new Message();
								message.what = 320;
								message.arg1 = 200;
								mHandler.sendMessage(message);
							}
							WifiUtils.canConnect = false;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								WifiUtils.canConnect = true;

								Message message = new Message();
								// Clearing also blanks the default base URL. Only a zero code
								// restores it through setSomeData, so a non-zero code leaves it
								// empty and arg1 at 0.
								clearWifiUtilsData();

								deviceResult = new String(responseBody,
										"UTF-8");
								Log.e(deviceResult);
								deviceResult = deviceResult.substring(
										deviceResult.indexOf("(") + 1,
										deviceResult.lastIndexOf(")"));
								if (JSON.parseObject(deviceResult)
										.getString("code").equals("0")) {
									setSomeData(deviceResult, context);
									message.arg1 = 100;
								}
								// Overrides the false set by clearWifiUtilsData. WIP is false for
								// the assistant's entry, recognised by its GetYunNoPort wip, and
								// true for any other device.
								if (WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWip()
										.equals(WifiUtils.GetYunNoPort))
									WifiUtils.setWIP(false);
								else
									WifiUtils.setWIP(true);
								if (mHandler != null) {
									message.what = 320;
									mHandler.sendMessage(message);
								}
							} catch (Exception e) {
								// A failure while parsing reports 320 with arg1 left at 0, not the
								// 200 used on the request-failure paths.
								e.printStackTrace();
								if (mHandler != null) {
									Message message = new Message();
									message.what = 320;
									mHandler.sendMessage(message);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			if (mHandler != null) {
				Message message = new Message();
				message.what = 320;
				message.arg1 = 200;
				mHandler.sendMessage(message);
			}
		}
	}

	/*
	 * 通过按钮连接云助手
	 */
	public static void connectToCloudrouteForButton(final Context context,
			final Handler mHandler) {
		// Same flow as connectToCloudroute, except that a zero code sets arg1 to 250 and a parsing
		// failure sets arg1 to 200.
		try {
			String date = System.currentTimeMillis() / 1000 + "";
			String url = WifiUtils.GetDevice + "time=" + date
					+ "&jsonpcallback=";
			WifiUtils
					.setDefalutHttp("http://"
							+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
									.getWip()
							+ ":"
							+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
									.getWport() + "/");
			Log.e("WifiUtils.getDefalutHttp() + url--->"
					+ WifiUtils.getDefalutHttp() + url);
			JikerRestClient.get(WifiUtils.getDefalutHttp() + url, context,
					new AsyncHttpResponseHandler() {
						private String deviceResult;

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							if (mHandler != null) {
								Message message = new Message();
								message.what = 320;
								message.arg1 = 200;
								mHandler.sendMessage(message);
							}
							WifiUtils.canConnect = false;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								WifiUtils.canConnect = true;

								Message message = new Message();
								clearWifiUtilsData();

								deviceResult = new String(responseBody,
										"UTF-8");
								Log.e(deviceResult);
								deviceResult = deviceResult.substring(
										deviceResult.indexOf("(") + 1,
										deviceResult.lastIndexOf(")"));
								if (JSON.parseObject(deviceResult)
										.getString("code").equals("0")) {
									setSomeData(deviceResult, context);
									message.arg1 = 250;
								}
								if (WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice).getWip()
										.equals(WifiUtils.GetYunNoPort))
									WifiUtils.setWIP(false);
								else
									WifiUtils.setWIP(true);
								if (mHandler != null) {
									message.what = 320;
									mHandler.sendMessage(message);
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (mHandler != null) {
									Message message = new Message();
									message.what = 320;
									message.arg1 = 200;
									mHandler.sendMessage(message);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			if (mHandler != null) {
				Message message = new Message();
				message.what = 320;
				message.arg1 = 200;
				mHandler.sendMessage(message);
			}
		}
	}

	/*
	 * 去除WifiUtils里存的数据
	 */
	public static void clearWifiUtilsData() {
		// Resets the current device's values to empty, with Offread and Offwrite set to "0". It
		// leaves jikerDevsBeans, canUseNet, canConnect and isConnectCloudRoute untouched.
		WifiUtils.setCanRoot(false);
		WifiUtils.deviceBean = null;
		WifiUtils.deviceBean = new DeviceBean();
		WifiUtils.informationBeans.clear();
		WifiUtils.setDefalutHttp("");
		WifiUtils.setDevicekey("");
		WifiUtils.setDevicename("");
		WifiUtils.setImsi1("");
		WifiUtils.setImsi2("");
		WifiUtils.setMAC("");
		WifiUtils.setPhoneMac("");
		WifiUtils.setMd5("");
		WifiUtils.setOffread("0");
		WifiUtils.setOffwrite("0");
		WifiUtils.setWIP(false);
	}

	public static String getPhone(Context context) {
		// The result is also the key for the per-user cached device list, and setSomeData compares
		// it with the device's bound imsi.
		String phone = PubSharedPreferences.getValue(context, "U_PHONE",
				"String");

		return phone;
	}

	public static void setSomeData(String deviceResult, Context context) {
		// Requires an entry at whitchDevice. The base URL is rebuilt here because the connect
		// callbacks clear it just before calling.
		WifiUtils
				.setDefalutHttp("http://"
						+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
								.getWip()
						+ ":"
						+ WifiUtils.jikerDevsBeans.get(JikerCloudApplication.whitchDevice)
								.getWport() + "/");
		DeviceParser deviceParser = new DeviceParser();
		WifiUtils.deviceBean = deviceParser.parseJSON(deviceResult);
		InformationParse informationParse = new InformationParse();
		WifiUtils.informationBeans = informationParse.parseJSON(deviceResult);
		String bindImsi = WifiUtils.deviceBean.getImsi();

		WifiUtils.setDevicekey(WifiUtils.deviceBean.getDevicekey());
		WifiUtils.setMAC(WifiUtils.deviceBean.getMac());
		// CanRoot becomes true only when the saved phone string equals the device's imsi exactly.
		WifiUtils.setImsi1(getPhone(context));
		WifiUtils.setImsi2(bindImsi);
		WifiUtils.setPhoneMac(WifiUtils.deviceBean.getPhonemac());
		if (WifiUtils.getImsi1().equals(WifiUtils.getImsi2())) {
			WifiUtils.setCanRoot(true);

		} else {
			WifiUtils.setCanRoot(false);

		}
		WifiUtils.setOffread(WifiUtils.deviceBean.getOffread());
		WifiUtils.setOffwrite(WifiUtils.deviceBean.getOffwrite());
		// newDevice is true when no ServiceDevicekey is stored or when it differs from the key
		// just parsed.
		if (WifiUtils.ServiceDevicekey != null) {
			WifiUtils.newDevice = !WifiUtils.ServiceDevicekey
					.equals(WifiUtils.deviceBean.getDevicekey());
		} else
			WifiUtils.newDevice = true;
	}

	private static void removeErrorData() {
		// Removes entries whose wip is empty. i steps back after each removal so the element
		// shifted into slot i is checked too; for example, empty entries at 0 and 1 are both
		// removed.
		for (int i = 0; i < WifiUtils.jikerDevsBeans.size(); i++) {
			if ("".equals(WifiUtils.jikerDevsBeans.get(i)
					.getWip())) {
				WifiUtils.jikerDevsBeans.remove(i);
				i--;
			}
		}
	}
}
