package com.miverix.jikercloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.miverix.jikercloud.activity.CatalogueActivity;
import com.miverix.jikercloud.activity.PhotosActivity;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.adapter.FilmsAdapter;
import com.miverix.jikercloud.adapter.MusicAdapter;
import com.miverix.jikercloud.adapter.ViewPagerListAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.smb.FileUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.chinese2pinyin.PinyinComparator;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikercloud.widget.PullToRefreshView.OnFooterRefreshListener;
import com.miverix.jikercloud.widget.SideBar;
import com.miverix.jikercloud.widget.SideBar.OnTouchingLetterChangedListener;
import com.miverix.jikeryun.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Storage screen with four pages (documents, photos, music, films) in a ViewPager. Each list
 * except photos has its own edit mode with a selection count and a bottom bar of file actions.
 */
public class StorageFragment extends Fragment implements OnClickListener, OnFooterRefreshListener{
	private ViewPager storage_vp;
	private List<View> views;
	private ViewPagerListAdapter viewPagerListAdapter;
	private ListView viewpager_storage_catalogue_lv_list, viewpager_storage_music_lv_list;
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list, viewpager_storage_music_p2rv_list, viewpager_storage_films_p2rv_list;
	private GridView viewpager_storage_films_gv_list;
	private ExpandableListView viewpager_storage_photos_expandListView;
	/** 排序 */
	private SideBar viewpager_storage_music_sidrbar;
	private TextView viewpager_storage_music_tv_dialog;
	private List<SortMusicBean> sortMusicBeans;
	private List<FilmsBean> filmsBeans;
	private List<CatalogueBean> catalogueBeans;
	private PinyinComparator pinyinComparator;
	private FilmsAdapter filmsAdapter;
	private MusicAdapter musicAdapter;
	private CatalogueAdapter catalogueAdapter;
	/**
	 * Index of the current page, 0 to 3, kept in step with the ViewPager by onPageSelected.
	 */
	private int selectedID = 0;
	private LinearLayout storage_catalogue_bottom, storage_music_bottom, storage_films_bottom, storage_catalogue_file_operation_bottom;
	/**
	 * Prefix put in front of a file name to build its path, and passed on as "parentPath" when a
	 * folder is opened. It starts empty, so a bare file name is used until it is set.
	 */
	private String catalogueCurrentPath = "";

	private LinearLayout file_operation_ll_rename, file_operation_ll_cut, file_operation_ll_copy,
			file_operation_ll_del, file_operation_ll_download;
	private TextView file_operation_tv_rename, file_operation_tv_cut, file_operation_tv_copy,
			file_operation_tv_del, file_operation_tv_download;
	private ImageView file_operation_iv_rename, file_operation_iv_cut, file_operation_iv_copy,
			file_operation_iv_del, file_operation_iv_download;
	private Context context;
	private CatalogueBean catalogueBean;
	/** 音乐删除下载布局 */
	private LinearLayout storage_music_bottom_ll_del, storage_music_bottom_ll_download;
	private TextView storage_music_bottom_tv_del, storage_music_bottom_tv_download;
	private ImageView storage_music_bottom_iv_del, storage_music_bottom_iv_download;
	/** 影视删除下载布局 */
	private LinearLayout storage_films_bottom_ll_del, storage_films_bottom_ll_download;
	private TextView storage_films_bottom_tv_del, storage_films_bottom_tv_download;
	private ImageView storage_films_bottom_iv_del, storage_films_bottom_iv_download;
	/** 文件编辑状态 */
	private boolean isCatalogueEdit = false;
	/**
	 * Number of checked rows in each list. Each click moves a count by exactly one, so it must
	 * stay equal to the number of true entries in the matching adapter's isCheckMap.
	 */
	private int catalogueCount = 0;
	private boolean isMusicEdit = false;
	private int musicCount = 0;
	private boolean isFilmsEdit = false;
	private int filmsCount = 0;
	StorageFListener storageFListener;

