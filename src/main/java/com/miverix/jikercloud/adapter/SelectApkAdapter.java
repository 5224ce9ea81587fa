/*
 * Lists APK entries as rows with an icon, a name and a formatted size, grouped under letter
 * headers taken from each row's pyName. Clicking a row toggles its Selected flag and check mark.
 * selectSignDataChange mirrors the toggle in the application-wide apKSelectFile list under the key
 * filePath + "#" + fileName, then notifies the listener given to setFileSelectListener.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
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

public class SelectApkAdapter extends ModuleAdpaer<NativeFileInfo> {

	/**
	 * Must be set before any row is clicked, since selectSignDataChange calls it without a null
	 * check.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener;

	/**
	 * @param context
	 * @param result
	 *            查询到 的apk
	 */
	public SelectApkAdapter(Context context, List<NativeFileInfo> result) {
		super(context, result);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_apk_item, null);
		}
		final ImageView imageview = getViewHolder(convertView, R.id.image);
		final LinearLayout item = getViewHolder(convertView, R.id.item);
		final View spite = getViewHolder(convertView, R.id.spite);
		final TextView title = getViewHolder(convertView, R.id.title);
		final TextView name = getViewHolder(convertView, R.id.name);
		final TextView size = getViewHolder(convertView, R.id.size);
		final ImageView check = getViewHolder(convertView, R.id.check);
		String reg = "[a-zA-Z]";

		NativeFileInfo info = result.get(position);
		imageview.setImageDrawable(info.icon);
		// pyName must be non-empty; its first character, uppercased, becomes the section letter,
		// and anything that is not A–Z becomes "#".
		String firstString = info.pyName.substring(0, 1).toUpperCase();
		if (!firstString.matches(reg)) {
			firstString = "#";
			// This rewrites the stored pyName itself, so the change stays in the shared list after
			// this bind.
			result.get(position).pyName = "#";
		}
		title.setText(firstString);
		// A header and divider show for the first row and wherever the letter differs from the
		// previous row's; pyNames "apple", "Box", "bird", "9lives" show A, B, nothing, #. Each
		// letter gets one header only if rows with the same letter are adjacent.
		if (position == 0) {
			spite.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		} else {
			String secendString = result.get(position - 1).pyName.substring(0, 1).toUpperCase();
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
		size.setText(Utils.convertStorage(info.fileSize));
		
		check.setVisibility(info.Selected ? View.VISIBLE : View.GONE);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old flag is kept before flipping, so selectSignDataChange removes the key if
				// the row was selected and adds it if not.
				boolean isSelected = result.get(position).Selected;
				result.get(position).Selected = !isSelected;
				selectSignDataChange(isSelected, result.get(position));
				check.setVisibility(isSelected ? View.GONE : View.VISIBLE);
			}
		});

		return convertView;
	}

	public void setFileSelectListener(BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener) {
		this.fileSelectListener = fileSelectListener;
	}

	/**
	 * The key joins path and name with "#"; removal drops only the first matching entry, and
	 * adding does not check for an existing one.
	 */
	public void selectSignDataChange(boolean isSelected, NativeFileInfo info) {

		int size = JikerCloudApplication.getInstance().apKSelectFile.size();
		if (isSelected) {
			for (int i = 0; i < size; i++) {

				if (JikerCloudApplication.getInstance().apKSelectFile.get(i).equals(info.filePath+"#"+info.fileName)) {
					JikerCloudApplication.getInstance().apKSelectFile.remove(i);
					break;
				}
			}
		} else {
			JikerCloudApplication.getInstance().apKSelectFile.add(info.filePath+"#"+info.fileName);
		}
		fileSelectListener.onSelectChange();
	}
}
