/*
 * Builds backup files for contacts, SMS and the call log on a background thread started by
 * execute. Each section is gated by its has flag and written to the path set through the matching
 * setter, so the setters must be called before execute. run does the sections in that order and
 * then calls onFileAllSuccess whenever the three calls return, including after a section has
 * caught an error and skipped its file. Contacts and calls become JSON strings passed through Des3
 * and DES2 before CreateFiles.print, while SMS rows become an XML document written straight to the
 * file. Each row loop rechecks its flag, so the setHas setters can cut a section short.
 */
package com.miverix.jikercloud.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.miverix.jikercloud.callback.CreateBackUpFileListener;
import com.miverix.jikercloud.des.DES2;
import com.miverix.jikercloud.des.Des3;
import com.miverix.jikercloud.entity.ContactEntity;
import com.miverix.jikercloud.entity.PhoneInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 创建文件辅助类
 */
public class CreateBackupFile implements Runnable {

    private String smsPath;
    private String contactPath;
    private String callPath;
    /**
     * Section switches: run reads them to pick sections, and the row loops read them again on
     * every row.
     */
    private boolean hasSms;
    private boolean hasContact;
    private boolean hasCal;
    private Context context;
    private CreateBackUpFileListener listener;

    public CreateBackupFile(boolean hasSms, boolean hasContact, boolean hasCal, CreateBackUpFileListener listener
            , Context context) {
        this.hasSms = hasSms;
        this.hasContact = hasContact;
        this.hasCal = hasCal;
        this.listener = listener;
        this.context = context;
    }

    public void setSmsPath(String smsPath) {
        this.smsPath = smsPath;
    }

    public void setContactPath(String contactPath) {
        this.contactPath = contactPath;
    }

    public void setCallPath(String callPath) {
        this.callPath = callPath;
    }