	/**
	 * Must run after views, storage_vp and all list and bottom-bar widgets are assigned, since
	 * every one is dereferenced here.
	 */
	protected void processLogic() {
		viewPagerListAdapter=new ViewPagerListAdapter(views);
		storage_vp.setAdapter(viewPagerListAdapter);
		// Page 0 is selected and loaded directly because the page listener is only attached below,
		// so it does not fire for the first page.
		selectedView(0);
		setData(0, false);
		
		storage_vp.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Indexes outside 0 to 3 are ignored. Each case updates the tab, records the
				// index, calls slideCancleHead and then loads the page.
				switch (arg0) {
				case 0:// 文档
					selectedView(0);
					selectedID = 0;
					slideCancleHead();
					setData(0, false);
					break;
				case 1:// 相册
					selectedView(1);
					selectedID = 1;
					slideCancleHead();
					setData(1, false);
					break;
				case 2:// 音乐
					selectedView(2);
					selectedID = 2;
					slideCancleHead();
					setData(2, false);
					break;
				case 3:// 影视
					selectedView(3);
					selectedID = 3;
					slideCancleHead();
					setData(3, false);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		viewpager_storage_catalogue_lv_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// A long-click only enters edit mode. Once editing, further long-clicks do
				// nothing, and rows are toggled by plain clicks instead.
				if (!isCatalogueEdit) {
					catalogueAdapter.isCheckMap.put(position, true);
					CheckBox cb = (CheckBox) v.findViewById(R.id.listview_catalogue_item_cb_file);
					file_operation_ll_rename.setClickable(true);
					file_operation_ll_cut.setClickable(true);
					file_operation_ll_copy.setClickable(true);
					file_operation_ll_del.setClickable(true);
					file_operation_ll_download.setClickable(true);
					file_operation_iv_rename.setImageResource(R.drawable.file_rename);
					file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_cut.setImageResource(R.drawable.file_cut);
					file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_copy.setImageResource(R.drawable.file_copy);
					file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_del.setImageResource(R.drawable.file_del);
					file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_download.setImageResource(R.drawable.file_download);
					file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					storage_catalogue_bottom.setVisibility(View.GONE);
					// Only the first bean carries the edit flag. A long-click on a row means the
					// list has at least one item here.
					catalogueBeans.get(0).setEdit(true);
					catalogueAdapter.notifyDataSetChanged();
					storage_catalogue_file_operation_bottom.setVisibility(View.VISIBLE);
					storageFListener.showMessage(0, 1);
					cb.setVisibility(View.VISIBLE);
					cb.setChecked(true);
					catalogueBean = catalogueBeans.get(position);
					catalogueCount++;
					isCatalogueEdit = true;
					// Load-more is turned off while editing, so the list keeps its current rows
					// while selections are keyed by position.
					viewpager_storage_catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(false);
					// With a single row, the one checked row is already every row, so
					// showMessage(3, 0) is sent at once.
					if(catalogueBeans.size()==1){
						storageFListener.showMessage(3, 0);
					}
				}
				// Returning true consumes the long-click, so the item click listener does not also
				// fire for the same gesture.
				return true;
			}
		});
		viewpager_storage_catalogue_lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (isCatalogueEdit) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.listview_catalogue_item_cb_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						catalogueAdapter.isCheckMap.put(position, false);
						catalogueCount--;
						storageFListener.showMessage(1, catalogueCount);
					}else {
						checkBox.setChecked(true);
						catalogueAdapter.isCheckMap.put(position, true);
						catalogueCount++;
						storageFListener.showMessage(1, catalogueCount);
					}
					// The flag stays true, so this tests each isCheckMap entry in order. It sends
					// showMessage(3, 0) once per checked entry, then showMessage(4, 0) at the
					// first unchecked entry and stops.
					boolean flag = true;
					for (int i = 0; i < catalogueAdapter.isCheckMap.size(); i++) {
						if((flag&catalogueAdapter.isCheckMap.get(i))){
							storageFListener.showMessage(3, 0);
						}else {
							storageFListener.showMessage(4, 0);
							break;
						}
					}
					// Rename needs exactly one file, so all five actions are enabled only at a
					// count of one. catalogueBean is then set to the lowest checked position.
					if (catalogueCount == 1) {
						//只选中一个文件时，所有操作都可用
						file_operation_ll_rename.setClickable(true);
						file_operation_ll_cut.setClickable(true);
						file_operation_ll_copy.setClickable(true);
						file_operation_ll_del.setClickable(true);
						file_operation_ll_download.setClickable(true);
						file_operation_iv_rename.setImageResource(R.drawable.file_rename);
						file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_cut.setImageResource(R.drawable.file_cut);
						file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_copy.setImageResource(R.drawable.file_copy);
						file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_del.setImageResource(R.drawable.file_del);
						file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_download.setImageResource(R.drawable.file_download);
						file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
						for (int i = 0; i < catalogueAdapter.isCheckMap.size(); i++) {
							if (catalogueAdapter.isCheckMap.get(i)) {
								catalogueBean = catalogueBeans.get(i);
								break;
							}
						}
					}else {
						catalogueBean = null;
						// The count changes by one per click, so it passes through 1 on the way to
						// 2 or more. That means cut, copy, delete and download keep the enabled
						// state set at 1, and only rename is greyed.
						if (catalogueCount == 0) {
							//当没有选择文件时，编辑按钮是不可以点击的，并且是暗灰色的
							file_operation_ll_cut.setClickable(false);
							file_operation_ll_copy.setClickable(false);
							file_operation_ll_del.setClickable(false);
							file_operation_ll_download.setClickable(false);
							file_operation_iv_cut.setImageResource(R.drawable.file_cut_gray);
							file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_grey));
							file_operation_iv_copy.setImageResource(R.drawable.file_copy_gray);
							file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_grey));
							file_operation_iv_del.setImageResource(R.drawable.file_del_gray);
							file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
							file_operation_iv_download.setImageResource(R.drawable.file_download_gray);
							file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
						}
						file_operation_ll_rename.setClickable(false);
						file_operation_iv_rename.setImageResource(R.drawable.file_rename_grey);
						file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_grey));
					}
				}else {
					// not edit
					if (1 == catalogueBeans.get(position).getFileId()) {// 点击了文件夹
						Intent intent = new Intent();
						catalogueCount = 0;
						intent.setClass(context, CatalogueActivity.class);
						intent.putExtra("parentPath", catalogueCurrentPath);
						intent.putExtra("floderName", catalogueBeans.get(position).getFileName());
						startActivityForResult(intent, 20);
					} else {// 点击了文件
						CatalogueBean data = catalogueBeans.get(position);
						final int WIP = 1;
						final int WEP = 2;
						// When WifiUtils.isWIP() is true, files are not opened here, and only a
						// toast asks the user to download instead.
						int wifiType = WifiUtils.isWIP()?WIP:WEP;
						switch (wifiType) {
						case WIP:
							ToastUtils.show(context, "远程暂不支持查看，请下载");
							break;
						
						case WEP:
							String ip = FileUtil.ip;
							int port = FileUtil.port;
							String addressHead = "http://" + ip + ":" + port + "/smb=";
							String filefmart = data.getFilefmart();
							String filepath = catalogueCurrentPath+data.getFileName();
							//将路径中的 mnt 替换为 home
							filepath = filepath.replace("mnt", "home");
							System.out.println(filepath);
							try {
								// URLEncoder also encodes '/' and turns spaces into '+', e.g.
								// "/home/a b.txt" becomes "%2Fhome%2Fa+b.txt". If encoding throws,
								// the raw path is kept.
								filepath = java.net.URLEncoder.encode(filepath, "UTF-8");
								System.out.println(filepath);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// This must come after encoding. Only then are spaces '+' and literal
							// '+' already "%2B", so "%2Fhome%2Fa+b.txt" becomes
							// "%2Fhome%2Fa%20b.txt" without touching real plus signs.
							filepath = filepath.replaceAll("[+]", "%20");
							
							final String httpUrl = addressHead + filepath;
							Log.e("", "url: "+httpUrl);
							try {
								Intent intent = new Intent("android.intent.action.VIEW");
								Uri uri = Uri.parse(httpUrl);
								// Extensions match case-insensitively. Types without a match go to
								// the download dialog.
								if ("txt".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "text/plain");
									startActivity(intent);
								} else if ("mp3".equalsIgnoreCase(filefmart) || "wma".equalsIgnoreCase(filefmart) || "ogg".equalsIgnoreCase(filefmart)
										|| "aac".equalsIgnoreCase(filefmart) || "flac".equalsIgnoreCase(filefmart) || "mid".equalsIgnoreCase(filefmart)
										|| "wav".equalsIgnoreCase(filefmart) || "ape".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "audio/*");
									startActivity(intent);
								} else if ("mp4".equalsIgnoreCase(filefmart) || "mpg".equalsIgnoreCase(filefmart) || "avi".equalsIgnoreCase(filefmart)
										|| "mov".equalsIgnoreCase(filefmart) || "wmv".equalsIgnoreCase(filefmart) || "3GP".equalsIgnoreCase(filefmart)
										|| "MKV".equalsIgnoreCase(filefmart) || "FLV".equalsIgnoreCase(filefmart) || "RMVB".equalsIgnoreCase(filefmart)
										|| "rm".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "video/*");
									startActivity(intent);
								} else if ("doc".equalsIgnoreCase(filefmart) || "docx".equalsIgnoreCase(filefmart) || "wps".equalsIgnoreCase(filefmart)
										|| "wpt".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/msword");
									startActivity(intent);
								} else if ("xls".equalsIgnoreCase(filefmart) || "xlsx".equalsIgnoreCase(filefmart) || "et".equalsIgnoreCase(filefmart)
										|| "ett".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/vnd.ms-excel");
									startActivity(intent);
								} else if ("ppt".equalsIgnoreCase(filefmart) || "pptx".equalsIgnoreCase(filefmart) || "dps".equalsIgnoreCase(filefmart)
										|| "dpt".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
									startActivity(intent);
								} else if ("PDF".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/pdf");
									startActivity(intent);
								} else if ("CHM".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/x-chm");
									startActivity(intent);
								} else if ("bmp".equalsIgnoreCase(filefmart) || "gif".equalsIgnoreCase(filefmart) || "jpeg".equalsIgnoreCase(filefmart) 
										|| "jpg".equalsIgnoreCase(filefmart) || "png".equalsIgnoreCase(filefmart)) {
									// Images open in PhotosActivity with the HTTP URL rather than
									// through a VIEW intent.
									Intent imageIntent = new Intent(context, PhotosActivity.class);
									imageIntent.putExtra("path", httpUrl);
									imageIntent.putExtra("title", data.getFileName());
									startActivity(imageIntent);
								} else if ("html".equalsIgnoreCase(filefmart) || "htm".equalsIgnoreCase(filefmart) || "html".equalsIgnoreCase(filefmart)
										|| "xhtml".equalsIgnoreCase(filefmart) || "asp".equalsIgnoreCase(filefmart) || "aspx".equalsIgnoreCase(filefmart)
										|| "php".equalsIgnoreCase(filefmart) || "jsp".equalsIgnoreCase(filefmart)) {
									intent.setData(uri);
									startActivity(intent);
								} else {
									downloadFileDialog(data);
								}
								
							} catch (Exception e) {
								// Any failure to start a viewer, such as no app handling the type,
								// also falls back to the download dialog.
								downloadFileDialog(data);
							}
							break;
						}
					}
				}
			}
		});

		pinyinComparator = new PinyinComparator();

		viewpager_storage_music_sidrbar.setTextView(viewpager_storage_music_tv_dialog);

		viewpager_storage_music_sidrbar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (musicAdapter != null) {
					// Scrolls to the first song under the touched letter. A result of -1 means no
					// song has that letter, and the list is left where it is.
					int position = musicAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						viewpager_storage_music_lv_list.setSelection(position);
					}
				}
			}
		});
		
		viewpager_storage_music_lv_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				//long click edit file operation
				if (!isMusicEdit) {
					// Same entry to edit mode as the document list, but the bottom bar only has
					// delete and download, with no single-file action.
					storage_music_bottom_ll_del.setClickable(true);
					storage_music_bottom_ll_download.setClickable(true);
					storage_music_bottom_iv_del.setImageResource(R.drawable.file_del);
					storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					storage_music_bottom_iv_download.setImageResource(R.drawable.file_download);
					storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					musicAdapter.isCheckMap.put(position, true);
					CheckBox cb = (CheckBox) v.findViewById(R.id.listview_music_item_cb_file);
					sortMusicBeans.get(0).setEdit(true);
					musicAdapter.notifyDataSetChanged();
					storage_music_bottom.setVisibility(View.VISIBLE);
					storageFListener.showMessage(0, 1);
					cb.setVisibility(View.VISIBLE);
					cb.setChecked(true);
					musicCount++;
					isMusicEdit = true;
					// With one song, that song is the whole list, so showMessage(3, 0) is sent at
					// once.
					if(sortMusicBeans.size()==1){
						storageFListener.showMessage(3, 0);
					}
					viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(false);
				}
				return true;
			}
		});
		
		viewpager_storage_music_lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (isMusicEdit) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.listview_music_item_cb_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						musicAdapter.isCheckMap.put(position, false);
						musicCount--;
						storageFListener.showMessage(1, musicCount);
					}else {
						checkBox.setChecked(true);
						musicAdapter.isCheckMap.put(position, true);
						musicCount++;
						storageFListener.showMessage(1, musicCount);
					}
					// Delete and download are enabled whenever at least one song is checked, and
					// greyed at zero.
					if (musicCount == 0) {
						//当没有选择文件时，编辑按钮是不可以点击的，并且是暗灰色的
						storage_music_bottom_ll_del.setClickable(false);
						storage_music_bottom_ll_download.setClickable(false);
						storage_music_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
						storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
						storage_music_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
						storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
					}else {
						storage_music_bottom_ll_del.setClickable(true);
						storage_music_bottom_ll_download.setClickable(true);
						storage_music_bottom_iv_del.setImageResource(R.drawable.file_del);
						storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
						storage_music_bottom_iv_download.setImageResource(R.drawable.file_download);
						storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					}
					boolean flag = true;
					for (int i = 0; i < musicAdapter.isCheckMap.size(); i++) {
						if((flag&musicAdapter.isCheckMap.get(i))){
							storageFListener.showMessage(3, 0);
						}else {
							storageFListener.showMessage(4, 0);
							break;
						}
					}
				}else {
					if(WifiUtils.isWIP()){
						ToastUtils.show(context, "远程暂不支持查看，请下载");
					}else {
						String ip = FileUtil.ip;
						int port = FileUtil.port;
						String addressHead = "http://" + ip + ":" + port + "/smb=";
						SortMusicBean model = sortMusicBeans.get(position);
						// Music paths come from each bean's own getCur_path, not from
						// catalogueCurrentPath. The same mnt replacement and encoding steps apply.
						String filepath = model.getCur_path()+model.getFileName();
						//将路径中的 mnt 替换为 home
						filepath = filepath.replace("mnt", "home");
						System.out.println(filepath);
						try {
							filepath = java.net.URLEncoder.encode(filepath, "UTF-8");
							System.out.println(filepath);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						filepath = filepath.replaceAll("[+]", "%20");
						
						String httpUrl = addressHead + filepath;
						Log.e("", "url: "+httpUrl);
						try {
							Intent itt = new Intent("android.intent.action.VIEW");
							Uri uri = Uri.parse(httpUrl);
							itt.setDataAndType(uri, "audio/*");
							startActivity(itt);
						} catch (Exception e) {
							Toast.makeText(context, "您手机没有没有音乐播放器，请下载音乐播放器之后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		viewpager_storage_films_gv_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				//long click edit file operation
				if (!isFilmsEdit) {
					storage_films_bottom_ll_del.setClickable(true);
					storage_films_bottom_ll_download.setClickable(true);
					storage_films_bottom_iv_del.setImageResource(R.drawable.file_del);
					storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					storage_films_bottom_iv_download.setImageResource(R.drawable.file_download);
					storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					filmsAdapter.isCheckMap.put(position, true);
					CheckBox cb = (CheckBox) v.findViewById(R.id.listview_films_item_cb_file);
					// Only the first film bean carries the edit flag, as in the other lists.
					filmsBeans.get(0).setEdit(true);
					filmsAdapter.notifyDataSetChanged();
					storage_films_bottom.setVisibility(View.VISIBLE);
					storageFListener.showMessage(0, 1);
					cb.setVisibility(View.VISIBLE);
					cb.setChecked(true);
					filmsCount++;
					if(filmsBeans.size()==1){
						storageFListener.showMessage(3, 0);
					}
					isFilmsEdit = true;
					viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(false);
				}
				return true;
			}
		});
		
		viewpager_storage_films_gv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (isFilmsEdit) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.listview_films_item_cb_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						filmsAdapter.isCheckMap.put(position, false);
						filmsCount--;
						storageFListener.showMessage(1, filmsCount);
					}else {
						checkBox.setChecked(true);
						filmsAdapter.isCheckMap.put(position, true);
						filmsCount++;
						storageFListener.showMessage(1, filmsCount);
					}
					if (filmsCount == 0) {
						//当没有选择文件时，编辑按钮是不可以点击的，并且是暗灰色的
						storage_films_bottom_ll_del.setClickable(false);
						storage_films_bottom_ll_download.setClickable(false);
						storage_films_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
						storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
						storage_films_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
						storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
					}else {
						storage_films_bottom_ll_del.setClickable(true);
						storage_films_bottom_ll_download.setClickable(true);
						storage_films_bottom_iv_del.setImageResource(R.drawable.file_del);
						storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
						storage_films_bottom_iv_download.setImageResource(R.drawable.file_download);
						storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					}
					boolean flag = true;
					for (int i = 0; i < filmsAdapter.isCheckMap.size(); i++) {
						if((flag&filmsAdapter.isCheckMap.get(i))){
							storageFListener.showMessage(3, 0);
						}else {
							storageFListener.showMessage(4, 0);
							// The loop is the last statement, so return here has the same effect
							// as break.
							return;
						}
					}
				}else {
					if(WifiUtils.isWIP()){
						Toast.makeText(context, "远程暂不支持查看，请下载", Toast.LENGTH_SHORT).show();
					}else {
						String ip = FileUtil.ip;
						int port = FileUtil.port;
						String addressHead = "http://" + ip + ":" + port + "/smb=";
						FilmsBean filmsBean = filmsBeans.get(position);
						String filepath = filmsBean.getCur_path()+filmsBean.getFileName();
						//将路径中的 mnt 替换为 home
						filepath = filepath.replace("mnt", "home");
						System.out.println(filepath);
						try {
							filepath = java.net.URLEncoder.encode(filepath, "UTF-8");
							System.out.println(filepath);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						filepath = filepath.replaceAll("[+]", "%20");
						
						final String httpUrl = addressHead + filepath;
						Log.e("", "url: "+httpUrl);
						try {
							Intent itt = new Intent("android.intent.action.VIEW");
							Uri uri = Uri.parse(httpUrl);
							itt.setDataAndType(uri, "video/*");
							startActivity(itt);
						} catch (Exception e) {
							Toast.makeText(context, "您手机没有没有音乐播放器，请下载音乐播放器之后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		//禁止图片分组的展开和收起
		viewpager_storage_photos_expandListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so groups stay in whatever expanded state the
				// adapter gives them.
				return true;
			}
		});
	}

	/**
	* 功能：本地打开音频
	*
	* @param param
	*/
	public static Intent getAudioFileIntent( String param ){
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra( "oneshot", 0);
		intent.putExtra( "configchange", 0);
		Uri uri = Uri.fromFile(new File(param ));
		intent.setDataAndType(uri, "audio/*");
		return intent;
	}
	
	/**
	 * Documents and music load from "/sda1/" only while their list is null or empty, so later
	 * visits reuse the loaded list. Photos and films reload on every call.
	 */
	private void setData(int type, boolean onFooterLoad){
		switch (type) {
		case 0:
			if (catalogueBeans == null || catalogueBeans.size()==0) {
				getCatalogue("/sda1/");
			}
			break;
		case 1:
			getPhotos("/sda1/");
			break;
		case 2:
			if (sortMusicBeans == null || sortMusicBeans.size()==0) {
				getMusic("/sda1/");	
			}
			break;
		case 3:
			getFilms("/sda1/");
			break;
		default:
			break;
		}
	}
}
