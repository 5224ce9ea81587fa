/*
 * Restores contacts from one backup file on the router. downLoad copies the file into a folder
 * under external storage and then picks a format by the file's extension. A "txt" file is
 * decrypted with Des3 and parsed as a JSON "result" array of ContactEntity; any other file is
 * opened as an SQLite database and read from its Address table. Both routes pass each contact
 * through isNewContact, and the addContacts overloads write a raw contact, a name row and one row
 * per phone number through the contacts provider. Progress reports carry the running count of
 * contacts handled, and shutDown clears isDownLoad, which stops the copy or the import loop.
 */
package com.miverix.jikercloud.util.restore;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.des.Des3;
import com.miverix.jikercloud.entity.ContactEntity;
import com.miverix.jikercloud.entity.PhoneInfo;
import com.miverix.jikercloud.util.CreateFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人还原
 *
 */
public class RestoreContact implements Runnable {

    private Context context;
    private List<ContactEntity> contactInfoList;
    // 路由器ip+地址
    private String backNameHardWare = WifiUtils.getDefalutHttp()
            + "cgi-bin/myDownFileProxy.do?downpath=";
    // 是否终止线程
    protected volatile boolean isDownLoad = true;
    private URL rul = null;
    private FileOutputStream fos = null;
    private BufferedOutputStream bos = null;
    private DownLoadCallBack callBack;
    private String type;
    private String absolutePath = Environment.getExternalStorageDirectory()
            .toString(); //  storage/sdcard0
    private String path;
    /**
     * Contacts handled so far; duplicates that are skipped are counted too.
     */
    private int contactCount;
    private String restorepath;

    public RestoreContact(String path, DownLoadCallBack callBack, String type,
            Context context) {
        this.context = context;
        this.callBack = callBack;
        this.type = type;
        this.path = path;

    }

    @Override
    public void run() {
        downLoad(path);

    }

