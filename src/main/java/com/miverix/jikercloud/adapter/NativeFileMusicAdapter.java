/*
 * Lists local music files one per row, each with a letter section header, size, author and
 * selection checkmark, and toggles a file's Selected flag when its row is tapped. It extends
 * ModuleAdpaer, whose inflater, result list and getViewHolder it uses. Each toggle is reported to
 * the listener from setFileSelectListener, which must be set before any click.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.callback.NativeFileSelectListener;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikeryun.R;

import java.util.List;

public class NativeFileMusicAdapter extends ModuleAdpaer<NativeFileInfo> {
    private NativeFileSelectListener fileSelectListener;

    public NativeFileMusicAdapter(Context context, List<NativeFileInfo> result) {
        super(context, result);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.native_file_music_item, null);
        }
        final ImageView image = getViewHolder(convertView,R.id.image);
        final LinearLayout item = getViewHolder(convertView,R.id.item);
        final View spite = getViewHolder(convertView,R.id.spite);
        final TextView title = getViewHolder(convertView,R.id.title);
        final TextView name  = getViewHolder(convertView,R.id.name);
        final TextView author = getViewHolder(convertView,R.id.author);
        final TextView size = getViewHolder(convertView,R.id.size);
        final ImageView check = getViewHolder(convertView,R.id.check);
        // The section letter is the upper-cased first character of pyName, or "#" for anything
        // outside A to Z, so pyName must be non-empty. A name that does not start with a letter is
        // also rewritten to "#" in the data itself.
        String reg = "[a-zA-Z]";
        NativeFileInfo info = result.get(position);
        String firstString = info.pyName.substring(0, 1).toUpperCase();
        if(!firstString.matches(reg)){
            firstString ="#";
            result.get(position).pyName ="#";
        }
        title.setText(firstString);
        // The header and divider show for the first row and whenever the letter differs from the
        // previous row's. For example, "apple" followed by "Avocado" both give "A", so the second
        // row hides them.
        if(position == 0){
            spite.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        }else {
            String secendString = result.get(position - 1).pyName.substring(0, 1).toUpperCase();
            if(!secendString.matches(reg)){
                secendString ="#";
            }
            if(firstString.equals(secendString)){
                spite.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }else {
                spite.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
            }

        }
        name.setText(info.fileName);
        // Both "<unknown>" and an empty author show a fixed fallback label.
        if("<unknown>".equals(info.author) || "".equals(info.author)){
            author.setText("其他");
        }else {
            author.setText(info.author);
        }

        size.setText(NativeFileUtil.convertStorage(info.fileSize));
        check.setVisibility(info.Selected ? View.VISIBLE : View.GONE);
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // As in the image adapter, selectSignDataChange gets the flag before it is flipped.
               boolean select = result.get(position).Selected;
                NativeFileUtil.selectSignDataChange(select,result.get(position));
                check.setVisibility(select ? View.GONE : View.VISIBLE);
                result.get(position).Selected = !select;
                fileSelectListener.onSelectChange();
            }
        });
        return convertView;
    }

    public void setFileSelectListener(NativeFileSelectListener fileSelectListener){
        this.fileSelectListener = fileSelectListener;
    }

}
