/*
 * Builds a conversation list from the SMS and MMS-SMS content providers and offers count,
 * mark-read and delete helpers over the SMS table. GetLeftSMSInfor() first collects the ids of
 * conversations that have messages, newest first. It then loads the latest non-draft SMS of each
 * thread and adds the matching contact's name, the unread count for its address, whether a contact
 * photo decodes and the thread's message count. All queries go through the Context given to either
 * constructor. Several methods catch failures and return zero or a partial result instead of
 * throwing.
 */
package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miverix.jikercloud.entity.LeftSMSBean;
import com.miverix.jikercloud.entity.LeftSMSBeans;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GetLeftSMSInfor {
	
	private Context context;
	private String time;
	private int pcount;


	public GetLeftSMSInfor(Context c,String time,int pcount) {
		context = c;
		this.time = time;
		this.pcount = pcount;
	}
	
	public GetLeftSMSInfor(Context c) {
		context = c;
	}
	/**
	 * Wraps the conversation summaries together with an empty recipient-id string.
	 */
	public LeftSMSBeans GetLeftSmsBeans() {
		LeftSMSBeans leftSms = new LeftSMSBeans();
		
		leftSms.setList(GetLeftSMSInfor());
		leftSms.setmRecipientIdSQL("");
		return leftSms;
		
	}
		
	public List<LeftSMSBean> GetLeftSMSInfor() {
		ContentResolver cr = context.getContentResolver();
		List<LeftSMSBean> list = new ArrayList<LeftSMSBean>();
		List<Integer> thread_ids = new ArrayList<Integer>();
		// Conversations URI with simple=true. The selection below drops threads whose
		// message_count is 0, and date desc puts the most recent thread first, which sets the
		// order of the returned list.
		Uri uri = Uri.withAppendedPath(Uri.parse("content://mms-sms"),
				"conversations").buildUpon()
				.appendQueryParameter("simple", "true").build();
		try { 
			Cursor cursor = cr.query(uri, new String[] { "_id", "date"},
					"message_count != ?", new String[] { "0" },
					"date desc");	
			if(cursor.moveToFirst()) {
				int _idColumn = cursor.getColumnIndex("_id");
				 int dateColumn = cursor.getColumnIndex("date");
				
				 do {
					 int _id = cursor.getInt(_idColumn);

					 thread_ids.add(_id);
				 } while(cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}

			for (int i = 0; i < thread_ids.size(); i++) {
				// The subquery picks the highest _id in the thread among rows whose type is not 3
				// (draft), so each thread gives at most one row. For example, thread 12 holding
				// SMS ids 40 (received) and 41 (draft) yields row 40. A thread holding only drafts
				// or only MMS yields no row and is left out.
				cursor = cr.query(Uri.parse("content://sms"),
						new String[] { "address", "body", "date","thread_id","type"},
						"_id in (select max(_id)from sms where type != 3  and thread_id = ?)",
						new String[] { String.valueOf(thread_ids.get(i)) },"date desc");
				if (cursor.moveToFirst()) {
					int addressColumn = cursor.getColumnIndex("address");
					int bodyColumn = cursor.getColumnIndex("body");
					int dateColumn = cursor.getColumnIndex("date");
					int thread_idColumn = cursor.getColumnIndex("thread_id");
					int typeColumn = cursor.getColumnIndex("type");

					do {
						String address = cursor.getString(addressColumn);
						String body = cursor.getString(bodyColumn);
						
						long ldate = cursor.getLong(dateColumn);

						 SimpleDateFormat dateformat1 = new
						SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
						String str_name = getPeople(address);
						int type = cursor.getInt(typeColumn);
						int thread_id = cursor.getInt(thread_idColumn);

						LeftSMSBean leftSmsInfor = new LeftSMSBean();
						leftSmsInfor.setAddresses(address);
						leftSmsInfor.setSummary(body);
						leftSmsInfor.setDate(ldate);
						leftSmsInfor.setName(str_name);
						leftSmsInfor.setMulti("0");
						// The unread count is per address, not per thread.
						leftSmsInfor.setUnread_count(getUnReadCount(context, address));
						leftSmsInfor.setLdate(ldate);
						leftSmsInfor.setId(thread_id);
						leftSmsInfor.setDate(ldate);
						leftSmsInfor.setHas_photo(getHas_photo(context,address));
						leftSmsInfor.setType(type);
						leftSmsInfor.setMsg_count(getSmsCount(thread_id));
						list.add(leftSmsInfor);
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Counts the non-draft SMS rows in thread tid; returns 0 when the thread is empty or the query
	 * fails.
	 */
	public int getSmsCount(Integer tid) {
		
		Cursor cursor = null;
		int smsCount = 0;
		try {
			String sql = "thread_id = " + tid +" and type != "+3;
			// 获取符合条件的数据
			
			try {
				ContentResolver cr = context.getContentResolver();
				cursor = cr.query(Uri.parse("content://sms"), null, sql, null,
						null);
				
				
				if (cursor.moveToFirst()) {
				smsCount =  cursor.getCount();
				}
			
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			smsCount = 0;
		}

		return smsCount;

	}
	
	
	/**
	 * Looks up a display name by exact equality on Phone.NUMBER, so a stored number formatted
	 * differently from address does not match. With several matches, the last row read supplies
	 * the name.
	 */
	private String getPeople(String number) {
		String name = "";
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,  
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { String.valueOf(number) }, null);
		
		if (cursor == null) {
			name = number;
		}
		
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);  
			name = cursor.getString(nameFieldColumnIndex);
			
		}
		
		if (cursor !=null) {
			cursor.close();
		}
		
		// This is a reference comparison: name is still the initial literal only when no row was
		// read, and in that case the address is returned instead.
		name = name != "" ? name : number;
		
		return name;
				
	}

	/**
	 * Counts the thread's SMS rows before deleting the conversation, so the return value is that
	 * earlier count, not what delete reports.
	 */
	public int delAllSMS(String thread_id){  
		int i = 0;
	    Cursor c = context.getContentResolver().query(Uri.parse("content://sms"), null,"thread_id=?", new String[]{thread_id}, null);
	    i = c.getCount();
	    context.getContentResolver().delete(Uri.parse("content://sms/conversations/"+thread_id),null,null);
	    if (c != null) {
			c.close();
		}
	    return i;
	}  
	
	/**
	 * Marks a thread read when it has unread inbox messages. The cursor is not advanced inside the
	 * loop, so each iteration repeats the same update on the first row's thread id. That update
	 * sets read to 1 on every SMS of the thread, not only inbox ones. The method returns 0
	 * whenever it returns.
	 */
	public int ReadAllSMS(String id) {	
		
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"thread_id", "address", "read"}, "read = " + 0 + " and thread_id = ?", new String[] { String.valueOf(id) }, "date desc");
		int c = cursor.getCount();
		try {
			
		cursor.moveToFirst();
		 for (int i = 0; i < cursor.getCount(); i++) {  
			 ContentValues values = new ContentValues();
			 values.put("read", "1");
			 context.getContentResolver().update(Uri.parse("content://sms/"), values, " thread_id=?", new String[]{""+ cursor.getInt(0)+""});
			 
		 }  
		 cursor.moveToNext();
		 }
		 catch (Exception e) {
			 e.printStackTrace();
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			} 
		 
		 
		return 0;
	}
	
	
	/**
	 * Counts SMS rows of type 1 (inbox) with read set to 0 across all threads; returns 0 on any
	 * exception.
	 */
	public int getAllUnReadSMSnum() {
		Cursor cursor = null;
		int AllUnReadCount  = 0;
		try {
			 ContentResolver cr = context.getContentResolver();
			 Uri uri = Uri.parse("content://sms");  
			 cursor = cr.query(uri, null, "type = " + 1 + " and read = " + 0, null, null);
			 
			 if (cursor != null) {
				 AllUnReadCount = cursor.getCount();
				 cursor.close();
			}
			  
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			return 0;
			
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		  
		return AllUnReadCount;
	}
	
	/**
	 * Counts rows with read set to 0 whose address equals address exactly, whatever their type or
	 * thread; returns 0 when the query fails.
	 */
	private int getUnReadCount(Context context,String address) {
		int count = 0;
		
		try {
		ContentResolver cr=context.getContentResolver();
		Cursor cursor = null;
		
		try {
			cursor = cr.query(Uri.parse("content://sms"), new String[]{"read"}, "read = 0 and address = ?", new String[]{address}, null);
			count = cursor.getCount();
		} catch (Exception e) {
			return count;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		} catch (Exception e) {
			count = 0;
		}
		
		
		return count;
		
	}
	
	/**
	 * Counts every SMS row, drafts included, unlike getSmsCount; returns 0 on failure.
	 */
	public int getAllSmsCount() {
		
		int allSmsCount = 0;
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(Uri.parse("content://sms"), new String[] {"address"}, null, null, null);
			allSmsCount = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			allSmsCount = 0;
		}
		return allSmsCount;
		
	}
	
	
	/**
	 * Resolves the number to a contact id and reports whether that contact's photo stream decodes
	 * to a Bitmap. When no contact matches, the id is -1. Any exception is swallowed, and the
	 * result is false unless a bitmap was decoded.
	 */
	private boolean getHas_photo(Context context,String PhotoNum) {
		InputStream is = null;
		Bitmap contactIcon = null;
		try {
			ContentResolver cr = context.getContentResolver();
			long contactId = getContactId(context, PhotoNum);
			Uri personUri = ContactsContract.Contacts.CONTENT_URI;
			Uri personPhotoUri = Uri.withAppendedPath(personUri, String.valueOf(contactId));
			is = ContactsContract.Contacts
					.openContactPhotoInputStream(cr, personPhotoUri);
			
			contactIcon = BitmapFactory.decodeStream(is);
			
		} catch (Exception e) {
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		}
		
		return contactIcon != null;
	}
	
	/**
	 * Returns the CONTACT_ID of the first phone Data row whose number equals phoneNum exactly, or
	 * -1 when none matches or the query fails.
	 */
	private long getContactId(Context context,String phoneNum) {
		long contactId = -1;
		Cursor cursor = null;
		String where = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] WhereParams = new String[]{phoneNum,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};  
		try {	
			cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, WhereParams, null);		 
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			
		}
		return contactId;

	}
}
