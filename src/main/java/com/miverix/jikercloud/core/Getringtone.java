/*
 * Reads and edits the Android MediaStore audio tables, both internal and external, through the
 * ContentResolver of the Context given at construction. Listing, path lookup and deletion find
 * rows by their media _ID. Listing puts internal rows first and external rows after them into one
 * SoudList, together with the current default sound's values from MusicUtil. insertSound flags a
 * row for every role and makes it the system default for one RingtoneManager type, Insertdate adds
 * a new external row, and logExternalAudio writes every external row to the log. No state besides
 * the Context is kept, so the methods can be called in any order.
 */
package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.miverix.jikercloud.entity.MusicDefault;
import com.miverix.jikercloud.entity.Results;
import com.miverix.jikercloud.entity.SoudList;
import com.miverix.jikercloud.entity.Sounds;
import com.miverix.jikercloud.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:获得手机中的系统铃声
 */

public class Getringtone {
    /**
     * Source of every ContentResolver used below; set once in the constructor.
     */
    private Context mContext;

    public Getringtone(Context _context) {
        this.mContext = _context;
    }

    /**
     * @param MediaStoreMode 1、铃声 2、通知 3、闹钟
     * @return 音频列表实体，查询失败时为 null
     * @Description: 获得所有铃声
     */

