/*
 * Reads the Android MediaStore audio tables to build sorted, paged song lists, album lists and the
 * current alarm, ringtone and notification defaults, and can also make a song a system default,
 * delete it, look up its file path or play the default ringtone. getAllMusicBean, getAlbumMusic
 * and SearchMusic each read the three defaults through getDefaultMusic and then call getMusicList,
 * which queries, drops non-music rows, sorts with MusicCompartor and cuts one page. They read the
 * static musicCount right after that call, because getMusicList overwrites it on every call. A
 * default is described as a media id plus a store flag (0 external, 1 internal). setMusic,
 * DownLoadMusic and getMusicByID try an id in the external table first and fall back to the
 * internal one. PlayMusic and stopMusic share the static mMediaPlayer.
 */
package com.miverix.jikercloud.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.miverix.jikercloud.entity.AlbumBean;
import com.miverix.jikercloud.entity.MusicAlbum;
import com.miverix.jikercloud.entity.MusicBean;
import com.miverix.jikercloud.entity.MusicDefault;
import com.miverix.jikercloud.entity.MusicList;
import com.miverix.jikercloud.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressWarnings({ "static-access" })
public class MusicUtil {

	// Read by getMusicList, setMusic and DownLoadMusic; getAlbumMusic and SearchMusic pass their
	// own context argument to getDefaultMusic but still list songs through this one.
	Context context = null;
	// Static, so it is shared by every instance. It holds the number of music rows matched by the
	// most recent getMusicList call, counted before paging.
	public static int musicCount = 0;
	// Set by PlayMusic and released by PlayMusic or stopMusic, which set it back to null.
	public static MediaPlayer mMediaPlayer = null;

	public MusicUtil(Context context) {
		this.context = context;
	}

	/**
	 * 得到全部的音乐
	 * @param pcount 
	 * @param order 
	 * @param inc 
	 * @param offset 
	 * 
	 * @return
	 */
	public MusicList getAllMusicBean(int offset, int inc, int order, int pcount) {
		MusicList musicList = new MusicList();

		musicList.setAlarm(getDefaultMusic(context, RingtoneManager.TYPE_ALARM));
		musicList.setRingtone(getDefaultMusic(context, RingtoneManager.TYPE_RINGTONE));
		musicList.setNotification(getDefaultMusic(context, RingtoneManager.TYPE_NOTIFICATION));

		// -1 selects every external audio row. setCount below uses musicCount, so the count is the
		// total before paging, as in getAlbumMusic and SearchMusic.
		List<MusicBean> list = getMusicList(-1, offset, inc, order, pcount,
				null);
		musicList.setList(list);
		musicList.setCount(musicCount);
		// The request parameters are copied back so that the result records which page, ordering
		// and direction it holds.
		musicList.setInc(inc);
		musicList.setOffset(offset);
		musicList.setOrder(order);
		musicList.setPcount(pcount);

		return musicList;
	}

