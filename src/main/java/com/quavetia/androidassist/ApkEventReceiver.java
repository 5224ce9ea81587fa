/*
 * Reacts to package install and removal broadcasts by pushing a framed notice over the shared
 * stream in Globel.m_output. On install it finds the new package in the installed-app list and
 * writes that app's fields as response code 18. On removal it writes only the package name as code
 * 19. Nothing is sent while no notify client stream is set.
 */
package com.quavetia.androidassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavetia.util.CommandBytesStream;
import com.quavetia.util.Globel;
import com.quavetia.util.util;

import java.util.LinkedList;

public class ApkEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a connected notify client there is nowhere to write, so the event is dropped.
		if(Globel.m_output==null)
			return;
		String strAction=intent.getAction();
		if(strAction==null)
			return;
		if(strAction.equals(Intent.ACTION_PACKAGE_ADDED))
		{
			String strPackage=intent.getData().getSchemeSpecificPart();
			LinkedList<Globel.AppInfo> appList=util.GetInstalledApp();
			// If the package is not in the list, no message is sent.
			for(int i=0;i<appList.size();i++)
			{
				if(appList.get(i).strPackage.equals(strPackage))
				{
					// Fields are appended in this fixed order, and the reader must take them in
					// the same order.
					byte[] data=null;
					data=CommandBytesStream.combByte(data, appList.get(i).appType);
					data=CommandBytesStream.combByte(data, appList.get(i).lApkSize);
					data=CommandBytesStream.combByte(data, appList.get(i).appLocation);
					data=CommandBytesStream.combByte(data, appList.get(i).strName);
					data=CommandBytesStream.combByte(data, appList.get(i).strPackage);
					data=CommandBytesStream.combByte(data, appList.get(i).strVersionName);
					data=CommandBytesStream.combByte(data, appList.get(i).iVersionCode);
					data=CommandBytesStream.combByte(data,appList.get(i).lInstallTime);
					util.WriteResponseData((short)18, data,Globel.m_output);
					break;
				}
			}
		}	
		else if(strAction.equals(Intent.ACTION_PACKAGE_REMOVED))
		{
			byte[] data=null;
			String strPackage=intent.getData().getSchemeSpecificPart();
			data=CommandBytesStream.combByte(data, strPackage);
			util.WriteResponseData((short)19, data,Globel.m_output);
		}
	}
}
