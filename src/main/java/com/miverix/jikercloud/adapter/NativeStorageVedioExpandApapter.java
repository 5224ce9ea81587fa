package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.IntentBuilder;
import com.miverix.jikercloud.widget.FollowListView;
import com.miverix.jikeryun.R;

import java.util.List;
import java.util.Map;

/**
 * 本地存储的视频：按相册分组(组名"名字#相册id")，每组一行网格，点视频打开
 */
public class NativeStorageVedioExpandApapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> parentList;
	private Map<String, List<NativeFileInfo>> childList;
	private LayoutInflater inflater;
	private ExPandListener listener;

	/** 展开一组时expand，其余各组close，同时只开一组 */
	public interface ExPandListener {
		void expand(int i);
		void close(int i);
	}

	public NativeStorageVedioExpandApapter(Context context, List<String> parentList,
			Map<String, List<NativeFileInfo>> childList) {
		this.context = context;
		this.parentList = parentList;
		this.childList = childList;
		inflater = LayoutInflater.from(context);
	}

	public void setListener(ExPandListener listener) {
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(parentList.get(groupPosition));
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.native_storage_expand_parent_item, null);
		}
		String text = parentList.get(groupPosition);
		((TextView) convertView.findViewById(R.id.file_name)).setText((groupPosition + 1) + "."
				+ text.substring(0, text.lastIndexOf("#")) + "(" + childList.get(text).size() + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.native_file_expand_child_item, null);
		}
		final List<NativeFileInfo> list = childList.get(parentList.get(groupPosition));
		FollowListView gridview = (FollowListView) convertView.findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = inflater.inflate(R.layout.native_file_expand_video_gridview_item, null);
				}
				((ImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.file_icon1_video);
				((TextView) view.findViewById(R.id.name)).setText(list.get(position).fileName);
				view.findViewById(R.id.checked).setVisibility(View.GONE);
				return view;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				IntentBuilder.viewFile(context, list.get(position).filePath);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		listener.expand(groupPosition);
		for (int i = 0; i < getGroupCount(); i++) {
			if (i != groupPosition) {
				listener.close(i);
			}
		}
	}
}
