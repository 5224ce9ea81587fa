/*
 * Dumps every row of the Contacts provider's raw_contacts table into raw_contact.xml at the
 * external storage root, writing one item element per row with sixteen string attributes.
 * createXml calls xmlStart to open the file, create the XmlSerializer and write the contacts root
 * tag, then copies each cursor row and closes the document. xmlStart and createXml share outStream
 * and serializer, and a null outStream after xmlStart tells createXml that setup failed.
 * closeStream is where the stream gets closed, with close errors logged rather than thrown.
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
public class ExportContactXmlRawContact {

    /**
     * Null until xmlStart succeeds and reset to null when it fails; createXml returns false early
     * in that case.
     */
    private FileOutputStream outStream = null;
    private XmlSerializer serializer;
    Context context;

    public ExportContactXmlRawContact(Context context)
    {
        this.context = context;
    }

    /**
     * 初始化xml文件
     * */
    public void xmlStart(){
        // Writes to the external storage root, creating that directory only if it is missing; the
        // FileOutputStream truncates an existing raw_contact.xml.
        String dir = Environment.getExternalStorageDirectory().getPath();
        File dirFile = new File(dir);
        if(!dirFile.exists())
            dirFile.mkdirs();
        File file = new File(dir, "raw_contact.xml");
        try {
            outStream = new FileOutputStream(file);

            serializer = Xml.newSerializer();
            serializer.setOutput(outStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "contacts");// 根节点
        } catch (Exception e) {
            // Any exception while opening the file or starting the document closes the stream and
            // nulls it, so createXml sees the failure.
            e.printStackTrace();
            closeStream();
            outStream = null;
        }
    }

    /**
     * Closes outStream if it is set and prints a close error instead of throwing it; calling close
     * again on a FileOutputStream that is already closed has no effect.
     */
    private void closeStream() {
        if (outStream == null)
            return;
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 创建raw_contacts数据的xml文件
     */
    public boolean createXml() throws Exception {
        // xmlStart must run first, so that serializer exists and the root tag is open.
        xmlStart();
        if (outStream == null)
            return false;
        Cursor cur = null;
        try {
            ContentResolver conResolver = context.getContentResolver();
            // Fetches all columns in ascending _id order, so items are written in row-id order.
            cur = conResolver.query(Uri.parse("content://com.android.contacts/raw_contacts"), null, null, null, "_id" + " asc");
            System.out.println(cur.getCount());
            if (cur.moveToFirst()) {
                do {
                    // Each null column becomes an empty string, so every item carries all sixteen
                    // attributes; a row with no alternate display name, for example, is written
                    // with display_name_alt="".
                    String _id = cur.getString(cur.getColumnIndex("_id"));
                    if (_id == null)
                        _id = "";

                    String version = cur.getString(cur.getColumnIndex("version"));
                    if (version == null)
                        version = "";

                    String deleted = cur.getString(cur.getColumnIndex("deleted"));
                    if (deleted == null)
                        deleted = "";

                    String contact_id = cur.getString(cur.getColumnIndex("contact_id"));
                    if (contact_id == null)
                        contact_id = "";

                    String aggregation_mode = cur.getString(cur.getColumnIndex("aggregation_mode"));
                    if (aggregation_mode == null)
                        aggregation_mode = "";

                    String send_to_voicemail = cur.getString(cur.getColumnIndex("send_to_voicemail"));
                    if (send_to_voicemail == null)
                        send_to_voicemail = "";

                    String times_contacted = cur.getString(cur.getColumnIndex("times_contacted"));
                    if (times_contacted == null)
                        times_contacted = "";

                    String starred = cur.getString(cur.getColumnIndex("starred"));
                    if (starred == null)
                        starred = "";

                    String display_name = cur.getString(cur.getColumnIndex("display_name"));
                    if (display_name == null)
                        display_name = "";

                    String display_name_alt = cur.getString(cur.getColumnIndex("display_name_alt"));
                    if (display_name_alt == null)
                        display_name_alt = "";

                    String display_name_source = cur.getString(cur.getColumnIndex("display_name_source"));
                    if (display_name_source == null)
                        display_name_source = "";

                    String phonetic_name_style = cur.getString(cur.getColumnIndex("phonetic_name_style"));
                    if (phonetic_name_style == null)
                        phonetic_name_style = "";

                    String sort_key = cur.getString(cur.getColumnIndex("sort_key"));
                    if (sort_key == null)
                        sort_key = "";

                    String sort_key_alt = cur.getString(cur.getColumnIndex("sort_key_alt"));
                    if (sort_key_alt == null)
                        sort_key_alt = "";

                    String name_verified = cur.getString(cur.getColumnIndex("name_verified"));
                    if (name_verified == null)
                        name_verified = "";

                    String creation_time = cur.getString(cur.getColumnIndex("creation_time"));
                    if (creation_time == null)
                        creation_time = "";

                    // Attributes go out in this fixed order, _id first and creation_time last;
                    // ImportContactRawContact reads attributes by position, so the index order it
                    // uses decides which field each value fills.
                    serializer.startTag(null, "item");
                    serializer.attribute(null, "_id", _id);
                    serializer.attribute(null, "version", version);
                    serializer.attribute(null, "deleted", deleted);
                    serializer.attribute(null, "contact_id", contact_id);
                    serializer.attribute(null, "aggregation_mode", aggregation_mode);
                    serializer.attribute(null, "send_to_voicemail", send_to_voicemail);
                    serializer.attribute(null, "times_contacted", times_contacted);
                    serializer.attribute(null, "starred", starred);
                    serializer.attribute(null, "display_name", display_name);
                    serializer.attribute(null, "display_name_alt", display_name_alt);
                    serializer.attribute(null, "display_name_source", display_name_source);
                    serializer.attribute(null, "phonetic_name_style", phonetic_name_style);
                    serializer.attribute(null, "sort_key", sort_key);
                    serializer.attribute(null, "sort_key_alt", sort_key_alt);
                    serializer.attribute(null, "name_verified", name_verified);
                    serializer.attribute(null, "creation_time", creation_time);
                    serializer.endTag(null, "item");
                } while (cur.moveToNext());
            } else {

                // A query with no rows yields false, and the finally block still closes the cursor
                // and the stream.
                return false;
            }
            // Ending the root and the document make the serializer flush its buffered output into
            // outStream.
            serializer.endTag(null, "contacts");// 根节点
            serializer.endDocument();
            outStream.flush();
            // The stream is closed here and closed again by closeStream in finally, where the
            // second close has no effect.
            outStream.close();
            return true;
        } catch (SQLiteException ex) {
            // Only SQLiteException becomes false; other exceptions propagate through throws
            // Exception after the finally block runs.
            ex.printStackTrace();
            return false;
        } finally {
            // Runs on success, on the early return and on any exception, so the cursor is always
            // released.
            if (cur != null)
                cur.close();
            closeStream();
        }
    }

}
