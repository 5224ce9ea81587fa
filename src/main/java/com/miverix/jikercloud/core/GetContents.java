/*
 * Reads, creates, edits and deletes entries in the Android contacts provider, and converts between
 * its Data rows and the app's entity classes. The two detail readers scan every Data row of one
 * raw contact, sort the rows by MIME type into name, phone, email, website, address, note and
 * group fields, and take the photo URL and flag from getPhoneContacts. The writers either insert
 * an empty RawContacts row or take a caller-given id, then write one Data row per item; the mode
 * codes on CreateContacts and on each item choose insert (1), update (2) or delete (3). Lookup
 * helpers map a phone number to a name, raw contact id, contact id or photo, and the fuzzy number
 * search chains them for each match. The static has_photo field is written by getPhoneContacts.
 */
package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.miverix.jikercloud.entity.Address;
import com.miverix.jikercloud.entity.Contacts;
import com.miverix.jikercloud.entity.CreateAddress;
import com.miverix.jikercloud.entity.CreateContacts;
import com.miverix.jikercloud.entity.CreateEmails;
import com.miverix.jikercloud.entity.CreateGroups;
import com.miverix.jikercloud.entity.CreateName;
import com.miverix.jikercloud.entity.CreateNotes;
import com.miverix.jikercloud.entity.CreatePhones;
import com.miverix.jikercloud.entity.CreateResult;
import com.miverix.jikercloud.entity.CreateWebsites;
import com.miverix.jikercloud.entity.DelContact;
import com.miverix.jikercloud.entity.Emails;
import com.miverix.jikercloud.entity.FuzzyContacts;
import com.miverix.jikercloud.entity.Group;
import com.miverix.jikercloud.entity.Groups;
import com.miverix.jikercloud.entity.Name;
import com.miverix.jikercloud.entity.Notes;
import com.miverix.jikercloud.entity.Org;
import com.miverix.jikercloud.entity.Phones;
import com.miverix.jikercloud.entity.Websites;
import com.miverix.jikercloud.util.HanZiToPinYin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use GetContents.method(context, ...) and the class keeps no
 * per-instance state.
 */
public class GetContents
{
	
	// ////////////////////////////////
	// 手机联系人
	// ////////////////////////////////
	
