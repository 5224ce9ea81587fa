package com.miverix.jikerairdroid.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miverix.jikerairdroid.entity.RightSMSBean;
import com.miverix.jikerairdroid.entity.RightSMSbeans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GetRightSMSInfor {
	List<RightSMSBean> sms_list = null;
	RightSMSBean rightSMSBean = null;
	private Context context;
	private final String SMS_URI_ALL = "content://sms/";

	public GetRightSMSInfor(Context context) {
		this.context = context;
	}
	/**
	 * Thread id of the last row read. getRightDefult reports it even when no row is read, in which
	 * case it keeps an earlier call's value or 0.
	 */
	private int thread_id2;

	/**
	 * id is the thread id. Any exception, such as a date that cannot be parsed, is printed, and
	 * the messages gathered so far are returned.
	 */
	public List<RightSMSBean> getRightDefultByPcMomo(String id) {

		sms_list = new ArrayList<RightSMSBean>();
		
		String[] projection = new String[] { "_id", "address", "body", "date","type", "thread_id", "read" };
		Uri uri = Uri.parse(SMS_URI_ALL);
		Cursor cur = null;

		try {
			ContentResolver cr = context.getContentResolver();
			 cur = cr.query(uri, projection, "thread_id = ? and type != 3",
					new String[] {id}, "date desc");
			
			if (cur.moveToFirst()) {
				int index_Id = cur.getColumnIndex("_id");
				int index_PhoneNum = cur.getColumnIndex("address");
				int index_SmsBody = cur.getColumnIndex("body");
				int index_SmsDate = cur.getColumnIndex("date");
				int index_SmsType = cur.getColumnIndex("type");
				int index_SmsRead = cur.getColumnIndex("read");
				int index_SmsThread_id = cur.getColumnIndex("thread_id");
				do {
					rightSMSBean = new RightSMSBean();
					String strAddress = cur.getString(index_PhoneNum);
					String strbody = cur.getString(index_SmsBody);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The millisecond date is formatted in the device's default time zone. For
					// example, 0 becomes "1970-01-01 00:00:00" under UTC.
					Date d = new Date(Long.parseLong(cur.getString(index_SmsDate)));
					String df = formatter.format(d);
					long date = cur.getLong(index_SmsDate);
					int id2 = cur.getInt(index_Id);
					int read = cur.getInt(index_SmsRead);
					thread_id2 = cur.getInt(index_SmsThread_id);
					int type = cur.getInt(index_SmsType);
					// A null or empty body becomes "".
					strbody=TextUtils.isEmpty(strbody)?"":strbody;
					rightSMSBean.setAddress(strAddress);
					rightSMSBean.setBody(strbody);
					rightSMSBean.setDf(df);
					rightSMSBean.setId(id2);
					rightSMSBean.setDate(date);
					rightSMSBean.setThread_id(thread_id2);
					rightSMSBean.setRead(read);
					rightSMSBean.setType(type);
					sms_list.add(rightSMSBean);

				} while (cur.moveToNext());

				
			}

		} catch (Exception e) { 
			e.printStackTrace();
		}finally {
			if (cur != null) {
				cur.close();
			}
		}
		return sms_list;

	}

	

	/**
	 * Rows arrive newest first. If time is given, newer or equal messages are skipped and up to
	 * pcount older ones are kept. If time is null, the newest pcount are kept. A pcount of 0 or
	 * less gives an empty list. The comparison is on text, so "1699999999999" sorts before
	 * "1700000000000", which matches numeric order only when both values have the same digit
	 * count.
	 */
	public RightSMSbeans getRightDefult(String id, final int pcount, final String time,final String order) {
		RightSMSbeans rightSMSbeans = new RightSMSbeans();
		sms_list = new ArrayList<RightSMSBean>();
		String[] projection = new String[] { "_id", "address", "body", "date","type", "thread_id", "read" };
		Uri uri = Uri.parse(SMS_URI_ALL);
		Cursor cur = null;

		try {
			ContentResolver cr = context.getContentResolver();
			 cur = cr.query(uri, projection, "thread_id = ? and type != 3",
					new String[] {id}, "date desc");
			if (cur.moveToFirst()) {
				int index_Id = cur.getColumnIndex("_id");
				int index_PhoneNum = cur.getColumnIndex("address");
				int index_SmsBody = cur.getColumnIndex("body");
				int index_SmsDate = cur.getColumnIndex("date");
				int index_SmsType = cur.getColumnIndex("type");
				int index_SmsRead = cur.getColumnIndex("read");
				int index_SmsThread_id = cur.getColumnIndex("thread_id");
				int count = 0;
				do {
					rightSMSBean = new RightSMSBean();
					String strAddress = cur.getString(index_PhoneNum);
					String strbody = cur.getString(index_SmsBody);
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date d = new Date(Long.parseLong(cur.getString(index_SmsDate)));
					String df = formatter.format(d);
					long date = cur.getLong(index_SmsDate);
					
					int id2 = cur.getInt(index_Id);
					int read = cur.getInt(index_SmsRead);
					thread_id2 = cur.getInt(index_SmsThread_id);
					
					int type = cur.getInt(index_SmsType);
					strbody=TextUtils.isEmpty(strbody)?"":strbody;
					rightSMSBean.setAddress(strAddress);
					rightSMSBean.setBody(strbody);
					rightSMSBean.setDf(df);
					rightSMSBean.setId(id2);
					rightSMSBean.setDate(date);
					rightSMSBean.setThread_id(thread_id2);
					rightSMSBean.setRead(read);
					rightSMSBean.setType(type);
					// Page through messages older than the given time, at most pcount of them
					if (time != null) {
						
						if (cur.getString(index_SmsDate).compareTo(time)<0) {
							// The loop stops only when the next qualifying row appears after
							// pcount have been kept. Rows that don't qualify never stop it.
							if (count>=pcount) {
								  break;
							}
							sms_list.add(rightSMSBean);
							count++;
						}
						
					
					} else {
	
						if (count >= pcount) {
							break;
							
						}
						sms_list.add(rightSMSBean);
						count++;
					  }
				 } while (cur.moveToNext());
			  }

			} catch (Exception e) { 
				e.printStackTrace();
			}finally {
				if (cur != null) {
					cur.close();
				}
			}
			// Only the list, thread id and time come from this call. Count, order, pcount and sid
			// are fixed at 30, 0, 20 and -1, whatever the arguments.
			rightSMSbeans.setList(sms_list);
			rightSMSbeans.setCount(30);
			rightSMSbeans.setOrder(0);
			rightSMSbeans.setPcount(20);
			rightSMSbeans.setSid(-1);
			rightSMSbeans.setThread_id(thread_id2);
			rightSMSbeans.setTime(System.currentTimeMillis());
			return rightSMSbeans;
		
	}
	
	/**
	 * Returns how many messages had this _id just before the delete, 0 or 1, rather than the
	 * delete's own result.
	 */
	public int delSmsById(String ids){
		int status = 0;
		String address = "content://sms";
		ContentResolver cr = context.getContentResolver();
		Cursor cr2 = cr.query(Uri.parse(address), null, 
				"_id = ?", new String[]{ids}, null);
		
		status = cr2.getCount();
		cr.delete(Uri.parse("content://sms"), 
				"_id = ?",
				new String[]{ids});
		cr2.close();
		return status;
	}
	
}
