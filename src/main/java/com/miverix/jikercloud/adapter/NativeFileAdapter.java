/*
 * Renders local files and folders as rows with an icon, name, size and selection marks, and turns
 * taps into selection changes or folder navigation. Selection is tracked in three places that the
 * click handlers keep in step: each item's Selected flag, the paths queried through
 * NativeFileUtil.isChecked and removed with romeChecked, and the application-wide selectFile list.
 * Rebinding a row reads isChecked to decide which marks to show. Every click handler calls the
 * listener, so setListener must run before the list can be tapped.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.callback.NativeFileDataListener;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.helper.FileCategoryHelper;
import com.miverix.jikercloud.helper.FileIconHelper;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikeryun.R;

import java.util.ArrayList;

public class NativeFileAdapter extends ModuleAdpaer<NativeFileInfo> {
    /**
     * Receives selection-change and folder-open callbacks; it stays null until setListener is
     * called.
     */
    private NativeFileDataListener listener;
    private FileIconHelper iconHelper;
    private FileCategoryHelper cateHelper;

    public NativeFileAdapter(Context context, ArrayList<NativeFileInfo> result) {
        super(context, result);
        iconHelper = new FileIconHelper(context);
        cateHelper = new FileCategoryHelper(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused: each view below is looked up through the inherited getViewHolder, and
        // every visibility is set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.native_file_item, null);
        }
        final LinearLayout nativa_item = (LinearLayout) getViewHolder(convertView, R.id.native_item);
        ImageView iamgeview = (ImageView) getViewHolder(convertView, R.id.native_item_image);
        final TextView name = (TextView) getViewHolder(convertView, R.id.native_item_file_name);
        final TextView size = (TextView) getViewHolder(convertView, R.id.native_item_file_size);
        final TextView uncheck = (TextView) getViewHolder(convertView, R.id.native_native_uncheck);
        final ImageView checked = (ImageView) getViewHolder(convertView, R.id.native_native_checked);
        final ImageView native_native_file_checked = (ImageView) getViewHolder(convertView,
                R.id.native_native_file_checked);
        final View native_spite = getViewHolder(convertView, R.id.native_spite);
        final NativeFileInfo info = result.get(position);
        // 判断文件或文件夹
        if (info.IsDir) {
            iamgeview.setImageResource(R.drawable.file_icon1_folder);
            size.setVisibility(View.GONE);
            native_spite.setVisibility(View.VISIBLE);
            native_native_file_checked.setVisibility(View.GONE);
        } else {
            iconHelper.setIcon(info, iamgeview);
            size.setVisibility(View.VISIBLE);
            size.setText(NativeFileUtil.convertStorage(info.fileSize));
            native_spite.setVisibility(View.GONE);
        }
        name.setText(info.fileName);
        // 判断checkbox是否选中
        if (NativeFileUtil.isChecked(info.filePath)) {
            result.get(position).Selected = true;
            if (info.IsDir) {
                checked.setVisibility(View.VISIBLE);
                uncheck.setVisibility(View.GONE);
            } else {
                checked.setVisibility(View.GONE);
                uncheck.setVisibility(View.GONE);
                native_native_file_checked.setVisibility(View.VISIBLE);
            }
        } else {
            if (info.IsDir) {
                checked.setVisibility(View.GONE);
                uncheck.setVisibility(View.VISIBLE);
                native_native_file_checked.setVisibility(View.GONE);
            } else {
                checked.setVisibility(View.GONE);
                uncheck.setVisibility(View.GONE);
                native_native_file_checked.setVisibility(View.GONE);
            }
        }
        // Handlers are set again on every bind, so a reused row's listeners always capture its
        // current position and item.
        checked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checked.setVisibility(View.GONE);
                uncheck.setVisibility(View.VISIBLE);
                // Tapping the folder's check mark deselects it by clearing the flag and removing
                // its path from the checked set.
                result.get(position).Selected = false;
                NativeFileUtil.romeChecked(result.get(position).filePath);
                listener.onSelectedDataChange();
            }
        });
        uncheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checked.setVisibility(View.VISIBLE);
                uncheck.setVisibility(View.GONE);
                result.get(position).Selected = true;
                // For a folder, its path goes to NativeFileUtil.removeAllcontainsPath before the
                // item is appended to the application-wide selectFile list.
                if (info.IsDir)
                    NativeFileUtil.removeAllcontainsPath(info.filePath);
                JikerCloudApplication.getInstance().selectFile
                        .add(result.get(position));
                listener.onSelectedDataChange();
            }
        });
        nativa_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A selected row is deselected whatever its kind: every mark except a folder's
                // uncheck toggle is hidden, and the path is removed from the checked set.
                if (info.Selected) {
                    if (info.IsDir) {
                        checked.setVisibility(View.GONE);
                        uncheck.setVisibility(View.VISIBLE);
                        native_native_file_checked.setVisibility(View.GONE);
                    } else {
                        checked.setVisibility(View.GONE);
                        uncheck.setVisibility(View.GONE);
                        native_native_file_checked.setVisibility(View.GONE);
                    }
                    result.get(position).Selected = false;
                    NativeFileUtil.romeChecked(result.get(position).filePath);
                } else {

                    // An unselected folder is opened through onRefreshFileList instead of being
                    // selected; an unselected file gets its check mark, is flagged Selected and is
                    // appended to selectFile.
                    if (info.IsDir) {
                        listener.onRefreshFileList(info.filePath);
                    } else {
                        if (info.IsDir) {
                            checked.setVisibility(View.VISIBLE);
                            uncheck.setVisibility(View.GONE);
                            native_native_file_checked.setVisibility(View.GONE);
                            NativeFileUtil.removeAllcontainsPath(info.filePath);
                        } else {
                            checked.setVisibility(View.GONE);
                            uncheck.setVisibility(View.GONE);
                            native_native_file_checked.setVisibility(View.VISIBLE);
                        }
                        result.get(position).Selected = true;
                        JikerCloudApplication.getInstance().selectFile
                                .add(result.get(position));
                    }
                }
                // Runs after every row tap, including one that opens a folder.
                listener.onSelectedDataChange();
            }
        });
        return convertView;
    }

    public void setListener(NativeFileDataListener listener) {
        this.listener = listener;
    }
}
