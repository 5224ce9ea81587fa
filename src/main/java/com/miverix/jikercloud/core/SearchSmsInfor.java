/*
 * Searches the device's SMS store through the ContentResolver and builds view beans for three
 * cases: keyword hits, conversations whose contact name or address matches a string, and one page
 * of a single conversation. Each search walks a query cursor and resolves every address to a
 * display name, an unread count and a has-photo flag through the private helpers, and each helper
 * runs its own provider query. getHas_photo relies on getContactId to turn an address into a
 * contact id. The fields summary, thread_id, slists and array are scratch state that searchByKw
 * rewrites as it runs, so one instance should not run that method on two threads at once.
 */
package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miverix.jikercloud.entity.SearchLeftBean;
import com.miverix.jikercloud.entity.SearchRightbean;
import com.miverix.jikercloud.entity.SearchRightbeans;
import com.miverix.jikercloud.entity.SearchSmsByKw;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchSmsInfor {
	private Context context;
	private  String summary;
	private  int thread_id;
	/**
	 * Holds the ids of the messages in the current thread whose body contains the keyword.
	 * searchByKw replaces it with a new list for every thread.
	 */
	private List<Integer> slists;
	/**
	 * An int copy of slists that is allocated anew for each thread, so every result bean keeps
	 * only its own thread's ids.
	 */
	private int[] array;
	public SearchSmsInfor(Context context)
	{
		this.context=context;
	}
	/**
	 * Returns at most one bean per conversation that has a message containing kw. It first gathers
	 * the matching thread ids and removes duplicates. Then, for each thread, it collects the ids
	 * of the matching messages and describes the first one. The match is a case-sensitive
	 * String.contains, so an empty kw matches every message.
	 */
	public List<SearchSmsByKw> searchByKw(String kw)
	{
		List<Integer> thread_ids = new ArrayList<Integer>();
		List<Integer> sids=new ArrayList<Integer>();
		List<SearchSmsByKw> list=new ArrayList<SearchSmsByKw>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				Uri.parse("content://sms"),
				new String[] {"_id","thread_id", "body" }, null, null,
				null);
		// When there are no SMS rows the loop is skipped, no thread is collected and an empty list
		// is returned.
		if (cursor.moveToFirst()) {
			int bodyColumn = cursor.getColumnIndex("body");
			int thread_idColumn = cursor.getColumnIndex("thread_id");
			do {				
				summary = cursor.getString(bodyColumn);					
				thread_id=cursor.getInt(thread_idColumn);	
				if(summary.contains(kw))	
				{
					thread_ids.add(thread_id);
				}
							
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Removes repeated thread ids and keeps the first occurrences in their order. j runs down
		// from the end, so a removal never shifts an index that has yet to be visited. Example:
		// [5, 7, 5, 9, 7] becomes [5, 7, 9].
		for (int i=0; i<thread_ids.size()-1; i++){
	           for (int j=thread_ids.size()-1; j>i; j--) {
	                if (thread_ids.get(j).equals(thread_ids.get(i))) {
	                    thread_ids.remove(j);
	                }
	           }
	        }
		for(int i=0;i<thread_ids.size();i++)
		{
			slists=new ArrayList<Integer>();
			 Cursor cursor2= cr.query(
					 Uri.parse("content://sms"),
				 new String[] {"_id", "body" }, "thread_id = ?",
				 new String[] {  thread_ids.get(i).toString() }, null);
			 // This second pass over the thread adds to slists only the ids of messages whose body
			 // contains kw, in the order the provider returns them.
			 if (cursor2.moveToFirst()) {
					int idColumn = cursor2.getColumnIndex("_id");
					int bodyColumn = cursor2.getColumnIndex("body");
					do {
						String body = cursor2.getString(bodyColumn);	
						if(body.contains(kw))
						{
							int id=cursor2.getInt(idColumn);
							slists.add(id);
						}
					} while (cursor2.moveToNext());
				}
			 	int size=slists.size();
			 	array=new int[size];
			 	for(int j=0;j<slists.size();j++)
				{
					 array[j]=slists.get(j).intValue();
				}
			 	// Fetches only the row whose _id is the first matching id, so the do-while below
			 	// describes that single message.
			 	Cursor cursor3= cr.query(
						 Uri.parse("content://sms"),
					 new String[] {"_id", "thread_id","address", "body","date","type" }, "_id = ?",
					 new String[] {  slists.get(0).toString() }, null);
			 	// cursor2 holds every message of the thread, so msg_count is the thread's total
			 	// size and not the number of matches. It must be read before cursor2 is closed.
			 	int msg_count=cursor2.getCount();
			 	cursor2.close();
			 	if (cursor3.moveToFirst()) {
			 		int idColumn = cursor3.getColumnIndex("_id");
			 		int thread_idColumn=cursor3.getColumnIndex("thread_id");
			 		int addressColumn = cursor3.getColumnIndex("address");
			 		int bodyColumn = cursor3.getColumnIndex("body");
			 		int dateColumn = cursor3.getColumnIndex("date");
			 		int typeColumn = cursor3.getColumnIndex("type");
					do {
						String body = cursor3.getString(bodyColumn);	
						if(body.contains(kw))
						{
							  SearchSmsByKw searchSmsByKw=new SearchSmsByKw();
							  int id  = cursor3.getInt(idColumn);
							  int thread_id=cursor3.getInt(thread_idColumn);
							  String address=cursor3.getString(addressColumn);
							  long time = cursor3.getLong(dateColumn);
						      // Formats the millisecond timestamp in the device's default time
						      // zone. For example, 0 ms in UTC gives 1970-01-01 00:00:00.
						      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						      Date d1 = new Date(time);
						      String df=format.format(d1);		      
							  int type=cursor3.getInt(typeColumn);	
							  String str_name=getPeopleNameFromPerson(address);
							  // getPeopleNameFromPerson returns the literal string "null" when no
							  // contact matches, and in that case the raw address is shown as the
							  // name.
							  if(str_name.equals("null"))
							  {
								  searchSmsByKw.setName(address);
							  }
							  else
							  {
								  searchSmsByKw.setName(str_name);
							  }
							  
							  searchSmsByKw.setAddresses(address);
							  searchSmsByKw.setSummary(body);
							  searchSmsByKw.setDf(df);
							  // The unread count covers every thread whose address is exactly this
							  // string, not only the current thread.
							  searchSmsByKw.setUnread_count(getUnReadCount(context,address));
							  searchSmsByKw.setLdate(time);
							  searchSmsByKw.setId(thread_id);
							  searchSmsByKw.setDate(time);
							  searchSmsByKw.setSid(id);
							  searchSmsByKw.setHas_photo(getHas_photo(context,address));
							  searchSmsByKw.setType(type);
							  searchSmsByKw.setMsg_count(msg_count);
							  // Each bean receives the array built for its own thread, which lists
							  // all keyword-matching message ids there.
							  searchSmsByKw.setSlist(array);
							  list.add(searchSmsByKw);
						}
					} while (cursor3.moveToNext());
				}
			 	cursor3.close();
		}
		return list;
	}
	private int getUnReadCount(Context context,String address) {
		ContentResolver cr = context.getContentResolver();
		// This counts unread rows (read = 0) whose address equals this exact string.
		// Differently formatted copies of the same number are counted separately.
		Cursor c = cr.query(Uri.parse("content://sms"),
		new String[] { "type" },
		"read = 0 and address = ?",
		new String[] { address },
		null);
		int unreadCount = c.getCount();
		c.close();
		return unreadCount;
		}
	/**
	 * Resolves an address to a contact name through the phone filter URI and takes display_name
	 * from the first returned row. It returns a fixed placeholder when the address is null or
	 * empty. It returns the string "null" when no row comes back, and every caller tests for that
	 * sentinel with equals.
	 */
	private String getPeopleNameFromPerson(String address)
	{
		String strPerson = address;
		String strPeopleName = "null";                                                                                  
		// 游標初始化為 null                                                                                                          
		Cursor cursor = null;                                                                                       
		                                                                                                            
		// 聯絡人的Uri                                                                                                            
		Uri uri_Person = null;                                                                                      
		                                                                                                            
		// 查詢結果字段                                                                                                           
		String[] projection = { "display_name",                                                                
		"data1"};                                                                     
		                                                                                                            
		/** 無號碼事件 */                                                                                                    
		if(strPerson == null || strPerson.isEmpty())                                                                    
		{                                                                                                           
		strPeopleName = "( no address )n";                                                                         
		return strPeopleName;                                                                                      
		}                                                                                                           
		/** 有號碼事件 */                                                                                                    
		else                                                                                                        
		{                                                                                                           
		// 取得聯絡人資料Uri                                                                                                    
		uri_Person = Uri.withAppendedPath(                                                                          
		ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,address);                      
		// 依照搜尋Uri取得聯絡人資料                                                                                              
		cursor = context.getContentResolver().query(uri_Person, projection, 
				null, null, null);   
		// 取得索引                                                                                                           
		if( cursor.moveToFirst() )                                                                                  
		{                                                                                                           
				int index_PeopleName =                                                                              
				cursor.getColumnIndex("display_name");                                                   
				strPeopleName = cursor.getString(index_PeopleName);                                                 
		}                                                                                                           
		                                                                                                             
		// 關閉資料指標                                                                                                           
		cursor.close();                                                                                             
		return strPeopleName;                                                                                       
		}                                                                                                           
		}
	
	/**
	 * Lists every conversation from the mms-sms conversations table, newest first. For each one it
	 * builds a bean with the resolved address, display name, unread count and first SMS id for
	 * that address. It keeps only the beans whose shown name, which is the contact name or the
	 * address when there is no contact, contains name. The filter runs only after the bean is
	 * fully built, so every conversation costs several provider queries even when it is dropped.
	 * An empty name keeps every conversation.
	 */
	public List<SearchLeftBean> searchThreadByName(String name)
	{
		SearchLeftBean searchLeftBean=new SearchLeftBean();
		List<SearchLeftBean> list=new ArrayList<SearchLeftBean>();
		int sid=0;
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(Uri.parse("content://mms-sms"), "conversations");  
		Uri lastUri=uri.buildUpon()
				.appendQueryParameter("simple", "true").build();
		Cursor cursor=cr.query(lastUri, new String[]{"_id", "recipient_ids", 
        		"date", "message_count", "snippet", "read", "type"}, null, null,"date desc");
		if (cursor.moveToFirst()) {
			// address is declared outside the loop but reset for each conversation. If the canonical
			// address lookup finds nothing, it stays empty.
			String address="";
			int idCloum=cursor.getColumnIndex("_id");
			int recipient_idsCloum=cursor.getColumnIndex("recipient_ids");
			int dateCloum=cursor.getColumnIndex("date");
			int msg_countCloum=cursor.getColumnIndex("message_count");
			int bodyCloum=cursor.getColumnIndex("snippet");
			int typeCloum=cursor.getColumnIndex("type");					
			do {
				// Resetting address and sid here stops a value found for one conversation from
				// carrying over to the next.
				address="";
				sid=0;
				String _id= cursor.getString(idCloum);
				String recipient_ids= cursor.getString(recipient_idsCloum);
				String body=cursor.getString(bodyCloum);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 // The date column is read as a string and parsed as epoch milliseconds. A
				 // non-numeric value would throw NumberFormatException out of the method.
				 Date d1 = new Date(Long.parseLong(cursor.getString(dateCloum)));
			      String date=format.format(d1);
			    String ldate=cursor.getString(dateCloum);
			    String type=cursor.getString(typeCloum);
			    String msg_count=cursor.getString(msg_countCloum);
				Uri uriAddress= Uri.parse("content://sms");
				Cursor c = cr.query(uriAddress,new String[] 
						{ "canonical_addresses.address from canonical_addresses where canonical_addresses._id ='"+recipient_ids+"' --" },
						null,null,null); 
				if(c!=null && c.moveToFirst()) {
                    // 当前的recipient id打开对应地址的人，获取其地址  
                    address = c.getString(c.getColumnIndexOrThrow("address"));                   
                }
				c.close();
				 // Collects the ids of the SMS rows whose address equals the resolved address
				 // exactly. Only the first id is kept as sid.
				 Cursor cursor2= cr.query(
						 Uri.parse("content://sms"),
					 new String[] {"_id"}, "address = ?",
					 new String[] {address }, null);
				  if (cursor2.moveToFirst()) {
					  List<Integer> sids=new ArrayList<Integer>();
						do {
							int columnIndex = cursor2.getColumnIndex("_id");
							int id=cursor2.getInt(columnIndex);
							sids.add(id);
						} while (cursor2.moveToNext());
						// sid is the first _id returned for this address. It is reset for each
						// conversation, so it stays 0 when no message matches.
						sid=sids.get(0).intValue();
					}
				cursor2.close();
				SearchLeftBean user=new SearchLeftBean();
				user.setAddresses(address);
				user.setSummary(body);
				user.setDf(date);
				 String str_name=getPeopleNameFromPerson(address);
				  if(str_name.equals("null"))
				  {
					  user.setName(address);
					  // str_name is replaced by the address, so the name filter below matches on
					  // the number's characters when the number belongs to no contact.
					  str_name=address;
				  }
				  else
				  {
					  user.setName(str_name);
				  }
				  user.setUnread_count(getUnReadCount(context,address));
				  // The same raw date string fills both ldate and date.
				  user.setLdate(Long.valueOf(ldate));
				  user.setId(Integer.valueOf(_id));
				  user.setDate(Long.valueOf(ldate));
				  user.setHas_photo(getHas_photo(context,address));
				  user.setType(Integer.valueOf(type));
				  user.setMsg_count(Integer.valueOf(msg_count));
				  user.setSid(sid);
				  if(str_name.contains(name))
				  {
				  list.add(user);
				  }
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	/**
	 * Builds one page of conversation tid, newest first, sized so that the page reaches past
	 * message sid. It first copies the thread's ids into array in the provider's unsorted order.
	 * It then keeps rows of a date-descending query while num stays below index. count is not used
	 * to select rows and is only copied into the result.
	 */
	public SearchRightbeans getSmsSearchRightBySidTid(int sid,int tid,int count)
	{
		SearchRightbeans searchRightbeans=new SearchRightbeans();
		List<SearchRightbean> sms_list = new ArrayList<SearchRightbean>();
		String[] projection = new String[] { "_id", "address", "body", "date",
		"type", "thread_id","read" };
		Uri uri = Uri.parse("content://sms");
		int num = 0;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor2= cr.query(
				Uri.parse("content://sms"),
			 new String[] {"_id"}, "thread_id = ?",
			 new String[] {String.valueOf(tid) }, null);
		 List<Integer> slists=new ArrayList<Integer>();
		  if (cursor2.moveToFirst()) {
			  int IdColumn = cursor2.getColumnIndex("_id");
				do {
					int smsId=cursor2.getInt(IdColumn);
					slists.add(smsId);
				} while (cursor2.moveToNext());
			 
			}
		  cursor2.close();
		  for (int i=0; i<slists.size()-1; i++){
	           for (int j=slists.size()-1; j>i; j--) {
	                if (slists.get(j).equals(slists.get(i))) {
	                	slists.remove(i);
	                }
	           }
	        }
		  // array keeps the thread's ids in the order of the unsorted query above. The position of
		  // sid in this array, not its place by date, sets the page length below.
		  int size=slists.size();
         int[] array=new int[size];
             for(int i=0;i<slists.size();i++)
             {
            	 array[i]=slists.get(i).intValue();
             }
		Cursor cursor = cr.query(uri, projection, "thread_id = ?",
				new String[] { String.valueOf(tid) }, "date desc");
		int index = 0;
		if (cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex("_id");
			int phoneNumberColumn = cursor.getColumnIndex("address");
			int smsBodyColumn = cursor.getColumnIndex("body");
			int dateColumn = cursor.getColumnIndex("date");
			int typeColumn = cursor.getColumnIndex("type");
			int readColumnIndex= cursor.getColumnIndex("read");
			int thread_idColumnIndex = cursor.getColumnIndex("thread_id");
			do {
				SearchRightbean searchRightbean=new SearchRightbean();
				int id = cursor.getInt(idColumn);
				String phoneNumber = cursor.getString(phoneNumberColumn);
				String pNumber;
				// Addresses longer than 11 characters keep only their last 11. For example, a
				// 14-character number with a 3-character prefix loses the prefix. The untrimmed
				// phoneNumber is still the one used for the contact lookup.
				if (phoneNumber.length() > 11) {
					pNumber = phoneNumber.substring(phoneNumber.length() - 11,
							phoneNumber.length());
				} else {
					pNumber = phoneNumber;
				}
				String smsBody = cursor.getString(smsBodyColumn);
		        String name=getPeopleNameFromPerson(phoneNumber);
		        if(name.equals("null"))
				{
		        	searchRightbean.setName(phoneNumber);
				}
		        else
		        {
		        	searchRightbean.setName(name);
		        }
		        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        Date d = new Date(Long.parseLong(cursor.getString(dateColumn)));
			    String date=format.format(d);
			    long date2=cursor.getLong(dateColumn);
			    int read=cursor.getInt(readColumnIndex);
			    int thread_id=cursor.getInt(thread_idColumnIndex);
			    
				int type = cursor.getInt(typeColumn);
				// A null body becomes an empty string before it is stored in the bean.
				if (smsBody == null) {
					smsBody = "";
				}
				searchRightbean.setAddress(pNumber);
				searchRightbean.setBody(smsBody);
				searchRightbean.setDf(date);
				searchRightbean.setId(id);
				searchRightbean.setDate(date2);
				searchRightbean.setThread_id(thread_id);
				searchRightbean.setRead(read);
				searchRightbean.setType(type);
				// Searches for sid in array. If it appears more than once, the last position wins.
				for (int i = 0; i < array.length; i++) {				
						if (array[i] == sid) {
							index = i;
						}
				}	
				// A thread with fewer than 10 messages is returned whole. Otherwise, a sid found
				// at position p gives p + 10 rows. For example, 25 messages with sid at position 3
				// return the 13 newest.
				if (cursor.getCount() < 10) {
					index = cursor.getCount();
				} else {
					index += 10;
				}
				// num counts the rows added so far. When it reaches index, the loop stops early.
				if (num < index) {
					num++;
					sms_list.add(searchRightbean);
				} else {
					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		searchRightbeans.setList(sms_list);
		searchRightbeans.setCount(count);
		searchRightbeans.setSid(sid);
		searchRightbeans.setTid(tid);
		return searchRightbeans;
	}
	/**
	 * Returns true only when the contact's photo stream decodes into a Bitmap. The contact is
	 * found by exact number through getContactId. Any exception during the lookup or the decode is
	 * swallowed and gives false.
	 */
	private boolean getHas_photo(Context context, String PhotoNum)
	{
		           Bitmap contactIcon = null;  
		            boolean cursorFlag = false;  
		            Cursor cursor = null;  
		           InputStream is = null;  
		            try   
		            {  
		                is =  
		                        ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),  
		                                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,getContactId(context,PhotoNum)+""));  
		                    contactIcon = BitmapFactory.decodeStream(is);  
		        }  
		            catch (Exception e)   
		            {     
		           }  
		            finally   
		            {  
		                        if(cursorFlag)  
		                                cursor.close();  
		                        if(is != null)  
		                                try {  
		                                        is.close();  
		                                } catch (IOException e) {  
		                                        e.printStackTrace();  
		                                }  
		            }  
		           return contactIcon != null?true:false;
		    }
	/**
	 * Returns the CONTACT_ID of the first Data row whose DATA1 equals phoneNum exactly and whose
	 * mimetype is a phone number. It returns -1 when there is no such row or when the query
	 * throws. Because the match is on the exact string, the same number saved in a different
	 * format is not found.
	 */
	private long getContactId(Context context,String phoneNum)
	{
		Cursor cursor = null;
		long contactId = -1;
        String where = ContactsContract.Data.DATA1+" = ? AND "+ContactsContract.Data.MIMETYPE+" = ?";
        String[] WhereParams = new String[]{phoneNum, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        try
        {
        	cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, WhereParams, null);
        	if(cursor!=null&&cursor.getCount()>0&&cursor.moveToFirst())
        		contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
        }
        catch(Exception e)
        {
        	e.printStackTrace();        	
        }
        finally
        {
        	if(cursor!=null)
        		cursor.close();
        }
        return contactId;	
	}
}
