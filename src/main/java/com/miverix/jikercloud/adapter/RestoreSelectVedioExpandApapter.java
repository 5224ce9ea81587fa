/*
 * Shows restorable video files in an expandable list with one group per name in parentList. Each
 * group has a single child row holding a grid of that group's files from childList. Each file's
 * checked flag lives on its RestoreFileBean. Every toggle also adds or removes the file's path in
 * the application-wide restorevideoSelectFile list through selectSignDataChange, which then
 * notifies the listener given to setFileSelectListener. The group header's select-all control and
 * the grid items find each other's views by tags: a file's check icon is tagged with its path, and
 * the header views with the group name plus "uncheck" or "check".
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.miverix.jikercloud.entity.RestoreFileBean;
import com.miverix.jikercloud.widget.FollowListView;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class RestoreSelectVedioExpandApapter extends BaseExpandableListAdapter {

	private Context context;
	private ImageLoader loader;
	private List<String> parentList;
	/**
	 * Keyed by the group names in parentList; every name needs an entry, because the views and
	 * click handlers use the lookup without a null check.
	 */
	private Map<String, List<RestoreFileBean>> childList;

	private LayoutInflater inflater;

	/**
	 * Must be set before any selection is toggled, since selectSignDataChange calls it
	 * unconditionally.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener;

	public RestoreSelectVedioExpandApapter(Context context, List<String> parentList, Map<String, List<RestoreFileBean>> childList) {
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
		// Each group has exactly one child: a single grid row that lays out all of the group's
		// files.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With one child per group, childPosition is 0 here, so this returns the group's first
		// file rather than its whole list.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.select_video_parent_item, null);

		final TextView filename = getViewHolder(convertView, R.id.file_name);
		final TextView uncheck = getViewHolder(convertView, R.id.native_uncheck);
		final ImageView check = getViewHolder(convertView, R.id.native_checked);
		LinearLayout checkll = getViewHolder(convertView, R.id.native_ll_check);
		final String text = parentList.get(groupPosition);
		// These tags let getChildView's item handler find this header's two views through the list
		// parent by group name; a group named "Movies" gets the tags "Moviesuncheck" and
		// "Moviescheck".
		uncheck.setTag(text + "uncheck");
		check.setTag(text + "check");

		final List<RestoreFileBean> item = childList.get(text);
		filename.setText(parentList.get(groupPosition));
		// The checked image shows only when every file in the group is checked; an empty group
		// counts as all checked.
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
				boolean isCheck = false;
				// The header's visible image, not the data, sets the direction: if it shows
				// checked, the click clears all files, otherwise it checks them.
				if (check.getVisibility() == View.VISIBLE) {
					isCheck = true;
				} else {
					isCheck = false;
				}

				for (RestoreFileBean info : childList.get(text)) {
					// Only files whose flag still matches the old header state are flipped and
					// reported, so files already in the target state are not added to or removed
					// from the global list again; with 3 files and 1 checked, clicking the
					// unchecked header reports and checks the other 2.
					if (info.isChecked() == isCheck) {
						selectSignDataChange(isCheck, info);
						info.setChecked(!isCheck);
						// The grid icon is found by its file-path tag under the list parent; when
						// the child row is not laid out it is null, and only the data changes
						// until the grid binds again.
						ImageView checkchild = (ImageView) parent.findViewWithTag(info.getFilePath());
						if (checkchild != null) {
							checkchild.setImageResource(isCheck ? R.drawable.image_uncheck : R.drawable.image_checked);
						}
					}
				}

				uncheck.setVisibility(isCheck ? View.VISIBLE : View.GONE);
				check.setVisibility(!isCheck ? View.VISIBLE : View.GONE);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

		if (convertView == null)
			convertView = inflater.inflate(R.layout.select_video_chirldren, null);

		// The group header views are looked up at click time; they are null when the header is
		// not a child of parent at that time.
		final ViewGroup listParent = parent;
		final FollowListView gridview = getViewHolder(convertView, R.id.gridview);
		// A new grid adapter is built on each bind over the group's live list, so the icons match
		// the beans' current checked flags.
		GridviewAdapter adapter = new GridviewAdapter(context, childList.get(parentList.get(groupPosition)));
		gridview.setAdapter(adapter);
		// A transparent selector hides the grid's press highlight, so only the check icon shows
		// selection.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The old flag is read first and passed to selectSignDataChange, so it knows
				// whether to remove or add the path before the flag is flipped.
				boolean isSelected = childList.get(parentList.get(groupPosition)).get(position).isChecked();
				selectSignDataChange(isSelected, childList.get(parentList.get(groupPosition)).get(position));
				ImageView check = (ImageView) gridview.findViewWithTag(childList.get(parentList.get(groupPosition)).get(position).getFilePath());
				childList.get(parentList.get(groupPosition)).get(position).setChecked(!isSelected);
				check.setImageResource(isSelected ? R.drawable.image_uncheck : R.drawable.image_checked);
				TextView unCheck = (TextView) listParent.findViewWithTag(parentList.get(groupPosition) + "uncheck");
				ImageView checkParent = (ImageView) listParent.findViewWithTag(parentList.get(groupPosition) + "check");
				if (unCheck == null || checkParent == null) {
					return;
				}
				// After one file flips, the header is worked out again from the whole group:
				// checking the last unchecked file turns it to checked, and unchecking any file
				// turns it back.
				if (isAllChecked(childList.get(parentList.get(groupPosition)))) {
					unCheck.setVisibility(View.GONE);
					checkParent.setVisibility(View.VISIBLE);
				} else {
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
	 * Stops at the first unchecked file; an empty list gives true.
	 */
	private boolean isAllChecked(List<RestoreFileBean> list) {
		boolean isAllcheck = true;
		for (RestoreFileBean info : list) {
			if (!info.isChecked()) {
				isAllcheck = false;
				break;
			}
		}
		return isAllcheck;
	}

	/**
	 * Caches findViewById results in a SparseArray kept as the given view's tag, keyed by view id,
	 * so a recycled row looks up each id only once; the root view's tag must not be used for
	 * anything else. The result is an unchecked cast to whatever type the caller assigns.
	 */
	protected <T extends View> T getViewHolder(View view, int id) {
		@SuppressWarnings("unchecked")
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

	public BackupSelectPhotoActivity.NativeFileSelectListener getFileSelectListener() {
		return fileSelectListener;
	}

	public void setFileSelectListener(BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener) {
		this.fileSelectListener = fileSelectListener;
	}
	
	/**
	 * Feeds one group's files into the grid in that group's child row; it shares the list held in
	 * childList, so flags changed elsewhere show on the next getView.
	 */
	public class GridviewAdapter extends BaseAdapter {
		private LayoutInflater inflate;
		private List<RestoreFileBean> list;
		public GridviewAdapter(Context context, List<RestoreFileBean> list) {
			inflate = LayoutInflater.from(context);
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object  getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RestoreFileBean info = list.get(position);
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.select_video_chirldren_item, null);
			}

			ImageView image = getViewHolder(convertView, R.id.image);

			TextView name = getViewHolder(convertView, R.id.name);
			name.setText(info.getFileName());
			
			ImageView checked = getViewHolder(convertView, R.id.checked);
			// The path tag is the key both click handlers use to find this icon; it is set again
			// on every bind because recycled item views move between files.
			checked.setTag(info.getFilePath());
			checked.setImageResource(info.isChecked() ? R.drawable.image_checked : R.drawable.image_uncheck);
			return convertView;
		}
		
	}
	
	/**
	 * isSelected is the file's state before the toggle: true removes the first entry equal to its
	 * path, and false appends the path without checking for an existing entry. The listener is
	 * notified either way.
	 */
	public void selectSignDataChange(boolean isSelected, RestoreFileBean info) {
		int size = JikerCloudApplication.getInstance().restorevideoSelectFile.size();
		if (isSelected) {
			for (int i = 0; i < size; i++) {

				if (JikerCloudApplication.getInstance().restorevideoSelectFile.get(i).equals(info.getFilePath())) {
					JikerCloudApplication.getInstance().restorevideoSelectFile.remove(i);
					// Breaking after the first removal keeps the loop, bounded by the size read
					// before it, from indexing past the shortened list.
					break;
				}
			}
		} else {
			JikerCloudApplication.getInstance().restorevideoSelectFile.add(info.getFilePath());
		}
		fileSelectListener.onSelectChange();
	}
}
