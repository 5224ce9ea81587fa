/*
 * Shows full-screen photos in a swipeable pager, starting at the "position" extra over the
 * "entity" list of PhotosBean. processLogic clamps the start index, fills the adapter and sets the
 * "n/total" label, and onPageSelected keeps mPosition and the label current. onClick reads
 * mPosition to encode the current photo's icon path. That path goes into a cgi-bin export.do URL
 * for the download button, and into a queryicon.do URL for the share button, which shares the
 * image loader's disk-cached copy of that URL.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.adapter.ImageBrowserAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikercloud.util.DownloadUtil;
import com.miverix.jikercloud.widget.PhotoTextView;
import com.miverix.jikercloud.widget.ScrollViewPager;
import com.miverix.jikeryun.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 图片浏览界面
 *
 */
public class ImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ScrollViewPager mSvpPager;
	private PhotoTextView mPtvPage;
	private ImageBrowserAdapter mAdapter;
	/**
	 * mPosition is the zero-based current page and mTotal the photo count; the label shows
	 * mPosition + 1.
	 */
	private int mPosition, mTotal;
	private ArrayList<PhotosBean> photoBeans;
	private ImageView imagebrowser_iv_back;
	private LinearLayout imagebrowser_ll_download;
	private LinearLayout imagebrowser_ll_share;

	@Override
	protected void loadViewLayout() {
		//绑定布局
		setContentView(R.layout.activity_imagebrowser);
	}

	@Override
	protected void findViewById() {
		//实例化
		mSvpPager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
		mPtvPage = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
		imagebrowser_iv_back = (ImageView)findViewById(R.id.imagebrowser_iv_back);
		imagebrowser_ll_download = (LinearLayout)findViewById(R.id.imagebrowser_ll_download);
		imagebrowser_ll_share = (LinearLayout)findViewById(R.id.imagebrowser_ll_share);
	}

	@Override
	protected void setListener() {
		//设置监听
		mSvpPager.setOnPageChangeListener(this);
		imagebrowser_iv_back.setOnClickListener(this);
		imagebrowser_ll_download.setOnClickListener(this);
		imagebrowser_ll_share.setOnClickListener(this);
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	protected void processLogic() {
		mPosition = getIntent().getIntExtra("position", 0);
		// A missing "entity" extra leaves this null, and the size call below then throws.
		photoBeans = (ArrayList<PhotosBean>)getIntent().getSerializableExtra("entity");
		//获取图片资源
		mTotal = photoBeans.size();
		// Example: position 5 with 3 photos becomes 2, and the label reads "3/3". With an empty
		// list it becomes -1 and the label reads "0/0".
		if (mPosition >= mTotal) {
			mPosition = mTotal - 1;
		}
		mPtvPage.setText((mPosition + 1) + "/" + mTotal);
		
		mAdapter = new ImageBrowserAdapter(photoBeans);
		mSvpPager.setAdapter(mAdapter);
		// false jumps straight to the page without a scroll animation.
		mSvpPager.setCurrentItem(mPosition, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		//滑动图片
		mPosition = arg0;
		mPtvPage.setText((mPosition + 1) + "/" + mTotal);
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish, so the exit uses zoom_exit and there is no enter animation.
		overridePendingTransition(0, R.anim.zoom_exit);
	}

	@Override
	public void onClick(View v) {
		//设置点击事件监听器
		String path = "";
		try {
			// The path is encoded on every click, even for back. URLEncoder writes spaces as "+",
			// so "/a b.jpg" becomes "%2Fa%20b.jpg" after the replace; if encoding fails the path
			// stays "".
			path = URLEncoder.encode(photoBeans.get(mPosition).getIcon(), "utf-8");
			path = path.replaceAll("[+]", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url;
		switch (v.getId()) {
		case R.id.imagebrowser_iv_back:
			finish();
			break;
		//下载按钮
		case R.id.imagebrowser_ll_download:
			// Double slashes are collapsed only in the relative part; the host is prefixed on the
			// next line, so its "//" is untouched.
			url = new StringBuilder().append("/export.do").append("?imsi=").append(WifiUtils.getImsi1()).append("&md5=").append(WifiUtils.getMd5()).append("&devicekey=").append(WifiUtils.getDevicekey()).append("&pathfile=").append(path).toString().replaceAll("//", "/");
			url = new StringBuilder().append(WifiUtils.getDefalutHttp()).append("cgi-bin").append(url).toString();
			String title =photoBeans.get(mPosition).getFileName();
			// Saved under jikerCloud/download/ with the photo's file name as the title.
			DownloadUtil.download(context, "jikerCloud/download/", url, title);
			Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
			break;
		//分享按钮
		case R.id.imagebrowser_ll_share:
			// Built the same way as the download URL, because the share looks up the image cache
			// by this exact URL.
			url = new StringBuilder().append("/queryicon.do").append("?imsi=").append(WifiUtils.getImsi1()).append("&md5=").append(WifiUtils.getMd5()).append("&devicekey=").append(WifiUtils.getDevicekey()).append("&file=").append(path).toString().replaceAll("//", "/");
			url = new StringBuilder().append(WifiUtils.getDefalutHttp()).append("cgi-bin").append(url).toString();
			// 新建一个Intent
			Intent intent = new Intent(Intent.ACTION_SEND);
			// 设置分享类型为图片
			intent.setType("image/*");
			File file = new File(url);
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享到");
			// Shares the file that the image loader's disk cache stores for this URL.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageLoader.getDiskCache().get(url)));
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		default:
			break;
		}
	}
}
