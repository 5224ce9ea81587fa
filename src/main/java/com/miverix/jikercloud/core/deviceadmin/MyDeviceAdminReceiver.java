package com.miverix.jikercloud.core.deviceadmin;

import android.app.admin.DeviceAdminReceiver;

/**
 * 找回手机的设备管理器，权限见res/xml/my_device_admin.xml
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