	/**
	 * 
	 * @param context
	 * @param Type
	 * @return
	 */
	public static MusicDefault getDefaultMusic(Context context, int Type) {

		// 创建默认音乐类
		MusicDefault musicDefault = new MusicDefault();

		// Returns null when no default is set for the type, which leads to the id -1,
		// internal-store case at the bottom.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, Type);

		// 判断uri是否存在
		if (uri != null) {

			Log.i("" + uri.toString());

			String uriStr = uri.toString();
			// 通过路径查询音乐Id
			if (uriStr.startsWith("file://")) {
				// File URIs carry "///" after the scheme, so the last piece of the split on "//"
				// is the absolute path. It is matched against the DATA column after %20 is turned
				// back into spaces; no other escape is decoded.
				String[] uris = uriStr.split("//");
				String musicData = uris[uris.length - 1];
				if (musicData.contains("%20")) {
					musicData = musicData.replace("%20", " ");
				}

				Cursor cursorEx = context.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null,
						" " + MediaStore.MediaColumns.DATA + "=? ",
						new String[] { musicData },
						MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

				// A miss in the external table falls through to the internal one. The flag becomes
				// 1 even when this second query also finds nothing, and in that case setA is never
				// called.
				if (cursorEx == null || cursorEx.getCount() == 0) {
					if (cursorEx != null) {
						cursorEx.close();
					}
					cursorEx = context.getContentResolver().query(
							MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
							null,
							" " + MediaStore.MediaColumns.DATA + "=? ",
							new String[] { musicData },
							null);
					musicDefault.setB(1);
				} else {
					musicDefault.setB(0);
				}

				if (cursorEx != null && cursorEx.moveToFirst()) {
					int musicId = cursorEx.getInt(cursorEx
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
					musicDefault.setA(musicId);
				}
				if (cursorEx != null) {
					cursorEx.close();
				}

			} else {

				// Content URIs carry the row id as their last path segment, so it is parsed
				// directly. A URI that contains neither "media/external" nor "media/internal"
				// leaves both fields unset.
				if (uriStr.contains("media/external")) {
					musicDefault.setB(0);
					if (uriStr.contains("/")) {
						musicDefault.setA(Integer.parseInt(uri.getLastPathSegment()));
					}
				} else {
					if (uriStr.contains("media/internal")) {
						musicDefault.setB(1);
						if (uriStr.contains("/")) {
							musicDefault.setA(Integer.parseInt(uri.getLastPathSegment()));
						}
					}
				}

			}

		} else {
			// With no default set, id -1 and the internal flag mark the absence, so PlayMusic's
			// internal lookup of that id then finds no row and returns "fail".
			musicDefault.setA(-1);
			musicDefault.setB(1);// 为内部存储
		}

		return musicDefault;
	}

	/**
	 * 
	 * @param albumID
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<MusicBean> getMusicList(int albumID, int offset, int inc,
			int order, int pcount, String kw) {
		List<MusicBean> list = new ArrayList<MusicBean>();

		// albumID also selects the mode: -1 lists all external audio, -2 searches titles for kw,
		// and any other value filters by that album id.
		Cursor musicCursor = null;
		// albumID为-1则为音乐全集
		if (albumID == -1) {
			musicCursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
			// albumID为-2则为音乐查询
		} else if (albumID == -2) {

			// kw is wrapped in % wildcards, so any title that contains it matches. A % or _ inside
			// kw also acts as a wildcard, and a null kw becomes the text "null".
			musicCursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Audio.Media.TITLE + " like ? ",
					new String[] { "%" + kw + "%" },
					MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		} else {
			musicCursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null,
					MediaStore.Audio.Media.ALBUM_ID + "=?",
					new String[] { String.valueOf(albumID) },
					MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		}
		// Non-music rows are dropped before musicCount is taken, so both the count and the pages
		// cover music rows only.
		for (; musicCursor != null && musicCursor.moveToNext();) {
			// 判断是否是歌曲
			if (musicCursor.getShort(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 1) {
				continue;
			}

			// 音乐基本信息
			MusicBean musicBean = new MusicBean();

			musicBean.setAlbum(musicCursor.getInt(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
			musicBean
					.setAlbum_name(musicCursor.getString(musicCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));

			musicBean.setArtist(musicCursor.getInt(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID)));
			musicBean
					.setArtist_name(musicCursor.getString(musicCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));

			// DATE_MODIFIED is in seconds since the epoch, hence the factor of 1000 for Date and
			// for setDate_add, which also receives the modification time. The text form uses the
			// device's default time zone and the fixed MM/dd/yyyy HH:mm pattern that dateKey
			// depends on.
			long df = musicCursor.getLong(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			Date dt = new Date(df * 1000);
			String sDateTime = sdf.format(dt);
			// 获取时间
			musicBean.setDf(sDateTime);

			musicBean.setDate_add(df * 1000);
			musicBean.setDuration(musicCursor.getLong(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
			musicBean.setId(musicCursor.getInt(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
			musicBean
					.setName(musicCursor.getString(musicCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
			String ext = musicCursor
					.getString(musicCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
			// Keeps the text after the last dot. For a name with no dot, lastIndexOf returns -1,
			// so the whole name is kept.
			ext = ext.substring(ext.lastIndexOf(".") + 1);
			musicBean.setExt(ext);

			musicBean.setSize(musicCursor.getLong(musicCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));

			list.add(musicBean);

		}

		if (musicCursor != null) {
			musicCursor.close();
		}

		// Taken before paging, so it is the full match count. For example, 25 music rows with
		// offset 20 and pcount 10 give musicCount 25 and a page holding sorted rows 20 to 24.
		musicCount = list.size();
		MusicCompartor musicComparator = new MusicCompartor(order, inc);

		Collections.sort(list, musicComparator);

		List<MusicBean> list1 = new ArrayList<MusicBean>();
		// The page is positions offset through offset + pcount - 1 of the sorted list. An offset
		// at or past the end yields an empty list.
		for (int i = offset; i < list.size(); i++) {
			if (i < (offset + pcount)) {
				list1.add(list.get(i));
				Log.i(list.get(i).toString());
			}

		}

		return list1;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	public static MusicAlbum getAlbumList(Context context) {
		MusicAlbum musicAlbum = new MusicAlbum();

		List<AlbumBean> list = new ArrayList<AlbumBean>();

		// One AlbumBean is built per row of the external albums table, and has_art is always set
		// to false.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);

		for (; cursor != null && cursor.moveToNext();) {
			AlbumBean album = new AlbumBean();
			album.setArtist(cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST)));
			album.setHas_art(false);
			album.setId(cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)));
			album.setName(cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM)));
			album.setSongs(cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS)));
			list.add(album);
			Log.i(""
					+ cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM))
					+ "-=-"
					+ cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS)));
		}

		if (cursor != null) {
			cursor.close();
		}

		musicAlbum.setList(list);

		return musicAlbum;
	}

	/**
	 * 
	 * @param context
	 * @param albumID
	 * @return
	 */
	public MusicList getAlbumMusic(Context context, int albumID, int offset,
			int inc, int order, int pcount) {
		MusicList musicList = new MusicList();

		// 默认音乐
		musicList.setAlarm(getDefaultMusic(context, RingtoneManager.TYPE_ALARM));
		musicList.setRingtone(getDefaultMusic(context, RingtoneManager.TYPE_RINGTONE));
		musicList.setNotification(getDefaultMusic(context, RingtoneManager.TYPE_NOTIFICATION));

		List<MusicBean> list = getMusicList(albumID, offset, inc, order, pcount,
				null);
		musicList.setList(list);
		musicList.setCount(musicCount);
		musicList.setInc(inc);
		musicList.setOffset(offset);
		musicList.setOrder(order);
		musicList.setPcount(pcount);
		return musicList;
	}

	/**
	 * 设置音乐
	 * 
	 * @param id
	 * @param type
	 * @param sys
	 * @return
	 */
	public int setMusic(int sys, int id, int type) {

		// type 1 selects ringtone, 2 notification and 3 alarm; any other value keeps ringtone.
		int Copy_type = RingtoneManager.TYPE_RINGTONE;

		if (type == 1) {
			Copy_type = RingtoneManager.TYPE_RINGTONE;
		} else if (type == 2) {
			Copy_type = RingtoneManager.TYPE_NOTIFICATION;
		} else if (type == 3) {
			Copy_type = RingtoneManager.TYPE_ALARM;
		}
		
		// Switched to the internal table only when the external lookup returns null or no rows, so
		// the update and the new default URI below point at the store that was searched last.
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		// -- 媒体库的路径先在外部查是否有这首歌曲----
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				" " + MediaStore.MediaColumns._ID + "=? ",
				new String[] { String.valueOf(id) },
				MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		// ---然后在内部找
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					null,
					" " + MediaStore.MediaColumns._ID + "=? ",
					new String[] { String.valueOf(id) },
					MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
			uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		}
		int endFlag = 0;// 设置结果，1为成功，0为失败
		// All four category flags are set true on the row whatever the type, and only then is the
		// default for Copy_type changed.
		if (cursor != null && cursor.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, true);
			cv.put(MediaStore.Audio.Media.IS_ALARM, true);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			String uriStr = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			Log.i("uriStr=======" + uriStr);
			context.getContentResolver().update(
					uri,
					cv,
					" " + MediaStore.MediaColumns._ID + "=?",
					new String[] { String.valueOf(id) });
			// 获取到要保存的Uri
			Uri chooseUri = ContentUris.withAppendedId(uri, id);
			// The new default is the content URI of the row (store URI plus id), not its file
			// path. endFlag becomes 1 once the row is found, whatever update returns.
			RingtoneManager.setActualDefaultRingtoneUri(context, Copy_type,
					chooseUri);

			// --成功
			endFlag = 1;

		}
		if (cursor != null) {
			cursor.close();
		}
		Log.i("endFlag=======" + endFlag);

