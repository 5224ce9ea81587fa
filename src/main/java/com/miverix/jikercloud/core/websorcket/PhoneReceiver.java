/*
 * Turns telephony call-state changes into JSON "call_state" events and pushes them to clients.
 * onReceive stores the broadcast Context. For any action other than an outgoing call, it also
 * refreshes the unread-call count and registers the listener with TelephonyManager. The listener
 * looks up a contact name and builds one event per state change. Each event goes either to the
 * remote push server by HTTP POST, when JikerCloudApplication.isOuter is set, or to every open
 * connection of the local web-socket server. The shared count field links callbacks, so an idle
 * without an answered call also sends a missed-call event and a device_status snapshot.
 */
package com.miverix.jikercloud.core.websorcket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.IJetty;
import com.miverix.jikercloud.core.CallRecords;
import com.miverix.jikercloud.core.GetContents;
import com.miverix.jikercloud.core.GetLeftSMSInfor;
import com.miverix.jikercloud.core.PhoneInfoUtil;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.Constants;
import com.miverix.jikercloud.util.Mobile;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collection;

import org.java_websocket.WebSocket;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneReceiver extends BroadcastReceiver {
	/**
	 * Number of OFFHOOK and IDLE callbacks since the last RINGING, reset to 0 on RINGING; read at
	 * IDLE to tell a missed call (value 1) from an answered one (value 2 or more).
	 */
	public int count = 0;
	
	private String Tag = "PhoneReceiver";
	/**
	 * Set by onReceive and read by the listener for contact lookup, IMSI and device info, so
	 * callbacks rely on onReceive having run first.
	 */
	private Context context;
	
	/**
	 * Single listener instance registered in onReceive; its callbacks read and update the outer
	 * count and context fields rather than keeping call state of their own.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		private String name = "";

		/**
		 * Sends the new call state to the connected clients, either through
		 * the remote server or through the local web sockets.
		 * 
		 * @param state
		 *            call state
		 * @param incomingNumber
		 *            incoming call phone number
		 * @see TelephonyManager#CALL_STATE_IDLE
		 * @see TelephonyManager#CALL_STATE_OFFHOOK
		 * @see TelephonyManager#CALL_STATE_RINGING
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			JSONObject jsonobject=new JSONObject();
			JSONObject dataobject=new JSONObject();
			JSONObject json=new JSONObject();
			JSONObject dataobj=new JSONObject();
			JSONObject jsonobj=new JSONObject();
			JSONObject missedobj=new JSONObject();
			JSONObject jsonobjs=new JSONObject();
			JSONObject dataobjs=new JSONObject();
			JSONObject jsonobjj=new JSONObject();
			JSONObject datajson=new JSONObject();
			// Falls back to the raw number when no contact matches, so the number and name fields
			// below both carry the same display text.
			name= GetContents.getPeople(context,incomingNumber);
			if(name==null||name.equalsIgnoreCase(""))
			{
				name = incomingNumber;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 来电
				// Start of a new call: reset the counter so the following IDLE can tell whether an
				// OFFHOOK came in between.
				count=0;
				try {
					jsonobjs.put("event", "call_state");
					dataobjs.put("number",name);
					dataobjs.put("name",name);
					dataobjs.put("time", 0);
					dataobjs.put("missedCount", 0);
					// Type codes used across these events: 0 ringing, 1 offhook, 2 idle, 3 missed.
					dataobjs.put("type", 0);
					jsonobjs.put("data",dataobjs);
					// Remote mode posts the event with the session token and IMSI; the response
					// handlers only delegate to the base class, so neither result nor failure
					// changes anything here.
					if(JikerCloudApplication.isOuter){
						RequestParams params = new RequestParams();
						params.put("Toke", JikerCloudApplication.token);	
						params.put("IMSI", Mobile.getIMSI(context));
						params.put("FROM_NET", "android");
						params.put("Msg", jsonobjs.toString());
						JikerRestClient.post("http://push.example:8080/WriteTokeMsg_Server.html", params,  
								new AsyncHttpResponseHandler() {

									@Override
									public void onFailure(Throwable error, String error_msg) {
										
										super.onFailure(error, error_msg);
									}

									@Override
									public void onSuccess(String  response) {
										
										super.onSuccess(response);
									}

								});
					}else if (IJetty.ws != null && IJetty.ws.connections() != null && !IJetty.ws.connections().isEmpty()){
						// Reached only when the local server exists and has connections; the same
						// JSON text is sent to each one.
						if(IJetty.ws.connections().size() > 0){
							Collection<WebSocket> con = IJetty.ws.connections();
							// Iterates while holding the collection's own lock, the usual
							// convention for iterating a synchronized collection.
							synchronized (con) {
								for ( WebSocket c : con ) {
									c.send(jsonobjs.toString());
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Answered call going active; after RINGING this makes count 1, so the later IDLE
				// sees 2.
				count++;
				try {
					jsonobject.put("event", "call_state");
					dataobject.put("number",name);
					dataobject.put("name",name);
					dataobject.put("time", 0);
					dataobject.put("missedCount", 0);
					dataobject.put("type", 1);
					jsonobject.put("data",dataobject);
					if(JikerCloudApplication.isOuter){
						RequestParams params = new RequestParams();
						params.put("Toke", JikerCloudApplication.token);
						params.put("IMSI", Mobile.getIMSI(context));
						params.put("FROM_NET", "android");
						params.put("Msg", jsonobject.toString());

						JikerRestClient.post("http://push.example:8080/WriteTokeMsg_Server.html", params,  
								new AsyncHttpResponseHandler() {

									@Override
									public void onFailure(Throwable error, String error_msg) {
										
										super.onFailure(error, error_msg);
									}

									@Override
									public void onSuccess(String response) {
										
										super.onSuccess(response);
									}

								});
					}else if (IJetty.ws != null && IJetty.ws.connections() != null && !IJetty.ws.connections().isEmpty()){
						if(IJetty.ws.connections().size() > 0){
							Collection<WebSocket> con = IJetty.ws.connections();
							synchronized (con) {
								for ( WebSocket c : con ) {
									c.send(jsonobject.toString());
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Trace: RINGING then IDLE gives count 1 (missed); RINGING, OFFHOOK, IDLE gives 2
				// (no missed event). An IDLE with no OFFHOOK since the last reset, including one
				// before any RINGING, also gives 1.
				count++;
				try {
					json.put("event", "call_state");
					dataobj.put("number",name);
					dataobj.put("name",name);
					dataobj.put("time", 0);
					dataobj.put("missedCount", 0);
					dataobj.put("type", 2);
					json.put("data",dataobj);
					System.out.println("挂断11111"+json.toString());
					if(JikerCloudApplication.isOuter){
						RequestParams params = new RequestParams();
						params.put("Toke", JikerCloudApplication.token);	
						params.put("IMSI", Mobile.getIMSI(context));
						params.put("FROM_NET", "android");
						params.put("Msg", json.toString());

						JikerRestClient.post("http://push.example:8080/WriteTokeMsg_Server.html", params,  
								new AsyncHttpResponseHandler() {

									@Override
									public void onFailure(Throwable error, String error_msg) {
										
										super.onFailure(error, error_msg);
									}

									@Override
									public void onSuccess(String response) {
										
										super.onSuccess(response);
									}

								});
					}else if (IJetty.ws != null && IJetty.ws.connections() != null && !IJetty.ws.connections().isEmpty()){
						if(IJetty.ws.connections().size() > 0){
							Collection<WebSocket> con = IJetty.ws.connections();
							synchronized (con) {
								for ( WebSocket c : con ) {
									c.send(json.toString());
									System.out.println("挂断AAAAAAAAAA"+json.toString());
								}
							}
						}
					}
					// Missed-call path: after the idle event, send a type-3 event and then a
					// device_status snapshot, in that order.
					if(count == 1)
					{
						jsonobj.put("event", "call_state");
						// The missed event carries no number or name, only a missed count of 1.
						missedobj.put("time", 0);
						missedobj.put("missedCount", 1);
						missedobj.put("type", 3);
						jsonobj.put("data",missedobj);
						System.out.println("挂断22222"+jsonobj.toString());
						if(JikerCloudApplication.isOuter){
							RequestParams params = new RequestParams();
							params.put("Toke", JikerCloudApplication.token);
							params.put("IMSI", Mobile.getIMSI(context));
							params.put("FROM_NET", "android");
							params.put("Msg", jsonobj.toString());
							JikerRestClient.post("http://push.example:8080/WriteTokeMsg_Server.html", params,  
									new AsyncHttpResponseHandler() {
	
										@Override
										public void onFailure(Throwable error, String error_msg) {
											
											super.onFailure(error, error_msg);
										}
	
										@Override
										public void onSuccess(String response) {
											
											super.onSuccess(response);
										}
	
									});
						}else if (IJetty.ws != null && IJetty.ws.connections() != null && !IJetty.ws.connections().isEmpty()){
							if(IJetty.ws.connections().size() > 0){
								Collection<WebSocket> con = IJetty.ws.connections();
								synchronized (con) {
									for ( WebSocket c : con ) {
										c.send(jsonobj.toString());
										System.out.println("挂断BBBBBBBBBB"+jsonobj.toString());
									}
								}
							}
						}
						
							jsonobjj.put("event", "device_status");
							datajson.put("wifi_name",PhoneInfoUtil.getWifiName(context));
							// Holds the value last refreshed in onReceive; it is not recounted
							// here.
							datajson.put("call_unread", CallRecords.UnReadCall);
							// Signal strength is sent as a fixed 4, not measured.
							datajson.put("gsm_signal", 4);
							datajson.put("sdcard", PhoneInfoUtil.getSupportSdcard());
							datajson.put("batterycharging", Constants.ISCHARGING);
							datajson.put("sdklevel", PhoneInfoUtil.getSDK());
							// Unread SMS count, by contrast, is recomputed on each missed call.
							datajson.put("sms_unread", new GetLeftSMSInfor(context).getAllUnReadSMSnum());
							datajson.put("battery", PhoneInfoUtil.batteryPercent);
							datajson.put("wifi_signal", PhoneInfoUtil.getWifiRssi(context));
							jsonobjj.put("data", datajson);
							System.out.println("挂断33333"+jsonobjj.toString());
							if(JikerCloudApplication.isOuter){
								RequestParams params = new RequestParams();
								params.put("Toke", JikerCloudApplication.token);
								params.put("IMSI", Mobile.getIMSI(context));
								params.put("FROM_NET", "android");
								params.put("Msg", jsonobjj.toString());
								JikerRestClient.post("http://push.example:8080/WriteTokeMsg_Server.html", params,  
										new AsyncHttpResponseHandler() {
		
											@Override
											public void onFailure(Throwable error, String error_msg) {
												
												super.onFailure(error, error_msg);
											}
		
											@Override
											public void onSuccess(String response) {
												
												super.onSuccess(response);
											}
		
										});
							}else if (IJetty.ws != null && IJetty.ws.connections() != null && !IJetty.ws.connections().isEmpty()){
								if(IJetty.ws.connections().size() > 0){
									Collection<WebSocket> con = IJetty.ws.connections();
									synchronized (con) {
										for ( WebSocket c : con ) {
											c.send(jsonobjj.toString());
											System.out.println("挂断CCCCCCCCCCCCCC"+jsonobjj.toString());
										}
									}
								}
							}
					// Leaves the switch directly; the outer break is reached only when count is
					// not 1.
					break;	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored first because the listener callbacks read this field.
		this.context = context;
		//  如果是去电(拨出)
		System.out.println("action"+intent.getAction());
		// Outgoing-call broadcasts are only logged; no listener is registered for this action.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			System.out.println("拨出");
		} else { // 非去电即来电
			System.out.println("来电onReceive"+CallRecords.UnReadCall);
			// Refreshes the shared unread-call count before listening, so a later device_status
			// event reports it.
			CallRecords.UnReadCall = CallRecords.readMissCall(context);
			TelephonyManager tm = (TelephonyManager) context//获取系统服务
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Registers the same listener object on every non-outgoing broadcast; the telephony
			// service then calls onCallStateChanged as the state changes.
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);// 设置一个监听器

		}
	}
}
