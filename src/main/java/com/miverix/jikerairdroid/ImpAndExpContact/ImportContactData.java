/*
 * Restores rows of the Contacts provider's data table from contacts.xml at the external storage
 * root. testInsertContact calls getContactItemsFromXml, which pull-parses each item element into a
 * ContactItemData kept in the contactItems field. It then inserts each item whose combination of
 * raw_contact_id, mimetype and data1 is not yet in the table. Problems are reported through toast,
 * which posts to the main thread so it can be called from a worker thread, and delete removes the
 * backup file.
 */
package com.miverix.jikerairdroid.ImpAndExpContact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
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
public class ImportContactData {

    /**
     * Filled by getContactItemsFromXml and iterated by testInsertContact; a new list replaces it
     * at each START_DOCUMENT event.
     */
    private List<ContactItemData> contactItems;
    private ContentResolver conResolver;
    private Context context;

    public ImportContactData(Context context)
    {
        this.context = context;
        // Resolved once here and reused for every query and insert.
        conResolver = context.getContentResolver();
    }

    /**
     * 测试写数据库
     * */
    public void testInsertContact() {
        contactItems = getContactItemsFromXml();
        Cursor cursor;
        for (ContactItemData contactItem : contactItems) {
            // Matches on raw_contact_id, mimetype and data1 together: a phone row for raw contact
            // 5 with the same number is skipped, while a second number for raw contact 5 is
            // inserted.
            cursor = conResolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "raw_contact_id" }, "raw_contact_id"
                            + "=? and mimetype=? and data1=?", new String[] { contactItem.getRaw_contact_id(),
                            contactItem.getMimetype_id(), contactItem.getData1() }, null);

            // 已存在的记录不再插入
            if (!cursor.moveToFirst()) {
                // Values are put as strings exactly as read from the XML, so empty attributes
                // become empty strings, not nulls.
                ContentValues values = new ContentValues();
                values.put("mimetype", contactItem.getMimetype_id());
                values.put("raw_contact_id", contactItem.getRaw_contact_id());
                values.put("is_primary", contactItem.getIs_primary());
                values.put("is_super_primary", contactItem.getIs_super_primary());
                values.put("data_version", contactItem.getData_version());

                values.put("data1", contactItem.getData1());
                values.put("data2", contactItem.getData2());
                values.put("data3", contactItem.getData3());
                values.put("data4", contactItem.getData4());
                values.put("data5", contactItem.getData5());
                values.put("data9", contactItem.getData9());
                values.put("data10", contactItem.getData10());
                conResolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            // Closed on both the skip and the insert path, so each loop pass releases its own
            // cursor.
            cursor.close();
        }
    }

    public void delete() {
        // The same path the exporter writes and the parser reads; File.delete returns false and
        // changes nothing if the file is absent, and that result is ignored.
        String path = Environment.getExternalStorageDirectory() + "/contacts.xml";
        File file = new File(path);
        file.delete();

    }

    /**
     * xml读取数据解析
     * */
    public List<ContactItemData> getContactItemsFromXml() {

        ContactItemData contactItem = null;
        XmlPullParser parser = Xml.newPullParser();
        String path = Environment.getExternalStorageDirectory() + "/contacts.xml";
        File file = new File(path);
        // A missing file yields an empty list after a toast, so the insert loop does nothing.
        if (!file.exists()) {
            toast("contacts.xml联系人备份文件不在sd卡中");
            return new ArrayList<ContactItemData>();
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
                        contactItems = new ArrayList<ContactItemData>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("item".equals(parser.getName())) {
                            contactItem = new ContactItemData();
                            // Attributes are taken by position 0 to 11, in the order
                            // ExportContactXmlData writes them: mimetype_id, raw_contact_id,
                            // is_primary, is_super_primary, data_version, data1 to data5, data9,
                            // data10. An item with fewer attributes makes getAttributeValue throw
                            // IndexOutOfBoundsException, which none of the catch clauses below
                            // handles.
                            contactItem.setMimetype_id(parser.getAttributeValue(0));
                            contactItem.setRaw_contact_id(parser.getAttributeValue(1));
                            contactItem.setIs_primary(parser.getAttributeValue(2));
                            contactItem.setIs_super_primary(parser.getAttributeValue(3));

                            contactItem.setData_version(parser.getAttributeValue(4));
                            contactItem.setData1(parser.getAttributeValue(5));
                            contactItem.setData2(parser.getAttributeValue(6));
                            contactItem.setData3(parser.getAttributeValue(7));
                            contactItem.setData4(parser.getAttributeValue(8));
                            contactItem.setData5(parser.getAttributeValue(9));
                            contactItem.setData9(parser.getAttributeValue(10));
                            contactItem.setData10(parser.getAttributeValue(11));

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
