/*
 * Binds local music files to list rows grouped under section letters taken from each file's
 * pyName, using the inflater, result list and view cache inherited from ModuleAdpaer.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikeryun.R;

import java.util.List;

public class NativeStorageMusicAdapter extends ModuleAdpaer<NativeFileInfo>{
    public NativeStorageMusicAdapter(Context context, List<NativeFileInfo> result) {
        super(context, result);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            convertView=inflater.inflate(R.layout.native_file_music_item, null);
        }
        ImageView image=getViewHolder(convertView, R.id.image);
        LinearLayout item=getViewHolder(convertView, R.id.item);
        View spite=getViewHolder(convertView, R.id.spite);
        TextView title=getViewHolder(convertView, R.id.title);
        TextView name=getViewHolder(convertView, R.id.name);
        TextView author=getViewHolder(convertView, R.id.author);
        TextView size=getViewHolder(convertView, R.id.size);
        ImageView check=getViewHolder(convertView, R.id.check);
        
        String reg="[a-zA-Z]";
        NativeFileInfo info = result.get(position);
        // pyName must be non-empty, since its first character picks the section; anything outside
        // A to Z becomes '#', and that '#' is written back into the item.
        String pyName = info.pyName.substring(0, 1).toUpperCase();
        if (!pyName.matches(reg)) {
            pyName="#";
            result.get(position).pyName = "#";
        }
        title.setText(pyName);
        // A letter heading and divider show on the first row and wherever the letter differs from
        // the previous row's: after "apple" and "Avocado", both under A, "banana" starts B.
        if (position==0) {
            spite.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        }else{
          // The previous item's letter is normalised the same way, so two non-letter names share
          // one '#' section.
          String secendPy = result.get(position-1).pyName.substring(0, 1).toUpperCase();
            if (!secendPy.matches(reg)) {
                secendPy="#";
            }
            if (pyName.equals(secendPy)) {
                spite.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }else{
                spite.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
            }
        }
        name.setText(info.fileName);
        // An empty author or "<unknown>" is shown as 其他 instead.
        if(!"<unknown>".equals(info.author) && !"".equals( info.author)){
            author.setText(info.author);
        }else{
            author.setText("其他");
        }
        size.setText(NativeFileUtil.convertStorage(info.fileSize));
        // Ticks are always hidden in this list.
        check.setVisibility(View.GONE);
        return convertView;
    }
}
