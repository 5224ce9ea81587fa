/*
 * Runs as an Android service that owns the app-wide servers and battery receiver stored in Globel.
 * Each onStart creates and starts only what is still null, so repeated starts reuse the running
 * message, file and notify servers and the battery receiver. onDestroy tears each one down and
 * nulls its field, so a later start builds them again. onBind returns null, so clients cannot bind
 * to it.
 */
package com.quavetia.androidassist;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.quavetia.util.Globel;

public class ListenServer extends Service
{

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		Log.i("Services","onCreate");
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		Log.i("Services","onDestroy");
		super.onDestroy();
		if(Globel.m_msgServer!=null)
		{
			Globel.m_msgServer.UnInit();
			Globel.m_msgServer=null;
		}
		if(Globel.m_fileServer!=null)
		{
			Globel.m_fileServer.UnInit();
			Globel.m_fileServer=null;
		}
		// Unregistering throws if the receiver is not registered, and that failure is ignored so
		// the notify server is still shut down.
		try{
			if(Globel.m_powerBroadCast!=null)
			{
				this.unregisterReceiver(Globel.m_powerBroadCast);
				Globel.m_powerBroadCast=null;
			}
		}
		catch(Exception e)
		{}
		
		if(Globel.m_notifyServer!=null)
		{
			Globel.m_notifyServer.UnInit();
			Globel.m_notifyServer=null;
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		Log.i("Services","onStart");
		if(Globel.m_powerBroadCast==null)
		{
			Globel.m_powerBroadCast=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent)
				{
					String action=intent.getAction();
					if(Intent.ACTION_BATTERY_CHANGED.equals(action))
					{
						int level=intent.getIntExtra("level", 0);
						int scale=intent.getIntExtra("scale", 100);
						// Stores charge as a percentage; for example level 45 of scale 50 gives
						// 45*100/50 = 90.
						Globel.m_iPower=level*100/scale;
					}
				}
			};
			this.registerReceiver(Globel.m_powerBroadCast, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		if(Globel.m_msgServer==null)
		{
			Globel.m_msgServer=new MsgServer();
			Globel.m_msgServer.StartListen();
		}
		if(Globel.m_fileServer==null)
		{
			Globel.m_fileServer=new FileServer();
			Globel.m_fileServer.StartListen();
		}
		if(Globel.m_notifyServer==null)
		{
			Globel.m_notifyServer=new NotifyServer();
			Globel.m_notifyServer.StartListen();
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.i("Services","onUnbind");
		return super.onUnbind(intent);
	}
}
