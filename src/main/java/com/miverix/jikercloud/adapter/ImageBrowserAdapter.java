package com.miverix.jikercloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.PhotosBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;

/** 看图的页：每页一张云助手上的图片，经queryicon.do取图(与分享时取缓存的地址相同) */
public class ImageBrowserAdapter extends PagerAdapter {
	private ArrayList<PhotosBean> photoBeans;

	public ImageBrowserAdapter(ArrayList<PhotosBean> photoBeans) {
		this.photoBeans = photoBeans;
	}

	@Override
	public int getCount() {
		return photoBeans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		String path = photoBeans.get(position).getIcon();
		try {
			path = URLEncoder.encode(path, "utf-8").replaceAll("[+]", "%20");
		} catch (Exception e) {
		}
		String url = ("/queryicon.do?imsi=" + WifiUtils.getImsi1() + "&md5=" + WifiUtils.getMd5() + "&devicekey="
				+ WifiUtils.getDevicekey() + "&file=" + path).replaceAll("//", "/");
		ImageLoader.getInstance().displayImage(WifiUtils.getDefalutHttp() + "cgi-bin" + url, image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
