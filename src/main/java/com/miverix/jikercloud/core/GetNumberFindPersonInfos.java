package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import com.miverix.jikercloud.entity.Address;
import com.miverix.jikercloud.entity.Contacts;
import com.miverix.jikercloud.entity.Emails;
import com.miverix.jikercloud.entity.Group;
import com.miverix.jikercloud.entity.Groups;
import com.miverix.jikercloud.entity.Name;
import com.miverix.jikercloud.entity.Notes;
import com.miverix.jikercloud.entity.Org;
import com.miverix.jikercloud.entity.Phones;
import com.miverix.jikercloud.entity.Websites;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one contact's details, photo flag and group membership from the contacts provider. The
 * PHONES_*_INDEX constants are positions in PHONES_PROJECTION and must change with it.
 */
public class GetNumberFindPersonInfos {

	/**
	 * Shared across all calls and threads. Holds the photo flag of the last phone row read by any
	 * call.
	 */
	static Boolean hasImg = true; // 头像
	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;
	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	// 联系人ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	// 联系人共享字段
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID };

	/**
	 * 根据 手机号码查询要显示的信息
	 * 
	 * @param context
	 * @param phoneNum
	 * @return
	 */
	public static List<Contacts> getContactsAndSms(Context context,
			String phoneNum) {
		// Numbers shorter than 11 characters are not looked up. For example, "12345" (5
		// characters) returns one stub contact whose name and only phone entry are "12345".
		int number = 11;
		if (phoneNum.length() < number) {
			Contacts numberPhone = new Contacts();
			Name name = new Name();
			name.setDisplay_name(phoneNum);
			name.setGiven_name(phoneNum);
			numberPhone.setName(name);
			List<Phones> phones = new ArrayList<Phones>();
			Phones phonesPhone = new Phones();
			phonesPhone.setData(phoneNum);
			phones.add(phonesPhone);
			numberPhone.setPhones(phones);
			List<Contacts> listNumberPhone = new ArrayList<Contacts>();
			listNumberPhone.add(numberPhone);
			return listNumberPhone;
		} else {
			// The looked-up raw contact id is narrowed to int to match getContactsInfo.
			long rawCId = GetContents.getRawContactId(context, phoneNum);
			int rawContactId = (int) rawCId;
			List<Contacts> listNumberPhone = getContactsInfo(context,
					rawContactId);
			return listNumberPhone;
		}
	}

	/**
	 * 获取联系人的基本信息
	 * 
	 * @param context
	 * @param rawContactId
	 * @return
	 */
	public static List<Contacts> getContactsInfo(Context context, int rawContactId) {

		// --------定义车-用于封装数据
		List<Contacts> listNumberPhone = new ArrayList<Contacts>();
		Contacts numberPhone;
		
		List<Phones> listPhonesPhones;
		List<Emails> listEmailsPhone;
		List<Websites> listWebsitesPhone;
		List<Address> listAddressPhone;
		List<Org> listOrgPhone;
		List<Notes> listNotesPhone;
		List<Groups> listGroupsPhone;

		// --------遍历出号码的详细信息
		String Id;
		String mimetype;
		ContentResolver resolver;
		Cursor cursor;
		Name name;
		Phones phones;
		Address addressPhone;

		String phoneName;
		String mobilenumber;
		String homeNum;
		String homeEmail;
		String homeStreet;
		String homeCity;
		String homeState;
		String homeCountry;
		String jobNum;
		String other;
		String temp;
		String jobEmail;
		String mobileEmail;
		String nickName;
		String homePage;
		String custom;
		String workPage;
		String street;
		String city;
		String state;
		String country;

		// The id text must be built here, before the loop, because temp is later overwritten with
		// email and address text.
		temp = String.valueOf(rawContactId);
		listPhonesPhones = new ArrayList<Phones>();
		listEmailsPhone = new ArrayList<Emails>();
		listWebsitesPhone = new ArrayList<Websites>();
		listAddressPhone = new ArrayList<Address>();
		listOrgPhone = new ArrayList<Org>();
		listNotesPhone = new ArrayList<Notes>();
		listGroupsPhone = new ArrayList<Groups>();
		numberPhone = new Contacts();
		StringBuilder sBuilder;
		Websites websitesPhone;
		Org orgPhone;
		Notes notesPhone;
		Emails emails;

		resolver = context.getContentResolver();
		// Returns every data row of the raw contact, one row per item, each tagged by its
		// mimetype.
		cursor = resolver.query(Data.CONTENT_URI, null, "raw_contact_id" + " ='"
				+ temp + "'", null, null);
		// All rows fill one Contacts object, and each row adds to at most one section. With no
		// rows, the result has no id, name or phones, only groups.
		while (cursor.moveToNext()) {
			name = new Name();
			numberPhone.setId(rawContactId);
			// Runs a phone query on every data row with the same id, so the photo fields are set
			// again on each pass.
			Contacts  numberPhoneTemp = getPhoneContacts(context, rawContactId);
			numberPhone.setPhoto_url(numberPhoneTemp.getPhoto_url());
			numberPhone.setHasImg(numberPhoneTemp.isHasImg());
			mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
				Id = cursor
						.getString(cursor.getColumnIndex(BaseColumns._ID));
				name.setId(Id);
				phoneName = cursor.getString(cursor.getColumnIndex("data1"));
				name.setDisplay_name(phoneName);
				phoneName = cursor.getString(cursor.getColumnIndex("data2"));
				name.setGiven_name(phoneName);
				numberPhone.setName(name);
			}
			if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {

				phones = new Phones();
				int type = cursor.getInt(cursor.getColumnIndex("data2"));
				int phoneId = cursor.getInt(cursor.getColumnIndex("_id"));
				phones.setType(type);
				phones.setId(phoneId);
				// Only mobile, home, work and other numbers are kept. Rows of any other phone type
				// are dropped.
				if (type == Phone.TYPE_MOBILE) {
					mobilenumber = cursor.getString(cursor.getColumnIndex("data1")); // get phone
					phones.setData(mobilenumber);
					phones.setLabel("mobile");
					listPhonesPhones.add(phones);
				}
				if (type == Phone.TYPE_HOME) {
					homeNum = cursor.getString(cursor.getColumnIndex("data1")); // get phone
					phones.setData(homeNum);
					phones.setLabel("home");
					listPhonesPhones.add(phones);
				}
				if (type == Phone.TYPE_WORK) {
					jobNum = cursor.getString(cursor.getColumnIndex("data1")); // get phone
					phones.setData(jobNum);
					phones.setLabel("work");
					listPhonesPhones.add(phones);
				}
				if (type == Phone.TYPE_OTHER) {
					other = cursor.getString(cursor.getColumnIndex("data1")); // get phone
					phones.setData(other);
					phones.setLabel("other");
					listPhonesPhones.add(phones);
				}

			}
			numberPhone.setPhones(listPhonesPhones);

			if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
				emails = new Emails();
				int type = cursor.getInt(cursor.getColumnIndex("data2"));
				int emailId = cursor.getInt(cursor.getColumnIndex("_id"));
				emails.setId(emailId);
				emails.setType(type);
				// Custom emails are kept without a label.
				if (type == Email.TYPE_CUSTOM) {
					temp = cursor.getString(cursor.getColumnIndex("data1"));
					emails.setData(temp);
					listEmailsPhone.add(emails);
				}
				if (type == Email.TYPE_HOME) {
					homeEmail = cursor.getString(cursor.getColumnIndex("data1"));
					emails.setData(homeEmail);
					emails.setLabel("home");
					listEmailsPhone.add(emails);
				}
				if (type == Email.TYPE_WORK) {
					jobEmail = cursor.getString(cursor.getColumnIndex("data1"));
					emails.setData(jobEmail);
					emails.setLabel("work");
					listEmailsPhone.add(emails);
				}
				if (type == Email.TYPE_OTHER) {
					mobileEmail = cursor.getString(cursor
							.getColumnIndex("data1"));
					emails.setData(mobileEmail);
					emails.setLabel("other");
					listEmailsPhone.add(emails);
				}
			}
			numberPhone.setEmails(listEmailsPhone);
			if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
				nickName = cursor.getString(cursor.getColumnIndex("data1"));
				numberPhone.setNickname(nickName);
			}

			if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
				websitesPhone = new Websites();
				int type = cursor.getInt(cursor.getColumnIndex("data2"));
				int websiteId = cursor.getInt(cursor.getColumnIndex("_id"));
				websitesPhone.setId(websiteId);
				websitesPhone.setType(type);
				// Custom and home share an else-if, while homepage and work are checked
				// separately. Any other website type is dropped.
				if (type == Website.TYPE_CUSTOM) {
					custom = cursor.getString(cursor.getColumnIndex("data1"));
					websitesPhone.setData(custom);
					websitesPhone.setLabel("custom");
					listWebsitesPhone.add(websitesPhone);
				} else if (type == Website.TYPE_HOME) {
					homePage = cursor.getString(cursor.getColumnIndex("data1"));
					websitesPhone.setData(homePage);
					websitesPhone.setLabel("home");
					listWebsitesPhone.add(websitesPhone);
				}
				if (type == Website.TYPE_HOMEPAGE) {
					homePage = cursor.getString(cursor.getColumnIndex("data1"));
					websitesPhone.setData(homePage);
					websitesPhone.setLabel("homePage");
					listWebsitesPhone.add(websitesPhone);
				}
				if (type == Website.TYPE_WORK) {
					workPage = cursor.getString(cursor.getColumnIndex("data1"));
					websitesPhone.setData(workPage);
					websitesPhone.setLabel("workPage");
					listWebsitesPhone.add(websitesPhone);
				}
			}
			numberPhone.setWebsites(listWebsitesPhone);
			if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
				addressPhone = new Address();
				int type = cursor.getInt(cursor.getColumnIndex("data2"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				addressPhone.setId(id);
				addressPhone.setType(type);
				sBuilder = new StringBuilder();
				// Only work and home addresses are kept. The stored text is the street (data4)
				// alone.
				if (type == StructuredPostal.TYPE_WORK) {
					street = cursor.getString(cursor.getColumnIndex("data4"));
					city = cursor.getString(cursor.getColumnIndex("data7"));
					state = cursor.getString(cursor.getColumnIndex("data6"));
					country = cursor.getString(cursor.getColumnIndex("data10"));
					temp = sBuilder.append(street).toString();
					addressPhone.setData(temp);
					addressPhone.setLabel("work");
					listAddressPhone.add(addressPhone);
				}
				if (type == StructuredPostal.TYPE_HOME) {
					homeStreet = cursor.getString(cursor.getColumnIndex("data4"));
					homeCity = cursor.getString(cursor.getColumnIndex("data7"));
					homeState = cursor.getString(cursor.getColumnIndex("data6"));
					homeCountry = cursor.getString(cursor.getColumnIndex("data10"));
					temp = sBuilder.append(homeStreet).toString();
					addressPhone.setData(temp);
					addressPhone.setLabel("home");
					listAddressPhone.add(addressPhone);
				}
			}
			numberPhone.setAddress(listAddressPhone);

			// An organization row adds one Org, which holds no fields; a note row adds its text.
			if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
				orgPhone = new Org(); // 公司名称
				listOrgPhone.add(orgPhone);
			}
			numberPhone.setOrg(listOrgPhone);

			if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
				notesPhone = new Notes();//备忘录 　			
				notesPhone.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				notesPhone.setData(cursor.getString(cursor.getColumnIndex("data1")));
				listNotesPhone.add(notesPhone);
			}
			numberPhone.setNotes(listNotesPhone);

		}
		
		// Groups are read in a separate query, so they are set even when no data rows matched.
		List<Group> groupList = getGroup(context, rawContactId+"");
		for (int i = 0; i < groupList.size(); i++) {
			int groupId = groupList.get(i).getGroup_id();
			String groupName = groupList.get(i).getGroup_name();
			Groups groupsPhone = new Groups();
			groupsPhone.setGroup_name(groupName);
			groupsPhone.setGroup_id(groupId);
			listGroupsPhone.add(groupsPhone);
		}
		numberPhone.setGroups(listGroupsPhone);
		
		listNumberPhone.add(numberPhone);

		cursor.close();
		return listNumberPhone;
	}

	/**
	 * 得到手机通讯录联系人信息
	 * 
	 * @return
	 */
	public static Contacts getPhoneContacts(Context mContext,
			int rawContactId) {
		Contacts numberPhone = new Contacts();
		// 得到ContentResolver对象
		ContentResolver resolver = mContext.getContentResolver();

		// 取得电话本中开始一项的光标
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, "raw_contact_id" + " ='" + rawContactId + "'",
				null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				boolean rowHasImg = false;
				// A photo id of 0 or less means the row has no photo.
				if (photoid > 0) {
					Uri uri = ContentUris.withAppendedId(
							android.provider.ContactsContract.Contacts.CONTENT_URI,
							phoneCursor.getLong(PHONES_CONTACT_ID_INDEX));
					String id = uri + "";
					// --------解析uri
					Uri.parse(id);
					numberPhone.setPhoto_url(id);
					// --------
					InputStream input = android.provider.ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					rowHasImg = BitmapFactory.decodeStream(input) != null;
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
				}
				hasImg = rowHasImg;
				// With several phone rows, the last row decides the flag.
				numberPhone.setHasImg(rowHasImg);
			}
			// 关闭游标
			phoneCursor.close();

		}
		return numberPhone;
	}

	/**
	 * 获取所有联系人中的所有的分组
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getGroupNameAndId(Context context) {
		// Only group ids are collected, as strings. Any exception returns the ids read so far.
		List<String> groupIdList = new ArrayList<String>();
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cur = cr.query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
			try {
				while (cur.moveToNext()) {
					int groupId = cur.getInt(cur.getColumnIndex(BaseColumns._ID));
					groupIdList.add(groupId + "");
				}
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
			return groupIdList;
		} catch (Exception e) {
			return groupIdList;
		}

	}

	/**
	 * 获取指定的联系人的分组ID
	 * 
	 * @param context
	 * @param contactId
	 * @return
	 */
	public static List<Group> getGroup(Context context, String contactId) {
		ContentResolver cr = context.getContentResolver();
		List<Group> list = new ArrayList<Group>();
		String Id;
		String groupName;
		int groupId;
		Group group;
		// The raw contact id is bound through the placeholder. The membership mimetype is written
		// into the selection as a literal.
		String Where = Data.RAW_CONTACT_ID + "= ? AND "
				+ Data.MIMETYPE + "='"
				+ GroupMembership.CONTENT_ITEM_TYPE + "'";
		Cursor cursor = cr.query(Data.CONTENT_URI, null, Where,
				new String[] { String.valueOf(contactId) }, null);
		while (cursor.moveToNext()) {
			group = new Group();
			Id = cursor.getString(cursor.getColumnIndex(GroupMembership.DATA1));
			groupName = getGroupName(context, Id);
			// data1 of a membership row holds the group row id. parseInt throws on any value that
			// is not an integer.
			groupId = Integer.parseInt(Id);
			group.setGroup_id(groupId);
			group.setGroup_name(groupName);
			list.add(group);
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return list;
	}

	/**
	 * 把联系人加入指定分组
	 * 
	 * @param context
	 * @param ContactsId
	 * @param strGroupID
	 * 
	 */
	public static void setGroupNameAndId(Context context, String ContactsId,
			String strGroupID) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Inserts one membership row without checking for an existing one, so calling twice with
		// the same ids adds two rows.
		values.put(GroupMembership.DATA1, strGroupID);
		values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		values.put(Data.RAW_CONTACT_ID, ContactsId);
		cr.insert(Data.CONTENT_URI, values);
	}

	/**
	 * 根据分组的ID得到分组的分组名称
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static String getGroupName(Context context, String id) {
		// Returns "" when no group has the id. If several rows match, the last title read is
		// returned.
		String groupName = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Groups.CONTENT_URI, null,
				ContactsContract.Groups._ID + " = ?", new String[] { String.valueOf(id) }, null);
		while (cursor.moveToNext()) {
			groupName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
		}
		cursor.close();
		return groupName;
	}

}