		return endFlag;

	}

	/**
	 * 
	 * @param context
	 * @param id
	 */
	public static int DeleteMusic(Context context, int id) {

		// -----------------获音频文件路径
		Cursor mediaCursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media._ID + "=?",
				new String[] { String.valueOf(id) }, null);
		// ---------先删除媒体库
		int isDelete = context.getContentResolver().delete(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media._ID + "=?",
				new String[] { String.valueOf(id) });
		// ---------再删除物理文件
		String urls = null;
		// The path comes from the cursor that was queried before the row was deleted. If several
		// rows match, the last one's path is kept.
		while (mediaCursor != null && mediaCursor.moveToNext()) {
			urls = mediaCursor.getString(mediaCursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		}

		if (mediaCursor != null) {
			mediaCursor.close();
		}

		if (urls != null) {
			File file = new File(urls);
			// Only an existing regular file is removed. Its result does not change the return
			// value, which reflects the media-store delete alone.
			if (file.isFile()) {
				file.delete();
			}
		}

		// 如果执行成功,返回1，否则返回0
		isDelete = isDelete > 0 ? 1 : 0;

		return isDelete;
	}

	/**
	 * 搜索音乐
	 * 
	 * @param pcount
	 * @param order
	 * @param inc
	 * @param offset
	 */
	public MusicList SearchMusic(Context context, String kw, int offset,
			int inc, int order, int pcount) {

		// Works like getAllMusicBean but uses mode -2, so kw is matched against titles and
		// musicCount counts only the matching music rows.
		MusicList musicList = new MusicList();

		// 默认音乐
		musicList.setAlarm(getDefaultMusic(context, RingtoneManager.TYPE_ALARM));
		musicList.setRingtone(getDefaultMusic(context, RingtoneManager.TYPE_RINGTONE));
		musicList.setNotification(getDefaultMusic(context, RingtoneManager.TYPE_NOTIFICATION));

		List<MusicBean> list = getMusicList(-2, offset, inc, order, pcount, kw);
		musicList.setList(list);
		musicList.setCount(musicCount);
		musicList.setInc(inc);
		musicList.setOffset(offset);
		musicList.setOrder(order);
		musicList.setPcount(pcount);

		return musicList;
	}

	/**
	 * 
	 * @param id
	 */
	public String DownLoadMusic(int id, int type, int sys) {

		// Returns the DATA path for id, trying the external table and then the internal one, or ""
		// when neither holds the id.
		String path = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media._ID + "=?",
				new String[] { String.valueOf(id) },
				MediaStore.Audio.Media._ID + " asc");
		// ---然后在内部找
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = cr.query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.DATA },
					MediaStore.Audio.Media._ID + "=?",
					new String[] { String.valueOf(id) },
					MediaStore.Audio.Media._ID + " asc");
		}

		if (cursor != null && cursor.moveToFirst()) {
			path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		}

		if (cursor != null) {
			cursor.close();
		}

		return path;
	}

	/*
	 * 通过ID，获得音乐的真正路径
	 */
	public static String getMusicByID(Context context, String id) {
		// Same lookup as DownLoadMusic with the id given as text. PlayMusic uses it for
		// setDataSource, so the path is taken from the external table first even when the
		// default's flag says internal.
		String path = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media._ID + "=?", new String[] { id },
				MediaStore.Audio.Media._ID + " asc");
		// ---然后在内部找
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = cr.query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.DATA },
					MediaStore.Audio.Media._ID + "=?", new String[] { id },
					MediaStore.Audio.Media._ID + " asc");
		}

		if (cursor != null && cursor.moveToFirst()) {
			path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		}

		if (cursor != null) {
			cursor.close();
		}

		return path;
	}

	/**
	 * 播放默认铃声
	 * 
	 * @param context
	 * @return
	 */
	public static String PlayMusic(Context context) {
		// Blocks the calling thread for 30 seconds per pass. Returns "fail" when the default
		// ringtone row is missing or playback fails. Exceptions are logged; one that follows
		// stopMusic still returns "ok".
		ContentResolver resolver = context.getContentResolver();
		String ringlag = ("ok");
		try {
			// 先获取歌曲的资源id
			// 定义一个默认音乐
			MusicDefault mucisDefalt = getDefaultMusic(context,
					RingtoneManager.TYPE_RINGTONE);
			int id = mucisDefalt.getA(); // 默认铃声ID
			int flag = mucisDefalt.getB(); // 默认铃声存储位置，0为外部，1为内部

			// 根据flag，判断歌曲所存储的媒体库
			Cursor audiocursor;

			if (flag == 0) {// flag为0，则在外部媒体库中查找
				audiocursor = resolver.query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						"_id='" + id + "'", null, MediaStore.Audio.Media._ID
								+ " asc");
			} else {// flag为1，则在内部媒体库中查找
				audiocursor = resolver.query(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null,
						"_id='" + id + "'", null, MediaStore.Audio.Media._ID
								+ " asc");
			}

			if ((audiocursor != null) && (audiocursor.getCount() > 0)) {

				audiocursor.moveToFirst();
				// 获取歌曲长度
				int musicDunTime = audiocursor
						.getInt(audiocursor
								.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));

				audiocursor.close();
				// Playback length is capped at 30 seconds, and an unknown length counts as 30 seconds.
				if (musicDunTime > 30 * 1000 || musicDunTime <= 0) {
					musicDunTime = 30 * 1000;
				}

				int tempTime = musicDunTime;
				// Each pass loops the file for 30 seconds and tempTime grows by one duration, so
				// the number of passes is floor(30000 / duration). A 30-second length gives one
				// pass, 10 seconds gives three (tempTime 10000, 20000, 30000), and 25 seconds
				// gives one.
				while ((tempTime <= 30 * 1000)) {
					// 初始化播放器
					mMediaPlayer = new MediaPlayer();

					RingtoneManager.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_ALL);
					mMediaPlayer.setDataSource(getMusicByID(context,
							String.valueOf(id)));
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
					// Looping keeps the sound going for the whole 30-second sleep even when the
					// file is shorter than that.
					mMediaPlayer.setLooping(true);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					// 播放30秒
					Thread.sleep(30 * 1000L);
					// 播放完之后进行销毁
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}

					tempTime += musicDunTime;
				}

				// 播放结束后回收资源
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}

			} else {
				ringlag = "fail";
				return ringlag;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// stopMusic clears the player, so a player still set means playback failed.
			if (mMediaPlayer != null) {
				ringlag = "fail";
			}
		}
		return ringlag;
	}

	public static void stopMusic(Context context) {
		// 播放结束后回收资源
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			// Only a playing player is stopped and released; a null or idle one is left unchanged.
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	// inc 1 sorts ascending and any other value sorts descending. order codes: 1 name, 2 size, 3
	// duration, 4 modification date, 5 artist, 6 album. Other codes order by id only.
	class MusicCompartor implements Comparator {

		int orderFlag = 0;
		int intFlag = 0;

		public MusicCompartor(int oFlag, int iFlag) {
			this.orderFlag = oFlag;
			this.intFlag = iFlag;
		}

		// Reorders "MM/dd/yyyy HH:mm" text so that the year comes first.
		private String dateKey(String df) {
			// Depends on fixed positions in the pattern: 0 to 5 hold "MM/dd/", 6 to 9 the
			// four-digit year and 10 onward the time. Plain string comparison then orders by year,
			// then month, day and time.
			return df.substring(6, 10) + df.substring(0, 6) + df.substring(10);
		}

		@SuppressWarnings("unchecked")
		public int compare(Object obj1, Object obj2) {
			int flag = 0;
			MusicBean b1 = (MusicBean) obj1;
			MusicBean b2 = (MusicBean) obj2;

			// 正序
			if (this.intFlag == 1) {
				switch (this.orderFlag) {
				case 1:
					// String.compareTo compares UTF-16 code units, so the order is case-sensitive
					// and uppercase ASCII letters come before lowercase ones.
					flag = b1.getName().compareTo(b2.getName());
					break;
				case 2:
					// Equal values give 0, so the id tie-break below applies to them as well.
					if (b1.getSize() > b2.getSize()) {
						flag = 1;
					} else if (b1.getSize() < b2.getSize()) {
						flag = -1;
					}
					break;
				case 3:
					if (b1.getDuration() > b2.getDuration()) {
						flag = 1;
					} else if (b1.getDuration() < b2.getDuration()) {
						flag = -1;
					}
					break;
				case 4:
					flag = dateKey(b1.getDf()).compareTo(dateKey(b2.getDf()));
					break;
				case 5:
					flag = b1.getArtist_name().compareTo(b2.getArtist_name());
					break;
				case 6:
					flag = b1.getAlbum_name().compareTo(b2.getAlbum_name());
					break;
				default:
					break;
				}

			} else {
				// 逆序
				switch (this.orderFlag) {
				// The descending branch swaps b1 and b2 in each comparison instead of negating the
				// result, so equal values still give 0 and reach the id tie-break.
				case 1:
					flag = b2.getName().compareTo(b1.getName());
					break;
				case 2:
					if (b2.getSize() > b1.getSize()) {
						flag = 1;
					} else if (b2.getSize() < b1.getSize()) {
						flag = -1;
					}
					break;
				case 3:
					if (b2.getDuration() > b1.getDuration()) {
						flag = 1;
					} else if (b2.getDuration() < b1.getDuration()) {
						flag = -1;
					}
					break;
				case 4:
					flag = dateKey(b2.getDf()).compareTo(dateKey(b1.getDf()));
					break;
				case 5:
					flag = b2.getArtist_name().compareTo(b1.getArtist_name());
					break;
				case 6:
					flag = b2.getAlbum_name().compareTo(b1.getAlbum_name());
					break;
				default:
					break;
				}

			}

			// Ids are compared as text with b2 first, which gives descending text order in both
			// directions. For example, 9 comes before 10 and 10 before 1, because as strings "9" >
			// "10" > "1". For an unknown order code, every pair is ordered this way.
			if (flag == 0) {

				int a = b2.getId();
				int b = b1.getId();
				// 按ID进行排序
				flag = ("" + a).compareTo("" + b);

			}

			return flag;
		}

	}

}
