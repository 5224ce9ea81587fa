package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 应用详情的截图，一行排开
 */
public class DetailsGridViewAdapter extends BaseAdapter {
	private List<String> urls;
	private Context context;

	public DetailsGridViewAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.app_pic_detial, null);
		}
		ImageLoader.getInstance().displayImage(urls.get(position), (ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