    /**
     * Runs run on a new thread, so every listener callback arrives off the caller's thread.
     */
    public void execute() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (hasContact)
            backupContacts();
        if (hasSms)
            backupsSms();
        if (hasCal)
            backupsCallRecords();
        listener.onFileAllSuccess();
    }

    public void setHasSms(boolean hasSms) {
        this.hasSms = hasSms;
    }

    public void setHasContact(boolean hasContact) {
        this.hasContact = hasContact;
    }

    public void setHasCal(boolean hasCal) {
        this.hasCal = hasCal;
    }

    /**
     * Writes contacts that have at least one phone number to contactPath as 3DES-encoded JSON. Any exception is
     * printed and onContactSuccess is skipped.
     */
    public void backupContacts() {
        ContentResolver res = context.getContentResolver();
        Cursor cur = null;
        try {
            int i = 0;
            List<ContactEntity> infoList = new ArrayList<>();

            cur = res.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, // 0
                            Contacts.DISPLAY_NAME, // 1
                            Contacts.HAS_PHONE_NUMBER // 2
                    }, null, null, null
            );

            // The flag is tested after moveToNext, so clearing hasContact stops at the next row
            // and the contacts read so far are still written.
            while (cur.moveToNext() && hasContact) {
                ContactEntity entity = new ContactEntity();
                String id = cur.getString(0);
                String name = cur.getString(1);
                int hasPhone = cur.getInt(2);
                entity.setContactId(id);
                entity.setName(name);
                // Contacts with no phone number are left out of the backup entirely.
                if (hasPhone > 0) {
                    // 我们可以循环得到该联系人的电话号
                    List<PhoneInfo> phoneInfoList = new ArrayList<>();
                    // Looks up the raw contact rows belonging to this aggregated contact id.
                    Cursor rawContactsIdCur = res.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                            RawContacts.CONTACT_ID + " = ?", new String[]{id}, null);
                    // Only the first raw contact row is used, so numbers stored under further raw
                    // contacts of the same contact are not collected.
                    if (rawContactsIdCur.moveToFirst()) {
                        String rawContactsId = rawContactsIdCur.getString(0);
                        entity.setRaw_ContactId(rawContactsId);
                        rawContactsIdCur.close();

                        Cursor phonesCursor = res.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER, // number
                                Phone.TYPE // type
                        }, Phone.RAW_CONTACT_ID + "=?", new String[]{rawContactsId}, null);

                        String phone;
                        while (phonesCursor.moveToNext()) {
                            PhoneInfo phoneInfo = new PhoneInfo();
                            phone = phonesCursor.getString(0);
                            String phoneType = phonesCursor.getString(1);
                            phoneInfo.setPhone(phone);
                            phoneInfo.setPhoneType(phoneType);
                            phoneInfoList.add(phoneInfo);
                        }
                        if (!phonesCursor.isClosed())
                            phonesCursor.close();
                    }
                    // The phone list is set even when no raw contact was found, in which case it
                    // is empty.
                    entity.setPhoneInfoList(phoneInfoList);
                    i++;
                    listener.onContactProcess(i);
                    infoList.add(entity);
                }
                Log.e("ok", i + "");
                i++;
            }
            // Serialises infoList with listToJson, encodes it with Des3 and writes it to
            // contactPath; with no qualifying contacts listToJson throws, so onContactSuccess is
            // not reached.
            CreateFiles.print(Des3.encode(listToJson(infoList)), contactPath);
            Log.e("ok", "success");
            listener.onContactSuccess();
            if (!cur.isClosed())
                cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every SMS row, oldest _id first, to smsPath in UTF-8 without indentation, each as one
     * SMS element with address, date, read, status, type and body children under a SMSRecord root.
     * Returns false only when the query has no rows, leaving no file and no onSmsSuccess; after a
     * caught parser, transformer or file error it prints the message and still returns true.
     */
    public boolean backupsSms() {
        String SMS_URI_ALL = "content://sms/";
        //生成短信文件
        Cursor cursor = null; // 光标
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();
            Element rootEle = doc.createElement("SMSRecord");
            doc.appendChild(rootEle);
            int i = 0;
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[]{"address", "date", "read", "status", "type", "body"};
            Uri uri = Uri.parse(SMS_URI_ALL);
            cursor = cr.query(uri, projection, null, null, "_id asc");
            System.out.println(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    // 联系人地址
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    // Null columns become empty text so createTextNode always gets a string; body
                    // alone falls back to a single space.
                    if (address == null) {
                        address = "";
                    }
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    if (date == null) {
                        date = "";
                    }
                    String read = cursor.getString(cursor.getColumnIndex("read"));
                    if (read == null) {
                        read = "";
                    }
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    if (status == null) {
                        status = "";
                    }
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    if (type == null) {
                        type = "";
                    }
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    if (body == null) {
                        body = " ";
                    }

                    Element SMSEle = doc.createElement("SMS");
                    Element Address = doc.createElement("address");
                    Address.appendChild(doc.createTextNode(address));
                    SMSEle.appendChild(Address);
                    Element Date = doc.createElement("date");
                    Date.appendChild(doc.createTextNode(date));
                    SMSEle.appendChild(Date);
                    Element Read = doc.createElement("read");
                    Read.appendChild(doc.createTextNode(read));
                    SMSEle.appendChild(Read);
                    Element Status = doc.createElement("status");
                    Status.appendChild(doc.createTextNode(status));
                    SMSEle.appendChild(Status);
                    Element Type = doc.createElement("type");
                    Type.appendChild(doc.createTextNode(type));
                    SMSEle.appendChild(Type);
                    Element Body = doc.createElement("body");
                    Body.appendChild(doc.createTextNode(body));
                    SMSEle.appendChild(Body);
                    rootEle.appendChild(SMSEle);
                    // Reports the zero-based index before incrementing, so the first message sends
                    // 0.
                    listener.onSmsProcess(i++);
                } while (cursor.moveToNext() && hasSms);

                // Output is produced only when at least one row was read; the transform writes
                // through a PrintWriter over a FileOutputStream that replaces any existing file.
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                DOMSource source = new DOMSource(doc);
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "no");
                File file = new File(smsPath);
                FileOutputStream fos = new FileOutputStream(file);
                PrintWriter pw = new PrintWriter(fos);
                StreamResult result = new StreamResult(pw);
                transformer.transform(source, result);
                listener.onSmsSuccess();
            } else {
                return false;
            }
        } catch (ParserConfigurationException e) {
            System.out.println(e.getMessage());
        } catch (TransformerConfigurationException e) {
            System.out.println(e.getMessage());
        } catch (TransformerException e) {
            System.out.println(e.getMessage());
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * State kept on the instance: after backupsCallRecords, callData holds the last JSON built,
     * date the date of the last row read, and callRecords every record collected.
     */
    String callData = "";
    String date = "";
    private List<com.miverix.jikercloud.entity.CallRecords> callRecords = null;

    public void backupsCallRecords() {
        CreateFiles.deleteSDFilepath(callPath);
        ContentResolver cr = context.getContentResolver();
        callRecords = new ArrayList<>();
        // Newest calls come first; index 1 is the cached name, 3 the date and 4 the duration.
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, // number 0
                        CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, // type 2
                        CallLog.Calls.DATE, CallLog.Calls.DURATION, "_id" // 5
                }, null, null, CallLog.Calls.DATE + " DESC" // 通话时间降序
        );

        try {
            if (cursor != null) {
                // Clearing hasCal stops the loop, but the records already gathered are still
                // encoded and written.
                while (cursor.moveToNext() && hasCal) {
                    String number = cursor.getString(0);
                    String id = cursor.getString(5);
                    String name = cursor.getString(1);
                    // With no cached name the number stands in, so every record has a name unless
                    // the number is null too.
                    if (name == null)
                        name = number;
                    String callDuration = cursor.getString(4);
                    int callType = cursor.getInt(2);
                    date = cursor.getString(3);
                    com.miverix.jikercloud.entity.CallRecords call = new com.miverix.jikercloud.entity.CallRecords();
                    call.setDuration(callDuration);
                    call.setId(id);
                    call.setName(name);
                    call.setNumber(number);
                    call.setType(callType);
                    call.setDate(date);
                    callRecords.add(call);
                    // Always passes 1, once per row, rather than a running count.
                    listener.onCallProcess(1);
                }
                // The JSON is passed through DES2.encodeValue with a fixed string literal and
                // written to callPath; a null cursor skips both the write and onCallSuccess.
                callData = listToJsons(callRecords);
                CreateFiles.print(DES2.encodeValue("87654321", callData), callPath);
                listener.onCallSuccess();
            }
        } catch (Exception e) {
        } finally {
            // Reached after any error, including the empty-list exception from listToJsons, which
            // the empty catch above swallows silently so onCallSuccess is skipped; the cursor is
            // still closed here.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Joins each record's toString output with commas inside { "result":[ ... ] }: three records
     * A, B, C give { "result":[A,B,C] }. The last element is appended after the loop, so an empty
     * list calls get(-1) and throws IndexOutOfBoundsException.
     */
    public String listToJsons(List<com.miverix.jikercloud.entity.CallRecords> callRecords) {
        StringBuilder phoneBuilder = new StringBuilder();
        phoneBuilder.append("{ \"result\":[");
        for (int i = 0, size = callRecords.size(); i < size - 1; i++) {
            phoneBuilder.append(callRecords.get(i).toString()).append(",");
        }
        phoneBuilder.append(callRecords.get(callRecords.size() - 1).toString()).append("] }");
        return phoneBuilder.toString();
    }

    /**
     * Same framing as listToJsons but for contacts, except the closing is "]}" with no space; an
     * empty list likewise throws IndexOutOfBoundsException.
     */
    private String listToJson(List<ContactEntity> infos) {
        StringBuilder phoneBuilder = new StringBuilder();
        phoneBuilder.append("{ \"result\":[");
        for (int i = 0, size = infos.size(); i < size - 1; i++) {
            phoneBuilder.append(infos.get(i).toString()).append(",");
        }
        phoneBuilder.append(infos.get(infos.size() - 1).toString()).append("]}");
        return phoneBuilder.toString();
    }
}
