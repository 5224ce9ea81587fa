package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器的基类：数据result，子类只写getView，子控件经getViewHolder取(缓存在行的tag里) */
public abstract class ModuleAdpaer<T> extends BaseAdapter {
	protected Context context;
	protected List<T> result;
	protected LayoutInflater inflater;

	public ModuleAdpaer(Context context, List<T> result) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getViewHolder(View view, int id) {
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
		return (V) childView;
	}
}
