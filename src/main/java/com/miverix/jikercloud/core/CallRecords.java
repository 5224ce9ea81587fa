/*
 * Reads, pages, marks and deletes call-log entries through the CallLog content provider.
 * getCallRecords queries newest first, over either all entries or one call type. It turns each row
 * into a Records object, keeps a window of positions in a ListRecords, and stores the total match
 * count alongside it. readMissCall counts missed calls still flagged new and stores that in the
 * static UnReadCall, while ReadAlICALL clears the new flag across the log.
 */
package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallRecords {
	/**
	 * Values for stype. Only ALL takes the unfiltered branch; any other value is matched against
	 * CallLog.Calls.TYPE, where 1, 2 and 3 are the provider's incoming, outgoing and missed types.
	 */
	public static final int ALL = 0;
	public static final int CALLIN = 1;
	public static final int CALLOUT = 2;
	public static final int MISSED = 3;
	
	/**
	 * Last count computed by readMissCall; it stays 0 until that method runs.
	 */
	public static int UnReadCall = 0;
	/**
	 * Counts every call-log row; the projection and the sort order do not change the count.
	 */
	public static int getCallCount(Context ctx){
		ContentResolver cr =ctx.getContentResolver();
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
				new String[]{
				CallLog.Calls.NUMBER, 
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE, 
				CallLog.Calls.DATE, 
				CallLog.Calls.DURATION, 
				CallLog.Calls._ID},
				null, null,"date DESC");
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * j is the cursor position and page the first entry kept. With page 0 and rows 10, ALL keeps
	 * the first 20 entries and a type filter keeps the first 10. count is always the total number of matching entries, not
	 * the number returned.
	 */
	public static ListRecords getCallRecords(Context ctx,int rows,int page,int stype) {
		ContentResolver cr = ctx.getContentResolver();
		List<Records> list = new ArrayList<Records>();
		ListRecords records = new ListRecords();
		Cursor cursor;

		int i = 0;
		if (stype == ALL) {
			records = new ListRecords();
			list = new ArrayList<Records>();
			
			cursor = cr.query(CallLog.Calls.CONTENT_URI,
					new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID},
					null, null,"date DESC");
			int count = cursor.getCount();
			// Every row is read and converted, even those outside the window, so the cost grows
			// with the whole log rather than with rows.
			for(int j=0;j<cursor.getCount();j++){
				 cursor.moveToPosition(j);
				 Records record = new Records();
				 String number = cursor.getString(0);
				 record.setNumber(number);
				 
				 String id = cursor.getString(5);
				 record.setId(id);
				 
				 String name = cursor.getString(1);
				 // A missing cached name falls back to the number.
				 if(name == null)
					 record.setName(number);
				 else
					 record.setName(name);
				 String duration = cursor.getString(4);
				 record.setDuration(duration);
				 int type = cursor.getInt(2);
				 record.setType(type);
				 
				 // DATE holds epoch milliseconds, and date and df receive the same value.
				 Date date = new Date(Long.parseLong(cursor.getString(3)));
				 long ll = date.getTime();
				 record.setDate(ll);
				 record.setDf(ll);
				 record.setDuration(duration);
				 // The window here is 2*rows wide: page 5 with rows 10 keeps positions 5 through
				 // 24.
				 if(j<page+rows*2 && j>=page){
					 i++;
					 list.add(record);
				 }
			}
			count  = cursor.getCount();
			records.setList(list);
			records.setCount(count);
			records.setOffset(page);
			records.setPcount(rows);
			records.setType(stype);
		}else{
			records = new ListRecords();
			list = new ArrayList<Records>();
			
			cursor = cr.query(CallLog.Calls.CONTENT_URI,
					new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID},
					CallLog.Calls.TYPE+"=?",new String[] {String.valueOf(stype)}, "date DESC");
			for(int j=0;j<cursor.getCount();j++){
				 cursor.moveToPosition(j);
				 Records record = new Records();
				 String number = cursor.getString(0);
				 record.setNumber(number);
				 
				 String id = cursor.getString(5);
				 record.setId(id);
				 
				 String name = cursor.getString(1);
				 if(name == null)
					 record.setName(number);
				 else
					 record.setName(name);
				 String duration = cursor.getString(4);
				 record.setDuration(duration);
				 int type = cursor.getInt(2);
				 record.setType(type);
				 
				 Date date = new Date(Long.parseLong(cursor.getString(3)));
				 long ll = date.getTime();
				 record.setDate(ll);
				 record.setDf(ll);
				 record.setDuration(duration);
				 // The window here is rows wide: page 5 with rows 10 keeps positions 5 through 14.
				 if(j<rows+page && j>=page){
					 i++;
					 list.add(record);
				 }
			}
			int count = cursor.getCount();
			records.setList(list);
			records.setCount(count);
			records.setOffset(page);
			records.setPcount(rows);
			records.setType(stype);
		}
		// Both branches assign cursor, so a single close after them covers either path.
		cursor.close();
		
		return records;
	}
	
	/**
	 * The update decides which rows change: every entry with new = 1, of any type, gets is_read 1
	 * and new 0. The method returns 0 in all cases.
	 */
	public static int ReadAlICALL(Context context){
		Cursor cs = context.getContentResolver().query(
				Calls.CONTENT_URI,
				new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID,Calls.IS_READ,Calls.NEW},
				" is_read = ? and type = 3 and new = 1" , new String[]{ "0"}, "date desc");  
		ContentValues values = new ContentValues();  
		values.put(Calls.IS_READ, "1");  
		values.put(Calls.NEW, "0");
		context.getContentResolver().update(Calls.CONTENT_URI, values, Calls.NEW+" = ?", new String[] { "1" });

		cs.close(); 
		return 0;
	}
	
	/**
	 * Counts missed calls (type 3) that are still flagged new. A null cursor leaves the count at
	 * 0, and the result is also stored in UnReadCall.
	 */
	public static int readMissCall(Context context){
		int num = 0;
		Cursor cs = context.getContentResolver().query(
				Calls.CONTENT_URI,
				new String[]{CallLog.Calls.TYPE},
				CallLog.Calls.TYPE+"=? and "+Calls.NEW+"=?" , new String[]{"3", "1"}, "date desc");  
		if(cs!=null){
			num = cs.getCount();
			cs.close();
		}
		
		UnReadCall = num;
		return num;
	}
	/**
	 * Deletes the call-log row with this _id and returns the number of rows removed, which is 0
	 * when no row matches.
	 */
	public static int Delete(Context ctx,String id){
	    ContentResolver cr =ctx.getContentResolver();
		return cr.delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[]{id});
	}

}
