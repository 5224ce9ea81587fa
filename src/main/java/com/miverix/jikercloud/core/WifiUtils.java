package com.miverix.jikercloud.core;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.miverix.jikercloud.entity.DeviceBean;
import com.miverix.jikercloud.entity.InformationBean;
import com.miverix.jikercloud.entity.JikerDevsBean;

/** 云助手(路由)连接状态与请求地址 */
public class WifiUtils {

	/** 局域网内的云助手 */
	public static final String GetYun = "http://router.example:8000/";
	public static final String GetYunNoPort = "router.example";
	public static final String GetYunPort = "8000";

	/** 设备接口：拼在getDefalutHttp()之后，后面直接接参数 */
	public static final String GetDevice = "cgi-bin/GetDevice.do?";
	public static final String SetImsi = "cgi-bin/SetImsi.do?";
	public static final String SetOss = "cgi-bin/SetOss.do?";
	public static final String Shutdown = "cgi-bin/Shutdown.do?";
	public static final String Formatting = "cgi-bin/Formatting.do?";
	public static final String Restart = "cgi-bin/Restart.do?";
	public static final String Initialization = "cgi-bin/Initialization.do?";
	public static final String ConnDevice = "cgi-bin/ConnDevice.do?";
	public static final String DevicePermissions = "cgi-bin/DevicePermissions.do?";
	public static final String SetDevicePermissions = "cgi-bin/SetDevicePermissions.do?";
	public static final String RelieveBing = "cgi-bin/RelieveBing.do?";
	public static final String GetMstatus = "cgi-bin/GetMstatus.do?";
	public static final String Mstatus = "cgi-bin/Mstatus.do?";
	public static final String Reduction = "cgi-bin/Reduction.do?";
	public static final String GetExtranet = "cgi-bin/GetExtranet.do?";
	public static final String SetExtranet = "cgi-bin/SetExtranet.do?";
	public static final String GetWifiList = "cgi-bin/GetWifiList.do?";
	public static final String MaReport = "cgi-bin/MaReport.do?";
	public static final String GetStorage = "cgi-bin/GetStorage.do?";
	public static final String SetStorage = "cgi-bin/SetStorage.do?";
	public static final String SetRouterPawd = "cgi-bin/SetRouterPawd.do?";
	public static final String CheckUpgrade = "cgi-bin/CheckUpgrade.do?";
	public static final String Upgrade = "cgi-bin/Upgrade.do?";
	/** 云助手自身的WiFi(名称、加密、密码)与内网(地址、DHCP范围、租期) */
	public static final String GetWifi = "cgi-bin/GetWifi.do?";
	public static final String SetWifi = "cgi-bin/SetWifi.do?";
	public static final String GetIntranet = "cgi-bin/GetIntranet.do?";
	public static final String SetIntranet = "cgi-bin/SetIntranet.do?";

	/** 初始化向导(只在局域网内调用)：是否已初始化 / 提交向导设置 */
	public static final String guide = GetYun + "cgi-bin/Guide.do?";
	public static final String yidao = GetYun + "cgi-bin/SetGuide.do?";

	/** 账号服务器：设备列表(后接手机号)、外网地址(后接&devicekey=)、解除绑定(后接devicekey=) */
	public static final String jikerdevs = "http://account.example:8080/JikerDevs.do?jsonpcallback=&phone=";
	public static final String getWIP = "http://account.example:8080/GetWip.do?jsonpcallback=";
	public static final String unbiund = "http://account.example:8080/UnBind.do?";

	public static DeviceBean deviceBean = new DeviceBean();
	public static List<InformationBean> informationBeans = new ArrayList<InformationBean>();
	public static List<JikerDevsBean> jikerDevsBeans = new ArrayList<JikerDevsBean>();
	/** 启动时先当作连着云助手，由探测结果改写 */
	public static boolean isConnectCloudRoute = true;
	public static boolean canConnect;
	public static boolean newDevice;
	/** true：通过外网(wip:wport)访问设备 */
	public static boolean isWIP;
	public static String devicekey = "";
	public static String ServiceDevicekey;
	public static String LocalDevicekey;

	private static String defalutHttp = "";
	private static String devicename = "";
	private static String imsi1 = "";
	private static String imsi2 = "";
	private static String MAC = "";
	private static String phoneMac = "";
	private static String md5 = "";
	private static String offread = "0";
	private static String offwrite = "0";
	private static boolean canRoot;
	private static boolean canUseNet;

	public static String getDefalutHttp() {
		return defalutHttp;
	}

	public static void setDefalutHttp(String defalutHttp) {
		WifiUtils.defalutHttp = defalutHttp;
	}

	public static String getDevicekey() {
		return devicekey;
	}

	public static void setDevicekey(String devicekey) {
		WifiUtils.devicekey = devicekey;
	}

	public static void setDevicename(String devicename) {
		WifiUtils.devicename = devicename;
	}

	public static String getImsi1() {
		return imsi1;
	}

	public static void setImsi1(String imsi1) {
		WifiUtils.imsi1 = imsi1;
	}

	public static String getImsi2() {
		return imsi2;
	}

	public static void setImsi2(String imsi2) {
		WifiUtils.imsi2 = imsi2;
	}

	public static String getMAC() {
		return MAC;
	}

	public static void setMAC(String mAC) {
		MAC = mAC;
	}

	public static String getPhoneMac() {
		return phoneMac;
	}

	public static void setPhoneMac(String phoneMac) {
		WifiUtils.phoneMac = phoneMac;
	}

	public static String getMd5() {
		return md5;
	}

	public static void setMd5(String md5) {
		WifiUtils.md5 = md5;
	}

	public static void setOffread(String offread) {
		WifiUtils.offread = offread;
	}

	public static String getOffwrite() {
		return offwrite;
	}

	public static void setOffwrite(String offwrite) {
		WifiUtils.offwrite = offwrite;
	}

	public static boolean isCanRoot() {
		return canRoot;
	}

	public static void setCanRoot(boolean canRoot) {
		WifiUtils.canRoot = canRoot;
	}

	public static boolean isCanUseNet() {
		return canUseNet;
	}

	public static void setCanUseNet(boolean canUseNet) {
		WifiUtils.canUseNet = canUseNet;
	}

	public static boolean isWIP() {
		return isWIP;
	}

	public static void setWIP(boolean isWIP) {
		WifiUtils.isWIP = isWIP;
	}

	/** 在view下方弹出，点外面消失 */
	public static void showPopupWindow(PopupWindow popupWindow, View view) {
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
	}
}
