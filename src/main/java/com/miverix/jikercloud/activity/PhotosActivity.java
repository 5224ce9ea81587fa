/*
 * Shows one image full-screen under a title, both taken from the launching intent's "path" and
 * "title" extras, and closes when the back icon is tapped. The image loader fetches the picture
 * with memory and disk caching and one placeholder drawable. A listener shared across the process
 * fades each URI in only the first time it is displayed.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhotosActivity extends BaseActivity {

	 private String url,title;
	 private Context context = this;
	private ImageView photos_iv_back;
	private TextView photos_tv_title;
	private ImageView photos_iv_photo;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_photos);

	}

	@Override
	protected void findViewById() {
		photos_iv_back = (ImageView)findViewById(R.id.photos_iv_back);
		photos_tv_title = (TextView)findViewById(R.id.photos_tv_title);
		photos_iv_photo = (ImageView)findViewById(R.id.photos_iv_photo);
	}

	@Override
	protected void setListener() {
		photos_iv_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		 // The same placeholder is used while loading, for an empty URI and on failure. RGB_565
		 // stores 2 bytes per pixel, half of what ARGB_8888 needs.
		 options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.image_default)          //设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.image_default)  //设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.image_default)       //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		Intent intent = getIntent();
		// A null path makes the loader show the empty-URI placeholder.
		url = intent.getStringExtra("path");
		title = intent.getStringExtra("title");
		System.out.println(title+"00"+url);
		photos_tv_title.setText(title);
		imageLoader.displayImage(url, photos_iv_photo, options, animateFirstListener);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.photos_iv_back: 
				finish();
				break;
		}
	}
	 
		/**
		 * Re-encodes the drawable's bitmap as PNG; the quality value 0 has no effect on lossless
		 * PNG. The cast requires a BitmapDrawable.
		 */
		private byte[] drawableToBitamp(Drawable drawable) {
	        BitmapDrawable bd = (BitmapDrawable) drawable;
	        Bitmap bm = bd.getBitmap(); 
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        bm.compress(Bitmap.CompressFormat.PNG, 0, baos);
	        return baos.toByteArray();
		}
		 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		        /**
		         * The list is static and synchronized, so the record of shown URIs outlives each
		         * activity instance and can be read from loader callbacks. Entries are added and
		         * never removed.
		         */
		        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		        @Override
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		            if (loadedImage != null) {
		                ImageView imageView = (ImageView) view;
		                // A URI seen before is drawn without animation, while its first display
		                // fades in over 500 ms.
		                boolean firstDisplay = !displayedImages.contains(imageUri);
		                if (firstDisplay) {
		                    FadeInBitmapDisplayer.animate(imageView, 500);
		                    displayedImages.add(imageUri);
		                }
		            }
		        }
		    }
	
}
