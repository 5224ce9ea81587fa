/*
 * Shows folders of local videos as an expandable list in which every folder header has one child
 * row, a FollowListView grid that lists all of that folder's files through the inner
 * GridviewAdapter. parentList gives the folder keys in display order, and childList maps each key
 * to its files. The Selected flags of those NativeFileInfo objects are the shared selection state
 * that headers, grid cells and NativeFileUtil.selectSignDataChange all read or change. Header and
 * grid views find one another by view tags rather than by holding references, so a tick may be
 * missing when its view is not attached. Both listeners must be set before a group is expanded or
 * anything is tapped, since they are called without null checks.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.callback.NativeFileSelectListener;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.widget.FollowListView;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 本地文件夹视频展示Adapter
 */
public class NativeFileVedioExpandApapter extends BaseExpandableListAdapter {

    /**
     * Folder keys in display order; each key must contain '#', because the header text keeps only
     * the part before the last '#'.
     */
    private List<String> parentList ;
    /**
     * Files per folder key, shared with the caller; selection taps flip the Selected flags of
     * these same objects.
     */
    private Map<String, List<NativeFileInfo>> childList ;
    private Context context ;

    /**
     * Told which group was expanded and then, one call each, every other group, so the host can
     * keep a single group open.
     */
    public interface ExPandListener{
        void expand(int topPosition);
        void close(int topPosition);
    }

    private ExPandListener listener;
    private LayoutInflater inflater;
    private ImageLoader loader;
    /**
     * Notified after every selection change from a header tap or a grid item tap.
     */
    private NativeFileSelectListener fileSelectListener;

