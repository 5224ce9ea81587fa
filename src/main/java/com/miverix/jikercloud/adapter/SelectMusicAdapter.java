/*
 * Binds a flat list of audio files, one row per NativeFileInfo. An A-Z section header is shown
 * above a row whenever its first letter differs from the previous row's. Letters come from pyName,
 * and anything outside a-z or A-Z is grouped under "#". Tapping a row flips its Selected flag and
 * mirrors the change into the app-wide audioSelectFile path list through selectSignDataChange,
 * which then calls the listener set through setFileSelectListener.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.BackupSelectPhotoActivity;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.Utils;
import com.miverix.jikeryun.R;

import java.util.List;

public class SelectMusicAdapter extends ModuleAdpaer<NativeFileInfo> {

	/**
	 * Must be set before any row is tapped, because selectSignDataChange calls it directly.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener;

	public SelectMusicAdapter(Context context, List<NativeFileInfo> result) {
		super(context, result);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_music_item, null);
		}
		ImageView image = (ImageView) getViewHolder(convertView, R.id.image);
		LinearLayout item = (LinearLayout) getViewHolder(convertView, R.id.item);
		View spite = getViewHolder(convertView, R.id.spite);
		TextView title = (TextView) getViewHolder(convertView, R.id.title);
		TextView name = (TextView) getViewHolder(convertView, R.id.name);
		TextView author = (TextView) getViewHolder(convertView, R.id.author);
		TextView size = (TextView) getViewHolder(convertView, R.id.size);
		final ImageView check = (ImageView) getViewHolder(convertView, R.id.check);

		// Matches a single ASCII letter. matches() requires the whole one-character string to
		// match.
		String reg = "[a-zA-Z]";

		final NativeFileInfo info = result.get(position);
		// pyName must be non-null and at least one character long, or substring throws.
		String firstString = info.pyName.substring(0, 1).toUpperCase();

		if (!firstString.matches(reg)) {
			firstString = "#";
			// Non-letter names are rewritten to "#" in the data itself, so this row's pyName loses
			// its original value.
			result.get(position).pyName = "#";
		}

		title.setText(firstString);

		// Headers separate groups only when result is ordered by first letter; an unordered list
		// repeats headers. For example, a previous "bx" and a current "By" both give "B", so the
		// header is hidden.
		if (position == 0) {
			spite.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		} else {

			String secendString = result.get(position - 1).pyName
					.substring(0, 1).toUpperCase();
			if (!secendString.matches(reg)) {
				secendString = "#";
			}

			if (firstString.equals(secendString)) {
				spite.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			} else {
				spite.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
			}

		}

		name.setText(info.fileName);

		// Both "<unknown>" and an empty author show the fallback text.
		if ("<unknown>".equals(info.author) || "".equals(info.author)) {
			author.setText("未知");
		} else {
			author.setText(info.author);
		}

		size.setText(Utils.convertStorage(info.fileSize));
		check.setVisibility(info.Selected ? View.VISIBLE : View.GONE);

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("before", JikerCloudApplication.getInstance().audioSelectFile.size() + "");
				// The flag is flipped first, but the old value is passed on, so true still means
				// remove from the shared list.
				boolean isCheck = result.get(position).Selected;
				result.get(position).Selected = !isCheck;
				selectSignDataChange(isCheck, result.get(position));
				check.setVisibility(isCheck ? View.GONE : View.VISIBLE);
			}
		});

		return convertView;
	}

	public void setFileSelectListener(BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener) {
		this.fileSelectListener = fileSelectListener;
	}

	/**
	 * isCheck is the state before the tap. If true, the first matching path is removed from
	 * audioSelectFile; if false, the path is appended without a duplicate check. The listener is
	 * notified in both cases.
	 */
	public void selectSignDataChange(boolean isCheck, NativeFileInfo file) {
		int i = 0;
		int size = JikerCloudApplication.getInstance().audioSelectFile.size();
		if (isCheck) {
			for (i = 0; i < size; i++) {
				String filePath = JikerCloudApplication.getInstance().audioSelectFile.get(i);
				if (filePath.equals(file.filePath)) {
					JikerCloudApplication.getInstance().audioSelectFile.remove(i);
					break;
				}
			}
		} else {
			JikerCloudApplication.getInstance().audioSelectFile.add(file.filePath);
		}
		Log.e("before2", JikerCloudApplication.getInstance().audioSelectFile.size() + "");
		fileSelectListener.onSelectChange();
	}

}
