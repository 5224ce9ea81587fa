/*
 * Drives a two-level video picker: each group row shows a label taken from its key plus an item
 * count and a whole-group check toggle, and each group has exactly one child row that hosts a grid
 * of that group's videos with per-item check marks. Selection lives in each
 * NativeFileInfo.Selected flag and is mirrored into the application-wide videoSelectFile path list
 * by selectSignDataChange, which then notifies fileSelectListener. Header and grid views find each
 * other by view tags: the group key plus "uncheck" or "check" on the header icons, and filePath on
 * each grid check icon. setFileSelectListener must be called before any click, and setListener
 * before any group expands.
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

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.BackupSelectPhotoActivity;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.widget.FollowListView;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class SelectVedioExpandApapter extends BaseExpandableListAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<String> parentList;
	private Map<String, List<NativeFileInfo>> childList;
	/**
	 * Told which group opened and which others should close; onGroupExpanded calls it without a
	 * null check.
	 */
	private ExPandListener listener;
	private com.nostra13.universalimageloader.core.ImageLoader loader;
    private BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener;
	public interface ExPandListener {
		public void expand(int position);
		public void close (int i);
	}
	public SelectVedioExpandApapter(Context context, 
			List<String> parentList, Map<String, List<NativeFileInfo>> childList) {
		super();
		this.context = context;
		this.parentList = parentList;
		this.childList = childList;
		this.loader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has a single child row, because that row holds the whole grid of the group's
		// files.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes into the group's file list by childPosition, so with getChildrenCount fixed at 1
		// only position 0 is reached.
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.select_video_parent_item, null);
		}
		final TextView filename = (TextView)getViewHolder(convertView, R.id.file_name);
		final TextView uncheck = (TextView)getViewHolder(convertView, R.id.native_uncheck);
		final ImageView check = (ImageView)getViewHolder(convertView, R.id.native_checked);
        LinearLayout checkll = (LinearLayout) getViewHolder(convertView, R.id.native_ll_check);
		final String text = parentList.get(groupPosition);
		uncheck.setTag(text + "uncheck");
		check.setTag(text + "check");
		final List<NativeFileInfo> item = childList.get(text);
		StringBuilder builder = new StringBuilder();
		builder.append(groupPosition+1);
		builder.append(".");
		// The key must contain '#', or lastIndexOf returns -1 and substring throws; only the part
		// before the last '#' is shown.
		builder.append(text.substring(0, text.lastIndexOf("#")));
		
		// Marks where the count starts so only "(n)" gets the colour and size spans. Example: key
		// "Camera#3" at position 0 with 5 files gives "1.Camera(5)", end = 8, spans cover "(5)".
		int end = builder.toString().length();
		builder.append("(");
		builder.append(item.size());
		builder.append(")");
		
		String st = builder.toString();
		SpannableStringBuilder style = new SpannableStringBuilder(st);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.file_count)), end, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(35),end, st.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		filename.setText(style);
		
		if(isAllChecked(item)){
			uncheck.setVisibility(View.GONE);
			check.setVisibility(View.VISIBLE);
		}else{
			uncheck.setVisibility(View.VISIBLE);
			check.setVisibility(View.GONE);
		}
		
        checkll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header shows "checked" only when every file is selected, so a click either
                // clears all or selects all.
                boolean isCheck = (check.getVisibility() == View.VISIBLE);
                for (NativeFileInfo info : childList.get(text)) {
                    // Only files whose state differs from the target are flipped, so the global
                    // path list gets no duplicate adds or missing removes.
                    if (info.Selected == isCheck) {
                        selectSignDataChange(isCheck,info);
                        info.Selected = !isCheck;
                        // Only grid cells currently on screen are found by their filePath tag; the
                        // others pick up the new state when GridviewAdapter.getView binds them
                        // again.
                        ImageView checkchild = (ImageView) parent.findViewWithTag(info.filePath);
                        if (checkchild != null)
                            checkchild.setImageResource(isCheck ? R.drawable.image_uncheck : R.drawable.image_checked);

                    }
                }
                uncheck.setVisibility(isCheck ? View.VISIBLE : View.GONE);
                check.setVisibility(!isCheck ? View.VISIBLE : View.GONE);
            }
        });

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.select_video_chirldren, null);
		}
		
		// The header views are found on click by the tags set in getGroupView.
		final ViewGroup expandList = parent;
		final FollowListView gridview = (FollowListView)getViewHolder(convertView, R.id.gridview);
		// A new grid adapter is made on every bind, backed by the same list object as childList,
		// so flags flipped from the header show in the grid.
		GridviewAdapter adapter = new GridviewAdapter(context, 
				childList.get(parentList.get(groupPosition)));
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(0));//点击后无背景色
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean isSelected=childList.get(parentList.get(groupPosition)).get(position).Selected;
                selectSignDataChange(isSelected,childList.get(parentList.get(groupPosition)).get(position));
                ImageView check = (ImageView) gridview.findViewWithTag(childList.get(parentList.get(groupPosition)).get(position).filePath);
                childList.get(parentList.get(groupPosition)).get(position).Selected = !isSelected;
                check.setImageResource(!isSelected ? R.drawable.image_checked:R.drawable.image_uncheck);

                // Looks up the header icons by the tags set in getGroupView; when the header is
                // scrolled off screen they are not found and the header is refreshed on its next
                // bind instead.
                TextView unCheck = (TextView) expandList.findViewWithTag(parentList.get(groupPosition)+"uncheck");
                ImageView checkParent = (ImageView) expandList.findViewWithTag(parentList.get(groupPosition)+"check");
                if (unCheck == null || checkParent == null) {
                    return;
                }
                if(isAllChecked(childList.get(parentList.get(groupPosition)))){

                    unCheck.setVisibility(View.GONE);
                    checkParent.setVisibility(View.VISIBLE);
                }else{
                    unCheck.setVisibility(View.VISIBLE);
                    checkParent.setVisibility(View.GONE);
                }
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns true for an empty list, so a group with no files shows as checked.
	 */
	private boolean isAllChecked(List<NativeFileInfo> list) {
		boolean isAll = true;
		for (NativeFileInfo info : list) {
			if (!info.Selected) {
				isAll = false;
				break;
			}
		}
		return isAll;
	}
    public class GridviewAdapter extends BaseAdapter {
        private LayoutInflater inflate;
        private List<NativeFileInfo> list;
        public GridviewAdapter(Context context, List<NativeFileInfo> list) {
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
                convertView = inflate.inflate(R.layout.select_video_chirldren_item, null);
            }
            ImageView image = (ImageView) getViewHolder(convertView, R.id.image);
            TextView name = (TextView) getViewHolder(convertView,R.id.name);
            name.setText(info.fileName);
            ImageView checked = (ImageView) getViewHolder(convertView, R.id.checked);
            // The tag lets the header click and the item click find this icon by path without
            // holding the view.
            checked.setTag(info.filePath);
            checked.setImageResource(info.Selected ? R.drawable.image_checked:R.drawable.image_uncheck);

            return convertView;
        }
    }
	
	/**
	 * Caches each found child view in a SparseArray stored as the row root's tag, so findViewById
	 * runs once per id per recycled row; the tags set on the child views do not touch this cache.
	 */
	protected <T extends View> T getViewHolder(View view, int id){
		@SuppressWarnings("unchecked")
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if(viewHolder == null){
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if(childView == null){
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
		// Opening one group asks the listener to close every other group, so at most one grid is
		// expanded at a time.
		listener.expand(groupPosition);
		int len = getGroupCount();
		for(int i = 0; i < len; i++) {
            if (i != groupPosition){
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
	 public BackupSelectPhotoActivity.NativeFileSelectListener getFileSelectListener() {
	        return fileSelectListener;
	    }
	 public void setFileSelectListener(BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener) {
	        this.fileSelectListener = fileSelectListener;
	    }
	 /**
	  * isSelected is the file's state before the toggle: true removes the first matching path from
	  * the global list, false appends it; the listener is called in both cases.
	  */
	 public void selectSignDataChange(boolean isSelected,NativeFileInfo  info) {
		int size = JikerCloudApplication.getInstance().videoSelectFile.size();
		if (isSelected) {
			for(int i = 0; i < size; i ++){
				if(JikerCloudApplication.getInstance().videoSelectFile.get(i).equals(info.filePath)){
					 JikerCloudApplication.getInstance().videoSelectFile.remove(i);
					break;
				}
			}

		} else {
                JikerCloudApplication.getInstance().videoSelectFile.add(info.filePath);
		}
        fileSelectListener.onSelectChange();
	}
}
