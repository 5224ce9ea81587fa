/*
 * Binds a flat list of restorable audio files; each row shows a letter section header, the file
 * name, a formatted size and a check mark. Section headers come from the first letter of the
 * pinyin name and show only where it differs from the previous row's. Sections therefore stay
 * contiguous only if result is ordered by that letter. Tapping a row flips the file's checked
 * flag, updates the application's shared restoreaudioSelectFile path list, then notifies the
 * listener from setFileSelectListener, which must be set before the first tap.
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
import com.miverix.jikercloud.entity.RestoreFileBean;
import com.miverix.jikercloud.util.Utils;
import com.miverix.jikeryun.R;

import java.util.List;

public class RestoreSelectMusicAdapter extends ModuleAdpaer<RestoreFileBean> {
    private BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener;

    public RestoreSelectMusicAdapter(Context context, List<RestoreFileBean> result) {
        super(context, result);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_music_item, null);
        }
        ImageView image = getViewHolder(convertView, R.id.image);
        final LinearLayout item = getViewHolder(convertView, R.id.item);
        View spite = getViewHolder(convertView, R.id.spite);
        TextView title = getViewHolder(convertView, R.id.title);
        TextView name = getViewHolder(convertView, R.id.name);
        TextView author = getViewHolder(convertView, R.id.author);
        TextView size = getViewHolder(convertView, R.id.size);
        final ImageView check = getViewHolder(convertView, R.id.check);
        // Only ASCII letters form their own section; any other initial, such as a digit or a CJK
        // character, falls under #.
        String reg = "[a-zA-Z]";
        RestoreFileBean info = result.get(position);
        // getPyName must be non-empty for this row and the previous one, or substring throws.
        String firstString = info
                .getPyName().substring(0, 1).toUpperCase();
        if (!firstString.matches(reg)) {
            firstString = "#";
            // Storing # back into the bean keeps this item's initial consistent when the next row
            // compares against it.
            result.get(position)
                    .setPyName("#");
        }
        title.setText(firstString);
        // Example: initials A, A, B show headers on rows 0 and 2 only.
        if (position == 0) {
            spite.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        } else {
            String secendString = result
                    .get(position - 1).getPyName()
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
        name.setText(info.getFileName());
        author.setVisibility(View.GONE);
        // getSize must hold a decimal long, or parseLong throws NumberFormatException.
        size.setText(Utils.convertStorage(Long.parseLong(info.getSize())));
        check.setVisibility(info.isChecked() ? View.VISIBLE : View.GONE);
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped before the call, but select still holds the old state, which
                // selectSignDataChange expects: true removes the path, false adds it.
                boolean select = result.get(position)
                        .isChecked();
                result.get(position)
                        .setChecked(!select);
                selectSignDataChange(select, result.get(position));
                check
                        .setVisibility(select ? View.GONE
                                : View.VISIBLE);
            }
        });
        return convertView;
    }

    public void setFileSelectListener(BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener) {
        this.fileSelectListener = fileSelectListener;
    }

    public void selectSignDataChange(boolean isSelected,
                                     RestoreFileBean data) {
        // Removes the first equal path and stops; an unselected file's path is appended
        // unconditionally.
        int size = JikerCloudApplication.getInstance().restoreaudioSelectFile.size();
        if (isSelected) {
            for (int i = 0; i < size; i++) {
                if (JikerCloudApplication.getInstance().restoreaudioSelectFile.get(i).equals(data.getFilePath())) {
                    JikerCloudApplication.getInstance().restoreaudioSelectFile.remove(i);
                    break;
                }
            }

        } else {
            JikerCloudApplication.getInstance().restoreaudioSelectFile.add(data.getFilePath());
        }
        Log.e("before2",JikerCloudApplication.restoreaudioSelectFile.size() + "");
        fileSelectListener.onSelectChange();
    }


}