	private static final String[] PHONES_PROJECTION =
	{ ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	
	 /**
	  * Projection made of the contact id column of a phone row alone.
	  */
	 private final static String[] PHONES_PROJECTION1 =
	 {
	 ContactsContract.CommonDataKinds.Phone.CONTACT_ID
	 };
	
	// 联系人名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	
	// 联系人电话
	private static final int PHONES_NUMBER_INDEX = 1;
	
	// 联系人头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	
	/**
	 * The four index constants follow the column order of PHONES_PROJECTION: 0 display name, 1
	 * number, 2 photo id, 3 contact id. getPhoneContacts reads PHONES_PHOTO_ID_INDEX by position,
	 * so reordering the projection means changing these constants with it.
	 */
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	
	/**
	 * Single PHOTO column. getIcon(Context, long) reads it with getBlob(0), so it must stay the
	 * first and only column.
	 */
	private static String []projection_getIcon =
	{ 
		ContactsContract.CommonDataKinds.Photo.PHOTO,
	};
	
	/**
	 * Static, so each getPhoneContacts call overwrites the value left by the one before. Callers
	 * receive the copy set on each returned Contacts, not this field.
	 */
	static Boolean has_photo = true;
	
	/**
	 * Builds a full Contacts for one id by scanning every Data row whose raw_contact_id equals
	 * contact_id, ordered by raw_contact_id, and branching on each row's mimetype. Group
	 * membership comes from GetNumberFindPersonInfos.getGroup and the photo fields from
	 * getPhoneContacts, which matches the same number against the contact id column instead. The
	 * type code in data2 decides which rows are kept and which label they get.
	 */
	@SuppressWarnings("deprecation")
	public static Contacts getContactsInfos(Context mContext,int contact_id)
	{
		long startTime = System.currentTimeMillis();
		Contacts contacts = new Contacts();
		
		List<Phones> listPhones = new ArrayList<Phones>();
		List<Emails> listEmails = new ArrayList<Emails>();
		List<Websites> listWebsites = new ArrayList<Websites>();
		List<Address> listAddresses = new ArrayList<Address>();
		List<Org> listOrgs = new ArrayList<Org>();
		List<Notes> listNotes = new ArrayList<Notes>();
		List<Groups> listGroups = new ArrayList<Groups>();
		// Groups are fetched before the cursor opens and are copied field by field into new Groups
		// objects, so the returned list holds objects separate from getGroup's result.
		List<Group> groupsListCount = GetNumberFindPersonInfos.getGroup(mContext,  contact_id + "");
		
		// getPhoneContacts runs once for each of these two fields, so its phone query and photo
		// decode happen twice per call.
		contacts.setPhoto_url(GetContents.getPhoneContacts(mContext, contact_id).getPhoto_url());
		contacts.setHas_photo(GetContents.getPhoneContacts(mContext, contact_id).isHas_photo());
		
		contacts.setId(contact_id);
		
		ContentResolver cr = mContext.getContentResolver();        //生成ContentResolver对象
		// The selection is built by concatenation with the int id in quotes, for example
		// raw_contact_id ='42'. The null projection returns every Data column, so later code can
		// read _id and data1 to data5 by name.
		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,null, "raw_contact_id ='"+contact_id+"'",null,"raw_contact_id");
		
		// Groups are copied before the row loop, so they are set even when the raw contact has no
		// Data rows.
		for (int j = 0; j < groupsListCount.size(); j++) {
			Groups groups = new Groups();
			int group_id = groupsListCount.get(j).getGroup_id();
			String group_name = groupsListCount.get(j).getGroup_name();
			groups.setGroup_id(group_id);
			groups.setGroup_name(group_name);
			listGroups.add(groups);
		}
		contacts.setGroups(listGroups);
		// Each row is one Data entry. The MIME type constants differ, so at most one branch below
		// handles a given row.
		while(cursor.moveToNext()){

			Name name = new Name();
			//获取联系人ID
			int raw_contact_id = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
			
			//获取联系人的MIMETYPE类型
			String MIME_TYPE = cursor.getString(cursor.getColumnIndex("mimetype"));
			
			//获取联系人姓名，分别为"姓名  GIVEN_NAME 名 FAMILY_NAME"
			if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				// StructuredName columns: data1 display name, data2 given, data3 family, data5
				// middle. If the raw contact has several name rows, the last one read replaces the
				// earlier ones on the result.
				String  _id= cursor.getString(cursor.getColumnIndex("_id"));
				name.setId(_id);
				
				String  family_name= cursor.getString(cursor.getColumnIndex("data3"));
				name.setFamily_name(family_name);
				
				String  display_name= cursor.getString(cursor.getColumnIndex("data1"));
				name.setDisplay_name(display_name);
				
				String  give_name= cursor.getString(cursor.getColumnIndex("data2"));
				name.setGiven_name(give_name);
				
				String  middle_name= cursor.getString(cursor.getColumnIndex("data5"));
				name.setMiddle_name(middle_name);
				
				contacts.setName(name);
			}
			
			//获取联系人的电话
			if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Phones phones = new Phones();
				// Worked case: a row with data2 = 2 (TYPE_MOBILE) and data1 "123" becomes Phones
				// with type 2, data "123" and label "mobile". TYPE_HOME is 1, TYPE_WORK 3 and
				// TYPE_OTHER 7.
				int phoneType = cursor.getInt(cursor.getColumnIndex("data2"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				
				phones.setType(phoneType);
				phones.setId(_id);
				
				// data2 holds the phone type. A row of any other type is read but never added to
				// the list.
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					String  mobilenumber= cursor.getString(cursor.getColumnIndex("data1"));
					phones.setData(mobilenumber);
					phones.setLabel("mobile");
					
					listPhones.add(phones);
				}
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
					String  homeNum= cursor.getString(cursor.getColumnIndex("data1"));
					phones.setData(homeNum);
					phones.setLabel("home");
					
					listPhones.add(phones);
				}
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
					String  jobNum= cursor.getString(cursor.getColumnIndex("data1"));
					phones.setData(jobNum);
					phones.setLabel("work");
					
					listPhones.add(phones);
				}
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) {
					String  customNum= cursor.getString(cursor.getColumnIndex("data1"));
				}
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
					String  other= cursor.getString(cursor.getColumnIndex("data1"));
					phones.setData(other);
					phones.setLabel("other");
					
					listPhones.add(phones);
				}
				
			}
			
			// The same list object is set again on every row, so the final Contacts sees every
			// phone added. With no Data rows at all this setter never runs, and the field keeps
			// whatever Contacts starts with.
			contacts.setPhones(listPhones);
			
			if("vnd.android.cursor.item/group".equals(MIME_TYPE)){
				// 群组信息已通过 getGroup 读取
			}
			//获取联系人的email
			if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Emails emails = new Emails();
				// Email type codes: TYPE_CUSTOM 0, TYPE_HOME 1, TYPE_WORK 2, TYPE_OTHER 3. A row
				// with data2 = 4 (TYPE_MOBILE) is read but not kept.
				int emailType = cursor.getInt(cursor.getColumnIndex("data2"));
				int emai_id = cursor.getInt(cursor.getColumnIndex("_id"));
				emails.setId(emai_id);
				emails.setType(emailType);
				
				// Work addresses are labelled "job". Rows of any other type are left out.
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
					String  cutomEmail= cursor.getString(cursor.getColumnIndex("data1"));
					emails.setData(cutomEmail);
					emails.setLabel("custom");
					
					listEmails.add(emails);
				}
				
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
					String  homeEmail= cursor.getString(cursor.getColumnIndex("data1"));
					emails.setData(homeEmail);
					emails.setLabel("home");
					
					listEmails.add(emails);
				}
				
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
					String  jobEmail= cursor.getString(cursor.getColumnIndex("data1"));
					emails.setData(jobEmail);
					emails.setLabel("job");
					
					listEmails.add(emails);
				}
				
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_OTHER) {
					String  mobileEmail= cursor.getString(cursor.getColumnIndex("data1"));
					emails.setData(mobileEmail);
					emails.setLabel("other");
					
					listEmails.add(emails);
				}
				
			}
			contacts.setEmails(listEmails);
			//获取联系人的nickname
			if(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				// A contact holds a single nickname here, so a later nickname row overwrites an
				// earlier one.
				String nickName = cursor.getString(cursor.getColumnIndex("data1"));
				contacts.setNickname(nickName);
			}
			//获取联系人的WEBSITE
			if(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Websites websites = new Websites();
				// Website type codes kept: TYPE_CUSTOM 0, TYPE_HOMEPAGE 1, TYPE_HOME 4 and
				// TYPE_WORK 5. Blog 2, profile 3, FTP 6 and other 7 are skipped.
				int webType = cursor.getInt(cursor.getColumnIndex("data2"));
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                websites.setId(_id);
				websites.setType(webType);
				
				// Any other website type is left out.
				if (webType == ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM) {
					String  custom= cursor.getString(cursor.getColumnIndex("data1"));
					websites.setData(custom);
					websites.setLabel("custom");
					
					listWebsites.add(websites);
				}else if (webType == ContactsContract.CommonDataKinds.Website.TYPE_HOME) {
					 String  home= cursor.getString(cursor.getColumnIndex("data1"));
					 websites.setData(home);
					 websites.setLabel("home");
					 
					 listWebsites.add(websites);
				}
				 
				
				if (webType == ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE) {
					String  homePage= cursor.getString(cursor.getColumnIndex("data1"));
					websites.setData(homePage);
					// The list holds this same object, so a label set after add still appears on
					// the list entry.
					listWebsites.add(websites);
					websites.setLabel("homepage");
				}
				
				if (webType == ContactsContract.CommonDataKinds.Website.TYPE_WORK) {
					String  workPage= cursor.getString(cursor.getColumnIndex("data1"));
					websites.setData(workPage);
					listWebsites.add(websites);
					websites.setLabel("work");
				}
			}
			contacts.setWebsites(listWebsites);
			//获取联系人的postal-address_v2
			if(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Address address = new Address();
				// StructuredPostal type codes: TYPE_HOME 1, TYPE_WORK 2. data4 is the STREET
				// column, not the formatted address in data1. A new builder per row keeps one
				// row's street out of the next.
				int addressType = cursor.getInt(cursor.getColumnIndex("data2"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				address.setId(_id);
				address.setType(addressType);
				StringBuilder builder = new StringBuilder();
				if (addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK) {
					
					String  street = cursor.getString(cursor.getColumnIndex("data4"));
					builder.append(street);
					// Only the street (data4) is kept. StringBuilder.append turns a null street
					// into the text "null". Any other address type is left out.
					String addresses = builder.toString();
					address.setData(addresses);
					address.setLabel("work");
					
					listAddresses.add(address);
				}
				if (addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {
					
					String  street_home = cursor.getString(cursor.getColumnIndex("data4"));
					builder.append(street_home);
					String addresses = builder.toString();
					address.setData(addresses);
					address.setLabel("home");
					
					listAddresses.add(address);
						
					}
				
			}
			//获取联系人的notes
			if(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Notes note = new Notes();
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				note.setId(_id);
				// Note rows have no type column, so every note gets type 0. data1 holds the note
				// text.
				note.setType(0);
				String data = cursor.getString(cursor.getColumnIndex("data1"));
				note.setData(data);
				listNotes.add(note);
			}
			
			// Like the setters above, these run once per row and only when the cursor has at least
			// one row. listOrgs gets no entries in this method, so org comes back as an empty list
			// whenever it is set.
			contacts.setAddress(listAddresses);
			contacts.setNotes(listNotes);
			contacts.setOrg(listOrgs);
		}
		cursor.close();//使用完后关闭cursor
		long endTime = System.currentTimeMillis();
		long diffTime  = endTime - startTime;
		// A field with no matching rows keeps the Contacts default. For example, name stays unset
		// when the raw contact has no StructuredName row.
		return contacts;
	}
	
	
	/**
	 * Produces the same shape of Contacts as getContactsInfos. It differs in three ways: it
	 * fetches the photo fields with a single getPhoneContacts call, it reads data1 once per phone,
	 * email or website row before choosing a label, and it has no branch for fax numbers.
	 */
	@SuppressWarnings("deprecation")
	public static Contacts getContactsInfo(Context mContext,int contact_id)
	{
		long startTime = System.currentTimeMillis();
		Contacts contacts = new Contacts();
		
		List<Phones> listPhones = new ArrayList<Phones>();
		List<Emails> listEmails = new ArrayList<Emails>();
		List<Websites> listWebsites = new ArrayList<Websites>();
		List<Address> listAddresses = new ArrayList<Address>();
		List<Org> listOrgs = new ArrayList<Org>();
		List<Notes> listNotes = new ArrayList<Notes>();
		List<Groups> listGroups = new ArrayList<Groups>();
		
		List<Group> groupsListCount = GetNumberFindPersonInfos.getGroup(mContext,  contact_id + "");
		
		Contacts contactsTemp = new Contacts();
		// contactsTemp is reassigned here, so the Contacts created on the line above is dropped.
		// Both photo fields are taken from this one result.
		contactsTemp = GetContents.getPhoneContacts(mContext, contact_id);
		contacts.setPhoto_url(contactsTemp.getPhoto_url());
		contacts.setHas_photo(contactsTemp.isHas_photo());
		
		contacts.setId(contact_id);
		
		ContentResolver cr = mContext.getContentResolver();        //生成ContentResolver对象
		// contact_id is an int, so the quoted value in this concatenated selection is always a
		// plain number.
		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,null, "raw_contact_id ='"+contact_id+"'",null,"raw_contact_id");
		
		for (int j = 0; j < groupsListCount.size(); j++) {
			Groups groups = new Groups();
			int group_id = groupsListCount.get(j).getGroup_id();
			String group_name = groupsListCount.get(j).getGroup_name();
			groups.setGroup_id(group_id);
			groups.setGroup_name(group_name);
			listGroups.add(groups);
		}
		contacts.setGroups(listGroups);
		
		
		while(cursor.moveToNext()){

			Name name = new Name();
			//获取联系人ID
			int raw_contact_id = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
			
			//获取联系人的MIMETYPE类型
			String MIME_TYPE = cursor.getString(cursor.getColumnIndex("mimetype"));
			
			//获取联系人姓名，分别为"姓名  GIVEN_NAME 名 FAMILY_NAME"
			if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				String  _id= cursor.getString(cursor.getColumnIndex("_id"));
				name.setId(_id);
				
				String  family_name= cursor.getString(cursor.getColumnIndex("data3"));
				name.setFamily_name(family_name);
				
				String  display_name= cursor.getString(cursor.getColumnIndex("data1"));
				name.setDisplay_name(display_name);
				
				String  give_name= cursor.getString(cursor.getColumnIndex("data2"));
				name.setGiven_name(give_name);
				
				String  middle_name= cursor.getString(cursor.getColumnIndex("data5"));
				name.setMiddle_name(middle_name);
				
				contacts.setName(name);
			}
			
			//获取联系人的电话
			if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Phones phones = new Phones();
				int phoneType = cursor.getInt(cursor.getColumnIndex("data2"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				phones.setType(phoneType);
				phones.setId(_id);
				
				// data1 is read before the type test, so one number string serves whichever label
				// matches. For example, data2 = 3 (TYPE_WORK) gives label "work" with this number.
				String  mobilenumber= cursor.getString(cursor.getColumnIndex("data1"));
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					phones.setData(mobilenumber);
					phones.setLabel("mobile");
					
					listPhones.add(phones);
				}
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
					phones.setData(mobilenumber);
					phones.setLabel("home");
					
					listPhones.add(phones);
				}
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
					phones.setData(mobilenumber);
					phones.setLabel("work");
					
					listPhones.add(phones);
				}
				
				
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
					phones.setData(mobilenumber);
					phones.setLabel("other");
					
					listPhones.add(phones);
				}
				
			}
			
			contacts.setPhones(listPhones);
			
			//获取联系人的email
			if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Emails emails = new Emails();
				int emailType = cursor.getInt(cursor.getColumnIndex("data2"));
				int emai_id = cursor.getInt(cursor.getColumnIndex("_id"));
				emails.setId(emai_id);
				emails.setType(emailType);
				
				// Read once for every label. For example, a row with data2 = 1 is kept as a "home"
				// email holding this address.
				String  cutomEmail= cursor.getString(cursor.getColumnIndex("data1"));
				
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
					emails.setData(cutomEmail);
					emails.setLabel("custom");
					
					listEmails.add(emails);
				}
				
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
					emails.setData(cutomEmail);
					emails.setLabel("home");
					
					listEmails.add(emails);
				}
				
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
					emails.setData(cutomEmail);
					emails.setLabel("job");
					
					listEmails.add(emails);
				}
				
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_OTHER) {
					emails.setData(cutomEmail);
					emails.setLabel("other");
					
					listEmails.add(emails);
				}
			}
			contacts.setEmails(listEmails);
			//获取联系人的nickname
			if(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				String nickName = cursor.getString(cursor.getColumnIndex("data1"));
				contacts.setNickname(nickName);
			}
			//获取联系人的WEBSITE
			if(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Websites websites = new Websites();
				int webType = cursor.getInt(cursor.getColumnIndex("data2"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                websites.setId(_id);
				websites.setType(webType);
				
				// TYPE_CUSTOM and TYPE_HOME form an else-if pair, while homepage and work are
				// separate tests. The constants differ, so at most one test matches a row.
				String  custom= cursor.getString(cursor.getColumnIndex("data1"));
				if (webType == ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM) {
					 websites.setData(custom);
					 websites.setLabel("custom");
					 
					 listWebsites.add(websites);
				}else if (webType == ContactsContract.CommonDataKinds.Website.TYPE_HOME) {
					websites.setData(custom);
					websites.setLabel("home");
					
					listWebsites.add(websites);
				}
				
				
				if (webType == ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE) {
					websites.setData(custom);
					listWebsites.add(websites);
					websites.setLabel("homepage");
				}
				
				if (webType == ContactsContract.CommonDataKinds.Website.TYPE_WORK) {
					websites.setData(custom);
					listWebsites.add(websites);
					websites.setLabel("work");
				}
			}
			contacts.setWebsites(listWebsites);
			//获取联系人的postal-address_v2
			if(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Address address = new Address();
				int addressType = cursor.getInt(cursor.getColumnIndex("data2"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				address.setId(_id);
				address.setType(addressType);
				StringBuilder builder = new StringBuilder();
				// Only home (1) and work (2) addresses are kept; TYPE_OTHER (3) and custom (0)
				// rows are skipped. The kept text is the street column, appended through the
				// builder, so a row with no stored street yields the text "null".
				if (addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK) {
					
					String  street = cursor.getString(cursor.getColumnIndex("data4"));
					builder.append(street);
					String addresses = builder.toString();
					address.setData(addresses);
					address.setLabel("work");
					
					listAddresses.add(address);
				}
				if (addressType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {
					
					String  street_home = cursor.getString(cursor.getColumnIndex("data4"));
					builder.append(street_home);
					String addresses = builder.toString();
					address.setData(addresses);
					address.setLabel("home");
					
					listAddresses.add(address);
					
				}
				
			}
			//获取联系人的notes
			if(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(MIME_TYPE)){
				
				Notes note = new Notes();
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				note.setId(_id);
				note.setType(0);
				String data = cursor.getString(cursor.getColumnIndex("data1"));
				note.setData(data);
				listNotes.add(note);
			}
			
			contacts.setAddress(listAddresses);
			contacts.setNotes(listNotes);
			contacts.setOrg(listOrgs);
		}
		cursor.close();//使用完后关闭cursor
		long endTime = System.currentTimeMillis();
		long diffTime  = endTime - startTime;
		return contacts;
	}
	/**
	 * 得到手机通讯录联系人头像信息
	 */
	@SuppressWarnings("deprecation")
	public static Contacts getPhoneContacts(Context mContext,int contactId)
	{
		
		// Reads the photo id from each phone row of contactId. A positive id stores the contact's
		// content URI as photo_url and decodes the photo to confirm has_photo; an id of 0 sets
		// has_photo to false. A contact with no phone rows returns a Contacts with neither field
		// set.
		Contacts contacts = new Contacts();
		ContentResolver resolver = mContext.getContentResolver();
		
		// 获取手机联系人
		
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "='" + contactId + "'", null, null);
		// Photo id belongs to the contact, so every phone row repeats the same work and the last
		// row decides the result.
		if (phoneCursor != null)
		{
			while (phoneCursor.moveToNext())
			{
				// 得到联系人头像Bitamp
				Bitmap contactPhoto = null;

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				//得到联系人头像信息

				
				if (photoid > 0) {
					Uri uri ;
					uri = android.content.ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
					 
					String photo_url = uri+"";
					
					contacts.setPhoto_url(photo_url);
										
					// openContactPhotoInputStream returns the thumbnail stream, or null when the
					// contact has no photo, and decodeStream(null) returns null. A missing or
					// undecodable photo therefore leaves has_photo unset on the result even though
					// photo_url was set.
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver,uri);
										
					contactPhoto = BitmapFactory.decodeStream(input);
					if (input != null) {
						try { input.close(); } catch (IOException e) { e.printStackTrace(); }
					}
						if (contactPhoto != null) {
							has_photo = true;
							contacts.setHas_photo(has_photo);
						}
					
				}else {
					has_photo = false;
					contacts.setHas_photo(has_photo);
				}
			}
			phoneCursor.close();
		}
		return contacts;
	}
	

	// 得到手机通讯录联系人信息
    public static void queryContacts(Context context){
    	//传一个上下文对象进来就可以开始查询通讯录了
        ContentResolver cr = context.getContentResolver();        //生成ContentResolver对象
        // Walks every aggregate contact and looks up the RawContacts row whose _id equals the
        // contact id. When HAS_PHONE_NUMBER is above 0, it reads each number and type of that raw
        // contact from the phone table.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,null, null,null,null);    //对Contacts表查询后返回cursor
        //cursor不为空说明查询有结果返回
        if(cursor.getCount()>0){
        	String id;
        	while(cursor.moveToNext()){
        		String rawContactId = "";
        		id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));    //取id
                //根据id再到RawContacts表里查询对应的rawContactId,每次循环都需要进行此次查询
                Cursor rawContactCur = cr.query(ContactsContract.RawContacts.CONTENT_URI,null, ContactsContract.RawContacts._ID+"=?", new String[]{id}, null);
                // rawContactId is reset for each contact, so when no raw contact matches, the
                // phone query gets an empty argument instead of the previous contact's id.
                if(rawContactCur.moveToFirst()){
                    rawContactId = rawContactCur.getString(rawContactCur.getColumnIndex(ContactsContract.RawContacts._ID));    //取rawContactId
                }
                rawContactCur.close();    //关闭游标
                //联系人有电话号码时，才对电话号码表进行查询
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))>0){
                	//根据rawContactId到Data表查询对应的数据
                    Cursor phoneCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID+"=?", new String[]{rawContactId}, null);
                    while(phoneCur.moveToNext()){
                    	String number = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));    //取号码
                    	String type = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));    //取号码类型
                    }
                    phoneCur.close();
            	}
            }
        	cursor.close();
        }
    }
	
	/////////////////////////////////////
	// ---------增加联系人信息
	/////////////////////////////////////
    public static void addContact(Context context, String newname, String newphone) {
    	// Inserting empty values into RawContacts creates a new raw contact and returns its URI.
    	// parseId takes the trailing number, so .../raw_contacts/57 gives 57, and every Data row
    	// below points to it. The one ContentValues object is cleared and reused for each row.
    	ContentValues values = new ContentValues();
    	Uri rawContactUri = context.getContentResolver().insert(
    			ContactsContract.RawContacts.CONTENT_URI, values);
    	long rawContactId = ContentUris.parseId(rawContactUri);
    	// An empty name skips the name row, while a null name is not equal to "" and is still
    	// inserted. The name is written only as GIVEN_NAME.
    	if(!"".equals(newname)){
    		values.clear();
    		values.put(
    				ContactsContract.Data.RAW_CONTACT_ID,
    				rawContactId);
    		values.put(ContactsContract.Data.MIMETYPE,
    				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
    		values.put(
    				ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
    				newname);
    		context.getContentResolver().insert(
    				ContactsContract.Data.CONTENT_URI, values);
    	}

    	// The phone is always stored as TYPE_MOBILE. The raw contact is created even when both
    	// strings are empty, which leaves an entry with no Data rows.
    	if(!"".equals(newphone)){    		
    		values.clear();
    		values.put(
    				ContactsContract.Data.RAW_CONTACT_ID,
    				rawContactId);
    		values.put(ContactsContract.Data.MIMETYPE,
    				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
    		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
    				newphone);
    		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
    				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
    		context.getContentResolver().insert(
    				ContactsContract.Data.CONTENT_URI, values);
    	}

    }
    
    /**
     * Writes only in mode 1: it inserts a new raw contact, links the given groups, and adds one
     * Data row for the name and for each phone, email, address, website and note entry. Any other
     * mode returns a CreateResult with neither id nor result set.
     */
    public static CreateResult addContacts(Context context,CreateContacts createContacts)
    {
    	CreateResult createResult = new CreateResult();
    	int mode = createContacts.getMode();
    	
    	if (mode == 1) {
    		ContentValues values = new ContentValues();
    		Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
    		long rawContactId = ContentUris.parseId(rawContactUri);
    		//添加联系人
    		int id = (int) rawContactId;
    		createResult.setId(id);
    		
    		List<String> list_contact_id = new ArrayList<String>();
    		list_contact_id.add(rawContactId+"");
    		List<String> list_groups_id = new ArrayList<String>();
    		List<CreateGroups> listCreateGroups = createContacts.getGroups();
    		for (int i = 0; i < listCreateGroups.size(); i++) {
    			CreateGroups creategroups = listCreateGroups.get(i);
    			int group_id = creategroups.getId();
    			list_groups_id.add(group_id+"");
    		}
    		// Group links are written before any Data row, by passing GetContactsGroup.InsertGruop
    		// the new raw contact id and every group id as strings. A null groups list throws
    		// NullPointerException in the loop above before anything else is written.
    		GetContactsGroup.InsertGruop(context, list_contact_id, list_groups_id);
    		
    		String newname = null;
    		if (newname != "") {
    			CreateName createName = createContacts.getName();
        		// From CreateName only the display name is read, and it is stored in the
        		// GIVEN_NAME column.
        		newname = createName.getDisplay_name();
        		
        		values.clear();
        		values.put(
        				ContactsContract.Data.RAW_CONTACT_ID,
        				rawContactId);
        		values.put(ContactsContract.Data.MIMETYPE,
        				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        		values.put(
        				ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
        				newname);
        		context.getContentResolver().insert(
        				ContactsContract.Data.CONTENT_URI, values);
    		}
    		
    		
    		
    		String newphone = null;
    		if(newphone!=""){    
    			
    			List<CreatePhones> listCreatePhones = createContacts.getPhones();
    			for (int i = 0; i < listCreatePhones.size(); i++) {
    				ContentValues valuePhones = new ContentValues();
    				CreatePhones createPhones = listCreatePhones.get(i);
    				// Each phone gets its own ContentValues with the number and the caller's type
    				// code; for example, type 2 stores a mobile number. The provider assigns the
    				// new row id.
    				newphone = createPhones.getData();
    				int phone_id = createPhones.getId();
    				int phone_type = createPhones.getType();
    				
    				valuePhones.clear();
    	    		valuePhones.put(
    	    				ContactsContract.Data.RAW_CONTACT_ID,
    	    				rawContactId);
    	    		valuePhones.put(ContactsContract.Data.MIMETYPE,
    	    				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
    	    		valuePhones.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
    	    				newphone);
    	    		valuePhones.put(ContactsContract.CommonDataKinds.Phone.TYPE,
    	    				phone_type);
    	    		context.getContentResolver().insert(
    	    				ContactsContract.Data.CONTENT_URI, valuePhones);
				}
    	    		
        	}
    		
    		String newemail = null;
    		if(newemail!=""){
    			
    			List<CreateEmails> listCreateEmails = createContacts.getEmails();
    			for (int i = 0; i < listCreateEmails.size(); i++) {
    				ContentValues valueEmails = new ContentValues();
    				CreateEmails createEmails = listCreateEmails.get(i);
    				newemail = createEmails.getData();
    				int email_type = createEmails.getType();
    				
    				valueEmails.clear();
    	    		valueEmails.put(
    	    				ContactsContract.Data.RAW_CONTACT_ID,
    	    				rawContactId);
    	    		valueEmails.put(ContactsContract.Data.MIMETYPE,
    	    				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    	    		// Email.DATA is data1, the column the detail readers take the address from.
    	    		valueEmails.put(ContactsContract.CommonDataKinds.Email.DATA,
    	    				newemail);
    	    		valueEmails.put(ContactsContract.CommonDataKinds.Email.TYPE,
    	    				email_type);
    	    		context.getContentResolver().insert(
    	    				ContactsContract.Data.CONTENT_URI, valueEmails);
				}
    	    }
    		
    		String newaddress = null;
    		if(newaddress!=""){
    			
    			List<CreateAddress> listCreateAddress = createContacts.getAddress();
    			for (int i = 0; i < listCreateAddress.size(); i++) {
    				ContentValues valueAddresses = new ContentValues();
    				CreateAddress createAddress = listCreateAddress.get(i);
    				newaddress = createAddress.getData();
    				int address_id = createAddress.getId();
    				int address_type = createAddress.getType();
    				
    				valueAddresses.put(
    						ContactsContract.Data.RAW_CONTACT_ID,
    						rawContactId);
    				valueAddresses.put(ContactsContract.Data.MIMETYPE,
    						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
    				// The text goes into the STREET column (data4), which is the column the detail
    				// readers read back.
    				valueAddresses.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, newaddress);
    				valueAddresses.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
    						address_type);
    				context.getContentResolver().insert(
    						ContactsContract.Data.CONTENT_URI, valueAddresses);
				}
    			
    		}
    		
    		

    		String newwebsites = null;
    		if(newwebsites != ""){
    			
    			List<CreateWebsites> listCreateWebsites = createContacts.getWebsites();
    			for (int i = 0; i < listCreateWebsites.size(); i++) {
    				ContentValues valueWebsites = new ContentValues();
    				CreateWebsites createWebsites = listCreateWebsites.get(i);
    				newwebsites = createWebsites.getData();
    				int website_id = createWebsites.getId();
    				int website_type = createWebsites.getType();
    				
    				valueWebsites.clear();
    				valueWebsites.put(
    						ContactsContract.Data.RAW_CONTACT_ID,
    						rawContactId);
    				valueWebsites.put(ContactsContract.Data.MIMETYPE,
    						ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
    				// Website.URL is data1, the column the detail readers read back.
    				valueWebsites.put(ContactsContract.CommonDataKinds.Website.URL,
    						newwebsites);
    				valueWebsites.put(ContactsContract.CommonDataKinds.Website.TYPE,
    						website_type);
    				context.getContentResolver().insert(
    						ContactsContract.Data.CONTENT_URI, valueWebsites);
				}
    		}
    		
    		String newnotes = null;
    		if (newnotes != "") {

    			List<CreateNotes> listCreateNotes = createContacts.getNotes();
    			for (int i = 0; i < listCreateNotes.size(); i++) {
    				ContentValues valueNotes = new ContentValues();
    				CreateNotes createNotes = listCreateNotes.get(i);
    				newnotes = createNotes.getData();
    				int note_id = createNotes.getId();

    				valueNotes.clear();
    				valueNotes.put(
    						ContactsContract.Data.RAW_CONTACT_ID,
    						rawContactId);
    				valueNotes.put(ContactsContract.Data.MIMETYPE,
    						ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
    				// Note.NOTE is data1. Note rows carry no type column.
    				valueNotes.put(ContactsContract.CommonDataKinds.Note.NOTE,
    						newnotes);
    				context.getContentResolver().insert(
    						ContactsContract.Data.CONTENT_URI, valueNotes);
    			}
    		}
    		
    		// "ok" is set only on this mode 1 path, after all the inserts have returned.
    		createResult.setResult("ok");
    		return createResult;
    	}else {
    		return createResult;
		}
    }
    
	/**
	 * Deletes each listed raw contact through its RawContacts URI; for example, id "57" gives
	 * .../raw_contacts/57. A non-numeric id makes parseLong throw NumberFormatException and ends
	 * the loop, and the deletions done before it remain.
	 */
	public static String deleteContact(Context context, DelContact delContact,int mode) {
		
		List<String> list_contact_id = delContact.getIds();
		for (int i = 0; i < list_contact_id.size(); i++) {
			String contact_id = list_contact_id.get(i);
			long contactId = Long.parseLong(contact_id);
			context.getContentResolver().delete(
					ContentUris.withAppendedId(
							ContactsContract.RawContacts.CONTENT_URI, contactId), null, null);
		}
		return "ok";
	}
	
	/**
	 * Pairs each aggregate contact id with the RawContacts row that has the same _id.
	 */
	public static void queryContactIDAndRawContactID(Context context){
		//传一个上下文对象进来就可以开始查询通讯录了
        ContentResolver cr = context.getContentResolver();        //生成ContentResolver对象
        //对Contacts表查询后返回cursor
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,null, null,null,null);    
        //cursor不为空说明查询有结果返回
        if(cursor.getCount()>0){
        	// rawContactId is declared outside the loop, so a contact with no matching raw contact
        	// keeps the value found for the contact before it.
        	String id ,rawContactId="";    //id和rawContactId
        	while(cursor.moveToNext()){
        		id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));    //取id
                //根据id再到RawContacts表里查询对应的rawContactId,每次循环都需要进行此次查询
                Cursor rawContactCur = cr.query(ContactsContract.RawContacts.CONTENT_URI,null, ContactsContract.RawContacts._ID+"=?", new String[]{id}, null);
                if(rawContactCur.moveToFirst()){
                    rawContactId = rawContactCur.getString(rawContactCur.getColumnIndex(ContactsContract.RawContacts._ID));    //取rawContactId
                }
                rawContactCur.close();    //关闭游标
        	}
        	cursor.close();
        }
	}
	
	/**
	 * Applies per-item edits to the existing raw contact whose id is createContacts.getId().
	 * Changes happen only in mode 2, but the id and "ok" are set in every mode. Item modes: 1
	 * inserts a new row, 2 updates the row with the item's id, 3 deletes it; groups accept only 1
	 * and 3, and the name only 1 and 2.
	 */
	public static CreateResult updataCotacts(Context context , CreateContacts createContacts)
	{
		CreateResult modifResult = new CreateResult();
		int id = createContacts.getId();
		modifResult.setId(id);
		
		int mode = createContacts.getMode();
		if (mode == 2) {
			List<String> list_contact_id = new ArrayList<String>();
			list_contact_id.add(id+"");
			List<CreateGroups> listCreateGroups = createContacts.getGroups();
    		for (int i = 0; i < listCreateGroups.size(); i++) {
    			// A new one-element list per group item, so InsertGruop receives only this group.
    			List<String> list_groups_id = new ArrayList<String>();
    			CreateGroups creategroups = listCreateGroups.get(i);
    			int group_id = creategroups.getId();
    			list_groups_id.add(group_id+"");
    			
    			int mode_groups = creategroups.getMode();
        		//删除群组
        		if (mode_groups == 3) {
        			ContentResolver contentResolver = context.getContentResolver();
        			// A group membership row stores the group row id in data1, so this filter
        			// picks the membership by raw contact id and group id. The count query only
        			// decides whether delete runs.
        			String where = "raw_contact_id= '" + id + "' AND data1= '" + group_id + "'";
        			Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
        			if (c.getCount() != 0) {
        				
        				contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
        			}
        			c.close();
        		}else if (mode_groups == 1) {
        			GetContactsGroup.InsertGruop(context, list_contact_id, list_groups_id);
				}
    		}
    		
    		ContentValues values = new ContentValues();
    		
    		CreateName createName = createContacts.getName();
    		int mode_name = createName.getMode();
    		String newname = createName.getDisplay_name();
    		
    		// Only DISPLAY_NAME is written. In mode 2 the update replaces it on every
    		// StructuredName row of this raw contact.
    		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
    				newname);
    		
        	if (mode_name == 2) {
        		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
    					ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID + "=? and "
    							+ ContactsContract.Data.MIMETYPE + "=?",
    					new String[] { String.valueOf(id),
    							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
			}else if (mode_name == 1) {
				// Mode 1 adds the raw contact id and MIME type to the same values, which turns
				// them into a new name row.
				values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				context.getContentResolver().insert(
						ContactsContract.Data.CONTENT_URI, values);
			}
		        		
    		List<CreatePhones> listCreatePhones = createContacts.getPhones();
			for (int i = 0; i < listCreatePhones.size(); i++) {
				ContentValues valuePhones = new ContentValues();
				CreatePhones createPhones = listCreatePhones.get(i);
				int phone_id = createPhones.getId();
				int phone_type = createPhones.getType();
				String newphone = createPhones.getData();
				int modePhones = createPhones.getMode();
				
				valuePhones.clear();
	    		valuePhones.put(
	    				ContactsContract.Data.RAW_CONTACT_ID,
	    				id);
	    		valuePhones.put(ContactsContract.Data.MIMETYPE,
	    				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
	    		
	    		valuePhones.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
	    				newphone);
	    		valuePhones.put(ContactsContract.CommonDataKinds.Phone.TYPE,
	    				phone_type);
	    		if (modePhones == 2) {
	    			// _ID is also put into the values with the same id it matches on. The where
	    			// clause also checks raw contact id and MIME type, so an id that belongs to
	    			// another contact or kind updates nothing.
	    			valuePhones.put(ContactsContract.Data._ID, phone_id);
	    			
	    			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, valuePhones,
	    					ContactsContract.Data.RAW_CONTACT_ID + "=? and "
	    							+ ContactsContract.Data.MIMETYPE + "=? and "+ContactsContract.Data._ID+"=?",
	    					new String[] { String.valueOf(id),
	    							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,String.valueOf(phone_id)});
				}else if (modePhones == 1) {
					
					context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, valuePhones);
				}else if (modePhones == 3) {
					ContentResolver contentResolver = context.getContentResolver();
					// Delete selects by _id alone, quoting the item id into the text, for example
					// _id= '31'. The count query first checks that such a row exists.
					String where = "_id= '" + phone_id + "'";
					Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
					if (c.getCount() != 0) {
						contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
					}
					c.close();
				}
			}
	    	
			List<CreateEmails> listCreateEmails = createContacts.getEmails();
			for (int i = 0; i < listCreateEmails.size(); i++) {
				ContentValues valueEmails = new ContentValues();
				CreateEmails createEmails = listCreateEmails.get(i);
				String newemail = createEmails.getData();
				int email_id = createEmails.getId();
				int modeEmails = createEmails.getMode();
				int emailType = createEmails.getType();
				
				valueEmails.clear();
	    		valueEmails.put(
	    				ContactsContract.Data.RAW_CONTACT_ID,
	    				id);
	    		valueEmails.put(ContactsContract.Data.MIMETYPE,
	    				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
	    		valueEmails.put(ContactsContract.CommonDataKinds.Email.DATA,
	    				newemail);
	    		valueEmails.put(ContactsContract.CommonDataKinds.Email.TYPE,
	    				emailType);
	    		
	    		if (modeEmails == 2) {
	    			valueEmails.put(ContactsContract.Data._ID, email_id);
	    			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, valueEmails,
	    					ContactsContract.Data.RAW_CONTACT_ID + "=? and "
	    							+ ContactsContract.Data.MIMETYPE + "=?and " + ContactsContract.Data._ID + "=?",
	    					new String[] { String.valueOf(id),
	    							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,String.valueOf(email_id) });
				}else if (modeEmails == 1) {
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, valueEmails);
				}else if (modeEmails == 3) {
					ContentResolver contentResolver = context.getContentResolver();
					String where = "_id= '" + email_id + "'";
					Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
					if (c.getCount() != 0) {
						contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
					}
					c.close();
				}
			}
	    		    	
			List<CreateAddress > listCreateAddress = createContacts.getAddress();
			for (int i = 0; i < listCreateAddress.size(); i++) {
				ContentValues valueAddress = new ContentValues();
				CreateAddress createAddress = listCreateAddress.get(i);
				String address = createAddress.getData();
				int addressId = createAddress .getId();
				int modeAddress = createAddress .getMode();
				int addressType = createAddress.getType();
				
				valueAddress.clear();
				valueAddress.put(
						ContactsContract.Data.RAW_CONTACT_ID,
						id);
				valueAddress.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
				valueAddress.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
						addressType);
				// Here the address text goes into StructuredPostal.DATA, which is data1, the
				// formatted-address column.
				valueAddress.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, address);
				
				if (modeAddress == 2) {
					valueAddress.put(ContactsContract.Data._ID, addressId);
					context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, valueAddress,
							ContactsContract.Data.RAW_CONTACT_ID + "=? and "
									+ ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.Data._ID + "=?",
							new String[] { String.valueOf(id),
									ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,String.valueOf(addressId) });
				}else if (modeAddress == 1) {
					
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, valueAddress);
				}else if (modeAddress == 3) {
					ContentResolver contentResolver = context.getContentResolver();
					String where = "_id= '" + addressId + "'";
					Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
					if (c.getCount() != 0) {
						contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
					}
					c.close();
				}
			}
	    	
			List<CreateWebsites> listCreateWebsites = createContacts.getWebsites();
			for (int i = 0; i < listCreateWebsites.size(); i++) {
				ContentValues valueWebsites = new ContentValues();
				CreateWebsites createWebsites = listCreateWebsites.get(i);
				String newwebsites = createWebsites.getData();
				int websites_id = createWebsites.getId();
				int modeWebsites = createWebsites.getMode();
				int websites_type = createWebsites.getType();
				
				
				// Each item builds a new ContentValues, so no columns carry over from the previous
				// item even without clear().
				valueWebsites.put(
						ContactsContract.Data.RAW_CONTACT_ID,
						id);
				valueWebsites.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
				valueWebsites.put(ContactsContract.CommonDataKinds.Website.URL,
						newwebsites);
				valueWebsites.put(ContactsContract.CommonDataKinds.Website.TYPE,
						websites_type);
				if (modeWebsites == 2) {
					valueWebsites.put(ContactsContract.Data._ID, websites_id);
					context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, valueWebsites,
							ContactsContract.Data.RAW_CONTACT_ID + "=? and "
									+ ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.Data._ID + "=?",
							new String[] { String.valueOf(id),
									ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,String.valueOf(websites_id) });
				}else if (modeWebsites == 1) {
					
					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, valueWebsites);
				}else if (modeWebsites == 3) {
					ContentResolver contentResolver = context.getContentResolver();
					String where = "_id= '" + websites_id + "'";
					Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
					if (c.getCount() != 0) {
						contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
					}
					c.close();
				}
			}
	    	
			String newnotes = null;
			if (newnotes != "") {

				List<CreateNotes> listCreateNotes = createContacts.getNotes();
				for (int i = 0; i < listCreateNotes.size(); i++) {
					ContentValues valueNotes = new ContentValues();
					CreateNotes createNotes = listCreateNotes.get(i);
					newnotes = createNotes.getData();
					int note_id = createNotes.getId();
					int modeNotes = createNotes.getMode();
					valueNotes.clear();
					valueNotes.put(
							ContactsContract.Data.RAW_CONTACT_ID,
							id);
					valueNotes.put(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
					valueNotes.put(ContactsContract.CommonDataKinds.Note.NOTE,
							newnotes);
					
					// Unlike the other kinds, the note update does not put _ID into the values.
					// The where clause alone picks the row by raw contact id, MIME type and note
					// id.
					if (modeNotes == 2) {
						context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, valueNotes,
								ContactsContract.Data.RAW_CONTACT_ID + "=? and "
										+ ContactsContract.Data.MIMETYPE + "=? and " + ContactsContract.Data._ID + "=?",
								new String[] { String.valueOf(id),
										ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, String.valueOf(note_id) });
					}else if (modeNotes == 1) {
						
						context.getContentResolver().insert(
								ContactsContract.Data.CONTENT_URI, valueNotes);
					}else if (modeNotes == 3) {
						ContentResolver contentResolver = context.getContentResolver();
						String where = "_id= '" + note_id + "'";
						Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
						if (c.getCount() != 0) {
							contentResolver.delete(ContactsContract.Data.CONTENT_URI, where, null);
						}
						c.close();
					}
				}
			}
		}
		
		
		// Reached in every mode, so a mode other than 2 still reports "ok" with nothing changed.
		modifResult.setResult("ok");
		return modifResult;
	}
	
	
	/**
	 * 根据联系人id查头像
	 **/
	@Deprecated
	public static Uri IdGetPhoto(Context mContext, int id)
	{
		// Returns Contacts.CONTENT_URI with id appended when id is above 0 and the phone query
		// returns a cursor, otherwise null. The returned URI does not depend on whether the
		// contact has a photo.
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = null;
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) 
		{
			if (id > 0)
			{
				uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
				BitmapFactory.decodeStream(input);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			phoneCursor.close();
		}
		return uri;
	}
	
	/** 
     * 根据数据行id获取头像数据
     */  
    public static byte[] getIcon(Context context, long PhotoId){  
    	
        // Looks up the Data row whose _id is PhotoId and returns its PHOTO blob. Returns null when
        // no row matches, when the blob is null, or when anything throws, because the exception is
        // caught and printed.
        Cursor cursor = null;  
        byte[] contactIcon = null;  
        try{  
            cursor = context.getContentResolver().query( 
            		ContactsContract.Data.CONTENT_URI,  
            		projection_getIcon,  
                    ContactsContract.CommonDataKinds.Phone._ID + " = ?",  
                    new String[]{PhotoId + ""},  
                    null);  
            cursor.moveToFirst();  
            
            // With no rows, moveToFirst only returns false, so this count check is what keeps
            // getBlob from running on an empty cursor.
            if(cursor.getCount() > 0){
            	contactIcon = cursor.getBlob(0);
            }
             
        }
        catch (Exception e) {  
            e.printStackTrace();  
        }
        finally{  
            if (cursor != null) {  
                cursor.close();  
            }  
        }  
        return contactIcon;  
    }
    
    
    
    /** 
     * 根据联系人ID获取头像 
     * @param id:联系人id 
     */  
    public static Bitmap getIcon(Context context, int id){  
    	
        // withAppendedPath builds the same contact URI as withAppendedId; for example, id 42 gives
        // .../contacts/42. The provider returns the thumbnail stream, or null when the contact has
        // no photo.
        Cursor cursor = null;  
        Bitmap contactIcon = null;  
        InputStream is = null;  
        try{  
            is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id + ""));  
            if (is == null) {  
                contactIcon = null;  
            }  
            else{  
                contactIcon = BitmapFactory.decodeStream(is);   
            }  
        }  
        catch (Exception e) {  
            e.printStackTrace();  
        }  
        finally{  
            if (cursor != null) {  
                cursor.close();  
            }  
            if (is != null) {  
                try {  
                    is.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return contactIcon;  
    }
    
    
    
    
    
    /**  
     * 根据电话号码获取联系人头像  
     * @param context  
     * @param PhotoNum : 电话号码  
     */  
    public static Bitmap getIcon(Context context, String PhotoNum){  
        // The number is resolved through getContactId, and that id is appended to
        // Contacts.CONTENT_URI; an unknown number gives -1. BitmapFactory.decodeStream returns
        // null for a null stream, so a missing photo gives null.
        Cursor cursor = null;  
        Bitmap contactIcon = null;  
        InputStream is = null;  
        try{  
            is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, getContactId(context, PhotoNum)+ ""));  
            // Any exception from the lookup or the decode is printed and leaves the result null.
            // The stream is closed in finally either way.
            contactIcon = BitmapFactory.decodeStream(is);   
        }  
        catch (Exception e) {  
            e.printStackTrace();  
        }  
        finally{  
            if (cursor != null) {  
                cursor.close();  
            }  
            if (is != null) {  
                try {  
                    is.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return contactIcon;  
    }  
    
    
    /**
     * Matches the stored NUMBER text of Phone rows exactly, so the formatting must agree: "123
     * 456" does not find a row stored as "123456". Returns the raw contact id of the first
     * matching row, or -1 when nothing matches or the query fails.
     */
    public static long getRawContactId(Context context,String phoneNum) {  
        Cursor cursor = null;  
        String where = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";  
        String[] WhereParams = new String[] { phoneNum, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE };  
        long RawContactId = -1;  
        try{  
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, WhereParams, null);  
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){  
                RawContactId =  cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));  
            }  
        }  
        catch (Exception e) {  
            e.printStackTrace();  
        }  
        finally{  
            if (cursor != null) {  
                cursor.close();  
            }  
        }  
        return RawContactId;  
    }  


	/**
	 * Same exact-number match as getRawContactId, but it reads CONTACT_ID, the aggregate contact
	 * the number belongs to. It returns -1 for no match, and getIcon(Context, String) turns that
	 * into the URI .../contacts/-1.
	 */
	private static long getContactId(Context context, String phoneNum) {
		Cursor cursor = null;
		long contactId = -1;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID },
					ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { phoneNum, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
			if (cursor != null && cursor.moveToFirst()) {
				contactId = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactId;
	}

	/**
	 * Returns the display name of the last phone row whose number equals the given text exactly.
	 * Returns "" when nothing matches, and the number itself only when the provider returns no
	 * cursor.
	 */
	public static String getPeople(Context mContext, String number) {

		String number_name="";
		 String[] projection = 
		         { 
		          ContactsContract.PhoneLookup.DISPLAY_NAME, 
		          ContactsContract.CommonDataKinds.Phone.NUMBER 
		         }; 
		
		ContentResolver resolver = mContext.getContentResolver();
		// 获取手机联系人
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
        		projection,
        		ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",  
                new String[] { String.valueOf(number) }, null);
        if (cursor == null) {  
            return number;  
        } 
        // Every matching row overwrites number_name, so when two contacts share a number, the
        // later row's name wins.
        for(int i = 0; i < cursor.getCount(); i++) {
                   cursor.moveToPosition(i);  
                   //取得联系人名字 
                   int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME); 
                   String name = cursor.getString(nameFieldColumnIndex); 
                   number_name = name;
                 } 
		
		cursor.close();
		return number_name;
	}
	
	 /** 
     * 根据电话号码取得联系人姓名 
     */  
    public static String getDisplayName(Context context, String phoneNum){  
        // Queries the phone filter URI with the number appended to the path, and the provider does
        // the number matching. Returns null for a null number or when nothing matches.
        String displayName = null;  
        Cursor cursor = null;  
        try{  
            if (phoneNum != null) {  
                Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNum);  
                cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);  
                if(cursor != null){
                    if(cursor.getCount() > 0){
                    	if(cursor.moveToFirst()){
                            displayName = cursor.getString(0);
                        }
                    }
                    else if (phoneNum.startsWith("+86")){  
                        //号码带中国的国家码 +86  
                        phoneNum = phoneNum.substring(3, phoneNum.length());  
                        // Retries without the +86 prefix, so "+861234" becomes "1234". This runs
                        // only when the first query returned no rows. The first cursor is closed
                        // before it is replaced, so finally closes only the second.
                        cursor.close();
                        uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNum);  
                        cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);  
                        if(cursor.moveToFirst()){
                            displayName = cursor.getString(0);
                        }        
                    }
                }
            }
        }
        catch (Exception e) {  
            // If the error happens after the prefix was removed, the value returned is the
            // shortened number.
            e.printStackTrace();  
            // 查询出错时返回号码本身
            displayName = phoneNum;
        }
        finally{  
            if (cursor != null) {  
                cursor.close();  
            }  
        }  
        return displayName;  
    }  
	
	/**
	 * Matches display names that contain name anywhere, through SQL LIKE with % on both sides. A %
	 * or _ inside name also acts as a wildcard.
	 */
	public static void getFuzzyQueryByName(Context context,String name){
		ContentResolver cr = context.getContentResolver();        //生成ContentResolver对象
		String[] projection = 
        { 
         ContactsContract.PhoneLookup.DISPLAY_NAME, 
         ContactsContract.CommonDataKinds.Phone.NUMBER 
        };
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,ContactsContract.PhoneLookup.DISPLAY_NAME+" like ?",new String[] { "%"+name+"%" },null);
	
		while (cursor.moveToNext()) {
			String name1 = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			String number1 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		cursor.close();
	}
    
	/**
	 * Finds phone rows whose number contains the given digits, so "123" matches "0123456". Builds
	 * one FuzzyContacts per row with name, sort key, number, raw contact id and a photo flag, so a
	 * contact with two matching numbers appears twice.
	 */
	public static List<FuzzyContacts> getFuzzyQueryByPhoneNumber(Context context,String number){
		List<FuzzyContacts> listFuzzyContacts = new ArrayList<FuzzyContacts>();
		
		ContentResolver cr = context.getContentResolver();        //生成ContentResolver对象
		
		Boolean has_photo = true;
		
		String[] projection = 
        { 
         ContactsContract.CommonDataKinds.Phone.NUMBER,
         ContactsContract.PhoneLookup.DISPLAY_NAME,
        };
		
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,ContactsContract.CommonDataKinds.Phone.NUMBER+" like ?",new String[] { "%"+number+"%" },null);
		while (cursor.moveToNext()) {
			FuzzyContacts fuzzyContacts = new FuzzyContacts();
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			fuzzyContacts.setDisplay_name(name);
			// The sort key is whatever HanZiToPinYin.toPinYin returns for the display name.
			String sort_key = HanZiToPinYin.toPinYin(name);
			fuzzyContacts.setSort_key(sort_key);
			String number1 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			fuzzyContacts.setNumber(number1);
			// The id is looked up again by exact number, so it comes from the first row holding
			// that number, which can be another contact that shares it. The cast narrows the long
			// to int.
			int contact_id = (int) getRawContactId(context, number1);
			fuzzyContacts.setContact_id(contact_id);
			// The photo flag decodes the whole thumbnail through getIcon(Context, String), which
			// runs its own contact id lookup. Each match therefore costs two more lookups plus a
			// photo read.
			Bitmap bitmap = getIcon(context, number1);
			if (bitmap != null) {
				fuzzyContacts.setHas_photo(true);
			}else {
				fuzzyContacts.setHas_photo(false);
			}
			
			listFuzzyContacts.add(fuzzyContacts);
		}
		cursor.close();
		return listFuzzyContacts;
	}

	
	/**
	 * Parses a JSON reply shaped like {"result":..., "data":{"file_name":..., "savepath":...,
	 * "file_size":...}} and sets the image at data.savepath as the photo of raw contact contactid.
	 * All four keys must be present, because result is read before updateHeadUrl runs. A missing
	 * key or bad JSON throws JSONException, which is printed, and the method returns "ok" in every
	 * case.
	 */
	public static String EditContactHead(Context context,String resoundString, int contactid)
	{
		try {
			JSONObject jsonobject = new JSONObject(resoundString);
			
			JSONObject data = jsonobject.getJSONObject("data");
			
			String file_name = data.getString("file_name");
			String savepath = data.getString("savepath");
			long file_size = data.getLong("file_size");
			
			int result = jsonobject.getInt("result");
			
			File mFile = new File(savepath);
			
			
			try {
				// savepath must be a local file path, because updateHeadUrl decodes it with
				// BitmapFactory.decodeFile.
				updateHeadUrl(context, contactid, savepath);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "ok";
		
	}
	
	/**
	 * Finds an existing photo Data row of raw contact id, encodes the image file as PNG, then
	 * updates that row or inserts a new one, so repeated calls reuse the first photo row found.
	 */
	public static void updateHeadUrl(Context context,int id,String head_url) throws MalformedURLException, IOException {  
	    ContentValues values = new ContentValues();  
	    int photoRow = -1;  
	     // SQLite treats == like =. id is an int, so concatenating it yields a plain number.
	     String where = ContactsContract.Data.RAW_CONTACT_ID + " = "  + id + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";  
	     Cursor photoCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI , null , where , null, null);  
	     int idIdx =photoCursor.getColumnIndexOrThrow(ContactsContract.Data._ID);  
	     
	     if (photoCursor.moveToFirst())  
	     {  
	         photoRow =photoCursor.getInt(idIdx);  
	     }  
	     photoCursor.close(); 
	     
	    // decodeFile returns null when the file is missing or is not an image, and Bitmap2Bytes
	    // needs a non-null bitmap.
	    Bitmap bitmap=BitmapFactory.decodeFile(head_url);
	    
	     values.put(ContactsContract.Data.RAW_CONTACT_ID, id);        
	     // IS_SUPER_PRIMARY set to 1 marks this photo row as the default one for the contact.
	     values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);  
	     values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,Bitmap2Bytes(bitmap));     
	     values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);     
	     // 已有头像行则更新，否则插入
	     if (photoRow >= 0)     
	     context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRow, null );     
	     else     
	     context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);     
	 } 
	
	/**
	 * Encodes the whole bitmap as PNG in memory. PNG is lossless, so the quality argument 100 does
	 * not change the output.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm){  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	    return baos.toByteArray();  
	}
}
