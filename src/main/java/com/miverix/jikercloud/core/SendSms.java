package com.miverix.jikercloud.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.miverix.jikercloud.entity.SendSmsBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发送短信：交给 SmsManager 发出，再作为已发送短信（type 2）写入短信库，返回这条短信的 id、会话 id 和时间
 */
public class SendSms {
	private Context context;

	public SendSms(Context context) {
		this.context = context;
	}

	public SendSmsBean sendSms(String number, String content) {
		SmsManager smsManager = SmsManager.getDefault();
		// 超过一条短信（70 个字）时分条发送
		if (content.length() > 70) {
			smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(content), null, null);
		} else {
			smsManager.sendTextMessage(number, null, content, null, null);
		}
		long date = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", content);
		values.put("date", date);
		values.put("read", 1);
		values.put("type", 2);
		Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
		SendSmsBean sendSmsBean = new SendSmsBean();
		// 短信库没有收下这条（如本应用不是默认短信应用）时没有 id 可查
		Cursor cursor = uri == null ? null : context.getContentResolver().query(uri, new String[] { "_id", "thread_id" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sendSmsBean.id = cursor.getInt(0);
				sendSmsBean.threadId = cursor.getInt(1);
			}
			cursor.close();
		}
		sendSmsBean.date = date;
		sendSmsBean.df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date));
		return sendSmsBean;
	}
}
