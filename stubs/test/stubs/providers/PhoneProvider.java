package stubs.providers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import stubs.MediaScanner;

/**
 * Stand-in (tests and the start only) for the phone's own data providers that Robolectric lacks:
 * SMS (content://sms, sms/inbox|sent|draft|outbox|failed|queued, sms/conversations), conversations
 * (content://mms-sms/conversations), contacts (content://com.android.contacts/raw_contacts, data,
 * data/phones, data/phones/filter/x, contacts, contacts/n/photo, groups), the call log
 * (content://call_log/calls) and media (content://media/external/{images,audio,video}/media,
 * external/video/thumbnails, external/audio/albums, internal/audio/media; a video's thumbnail is
 * the file its thumbnails row names). One SQLite database holds them all; its views and triggers do what the platform providers do by themselves: SMS
 * threads by address, a contact per raw contact named from its name row, album ids, and the file
 * facts (name, size, folder) of a media row from its _data. Deleting a media row deletes its file.
 */
public class PhoneProvider extends ContentProvider {

	static SQLiteDatabase db;

	private static final String MEDIA = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
			+ " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT,";
	private static final String AUDIO = MEDIA + " duration INTEGER, album TEXT, album_id INTEGER, album_key TEXT, artist TEXT, artist_key TEXT, title_key TEXT,"
			+ " artist_id INTEGER, composer TEXT, year INTEGER, track INTEGER, is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0,"
			+ " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0";
	private static final String PHOTO = "(SELECT p._id FROM data p WHERE p.raw_contact_id=r._id AND p.mimetype='vnd.android.cursor.item/photo') AS photo_id,"
			+ " EXISTS (SELECT 1 FROM data h WHERE h.raw_contact_id=r._id AND h.mimetype='vnd.android.cursor.item/phone_v2') AS has_phone_number";

	private static final String NAME = " UPDATE raw_contacts SET display_name=%1$s, display_name_alt=%1$s, sort_key=%1$s, sort_key_alt=%1$s"
			.replace("%1$s", "coalesce(new.data1, coalesce(new.data3,'')||coalesce(new.data2,''))");

