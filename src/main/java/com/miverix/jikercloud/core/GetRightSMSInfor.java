package com.miverix.jikercloud.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miverix.jikercloud.entity.RightSMSBean;
import com.miverix.jikercloud.entity.RightSMSbeans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GetRightSMSInfor {

	private final String SMS_URI_ALL = "content://sms/";
	List<RightSMSBean> sms_list = null;
	private Context context;
	RightSMSBean rightSMSBean = null;

	public GetRightSMSInfor(Context context) {
		super();
		this.context = context;
	}
	

	/**
	 *
	 * 获取短信的最新id，内容，时间，type，异常
	 *
	 * @param threadId
	 * @return
	 */
	public List<RightSMSBean> getRightDefultByPcMomo(String threadId) {

		sms_list = new ArrayList<RightSMSBean>();

		String[] projection = new String[] { "_id", "address", "body", "date", "type", "thread_id", "read" };
		Uri uri = Uri.parse(SMS_URI_ALL);
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// Type 3 is a draft in the SMS provider, so drafts are excluded. Rows come newest
			// first.
			cursor = cr.query(uri, projection, "thread_id = ? and type != 3",
					new String[] { threadId }, "date desc");
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("_id");
				int phoneNumberColumn = cursor.getColumnIndex("address");
				int smsbodyColumn = cursor.getColumnIndex("body");
				int dateColumn = cursor.getColumnIndex("date");
				int typeColumn = cursor.getColumnIndex("type");
				int readColumnIndex = cursor.getColumnIndex("read");
				int thread_idColumnIndex = cursor.getColumnIndex("thread_id");

				do {
					rightSMSBean = new RightSMSBean();
					String phoneNumber = cursor.getString(phoneNumberColumn);
					String smsbody = cursor.getString(smsbodyColumn);
					// "hh" is a 12-hour hour with no AM/PM marker, so 13:05 formats as 01:05.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					Date d = new Date(Long.parseLong(cursor.getString(dateColumn)));
					String date = dateFormat.format(d);
					long longDate =cursor.getLong(dateColumn);
					int id = cursor.getInt(idColumn);
					int read = cursor.getInt(readColumnIndex);

					// Stored in the field, so after the loop it holds the thread id of the last
					// row read.
					thread_id = cursor.getInt(thread_idColumnIndex);
					int type = cursor.getInt(typeColumn);
					if (smsbody == null)
						smsbody = "";
					rightSMSBean.setAddress(phoneNumber);
					rightSMSBean.setBody(smsbody);
					rightSMSBean.setDf(date);
					rightSMSBean.setId(id);
					rightSMSBean.setDate(longDate);
					rightSMSBean.setThread_id(thread_id);
					rightSMSBean.setRead(read);
					rightSMSBean.setType(type);
					sms_list.add(rightSMSBean);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Errors are only printed. The rows collected before the failure are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return sms_list;
	}

	private int thread_id;

	/**
	 * int pcount, 最多返回 pcount 条短信；String time 可以为空，不为空时只返回该时间之前的短信；
	 * order 未使用
	 *
	 * 获取短信的最新id，内容，时间，type，异常
	 *
	 * @param threadId
	 * @return
	 */
	public RightSMSbeans getRightDefult(String threadId, int pcount, String time, String order) {

		RightSMSbeans rightSMSbeans = new RightSMSbeans();
		sms_list = new ArrayList<RightSMSBean>();

		String[] projection = new String[] { "_id", "address", "body", "date", "type", "thread_id", "read" };
		Uri uri = Uri.parse(SMS_URI_ALL);
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(uri, projection, "thread_id = ? and type != 3",
					new String[] { threadId }, "date desc");
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("_id");
				int phoneNumberColumn = cursor.getColumnIndex("address");
				int smsbodyColumn = cursor.getColumnIndex("body");
				int dateColumn = cursor.getColumnIndex("date");
				int typeColumn = cursor.getColumnIndex("type");
				int readColumnIndex = cursor.getColumnIndex("read");
				int thread_idColumnIndex = cursor.getColumnIndex("thread_id");

				int num = 0;
				do {
					rightSMSBean = new RightSMSBean();
					String phoneNumber = cursor.getString(phoneNumberColumn);
					String smsbody = cursor.getString(smsbodyColumn);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					Date d = new Date(Long.parseLong(cursor.getString(dateColumn)));
					String date = dateFormat.format(d);
					long longDate = cursor.getLong(dateColumn);
					int id = cursor.getInt(idColumn);
					int read = cursor.getInt(readColumnIndex);
					thread_id = cursor.getInt(thread_idColumnIndex);
					int type = cursor.getInt(typeColumn);
					if (smsbody == null)
						smsbody = "";
					rightSMSBean.setAddress(phoneNumber);
					rightSMSBean.setBody(smsbody);
					rightSMSBean.setDf(date);
					rightSMSBean.setId(id);
					rightSMSBean.setDate(longDate);
					rightSMSBean.setThread_id(thread_id);
					rightSMSBean.setRead(read);
					rightSMSBean.setType(type);
					//按日期查询：只取早于给定日期的短信，其余跳过
					if (time == null || cursor.getString(dateColumn).compareTo(time) < 0) {
						//查询前 pcount 条数据
						if (num < pcount) {
							sms_list.add(rightSMSBean);
							num++;
						} else {
							// Rows are newest first, so stopping here keeps the pcount newest
							// matches. A pcount of 0 or less returns an empty list.
							break;
						}
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		rightSMSbeans.setList(sms_list);
		// These values are fixed whatever was requested. thread_id is 0 if no row has been read on
		// this instance.
		rightSMSbeans.setCount(30);
		rightSMSbeans.setOrder(0);
		rightSMSbeans.setPcount(20);
		rightSMSbeans.setSid(-1);
		rightSMSbeans.setThread_id(thread_id);
		rightSMSbeans.setTime(System.currentTimeMillis());
		return rightSMSbeans;
	}
	
	// 按 id 删除短信，返回删除前匹配到的条数
	public int delSmsById(String id) {  
		ContentResolver resolver = context.getContentResolver();
	    Cursor cursor = resolver.query(Uri.parse("content://sms"),
	            null,
	            "_id = ?",
	            new String[] { id },
	            null);
	 
	    // The count is taken before deleting. The result of delete itself is not used.
	    int count = cursor.getCount();
	    resolver.delete(Uri.parse("content://sms"),
	            "_id = ?",
	            new String[] { id });
 
	    cursor.close();
	    return count;
	}

}
