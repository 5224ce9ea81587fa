package com.miverix.jikercloud.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.widget.PhotoTextView;
import com.miverix.jikercloud.widget.ScrollViewPager;
import com.miverix.jikeryun.R;

import java.util.ArrayList;

/**
 * 本地图片浏览：左右翻看一个相册(entity)的图片，从第position张开始
 */
public class NativeImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ScrollViewPager mSvpPager;
	private PhotoTextView mPtvPage;
	private ImageView imagebrowser_iv_back;
	private ArrayList<NativeFileInfo> photos;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_native_imagebrowser);
	}

	@Override
	protected void findViewById() {
		mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
		imagebrowser_iv_back = (ImageView) findViewById(R.id.imagebrowser_iv_back);
	}

	@Override
	protected void setListener() {
		mSvpPager.setOnPageChangeListener(this);
		imagebrowser_iv_back.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processLogic() {
		photos = (ArrayList<NativeFileInfo>) getIntent().getSerializableExtra("entity");
		int position = getIntent().getIntExtra("position", 0);
		mSvpPager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return photos.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(context);
				imageLoader.displayImage("file://" + photos.get(position).filePath, image);
				container.addView(image);
				return image;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mSvpPager.setCurrentItem(position, false);
		onPageSelected(position);
	}

	public void onPageSelected(int position) {
		mPtvPage.setText((position + 1) + "/" + photos.size());
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