	private static final String[] SCHEMA = {
			"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
					+ " date INTEGER DEFAULT (strftime('%s','now')*1000), date_sent INTEGER DEFAULT 0, protocol INTEGER DEFAULT 0,"
					+ " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER DEFAULT 1,"
					+ " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)",
			"CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)",
			"CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient_ids TEXT, type INTEGER DEFAULT 0)",
			"CREATE TRIGGER sms_thread AFTER INSERT ON sms WHEN new.thread_id IS NULL BEGIN"
					+ " INSERT INTO canonical_addresses (address) SELECT new.address WHERE NOT EXISTS"
					+ " (SELECT 1 FROM canonical_addresses WHERE address=new.address);"
					+ " INSERT INTO threads (recipient_ids) SELECT c._id FROM canonical_addresses c WHERE address=new.address AND NOT EXISTS"
					+ " (SELECT 1 FROM threads WHERE recipient_ids=c._id);"
					+ " UPDATE sms SET thread_id=(SELECT t._id FROM threads t, canonical_addresses c WHERE t.recipient_ids=c._id AND c.address=new.address)"
					+ " WHERE _id=new._id; END",
			"CREATE VIEW conversations AS SELECT t._id AS _id, t.recipient_ids AS recipient_ids, t.type AS type, max(s.date) AS date,"
					+ " count(s._id) AS message_count, (SELECT body FROM sms WHERE thread_id=t._id ORDER BY date DESC LIMIT 1) AS snippet,"
					+ " min(s.read) AS read, 0 AS error, 0 AS has_attachment FROM threads t JOIN sms s ON s.thread_id=t._id GROUP BY t._id",
			"CREATE VIEW sms_conversations AS SELECT thread_id, count(*) AS msg_count, max(date) AS date,"
					+ " (SELECT body FROM sms b WHERE b.thread_id=s.thread_id ORDER BY date DESC LIMIT 1) AS snippet FROM sms s GROUP BY thread_id",

			"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT, display_name_alt TEXT,"
					+ " sort_key TEXT, sort_key_alt TEXT, account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1,"
					+ " dirty INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
					+ " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER, send_to_voicemail INTEGER DEFAULT 0, custom_ringtone TEXT,"
					+ " display_name_source INTEGER DEFAULT 0, phonetic_name_style INTEGER DEFAULT 0, name_verified INTEGER DEFAULT 0)",
			"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
					+ " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
					+ " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
					+ " data14 TEXT, data15 BLOB)",
			"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT, account_name TEXT,"
					+ " account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1, group_visible INTEGER DEFAULT 1,"
					+ " deleted INTEGER DEFAULT 0, should_sync INTEGER DEFAULT 1, auto_add INTEGER DEFAULT 0, favorites INTEGER DEFAULT 0,"
					+ " group_is_read_only INTEGER DEFAULT 0)",
			"CREATE TRIGGER raw_contact AFTER INSERT ON raw_contacts WHEN new.contact_id IS NULL BEGIN"
					+ " UPDATE raw_contacts SET contact_id=new._id WHERE _id=new._id; END",
			"CREATE TRIGGER raw_contact_gone AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id=old._id; END",
			"CREATE TRIGGER name_added AFTER INSERT ON data WHEN new.mimetype='vnd.android.cursor.item/name' BEGIN"
					+ " UPDATE data SET data1=coalesce(data3,'')||coalesce(data2,'') WHERE _id=new._id AND data1 IS NULL;" + NAME + " WHERE _id=new.raw_contact_id; END",
			"CREATE TRIGGER name_changed AFTER UPDATE ON data WHEN new.mimetype='vnd.android.cursor.item/name' BEGIN"
					+ NAME + " WHERE _id=new.raw_contact_id; END",
			"CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.display_name AS display_name, r.sort_key AS sort_key,"
					+ " r.account_name AS account_name, r.account_type AS account_type, r.starred AS starred, " + PHOTO
					+ " FROM data d JOIN raw_contacts r ON r._id=d.raw_contact_id WHERE r.deleted=0",
			"CREATE VIEW view_contacts AS SELECT r.contact_id AS _id, r.contact_id AS contact_id, r.display_name AS display_name,"
					+ " r.display_name_alt AS display_name_alt, r.sort_key AS sort_key, r.starred AS starred, r.times_contacted AS times_contacted,"
					+ " r.contact_id AS lookup, " + PHOTO + " FROM raw_contacts r WHERE r.deleted=0 GROUP BY r.contact_id",

			"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER DEFAULT 1,"
					+ " date INTEGER DEFAULT (strftime('%s','now')*1000), duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1,"
					+ " name TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT, is_read INTEGER DEFAULT 0, geocoded_location TEXT)",

			"CREATE TABLE images (" + MEDIA + " datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0,"
					+ " description TEXT, latitude REAL, longitude REAL)",
			"CREATE TABLE audio (" + AUDIO + ")",
			"CREATE TABLE internal_audio (" + AUDIO + ")",
			"CREATE TABLE video (" + MEDIA + " duration INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, resolution TEXT,"
					+ " description TEXT, artist TEXT, album TEXT)",
			"CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, video_id INTEGER, kind INTEGER,"
					+ " width INTEGER, height INTEGER)",
			"CREATE TRIGGER audio_album AFTER INSERT ON audio BEGIN UPDATE audio SET"
					+ " album_id=coalesce(new.album_id, (SELECT min(_id) FROM audio WHERE album IS new.album)),"
					+ " artist_id=coalesce(new.artist_id, (SELECT min(_id) FROM audio WHERE artist IS new.artist)),"
					+ " album_key=coalesce(new.album_key, new.album), artist_key=coalesce(new.artist_key, new.artist),"
					+ " title_key=coalesce(new.title_key, new.title) WHERE _id=new._id; END",
			"CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist, count(*) AS numsongs,"
					+ " NULL AS album_art, min(year) AS minyear, max(year) AS maxyear FROM audio GROUP BY album_id",
	};

