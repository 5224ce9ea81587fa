package com.miverix.jikercloud.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;

public class RemoteUtil {
	/**
	 * Starts the process through su and doesn't wait for it. Failures are only printed.
	 */
	public static void startRemoteService() {
		String command = "su -c /data/data/com.miverix.jikerairdroid/files/webkey";
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a JSON fragment without braces, e.g. "widthPixels":1080,"heightPixels":1920. If
	 * either side is 0, both report 0.
	 */
	public static String getDisplay(Context context) {
		DisplayMetrics dm = new DisplayMetrics();  
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);  
		String info = "";
		if(dm.widthPixels!=0&&dm.heightPixels!=0){
			info = "\"widthPixels\":"+dm.widthPixels+"" +
					",\"heightPixels\":"+dm.heightPixels+"" +
							"";
		}else{
			info = "\"widthPixels\":"+0+"" +
			",\"heightPixels\":"+0+"" +
					"";
		}
		return info;
	}
}
