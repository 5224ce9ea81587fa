/*
 * Builds paged, sorted video lists from VideoProvider and looks up paths, ids and thumbnails
 * through the MediaStore content provider. The list methods read a provider list, copy each Video
 * into an info object whose date text comes from getData, sort it with one of the inner
 * comparators, and return the slice from offset of at most pcount entries. The comparators compare
 * dates through dateKey rather than the display text. The MediaStore helpers query by id or by
 * date-added value, read the first row, and close the cursor before returning; most of them return
 * null or 0 when the query yields no cursor or no row.
 */
package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.miverix.jikercloud.core.provider.VideoProvider;
import com.miverix.jikercloud.entity.CameraVideo;
import com.miverix.jikercloud.entity.CameraVideoInfo;
import com.miverix.jikercloud.entity.OtherVideo;
import com.miverix.jikercloud.entity.OtherVideoInfo;
import com.miverix.jikercloud.entity.Video;
import com.miverix.jikercloud.entity.VideoSizeAndCount;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VideoUtil {
	/**
	 * Counts are the sizes of the two provider lists. The byte totals are read from
	 * VideoProvider's static fields, and this happens after both list calls.
	 */
	public static VideoSizeAndCount getVideoSizeAndCount(Context context) {
		VideoSizeAndCount temp = new VideoSizeAndCount();
		List<?> cameraVideos = VideoProvider.getListCamera(context);
		List<?> otherVideos = VideoProvider.getListOther(context);
		int in_camera = cameraVideos.size();
		long in_camera_size = VideoProvider.camera_sizes;
		int in_others = otherVideos.size();
		long in_others_size = VideoProvider.other_sizes;
		temp.setIn_camera(in_camera);
		temp.setIn_camera_size(in_camera_size);
		temp.setIn_others_size(in_others_size);
		temp.setIn_others(in_others);
		return temp;
	}

	/**
	 * offset is the first index of the page, pcount is the page size, order picks the sort key and
	 * inc 1 means ascending (see VideoCompartor). With 10 videos, offset 4 and pcount 3 the page
	 * holds sorted indices 4, 5 and 6. An offset at or past the end gives an empty page, while a
	 * negative offset makes list.get throw.
	 */
	public OtherVideo getOtherVideo(Context context, int offset, int pcount,
			int order, int inc) {
		OtherVideo ov = new OtherVideo();
		List<OtherVideoInfo> list = new ArrayList<OtherVideoInfo>();
		List<?> otherVideos = VideoProvider.getListOther(context);
		for (int i = 0; i < otherVideos.size(); i++) {
			OtherVideoInfo ovi = new OtherVideoInfo();
			Video video = (Video) otherVideos.get(i);
			String path = video.getPath();
			ovi.setPath(path);
			long date_modified = video.getDate_modified();
			// The stored value is treated as seconds and scaled to the milliseconds Date expects,
			// so 1,000 becomes 1,000,000.
			String da = getData(date_modified * 1000);
			ovi.setDf(da);
			String name = video.getDisplayName();
			ovi.setName(name);
			long duration = video.getDuration();
			ovi.setDuration(duration);
			int id = video.getId();
			ovi.setId(id);
			long addTime = video.getDate_added();
			ovi.setDate_add(addTime);
			long size = video.getSize();
			ovi.setSize(size);
			list.add(ovi);
		}
		// The comparators are inner, non-static classes, so they can only be created from a
		// VideoUtil instance, as this instance method does.
		OtherVideoCompartor mc = new OtherVideoCompartor(order, inc);
		Collections.sort(list, mc);
		List<OtherVideoInfo> tempList = new ArrayList<OtherVideoInfo>();
		// Walking from offset and testing against offset + pcount copies at most pcount items and
		// stops quietly at the end of the list.
		for (int i = offset; i < list.size(); i++) {
			if (i < offset + pcount) {
				tempList.add(list.get(i));
			}
		}

		ov.setList(tempList);
		// The directory is fixed and does not depend on where the listed files actually are.
		String dir = PhoneInfoUtil.getSdcardPath() + "/Video";
		ov.setDir(dir);
		ov.setOffset(offset);
		ov.setInc(inc);
		ov.setOrder(order);
		ov.setPcount(pcount);

		return ov;
	}

	public CameraVideo getCameraVideo(Context context, int offset, int pcount,
			int order, int inc) {
		CameraVideo cv = new CameraVideo();
		List<CameraVideoInfo> list = new ArrayList<CameraVideoInfo>();
		List<?> cameraVideos = VideoProvider.getListCamera(context);
		for (int i = 0; i < cameraVideos.size(); i++) {
			CameraVideoInfo ovi = new CameraVideoInfo();
			Video video = (Video) cameraVideos.get(i);
			String path = video.getPath();
			ovi.setPath(path);
			long date_modified = video.getDate_modified();
			String da = getData(date_modified * 1000);
			ovi.setDf(da);
			String name = video.getDisplayName();
			ovi.setName(name);
			long duration = video.getDuration();
			ovi.setDuration(duration);
			int id = video.getId();
			ovi.setId(id);
			long addTime = video.getDate_added();
			ovi.setDate_add(addTime);
			long size = video.getSize();
			ovi.setSize(size);
			list.add(ovi);
		}
		VideoCompartor mc = new VideoCompartor(order, inc);
		Collections.sort(list, mc);
		List<CameraVideoInfo> tempList = new ArrayList<CameraVideoInfo>();
		for (int i = offset; i < list.size(); i++) {
			if (i < offset + pcount) {
				tempList.add(list.get(i));
			}
		}

		cv.setList(tempList);
		// Unlike the other-video directory, this one ends with a slash.
		String dir = PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera/";
		cv.setDir(dir);
		cv.setInc(inc);
		cv.setOffset(offset);
		cv.setOrder(order);
		cv.setPcount(pcount);
		return cv;
	}

	/**
	 * Formats in the device's default time zone. The day comes first, so the comparators sort on
	 * dateKey instead of this text.
	 */
	public static String getData(long s) {
		// A fresh formatter is made on each call, so no SimpleDateFormat instance is shared
		// between threads. The pattern puts two spaces between date and time, and dateKey relies
		// on that exact layout.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd/MM/yyyy  HH:mm:ss");
		Date curDate = new Date(s);
		String str = formatter.format(curDate);
		return str;
	}

	// Reorders "dd/MM/yyyy  HH:mm:ss" text so that the year comes first, then the month and day.
	private static String dateKey(String df) {
		// The substrings take yyyy from positions 6 to 10, MM from 3 to 5 and dd from 0 to 2, then
		// keep the two spaces and the time from position 10 on. The result is fixed-width digits
		// in year, month, day, time order, so plain string comparison gives chronological order.
		// Text shorter than 10 characters makes substring throw.
		return df.substring(6, 10) + df.substring(3, 5) + df.substring(0, 2) + df.substring(10);
	}

	/**
	 * Returns the DATA column of the first row matching the id, or null when the query yields no
	 * cursor or no rows.
	 */
	public static String getVideoPathFromId(Context context, int id) {
		String cvPath = null;
		// id is an int, so only digits end up inside the quoted literal.
		String whereClause = MediaStore.Video.Media._ID + "=" + "'" + id + "'";
		Cursor cur = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA },
				whereClause, null, null);
		if (cur == null || cur.getCount() == 0) {
			if (cur != null) {
				cur.close();
			}
			return null;
		}
		cur.moveToFirst();
		cvPath = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
		cur.close();
		return cvPath;
	}

	/**
	 * Returns a Bitmap despite the name. df is matched against DATE_ADDED, so it must be the raw
	 * date-added value as text, not getData output. The first matching row's id is passed to
	 * getVideoThumbnail, which queries MediaStore again.
	 */
	public static Bitmap getVideoThumbnailPath(Context context, String df) {
		String whereClause = MediaStore.Video.Media.DATE_ADDED + "=?";
		Cursor cur = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA },
				whereClause, new String[] { df }, null);
		Bitmap bitmap = null;
		if (cur == null || cur.getCount() == 0) {
			if (cur != null) {
				cur.close();
			}
			return null;
		}
		int path_id = 0;
		cur.moveToFirst();
		path_id = cur.getInt(cur
				.getColumnIndex(MediaStore.Video.Media._ID));
		cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
		bitmap = getVideoThumbnail(context,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path_id);
		cur.close();
		return bitmap;
	}

	/**
	 * 0 is returned both when the query yields no cursor and when no row matches, so callers
	 * cannot tell these cases from a real id of 0.
	 */
	public static int getVideoIdFromTime(Context context, String df) {
		String whereClause = MediaStore.Video.Media.DATE_ADDED + "=?";
		Cursor cur = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA },
				whereClause, new String[] { df }, null);
		int path_id = 0;
		if (cur == null) {
			return path_id;
		}
		if (cur.moveToFirst()) {
			path_id = cur.getInt(cur
					.getColumnIndex(MediaStore.Video.Media._ID));
		}
		cur.close();
		return path_id;
	}

	/**
	 * Looks in the thumbnails table, not the video table, and returns the stored thumbnail file
	 * path for the video id, or null when there is no cursor or no row.
	 */
	public static String getThumbVideoPath(Context context, int id) {
		String[] cols = { MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.VIDEO_ID };
		String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
		String[] selectionArgs = { id + "" };

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
				cols, selection, selectionArgs, null);
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		cursor.getInt(cursor
				.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
		String video_thumb_path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
		cursor.close();
		return video_thumb_path;
	}

	/**
	 * Confirms that the id exists under uri, then asks MediaStore for a MICRO_KIND thumbnail
	 * decoded as dithered ARGB_8888. It returns null when the id has no row.
	 */
	public static Bitmap getVideoThumbnail(Context context, Uri uri, int id) {

		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		String whereClause = MediaStore.Video.Media._ID + "=" + "'" + id + "'";
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Video.Media._ID }, whereClause, null,
				null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		cursor.moveToFirst();
		String videoId = cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media._ID));

		if (videoId != null) {
			// The cursor is closed before the thumbnail request, so it is not held open while the
			// thumbnail is fetched.
			cursor.close();

			long videoIdLong = Long.parseLong(videoId);

			bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
					videoIdLong, MediaStore.Video.Thumbnails.MICRO_KIND, options);

		}

		return bitmap;
	}

	/**
	 * Decodes in two passes. The first pass reads only the bounds and produces no bitmap; the
	 * second decodes with a sample size and then center-crops to width by height. For a 4000x3000
	 * image and a 200x200 target, the ratios are 20 and 15, so be is 15. The decoder rounds that
	 * down to a power of two, 8, and produces 500x375, which extractThumbnail scales and crops to
	 * 200x200 while recycling the intermediate. A width or height of 0 throws ArithmeticException.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width,
			int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		// The smaller ratio is used so neither decoded side drops below its target before
		// cropping.
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// If the image is smaller than the target, a ratio is 0, so be is forced to 1 and the
		// image is decoded at full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);

		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Works like getCameraVideo but keeps only videos whose display name contains kw. The match is
	 * case-sensitive, an empty kw keeps every video, and a null kw throws NullPointerException.
	 */
	public CameraVideo SearchCameraVideo(Context context, int type, int offset,
			int pcount, int order, int inc, String kw) {
		CameraVideo cameraVideo = new CameraVideo();
		List<CameraVideoInfo> list = new ArrayList<CameraVideoInfo>();
		List<?> cameraVideos = VideoProvider.getListCamera(context);
		for (int i = 0; i < cameraVideos.size(); i++) {
			CameraVideoInfo cvi = new CameraVideoInfo();
			Video video = (Video) cameraVideos.get(i);
			String name = video.getDisplayName();
			if (name.contains(kw)) {
				String path = video.getPath();
				cvi.setPath(path);
				long date_modified = video.getDate_modified();
				String da = getData(date_modified * 1000);
				cvi.setDf(da);
				cvi.setName(name);
				long duration = video.getDuration();
				cvi.setDuration(duration);
				int id = video.getId();
				cvi.setId(id);
				long addTime = video.getDate_added();
				cvi.setDate_add(addTime);
				long size = video.getSize();
				cvi.setSize(size);
				list.add(cvi);
			}
		}
		VideoCompartor mc = new VideoCompartor(order, inc);
		Collections.sort(list, mc);
		List<CameraVideoInfo> tempList = new ArrayList<CameraVideoInfo>();
		for (int i = offset; i < list.size(); i++) {
			if (i < offset + pcount) {
				tempList.add(list.get(i));
			}
		}
		cameraVideo.setList(tempList);
		String dir = PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera/";
		cameraVideo.setDir(dir);
		cameraVideo.setInc(inc);
		cameraVideo.setOffset(offset);
		cameraVideo.setOrder(order);
		cameraVideo.setPcount(pcount);

		return cameraVideo;
	}

	public OtherVideo SearchOtherVideo(Context context, int type, int offset,
			int pcount, int order, int inc, String kw) {
		OtherVideo otherVideo = new OtherVideo();
		// This ends up holding the path of the last match in provider order, not of any item on
		// the returned page.
		String pathOther = "";
		List<OtherVideoInfo> list = new ArrayList<OtherVideoInfo>();
		List<?> otherVideos = VideoProvider.getListOther(context);
		for (int i = 0; i < otherVideos.size(); i++) {
			OtherVideoInfo ovi = new OtherVideoInfo();
			Video video = (Video) otherVideos.get(i);
			String name = video.getDisplayName();
			if (name.contains(kw)) {
				pathOther = video.getPath();
				ovi.setPath(pathOther);
				long date_modified = video.getDate_modified();
				String da = getData(date_modified * 1000);
				ovi.setDf(da);
				ovi.setName(name);
				long duration = video.getDuration();
				ovi.setDuration(duration);
				int id = video.getId();
				ovi.setId(id);
				long addTime = video.getDate_added();
				ovi.setDate_add(addTime);
				long size = video.getSize();
				ovi.setSize(size);
				list.add(ovi);
			}
		}
		OtherVideoCompartor mc = new OtherVideoCompartor(order, inc);
		Collections.sort(list, mc);
		List<OtherVideoInfo> tempList = new ArrayList<OtherVideoInfo>();
		for (int i = offset; i < list.size(); i++) {
			if (i < offset + pcount) {
				tempList.add(list.get(i));
			}
		}
		otherVideo.setList(tempList);
		String dir;
		// The fallback is used whenever the page is empty, including when there are matches but
		// offset lies past them.
		if (tempList.size() == 0) {
			dir = PhoneInfoUtil.getSdcardPath() + "/Video";
		} else {
			// Keeps everything before the last slash, so x/y/a.mp4 yields x/y.
			dir = pathOther.substring(0, pathOther.lastIndexOf("/"));
		}
		otherVideo.setDir(dir);
		otherVideo.setOffset(offset);
		otherVideo.setInc(inc);
		otherVideo.setOrder(order);
		otherVideo.setPcount(pcount);
		return otherVideo;
	}

	/**
	 * For each id, the query for the row is issued before the row is deleted, so its DATA path can
	 * still be read. The file on disk is then removed only if it is a regular file. ret starts at
	 * -1 and each delete overwrites it, so an empty idList returns 0; otherwise the result depends
	 * on the last delete's row count.
	 */
	public static int delVideo(Context context, int type, int flag,
			List<Integer> idList) {
		int ret = -1;
		Cursor cur = null;
		for (int i = 0; i < idList.size(); i++) {
			int id = idList.get(i);
			cur = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Video.Media._ID + "=?", new String[] { id + "" },
					null);
			ret = context.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media._ID + "=?", new String[] { id + "" });
			String urls = null;
			// If several rows match, only the last row's path is kept.
			while (cur != null && cur.moveToNext()) {
				urls = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			}
			if (cur != null) {
				cur.close();
			}

			if (urls != null) {
				File f = new File(urls);
				if (f.isFile()) {
					f.delete();
				}
			}

		}
		if (ret < 0) {
			return 0;
		}
		return 1;
	}

	/**
	 * path is not reset between ids. An id with no matching row adds the previous id's path, or
	 * null if no earlier id matched, so the result always has one entry per id, in order.
	 */
	public static List<String> getVideoPathsFromIds(Context context, int type,
			int flag, List<Integer> idList) {
		List<String> listPathList = new ArrayList<String>();
		String path = null;
		Cursor cur = null;
		for (int i = 0; i < idList.size(); i++) {
			int id = idList.get(i);
			cur = context.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Video.Media._ID + "=?", new String[] { id + "" },
					null);
			while (cur != null && cur.moveToNext()) {
				path = cur.getString(cur
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			}
			if (cur != null) {
				cur.close();
			}
			listPathList.add(path);
		}
		return listPathList;
	}

	/**
	 * flag 11 selects the first camera video and flag 12 the first other video; any other flag
	 * returns null. The camera branch does not check for an empty list, so index 0 throws and the
	 * catch turns it into null. The catch likewise turns any thumbnail failure into null.
	 */
	public static Bitmap getLeftThumbVideo(Context context, int flag) {
		List<?> cameraVideos = VideoProvider.getListCamera(context);
		List<?> otherVideos = VideoProvider.getListOther(context);
		Bitmap bitmap = null;
		try {
			if (flag == 11) {
				Video video = (Video) cameraVideos.get(0);
				video.getDate_added();
				int id = video.getId();
				bitmap = getVideoThumbnail(context,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
			} else if (flag == 12) {
				if (otherVideos.size() == 0) {
					return null;
				} else {
					Video video = (Video) otherVideos.get(0);
					video.getDate_added();
					int id = video.getId();
					bitmap = getVideoThumbnail(context,
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
				}
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * Sorts CameraVideoInfo. intFlag 1 means ascending and any other value descending. orderFlag
	 * selects the key: 1 name, 2 size, 3 duration, 4 modification date. Any other orderFlag
	 * leaves every pair tied, so only the id decides.
	 */
	public class VideoCompartor implements Comparator {
		int orderFlag = 0;
		int intFlag = 0;

		public VideoCompartor(int orderFlag, int intFlag) {
			this.orderFlag = orderFlag;
			this.intFlag = intFlag;
		}

		/**
		 * The descending branch swaps the operands instead of negating the result, which keeps
		 * each key's ordering consistent. Names compare by String.compareTo, which is
		 * case-sensitive, so uppercase letters sort before lowercase.
		 */
		public int compare(Object o1, Object o2) {
			int endFlag = 0;
			CameraVideoInfo vo1 = (CameraVideoInfo) o1;
			CameraVideoInfo vo2 = (CameraVideoInfo) o2;
			if (intFlag == 1) {
				switch (orderFlag) {
				case 1:
					endFlag = vo1.getName().compareTo(vo2.getName());
					break;
				case 2:
					if (vo1.getSize() > vo2.getSize()) {
						endFlag = 1;
					} else if (vo1.getSize() < vo2.getSize()) {
						endFlag = -1;
					}
					break;
				case 3:
					if (vo1.getDuration() > vo2.getDuration()) {
						endFlag = 1;
					} else if (vo1.getDuration() < vo2.getDuration()) {
						endFlag = -1;
					}
					break;
				case 4:
					// dateKey text has fixed width, so comparing it lexically matches comparing
					// the times, provided every date was formatted in the same time zone.
					endFlag = dateKey(vo1.getDf()).compareTo(dateKey(vo2.getDf()));
					break;
				}
			} else {
				switch (orderFlag) {
				case 1:
					endFlag = vo2.getName().compareTo(vo1.getName());
					break;
				case 2:
					if (vo2.getSize() > vo1.getSize()) {
						endFlag = 1;
					} else if (vo2.getSize() < vo1.getSize()) {
						endFlag = -1;
					}
					break;
				case 3:
					if (vo2.getDuration() > vo1.getDuration()) {
						endFlag = 1;
					} else if (vo2.getDuration() < vo1.getDuration()) {
						endFlag = -1;
					}
					break;
				case 4:
					endFlag = dateKey(vo2.getDf()).compareTo(dateKey(vo1.getDf()));
					break;
				}
			}

			// The id tie-break runs in both directions and compares decimal text, not numbers, so
			// id 12 sorts before id 9 because "12" is less than "9".
			if (endFlag == 0) {
				endFlag = (new StringBuilder().append(vo1.getId())).toString()
						.compareTo((new StringBuilder().append(vo2.getId()))
								.toString());
			}
			return endFlag;
		}
	}

	/**
	 * Applies the same keys, direction and id tie-break as VideoCompartor, but casts to
	 * OtherVideoInfo. Each comparator must therefore sort its own list type, and a mismatch throws
	 * ClassCastException.
	 */
	public class OtherVideoCompartor implements Comparator {
		int orderFlag = 0;
		int intFlag = 0;

		public OtherVideoCompartor(int orderFlag, int intFlag) {
			this.orderFlag = orderFlag;
			this.intFlag = intFlag;
		}

		public int compare(Object o1, Object o2) {
			int endFlag = 0;
			OtherVideoInfo vo1 = (OtherVideoInfo) o1;
			OtherVideoInfo vo2 = (OtherVideoInfo) o2;
			if (intFlag == 1) {
				switch (orderFlag) {
				case 1:
					endFlag = vo1.getName().compareTo(vo2.getName());
					break;
				case 2:
					if (vo1.getSize() > vo2.getSize()) {
						endFlag = 1;
					} else if (vo1.getSize() < vo2.getSize()) {
						endFlag = -1;
					}
					break;
				case 3:
					if (vo1.getDuration() > vo2.getDuration()) {
						endFlag = 1;
					} else if (vo1.getDuration() < vo2.getDuration()) {
						endFlag = -1;
					}
					break;
				case 4:
					endFlag = dateKey(vo1.getDf()).compareTo(dateKey(vo2.getDf()));
					break;
				}
			} else {
				switch (orderFlag) {
				case 1:
					endFlag = vo2.getName().compareTo(vo1.getName());
					break;
				case 2:
					if (vo2.getSize() > vo1.getSize()) {
						endFlag = 1;
					} else if (vo2.getSize() < vo1.getSize()) {
						endFlag = -1;
					}
					break;
				case 3:
					if (vo2.getDuration() > vo1.getDuration()) {
						endFlag = 1;
					} else if (vo2.getDuration() < vo1.getDuration()) {
						endFlag = -1;
					}
					break;
				case 4:
					endFlag = dateKey(vo2.getDf()).compareTo(dateKey(vo1.getDf()));
					break;
				}
			}

			// As in VideoCompartor, the ids are compared as text in ascending order whatever
			// intFlag is.
			if (endFlag == 0) {
				endFlag = (new StringBuilder().append(vo1.getId())).toString()
						.compareTo((new StringBuilder().append(vo2.getId()))
								.toString());
			}
			return endFlag;
		}
	}

}
