/*
 * Reads and edits contact groups through the Android contacts provider. getAllGroupInfo turns each
 * Groups row into a ContactsGroup whose group_id is the group title and whose member count comes
 * from getAllContactsByGroupIds, then appends one extra entry with id -1 and group_id "has_phone".
 * getLeftContacts refreshes the shared static groupList from it and maps a group_id string to a
 * row id. It then loads that group's members through getAllContactsByGroupId, where a negative id
 * falls back to getPhoneContactss, and hands them to PageModel for one fixed page of 15. The other
 * methods create, rename and delete Groups rows and rewrite group-membership rows in the Data
 * table.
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
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.miverix.jikercloud.entity.ContactsGroup;
import com.miverix.jikercloud.entity.Content;
import com.miverix.jikercloud.entity.ListContact;
import com.miverix.jikercloud.entity.ResultGroup;
import com.miverix.jikercloud.util.HanZiToPinYin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GetContactsGroup {
	static ContactsGroup contactsGroup = new ContactsGroup();
	/**
	 * Shared static list; getLeftContacts overwrites it with a fresh getAllGroupInfo result on
	 * every call before searching it, so its contents reflect the most recent such call.
	 */
	public static List<ContactsGroup> groupList = new ArrayList<ContactsGroup>();

	/**
	 * Builds one entry per Groups row, followed by the synthetic all-numbers entry. No selection
	 * is passed, so rows the provider flags as deleted are included. The local list of the same
	 * name shadows the static field and is not stored there; only getLeftContacts assigns the
	 * field.
	 */
	public static List<ContactsGroup> getAllGroupInfo(Context context) {
		ContentResolver resolver = null;
		Cursor cursor = null;
		List<ContactsGroup> groupList = new ArrayList<ContactsGroup>();
		try {
			resolver = context.getContentResolver();
			cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
					null, null, null, null);

			while (cursor.moveToNext()) {
				ContactsGroup contactsGroup = new ContactsGroup();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("title"));
				String delable = cursor.getString(cursor
						.getColumnIndex("deleted"));
				int group_count = getAllContactsByGroupIds(context, id);
				contactsGroup.setGroup_count(group_count);
				// Both group_id and group_name receive the title. getLeftContacts matches its
				// groupId argument against this value, so two groups with the same title cannot be
				// told apart there.
				contactsGroup.setGroup_id(name);
				contactsGroup.setGroup_name(name);
				contactsGroup.setId(id);
				// Every real group is marked "1" and the synthetic entry below gets "0"; the
				// deleted column read above plays no part in this.
				contactsGroup.setDelable("1");
				groupList.add(contactsGroup);
			}
			// Added after the loop so it is the last element. Its id of -1 makes
			// getAllContactsByGroupId return every phone contact, and its count comes from
			// getCountandPCount rather than from membership rows.
			ContactsGroup contactsGroup = new ContactsGroup();
			String group_id = "has_phone";
			String group_name = "所有号码";
			int group_count = getCountandPCount(context);
			contactsGroup.setGroup_count(group_count);
			contactsGroup.setGroup_id(group_id);
			contactsGroup.setGroup_name(group_name);
			contactsGroup.setId(-1);
			contactsGroup.setDelable("0");
			groupList.add(contactsGroup);
			return groupList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Counts the group-membership rows in Data whose group row id equals groupId, that is, the raw
	 * contacts in that group. The result is the cursor's row count, so the sort order has no
	 * effect on it.
	 */
	public static int getAllContactsByGroupIds(Context context, int groupId) {
		String[] RAW_PROJECTION = new String[] { GroupMembership.RAW_CONTACT_ID };
		String RAW_CONTACTS_WHERE = GroupMembership.GROUP_ROW_ID + "=?" + " and "
				+ Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
		Cursor rawCursor = context.getContentResolver().query(Data.CONTENT_URI,
				RAW_PROJECTION, RAW_CONTACTS_WHERE,
				new String[] { groupId + "" }, Data.DATA1 + " asc"
		);
		int totle = rawCursor.getCount();
		rawCursor.close();
		return totle;
	}

	/** 得到手机通讯录联系人信息 **/
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.RAW_CONTACT_ID };
	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;
	/** 头像ID **/
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	/** 原始联系人的ID **/
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * Lists contacts that have a phone number, reading the Phone table ordered by sort_key and
	 * merging consecutive rows of one raw contact into a single entry. Merging relies on those
	 * rows being adjacent: rows (id 7, "123") and (id 7, "456") become one entry with phone
	 * "123,456", but if another raw contact's row falls between them, id 7 appears twice.
	 */
	public static List<ListContact> getPhoneContactss(Context mContext) {
		List<ListContact> list = new ArrayList<ListContact>();
		Boolean has_photo = false;
		// Starts at 0, so a first row whose raw contact id is 0 is treated as a continuation of
		// the initial empty ListContact created on the next line.
		int idTemp = 0;
		ListContact contacts = new ListContact();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, "sort_key asc");
		if (phoneCursor != null) {
			if (!phoneCursor.moveToFirst()) {
				phoneCursor.close();
				return list;
			}

			do {
				// Column 3 holds Phone.RAW_CONTACT_ID, so the ids here and in the list are raw
				// contact ids.
				int contactid = phoneCursor.getInt(PHONES_CONTACT_ID_INDEX);
				if (idTemp == contactid) {
					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);
					contacts.setPhone(contacts.getPhone() + "," + phoneNumber);
				} else {
					idTemp = contactid;
					contacts = new ListContact();

					String phoneNumber = phoneCursor
							.getString(PHONES_NUMBER_INDEX);

					// An entry is added only when the first row of a raw contact has a number.
					// Later rows for that raw contact append to the object created here whether or
					// not it reached the list.
					if (!TextUtils.isEmpty(phoneNumber)) {
						String contactName = phoneCursor
								.getString(PHONES_DISPLAY_NAME_INDEX);

						Long photoid = phoneCursor
								.getLong(PHONES_PHOTO_ID_INDEX);
						// The bitmap is decoded only to test whether the photo stream is readable.
						// has_photo is true only when decoding returns a non-null Bitmap, and the
						// image itself is dropped.
						if (photoid > 0) {
							Uri uri = ContentUris.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									contactid);
							InputStream input = ContactsContract.Contacts
									.openContactPhotoInputStream(resolver, uri);
							Bitmap contactPhoto = BitmapFactory
									.decodeStream(input);
							closeStream(input);
							has_photo = contactPhoto != null;
						} else {
							has_photo = false;
						}

						contacts.setHas_photo(has_photo);

						String sort_key = HanZiToPinYin.toPinYin(contactName);
						contacts.setSort_key(sort_key);
						contacts.setId(contactid);
						contacts.setName(contactName);
						contacts.setPhone(phoneNumber);
						contacts.setHas_photo(has_photo);
						list.add(contacts);
					}
				}
				
			} while (phoneCursor.moveToNext());

			phoneCursor.close();
		}
		return list;
	}

	/**
	 * Scans the whole Phone table with no selection and keeps rows whose raw contact id equals id
	 * and whose number is non-empty. Each matching row overwrites the fields, so a contact with
	 * two numbers yields the last one read. With no match, the returned ListContact has none of
	 * these setters called.
	 */
	public static ListContact getOneContacts(Context mContext,int id) {
		ListContact contacts = new ListContact();
		Boolean has_photo = false;
		ContentResolver resolver = mContext.getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				int contactid = phoneCursor.getInt(PHONES_CONTACT_ID_INDEX);
				if (id == contactid) {
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);

					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					
					// has_photo carries over between matching rows. A later row without a photo id
					// resets it to false, while a later row whose decode fails leaves an earlier
					// true in place.
					if (photoid > 0) {
						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI,
								contactid);
						InputStream input = ContactsContract.Contacts
								.openContactPhotoInputStream(resolver, uri);
						Bitmap contactPhoto = BitmapFactory
								.decodeStream(input);
						closeStream(input);
						if (contactPhoto != null) {
							has_photo = true;
						}
					} else {
						has_photo = false;
					}

					contacts.setHas_photo(has_photo);

					String sort_key = HanZiToPinYin.toPinYin(contactName);
					contacts.setSort_key(sort_key);
					contacts.setId(contactid);
					contacts.setName(contactName);
					contacts.setPhone(phoneNumber);
					contacts.setHas_photo(has_photo);
				}
			}

			phoneCursor.close();
		}
		return contacts;
	}
	
	/**
	 * Returns the members of one group as ListContact entries, or all phone contacts when groupId
	 * is negative, which is the -1 entry from getAllGroupInfo. Group ids of 0 or more query
	 * membership rows directly, so an unknown id yields an empty list.
	 */
	public static List<ListContact> getAllContactsByGroupId(Context context,
			int groupId) {
		String[] RAW_PROJECTION = new String[] { GroupMembership.RAW_CONTACT_ID };
		List<ListContact> list = new ArrayList<ListContact>();
		if (groupId < 0) {
			list = getPhoneContactss(context);
			return list;
		}
		String RAW_CONTACTS_WHERE = GroupMembership.GROUP_ROW_ID + "=?" + " and "
				+ Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
		Cursor rawCursor = context.getContentResolver().query(Data.CONTENT_URI,
				RAW_PROJECTION, RAW_CONTACTS_WHERE,
				new String[] { groupId + "" }, null
		);
		while (rawCursor.moveToNext()) {
			int col = rawCursor.getColumnIndex(GroupMembership.RAW_CONTACT_ID);
			int raw_contact_id = rawCursor.getInt(col);
			ListContact listContact = new ListContact();
			listContact.setId(raw_contact_id);
			// Each of these four lines calls getOneContacts again, and each call scans the full
			// Phone table, so a group of 10 members costs 40 scans. Unlike getPhoneContactss,
			// phone holds a single number: the last row matched.
			listContact.setHas_photo(getOneContacts(context,raw_contact_id).isHas_photo());
			listContact.setSort_key(getOneContacts(context,raw_contact_id).getSort_key());
			listContact.setName(getOneContacts(context,raw_contact_id).getName());
			listContact.setPhone(getOneContacts(context,raw_contact_id).getPhone());
			list.add(listContact);
		}
		rawCursor.close();
		return list;
	}

	/**
	 * 修改联系人的分组
	 * 
	 * @param context
	 * @param groupId
	 *            分组ID
	 * @param rawContactId
	 *            用户ID
	 */
	public static void updateGroupMemberShip(Context context, String groupId,
			String rawContactId) {

		// Rewrites the group row id on every group-membership row of the raw contact, so a contact
		// in three groups ends up with three rows all pointing at groupId. Provider errors are
		// printed and swallowed, leaving the caller no signal.
		ContentValues values = new ContentValues();
		String where = Data.RAW_CONTACT_ID + "= ? AND "
				+ Data.MIMETYPE + "='"
				+ GroupMembership.CONTENT_ITEM_TYPE + "'";

		values.put(GroupMembership.GROUP_ROW_ID, groupId);
		try {
			context.getContentResolver().update(Data.CONTENT_URI, values,
					where, new String[] { String.valueOf(rawContactId) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (values != null) {
				values.clear();
			}
		}
	}
	
	/**
	 * openContactPhotoInputStream returns null when the contact has no photo, hence the null check
	 * before closing.
	 */
	private static void closeStream(InputStream input) {
		if (input == null) {
			return;
		}
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This count is used both for the all-numbers entry and as the total count in getLeftContacts,
	 * and it comes from GetMedia.getContacts.
	 */
	public static int getCountandPCount(Context context) {
		int count = GetMedia.getContacts(context);
		return count;

	}

	/**
	 * groupId is matched against group_id in the static groupList, refreshed here so that groups
	 * created since IJetty filled it are found; it holds a group title or "has_phone". The last
	 * match wins. With no match, id stays 0, and 0 is queried as an ordinary
	 * group row id, not as the all-contacts case. Offset example: page 3 with offset 4 and at most
	 * 15 records gives (3 - 1) * 15 + 4 = 34. Page 1 gives the record count instead.
	 */
	public static Content getLeftContacts(Context context, String groupId,
			int pcount, int page, int offset) {
		// 每页条数固定为15，不使用传入的pcount
		int pageSize = 15;
		Content content = new Content();
		groupList = getAllGroupInfo(context);
		int id = 0;
		// The total count does not depend on groupId; it is the same number as the synthetic
		// entry's count.
		int count = getCountandPCount(context);
		content.setCount(count);

		for (int i = 0; i < groupList.size(); i++) {
			// There is no break, so the loop runs to the end; this is why the last match wins, as
			// the doc comment says.
			if (groupList.get(i).getGroup_id().equals(groupId)) {
				id = groupList.get(i).getId();

				content.setGroup_id(groupList.get(i).getGroup_id());

			}
		}

		List<ListContact> listContact = getAllContactsByGroupId(context, id);

		PageModel pm = new PageModel(listContact, pageSize);

		List<ListContact> recordList = pm.getObjects(page);

		content.setList(recordList);
		content.setPcount(pageSize);
		content.setPage(page);

		if (pageSize >= recordList.size()) {
			if (page > 1) {
				int sum = (page - 1) * pageSize + offset;
				content.setOffset(sum);
			} else {
				content.setOffset(recordList.size());
			}
		} else {
			content.setOffset(recordList.size());
		}
		return content;
	}

	/**
	 * The caller_is_syncadapter=true parameter asks the provider to remove the row outright rather
	 * than only flag it as deleted. The id is concatenated into the selection, and the method
	 * returns 1 whatever delete reports.
	 */
	public static int delectGroups(Context context, int id) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(
				Uri.parse(ContactsContract.Groups.CONTENT_URI
						+ "?caller_is_syncadapter=true"),
				ContactsContract.Groups._ID + "=" + id, null);

		return 1;
	}

	// ///////////////////////////新建组/////////////////
	public static ResultGroup createGroups(Context context, String name) {
		// The Uri returned by insert is not read. The new group's id is found again by title
		// through getGroupId, so with duplicate titles the id returned is whichever matching row
		// the query yields last. result is set to 1 whenever the method returns.
		ResultGroup resultGroup = new ResultGroup();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.TITLE, name);
		Uri uri = context.getContentResolver().insert(
				ContactsContract.Groups.CONTENT_URI, values);

		// /////////////返回新建组的Id，昵称//////////////////////////////

		int group_id = getGroupId(context, name);
		resultGroup.setGroup_name(name);
		resultGroup.setGroup_id(group_id);
		resultGroup.setResult(1);
		return resultGroup;

	}

	/**
	 * Walks every Groups row and returns the _id of the last row whose title equals name, or -1
	 * when none does.
	 */
	public static int getGroupId(Context context, String name) {
		Cursor groupCursor = null;
		try {
			int group_id = -1;
			groupCursor = context.getContentResolver().query(
					ContactsContract.Groups.CONTENT_URI, null, null, null,
					null);

			while (groupCursor.moveToNext()) {
				String group_name = groupCursor.getString(groupCursor
						.getColumnIndex("title"));
				if (group_name.equals(name))
					group_id = groupCursor.getInt(groupCursor
							.getColumnIndex("_id"));
			}
			return group_id;
		} finally {
			if (groupCursor != null) {
				groupCursor.close();
			}
		}
	}

	// ///////////////////////////////添加到组///////////////////////
	public static int ConstactInsertGruop(Context context,
			List<String> ids, List<String> adds) {
		// Replaces group membership. For each contact id, existing group-membership rows matching
		// Phone.CONTACT_ID are deleted, then setGroupNameAndId is called once per entry in adds.
		// With an empty adds list the contact is left in no group. The count query only decides
		// whether the delete is issued.
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		for (int i = 0; i < ids.size(); i++) {
			String contactId = ids.get(i);
			String where = Phone.CONTACT_ID + "= ? AND "
					+ Data.MIMETYPE + "='"
					+ GroupMembership.CONTENT_ITEM_TYPE + "'";
			String[] whereArgs = new String[] { String.valueOf(contactId) };
			cursor = resolver.query(Data.CONTENT_URI, null, where, whereArgs, null);
			if (cursor.getCount() != 0) {
				resolver.delete(Data.CONTENT_URI, where, whereArgs);
			}
			cursor.close();

			for (int j = 0; j < adds.size(); j++) {
				String groupId = adds.get(j);
				GetNumberFindPersonInfos.setGroupNameAndId(context, contactId, groupId);
			}

		}
		return 1;
	}

	public static int InsertGruop(Context context, List<String> ids,
			List<String> adds) {
		// Works like ConstactInsertGruop without the delete step, so existing memberships stay and
		// the entries in adds are added alongside them.
		ContentResolver resolver = context.getContentResolver();
		for (int i = 0; i < ids.size(); i++) {
			String contactId = ids.get(i);
			String sb = Phone.CONTACT_ID + "= '" + contactId + "' AND "
					+ Data.MIMETYPE + "='"
					+ GroupMembership.CONTENT_ITEM_TYPE + "'";

			for (int j = 0; j < adds.size(); j++) {
				String groupId = adds.get(j);
				GetNumberFindPersonInfos.setGroupNameAndId(context, contactId, groupId);
			}

		}
		return 1;
	}

	/***
	 * 查询用户所在的分组
	 */
	public static void QueryGroup(Context context, int id) {

		// On a group-membership row, Phone.DATA1 is the same column as
		// GroupMembership.GROUP_ROW_ID, so getInt(0) below is a Groups._ID.
		Cursor groupIdCursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Phone.DATA1}, Phone.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "' AND " + GroupMembership.RAW_CONTACT_ID + " = " + id   ,  null, null );

		while(groupIdCursor.moveToNext()) {

			Cursor groupCursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{Groups.TITLE}, Groups._ID+"=" + groupIdCursor.getInt(0) , null, null);
			groupCursor.moveToNext();
			groupCursor.close();
			
		}


		groupIdCursor.close();

	}

	/**
	 * 分组改名
	 * 
	 * @param context
	 * @param groupid
	 *            原分组的ID
	 * @param name
	 *            新的分组的名称
	 * @return 返回值为1表示成功，反之失败
	 */
	public static int RenameGroupName(Context context, int groupid, String name) {
		// update returns the number of rows changed, which is never negative. An id that matches
		// no group therefore gives 0 rows changed and the method still returns 1.
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, name);
		int group = context.getContentResolver().update(Groups.CONTENT_URI, values,
				Groups._ID + " = " + groupid, null);
		return group < 0 ? 0 : 1;
	}
}
