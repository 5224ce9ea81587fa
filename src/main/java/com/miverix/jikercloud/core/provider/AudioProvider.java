package com.miverix.jikercloud.core.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.miverix.jikercloud.entity.Audio;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储上的全部音频
 */
public class AudioProvider implements AbstructProvider {

	private Context context;

	public AudioProvider(Context context) {
		this.context = context;
	}

	/** 外部存储上的音频个数 */
	public static int getAudioCount(Context context) {
		return new AudioProvider(context).getList().size();
	}

	@Override
	public List<?> getList() {
		List<Audio> list = new ArrayList<Audio>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			Audio audio = new Audio();
			audio.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
			list.add(audio);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
}