    /**
     * 联系人自动恢复
     * @param path
     */
    public void downLoad(String path) {

        String name = path.substring(path.lastIndexOf("/") + 1); // 获取文件名
        int typelength = type.length();
        // Every restore goes under jikerCloud/download: with type "T", the path
        // "/disk/T/c/contacts.txt" gives root + "/jikerCloud/download/c/contacts.txt".
        restorepath = absolutePath + "/jikerCloud/download"
                    + path.substring(path.indexOf(type) + typelength);
        Log.e("还原路径==>", restorepath);
        HttpURLConnection urlConn = null;
        try {
            String rootPath = path.substring(0, path.lastIndexOf("/") + 1);
            // The folder is encoded with "+" rewritten to "%20"; the name has its spaces removed
            // before encoding.
            rul = new URL(backNameHardWare
                    + URLEncoder.encode(rootPath, "utf-8").replaceAll("[+]", "%20")
                    + URLEncoder.encode(name.replace(" ", "").trim(),"utf-8"));
            Log.e("下载地址==>", rul.toString());
            File file = new File(restorepath);
            // Canonical paths resolve ".." and links, so a path outside the download folder is
            // refused before any write.
            if (!isInside(new File(absolutePath + "/jikerCloud/download"),
                    new File(restorepath.trim()))) {
                callBack.onFailure(new Exception());
                return;
            }
            if (file.exists()) {
                // This only marks the old copy for removal at VM exit; the FileOutputStream below
                // truncates it anyway.
                file.deleteOnExit();
            }
            String paht1 = restorepath.substring(0, restorepath.lastIndexOf("/") + 1);
            File fileParent = new File(paht1);
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }

            urlConn = (HttpURLConnection) rul.openConnection();
            urlConn.setConnectTimeout(5000);
            urlConn.setRequestMethod("GET");
            // Forces the request to be sent, so the length read next comes from the response.
            urlConn.getResponseCode();

            int length = urlConn.getContentLength();
            Log.e("下载大小==>", length + "");
            final InputStream is = urlConn.getInputStream();
            // A reported length of 0 is a failure; -1, meaning no length was sent, still goes
            // ahead.
            if (is != null && length != 0) {
                fos = new FileOutputStream(restorepath.trim());
                bos = new BufferedOutputStream(fos);
                int len = 0;
                byte[] buffer = new byte[1024];
                try {
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);

                        if (!isDownLoad) {
                            break;
                        }
                    }
                    bos.close();
                } finally {
                    fos.close();
                    is.close();
                }
                // Interrupted copy: the partial file is dropped, and neither import nor success
                // callback follows.
                if (!isDownLoad) {
                    // 下载被中断，删除未完成的文件，不再恢复
                    new File(restorepath).delete();
                    return;
                }
                // Text after the last dot: "contacts.txt" gives "txt" and goes to the JSON route,
                // while "contacts.db", or a name with no dot at all, goes to the database route.
                String flag = name.substring(name.lastIndexOf(".") + 1);
                Log.e("contact", flag);
                if (flag.equals("txt")) {
                    restoreContactsAndroid();
                } else {
                    addContactIos(restorepath);
                }
            } else {
                callBack.onFailure(new Exception());
            }
        } catch (IOException e1) {
            callBack.onFailure(e1);
            e1.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath)
                || filePath.startsWith(basePath.endsWith(File.separator) ? basePath
                        : basePath + File.separator);
    }

    /**
     * 判断下载是否完成
     * @return
     */
    public boolean isfinish() {
        return path.isEmpty();
    }

    /**
     * 停止线程的下载
     */
    public void shutDown() {
        isDownLoad = false;
        callBack.onShutDown();
    }



    /**
     * @return 文件的类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置下载文件的类型(图片，音乐，视频)
     * <p>
     * 一个下载对象中的类型只能是同一种类型
     * 
     * @param type 传参，类型(图片，音乐，视频)
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * contact recover(android)
     */
    public void restoreContactsAndroid() {

        try {

            String jsonResult = CreateFiles.ReadText(restorepath);
            // The file holds Des3-encrypted text that must decode to JSON with a "result" array of
            // contacts.
            contactInfoList = parserContact(Des3.decode(jsonResult));

            for (ContactEntity contact : contactInfoList) {
                // Checked before each contact, so shutDown stops the import, yet onSuccess below
                // still fires and the file is deleted.
                if (!isDownLoad) {
                    break;
                }
                addContacts(contact);
                // Counted whether or not addContacts inserted anything, so the number includes
                // skipped duplicates.
                contactCount++;
                callBack.onProcess(contactCount, "");
            }

            Log.e("ok", "restore==>>success");
            callBack.onSuccess();
            CreateFiles.deleteSDFilepath(restorepath);
        } catch (IOException e) {
            callBack.onFailure(e);
            e.printStackTrace();
        } catch (Exception e) {
            callBack.onFailure(e);
            e.printStackTrace();
        }

    }

    // ---------------------------------添加数据------------------------------------
    /**
     * 向手机联系人添加一个联系人
     */
    public void addContacts(ContactEntity contact) {

        String name = contact.getName();// 联系人姓名
        List<PhoneInfo> phoneList = contact.getPhoneInfoList();
        // Only the numbers are collected, so the duplicate check can compare them with the stored
        // ones.
        List<String> phone = new ArrayList<String>();
        for (PhoneInfo phoneInfo : phoneList) {
            phone.add(phoneInfo.getPhone());
        }

        // True unless a contact with the same display name already holds a matching set of
        // numbers.
        boolean ifUpdate = isNewContact(name, phone);// 查询手机存储中的联系人
        if (ifUpdate) { // 没有当前要添加的联系人信息
            ContentValues values = new ContentValues();

            // 第一步：向raw_contacts 插入一个空值,来获得系统自动分配的ID值
            Uri uir = context.getContentResolver().insert(
                    ContactsContract.RawContacts.CONTENT_URI, values);
            // The id must be known first, because the name and phone rows below are tied to the
            // contact only through RAW_CONTACT_ID.
            long rawContactId = ContentUris.parseId(uir);
            // 第二步：向data表插入联系人姓名,
            values.clear();
            values.put(Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            // Only the given name is set, and the provider builds the display name from it.
            values.put(StructuredName.GIVEN_NAME, contact.getName());
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            context.getContentResolver().insert(Data.CONTENT_URI, values);

            // 第三步：向Data表插入联系人电话信息
            for (PhoneInfo phoneInfo : phoneList) {
                values.clear();
                values.put(Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, phoneInfo.getPhone());
                // The entity's phone type is kept, unlike in the overload used for database
                // imports.
                values.put(Phone.TYPE, phoneInfo.getPhoneType());// 电话类型
                values.put(Data.RAW_CONTACT_ID, rawContactId);// rawContactId 是新插入的联系人的编号
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
        }
    }

    /**
     * 该联系人是否存在，（同名的联系人是否存在）
     * @param name 姓名
     * @param phone 名下的电话号码
     * @return
     */
    private boolean isNewContact(String name, List<String> phone) {
        // 查询联系人数据
        boolean ifCan = true;
        // 0 means no number has been checked yet, 1 that every stored number checked so far is in
        // the new list, and 2 that one is missing.
        int i = 0;
        Cursor phonesCursor = null;
        Cursor contactsIdCur = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[] {Contacts._ID, Contacts.HAS_PHONE_NUMBER },
                Contacts.DISPLAY_NAME + " = ?", new String[] {name }, null);
        // Contacts whose display name equals the name; with none, the method falls through and
        // returns true.
        if (contactsIdCur.getCount() > 0) { // 这里，表示有同名的联系人
            while (contactsIdCur.moveToNext()) {
                // 读取联系人ID
                String contactID = contactsIdCur.getString(0);
                // 是否有联系电话
                int phoneCount = contactsIdCur.getInt(1);
                // HAS_PHONE_NUMBER is a 0 or 1 flag; contacts without numbers are never treated as
                // matches.
                if (phoneCount > 0) {
                    // 户的电话 根据contact的ID值查询
                    if (phonesCursor != null) {
                        // The cursor from the previous same-named contact is closed before it is
                        // replaced.
                        phonesCursor.close();
                    }
                    phonesCursor = context.getContentResolver().query(Phone.CONTENT_URI,
                            new String[] {Phone.NUMBER, Phone.TYPE },
                            Phone.CONTACT_ID + "=?", new String[] {contactID }, null);
                    // 有同名的联系人 , 有联系电话，循环判断 当前要添加的联系人的电话是否已经存在
                    if (phonesCursor.getCount() == phone.size()) {
                        while (phonesCursor.moveToNext()) {
                            String phoneNumber = phonesCursor.getString(0);
                            if (phone.contains(phoneNumber)) {
                                i = 1;
                            } else {
                                i = 2;
                                break;
                            }
                        }
                        if (i == 1) {
                            if (phonesCursor != null
                                    && (phonesCursor.isClosed() == false)) {
                                phonesCursor.close();
                            }
                            if (contactsIdCur != null
                                    && (contactsIdCur.isClosed() == false)) {
                                contactsIdCur.close();
                            }
                            // A full match: both cursors are closed here because this return skips
                            // the cleanup at the end.
                            return false;
                        }
                    }
                }
            }
        }
        if (phonesCursor != null && (phonesCursor.isClosed() == false)) {
            phonesCursor.close();
        }

        if (contactsIdCur != null && (contactsIdCur.isClosed() == false)) {
            contactsIdCur.close();
        }
        // Reaching here means no same-named contact matched, so the contact is added.
        return ifCan;
    }

    /****************
     * 解析方法和构造参数
     *********************************************************************************/
    public List<ContactEntity> parserContact(String jsonStr) {
        String result = "";
        try {
            JSONObject jso = new JSONObject(jsonStr);
             // If the text is not JSON or lacks "result", the exception is only logged and result
             // stays empty.
             result = jso.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<ContactEntity> list2 = JSON.parseArray(result, ContactEntity.class);
        // A null parse result becomes an empty list, so the import adds nothing and still reports
        // success.
        return list2 != null ? list2 : new ArrayList<ContactEntity>();
    }

    /**
     * contacts_recover(ios);
     * @param path
     */
    public void addContactIos(String path) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // The downloaded file is opened as an SQLite database, which must contain an Address
            // table with "phones" and "fullName" columns.
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
            String sql = "SELECT * FROM Address ";
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Checked before each row, so shutDown stops the import; onSuccess is still
                    // sent after the loop.
                    if (!isDownLoad) {
                        break;
                    }
                    String phone = cursor.getString(cursor
                            .getColumnIndex("phones"));
                    String name = cursor.getString(cursor
                            .getColumnIndex("fullName"));
                    if (name == null) {
                        // A null name becomes empty, so the name query and the insert still get a
                        // value.
                        name = "";
                    }
                    List<String> phones = new ArrayList<String>();
                    if (phone != null) {
                        // Dashes are removed and the list is split on commas: "138-1234,139-5678"
                        // gives "1381234" and "1395678".
                        String[] phoneString = phone.replaceAll("-", "").split(
                                ",");
                        Collections.addAll(phones, phoneString);
                    }
                    // Duplicates are skipped inside addContacts but still counted below.
                    addContacts(name, phones);
                    contactCount++;
                    callBack.onProcess(contactCount, "");
                }
                callBack.onSuccess();
            } else {
                callBack.onFailure(new Exception("无还原数据"));
            }
        } catch (Exception e) {
            // A missing table or column and provider errors all end here as one onFailure.
            callBack.onFailure(e);
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

    }

    /**
     *  添加联系人
     * @param name 名字
     * @param phones 电话
     */
    private void addContacts(String name, List<String> phones) {
        boolean ifUpdate = isNewContact(name, phones);// 查询手机存储中的联系人
        if (ifUpdate) { // 没有当前要添加的联系人信息
            ContentValues values = new ContentValues();

            // 第一步：向raw_contacts 插入一个空值,来获得系统自动分配的ID值
            Uri uir = context.getContentResolver().insert(
                    ContactsContract.RawContacts.CONTENT_URI, values);
            // The id from the new raw contact links the name row and the phone rows written below.
            long rawContactId = ContentUris.parseId(uir);
            // 第二步：向data表插入联系人姓名,
            values.clear();
            values.put(Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, name);
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            Log.e("id", rawContactId + "");
            context.getContentResolver().insert(Data.CONTENT_URI, values);

            // 第三步：向Data表插入联系人电话信息
            for (String phone : phones) {
                values.clear();
                values.put(Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                // Only the number is stored; no phone type is set for these rows.
                values.put(Phone.NUMBER, phone);
                values.put(Data.RAW_CONTACT_ID, rawContactId);// rawContactId 是新插入的联系人的编号
                context.getContentResolver().insert(Data.CONTENT_URI, values);
            }
        }
    }

}