    public SoudList scannerMediaFile(int MediaStoreMode) {
        SoudList SoudList = new SoudList();
        List<Sounds> list = new ArrayList<Sounds>();
        ContentResolver contentResolver = mContext.getContentResolver();
        String typeColumn = null; // 按类型过滤的媒体库字段
        int defType = 0;

        // The mode picks both the MediaStore flag column used as the filter and the
        // RingtoneManager type whose current default is read; 2, for example, gives
        // is_notification and TYPE_NOTIFICATION. Any other mode leaves typeColumn null and defType
        // 0.
        if (MediaStoreMode == 1) {
            typeColumn = "is_ringtone";
            defType = RingtoneManager.TYPE_RINGTONE;
        }

        if (MediaStoreMode == 2) {
            typeColumn = "is_notification";
            defType = RingtoneManager.TYPE_NOTIFICATION;
        }

        if (MediaStoreMode == 3) {
            typeColumn = "is_alarm";
            defType = RingtoneManager.TYPE_ALARM;
        }
        // getA is kept as the default sound's id and getB as the list's sys value; both go into
        // the returned SoudList only at the end.
        MusicDefault musicDefault = MusicUtil.getDefaultMusic(mContext, defType);
        int id = musicDefault.getA();


        // Internal rows whose flag column holds anything but 0, in ascending _ID order, so the
        // list holds internal rows by id followed by external rows by id.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.DATE_ADDED,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.IS_NOTIFICATION,
                        MediaStore.Audio.Media.IS_RINGTONE,
                        MediaStore.Audio.Media.IS_ALARM
                }, typeColumn + " " + "!= ?", new String[]{"0"},
                MediaStore.Audio.Media._ID + " asc");

        // A null internal cursor ends the scan with null. So does a null external cursor further
        // down, which drops the internal rows already read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Sounds Sounds = new Sounds();

                int databaseId = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                // Duration is read as an int and widened to long.
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                long milliseconds = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));

                long size = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String title = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                String dp = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

                String pth = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                String mimeType = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));

                int mis_ringtone = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));

                int mis_notification = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));

                int mis_alarm = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));

                Sounds.setId(databaseId);
                // The extension is the text after the last dot of the display name. With no dot,
                // lastIndexOf gives -1 and the whole name is kept: "bell.ogg" gives "ogg" and
                // "bell" gives "bell".
                dp = dp.substring(dp.lastIndexOf(".") + 1);
                Sounds.setExt(dp);
                int sys = 0;
                // sys marks files under the system audio folder:
                // /system/media/audio/ringtones/x.ogg gives 1, and any other path gives 0.
                if (pth.contains("/system/media/audio/")) {
                    sys = 1;
                }
                Sounds.setSys(sys);
                Sounds.setSize(size);
                Sounds.setDuration(duration);
                Sounds.setDate_add(milliseconds);
                // Internal rows are named by TITLE, while external rows below are named by
                // DISPLAY_NAME, extension included.
                Sounds.setName(title);
                list.add(Sounds);
            }
            cursor.close();
            /**
             * 外置sd卡
             */
            Cursor cursoWithSdcard = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, typeColumn + " != ?", new String[]{"0"},
                    MediaStore.Audio.Media._ID + " asc");
            // This query asks for every column with the same flag filter. getColumnIndexOrThrow
            // throws if any column read below is absent.
            if (cursoWithSdcard == null) {
                return null;
            }
            while (cursoWithSdcard.moveToNext()) {
                Sounds Sounds = new Sounds();

                String pth = cursoWithSdcard
                        .getString(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                int databaseId = cursoWithSdcard.getInt(cursoWithSdcard
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                long duration = cursoWithSdcard.getInt(cursoWithSdcard
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                long milliseconds = cursoWithSdcard
                        .getLong(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));

                long size = cursoWithSdcard
                        .getLong(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String dp = cursoWithSdcard
                        .getString(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

                String mimeType = cursoWithSdcard
                        .getString(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));

                int mis_ringtone = cursoWithSdcard
                        .getInt(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));

                int mis_notification = cursoWithSdcard
                        .getInt(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));

                int mis_alarm = cursoWithSdcard
                        .getInt(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));

                Sounds.setId(databaseId);
                String ext = dp.substring(dp.lastIndexOf(".") + 1);
                Sounds.setExt(ext);
                int sys = 0;
                if (pth.contains("/system/media/audio/")) {
                    sys = 1;
                }
                Sounds.setSys(sys);
                Sounds.setSize(size);
                Sounds.setDuration(duration);
                Sounds.setDate_add(milliseconds);
                Sounds.setName(dp);
                list.add(Sounds);
            }
            cursoWithSdcard.close();
            // The list is attached only after both tables are read, and it is empty when no row
            // matches.
            SoudList.setList(list);
            SoudList.setDef(id);
            SoudList.setSys(musicDefault.getB());
            Log.i(SoudList.getSys() + "----" + SoudList.getDef() + "----" + SoudList.getList());
            return SoudList;
        }
        return null;
    }


    /**
     * @Description: 根据传过来的Id找到相应的音频地址
     */
    public String getSounds(int _id) {
        // The internal table is searched first. A path found there is returned without touching
        // the external table.
        String pth = null;
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA,
                }, MediaStore.Audio.Media._ID + "=?", new String[]{_id + ""},
                MediaStore.Audio.Media._ID + " asc");

        if (cursor != null) {
            // If several rows match, the loop keeps the last one's path.
            while (cursor.moveToNext()) {
                pth = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            }
            cursor.close();
            if (pth != null) {
                System.err.println(pth);
                return pth;
            }
            Cursor cursoWithSdcard = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DATA,
                    }, MediaStore.Audio.Media._ID + "=?", new String[]{_id + ""},
                    MediaStore.Audio.Media._ID + " asc");
            // A null from either query, or no matching row in both tables, makes the method return
            // null.
            if (cursoWithSdcard == null) {
                return null;
            }
            while (cursoWithSdcard.moveToNext()) {
                pth = cursoWithSdcard
                        .getString(cursoWithSdcard
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

            }
            cursoWithSdcard.close();
            System.err.println(pth);
            return pth;
        }
        return null;
    }

    /**
     * @Description: 根据id找到铃声关联的文件并删除，在删除媒体库中的相关记录
     */
    public Results delectSound(int _id) {
        Results results = new Results();
        String stringpath = null;
        ContentResolver contentResolver = mContext.getContentResolver();
        // The row is looked up in the external table first, and in the internal table only when
        // the external query gives null or no rows. The cursor kept is closed once its path is
        // read.
        Cursor cursoWithSdcard = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media._ID + "=?", new String[]{_id + ""}, null);
        if (cursoWithSdcard == null || cursoWithSdcard.getCount() == 0) {
            if (cursoWithSdcard != null) {
                cursoWithSdcard.close();
            }
            cursoWithSdcard = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, MediaStore.Audio.Media._ID + "=?", new String[]{_id + ""}, null);
        }
        // When both lookups give null cursors, null is returned instead of a Results object.
        if (cursoWithSdcard == null) {
            results = null;
        } else {
            if (cursoWithSdcard.moveToFirst()) {
                // Only the first row's DATA path is used.
                stringpath = cursoWithSdcard.getString(cursoWithSdcard.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                Log.i(stringpath + "sssssssssss");

            }
            cursoWithSdcard.close();

            // The external row is deleted before the file is handled. The count this call returns
            // plays no part in the result.
            contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + "=?", new String[]{_id + ""});
            // With no path the result is 0 here, which the final external delete may still raise
            // to 1.
            if (stringpath == null) {
                results.setResult(0);
            } else {
                File file = new File(stringpath);
                // An existing regular file is deleted and the result is set to 1 whatever
                // File.delete returns. An existing directory leaves the result as it was.
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                        results.setResult(1);
                    }
                } else {
                    // When the file is gone, the external row is deleted again. If no external row
                    // is left, the internal row is deleted too. Both of those branches set 1, so
                    // only a count above 1 leaves the result unchanged here.
                    int row = mContext.getContentResolver()
                            .delete(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Audio.Media._ID + "=?",
                                    new String[]{_id + ""});

                    if (row == 0) {
                        mContext.getContentResolver()
                                .delete(
                                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                                        MediaStore.Audio.Media._ID + "=?",
                                        new String[]{_id + ""});
                        results.setResult(1);
                    } else if (row == 1) {
                        results.setResult(1);
                    }
                }
            }
            // A row this last external delete still finds makes the result 1; none keeps the
            // result set above.
            int flag = mContext.getContentResolver()
                    .delete(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Media._ID + "=?",
                            new String[]{_id + ""});
            if (flag > 0) {
                results.setResult(1);
            }
            Log.i(results.getResult());
        }
        return results;
    }


    /**
     * Every id is deleted from the external table only. The result is the count over all ids,
     * clamped to at most 1; an empty list gives 0.
     */
    public Results delectSounds(List<Integer> _ids) {
        Results results = new Results();
        int result = 0;
        // A null list throws NullPointerException here. A null element is passed on as the text
        // "null" through String.valueOf.
        for (Integer _id : _ids) {
            Log.i(_id);
            ContentResolver contentResolver = mContext.getContentResolver();
            result += contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(_id)});
        }
        // For example, ids that delete 1, 0 and 1 rows sum to 2, which is reported as 1.
        if (result > 1) {
            result = 1;
        }
        results.setResult(result);
        return results;
    }


    /**
     * @param id 媒体库中的音频id
     * @return 设置成功:1，否则:0
     */

    public String insertSound(int id, int mode, int sys) {
        // A mode outside 1–3 sets the ringtone.
        int type = RingtoneManager.TYPE_RINGTONE;

        if (mode == 1) {
            type = RingtoneManager.TYPE_RINGTONE;
        } else if (mode == 2) {
            type = RingtoneManager.TYPE_NOTIFICATION;
        } else if (mode == 3) {
            type = RingtoneManager.TYPE_ALARM;
        }


        // Starts at the external table and switches to the internal one when the lookup falls
        // back. This way the update and the default URI below target the table the row came from.
        Uri uriStr = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContext
                .getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        " _id=? ",
                        new String[]{id + ""},
                        "title_key");

        // A null or empty external result closes that cursor and repeats the same query on the
        // internal table.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = mContext
                    .getContentResolver()
                    .query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            null,
                            " _id=? ",
                            new String[]{id + ""},
                            "title_key");
            uriStr = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        }


        String result = "1";
        if (cursor != null && cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            // All four role flags and is_music are set to true whatever the mode, so the row
            // becomes usable for every role.
            cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
            cv.put(MediaStore.Audio.Media.IS_ALARM, true);
            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            // The path is only written to the log.
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            Log.i("uriStr=======" + path);


            mContext
                    .getContentResolver()
                    .update(uriStr,
                            cv,
                            MediaStore.MediaColumns._ID + "=?",
                            new String[]{id + ""}
                    );

            // The default for the chosen type becomes the content URI of that row. For example, id
            // 42 found only internally gives the internal audio media URI ending in /42.
            RingtoneManager.setActualDefaultRingtoneUri(mContext, type,
                    ContentUris.withAppendedId(uriStr, id));
            // The result is "1" whenever a row was found and "0" otherwise. What update returns
            // does not change it.
            result = "1";
        } else {
            result = "0";
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.i("result=======" + result);
        return result;
    }


    /**
     * @param path 文件路径
     * @param size 文件大小
     * @param type 设置类型 1：铃声 2：通知 3：闹钟
     * @return 插入失败时 false
     */
    public Boolean Insertdate(String path, int size, int type) {
        ContentResolver cr = mContext.getContentResolver();
        try {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DATA, path);

            // The three blocks run in order, and a later match overwrites earlier flags. For
            // example, a path under /system/media/audio/ringtones/ with type 3 ends up flagged as
            // alarm only. A path outside these folders with a type other than 1 to 3 gets no flag
            // columns.
            if (path.contains("/system/media/audio/ringtones/") || type == 1) {
                cv.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
                cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, 0);
                cv.put(MediaStore.Audio.Media.IS_ALARM, 0);
                cv.put(MediaStore.Audio.Media.IS_MUSIC, 0);
            }
            if (path.contains("/system/media/audio/notifications/") || type == 2) {
                cv.put(MediaStore.Audio.Media.IS_RINGTONE, 0);
                cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
                cv.put(MediaStore.Audio.Media.IS_ALARM, 0);
                cv.put(MediaStore.Audio.Media.IS_MUSIC, 0);
            }
            if (path.contains("/system/media/audio/alarms/") || type == 3) {
                cv.put(MediaStore.Audio.Media.IS_RINGTONE, 0);
                cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, 0);
                cv.put(MediaStore.Audio.Media.IS_ALARM, 1);
                cv.put(MediaStore.Audio.Media.IS_MUSIC, 0);
            }
            // The title is the path after its first slash, so /sdcard/a.mp3 gives sdcard/a.mp3. A
            // path with no slash is kept whole, since indexOf gives -1.
            String title = path.substring(path.indexOf("/") + 1, path.length());
            cv.put(MediaStore.MediaColumns.TITLE, title);
            cv.put(MediaStore.MediaColumns.SIZE, size);
            // The row always goes into the external table. The returned Uri is not checked, so
            // true only means no SQLException was thrown.
            cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    /**
     * Writes one log line per external audio row with its path, id, duration, date added, size,
     * display name and MIME type. A null cursor logs nothing.
     */
    public void logExternalAudio() {
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String pth = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                int databaseId = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                long milliseconds = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));

                long size = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                String displayName = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String mimeType = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));

                Log.i("pth=" + pth + "id=" + databaseId + "duration=" + duration + "date_add=" + milliseconds + "size=" + size + "displayName=" + displayName + "mimeType=" + mimeType);
            }
            cursor.close();
        }

    }

}
