package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.miverix.jikercloud.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 从SD卡的contact.vcf（电脑传来的vCard）导入联系人的姓名、电话和邮箱
 */
public class BackupContact {

	private static File file() {
		return new File(Environment.getExternalStorageDirectory(), "contact.vcf");
	}

	public static void ImportContact(Context context) {
		ContentResolver cr = context.getContentResolver();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file()), "utf-8"));
			// 折行：空格开头的行、quoted-printable以=结尾的行，接成一行
			List<String> lines = new ArrayList<String>();
			for (String line; (line = reader.readLine()) != null;) {
				int last = lines.size() - 1;
				if (last >= 0 && (line.startsWith(" ") || line.startsWith("\t")))
					lines.set(last, lines.get(last) + line.substring(1));
				else if (last >= 0 && lines.get(last).toUpperCase().contains("QUOTED-PRINTABLE") && lines.get(last).endsWith("="))
					lines.set(last, lines.get(last).substring(0, lines.get(last).length() - 1) + line);
				else
					lines.add(line);
			}
			reader.close();
			String name = null;
			List<ContentValues> rows = new ArrayList<ContentValues>();
			for (String line : lines) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String key = line.substring(0, colon).toUpperCase();
				String value = key.contains("QUOTED-PRINTABLE") ? decode(line.substring(colon + 1)) : line.substring(colon + 1);
				String prop = key.split(";")[0];
				prop = prop.substring(prop.lastIndexOf('.') + 1);
				if ("BEGIN".equals(prop)) {
					name = null;
					rows.clear();
				} else if ("FN".equals(prop)) {
					name = value;
				} else if ("N".equals(prop) && name == null) {
					String[] n = (value + ";;").split(";");
					name = n[0] + n[1];
				} else if ("TEL".equals(prop)) {
					rows.add(row(Phone.CONTENT_ITEM_TYPE, value, key.contains("HOME") ? Phone.TYPE_HOME
							: key.contains("WORK") ? Phone.TYPE_WORK : key.contains("CELL") ? Phone.TYPE_MOBILE : Phone.TYPE_OTHER));
				} else if ("EMAIL".equals(prop)) {
					rows.add(row(Email.CONTENT_ITEM_TYPE, value, key.contains("HOME") ? Email.TYPE_HOME
							: key.contains("WORK") ? Email.TYPE_WORK : Email.TYPE_OTHER));
				} else if ("END".equals(prop)) {
					// 第一步：插入一个空的raw_contact，第二步：姓名，第三步：电话和邮箱
					long rawContactId = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
					if (name != null)
						rows.add(0, row(StructuredName.CONTENT_ITEM_TYPE, name, -1));
					for (ContentValues values : rows) {
						values.put(Data.RAW_CONTACT_ID, rawContactId);
						cr.insert(Data.CONTENT_URI, values);
					}
				}
			}
		} catch (Exception e) {
			Log.i(e.getMessage());
		}
	}

	private static ContentValues row(String mimetype, String data, int type) {
		ContentValues values = new ContentValues();
		values.put(Data.MIMETYPE, mimetype);
		values.put(Data.DATA1, data);
		if (type >= 0)
			values.put(Data.DATA2, type);
		return values;
	}

	/** quoted-printable解码（UTF-8） */
	private static String decode(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '=' && i + 2 < text.length()) {
				out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return out.toString("utf-8");
	}

	public static void delete() {
		file().delete();
	}
}
