/*
 * Shows local images grouped under headers in an expandable list, three thumbnails per child row,
 * and keeps each image's Selected flag, its checkmark and the group header's all-selected icon in
 * step. parentList gives the group order, and each of its entries is the key into childList for
 * that group's images. Both are held by reference, so toggling Selected changes the caller's
 * objects. Each toggle first calls NativeFileUtil.selectSignDataChange with the old flag, then
 * flips the flag, updates the icons and notifies the listener from setDataListener, which must be
 * set before any click. Views find each other across rows by tags: header icons by group key plus
 * a suffix, and checkmarks by file path.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.jikercloud.callback.NativeFileSelectListener;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class NativeFileImageExpandAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Each key in parentList must be present here, since the looked-up list is used without a null
     * check.
     */
    private Map<String, List<NativeFileInfo>> childList;
    private List<String> parentList;
    private ImageLoader loader;
    private NativeFileSelectListener dataListener;

    public NativeFileImageExpandAdapter(
            Context context, List<String> parentList,
            Map<String, List<NativeFileInfo>> childList) {
        this.childList = childList;
        this.parentList = parentList;
        loader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(parentList.get(groupPosition));
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds row childPosition to the images at indexes childPosition*3 to childPosition*3+2 of the
     * group's list, so row 2 shows indexes 6, 7 and 8, and wires a click toggle on each of the
     * three cells.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             final ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.native_file_photo_expand_item, null);
        }

        final RelativeLayout rl1 = getViewHolder(convertView, R.id.rl1);
        final RelativeLayout rl2 = getViewHolder(convertView, R.id.rl2);
        final RelativeLayout rl3 = getViewHolder(convertView, R.id.rl3);

        final ImageView image1 = getViewHolder(convertView, R.id.image1);
        final ImageView checked1 = getViewHolder(convertView, R.id.checked1);

        final ImageView image2 = getViewHolder(convertView, R.id.image2);
        final ImageView checked2 = getViewHolder(convertView, R.id.checked2);

        final ImageView image3 = getViewHolder(convertView, R.id.image3);
        final ImageView checked3 = getViewHolder(convertView, R.id.checked3);

        // Resetting to the placeholder first keeps a recycled view from briefly showing another
        // row's thumbnails while the loader works.
        image1.setImageResource(R.drawable.icon_image_default);
        image2.setImageResource(R.drawable.icon_image_default);
        image3.setImageResource(R.drawable.icon_image_default);

        // These are the header icons tagged in getGroupView. They are found only while the header
        // is attached to the same parent and are null otherwise, which is why the click handlers
        // check for null and that the tag still names this group.
        final TextView unCheck = (TextView) parent.findViewWithTag(parentList.get(groupPosition) + "uncheck");
        final ImageView checkParent = (ImageView) parent.findViewWithTag(parentList.get(groupPosition) + "check");

        // each child row shows three images
        int num = childPosition * 3;
        final List<NativeFileInfo> child = childList.get(parentList.get(groupPosition));
        final int size = child.size();

        // The first cell is always filled; num < size holds because getChildrenCount returns no
        // more rows than the images need.
        String imageURI = "file://" + child.get(num).filePath;
        loader.displayImage(imageURI, image1);
        checked1.setVisibility(child.get(num).Selected ? View.VISIBLE : View.GONE);
        // Tagging the checkmark with the file path lets the header's select-all click find it with
        // findViewWithTag.
        checked1.setTag(child.get(num).filePath);


        // This view may be recycled from a row that showed three images, so cells 2 and 3 are
        // hidden first and shown again only when the group has images for them.
        rl2.setVisibility(View.INVISIBLE);
        rl3.setVisibility(View.INVISIBLE);
        // Clearing the tags keeps a hidden cell's checkmark from being found by a header click for
        // a file it no longer shows.
        checked2.setTag(null);
        checked3.setTag(null);

        // With 7 images, row 2 has num 6, so 7 < 7 fails and cells 2 and 3 stay hidden.
        if (num + 1 < size) {
            rl2.setVisibility(View.VISIBLE);
            String imageURI2 = "file://" + child.get(num + 1).filePath;
            checked2.setTag(child.get(num + 1).filePath);
            loader.displayImage(imageURI2, image2);
            checked2.setVisibility(child.get(num + 1).Selected ? View.VISIBLE : View.GONE);
        }

        if (num + 1 + 1 < size) {
            rl3.setVisibility(View.VISIBLE);
            String imageURI3 = "file://" + child.get(num + 1 + 1).filePath;
            checked3.setTag(child.get(num + 1 + 1).filePath);
            loader.displayImage(imageURI3, image3);
            checked3.setVisibility(child.get(num + 2).Selected ? View.VISIBLE : View.GONE);
        }


        // position is the list index of the first cell; cells 2 and 3 use position+1 and
        // position+2.
        final int position = num;
        // selectSignDataChange receives the flag before it is flipped. Afterwards the whole group
        // is rechecked so the header icons match, but the icons are changed only when the found
        // header views still carry this group's tags.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = childList.get(parentList.get(groupPosition)).get(position).Selected;
                NativeFileUtil.selectSignDataChange(isSelected, childList.get(parentList.get(groupPosition)).get(position));
                childList.get(parentList.get(groupPosition)).get(position).Selected = !isSelected;
                checked1.setVisibility(isSelected ? View.GONE : View.VISIBLE);
                //更新父类
               if(isAllChecked(childList.get(parentList.get(groupPosition)))){
                   if(unCheck != null && (parentList.get(groupPosition) + "uncheck").equals(unCheck.getTag())){
                       unCheck.setVisibility(View.GONE);
                   }
                   if(checkParent != null && (parentList.get(groupPosition) + "check").equals(checkParent.getTag())){
                       checkParent.setVisibility(View.VISIBLE);
                   }
               }else {
                   if(unCheck != null && (parentList.get(groupPosition) + "uncheck").equals(unCheck.getTag())){
                       unCheck.setVisibility(View.VISIBLE);
                   }
                   if(checkParent != null && (parentList.get(groupPosition) + "check").equals(checkParent.getTag())){
                       checkParent.setVisibility(View.GONE);
                   }
               }
                dataListener.onSelectChange();

            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // size was read at bind time, so this guard keeps a click on a hidden cell from
                // indexing past the list.
                if (position + 1 < size) {
                    boolean isSelected = childList.get(parentList.get(groupPosition)).get(position + 1).Selected;
                    NativeFileUtil.selectSignDataChange(isSelected, childList.get(parentList.get(groupPosition)).get(position + 1));
                    childList.get(parentList.get(groupPosition)).get(position + 1).Selected = !isSelected;
                    checked2.setVisibility(isSelected ? View.GONE : View.VISIBLE);
                    if(isAllChecked(childList.get(parentList.get(groupPosition)))){
                        if(unCheck != null && (parentList.get(groupPosition) + "uncheck").equals(unCheck.getTag())){
                            unCheck.setVisibility(View.GONE);
                        }
                        if(checkParent != null && (parentList.get(groupPosition) + "check").equals(checkParent.getTag())){
                            checkParent.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if(unCheck != null && (parentList.get(groupPosition) + "uncheck").equals(unCheck.getTag())){
                            unCheck.setVisibility(View.VISIBLE);
                        }
                        if(checkParent != null && (parentList.get(groupPosition) + "check").equals(checkParent.getTag())){
                            checkParent.setVisibility(View.GONE);
                        }
                    }
                    dataListener.onSelectChange();
                }

            }
        });
        rl3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position + 2 < size) {
                    boolean isSelected = childList.get(parentList.get(groupPosition)).get(position + 2).Selected;
                    NativeFileUtil.selectSignDataChange(isSelected, childList.get(parentList.get(groupPosition)).get(position + 2));
                    childList.get(parentList.get(groupPosition)).get(position + 2).Selected = !isSelected;
                    checked3.setVisibility(isSelected ? View.GONE : View.VISIBLE);
                    if(isAllChecked(childList.get(parentList.get(groupPosition)))){
                        if(unCheck != null && (parentList.get(groupPosition) + "uncheck").equals(unCheck.getTag())){
                            unCheck.setVisibility(View.GONE);
                        }
                        if(checkParent != null && (parentList.get(groupPosition) + "check").equals(checkParent.getTag())){
                            checkParent.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if(unCheck != null && (parentList.get(groupPosition) + "uncheck").equals(unCheck.getTag())){
                            unCheck.setVisibility(View.VISIBLE);
                        }
                        if(checkParent != null && (parentList.get(groupPosition) + "check").equals(checkParent.getTag())){
                            checkParent.setVisibility(View.GONE);
                        }
                    }
                    dataListener.onSelectChange();
                }

            }
        });
        return convertView;
    }

    /**
     * Returns the number of three-image rows, rounding up: 7 images give 7/3+1 = 3 rows, 6 give 2,
     * 0 give 0, and 1 to 3 give 1.
     */
    public int getChildrenCount(int groupPosition) {
        int size = childList.get(parentList.get(groupPosition)).size();
        if (size > 0 && size < 4) {
            return 1;
        } else {
            return size % 3 == 0 ? size / 3 : size / 3 + 1;
        }

    }

    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    public int getGroupCount() {
        return parentList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds a header labelled with the position counted from 1, the key up to its last '#', and
     * the image count in a colored 35-pixel span. It also tags its two icons so child rows can
     * find them.
     */
    @SuppressWarnings("unchecked")
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.native_file_expand_parent_item, null);
        }
        final TextView filename = getViewHolder(convertView, R.id.file_name);
        final TextView uncheck = getViewHolder(convertView, R.id.native_uncheck);
        final ImageView check = getViewHolder(convertView, R.id.native_checked);
        final LinearLayout checkll = getViewHolder(convertView, R.id.native_ll_check);
        final String text = parentList.get(groupPosition);
        uncheck.setTag(text + "uncheck");
        check.setTag(text + "check");
        List<NativeFileInfo> item = childList.get(text);
        StringBuilder builder = new StringBuilder();
        // The key must contain '#', or lastIndexOf returns -1 and substring throws. For group 0
        // with key "Camera#x" and 5 images the label is "1.Camera(5)", and grayStart is 8, where
        // "(5)" begins.
        builder.append(groupPosition + 1).append(".").append(text.substring(0, text.lastIndexOf("#")));
        int grayStart = builder.toString().length();
        builder.append("(").append(item.size()).append(")");

        SpannableStringBuilder ssb = new SpannableStringBuilder(builder.toString());
        ForegroundColorSpan fcs = new ForegroundColorSpan(inflater.getContext().getResources().getColor(R.color.file_count));// 字体颜色
        ssb.setSpan(fcs, grayStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(35);
        ssb.setSpan(ass, grayStart, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        filename.setText(ssb);

        // An empty group counts as all selected, because isAllChecked returns true for an empty
        // list.
        if(isAllChecked(item)){
            uncheck.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
        }else {
            uncheck.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);
        }
        checkll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the header shows all selected, every image is deselected. Otherwise only
                // the unselected images are flipped, so after the loop all are selected.
                boolean isCheck = check.getVisibility() == View.VISIBLE ? true : false;
                for (NativeFileInfo info : childList.get(text)) {
                    // Only entries whose flag equals isCheck need flipping, and each one still
                    // goes through selectSignDataChange with its old value first.
                    if (info.Selected == isCheck) {
                        NativeFileUtil.selectSignDataChange(isCheck, info);
                        info.Selected = !isCheck;
                        // The checkmark is found only if its row is currently bound under this
                        // parent; off-screen rows pick up the new flag when they are next bound.
                        ImageView  checkchild = (ImageView) parent.findViewWithTag(info.filePath);
                        if(checkchild != null){
                            checkchild.setVisibility(isCheck ? View.GONE : View.VISIBLE);
                        }
                    }


                    // The header icons are set inside the loop, so for an empty group they keep
                    // their current state.
                    uncheck.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                    check.setVisibility(isCheck ? View.GONE : View.VISIBLE);
                }
                dataListener.onSelectChange();
            }

        });
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches each looked-up child view in a SparseArray stored as the row view's tag, so
     * findViewById runs once per id per recycled view. The row root's tag must not be used for
     * anything else.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewHolder(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    /**
     * Returns true when no entry is unselected, which includes an empty list.
     */
    private boolean isAllChecked(List<NativeFileInfo> list){
        for (NativeFileInfo info : list) {
            if(!info.Selected){
                return false;
            }
        }
        return true;
    }

    /**
     * 设置选择监听
     *
     * @param dataListener
     */
    public void setDataListener(NativeFileSelectListener dataListener) {
        this.dataListener = dataListener;
    }
}