	/** authority, path, table read, table written, where of the path, where of the id (group 1) in the path, default order */
	private static final String[][] ROUTES = {
			{ "sms", "(\\d+)?", "sms", "sms", null, "_id=?", "date DESC" },
			{ "sms", "inbox(?:/(\\d+))?", "sms", "sms", "type=1", "_id=?", "date DESC" },
			{ "sms", "sent(?:/(\\d+))?", "sms", "sms", "type=2", "_id=?", "date DESC" },
			{ "sms", "draft(?:/(\\d+))?", "sms", "sms", "type=3", "_id=?", "date DESC" },
			{ "sms", "outbox(?:/(\\d+))?", "sms", "sms", "type=4", "_id=?", "date DESC" },
			{ "sms", "failed(?:/(\\d+))?", "sms", "sms", "type=5", "_id=?", "date DESC" },
			{ "sms", "queued(?:/(\\d+))?", "sms", "sms", "type=6", "_id=?", "date DESC" },
			{ "sms", "conversations", "sms_conversations", "sms", null, null, "date DESC" },
			{ "sms", "conversations/(\\d+)", "sms", "sms", null, "thread_id=?", "date DESC" },
			{ "mms-sms", "conversations", "conversations", "threads", null, null, "date DESC" },
			{ "com.android.contacts", "raw_contacts(?:/(\\d+))?", "raw_contacts", "raw_contacts", null, "_id=?", null },
			{ "com.android.contacts", "data(?:/(\\d+))?", "view_data", "data", null, "_id=?", null },
			{ "com.android.contacts", "data/phones(?:/(\\d+))?", "view_data", "data", "mimetype='vnd.android.cursor.item/phone_v2'", "_id=?", null },
			{ "com.android.contacts", "data/phones/filter/(.*)", "view_data", "data", "mimetype='vnd.android.cursor.item/phone_v2'",
					"(data1 LIKE '%'||?1||'%' OR display_name LIKE '%'||?1||'%')", null },
			{ "com.android.contacts", "contacts(?:/(\\d+))?", "view_contacts", "raw_contacts", null, "contact_id=?", null },
			{ "com.android.contacts", "contacts/(\\d+)/photo", "view_data", "data", "mimetype='vnd.android.cursor.item/photo'", "contact_id=?", null },
			{ "com.android.contacts", "groups(?:/(\\d+))?", "groups", "groups", null, "_id=?", null },
			{ "call_log", "calls(?:/(\\d+))?", "calls", "calls", null, "_id=?", "date DESC" },
			{ "media", "external/images/media(?:/(\\d+))?", "images", "images", null, "_id=?", null },
			{ "media", "external/audio/media(?:/(\\d+))?", "audio", "audio", null, "_id=?", null },
			{ "media", "internal/audio/media(?:/(\\d+))?", "internal_audio", "internal_audio", null, "_id=?", null },
			{ "media", "external/video/media(?:/(\\d+))?", "video", "video", null, "_id=?", null },
			{ "media", "external/video/thumbnails(?:/(\\d+))?", "video_thumbnails", "video_thumbnails", null, "_id=?", null },
			{ "media", "external/audio/albums(?:/(\\d+))?", "albums", "audio", null, "album_id=?", null },
	};

