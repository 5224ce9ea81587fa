package stubs;

import java.io.File;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

/**
 * Stand-in (tests and the start only) for the phone's media scanner: puts the pictures, songs, sounds and
 * videos of the SD card into the media provider, as Android's scanner does, and drops the rows of
 * files that are gone. Pictures get their size in pixels; hidden folders are skipped; a song without tags gets its folder as album;
 * files under Ringtones, Notifications or Alarms are sounds, not music; a video's thumbnail is the
 * picture of the same name in DCIM/.thumbnails (the scanner here cannot decode video).
 */
public class MediaScanner {

	private static final Uri[] MEDIA = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Video.Media.EXTERNAL_CONTENT_URI };

	public static void scan(Context context) {
		ContentResolver resolver = context.getContentResolver();
		for (Uri uri : MEDIA) {
			Cursor c = resolver.query(uri, new String[] { "_id", "_data" }, null, null, null);
			while (c.moveToNext()) {
				if (!new File(c.getString(1)).exists()) {
					resolver.delete(uri, "_id=?", new String[] { c.getString(0) });
				}
			}
			c.close();
		}
		scan(resolver, Environment.getExternalStorageDirectory());
	}

	private static void scan(ContentResolver resolver, File dir) {
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().startsWith(".")) {
				continue;
			} else if (file.isDirectory()) {
				scan(resolver, file);
			} else {
				scanFile(resolver, file);
			}
		}
	}

	/**
	 * One file, as a MEDIA_SCANNER_SCAN_FILE broadcast or a MediaScannerConnection (the media provider's
	 * scan_file call) asks: its row added, or dropped when the file is gone; answers the row's uri (or null).
	 */
	public static Uri scanFile(ContentResolver resolver, File file) {
		String name = file.getName();
		String mime = String.valueOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase()));
		if (!mime.matches("(image|audio|video)/.*")) {
			return null;
		}
		Uri uri = MEDIA[mime.startsWith("image") ? 0 : mime.startsWith("audio") ? 1 : 2];
		Cursor c = resolver.query(uri, new String[] { "_id" }, "_data=?", new String[] { file.getPath() }, null);
		Uri row = c.moveToNext() ? ContentUris.withAppendedId(uri, c.getLong(0)) : null;
		c.close();
		if (!file.exists()) {
			resolver.delete(uri, "_data=?", new String[] { file.getPath() });
			row = null;
		} else if (row == null) {
			row = add(resolver, uri, file);
		}
		return row;
	}

	private static Uri add(ContentResolver resolver, Uri uri, File file) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		String folder = file.getParentFile().getName();
		if (uri == MEDIA[0]) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			values.put("width", bounds.outWidth);
			values.put("height", bounds.outHeight);
		} else if (uri == MEDIA[1]) {
			values.put("album", folder);
			values.put("artist", "<unknown>");
			for (String kind : new String[] { "Ringtones", "Notifications", "Alarms" }) {
				if (file.getPath().contains("/" + kind + "/")) {
					values.put("is_" + kind.toLowerCase().replaceAll("s$", ""), 1);
					values.put("is_music", 0);
				}
			}
		}
		Uri row = resolver.insert(uri, values);
		String base = file.getName().replaceAll("\\.[^.]*$", "");
		for (String ext : new String[] { ".png", ".jpg" }) {
			File thumbnail = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails/" + base + ext);
			if (uri == MEDIA[2] && thumbnail.isFile()) {
				ContentValues thumb = new ContentValues();
				thumb.put("_data", thumbnail.getPath());
				thumb.put("video_id", row.getLastPathSegment());
				thumb.put("kind", MediaStore.Video.Thumbnails.MICRO_KIND);
				resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumb);
			}
		}
		return row;
	}
}
