/*
 * Shows sorted music entries as rows grouped under letter headers, each with a size label, a file
 * name and a checkbox. A row's section is the character code of its sort letter, and getView shows
 * a header only on the first row with that letter, found by scanning from the top. Checkbox state
 * lives in a static map keyed by row position and shared by every instance; the constructor resets
 * it and updateListView extends it.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikeryun.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortMusicBean> sortMusicBeans;
    private Context context;
    /**
     * Keyed by row position, not by entry; getView unboxes the value for each shown row, so every
     * position below getCount needs an entry or a NullPointerException follows.
     */
    public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public MusicAdapter(Context context, List<SortMusicBean> sortMusicBeans) {
        this.context = context;
        this.sortMusicBeans = sortMusicBeans;
        configCheckMap(false);
    }

    /**
     * Only keys 0 to size-1 are overwritten; keys left over from a longer earlier list keep their
     * values.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 0; i < sortMusicBeans.size(); i++) {
            isCheckMap.put(i, bool);
        }
    }

    /**
     * Existing values are kept by position and only missing positions get false, so after a
     * re-sort a checked index stays checked even if another song now sits there. A null list shows
     * no rows.
     */
    public void updateListView(List<SortMusicBean> list) {
        this.sortMusicBeans = list;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (!isCheckMap.containsKey(i)) {
                isCheckMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortMusicBeans == null ? 0 : sortMusicBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return sortMusicBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_music_item,
                    null);
            holder = new ViewHolder();
            holder.listview_music_item_iv_image = (ImageView) convertView
                    .findViewById(R.id.listview_music_item_iv_image);
            holder.listview_music_item_cb_file = (CheckBox) convertView
                    .findViewById(R.id.listview_music_item_cb_file);
            holder.listview_music_item__file_author_size = (TextView) convertView
                    .findViewById(R.id.listview_music_item__file_author_size);
            holder.listview_music_item_tv_file_name = (TextView) convertView
                    .findViewById(R.id.listview_music_item_tv_file_name);
            holder.listview_music_item_tv_group_title = (TextView) convertView
                    .findViewById(R.id.listview_music_item_tv_group_title);
            holder.listview_music_item_ll_group_title = (LinearLayout) convertView
                    .findViewById(R.id.listview_music_item_ll_group_title);
            holder.listview_music_item_ll_file = (LinearLayout) convertView
                    .findViewById(R.id.listview_music_item_ll_file);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortMusicBean music = sortMusicBeans.get(position);
        // Example: with sort letters A, A, B the sections are 65, 65, 66 and their first rows are
        // 0 and 2, so only rows 0 and 2 show a header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.listview_music_item_ll_group_title.setVisibility(View.VISIBLE);
            holder.listview_music_item_tv_group_title.setText(music.getSortLetters());
        } else {
            holder.listview_music_item_ll_group_title.setVisibility(View.GONE);
        }
        holder.listview_music_item_iv_image.setImageResource(R.drawable.file_icon_music_default);
        // The size is stored as text and is trimmed and parsed as an int before formatting, so a
        // non-numeric value throws NumberFormatException.
        holder.listview_music_item__file_author_size.setText(StringUtil.getSize(Integer.parseInt(music.getFileSize().trim())));
        holder.listview_music_item_tv_file_name.setText(music.getFileName().trim());
        // Edit mode is read from the first entry only, and every row follows it.
        if (sortMusicBeans.get(0).isEdit()) {
            holder.listview_music_item_ll_file.setVisibility(View.VISIBLE);
        } else {
            holder.listview_music_item_ll_file.setVisibility(View.GONE);
        }
        holder.listview_music_item_cb_file.setChecked(isCheckMap.get(position));
        return convertView;
    }

    /**
     * Holds a row's child views so a reused row, found through its tag, skips the findViewById
     * lookups.
     */
    class ViewHolder {
        LinearLayout listview_music_item_ll_group_title;
        TextView listview_music_item_tv_group_title;
        ImageView listview_music_item_iv_image;
        LinearLayout listview_music_item_ll_file;
        CheckBox listview_music_item_cb_file;
        TextView listview_music_item_tv_file_name;
        TextView listview_music_item__file_author_size;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort character's code, for example 66 for B; an empty sort string
        // throws StringIndexOutOfBoundsException.
        return sortMusicBeans.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose upper-cased first letter equals section, or -1 when none
        // matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortMusicBeans.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /** 提取英文的首字母，非英文字母用#代替 */
    private String getAlpha(String str) {
        // Takes the first character after trimming, upper-cased; for example "  beat" gives B and
        // "3am" gives #. An empty or blank string makes substring throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }

    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