    public NativeFileVedioExpandApapter(Context context , List<String> parentList ,
            Map<String, List<NativeFileInfo>> childList ){
        this.context = context ;
        this.parentList = parentList ;
        this.childList = childList ;
        loader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each folder has exactly one child row, which holds the whole grid of its files.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the file at childPosition in the group's list, not the single grid row that
        // getChildrenCount describes.
        return childList.get(parentList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,final ViewGroup parent) {
          if (convertView == null) {
              convertView = inflater.inflate(R.layout.native_file_expand_parent_item, null);
          }
          // Views come from the per-row cache in getViewHolder, so a recycled header skips
          // findViewById.
          final TextView filename = (TextView) getViewHolder(convertView, R.id.file_name);
          final TextView uncheck = (TextView) getViewHolder(convertView, R.id.native_uncheck);
          final ImageView check = (ImageView) getViewHolder(convertView, R.id.native_checked);
          final LinearLayout checkll = (LinearLayout) getViewHolder(convertView, R.id.native_ll_check);
          final String text = parentList.get(groupPosition);
          // Tagging the header ticks with the folder key plus a suffix lets getChildView and its
          // click handler find this header through the list's findViewWithTag.
          uncheck.setTag(text+"uncheck");
          check.setTag(text+"check");
          List<NativeFileInfo> item = childList.get(text);
          StringBuilder builder=new StringBuilder();
          // Builds "<number>.<name>(<count>)": for key "Camera#7" at group 0 with 5 files the text
          // is "1.Camera(5)", end is 8, and only "(5)" gets the count colour and 35px size; a key
          // without '#' makes lastIndexOf return -1 and substring throw.
          builder.append(groupPosition+1).append(".").append(text.substring(0, text.lastIndexOf("#")));
          int end=builder.toString().length();
          String st=builder.append("(").append(item.size()).append(")").toString();
          SpannableStringBuilder style = new SpannableStringBuilder(st);
          style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.file_count)),end, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
          style.setSpan(new AbsoluteSizeSpan(35),end, st.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
          filename.setText(style);
          
          // The ticked header shows only when every file is selected; an empty folder counts as
          // all selected because isAllChecked starts at true.
          if (isAllChecked(item)) {
                uncheck.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
          }else{
              uncheck.setVisibility(View.VISIBLE);
              check.setVisibility(View.GONE);
          }
          
          checkll.setOnClickListener(new View.OnClickListener() {
             private boolean isCheck;
            @Override
            public void onClick(View v) {
              // The visible tick gives the current state: if the folder is all selected the tap
              // clears every file, otherwise it selects every file.
              isCheck = check.getVisibility()==View.VISIBLE?true:false;
              for (NativeFileInfo info : childList.get(text)) {
                //只切换与目标状态不一致的项
                if (info.Selected==isCheck) {
                    // selectSignDataChange receives the old flag before Selected is flipped, the
                    // same order the grid item click uses.
                    NativeFileUtil.selectSignDataChange(isCheck,info);
                    info.Selected = isCheck?false:true;
                    // The grid cell's tick is tagged with the file path in
                    // GridviewAdapter.getView; it is null when that cell is not attached, and the
                    // flipped flag is then shown at the next bind.
                    ImageView checkchild = (ImageView) parent.findViewWithTag(info.filePath);
                    if (checkchild!=null) {
                        checkchild.setVisibility(isCheck?View.GONE:View.VISIBLE);
                    }
                  }
              }
            uncheck.setVisibility(isCheck?View.VISIBLE:View.GONE );
            check.setVisibility(isCheck?View.GONE:View.VISIBLE );
            // Throws if setFileSelectListener was not called before the tap.
            fileSelectListener.onSelectChange();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.native_file_expand_child_item, null);
        }
        // These find the header through the tags set in getGroupView. The header is looked up
        // again when an item is clicked, and may be absent if it is not attached.
        final TextView unCheck = (TextView) parent.findViewWithTag(parentList.get(groupPosition)+"uncheck");
        final ImageView checkParent = (ImageView) parent.findViewWithTag(parentList.get(groupPosition)+"check");
        final FollowListView gridview = (FollowListView) getViewHolder(convertView, R.id.gridview) ;
        // A new grid adapter is made on every bind, over the same list object that childList
        // holds, so flags changed by the grid are what the header checks read.
        GridviewAdapter adapter = new GridviewAdapter(context, childList.get(parentList.get(groupPosition)));
        gridview.setAdapter(adapter);
        // A transparent selector stops the grid from drawing its own press highlight; selection is
        // shown only by the tick images.
        gridview.setSelector(new ColorDrawable(0));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the old flag, reports it to NativeFileUtil, then flips it, so
                // selectSignDataChange sees the state from before the tap.
                boolean isSelected = childList.get(parentList.get(groupPosition)).get(position).Selected;
                NativeFileUtil.selectSignDataChange(isSelected, childList.get(parentList.get(groupPosition)).get(position));
                // Finds the tapped cell's tick through the file-path tag set in
                // GridviewAdapter.getView.
                ImageView check = (ImageView) gridview.findViewWithTag(childList.get(parentList.get(groupPosition)).get(position).filePath);
                childList.get(parentList.get(groupPosition)).get(position).Selected = isSelected?false:true;
                check.setVisibility(isSelected?View.GONE:View.VISIBLE);
                TextView headUncheck = (TextView) parent.findViewWithTag(parentList.get(groupPosition)+"uncheck");
                ImageView headCheck = (ImageView) parent.findViewWithTag(parentList.get(groupPosition)+"check");
                // Header ticks follow isAllChecked: selecting the last unselected file switches
                // the header to ticked, and clearing any file switches it back.
                if (headUncheck == null || headCheck == null) {
                    // The header is rebuilt from the data when it is bound again.
                } else if (isAllChecked(childList.get(parentList.get(groupPosition)))) {
                    headUncheck.setVisibility(View.GONE);
                    headCheck.setVisibility(View.VISIBLE);
                 }else{
                     headUncheck.setVisibility(View.VISIBLE);
                     headCheck.setVisibility(View.GONE);
                 }
                fileSelectListener.onSelectChange();
            }
        });
        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Returns false at the first unselected file and true otherwise, including for an empty list.
     */
    private boolean isAllChecked(List<NativeFileInfo> list){
        boolean z=true;
        for(NativeFileInfo info:list){
            if (info.Selected) {
              z=true;
            }else{
                z=false;
                break;
            }
        }
        return z;
    }
    
    /**
     * Caches child views in a SparseArray kept as the row view's own tag, keyed by view id, so
     * each id is searched with findViewById only once per row; the row's tag must not be used for
     * anything else.
     */
    protected <T extends View> T getViewHolder(View view,int id){
          SparseArray<View> viewHolder=(SparseArray<View>)view.getTag();
          if(viewHolder==null){
            viewHolder=new SparseArray<View>();
            view.setTag(viewHolder);
          }
          View childView=viewHolder.get(id);
          if(childView==null){
            childView=view.findViewById(id);
            viewHolder.put(id, childView);
          }
           return (T) childView;
    }
    
    /**
     * Non-static so getView can use the outer getViewHolder cache; it reads the same list object
     * that childList holds.
     */
    public class GridviewAdapter extends BaseAdapter {
        private LayoutInflater inflate;
        private List<NativeFileInfo> list;
        public GridviewAdapter(Context context,List<NativeFileInfo> list) {
            inflate = LayoutInflater.from(context);
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NativeFileInfo info = list.get(position);
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.native_file_expand_video_gridview_item, null);
            }
            ImageView image = getViewHolder(convertView, R.id.image );
            TextView name = getViewHolder(convertView, R.id.name);
            name.setText(info.fileName);
            ImageView checked = getViewHolder(convertView, R.id.checked);
            // The file-path tag is how header taps and item clicks find this tick again; it is set
            // on every bind because the cell may be recycled for another file.
            checked.setTag(info.filePath);
            // Visibility is set both ways so a recycled cell never keeps the previous file's tick.
            checked.setVisibility(info.Selected?View.VISIBLE:View.GONE);
            return convertView;
        }
    }
    @Override
    public void onGroupExpanded(int groupPosition) {
        // Reports the expanded group first and then every other index: with five groups and group
        // 2 expanded, the listener gets expand(2), then close(0), close(1), close(3) and close(4).
        listener.expand(groupPosition);
        int len = getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                listener.close(i);
            }
        }
    }

    public ExPandListener getListener() {
        return listener;
    }

    public void setListener(ExPandListener listener) {
        this.listener = listener;
    }
    public NativeFileSelectListener getFileSelectListener() {
        return fileSelectListener;
    }

    public void setFileSelectListener(NativeFileSelectListener fileSelectListener) {
        this.fileSelectListener = fileSelectListener;
    }
}
