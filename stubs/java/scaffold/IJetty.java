package com.miverix.jikercloud.activity;

import android.widget.TextView;

/**
 * Build scaffold, not a stand-in: the home screen src/main/java/.../activity/IJetty.java is still out
 * of the build (issue 13), but core.CloudRouteUtils and the router screens write its device label.
 * This file sits outside its package folder so that IJetty.java's exclude line does not drop it too.
 * Delete it when IJetty.java comes into the build.
 */
public class IJetty {

	/** 首页上显示当前设备名的控件 */
	public static TextView tv_selectDevice;
}
