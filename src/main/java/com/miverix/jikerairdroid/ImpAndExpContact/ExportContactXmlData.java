/*
 * Dumps every row of the Contacts provider's data table into contacts.xml at the external storage
 * root, writing one item element per row whose attributes carry selected columns. createXml drives
 * the work: it calls xmlStart, which opens the file and the XmlSerializer and writes the contacts
 * root tag, then it walks the query cursor and closes the root. The two methods share outStream
 * and serializer, and a null outStream after xmlStart is how createXml learns that setup failed.
 * ImportContactData reads this file back.
 */
package com.miverix.jikerairdroid.ImpAndExpContact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 导出联系人数据
 */
public class ExportContactXmlData {

    /**
     * Set by xmlStart, and left null or reset to null when opening the file or starting the
     * document fails; createXml checks this before querying.
     */
    private FileOutputStream outStream = null;
    /**
     * Writes into outStream and is only usable after xmlStart has returned with outStream
     * non-null.
     */
    private XmlSerializer serializer;
    Context context;

    public ExportContactXmlData(Context context)
    {
        this.context = context;
    }

    /**
     * 初始化xml文件
     * */
    public void xmlStart(){
        // The file goes straight into the external storage root, and the FileOutputStream
        // truncates any contacts.xml already there.
        String dir = Environment.getExternalStorageDirectory().getPath();
        File dirFile = new File(dir);
        if(!dirFile.exists())
            dirFile.mkdirs();
        File file = new File(dir, "contacts.xml");
        try {
            outStream = new FileOutputStream(file);

            serializer = Xml.newSerializer();
            serializer.setOutput(outStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "contacts");// 根节点
        } catch (Exception e) {
            // Any failure while opening the file or starting the document closes whatever was
            // opened and nulls outStream, so createXml returns false.
            e.printStackTrace();
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException ignored) {
            }
            outStream = null;
        }
    }

    /**
     * 创建联系人数据的xml文件
     * */
    public boolean createXml() throws Exception {
        // xmlStart must run first, because it assigns serializer and writes the root start tag
        // that every item nests under.
        xmlStart();
        if (outStream == null)
            return false;
        Cursor cur = null;
        try {
            ContentResolver conResolver = context.getContentResolver();
            String[] projection = new String[] { "raw_contact_id", "mimetype_id", "is_primary", "data_version",
                    "is_super_primary", "data1", "data2", "data3", "data4", "data5", "data9", "data10" };

            // Fetches all columns of every data row in ascending _id order, so items appear in the
            // file in row order.
            cur = conResolver.query(Uri.parse("content://com.android.contacts/data"), null, null, null, "_id" + " asc");
            System.out.println(cur.getCount());
            if (cur.moveToFirst()) {
                do {
                    // Reads the mimetype string column but writes it under the attribute name
                    // mimetype_id; ImportContactData puts it back into the mimetype column.
                    String mimetype_id = cur.getString(cur.getColumnIndex("mimetype"));
                    // Each null column becomes an empty string, so every item carries all twelve
                    // attributes; the importer reads them by index 0 to 11, not by name.
                    if (mimetype_id == null)
                        mimetype_id = "";

                    String raw_contact_id = cur.getString(cur.getColumnIndex("raw_contact_id"));
                    if (raw_contact_id == null)
                        raw_contact_id = "";

                    String isPrimary = cur.getString(cur.getColumnIndex("is_primary"));
                    if (isPrimary == null)
                        isPrimary = "";

                    String is_super_primary = cur.getString(cur.getColumnIndex("is_super_primary"));
                    if (is_super_primary == null)
                        is_super_primary = "";

                    String data_version = cur.getString(cur.getColumnIndex("data_version"));
                    if (data_version == null)
                        data_version = "";

                    String data1 = cur.getString(cur.getColumnIndex("data1"));
                    if (data1 == null)
                        data1 = "";

                    String data2 = cur.getString(cur.getColumnIndex("data2"));
                    if (data2 == null)
                        data2 = "";

                    String data3 = cur.getString(cur.getColumnIndex("data3"));
                    if (data3 == null)
                        data3 = "";

                    String data4 = cur.getString(cur.getColumnIndex("data4"));
                    if (data4 == null)
                        data4 = "";

                    String data5 = cur.getString(cur.getColumnIndex("data5"));
                    if (data5 == null)
                        data5 = "";

                    String data9 = cur.getString(cur.getColumnIndex("data9"));
                    if (data9 == null)
                        data9 = "";

                    String data10 = cur.getString(cur.getColumnIndex("data10"));
                    if (data10 == null)
                        data10 = "";

                    // The attribute order is the contract with
                    // ImportContactData.getContactItemsFromXml: mimetype_id is index 0,
                    // raw_contact_id is 1, and data10 is 11.
                    serializer.startTag(null, "item");
                    serializer.attribute(null, "mimetype_id", mimetype_id);
                    serializer.attribute(null, "raw_contact_id", raw_contact_id);
                    serializer.attribute(null, "is_primary", isPrimary);
                    serializer.attribute(null, "is_super_primary", is_super_primary);
                    serializer.attribute(null, "data_version", data_version);
                    serializer.attribute(null, "data1", data1);
                    serializer.attribute(null, "data2", data2);
                    serializer.attribute(null, "data3", data3);
                    serializer.attribute(null, "data4", data4);
                    serializer.attribute(null, "data5", data5);
                    serializer.attribute(null, "data9", data9);
                    serializer.attribute(null, "data10", data10);
                    serializer.endTag(null, "item");
                } while (cur.moveToNext());
            } else {

                // A query with no rows yields false, and the finally block still closes the cursor
                // and the stream.
                return false;
            }
            // Closing the root and ending the document make the serializer flush its output into
            // outStream before outStream.flush pushes it to the file.
            serializer.endTag(null, "contacts");// 根节点
            serializer.endDocument();
            outStream.flush();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early return, and guards against a cursor that was
            // never assigned.
            if (cur != null)
                cur.close();
            if (outStream != null)
                outStream.close();
        }
        return true;
    }

}
