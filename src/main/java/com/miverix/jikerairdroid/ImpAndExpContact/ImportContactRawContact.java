/*
 * Restores rows of the Contacts provider's raw_contacts table from raw_contact.xml at the external
 * storage root. testInsertContactRaw calls getContactItemsFromXml, which pull-parses each item
 * element into a ContactItemRawContact held in the contactItems field. It then inserts each item
 * whose _id is not already present, passing that _id explicitly. Messages go through toast, which
 * posts to the main thread, and delete removes the backup file.
 */
package com.miverix.jikerairdroid.ImpAndExpContact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 导入联系人数据
 */
public class ImportContactRawContact {

    /**
     * Filled by getContactItemsFromXml and iterated by testInsertContactRaw; a new list replaces
     * it at each START_DOCUMENT event.
     */
    private List<ContactItemRawContact> contactItems;
    private ContentResolver conResolver;
    private Context context;

    public ImportContactRawContact(Context context)
    {
        this.context = context;
        // Resolved once here and reused for every lookup and insert.
        conResolver = context.getContentResolver();
    }

    /*
     * 测试写数据库
     */
    public void testInsertContactRaw() {
        contactItems = getContactItemsFromXml();
        Cursor cursor;
        for (ContactItemRawContact contactItemRawContact : contactItems) {

            // Looks up by _id only, so if a raw contact with that _id exists the item is skipped,
            // even when its other fields differ.
            cursor = conResolver.query(Uri.parse("content://com.android.contacts/raw_contacts"), new String[] { "contact_id" },
                    "_id" + "=?", new String[] { contactItemRawContact.get_id() }, null);
            // 已存在的记录不再插入
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                // The backed-up _id is put explicitly, so the insert asks for the same row id the
                // raw contact had in the backup.
                values.put("_id", contactItemRawContact.get_id());
                values.put("version", contactItemRawContact.getVersion());
                values.put("deleted", contactItemRawContact.getDeleted());
                values.put("contact_id", contactItemRawContact.getContact_id());

                values.put("aggregation_mode", contactItemRawContact.getAggregation_mode());
                values.put("send_to_voicemail", contactItemRawContact.getSend_to_voicemail());
                values.put("times_contacted", contactItemRawContact.getTimes_contacted());
                values.put("starred", contactItemRawContact.getStarred());
                values.put("display_name", contactItemRawContact.getDisplay_name());

                values.put("display_name_alt", contactItemRawContact.getDisplay_name_alt());
                values.put("display_name_source", contactItemRawContact.getDisplay_name_source());
                values.put("phonetic_name_style", contactItemRawContact.getPhonetic_name_style());
                values.put("sort_key", contactItemRawContact.getSort_key());
                values.put("sort_key_alt", contactItemRawContact.getSort_key_alt());
                values.put("name_verified", contactItemRawContact.getName_verified());
                values.put("creation_time", contactItemRawContact.getCreation_time());

                // Each value is inserted as the string read from the XML, with empty attributes as
                // empty strings rather than nulls.
                conResolver.insert(Uri.parse("content://com.android.contacts/raw_contacts"), values);
            }
            // Closed on both the skip and the insert path, so each loop pass releases its own
            // cursor.
            cursor.close();
        }
    }

    public void delete() {
        // The same path the exporter writes and the parser reads; File.delete returns false if the
        // file is absent, and that result is ignored.
        String path = Environment.getExternalStorageDirectory() + "/raw_contact.xml";
        File file = new File(path);
        file.delete();

    }

    /**
     * xml读取数据解析
     * */
    public List<ContactItemRawContact> getContactItemsFromXml() {

        ContactItemRawContact contactItem = null;
        XmlPullParser parser = Xml.newPullParser();
        String path = Environment.getExternalStorageDirectory() + "/raw_contact.xml";
        File file = new File(path);
        // A missing file yields an empty list after a toast, so the insert loop does nothing.
        if (!file.exists()) {
            toast("contacts.xml联系人备份文件不在sd卡中");
            return new ArrayList<ContactItemRawContact>();
        }
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            parser.setInput(fis, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        // A fresh list is created at the first parser event, so results from an
                        // earlier parse held in the field are dropped.
                        contactItems = new ArrayList<ContactItemRawContact>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("item".equals(parser.getName())) {
                            contactItem = new ContactItemRawContact();

                            // Attributes are taken by position, not by name, in the order _id,
                            // aggregation_mode, contact_id, creation_time, deleted, display_name,
                            // display_name_alt, display_name_source, name_verified,
                            // phonetic_name_style, send_to_voicemail, sort_key, sort_key_alt,
                            // starred, times_contacted, version. Whatever the file holds at index
                            // 3, for example, goes into creation_time. Fewer than sixteen
                            // attributes makes getAttributeValue throw IndexOutOfBoundsException,
                            // which the catch clauses do not handle.
                            contactItem.set_id(parser.getAttributeValue(0));
                            contactItem.setAggregation_mode(parser.getAttributeValue(1));
                            contactItem.setContact_id(parser.getAttributeValue(2));
                            contactItem.setCreation_time(parser.getAttributeValue(3));
                            contactItem.setDeleted(parser.getAttributeValue(4));

                            contactItem.setDisplay_name(parser.getAttributeValue(5));
                            contactItem.setDisplay_name_alt(parser.getAttributeValue(6));
                            contactItem.setDisplay_name_source(parser.getAttributeValue(7));
                            contactItem.setName_verified(parser.getAttributeValue(8));
                            contactItem.setPhonetic_name_style(parser.getAttributeValue(9));

                            contactItem.setSend_to_voicemail(parser.getAttributeValue(10));
                            contactItem.setSort_key(parser.getAttributeValue(11));
                            contactItem.setSort_key_alt(parser.getAttributeValue(12));
                            contactItem.setStarred(parser.getAttributeValue(13));
                            contactItem.setTimes_contacted(parser.getAttributeValue(14));
                            contactItem.setVersion(parser.getAttributeValue(15));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(parser.getName())) {
                            // An item is added only at its end tag, and other tags such as the
                            // contacts root are passed over.
                            contactItems.add(contactItem);
                            contactItem = null;
                        }
                        break;
                }
                event = parser.next();
            }

        } catch (FileNotFoundException e) {

            // Read and parse errors show a toast and fall through to return the field as it
            // stands, so items added before the failure are kept.
            toast("联系人恢复出错");
            e.printStackTrace();
        } catch (XmlPullParserException e) {

            toast("联系人恢复出错");

            e.printStackTrace();
        } catch (IOException e) {
            toast("联系人恢复出错");

            e.printStackTrace();
        }
        return contactItems;
    }

    /** Shows a message on the main thread, from whichever thread the import runs on. */
    private void toast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

}
