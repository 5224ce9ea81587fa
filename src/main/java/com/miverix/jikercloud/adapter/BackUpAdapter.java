/*
 * Shows the backup categories in two alternating row layouts, with each row's icon, type, size and
 * progress images chosen by whether that category is complete. When there are fewer than 7 items,
 * each row's height is set to listHeight divided by the item count so that the rows fill the list.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.entity.BackupProBean;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

import java.util.List;

public class BackUpAdapter extends ModuleAdpaer<BackupProBean> {

	private static final int RIGHT_TYPE = 0;

	private static final int LEFT_TYPE = 1;
	
	private int listHeight;

	public BackUpAdapter(Context context, List<BackupProBean> result, int listHeight) {
		super(context, result);
		this.listHeight = listHeight;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With position + 1 even, positions 1, 3, 5 and so on get the left layout, and
			// positions 0, 2, 4 get the right one. getItemViewType uses the same test, so a
			// recycled view always has the matching layout.
			if ((position + 1) % 2 == 0) {
				convertView = inflater.inflate(
						R.layout.backup_list_left_item, null);
			} else {
				convertView = inflater.inflate(
						R.layout.backup_list_right_item, null);
			}
		}
		LinearLayout layout = getViewHolder(convertView, R.id.item);
		// For example, listHeight 600 with 4 items gives each row 150 px; with 7 or more items the
		// layout's own height is kept.
		if (getCount() < 7) {
			int hight = listHeight/getCount();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, hight);
			Log.e("ok " + "listHeight", listHeight+"");
			Log.e("ok " + "hight", hight+"");
			layout.setLayoutParams(params);
		}

		ImageView icon, pb, pb_footer, pb_header;
		TextView type, size;
		icon = getViewHolder(convertView, R.id.icon);
		type = getViewHolder(convertView, R.id.type);
		size = getViewHolder(convertView, R.id.size);
		pb = getViewHolder(convertView, R.id.pb);
		pb_footer = getViewHolder(convertView, R.id.pb_footer);
		pb_header = getViewHolder(convertView, R.id.pb_header);
		BackupProBean bean = result.get(position);
		icon.setImageResource(bean.getIcon());
		type.setText(bean.getType());
		size.setText(bean.getSize());
		// The completion flag picks both the progress drawable and the colour of its header and
		// footer.
		pb.setImageResource(bean.isComplete() ? R.drawable.backup_pb_complete
				: R.drawable.backup_pb_unconplete);
		pb_footer.setImageResource(bean.isComplete() ? R.color.backup_pb_complete
				: R.color.backup_pb_uncomplete);
		pb_header.setImageResource(bean.isComplete() ? R.color.backup_pb_complete
				: R.color.backup_pb_uncomplete);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		if ((position + 1) % 2 == 0) {
			return LEFT_TYPE;
		} else {
			return RIGHT_TYPE;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are declared so the list keeps separate recycle pools for the left and
		// right layouts.
		return 2;
	}

}
