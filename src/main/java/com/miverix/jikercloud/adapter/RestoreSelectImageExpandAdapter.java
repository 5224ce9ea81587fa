/*
 * Lists restorable images in expandable groups, one group per key of parentList, with that key's
 * files in childList. Each child row shows four thumbnails loaded from the server through a
 * download-proxy URL. Tapping a thumbnail flips the file's checked flag and updates the
 * application's shared restorephotoSelectFile path list through selectSignDataChange. It then
 * refreshes the group header's select-all icons, which getGroupView tags with the group title plus
 * "check" or "uncheck". Tapping a header flips the whole group the same way. It finds the visible
 * tick icons by the file-path tags that getChildView sets.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.BackupSelectPhotoActivity;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.RestoreFileBean;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class RestoreSelectImageExpandAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * Group titles in display order; each title is also the key into childList and the prefix of
     * its header's view tags.
     */
    private List<String> parentList;
    /**
     * Files per group title; beans are changed in place when toggled, so checked state survives
     * row recycling and rebinding.
     */
    private Map<String, List<RestoreFileBean>> childList;
    private ImageLoader loader;
    private DisplayImageOptions opts;
    /**
     * Called after every change to the shared selection list; selectSignDataChange uses it without
     * a null check, so setDataListener must run before the first tap.
     */
    private BackupSelectPhotoActivity.NativeFileSelectListener dataListener;

    /**
     * Proxy download prefix; the encoded server path is appended as the downpath query value. It
     * is computed once per adapter instance.
     */
    private String backNameHardWare = WifiUtils.getDefalutHttp()+"cgi-bin/myDownFileProxy.do?downpath=";

    public RestoreSelectImageExpandAdapter(Context context, List<String> parentList,
                                           Map<String, List<RestoreFileBean>> childList) {
        this.childList = childList;
        this.parentList = parentList;

        loader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
        // The loading drawable stands in for the stub, an empty URI and a failed load. Images are
        // cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel
        // instead of 4.
        opts = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.file_image_loading)
                .showImageForEmptyUri(R.drawable.file_image_loading)
                .showImageOnFail(R.drawable.file_image_loading).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(parentList.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Recycled rows keep their child views cached in the row tag by getViewHolder, so
        // findViewById runs only on the first bind of each row view.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.select_image_chirldren_item, null);
        }
        final RelativeLayout rl1 = (RelativeLayout) getViewHolder(convertView,
                R.id.rl1);
        final RelativeLayout rl2 = (RelativeLayout) getViewHolder(convertView,
                R.id.rl2);
        final RelativeLayout rl3 = (RelativeLayout) getViewHolder(convertView,
                R.id.rl3);
        final RelativeLayout rl4 = (RelativeLayout) getViewHolder(convertView,
                R.id.rl4);
        // 缩略图
        ImageView image1 = (ImageView) getViewHolder(convertView, R.id.image1);
        final ImageView checked1 = (ImageView) getViewHolder(convertView,
                R.id.checked1);
        ImageView image2 = (ImageView) getViewHolder(convertView, R.id.image2);
        final ImageView checked2 = (ImageView) getViewHolder(convertView,
                R.id.checked2);
        ImageView image3 = (ImageView) getViewHolder(convertView, R.id.image3);
        final ImageView checked3 = (ImageView) getViewHolder(convertView,
                R.id.checked3);
        ImageView image4 = (ImageView) getViewHolder(convertView, R.id.image4);
        final ImageView checked4 = (ImageView) getViewHolder(convertView,
                R.id.checked4);

        // Reset to the default icon first, so a recycled row does not show a thumbnail from its
        // previous binding while the new one loads.
        image1.setImageResource(R.drawable.icon_image_default);
        image2.setImageResource(R.drawable.icon_image_default);
        image3.setImageResource(R.drawable.icon_image_default);
        image4.setImageResource(R.drawable.icon_image_default);
        Log.e("groupPosition+top==>",groupPosition+"");
        // Index of the first of the four files this row shows; for example, row 2 of a group
        // starts at file 8.
        int position = childPosition * 4;
        final List<RestoreFileBean> child = childList.get(parentList
                .get(groupPosition));
        // getChildrenCount makes each row start below size, so slot 1 always has a file; slots 2
        // to 4 are tested against size below.
        final int size = child.size();

        //播放网络图片
        String  imageURI = child.get(position)
                .getFilePath();
        try {
            // URLEncoder uses form encoding, which turns spaces into '+', so every '+' is
            // rewritten to %20. A literal '+' in the path was already encoded as %2B and is
            // untouched, so "a b+c.jpg" becomes "a%20b%2Bc.jpg". UTF-8 support is required of
            // every Java platform, so the catch is not reached.
            String uri=backNameHardWare+URLEncoder.encode(imageURI,"utf-8").replaceAll("[+]","%20");
            loader.displayImage(uri,
                image1,
                opts);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        checked1.setImageResource(child.get(position)
                .isChecked() ? R.drawable.image_checked
                : R.drawable.image_uncheck);

        // The file-path tag lets the group header's select-all handler find this tick icon with
        // findViewWithTag.
        checked1.setTag(child.get(position).getFilePath());
        // Slots 2 to 4 are hidden and their tags cleared before being refilled. This keeps a
        // recycled row from showing stale images or matching a header lookup for a file it no
        // longer shows.
        rl2.setVisibility(View.INVISIBLE);
        rl3.setVisibility(View.INVISIBLE);
        rl4.setVisibility(View.INVISIBLE);
        checked2.setTag(null);
        checked3.setTag(null);
        checked4.setTag(null);
        // Example with 9 files: row 2 has position 8, so only slot 1 stays visible and all three
        // of these tests fail.
        if (position + 1 < size) {
            rl2.setVisibility(View.VISIBLE);
            String  imageURI2 = child.get(position + 1)
                    .getFilePath();
            checked2.setTag(child.get(position + 1).getFilePath());
            try {
                String uri=backNameHardWare+URLEncoder.encode(imageURI2,"utf-8").replaceAll("[+]","%20");
                loader.displayImage(uri,
                        image2,
                        opts);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            checked2.setImageResource(child.get(position + 1)
                    .isChecked() ? R.drawable.image_checked
                    : R.drawable.image_uncheck);
        }
        if (position + 2 < size) {
            rl3.setVisibility(View.VISIBLE);
            String  imageURI3 = child.get(position + 2)
                    .getFilePath();
            // position + 1 + 1 is the same index as position + 2.
            checked3.setTag(child.get(position + 1 + 1).getFilePath());
            try {
                String uri=backNameHardWare+URLEncoder.encode(imageURI3,"utf-8").replaceAll("[+]","%20");
                loader.displayImage(uri,
                        image3,
                        opts);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            checked3.setImageResource(child.get(position + 2)
                    .isChecked() ? R.drawable.image_checked
                    : R.drawable.image_uncheck);
        }
        if (position + 3 < size) {
            rl4.setVisibility(View.VISIBLE);
            String  imageURI4 = child.get(position + 3)
                    .getFilePath();
            checked4.setTag(child.get(position + 3).getFilePath());
            try {
                String uri=backNameHardWare+URLEncoder.encode(imageURI4,"utf-8").replaceAll("[+]","%20");
                loader.displayImage(uri,
                        image4,
                        opts);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            checked4.setImageResource(child.get(position + 3)
                    .isChecked() ? R.drawable.image_checked
                    : R.drawable.image_uncheck);
        }
        // Listeners are created anew on every bind and capture this row's groupPosition and
        // position, so each one acts on the files currently shown in its cell.
        rl1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isSelected = childList.get(parentList.get(groupPosition)).get(position)
                        .isChecked();
                // Receives the state before the toggle, where true removes the path from the
                // shared list and false appends it. The bean's flag is flipped only afterwards.
                selectSignDataChange(isSelected,
                        childList.get(parentList.get(groupPosition)).get(position));
                childList.get(parentList.get(groupPosition)).get(position)
                        .setChecked(!isSelected);
                checked1.setImageResource(!isSelected ? R.drawable.image_checked
                        : R.drawable.image_uncheck);

                Log.e("groupPosition", groupPosition + "");
                // Finds this group's header by the tags from getGroupView; it is null when the
                // header is not attached under parent, hence the null checks.
                TextView uncheck = (TextView) parent.findViewWithTag(parentList
                        .get(groupPosition) + "uncheck");
                ImageView check = (ImageView) parent.findViewWithTag(parentList
                        .get(groupPosition) + "check");
                // The header shows its checked icon only when every file in the group is checked.
                if (isAllChecked(childList.get(parentList.get(groupPosition)))) {
                    if (uncheck != null)
                        uncheck.setVisibility(View.GONE);
                    if (check != null)
                        check.setVisibility(View.VISIBLE);
                } else {
                    if (uncheck != null)
                        uncheck.setVisibility(View.VISIBLE);
                    if (check != null)
                        check.setVisibility(View.GONE);
                }
            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same bound test as at bind time, so the handler never reads past the end of the
                // group's list.
                if (position + 1 < size) {
                    Log.e("groupPosition", groupPosition + "");
                    boolean isSelected = childList.get(parentList.get(groupPosition)).get(position + 1)
                            .isChecked();
                    selectSignDataChange(isSelected,
                            childList.get(parentList.get(groupPosition)).get(position + 1));
                    childList.get(parentList.get(groupPosition)).get(position + 1)
                            .setChecked(!isSelected);
                    checked2.setImageResource(!isSelected ? R.drawable.image_checked
                            : R.drawable.image_uncheck);
                    TextView uncheck = (TextView) parent
                            .findViewWithTag(parentList.get(groupPosition)
                                    + "uncheck");
                    ImageView check = (ImageView) parent.findViewWithTag(parentList
                            .get(groupPosition) + "check");
                    if (isAllChecked(childList.get(parentList.get(groupPosition)))) {
                        if (uncheck != null)
                            uncheck.setVisibility(View.GONE);
                        if (check != null)
                            check.setVisibility(View.VISIBLE);
                    } else {
                        if (uncheck != null)
                            uncheck.setVisibility(View.VISIBLE);
                        if (check != null)
                            check.setVisibility(View.GONE);
                    }
                }
            }
        });
        rl3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Third cell: same toggle, shared-list update and header refresh as the first, for
                // the file at position + 2.
                if (position + 2 < size) {
                    boolean isSelected = childList.get(parentList.get(groupPosition)).get(position + 2)
                            .isChecked();
                    selectSignDataChange(isSelected,
                            childList.get(parentList.get(groupPosition)).get(position + 2));
                    childList.get(parentList.get(groupPosition)).get(position + 2)
                            .setChecked(!isSelected);
                    checked3.setImageResource(!isSelected ? R.drawable.image_checked
                            : R.drawable.image_uncheck);
                    TextView uncheck = (TextView) parent
                            .findViewWithTag(parentList.get(groupPosition)
                                    + "uncheck");
                    ImageView check = (ImageView) parent.findViewWithTag(parentList
                            .get(groupPosition) + "check");
                    if (isAllChecked(childList.get(parentList.get(groupPosition)))) {
                        if (uncheck != null)
                            uncheck.setVisibility(View.GONE);
                        if (check != null)
                            check.setVisibility(View.VISIBLE);
                    } else {
                        if (uncheck != null)
                            uncheck.setVisibility(View.VISIBLE);
                        if (check != null)
                            check.setVisibility(View.GONE);
                    }

                    Log.e("groupPosition", groupPosition + "");
                }
            }
        });
        rl4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fourth cell: same sequence for the file at position + 3, guarded by the same
                // bound test.
                if (position + 3 < size) {
                    boolean isSelected = childList.get(parentList.get(groupPosition)).get(position + 3)
                            .isChecked();
                    selectSignDataChange(isSelected,
                            childList.get(parentList.get(groupPosition)).get(position + 3));
                    childList.get(parentList.get(groupPosition)).get(position + 3)
                            .setChecked(!isSelected);
                    checked4.setImageResource(!isSelected ? R.drawable.image_checked
                            : R.drawable.image_uncheck);
                    TextView uncheck = (TextView) parent
                            .findViewWithTag(parentList.get(groupPosition)
                                    + "uncheck");
                    ImageView check = (ImageView) parent.findViewWithTag(parentList
                            .get(groupPosition) + "check");
                    if (isAllChecked(childList.get(parentList.get(groupPosition)))) {
                        if (uncheck != null)
                            uncheck.setVisibility(View.GONE);
                        if (check != null)
                            check.setVisibility(View.VISIBLE);
                    } else {
                        if (uncheck != null)
                            uncheck.setVisibility(View.VISIBLE);
                        if (check != null)
                            check.setVisibility(View.GONE);
                    }
                    Log.e("groupPosition", groupPosition + "");
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int position) {
        // Four files per row, rounded up: 0 files give 0 rows, 3 give 1, 8 give 2, and 9 give 9 /
        // 4 + 1 = 3.
        int size = childList.get(parentList.get(position)).size();
        if (size > 0 & size < 5) {
            return 1;
        } else if (size % 4 == 0) {
            return size / 4;
        } else {
            return size / 4 + 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_imae_parent_item,
                    null);
        }
        final TextView filename = (TextView) getViewHolder(convertView,
                R.id.file_name);
        final TextView uncheck = (TextView) getViewHolder(convertView,
                R.id.native_uncheck);
        final ImageView check = (ImageView) getViewHolder(convertView,
                R.id.native_checked);
        final LinearLayout checkll = (LinearLayout) getViewHolder(convertView,
                R.id.native_ll_check);
        final String text = parentList.get(groupPosition);
        // These tags let child click handlers find and refresh this header via
        // parent.findViewWithTag; group titles must be distinct for the lookup to reach the right
        // header.
        uncheck.setTag(text + "uncheck");
        check.setTag(text + "check");
        final List<RestoreFileBean> item = childList.get(text);
        filename.setText(text);
        // An empty group counts as all checked, because isAllChecked returns true for an empty
        // list.
        if (isAllChecked(item)) {
            uncheck.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
        } else {
            uncheck.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);
        }

        checkll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A visible checked icon means the whole group is selected, so the tap clears
                // every file; otherwise it selects every file.
                boolean isCheck = check.getVisibility() == View.VISIBLE;
                for (RestoreFileBean info : childList.get(text)) {
                    // Only files whose state differs from the target are touched, so paths already
                    // selected are not appended twice. Example: with 3 of 5 checked and isCheck
                    // false, only the 2 unchecked files are added and checked.
                    if (info.isChecked() == isCheck) {
                        selectSignDataChange(isCheck, info);
                        info.setChecked(!isCheck);
                        // Only attached rows are found by their path tag; other rows show the new
                        // state from the bean when next bound.
                        ImageView checkchild = (ImageView) parent.findViewWithTag(info
                                .getFilePath());
                        if (checkchild != null) {
                            checkchild.setImageResource(isCheck ? R.drawable.image_uncheck
                                    : R.drawable.image_checked);
                        }
                    }
                }
                // Header icons are set from the target state directly, without rescanning the
                // list.
                uncheck.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                check.setVisibility(isCheck ? View.GONE : View.VISIBLE);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches child views per row in a SparseArray kept as the row's tag, keyed by view id. The
     * first lookup of an id calls findViewById, and later lookups reuse the stored view. The row's
     * own tag must stay reserved for this cache.
     */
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
     * Stops at the first unchecked file; returns true for an empty list.
     */
    private boolean isAllChecked(List<RestoreFileBean> list) {
        for (RestoreFileBean info : list) {
            if (!info.isChecked())
                return false;
        }
        return true;
    }


    public void setDataListener(BackupSelectPhotoActivity.NativeFileSelectListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * isSelected is the state before the toggle. Removal stops at the first equal path, so if a
     * path is in the list twice only one copy goes.
     */
    public void selectSignDataChange(boolean isSelected,
                                     RestoreFileBean data) {
        int size = JikerCloudApplication.getInstance().restorephotoSelectFile.size();
        if (isSelected) {
            for (int i = 0; i < size; i++) {
                if (JikerCloudApplication.getInstance().restorephotoSelectFile.get(i).equals(data.getFilePath())) {
                    JikerCloudApplication.getInstance().restorephotoSelectFile.remove(i);
                    break;
                }
            }

        } else {
            JikerCloudApplication.getInstance().restorephotoSelectFile.add(data.getFilePath());
        }
        // Fires once per changed file, so a header select-all over n files notifies n times.
        dataListener.onSelectChange();
    }

}
