/*
 * Adapts a list of BackupsAndRestoreCount entries to rows of item_backupandrecover, showing each
 * entry's name, count and namefalse text. setCount replaces the backing list that getCount,
 * getItem and getView all read. Row views are reused through a ViewHolder kept in the tag.
 */
package com.miverix.jikerairdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miverix.jikerairdroid.entity.BackupsAndRestoreCount;
import com.miverix.jikeryun.R;

import java.util.ArrayList;
import java.util.List;

public class BackupsAndRestoreReportAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<BackupsAndRestoreCount> bacount;


	/**
	 * A non-null list must be an ArrayList because of the cast; null becomes an empty list, so
	 * getCount returns 0.
	 */
	public void setCount(List<BackupsAndRestoreCount> list) {
		if (list != null)
			bacount = (ArrayList<BackupsAndRestoreCount>) list;
		else
			bacount = new ArrayList<BackupsAndRestoreCount>();
	}
	
	public BackupsAndRestoreReportAdapter(Context context,
			List<BackupsAndRestoreCount> list) {
		setCount(list);
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return bacount.size();
	}

	@Override
	public BackupsAndRestoreCount getItem(int position) {
		return bacount.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int posotion, View convertview, ViewGroup arg2) {

		ViewHolder mHolder;
		if (convertview == null) {
			convertview = this.inflater
					.inflate(R.layout.item_backupandrecover, null);
			mHolder = new ViewHolder();
			mHolder.name = (TextView) convertview.findViewById(R.id.name);
			mHolder.count = (TextView) convertview.findViewById(R.id.count);
			mHolder.namefalse=(TextView) convertview.findViewById(R.id.namefalse);
			convertview.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertview.getTag();
		}
		
		BackupsAndRestoreCount gridEntity=getItem(posotion);

		// Concatenating with an empty string turns values into text, and any null value into
		// "null".
		mHolder.name.setText(gridEntity.getName()+"");
		mHolder.count.setText(gridEntity.getCount()+"");
		mHolder.namefalse.setText(gridEntity.getNamefalse()+"");
		
		return convertview;
	}

	class ViewHolder {
		private TextView name;
		private TextView count;
		private TextView namefalse;
	}
}
