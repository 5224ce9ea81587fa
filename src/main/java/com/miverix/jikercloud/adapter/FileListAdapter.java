/*
 * Feeds a ListView from a list of FileInfo items, using the catalogue row layout plus an extra
 * frame image. Folders get a folder icon and an item count, while other files are handed to
 * FileIconHelper, which sets the icon and the frame. Checkbox states come from the static
 * isCheckMap keyed by position, and checkbox visibility follows the Selected flag of the first
 * item.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.entity.FileInfo;
import com.miverix.jikercloud.helper.FileIconHelper;
import com.miverix.jikercloud.util.DateUtil;
import com.miverix.jikercloud.util.FileUtils;
import com.miverix.jikeryun.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 查询文件adapter
 */
public class FileListAdapter extends ArrayAdapter<FileInfo> {
	private LayoutInflater mInflater;
	private FileIconHelper mFileIcon;
	/**
	 * Static, so it is shared by every instance of this class and keeps its entries after an
	 * adapter is replaced.
	 */
	public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	private List<FileInfo> fileInfos;
	private Context mContext;

	public FileListAdapter(Context context, int layoutResource, List<FileInfo> fileInfos, FileIconHelper fileIcon) {
		// ArrayAdapter keeps the same list, so getCount and getItem come from the superclass,
		// while getView indexes fileInfos directly.
		super(context, layoutResource, fileInfos);
		mInflater = LayoutInflater.from(context);
		mFileIcon = fileIcon;
		this.fileInfos = fileInfos;
		// A null list skips this setup; configCheckMap must then not be called until a list
		// exists, since it reads the list's size.
		if (fileInfos != null)
			configCheckMap(false);
		mContext = context;
	}

	/**
	 * 配置 checkbox map,设置默认值
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < fileInfos.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the row, because the ListView attaches rows itself.
			view = mInflater.inflate(R.layout.listview_catalogue_item, parent, false);
			holder = new ViewHolder();
			holder.listview_catalogue_item_iv_image = (ImageView) view.findViewById(R.id.listview_catalogue_item_iv_image);
			holder.file_image_frame = (ImageView) view.findViewById(R.id.file_image_frame);
			holder.listview_catalogue_item_cb_file = (CheckBox) view.findViewById(R.id.listview_catalogue_item_cb_file);
			holder.listview_catalogue_item_tv_file_name = (TextView) view.findViewById(R.id.listview_catalogue_item_tv_file_name);
			holder.listview_catalogue_item__file_time_size = (TextView) view.findViewById(R.id.listview_catalogue_item__file_time_size);
			view.setTag(holder);

		}

		FileInfo f = fileInfos.get(position);
		holder.listview_catalogue_item_tv_file_name.setText(f.fileName);
		// Written for every row, then replaced below for folders, where the count takes the place
		// of the size, for example "  5项" after the date.
		holder.listview_catalogue_item__file_time_size
				.setText(DateUtil.getStringDateShort(f.ModifiedDate) + "  " + FileUtils.convertStorage(f.fileSize));

		if (f.IsDir) {
			holder.listview_catalogue_item_iv_image.setImageResource(R.drawable.file_icon1_folder);
			holder.listview_catalogue_item__file_time_size
					.setText(DateUtil.getStringDateShort(f.ModifiedDate) + "  " + f.Count + "项");
		} else {
			mFileIcon.setIcon(f, holder.listview_catalogue_item_iv_image, holder.file_image_frame);
		}
		// The first item's Selected flag switches the checkboxes for all rows; each visible row
		// then needs a key in isCheckMap, or unboxing its null value throws.
		if (fileInfos.get(0).Selected == true) {
			holder.listview_catalogue_item_cb_file.setVisibility(View.VISIBLE);
			holder.listview_catalogue_item_cb_file.setChecked(isCheckMap.get(position));
		} else {
			holder.listview_catalogue_item_cb_file.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {// 图片,复选框,文件名字,文件时间,文件大小,
		// 图片
		ImageView listview_catalogue_item_iv_image;
		ImageView file_image_frame;
		// 复选框
		CheckBox listview_catalogue_item_cb_file;
		// 文件名字
		TextView listview_catalogue_item_tv_file_name;
		// 文件时间,文件大小
		TextView listview_catalogue_item__file_time_size;
	}
}
