/*
 * Lets the user pick local files to upload across four pages (directory, photos, music, films)
 * held in a ViewPager. Swiping a page or tapping its tab keeps the pager and the tab highlight in
 * step through selectedView. Fragments report picks through onSelectChange, which counts two
 * static collections in JikerCloudApplication. The upload button starts
 * NativeFileUpLoadProessActivity with that count and the target path, and any result from it makes
 * this screen finish with result 200. onDestroy clears both collections so the next visit starts
 * with nothing selected.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.NativeFileFragmentAdapter;
import com.miverix.jikercloud.callback.NativeFileSelectListener;
import com.miverix.jikeryun.R;

/**
 * 初始化上传文件的界面 
 *
 */
public class NaitveFileUpLoadActivity extends FragmentActivity  implements NativeFileSelectListener,View.OnClickListener{
	private Button native_ll_bottom_number;
	private ViewPager viewPage;
	private Button  native_bt_upload;
	private TextView storage_title_top_tv_catalogue;
	private TextView storage_title_top_tv_photos;
	private TextView storage_title_top_tv_music;
	private TextView storage_title_top_tv_films;

	/**
	 * These page indices follow the pager order; the adapter is created with 4 pages to match.
	 */
	public static final int CATALOGUE = 0;   //目录
	public static final int PHOTOS = 1;    //图片
	public static final int MUSIC = 2;     //音乐
	public static final int FILMS = 3;     //电影
	/**
	 * Target path from the caller, passed on unchanged to the upload screen.
	 */
	private String path;
	private ImageView set_return_image;
	/**
	 * Total number of selected files, updated only by onSelectChange; while it is 0 the upload
	 * button does nothing.
	 */
	private int size;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_file_select_upload_old);
		path = getIntent().getStringExtra("path");
		initView();
		setListener();
		NativeFileFragmentAdapter adapter = new NativeFileFragmentAdapter(getSupportFragmentManager(),4);
		viewPage.setAdapter(adapter);
		}
	
	private void initView() {
		native_ll_bottom_number = (Button) findViewById(R.id.native_ll_bottom_number);  //已选数量
		viewPage = (ViewPager) findViewById(R.id.native_file_viewparger);    //fragment容器
		native_bt_upload = (Button) findViewById(R.id.native_bt_upload);     //上传按钮
		storage_title_top_tv_catalogue = (TextView) findViewById(R.id.storage_title_top_tv_catalogue);    //目录
		storage_title_top_tv_photos = (TextView) findViewById(R.id.storage_title_top_tv_photos);         //图片
		storage_title_top_tv_music = (TextView) findViewById(R.id.storage_title_top_tv_music);            //音乐
		storage_title_top_tv_films = (TextView) findViewById(R.id.storage_title_top_tv_films);            //电影
		set_return_image = (ImageView) findViewById(R.id.set_return_image);   //返回
	}
	
	private void setListener() {
		//当前界面滑动事件监听
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions outside 0 to 3 leave the tab highlight unchanged.
				switch (position) {
				case CATALOGUE:
					selectedView(CATALOGUE);
					break;
				case PHOTOS:
					selectedView(PHOTOS);
					break;
				case MUSIC:
					selectedView(MUSIC);
					break;
				case FILMS:
					selectedView(FILMS);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		storage_title_top_tv_catalogue.setOnClickListener(this);
		storage_title_top_tv_photos.setOnClickListener(this);
		storage_title_top_tv_music.setOnClickListener(this);
		storage_title_top_tv_films.setOnClickListener(this);
		native_bt_upload.setOnClickListener(this);
		set_return_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {          //自定义监听事件
		switch (v.getId()) {
		case R.id.set_return_image:
			finish();
			break;
		case R.id.native_bt_upload:       //上传文件
			// With nothing selected the tap is ignored and no upload screen opens.
			if(size!=0){
				Intent intent = new Intent(this,NativeFileUpLoadProessActivity.class);
				intent.putExtra("size", size);
				intent.putExtra("path", path);
				// Request code 1 is not checked in onActivityResult.
				startActivityForResult(intent, 1);
			}
		
			break;
		case R.id.storage_title_top_tv_catalogue:
			viewPage.setCurrentItem(CATALOGUE);
			break;
		case R.id.storage_title_top_tv_photos:
			viewPage.setCurrentItem(PHOTOS);
			break;
		case R.id.storage_title_top_tv_music:
			viewPage.setCurrentItem(MUSIC);
			break;
		case R.id.storage_title_top_tv_films:
			viewPage.setCurrentItem(FILMS);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectChange() {
		// The count adds both collections, so the label shows, for example, "已选(5)" for 3 plus 2
		// entries.
		size = JikerCloudApplication.selectFile.size()+ JikerCloudApplication.getInstance().selectExcepFile.size();
		native_ll_bottom_number.setText("已选("+size+")");
	}

	@Override
	protected void onDestroy() {
		// The collections are static, so they outlive this screen unless cleared here.
		JikerCloudApplication.selectExcepFile.clear();
		JikerCloudApplication.selectFile.clear();
		super.onDestroy();
	}
	protected void selectedView(int selected) {
		int pressed = getResources().getColor(R.color.storage_title_top_pressed);
		int normal = getResources().getColor(R.color.storage_title_top_normal);
		// All four tabs are reset before one is highlighted, so at most one tab stays highlighted.
		storage_title_top_tv_catalogue.setBackgroundResource(R.color.storage_title_top_bg_normal);
		storage_title_top_tv_catalogue.setTextColor(normal);
		storage_title_top_tv_films.setBackgroundResource(R.color.storage_title_top_bg_normal);
		storage_title_top_tv_films.setTextColor(normal);
		storage_title_top_tv_photos.setBackgroundResource(R.color.storage_title_top_bg_normal);
		storage_title_top_tv_photos.setTextColor(normal);
		storage_title_top_tv_music.setBackgroundResource(R.color.storage_title_top_bg_normal);
		storage_title_top_tv_music.setTextColor(normal);
		switch (selected) {
		case CATALOGUE:
			storage_title_top_tv_catalogue.setBackgroundResource(R.color.storage_title_top_bg_pressed);
			storage_title_top_tv_catalogue.setTextColor(pressed);
			break;
		case PHOTOS:
			storage_title_top_tv_photos.setBackgroundResource(R.color.storage_title_top_bg_pressed);
			storage_title_top_tv_photos.setTextColor(pressed);
			break;
		case MUSIC:
			storage_title_top_tv_music.setBackgroundResource(R.color.storage_title_top_bg_pressed);
			storage_title_top_tv_music.setTextColor(pressed);
			break;
		case FILMS:
			storage_title_top_tv_films.setBackgroundResource(R.color.storage_title_top_bg_pressed);
			storage_title_top_tv_films.setTextColor(pressed);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including a cancel, reports 200 to this screen's caller and closes it.
		setResult(200);
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
