package com.miverix.jikercloud.core.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.miverix.jikercloud.entity.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储上的全部图片
 */
public class ImageProvider implements AbstructProvider {

	private Context context;

	public ImageProvider(Context context) {
		this.context = context;
	}

	@Override
	public List<?> getList() {
		List<Image> list = new ArrayList<Image>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			Image image = new Image();
			image.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
			list.add(image);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
}
