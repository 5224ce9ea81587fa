/*
 * Fills a grid with thumbnails for one list of PhotosBean and loads each image over HTTP through
 * Universal Image Loader, with memory and disk caching. Each cell's CheckBox and selection layout
 * are tagged with the photo's cur path plus file name and "#cb" or "#ll", which is how
 * PhotosExpandAdapter finds them. The selection layout shows only while the static
 * PhotosBean.isEdit is set. A listener shared by all instances fades in each image URI only the
 * first time it loads.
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

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhotosGirdviewAdapter extends BaseAdapter{
	private Context context;
	private List<PhotosBean> photosBeans;
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public PhotosGirdviewAdapter(Context context,List<PhotosBean> photosBeans){
		this.context = context;
		this.photosBeans = photosBeans;
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable covers loading, an empty URI and failure; RGB_565 takes 2 bytes
		// per pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.file_image_loading)
				.showImageForEmptyUri(R.drawable.file_image_loading)
				.showImageOnFail(R.drawable.file_image_loading)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		return photosBeans==null?0:photosBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return photosBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.gridview_photos_item, null);
			holder = new ViewHolder();
			holder.gridview_photos_item_iv_img = (ImageView)convertView.findViewById(R.id.gridview_photos_item_iv_img);
			holder.gridview_photos_item_cb_file = (CheckBox)convertView.findViewById(R.id.gridview_photos_item_cb_file);
			holder.gridview_photos_item_ll_file= (LinearLayout)convertView.findViewById(R.id.gridview_photos_item_ll_file);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		PhotosBean photosBean = photosBeans.get(position);
		// Visibility and checked state are set on every bind because a recycled cell may still
		// show another photo's state.
		if(PhotosBean.isEdit){	//编辑状态
			holder.gridview_photos_item_ll_file.setVisibility(View.VISIBLE); 
		}else{
			holder.gridview_photos_item_ll_file.setVisibility(View.GONE); 
		}
		holder.gridview_photos_item_cb_file.setChecked(photosBean.isChecked());
		// These tags must match the strings built in PhotosExpandAdapter, or its findViewWithTag
		// lookups find nothing.
		holder.gridview_photos_item_cb_file.setTag(photosBean.getCur_path()+photosBean.getFileName()+"#cb");
		holder.gridview_photos_item_ll_file.setTag(photosBean.getCur_path()+photosBean.getFileName()+"#ll");		
		String icon = photosBean.getIcon();
		try {
			// URLEncoder writes spaces as "+", which are then turned into "%20"; for example, "a
			// b.jpg" becomes "a+b.jpg" and then "a%20b.jpg". If encoding throws, the raw icon
			// value is used.
			icon = URLEncoder.encode(icon, "utf-8");
			icon = icon.replaceAll("[+]"	, "%20");
		} catch (Exception e) {
		}
		String curpath = "/queryicon.do?imsi=" + WifiUtils.getImsi1() + "&md5=" + WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey() + "&file="+ icon;
		// Collapses each "//" to "/"; the encoded file name holds no raw slash, so this only
		// touches the other parts of the string.
		curpath = curpath.replaceAll("//", "/");
		// The base from getDefalutHttp is prepended after the collapse, so any "//" in that base
		// is kept; the result has the form base + "cgi-bin/queryicon.do?...".
		curpath = WifiUtils.getDefalutHttp() + "cgi-bin" + curpath;
		imageLoader.displayImage(curpath, holder.gridview_photos_item_iv_img, options, animateFirstListener);
		return convertView;
	}
	/** 三个View集合 */
	class ViewHolder{  
		ImageView gridview_photos_item_iv_img;
		CheckBox gridview_photos_item_cb_file;
		LinearLayout gridview_photos_item_ll_file;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so a URI fades in only once per process across all adapters;
		 * entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Later loads of the same URI, including cache hits, are shown without the 500 ms
				// fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
