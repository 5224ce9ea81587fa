/*
 * Feeds a ListView from a list of FilmsBean items, each row showing a name and a panel that holds
 * a checkbox. The panel is shown or hidden on all rows together, according to the first item's
 * edit flag. The checkbox state is restored on each bind from the static isCheckMap, keyed by
 * position. A nested image-loading listener fades an image in the first time its URI finishes
 * loading.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @category 查询文件adapter
 */
public class FilmsAdapter extends BaseAdapter {
	private List<FilmsBean> filmsBeans;
	private Context context;
	
	/**
	 * Static and shared across instances; configCheckMap fills keys 0 to size-1.
	 */
	public static Map<Integer, Boolean>isCheckMap = new HashMap<Integer, Boolean>();
	
	public FilmsAdapter(Context context, List<FilmsBean> filmsBeans) {
		this.context = context;
		this.filmsBeans = filmsBeans;
		// Requires a non-null list, because configCheckMap reads its size.
		configCheckMap(false);
	}
	
	
	public void configCheckMap(boolean bool){
		for(int i = 0;i<filmsBeans.size();i++){
			isCheckMap.put(i, bool);
		}
		
	}

	@Override
	public int getCount() {
		return filmsBeans == null ? 0 : filmsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return filmsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.listview_films_item, null);
			holder = new ViewHolder();
			holder.listview_films_item_iv_img=(ImageView) convertView.findViewById(R.id.listview_films_item_iv_img);
			holder.listview_films_item_cb_file=(CheckBox) convertView.findViewById(R.id.listview_films_item_cb_file);
			holder.listview_films_item_tv_name=(TextView) convertView.findViewById(R.id.listview_films_item_tv_name);
			holder.listview_films_item_ll_file = (LinearLayout) convertView.findViewById(R.id.listview_films_item_ll_file);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FilmsBean filmsBean = filmsBeans.get(position);
			holder.listview_films_item_tv_name.setText(filmsBean.getFileName().trim());
		// Edit mode is taken from the first item only, so the panel appears on every row or on
		// none.
		if (filmsBeans.get(0).isEdit()) {
			holder.listview_films_item_ll_file.setVisibility(
					View.VISIBLE);
			
		}else {
			holder.listview_films_item_ll_file.setVisibility(
					View.GONE);
		}
		// Set on every bind, even while the panel is hidden, so the checkbox holds the right state
		// when the panel is shown; a position missing from isCheckMap throws on unboxing.
		holder.listview_films_item_cb_file.setChecked(isCheckMap.get(position));
		return convertView;
	}
	
	class ViewHolder{
		ImageView listview_films_item_iv_img;
		CheckBox listview_films_item_cb_file;
		TextView  listview_films_item_tv_name;
		LinearLayout listview_films_item_ll_file;
	}
	
	
	/**
	 * Fades an image in the first time it is displayed.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so loads that finish on different threads, or through different
		 * listener instances, share one record of the URIs already shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI not yet recorded fades in over 500 ms and is then recorded; later
				// loads of the same URI appear without animation, and a load that produced no
				// bitmap does nothing.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
