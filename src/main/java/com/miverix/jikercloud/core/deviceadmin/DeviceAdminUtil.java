package com.miverix.jikercloud.core.deviceadmin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.miverix.jikercloud.JikerCloudApplication;

/**
 * 找回手机：激活、查询、取消本应用的设备管理器
 */
public class DeviceAdminUtil {

	private static DevicePolicyManager getManager() {
		return (DevicePolicyManager) JikerCloudApplication.getInstance().getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	private static ComponentName getAdmin() {
		return new ComponentName(JikerCloudApplication.getInstance(), MyDeviceAdminReceiver.class);
	}

	/** 打开系统的激活界面，结果在activity的onActivityResult(requestCode)中 */
	public static void registerDeviceAdmin(Activity activity, int requestCode) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdmin());
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "激活后可在电脑上定位、锁定手机");
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean isDeviceAdmin() {
		return getManager().isAdminActive(getAdmin());
	}

	public static void unregisterDeviceAdmin() {
		getManager().removeActiveAdmin(getAdmin());
	}
}