	/** A new, empty phone: the next providers set up share it. */
	public static void reset() {
		if (db != null)
			db.close();
		db = SQLiteDatabase.create(null);
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public boolean onCreate() {
		if (db == null)
			reset();
		return true;
	}

	/** {table read, table written, where with the path's part, where of the path alone, default order}; the path's argument goes first in args */
	private static String[] route(Uri uri, List<String> args) {
		String path = String.valueOf(uri.getPath()).replaceAll("^/|/$", "");
		for (String[] r : ROUTES) {
			Matcher m = Pattern.compile(r[1]).matcher(path);
			if (r[0].equals(uri.getAuthority()) && m.matches()) {
				String where = r[4];
				if (m.groupCount() > 0 && m.group(1) != null) {
					where = and(where, r[5]);
					args.add(0, m.group(1));
				}
				return new String[] { r[2], r[3], where, r[4], r[6] };
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private static String and(String a, String b) {
		return a == null || a.isEmpty() ? b : b == null || b.isEmpty() ? a : "(" + a + ") AND (" + b + ")";
	}

	private static List<String> args(String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		if (selectionArgs != null) {
			for (String arg : selectionArgs)
				args.add(arg);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = args(selectionArgs);
		String[] r = route(uri, args);
		String where = and(r[2], selection);
		String order = sortOrder != null ? sortOrder : r[4];
		String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM " + r[0]
				+ (where == null ? "" : " WHERE " + where) + (order == null ? "" : " ORDER BY " + order);
		Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// as a cursor from another process (AbstractCursor), it finds a column whatever its case ("_ID")
		return new CursorWrapper(c) {
			@Override
			public int getColumnIndex(String name) {
				String[] names = getColumnNames();
				for (int i = 0; i < names.length; i++) {
					if (names[i].equalsIgnoreCase(name))
						return i;
				}
				return -1;
			}
		};
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] r = route(uri, new ArrayList<String>());
		values = new ContentValues(values);
		Matcher m = Pattern.compile("(\\w+)=('?)([^']*)\\2").matcher(r[3] == null ? "" : r[3]);
		if (m.matches() && !values.containsKey(m.group(1)))
			values.put(m.group(1), m.group(3));
		Set<String> columns = columns(r[1], values);
		String path = values.getAsString("_data");
		if (path != null && columns.contains("bucket_id")) {
			File file = new File(path);
			String name = file.getName(), ext = name.substring(name.lastIndexOf('.') + 1);
			put(values, "_display_name", name);
			put(values, "title", name.replaceAll("\\.[^.]*$", ""));
			put(values, "_size", file.length());
			put(values, "date_added", System.currentTimeMillis() / 1000);
			put(values, "date_modified", file.lastModified() / 1000);
			put(values, "bucket_id", file.getParent().toLowerCase().hashCode());
			put(values, "bucket_display_name", file.getParentFile().getName());
			put(values, "mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase()));
		}
		long id = db.insert(r[1], "_id", values);
		if (id < 0)
			return null;
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	private static void put(ContentValues values, String key, Object value) {
		if (!values.containsKey(key) && value != null)
			values.put(key, String.valueOf(value));
	}

	/** The table's columns, after adding those the values name and it lacks (a platform table has more than this one). */
	private static Set<String> columns(String table, ContentValues values) {
		Set<String> have = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext())
			have.add(c.getString(1));
		c.close();
		for (String key : values == null ? new HashSet<String>() : values.keySet()) {
			if (have.add(key))
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
		}
		return have;
	}

	/** The where of a write: rows read through a view are written through their table by _id. */
	private static String writeWhere(String[] r, String selection) {
		String where = and(r[2], selection);
		if (r[0].startsWith("view_") && where != null)
			return "_id IN (SELECT _id FROM " + r[0] + " WHERE " + where + ")";
		return where;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = args(selectionArgs);
		String[] r = route(uri, args);
		columns(r[1], values);
		int n = db.update(r[1], values, writeWhere(r, selection), args.toArray(new String[0]));
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = args(selectionArgs);
		String[] r = route(uri, args);
		String where = writeWhere(r, selection);
		String[] whereArgs = args.toArray(new String[0]);
		if (columns(r[1], null).contains("_data")) {
			Cursor c = db.rawQuery("SELECT _data FROM " + r[1] + (where == null ? "" : " WHERE " + where), whereArgs);
			while (c.moveToNext()) {
				if (c.getString(0) != null)
					new File(c.getString(0)).delete();
			}
			c.close();
		}
		int n = db.delete(r[1], where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	/** A video's thumbnail, as MediaStore.Video.Thumbnails.getThumbnail loads it: the file its video_thumbnails row names. */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		Matcher m = Pattern.compile("/external/video/media/(\\d+)").matcher(String.valueOf(uri.getPath()));
		Cursor c = db.rawQuery("SELECT _data FROM video_thumbnails WHERE video_id=?", new String[] { m.matches() ? m.group(1) : "" });
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (path == null)
			throw new FileNotFoundException(uri.toString());
		return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	/** The media scanner's scan_file call (MediaStore.scanFile, MediaScannerConnection): the file (arg) scanned, its row's uri in EXTRA_STREAM. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!method.equals("scan_file"))
			return super.call(method, arg, extras);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, MediaScanner.scanFile(getContext().getContentResolver(), new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
