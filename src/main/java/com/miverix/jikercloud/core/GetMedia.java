package com.miverix.jikercloud.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.miverix.jikercloud.core.provider.AbstructProvider;
import com.miverix.jikercloud.core.provider.AudioProvider;
import com.miverix.jikercloud.core.provider.ImageProvider;
import com.miverix.jikercloud.core.provider.VideoProvider;
import com.miverix.jikercloud.entity.Audio;
import com.miverix.jikercloud.entity.Image;
import com.miverix.jikercloud.entity.Media;
import com.miverix.jikercloud.entity.Video;

import java.util.List;

/**
 * Builds per-type media summaries. Each getter returns a new Media with only its own count and
 * total size set; the other fields are left at their defaults.
 */
public class GetMedia {

	// 联系人共享字段
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.RAW_CONTACT_ID };

	/**
	 * 获取图片信息
	 * 
	 * @param context
	 * @return
	 */
	public static Media getImage(Context context) {
		Media media = new Media();
		long sizeImage = 0;
		AbstructProvider providerImage = new ImageProvider(context);
		@SuppressWarnings("unchecked")
		List<Image> listImage = (List<Image>) providerImage.getList();

		for (int i = 0; i < listImage.size(); i++) {
			Image image = listImage.get(i);
			// Sizes are summed into a long. An empty list gives a count of 0 and a size of 0.
			sizeImage += image.getSize();
		}
		int totleImage = listImage.size();

		media.setTotleImage(totleImage);
		media.setCapImage(sizeImage);

		return media;
	}

	/**
	 * 获取音频信息
	 * 
	 * @param context
	 * @return
	 */
	public static Media getAudio(Context context) {
		Media media = new Media();
		long sizeAudio = 0;
		
		AbstructProvider providerAudio = new AudioProvider(context);
		@SuppressWarnings("unchecked")
		List<Audio> listAudio = (List<Audio>) providerAudio.getList();
		for (int i = 0; i < listAudio.size(); i++) {
			Audio audio = listAudio.get(i);
			sizeAudio += audio.getSize();
		}
		int totleAudio = listAudio.size();

		media.setTotleAudio(totleAudio);
		media.setCapAudio(sizeAudio);

		return media;
	}

	/**
	 * 获取视频信息
	 * 
	 * @param context
	 * @return
	 */
	public static Media getVideo(Context context) {
		Media media = new Media();
		long sizeVideo = 0;

		// Video rows come from a static call that takes the context, not from an AbstructProvider
		// instance like image and audio.
		List<Video> listVideo = VideoProvider.getList(context);
		for (int i = 0; i < listVideo.size(); i++) {
			Video video = listVideo.get(i);
			sizeVideo += video.getSize();
		}
		int totleVideo = listVideo.size();

		media.setTotleVideo(totleVideo);
		media.setCapVideo(sizeVideo);

		return media;
	}

	/**
	 * 获取联系人
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getContacts(Context mContext) {
		int i = 0;
		Cursor cur = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		try {
			// Counts rows by stepping through the whole cursor. If stepping throws, the count
			// reached so far is returned, and finally closes the cursor on both paths.
			while (cur.moveToNext()) {
				i++;
			}
			return i;
		} catch (Exception e) {
			return i;
		} finally {
			cur.close();
		}

	}

}
