/*
 * Hosts three fragments from one layout (storage disk, local files and downloaded files) and
 * switches between them with hide/show transactions, so all three stay alive and only their
 * visibility changes. The field `selected` records which page is visible, and every path that
 * switches pages keeps it in step. The page is picked from a dropdown under the title. The
 * fragments call back through showMessage to show or update the bottom edit bar. Edit-bar actions
 * go back to the visible fragment only, as a broadcast whose action names that page and whose
 * "event" extra is 0 (leave edit), 1 (select all) or 2 (deselect all).
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miverix.jikercloud.FragmentBaseActivity;
import com.miverix.jikercloud.adapter.PhotosExpandAdapter;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikercloud.fragment.DownloadFragment;
import com.miverix.jikercloud.fragment.NativeStorageFragment;
import com.miverix.jikercloud.fragment.StorageFragment;
import com.miverix.jikercloud.smb.SmbFileService;
import com.miverix.jikeryun.R;

/**
 * 存储盘
 * 
 */
public class StorageActivity extends FragmentBaseActivity implements View.OnClickListener,
		StorageFragment.StorageFListener, DownloadFragment.DownloadFListener, NativeStorageFragment.NativeFListener {
	
	/**
	 * These constants are the values of `selected`; the "tag" intent extra read in processLogic is
	 * also compared against them.
	 */
	private static final int STORAGE = 0;	//  存储盘选择
	private static final int NATIVE_STORAGE = 1; // 本地文件选择
	/**
	 * DOWNLOAD is only set from the dropdown; in every switch on `selected` it is handled by the
	 * default branch, which targets the "download" action.
	 */
	private static final int DOWNLOAD = 2; // 已下载文件选择
	/** 布局-返回按钮 */
	private ImageView storage_iv_back;
	/** 顶部布局的textview */
	private TextView storage_tv_title;
	/** 顶部的小箭头 */
	private ImageView storage_iv_arraw;
	/** 三个模块的fragment引用 */
	private Fragment storage_fg_storage;
	/**
	 * These fragment references come from the fragment manager rather than being created here, so
	 * the layout must declare all three fragment ids.
	 */
	private Fragment storage_fg_native_storage;
	private Fragment storage_fg_download;
	/** 顶部下拉选择布局 */
	private LinearLayout storage_ll_select;
	/** 顶部下拉选择布局：存储盘布局 */
	private LinearLayout storage_select_ll_storage;
	/** 顶部下拉选择布局：存储盘text */
	private TextView storage_select_tv_storage;
	/** 顶部下拉选择布局：本地文件布局 */
	private LinearLayout storage_select_ll_native_storage;
	/** 顶部下拉选择布局：本地文件text */
	private TextView storage_select_tv_native_storage;
	/** 顶部下拉选择布局：已下载布局 */
	private LinearLayout storage_select_ll_download;
	/** 顶部下拉选择布局：已下载text */
	private TextView storage_select_tv_download;

	/** 标题顶部布局 */
	private RelativeLayout storage_rl_title;
	/** 底部编辑布局 */
	private LinearLayout storage_ll_edit;
	/** 编辑布局-取消按钮 */
	private TextView storage_tv_cancle;
	/** 编辑布局-已选数量 */
	private TextView storage_tv_selected_count;
	/** 编辑布局-全选/全不选 */
	private TextView storage_tv_check_all;


	/**
	 * Used as the sender for every broadcast to the fragments.
	 */
	private Context context = this;
	
	protected void findViewById() {
		storage_iv_back = (ImageView) findViewById(R.id.storage_iv_back);
		storage_tv_title = (TextView) findViewById(R.id.storage_tv_title);
		storage_iv_arraw = (ImageView) findViewById(R.id.storage_iv_arraw);
		storage_fg_storage = getSupportFragmentManager().findFragmentById(R.id.storage_fg_storage);
		storage_fg_native_storage = getSupportFragmentManager().findFragmentById(
				R.id.storage_fg_native_storage);
		storage_fg_download = getSupportFragmentManager().findFragmentById(R.id.storage_fg_download);
		storage_select_ll_storage = (LinearLayout) findViewById(R.id.storage_select_ll_storage);
		storage_select_tv_storage = (TextView) findViewById(R.id.storage_select_tv_storage);
		storage_select_ll_native_storage = (LinearLayout) findViewById(R.id.storage_select_ll_native_storage);
		storage_select_tv_native_storage = (TextView) findViewById(R.id.storage_select_tv_native_storage);
		storage_select_ll_download = (LinearLayout) findViewById(R.id.storage_select_ll_download);
		storage_select_tv_download = (TextView) findViewById(R.id.storage_select_tv_download);
		storage_ll_select = (LinearLayout) findViewById(R.id.storage_ll_select);
		
		storage_rl_title = (RelativeLayout) findViewById(R.id.storage_rl_title);
		storage_ll_edit = (LinearLayout) findViewById(R.id.storage_ll_edit);
		storage_tv_cancle = (TextView) findViewById(R.id.storage_tv_cancle);
		storage_tv_selected_count = (TextView) findViewById(R.id.storage_tv_selected_count);
		storage_tv_check_all = (TextView) findViewById(R.id.storage_tv_check_all);
	}

	/**
	 * Each view registered here has a matching case in onClickEvent; the edit-bar count label and
	 * the arrow image get no listener.
	 */
	protected void setListener() {
		storage_iv_back.setOnClickListener(this);
		storage_tv_title.setOnClickListener(this);
		storage_select_ll_storage.setOnClickListener(this);
		storage_select_ll_native_storage.setOnClickListener(this);
		storage_select_ll_download.setOnClickListener(this);
		storage_tv_cancle.setOnClickListener(this);
		storage_tv_check_all.setOnClickListener(this);
	}

	/**
	 * Starts the file service, then picks the opening page from the "tag" extra and from the
	 * stored user id.
	 */
	protected void processLogic() {
		//打开文件服务
		Intent intent=new Intent(this, SmbFileService.class);
		startService(intent);
		
		// A missing extra defaults to 1, which falls into the default branch and opens the storage
		// disk page.
		int tag = getIntent().getIntExtra("tag", 1);
		// 获得数据
		SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		// Trimmed so that a blank or whitespace-only id counts as no user; the storage option is
		// hidden from the dropdown only in the tag 0 branch.
		String user = sp.getString("u_id", "");
		user = user.trim();
		switch (tag) {
		// Tag 0 opens the local files page despite the constant's name, and `selected` is set to
		// NATIVE_STORAGE so later dropdown clicks compare against the page actually shown.
		case STORAGE:
			// 本地文件
			if (user.equals("")) {
				storage_select_ll_storage.setVisibility(View.GONE);
			}
			// Static flag on StorageFragment: set false when the activity opens on the local page
			// and true when it opens on the storage page.
			StorageFragment.isFirst = false;
			getSupportFragmentManager()
					.beginTransaction()
					.hide(storage_fg_storage)
					.hide(storage_fg_download)
					.show(storage_fg_native_storage).commit();
			// The pressed color marks the option for the visible page; the other two get the
			// normal color. Every page switch repeats this pattern.
			storage_select_tv_storage.setTextColor(getResources().getColor(
					R.color.storage_normal_txt_color));
			storage_select_tv_native_storage.setTextColor(getResources()
					.getColor(R.color.storage_pressed_txt_color));
			storage_select_tv_download.setTextColor(getResources().getColor(
					R.color.storage_normal_txt_color));
			storage_tv_title.setText("本地文件");
			selected = NATIVE_STORAGE;
			break;
		default:
			// 存储盘
			
			StorageFragment.isFirst = true;
			System.out.println("sssssssssssss");
			getSupportFragmentManager().beginTransaction()
					.hide(storage_fg_native_storage).hide(storage_fg_download)
					.show(storage_fg_storage).commit();
			storage_select_tv_storage.setTextColor(getResources().getColor(
					R.color.storage_pressed_txt_color));
			storage_select_tv_native_storage.setTextColor(getResources()
					.getColor(R.color.storage_normal_txt_color));
			storage_select_tv_download.setTextColor(getResources().getColor(
					R.color.storage_normal_txt_color));
			storage_tv_title.setText("存储盘");
			selected = STORAGE;
			break;
		}

	}
	
	/**
	 * Overwritten by processLogic on every start, so the initial 0 only matters before that runs.
	 */
	private int selected = 0; // 默认进入界面选择的时存储盘
	@Override
	public void onBackPressed() {
		// The edit flag and the checked-photo list are static, so they are reset on leaving.
		// Otherwise the next visit would start in edit mode with stale selections. The null check
		// covers a list that was never created.
		PhotosBean.isEdit = false;
		if(PhotosExpandAdapter.photoCheckedList!=null){
			PhotosExpandAdapter.photoCheckedList.clear();
		}
		super.onBackPressed();
	}
	
	@Override
	public void showMessage(int event, int count) {
		Intent intent=new Intent();
		switch (event) {
		// 广播，显示编辑界面
		case 0:
			storage_rl_title.setVisibility(View.GONE);
			storage_ll_edit.setVisibility(View.VISIBLE);
			storage_tv_selected_count.setText("已选择" + count + "项");
			break;
		// 广播，已选项变化
		case 1:
			storage_tv_selected_count.setText("已选择" + count + "项");
			break;
		// 广播，隐藏编辑界面
		case 2:
			storage_rl_title.setVisibility(View.VISIBLE);
			storage_ll_edit.setVisibility(View.GONE);
			storage_tv_check_all.setText("全选");
			// Routes the leave-edit broadcast (event 0) by `selected`: STORAGE goes to "storage",
			// NATIVE_STORAGE to "native_storage", anything else to "download".
			switch (selected) {
			case STORAGE:
				intent.putExtra("event", 0);
				intent.setAction("storage");
				context.sendBroadcast(intent);
				break;
			case NATIVE_STORAGE:
				intent.putExtra("event", 0);
				intent.setAction("native_storage");
				context.sendBroadcast(intent);
				break;
			default:
				intent.putExtra("event", 0);
				intent.setAction("download");
				context.sendBroadcast(intent);
				break;
			}
			break;
		case 3:
			storage_tv_check_all.setText("全不选");
			break;
		case 4:
			storage_tv_check_all.setText("全选");
			break;
		// Same as event 2 except that the check-all label keeps its current text.
		case 5:
			storage_rl_title.setVisibility(View.VISIBLE);
			storage_ll_edit.setVisibility(View.GONE);
			switch (selected) {
			case STORAGE:
				intent.putExtra("event", 0);
				intent.setAction("storage");
				context.sendBroadcast(intent);
				break;
			case NATIVE_STORAGE:
				intent.putExtra("event", 0);
				intent.setAction("native_storage");
				context.sendBroadcast(intent);
				break;
			default:
				intent.putExtra("event", 0);
				intent.setAction("download");
				context.sendBroadcast(intent);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_storge);
	}

	@Override
	protected void onClickEvent(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.storage_iv_back: // 点击事件-返回按钮
			finish();
			break;
		case R.id.storage_tv_title: // 点击事件-顶部标题
			// Toggles the dropdown; the arrow image points up while the dropdown is open and down
			// while it is closed.
			if (storage_ll_select.getVisibility() == View.VISIBLE) {
				storage_ll_select.setVisibility(View.GONE);
				storage_iv_arraw.setImageResource(R.drawable.arraw_down);
			} else {
				storage_ll_select.setVisibility(View.VISIBLE);
				storage_iv_arraw.setImageResource(R.drawable.arraw_up);
			}
			break;
		case R.id.storage_select_ll_storage: // 点击事件-存储盘模块
			storage_ll_select.setVisibility(View.GONE);
			storage_iv_arraw.setImageResource(R.drawable.arraw_down);
			// Skips the transaction and recoloring when this page is already visible; the dropdown
			// still closes either way.
			if (selected != STORAGE) {
				getSupportFragmentManager()
						.beginTransaction()
						.hide(storage_fg_native_storage)
						.hide(storage_fg_download)
						.show(storage_fg_storage).commit();
				storage_select_tv_storage.setTextColor(getResources().getColor(
						R.color.storage_pressed_txt_color));
				storage_select_tv_native_storage.setTextColor(getResources()
						.getColor(R.color.storage_normal_txt_color));
				storage_select_tv_download.setTextColor(getResources().getColor(
						R.color.storage_normal_txt_color));
				storage_tv_title.setText("存储盘");

			}
			selected = STORAGE;
			break;
		case R.id.storage_select_ll_native_storage: // 点击事件-本地模块
			storage_ll_select.setVisibility(View.GONE);
			storage_iv_arraw.setImageResource(R.drawable.arraw_down);
			if (selected != NATIVE_STORAGE) {
				getSupportFragmentManager()
						.beginTransaction()
						.hide(storage_fg_storage)
						.hide(storage_fg_download)
						.show(storage_fg_native_storage).commit();
				storage_select_tv_storage.setTextColor(getResources().getColor(
						R.color.storage_normal_txt_color));
				storage_select_tv_native_storage.setTextColor(getResources()
						.getColor(R.color.storage_pressed_txt_color));
				storage_select_tv_download.setTextColor(getResources().getColor(
						R.color.storage_normal_txt_color));
				storage_tv_title.setText("本地文件");
			}
			selected = NATIVE_STORAGE;
			break;
		case R.id.storage_select_ll_download: // 点击事件-已下载模块
			storage_ll_select.setVisibility(View.GONE);
			storage_iv_arraw.setImageResource(R.drawable.arraw_down);
			if (selected != DOWNLOAD) {
				getSupportFragmentManager().beginTransaction()
						.hide(storage_fg_storage).hide(storage_fg_native_storage)
						.show(storage_fg_download).commit();
				storage_select_tv_storage.setTextColor(getResources().getColor(
						R.color.storage_normal_txt_color));
				storage_select_tv_native_storage.setTextColor(getResources()
						.getColor(R.color.storage_normal_txt_color));
				storage_select_tv_download.setTextColor(getResources().getColor(
						R.color.storage_pressed_txt_color));
				storage_tv_title.setText("已下载文件");
			}
			selected = DOWNLOAD;
			break;
		// Same effect as showMessage event 2: restores the title bar, resets the label and
		// broadcasts event 0 to the visible fragment.
		case R.id.storage_tv_cancle: // 点击事件-编辑界面取消按钮
			storage_rl_title.setVisibility(View.VISIBLE);
			storage_ll_edit.setVisibility(View.GONE);
			storage_tv_check_all.setText("全选");
			switch (selected) {
			case STORAGE:
				intent.putExtra("event", 0);
				intent.setAction("storage");
				context.sendBroadcast(intent);
				break;
			case NATIVE_STORAGE:
				intent.putExtra("event", 0);
				intent.setAction("native_storage");
				context.sendBroadcast(intent);
				break;
			default:
				intent.putExtra("event", 0);
				intent.setAction("download");
				context.sendBroadcast(intent);
				break;
			}
			break;

		case R.id.storage_tv_check_all: // 点击事件-编辑界面全选或者全不选
			// The label text doubles as the selection state. "全不选" means everything is selected,
			// so the click broadcasts event 2 and flips the label to "全选". Any other text
			// broadcasts event 1 and flips the label to "全不选".
			String ck_text = storage_tv_check_all.getText().toString();
			if ("全不选".equals(ck_text)) { // 是全不选，点击的话全不选
				switch (selected) {
				case STORAGE:
					intent.putExtra("event", 2);
					intent.setAction("storage");
					context.sendBroadcast(intent);
					break;
				case NATIVE_STORAGE:
					intent.putExtra("event", 2);
					intent.setAction("native_storage");
					context.sendBroadcast(intent);
					break;
				default:
					intent.putExtra("event", 2);
					intent.setAction("download");
					context.sendBroadcast(intent);
					break;
				}
				storage_tv_check_all.setText("全选");
			} else { // 否则全选
				switch (selected) {
				case STORAGE:
					intent.putExtra("event", 1);
					intent.setAction("storage");
					context.sendBroadcast(intent);
					break;
				case NATIVE_STORAGE:
					intent.putExtra("event", 1);
					intent.setAction("native_storage");
					context.sendBroadcast(intent);
					break;
				default:
					intent.putExtra("event", 1);
					intent.setAction("download");
					context.sendBroadcast(intent);
					break;
				}
				storage_tv_check_all.setText("全不选");
			}
			break;
		}

	}
}
