/*
 * Reads one contact's details from the Android contacts provider and turns them into NumberPhone
 * entities, and reads or writes contact group membership. getContactsAndSms is the entry point. It
 * either builds a bare entry from the number, or passes the number to GetContents.getRawContactId
 * and hands the id to getContactsInfo. getContactsInfo walks the contact's Data rows. For each row
 * it calls getPhoneContacts for photo details, then calls getGroup, which calls getGroupName for
 * each membership row. getPhoneContacts writes its photo flag through the static hasImg field,
 * which every caller shares.
 */
package com.miverix.jikerairdroid.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Groups;

import com.miverix.jikerairdroid.entity.AddressPhone;
import com.miverix.jikerairdroid.entity.EmailsPhone;
import com.miverix.jikerairdroid.entity.Group;
import com.miverix.jikerairdroid.entity.GroupsPhone;
import com.miverix.jikerairdroid.entity.NamePhone;
import com.miverix.jikerairdroid.entity.NotesPhone;
import com.miverix.jikerairdroid.entity.NumberPhone;
import com.miverix.jikerairdroid.entity.OrgPhone;
import com.miverix.jikerairdroid.entity.PhonesPhone;
import com.miverix.jikerairdroid.entity.WebsitesPhone;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GetNumberFindPersonInfos {

	/**
	 * Column order here fixes the index constants below. Of those, only PHONES_PHOTO_ID_INDEX is
	 * read by the code.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	/**
	 * Static and shared by all callers. getPhoneContacts overwrites it for each phone row it
	 * checks, and then copies it into its result.
	 */
	static Boolean hasImg = true;

	/**
	 * Both branches give a list holding exactly one NumberPhone. A null number throws at length().
	 * Example: "10086" has 5 characters, so the result is one entry whose display name, given name
	 * and only phone are all "10086", and no provider query is made.
	 */
	public static List<NumberPhone> getContactsAndSms(Context context, String phone_num) {
		List<NumberPhone> list = null;
		// Numbers shorter than 11 digits are returned as a bare entry without a contact lookup
		if (phone_num.length()<11) {
			NumberPhone numberPhone = new NumberPhone();
			NamePhone name = new NamePhone();
			name.setDisplay_name(phone_num);
			name.setGiven_name(phone_num);
			numberPhone.setName(name);
			List<PhonesPhone> listPhonesPhones = new ArrayList<PhonesPhone>();
			PhonesPhone pp =new PhonesPhone();
			pp.setData(phone_num);
			listPhonesPhones.add(pp);
			numberPhone.setPhones(listPhonesPhones);
			List<NumberPhone> listNumberPhone = new ArrayList<NumberPhone>();
			listNumberPhone.add(numberPhone);
			list=listNumberPhone;
		}else{
			// The id comes back as a long, and the cast below keeps only its low 32 bits before it
			// is used as a raw contact id.
			long contact_id = GetContents.getRawContactId(context,
					phone_num);
			int rawContactId = (int) contact_id;
			list = getContactsInfo(context, rawContactId);
		}
		return list;
	}
	
	/**
	 * Merges all Data rows of raw contact id into a single NumberPhone, sorting each row into a
	 * list by its MIME type. If no rows match, only the group list is set; id, name and the other
	 * lists stay unset.
	 */
	public static List<NumberPhone> getContactsInfo(Context context, int id) {

		List<NumberPhone> list = new ArrayList<NumberPhone>();
		NumberPhone numberphone = new NumberPhone();

		List<PhonesPhone> listPhonesPhones = new ArrayList<PhonesPhone>();
		List<EmailsPhone> listEmailsPhone = new ArrayList<EmailsPhone>();
		List<WebsitesPhone> listWebsitesPhone = new ArrayList<WebsitesPhone>();
		List<AddressPhone> listAddressPhone = new ArrayList<AddressPhone>();
		List<OrgPhone> listOrgPhone = new ArrayList<OrgPhone>();
		List<NotesPhone> listNotesPhone = new ArrayList<NotesPhone>();
		List<GroupsPhone> listGroupsPhone = new ArrayList<GroupsPhone>();

		ContentResolver cr = context.getContentResolver();
		// The int id is put into the selection text as a quoted literal, so it can only contain
		// digits and a minus sign.
		Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, null,
				ContactsContract.Data.RAW_CONTACT_ID + " ='" + id + "'", null,
				null);
		// getPhoneContacts runs one more provider query for every Data row. The photo fields are
		// overwritten on each row, so the last row's values remain. Every row of one raw contact
		// carries the same CONTACT_ID, so the photo lookup repeats for the same contact.
		while (cur.moveToNext()) {
			// A fresh NamePhone is made per row but only attached on a StructuredName row. With
			// several name rows, the last one wins.
			NamePhone namephone = new NamePhone();
			numberphone.setId(id);
			NumberPhone num = getPhoneContacts(context, cur.getInt(cur
					.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
			numberphone.setPhoto_url(num.getPhoto_url());
			numberphone.setHasImg(num.isHasImg());
			String mimeType = cur.getString(cur
					.getColumnIndex(ContactsContract.Data.MIMETYPE));
			if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
					.equals(mimeType)) {
				String _id = cur.getString(cur
						.getColumnIndex(ContactsContract.Data._ID));
				namephone.setId(_id);
				String display_name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
				namephone.setDisplay_name(display_name);
				String given_name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
				namephone.setGiven_name(given_name);
				numberphone.setName(namephone);
			}

			// Only mobile, home, work and other phone types are kept, labelled "mobile", "home",
			// "work" and "other". Rows of any other type, such as custom, are read but not added.
			if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
				PhonesPhone phones = new PhonesPhone();
				int type = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				int _id = cur.getInt(cur
						.getColumnIndex(ContactsContract.Data._ID));
				phones.setType(type);
				phones.setId(_id);
				if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					String mobilenumber = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phones.setData(mobilenumber);
					phones.setLabel("mobile");
					listPhonesPhones.add(phones);
				}
				if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
					String homenumber = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phones.setData(homenumber);
					phones.setLabel("home");
					listPhonesPhones.add(phones);
				}
				if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
					String worknumber = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phones.setData(worknumber);
					phones.setLabel("work");
					listPhonesPhones.add(phones);
				}
				if (type == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
					String numberothernumber = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phones.setData(numberothernumber);
					phones.setLabel("other");
					listPhonesPhones.add(phones);
				}
			}
			// The same list object is set again on every row, so entries added on later rows still
			// show up in the final result.
			numberphone.setPhones(listPhonesPhones);
			// Custom-type emails are added with no label. Home, work and other get their labels.
			// Any other email type, such as mobile, is dropped.
			if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
				EmailsPhone emails = new EmailsPhone();
				int emailType = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
				int _id = cur.getInt(cur
						.getColumnIndex(ContactsContract.Data._ID));
				emails.setId(_id);
				emails.setType(emailType);
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
					String email = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					emails.setData(email);
					listEmailsPhone.add(emails);
				}
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
					String homeemail = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					emails.setData(homeemail);
					emails.setLabel("home");
					listEmailsPhone.add(emails);
				}

				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
					String workemail = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					emails.setData(workemail);
					emails.setLabel("work");
					listEmailsPhone.add(emails);
				}
				if (emailType == ContactsContract.CommonDataKinds.Email.TYPE_OTHER) {
					String otheremail = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					emails.setData(otheremail);
					emails.setLabel("other");
					listEmailsPhone.add(emails);
				}
			}
			numberphone.setEmails(listEmailsPhone);
			// Each nickname row replaces the previous one, so only the last nickname remains.
			if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
				String nickName = cur
						.getString(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
				numberphone.setNickname(nickName);
			}
			if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
				WebsitesPhone websitesPhone = new WebsitesPhone();
				int webType = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
				int _id = cur.getInt(cur
						.getColumnIndex(ContactsContract.Data._ID));
				websitesPhone.setId(_id);
				websitesPhone.setType(webType);
				// Any other website type is dropped.
				if (webType == CommonDataKinds.Website.TYPE_CUSTOM) {
					String custom = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
					websitesPhone.setData(custom);
					websitesPhone.setLabel("custom");
					listWebsitesPhone.add(websitesPhone);
				} else if (webType == CommonDataKinds.Website.TYPE_HOME) {
					String home = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
					websitesPhone.setData(home);
					websitesPhone.setLabel("home");
					listWebsitesPhone.add(websitesPhone);
				}
				// These checks are separate ifs, but the type can match only one branch, so each
				// row adds at most one entry.
				if (webType == CommonDataKinds.Website.TYPE_HOMEPAGE) {
					String homepage = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
					websitesPhone.setData(homepage);
					websitesPhone.setLabel("homePage");
					listWebsitesPhone.add(websitesPhone);
				}
				if (webType == CommonDataKinds.Website.TYPE_WORK) {
					String workpage = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
					websitesPhone.setData(workpage);
					websitesPhone.setLabel("workPage");
					listWebsitesPhone.add(websitesPhone);
				}
			}

			numberphone.setWebsites(listWebsitesPhone);
			// The street is read into a StringBuilder made fresh for this row. If the street is
			// null, append writes the text "null".
			if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
					.equals(mimeType)) {
				AddressPhone addressPhone = new AddressPhone();
				int postelType = cur
						.getInt(cur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
				int _id = cur.getInt(cur
						.getColumnIndex(ContactsContract.Data._ID));
				addressPhone.setId(_id);
				addressPhone.setType(postelType);
				StringBuilder sb = new StringBuilder();
				// Other address types are dropped. The stored text is the street alone.
				if (postelType == CommonDataKinds.StructuredPostal.TYPE_WORK) {
					String street = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					String city = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					String neighborhood = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
					String country = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					String addre = sb.append(street).toString();
					addressPhone.setData(addre);
					addressPhone.setLabel("work");
					listAddressPhone.add(addressPhone);
				}
				if (postelType == CommonDataKinds.StructuredPostal.TYPE_HOME) {
					String street = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					String city = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					String neighborhood = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
					String country = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					String addre = sb.append(street).toString();
					addressPhone.setData(addre);
					addressPhone.setLabel("home");
					listAddressPhone.add(addressPhone);
				}

			}
			numberphone.setAddress(listAddressPhone);
			// An organization or note row adds one OrgPhone or NotesPhone; both classes hold no
			// fields, so the entry carries only that the row is there.
			if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
				OrgPhone orgphone = new OrgPhone();
				listOrgPhone.add(orgphone);
			}
			numberphone.setOrg(listOrgPhone);
			if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
				NotesPhone notesPhone = new NotesPhone();
				listNotesPhone.add(notesPhone);
			}
			numberphone.setNotes(listNotesPhone);
		}

		// Groups are looked up by the same raw contact id, in a separate query after all Data rows
		// are read. They are attached even when the Data cursor was empty.
		List<Group> list_gourp = getGroup(context, id + "");
		for (int i = 0; i < list_gourp.size(); i++) {
			int group_id = list_gourp.get(i).getGroup_id();
			String group_name = list_gourp.get(i).getGroup_name();
			GroupsPhone group_phone = new GroupsPhone();
			group_phone.setGroup_name(group_name);
			group_phone.setGroup_id(group_id);
			listGroupsPhone.add(group_phone);
		}
		numberphone.setGroups(listGroupsPhone);

		list.add(numberphone);

		cur.close();

		return list;
	}

	public static NumberPhone getPhoneContacts(Context mContext, int id) {
		NumberPhone nunberPhone = new NumberPhone();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, Phone.CONTACT_ID + " ='" + id + "'", null,
				null);

		if (phoneCursor != null) {

			while (phoneCursor.moveToNext()) {
				long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				// photo_url is set whenever a photo id exists, even when decoding gives no bitmap;
				// in that case hasImg is false.
				if (photoid > 0) {
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, id);
					String photo_url = uri + "";
					Uri photo_uri = Uri.parse(photo_url);
					nunberPhone.setPhoto_url(photo_url);

					// The stream is decoded fully before it is closed. An IOException on close is
					// ignored, and the decoded result still stands.
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					Bitmap photo = BitmapFactory.decodeStream(input);
					try {
						if (input != null) {
							input.close();
						}
					} catch (IOException e) {
					}
					hasImg = photo != null;
				} else {
					hasImg = false;
				}
				nunberPhone.setHasImg(hasImg);
}
			phoneCursor.close();
		}
		return nunberPhone;
	}

	/**
	 * Returns every group id in the provider, as strings. Any exception ends the loop, and the ids
	 * collected so far are returned, possibly none.
	 */
	public static List<String> getGroupNameAndId(Context mContext){
		List<String>list_id=new ArrayList<String>();
		try{
			int groupId;
			Cursor groupCursor= mContext.getContentResolver().query(android.provider.ContactsContract.Groups.CONTENT_URI, null,
					null, null, null);
			while(groupCursor.moveToNext()){
				groupId = groupCursor.getInt(groupCursor.getColumnIndex(android.provider.ContactsContract.Groups._ID));
				list_id.add(groupId+"");
			}		
			groupCursor.close();
		}catch(Exception e){
		}	
		return list_id;

	}

	/**
	 * contacterId is a raw contact id, bound as a selection argument. Each GroupMembership row
	 * gives one Group, and its title is found by a separate getGroupName query. For example, two
	 * memberships cost three queries in all.
	 */
	public static List<Group> getGroup(Context mContext,String contacterId){
		ContentResolver cr = mContext.getContentResolver();
		   List<Group> list_group=new ArrayList<Group>();
		   int groupId;
		   String groupName;

				String groupWhere = ContactsContract.Data.RAW_CONTACT_ID + "= ? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";
				Cursor cursor2 = cr.query(ContactsContract.Data.CONTENT_URI, null, 
							groupWhere, new String[]{contacterId}, null);  
				while(cursor2.moveToNext()){	  
					Group group=new Group();
				    String groupIdText = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
				    groupName = getGroupName(mContext,groupIdText); 
				    // GROUP_ROW_ID is read as text and parsed, and that text was also used
				    // unchanged as the getGroupName argument.
				    groupId= Integer.parseInt(groupIdText);
				    group.setGroup_id(groupId);
				    group.setGroup_name(groupName);
				    list_group.add(group);
				}
				if (cursor2 != null) {
					cursor2.close();
					cursor2 = null;
				}
				if (cursor2 != null) {
					cursor2.close();
				}
				return list_group;	    
	}
	
	/**
	 * Inserts a GroupMembership Data row linking raw contact id to group_id. Existing memberships
	 * are not checked, so calling it twice asks for two identical rows. The insert result is
	 * ignored.
	 */
	public static void setGroupNameAndId(Context mContext,String id,String group_id){
	    ContentResolver cr = mContext.getContentResolver();
	    ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, group_id);        
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		cr.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Returns the group's title, or "" if no group has that id. If several rows matched, the last
	 * title would win.
	 */
	public static String getGroupName(Context context,String id) {
	    ContentResolver cr = context.getContentResolver();
	    Cursor groupCursor = cr.query(Groups.CONTENT_URI, null, Groups._ID + " = ?", new String[]{id}, null);
	    String groupName = "";
	    while (groupCursor.moveToNext()) {
	    	groupName = groupCursor.getString(groupCursor.getColumnIndex(Groups.TITLE));
	    }
	    groupCursor.close();
	    return groupName;
	}
	
	
}
