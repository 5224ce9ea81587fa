/*
 * Presents local storage as a six-page ViewPager with a tab strip. The first page is a directory
 * browser with a breadcrumb row and multi-select delete, rename and new-folder actions; the image,
 * music and video pages are filled from MediaStore. onCreate starts three AsyncTasks that read
 * MediaStore into the fragment's lists, while onCreateView inflates the pages, wires the listeners
 * and opens the storage root. Every directory change goes through getFiles, which rebuilds
 * fileList and its adapter. Selection state is split between isCatalogueEdit, catalogueCount and
 * the static FileListAdapter.isCheckMap, and is reported to the host activity through
 * NativeFListener; broadcasts with the "native_storage" action drive select-all, deselect-all and
 * leaving selection mode.
 */
package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikercloud.adapter.FileListAdapter;
import com.miverix.jikercloud.adapter.NativeStorageImageExpandAdapter;
import com.miverix.jikercloud.adapter.NativeStorageMusicAdapter;
import com.miverix.jikercloud.adapter.NativeStorageVedioExpandApapter;
import com.miverix.jikercloud.adapter.NativeStorageVedioExpandApapter.ExPandListener;
import com.miverix.jikercloud.adapter.ViewPagerListAdapter;
import com.miverix.jikercloud.entity.FileInfo;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.helper.FileIconHelper;
import com.miverix.jikercloud.helper.FileSortHelper;
import com.miverix.jikercloud.helper.FileSortHelper.SortMethod;
import com.miverix.jikercloud.util.FileUtils;
import com.miverix.jikercloud.util.IntentBuilder;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.util.Settings;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.SideBar;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so the six tabs and the three catalogue action buttons all
 * route through onClick, which dispatches on the clicked view's id.
 */
public class NativeStorageFragment extends Fragment implements OnClickListener {
	/**
	 * Page and tab identifiers used by selectedView, onPageSelected and onClick.
	 */
	public static final int MUSIC = 2;
	public static final int CATALOGUE = 0;
	public static final int PHOTOS = 1;
	public static final int FILMS = 3;
	public static final int FILE = 4;
	public static final int APK = 5;
	private LinearLayout native_storage_title_top_ll_catalogue;
	private ImageView native_storage_title_top_iv_catalogue;
	private View native_storage_title_top_view_catalogue_line;
	private LinearLayout native_storage_title_top_ll_photos;
	private ImageView native_storage_title_top_iv_photos;
	private View native_storage_title_top_view_photos_line;
	private LinearLayout native_storage_title_top_ll_music;
	private ImageView native_storage_title_top_iv_music;
	private View native_storage_title_top_view_music_line;
	private LinearLayout native_storage_title_top_ll_films;
	private ImageView native_storage_title_top_iv_films;
	private View native_storage_title_top_view_films_line;
	private LinearLayout native_storage_title_top_ll_file;
	private ImageView native_storage_title_top_iv_file;
	private View native_storage_title_top_view_file_line;
	private LinearLayout native_storage_title_top_ll_apk;
	private ImageView native_storage_title_top_iv_apk;
	private View native_storage_title_top_view_apk_line;
	/**
	 * Host activity, cast in onAttach. Tag values sent to it here are 0 on entering selection
	 * mode, 1 with a new selection count, 2 on leaving, 3 when every entry is checked and 4 when
	 * at least one is not.
	 */
	NativeFListener nativeFListener;
	private ListView viewpager_native_storage_catalogue_lv_list;
	private ViewPager native_storage_vp;
	private View catalogue, photos, music, files, films, apk;
	private List<View> views;
	private LinearLayout catalogue_ll_add_title;
	private HorizontalScrollView catalogue_hsv;
	/**
	 * Last tab chosen. onClick ends by moving the pager to it, so clicks on the non-tab buttons
	 * leave the current page unchanged.
	 */
	private int selectedID = CATALOGUE;
	/**
	 * Entries of the directory on screen, passed to each new FileListAdapter. Positions in this
	 * list are the keys used in FileListAdapter.isCheckMap.
	 */
	private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
	private FileListAdapter adapter;
	private FileIconHelper fileIcon;
	private FileSortHelper sort;
	private LinearLayout native_storage_catalogue_bottom;

	private LinearLayout native_storage_catalogue_file_operation_bottom,
			native_ll_new_floder, native_file_operation_ll_del,
			native_file_operation_ll_rename;
	private TextView native_file_operation_tv_del, native_file_operation_tv_rename;
	private ImageView native_file_operation_iv_del, native_file_operation_iv_rename;
	/**
	 * True while the catalogue is in multi-select mode. A long click sets it; slideCancleHead and
	 * broadcast event 0 clear it.
	 */
	private boolean isCatalogueEdit = false;
	/**
	 * Number of checked entries, which decides the action buttons: one enables delete and rename,
	 * more than one enables delete only, and zero disables both.
	 */
	private int catalogueCount = 0;
	/**
	 * Application context captured in onCreate before the tasks start. The MediaStore queries read
	 * it from worker threads and do not query at all while it is null.
	 */
	private Context context;
	private LinearLayout native_ll_pb;
	private RelativeLayout native_ll_no_file;
	/**
	 * Volatile because the background tasks read it from their worker thread while findViewById
	 * assigns it on the main thread.
	 */
	private volatile ExpandableListView expandListView;
	/**
	 * Absolute path of the shown directory, always ending in "/" so a child name can be appended
	 * directly: "/mnt/sdcard/" plus "DCIM" gives "/mnt/sdcard/DCIM/".
	 */
	private String path;
	private String name;
	public IntentFilter filter;
	private boolean isComplete;
	/**
	 * Entry chosen for renaming, kept in a field so the dialog's OK listener, which runs later,
	 * reads the same entry.
	 */
	FileInfo fileinfo=null;
	/**
	 * Image bucket keys of the form name#bucketId and, for each key, the images in that bucket.
	 * getList fills them in Task's worker thread, and the adapter reads them after onPostExecute.
	 */
	private List<String> imageFileName = new ArrayList<String>();
	private Map<String, ArrayList<NativeFileInfo>> imageChild = new HashMap<String, ArrayList<NativeFileInfo>>();
	/**
	 * Group count captured in Task.onPostExecute. The group click listener uses it to expand or
	 * collapse every group at once.
	 */
	private int groundCount;
	private NativeStorageImageExpandAdapter imageAdapter;
	/**
	 * Whether the image groups are all expanded. It becomes true after the initial expand-all and
	 * flips on every group click.
	 */
	private boolean isExpand;
	private volatile ListView viewpager_native_storage_music_lv_list;
	private TextView viewpager_native_storage_music_tv_dialog;
	private SideBar viewpager_native_storage_music_sidrbar;
	private RelativeLayout viewpager_native_storage_music_no_result;
	private LinearLayout viewpager_native_storage_music_myProgressBar;
	/**
	 * Audio entries from MediaStore. MusicTask sorts them by pyName so the side bar can jump to
	 * the first entry for a letter.
	 */
	private List<NativeFileInfo> musicList = new ArrayList<NativeFileInfo>();
	private NativeStorageMusicAdapter musicAdapter;
	/**
	 * Set only at the end of MusicTask.onPostExecute. onPageSelected rebuilds the music page from
	 * musicList only after it is true.
	 */
	private boolean isMusicComplete;
	/**
	 * Video bucket keys (name#bucketId) and the videos in each bucket, filled by getFilmList in
	 * FilmTask's worker thread.
	 */
	private List<String> videoFileName = new ArrayList<String>();
	private Map<String, List<NativeFileInfo>> videoChild = new HashMap<String, List<NativeFileInfo>>();
	private volatile ExpandableListView viewpager_native_storage_films_expandListView;
	private NativeStorageVedioExpandApapter vedioAdapter;
	private RelativeLayout viewpager_native_storage_films_no_result;
	/**
	 * Set at the end of FilmTask.onPostExecute. Until then, onPageSelected leaves the films page
	 * as it is.
	 */
	private boolean isFilmComplete;
	private LinearLayout viewpager_native_storage_films_myProgressBar;
	private ViewPagerListAdapter viewPagerListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_native_storage, null);
		views = new ArrayList<View>();
		LayoutInflater lf = getActivity().getLayoutInflater();
		catalogue = lf.inflate(R.layout.viewpager_native_storage_catalogue,
				null);
		photos = lf.inflate(R.layout.viewpager_native_storage_photos, null);
		music = lf.inflate(R.layout.viewpager_native_storage_music, null);
		films = lf.inflate(R.layout.viewpager_native_storage_films, null);
		apk = lf.inflate(R.layout.viewpager_native_storage_apk, null);
		files = lf.inflate(R.layout.viewpager_native_storage_files, null);
		// Six pages are added, and their order matches CATALOGUE, PHOTOS, MUSIC, FILMS, FILE
		// and APK, so each constant is also its page index.
		views.add(catalogue);
		views.add(photos);
		views.add(music);
		views.add(films);
		views.add(files);
		views.add(apk);
		// Must run after views is filled: findViewById looks up controls inside the inflated
		// pages, and processLogic hands views to the pager adapter.
		initView(view);
		// filter already exists here because onAttach runs before onCreateView.
		getActivity().registerReceiver(mReceiver, filter);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the tasks start because their background methods read it.
		context = getActivity().getApplicationContext();
		// Each task loads one MediaStore category off the main thread. They start before any view
		// exists, and their results reach the UI only in each task's onPostExecute.
		Task taks = new Task();
		taks.execute(1);
		MusicTask musicTask = new MusicTask();
		musicTask.execute(1);
		FilmTask filmTask = new FilmTask();
		filmTask.execute(1);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: the listener and pager steps use the fields the first step looks up.
	 */
	private void initView(View view) {
		findViewById(view);
		setListener();
		processLogic(view);
	}

	/**
	 * Tab controls come from the fragment root, while page controls are looked up in each inflated
	 * page, because the pages are not attached to the root until the pager adds them.
	 */
	protected void findViewById(View view) {
		native_storage_title_top_ll_catalogue = (LinearLayout) view
				.findViewById(R.id.native_storage_title_top_ll_catalogue);
		native_storage_title_top_iv_catalogue = (ImageView) view
				.findViewById(R.id.native_storage_title_top_iv_catalogue);
		native_storage_title_top_view_catalogue_line = view
				.findViewById(R.id.native_storage_title_top_view_catalogue_line);
		native_storage_title_top_ll_photos = (LinearLayout) view
				.findViewById(R.id.native_storage_title_top_ll_photos);
		native_storage_title_top_iv_photos = (ImageView) view
				.findViewById(R.id.native_storage_title_top_iv_photos);
		native_storage_title_top_view_photos_line = view
				.findViewById(R.id.native_storage_title_top_view_photos_line);
		native_storage_title_top_ll_music = (LinearLayout) view
				.findViewById(R.id.native_storage_title_top_ll_music);
		native_storage_title_top_iv_music = (ImageView) view
				.findViewById(R.id.native_storage_title_top_iv_music);
		native_storage_title_top_view_music_line = view
				.findViewById(R.id.native_storage_title_top_view_music_line);
		native_storage_title_top_ll_films = (LinearLayout) view
				.findViewById(R.id.native_storage_title_top_ll_films);
		native_storage_title_top_iv_films = (ImageView) view
				.findViewById(R.id.native_storage_title_top_iv_films);
		native_storage_title_top_view_films_line = view
				.findViewById(R.id.native_storage_title_top_view_films_line);
		native_storage_title_top_ll_file = (LinearLayout) view
				.findViewById(R.id.native_storage_title_top_ll_file);
		native_storage_title_top_iv_file = (ImageView) view
				.findViewById(R.id.native_storage_title_top_iv_file);
		native_storage_title_top_view_file_line = view
				.findViewById(R.id.native_storage_title_top_view_file_line);
		native_storage_title_top_ll_apk = (LinearLayout) view
				.findViewById(R.id.native_storage_title_top_ll_apk);
		native_storage_title_top_iv_apk = (ImageView) view
				.findViewById(R.id.native_storage_title_top_iv_apk);
		native_storage_title_top_view_apk_line = view
				.findViewById(R.id.native_storage_title_top_view_apk_line);
		native_storage_vp = (ViewPager) view
				.findViewById(R.id.native_storage_vp);
		catalogue_ll_add_title = (LinearLayout) catalogue
				.findViewById(R.id.native_catalogue_ll_add_title);
		catalogue_hsv = (HorizontalScrollView) catalogue
				.findViewById(R.id.native_catalogue_hsv);

		viewpager_native_storage_catalogue_lv_list = (ListView) catalogue
				.findViewById(R.id.viewpager_native_storage_catalogue_lv_list);

		native_storage_catalogue_bottom = (LinearLayout) catalogue
				.findViewById(R.id.native_storage_catalogue_bottom);

		native_storage_catalogue_file_operation_bottom = (LinearLayout) catalogue
				.findViewById(R.id.native_storage_catalogue_file_operation_bottom);

		native_ll_new_floder = (LinearLayout) catalogue
				.findViewById(R.id.native_ll_new_floder);
		native_file_operation_ll_del = (LinearLayout) catalogue
				.findViewById(R.id.native_file_operation_ll_del);
		native_file_operation_iv_del = (ImageView) catalogue
				.findViewById(R.id.native_file_operation_iv_del);
		native_file_operation_tv_del = (TextView) catalogue
				.findViewById(R.id.native_file_operation_tv_del);
		native_file_operation_ll_rename = (LinearLayout) catalogue
				.findViewById(R.id.native_file_operation_ll_rename);
		native_file_operation_iv_rename = (ImageView) catalogue
				.findViewById(R.id.native_file_operation_iv_rename);
		native_file_operation_tv_rename = (TextView) catalogue
				.findViewById(R.id.native_file_operation_tv_rename);
		native_ll_pb = (LinearLayout) photos
				.findViewById(R.id.viewpager_native_storage_photos_myProgressBar);
		native_ll_no_file = (RelativeLayout) photos
				.findViewById(R.id.viewpager_native_storage_photos_no_result);
		expandListView = (ExpandableListView) photos
				.findViewById(R.id.viewpager_native_storage_photos_expandListView);
		viewpager_native_storage_music_myProgressBar = (LinearLayout) music
				.findViewById(R.id.viewpager_native_storage_music_myProgressBar);
		viewpager_native_storage_music_no_result = (RelativeLayout) music
				.findViewById(R.id.viewpager_native_storage_music_no_result);
		viewpager_native_storage_music_lv_list = (ListView) music
				.findViewById(R.id.viewpager_native_storage_music_lv_list);
		viewpager_native_storage_music_tv_dialog = (TextView) music
				.findViewById(R.id.viewpager_native_storage_music_tv_dialog);
		viewpager_native_storage_music_sidrbar = (SideBar) music
				.findViewById(R.id.viewpager_native_storage_music_sidrbar);
		viewpager_native_storage_films_myProgressBar=(LinearLayout)films.findViewById(R.id.viewpager_native_storage_films_myProgressBar);
		viewpager_native_storage_films_no_result=(RelativeLayout)films.findViewById(R.id.viewpager_native_storage_films_no_result);
		viewpager_native_storage_films_expandListView=(ExpandableListView)films.findViewById(R.id.viewpager_native_storage_films_expandListView);
	}

	@SuppressWarnings("deprecation")
	protected void setListener() {
		native_storage_title_top_ll_catalogue.setOnClickListener(this);
		native_storage_title_top_ll_photos.setOnClickListener(this);
		native_storage_title_top_ll_music.setOnClickListener(this);
		native_storage_title_top_ll_films.setOnClickListener(this);
		native_storage_title_top_ll_file.setOnClickListener(this);
		native_storage_title_top_ll_apk.setOnClickListener(this);
		native_ll_new_floder.setOnClickListener(this);
		native_file_operation_ll_del.setOnClickListener(this);
		native_file_operation_ll_rename.setOnClickListener(this);
	}

	/**
	 * Starts the pager on the catalogue page and lists the storage root under a first breadcrumb
	 * labelled as the SD card. It then installs the pager, catalogue and music listeners.
	 */
	protected void processLogic(View view) {
		viewPagerListAdapter = new ViewPagerListAdapter(views);
		native_storage_vp.setAdapter(viewPagerListAdapter);
		selectedView(CATALOGUE);
		path = FileUtils.getSdDirectory() + "/";
		getFiles(path);
		name = "SD卡";
		// The first crumb is tagged "0?" plus the root path, so clicking it later returns to the
		// root and removes every deeper crumb.
		addTextView(getActivity(), path, name);
		native_storage_vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Both swipes and tab taps land here, because onClick calls setCurrentItem.
				// selectedID is kept in step so a later onClick moves to the right page, and pages
				// whose task has finished are refreshed each time they are shown.
				switch (arg0) {
				case CATALOGUE:
					selectedView(CATALOGUE);
					selectedID = CATALOGUE;
					break;
				case PHOTOS:
					selectedView(PHOTOS);
					selectedID = PHOTOS;
					if (isComplete) {
						native_ll_pb.setVisibility(View.GONE);
						if (imageChild.isEmpty()) {
							native_ll_no_file.setVisibility(View.VISIBLE);
						} else {
							expandListView.setVisibility(View.VISIBLE);
							expandListView.setAdapter(adapter);
						}
					}
					break;
				case MUSIC:
					selectedView(MUSIC);
					selectedID = MUSIC;
					// Installs the same letter-jump listener that processLogic already set, and
					// points the side bar at the letter overlay again.
					viewpager_native_storage_music_sidrbar
							.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

								@Override
								public void onTouchingLetterChanged(String s) {
									// 该字母首次出现的位置
									for (int i = 0; i < musicList.size(); i++) {
										if (musicList
												.get(i)
												.pyName
												.substring(0, 1)
												.compareToIgnoreCase(s) == 0) {
											viewpager_native_storage_music_lv_list
													.setSelection(i);
											break;
										}
									}
								}
							});
					viewpager_native_storage_music_sidrbar
							.setTextView(viewpager_native_storage_music_tv_dialog);
					// While the music task is still running nothing changes here; its
					// onPostExecute fills the page when it finishes.
					if (isMusicComplete) {
						viewpager_native_storage_music_myProgressBar
								.setVisibility(View.GONE);
						if (musicList.size() > 0) {
							viewpager_native_storage_music_lv_list
									.setVisibility(View.VISIBLE);
							viewpager_native_storage_music_sidrbar
									.setVisibility(View.VISIBLE);
							musicAdapter = new NativeStorageMusicAdapter(
									getActivity(), musicList);
							viewpager_native_storage_music_lv_list
									.setAdapter(musicAdapter);
						} else {
							viewpager_native_storage_music_sidrbar
									.setVisibility(View.GONE);
							viewpager_native_storage_music_no_result
									.setVisibility(View.VISIBLE);
						}
					}
					break;
				case FILMS:
					selectedView(FILMS);
					selectedID = FILMS;
					// Same pattern as music: the films page is rebuilt only after FilmTask has set
					// isFilmComplete, showing either the empty view or the grouped list.
					if (isFilmComplete) {
						viewpager_native_storage_films_myProgressBar
								.setVisibility(View.GONE);
						if (videoChild.isEmpty()) {
							viewpager_native_storage_films_no_result
									.setVisibility(View.VISIBLE);
						} else {
							viewpager_native_storage_films_expandListView
									.setVisibility(View.VISIBLE);
							viewpager_native_storage_films_expandListView
									.setAdapter(vedioAdapter);
						}
					}
					break;
				case FILE:
					selectedView(FILE);
					selectedID = FILE;
					break;
				case APK:
					selectedView(APK);
					selectedID = APK;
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
		viewpager_native_storage_catalogue_lv_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// In selection mode a tap toggles the entry instead of opening it. The
						// checkbox, isCheckMap and catalogueCount change together.
						if (isCatalogueEdit) {
							CheckBox cb = (CheckBox) view
									.findViewById(R.id.listview_catalogue_item_cb_file);
							if (cb.isChecked()) {
								cb.setChecked(false);
								FileListAdapter.isCheckMap.put(position, false);
								catalogueCount--;
								nativeFListener.showMessage(1, catalogueCount);
							} else {
								cb.setChecked(true);
								FileListAdapter.isCheckMap.put(position, true);
								catalogueCount++;
								nativeFListener.showMessage(1, catalogueCount);
							}
							// Reports tag 4 as soon as one unchecked entry is found, and tag 3 once
							// when every entry is checked.
							boolean flag = true;
							for (int i = 0; i < FileListAdapter.isCheckMap
									.size(); i++) {
								flag = flag
										& FileListAdapter.isCheckMap.get(i);
								if (!flag) {
									nativeFListener.showMessage(4, 0);
									break;
								}
							}
							if (flag) {
								nativeFListener.showMessage(3, 0);
							}
							// Example: checking a second entry moves the count from 1 to 2, which
							// falls to the last branch, keeping delete enabled and greying out
							// rename.
							if (catalogueCount == 1) {
								native_file_operation_ll_del.setClickable(true);
								native_file_operation_ll_rename
										.setClickable(true);
								native_file_operation_iv_rename
										.setImageResource(R.drawable.file_rename);
								native_file_operation_tv_rename
										.setTextColor(getResources().getColor
												(R.color.file_more_blue));
								native_file_operation_iv_del
										.setImageResource(R.drawable.file_del);
								native_file_operation_tv_del
										.setTextColor(getResources().getColor
												(R.color.file_more_blue));
							} else if (catalogueCount == 0) {
								native_file_operation_ll_del.setClickable(false);
								native_file_operation_iv_del
										.setImageResource(R.drawable.file_del_gray);
								native_file_operation_tv_del
										.setTextColor(getResources().getColor
												(R.color.file_more_grey));
								native_file_operation_ll_rename
										.setClickable(false);
								native_file_operation_iv_rename
										.setImageResource(R.drawable.file_rename_grey);
								native_file_operation_tv_rename
										.setTextColor(getResources().getColor
												(R.color.file_more_grey));
							} else {
								native_file_operation_ll_del.setClickable(true);
								native_file_operation_iv_del
										.setImageResource(R.drawable.file_del);
								native_file_operation_tv_del
										.setTextColor(getResources().getColor
												(R.color.file_more_blue));
								native_file_operation_ll_rename
										.setClickable(false);
								native_file_operation_iv_rename
										.setImageResource(R.drawable.file_rename_grey);
								native_file_operation_tv_rename
										.setTextColor(getResources().getColor
												(R.color.file_more_grey));
							}
							// Returns early so a tap in selection mode never navigates or opens a
							// file.
							return;
						}
						// Outside selection mode a directory is entered: path grows, a crumb is
						// added, the crumb row scrolls to its end, and the listing reloads. A file
						// is passed to IntentBuilder.viewFile instead.
						FileInfo lFileInfo = fileList.get(position);
						if (lFileInfo.IsDir) {
							// For example "/mnt/sdcard/" and the directory "Music" give
							// "/mnt/sdcard/Music/", keeping the trailing-slash rule for path.
							path += lFileInfo.fileName + "/";
							name = lFileInfo.fileName;
							addTextView(getActivity(), path,
									lFileInfo.fileName);
							refreshPathViews();
							getFiles(path);
						} else {
							IntentBuilder.viewFile(getActivity(),
									lFileInfo.filePath);
						}
					}
				});
		viewpager_native_storage_catalogue_lv_list
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long click starts selection mode with the pressed entry already
						// checked. It swaps the normal bottom bar for the operations bar and
						// enables both actions, because exactly one entry is checked.
						if (!isCatalogueEdit) {
							FileListAdapter.isCheckMap
									.put(position, true);
							CheckBox cb = (CheckBox) view
									.findViewById(R.id.listview_catalogue_item_cb_file);
							native_storage_catalogue_file_operation_bottom
									.setVisibility(View.VISIBLE);
							native_storage_catalogue_bottom
									.setVisibility(View.GONE);
							fileList.get(0).Selected = true;
							adapter.notifyDataSetChanged();
							nativeFListener.showMessage(0, 1);
							cb.setVisibility(View.VISIBLE);
							cb.setChecked(true);
							catalogueCount++;
							isCatalogueEdit = true;
							// In a one-entry list this click already selects everything, so tag 3
							// is sent at once.
							if (fileList.size() == 1) {
								nativeFListener.showMessage(3, 0);
							}
							native_file_operation_ll_del.setClickable(true);
							native_file_operation_ll_rename.setClickable(true);
							native_file_operation_iv_rename
									.setImageResource(R.drawable.file_rename);
							native_file_operation_tv_rename
									.setTextColor(getResources().getColor(
											R.color.file_more_blue));
							native_file_operation_iv_del
									.setImageResource(R.drawable.file_del);
							native_file_operation_tv_del
									.setTextColor(getResources().getColor(
											R.color.file_more_blue));
							// Returning true consumes the long press so no click follows it; this
							// also holds when selection mode is already on.
							return true;
						}
						return true;
					}
				});
		viewpager_native_storage_music_lv_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes musicList directly, because the music adapter is
						// built from that same list.
						IntentBuilder.viewFile(getActivity(),
								musicList.get(position).filePath);
					}
				});
		viewpager_native_storage_music_sidrbar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						for (int i = 0; i < musicList.size(); i++) {
							// musicList is sorted by pyName, so the first match starts that
							// letter's block. Touching "b" with pyNames "an", "bai", "bei" selects
							// position 1; a letter with no match leaves the selection unchanged.
							if (musicList.get(i).pyName.substring(0, 1)
									.compareToIgnoreCase(s) == 0) {
								viewpager_native_storage_music_lv_list
										.setSelection(i);
								break;
							}
						}
					}
				});
		viewpager_native_storage_music_sidrbar
				.setTextView(viewpager_native_storage_music_tv_dialog);
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	protected void selectedView(int selected) {
		// Resets all six tabs to the normal icon and underline colour, then highlights only the
		// selected one. A value outside the six constants leaves every tab normal.
		int storage_title_top_pressed = getResources().getColor(
				R.color.storage_view_pressed);
		int storage_title_top_normal = getResources().getColor(
				R.color.storage_view_normal);
		native_storage_title_top_iv_catalogue
				.setImageResource(R.drawable.cataloge_icon_normal);
		native_storage_title_top_view_catalogue_line
				.setBackgroundColor(storage_title_top_normal);
		native_storage_title_top_iv_photos
				.setImageResource(R.drawable.image_icon_normal);
		native_storage_title_top_view_photos_line
				.setBackgroundColor(storage_title_top_normal);
		native_storage_title_top_iv_music
				.setImageResource(R.drawable.music_icon_normal);
		native_storage_title_top_view_music_line
				.setBackgroundColor(storage_title_top_normal);
		native_storage_title_top_iv_films
				.setImageResource(R.drawable.films_icon_normal);
		native_storage_title_top_view_films_line
				.setBackgroundColor(storage_title_top_normal);
		native_storage_title_top_iv_file
				.setImageResource(R.drawable.file_icon_normal);
		native_storage_title_top_view_file_line
				.setBackgroundColor(storage_title_top_normal);
		native_storage_title_top_iv_apk
				.setImageResource(R.drawable.apk_icon_normal);
		native_storage_title_top_view_apk_line
				.setBackgroundColor(storage_title_top_normal);
		switch (selected) {
		case CATALOGUE:
			native_storage_title_top_iv_catalogue
					.setImageResource(R.drawable.cataloge_icon_pressed);
			native_storage_title_top_view_catalogue_line
					.setBackgroundColor(storage_title_top_pressed);
			break;
		case PHOTOS:
			native_storage_title_top_iv_photos
					.setImageResource(R.drawable.image_icon_pressed);
			native_storage_title_top_view_photos_line
					.setBackgroundColor(storage_title_top_pressed);
			break;
		case MUSIC:
			native_storage_title_top_iv_music
					.setImageResource(R.drawable.music_icon_pressed);
			native_storage_title_top_view_music_line
					.setBackgroundColor(storage_title_top_pressed);
			break;
		case FILMS:
			native_storage_title_top_iv_films
					.setImageResource(R.drawable.films_icon_pressed);
			native_storage_title_top_view_films_line
					.setBackgroundColor(storage_title_top_pressed);
			break;
		case FILE:
			native_storage_title_top_iv_file
					.setImageResource(R.drawable.file_icon_pressed);
			native_storage_title_top_view_file_line
					.setBackgroundColor(storage_title_top_pressed);
			break;
		case APK:
			native_storage_title_top_iv_apk
					.setImageResource(R.drawable.apk_icon_pressed);
			native_storage_title_top_view_apk_line
					.setBackgroundColor(storage_title_top_pressed);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.native_file_operation_ll_del:
			if (fileList != null && fileList.size() != 0) {
				// Walks from the end so that removing index i does not shift entries not yet
				// visited. With positions 1 and 3 checked in five entries, 3 is removed first,
				// then 1, both matching their isCheckMap keys.
				for (int i = fileList.size() - 1; i >= 0; i--) {
					if (FileListAdapter.isCheckMap.get(i)) {
						FileInfo fileInfo = fileList.remove(i);
						DeleteFile(fileInfo);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Leaves selection mode and tells the host with tag 2 once the checked entries are
				// removed.
				slideCancleHead();
			}
			break;
		case R.id.native_file_operation_ll_rename:
			LayoutInflater renameFileFloderFactory = LayoutInflater
					.from(getActivity());
			final View renameFileDialogView = renameFileFloderFactory.inflate(
					R.layout.renamefiledialog, null);
			final Dialog renameFileDialog = new Dialog(getActivity(),
					R.style.FullHeightDialog);
			final EditText renameFiledialog_et_floder = (EditText) renameFileDialogView
					.findViewById(R.id.renamefiledialog_et_floder);
			if (fileList != null && fileList.size() != 0) {
				// Scans from the end and takes the first checked entry. Rename is enabled only
				// when exactly one entry is checked, so that entry is the one being renamed.
				for (int i = fileList.size() - 1; i >= 0; i--) {
					if (FileListAdapter.isCheckMap.get(i)) {
						fileinfo = fileList.get(i);
						break;
					}
				}
			}
			// Prefills the current name with the cursor placed at its end, ready for editing.
			renameFiledialog_et_floder.setText(fileinfo.fileName);
			Editable etext = renameFiledialog_et_floder.getText();
			Selection.setSelection(etext, etext.length());
			final ImageView renameFiledialog_iv_del = (ImageView) renameFileDialogView
					.findViewById(R.id.renamefiledialog_iv_del);
			final TextView renameFiledialog_tv_ok = (TextView) renameFileDialogView
					.findViewById(R.id.renamefiledialog_tv_ok);

			renameFiledialog_tv_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String str_name = renameFiledialog_et_floder.getText()
							.toString().trim();
					if ("".equalsIgnoreCase(str_name)) {
						if(fileinfo.IsDir){
							Toast.makeText(getActivity(),
									"请输入新文件夹名", Toast.LENGTH_SHORT)
									.show();
						}else{
							Toast.makeText(getActivity(),
									"请输入新文件名", Toast.LENGTH_SHORT)
									.show();
						}
						
					} else {
						// Disabled before the rename so a second tap cannot submit again while the
						// dialog is still open.
						renameFiledialog_tv_ok.setClickable(false);
						if (Rename(fileinfo, str_name)) {
							ToastUtils.show(getActivity(),
									"重命名成功");
						} else {
							ToastUtils.show(getActivity(),
									"重命名失败");
						}
						// The listing reloads whether or not the rename succeeded, and selection
						// mode ends with the dialog.
						getFiles(path);
						renameFileDialog.dismiss();
						slideCancleHead();
					}
				}
			});
			renameFileDialogView.findViewById(R.id.renamefiledialog_tv_cancle)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							renameFileDialog.dismiss();
							slideCancleHead();
						}
					});
			renameFiledialog_iv_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					renameFiledialog_et_floder.setText("");
				}
			});
			// The window attributes are set after show(), making the dialog as wide as the display
			// and 30% as tall. On a 1080x1920 display that gives 1080 by 576 pixels.
			renameFileDialog.show();
			renameFileDialog.setContentView(renameFileDialogView);
			Display rHeightd = getActivity().getWindowManager()
					.getDefaultDisplay();
			LayoutParams rDialogParams = renameFileDialog.getWindow()
					.getAttributes();
			rDialogParams.width = rHeightd.getWidth();
			rDialogParams.height = (int) (rHeightd.getHeight() * 0.3);
			renameFileDialog.getWindow().setAttributes(rDialogParams);
			break;
		case R.id.native_ll_new_floder:
			LayoutInflater floderFactory = LayoutInflater.from(getActivity());
			final View createfloderDialogView = floderFactory.inflate(
					R.layout.createfloderdialog, null);
			final Dialog createfloderDialog = new Dialog(getActivity(),
					R.style.FullHeightDialog);
			final EditText createfloderdialog_et_floder = (EditText) createfloderDialogView
					.findViewById(R.id.createfloderdialog_et_floder);
			Editable edtext = createfloderdialog_et_floder.getText();
			Selection.setSelection(edtext, edtext.length());
			final ImageView createfloderdialog_iv_del = (ImageView) createfloderDialogView
					.findViewById(R.id.createfloderdialog_iv_del);
			final TextView createfloderdialog_tv_ok = (TextView) createfloderDialogView
					.findViewById(R.id.createfloderdialog_tv_ok);
			createfloderdialog_tv_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String str_name = createfloderdialog_et_floder.getText()
							.toString().trim();
					if ("".equalsIgnoreCase(str_name)) {
						Toast.makeText(getActivity(),
								"请输入文件夹名", Toast.LENGTH_SHORT).show();
					} else {
						// Blocks repeated submission. Any false result from CreateFolder shows the
						// second toast.
						createfloderdialog_tv_ok.setClickable(false);
						if (CreateFolder(path, str_name)) {
							ToastUtils.show(getActivity(),
									"新建文件夹成功");
						} else {
							ToastUtils.show(getActivity(),
									"文件夹已存在");
						}
						// Reloads the current directory so the new folder appears in the sorted
						// listing; selection mode is not touched.
						createfloderDialog.dismiss();
						getFiles(path);
					}
				}
			});
			createfloderDialogView.findViewById(
					R.id.createfloderdialog_tv_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							createfloderDialog.dismiss();
						}
					});
			createfloderdialog_iv_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createfloderdialog_et_floder.setText("");
				}
			});
			createfloderDialog.show();
			createfloderDialog.setContentView(createfloderDialogView);
			Display createfloderHeightd = getActivity().getWindowManager()
					.getDefaultDisplay();
			LayoutParams createfloderDialogParams = createfloderDialog
					.getWindow().getAttributes();
			createfloderDialogParams.width = createfloderHeightd.getWidth();
			createfloderDialogParams.height = (int) (createfloderHeightd
					.getHeight() * 0.3);
			createfloderDialog.getWindow().setAttributes(
					createfloderDialogParams);
			break;
		// Tab clicks only record the choice and restyle the strip; the page switch happens after
		// the switch statement.
		case R.id.native_storage_title_top_ll_catalogue:
			selectedView(CATALOGUE);
			selectedID = CATALOGUE;
			break;
		case R.id.native_storage_title_top_ll_photos:
			selectedView(PHOTOS);
			selectedID = PHOTOS;
			break;
		case R.id.native_storage_title_top_ll_music:
			selectedView(MUSIC);
			selectedID = MUSIC;
			break;
		case R.id.native_storage_title_top_ll_films:
			selectedView(FILMS);
			selectedID = FILMS;
			break;
		case R.id.native_storage_title_top_ll_file:
			selectedView(FILE);
			selectedID = FILE;
			break;
		case R.id.native_storage_title_top_ll_apk:
			selectedView(APK);
			selectedID = APK;
			break;
		}
		// Every branch reaches this line, so after the action buttons the pager is simply set to
		// the page it already shows.
		native_storage_vp.setCurrentItem(selectedID);
	}

	/**
	 * Rebuilds fileList from the directory at path. Entries must pass FileUtils.isNormalFile and
	 * shouldShowFile, are converted using the hidden-file setting, are sorted by type, and are
	 * shown through a fresh FileListAdapter.
	 */
	private void getFiles(String path) {
		File f = new File(path);
		sort = new FileSortHelper();
		sort.setSortMethog(SortMethod.type);
		File file = new File(path);
		// Cleared before the existence check, so a missing or non-directory path leaves fileList
		// empty.
		fileList.clear();
		if (file.exists() && file.isDirectory()) {
			fileIcon = new FileIconHelper(getActivity());
			File[] files = f.listFiles();
			// File.listFiles returns null when the directory cannot be listed, for example on an
			// I/O error; that case is treated as an empty directory.
			if (files == null) {
				files = new File[0];
			}
			System.out.println(files.length);
			for (File file2 : files) {
				String filename = file2.getAbsolutePath();
				if (FileUtils.isNormalFile(filename)
						&& FileUtils.shouldShowFile(filename)) {
					FileInfo lFileInfo = FileUtils.GetFileInfo(file2,
							Settings.instance().getShowDotAndHiddenFiles());
					// Entries for which GetFileInfo returns null are left out of the listing.
					if (lFileInfo != null) {
						fileList.add(lFileInfo);
					}
				}

			}
			System.out.println(fileList.size());
			Collections.sort(fileList, sort.getComparator());
			adapter = new FileListAdapter(getActivity(),
					R.layout.listview_catalogue_item, fileList, fileIcon);
			viewpager_native_storage_catalogue_lv_list.setAdapter(adapter);
		} else {
			if (!file.exists()) {
				System.out.println("1111111111111");
			}
			System.out.println(path);
			System.out.println("ssssssssss");
		}
	}

	/**
	 * Resets every crumb to the default colour and queues a scroll request. arg1 1000 is the value
	 * the handler treats as "scroll the crumb row to its end", handled later rather than inside
	 * this call.
	 */
	private void refreshPathViews() {
		int count = catalogue_ll_add_title.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) catalogue_ll_add_title.getChildAt(i);
			textView.setTextColor(getResources()
					.getColor(R.color.add_textview_color));
		}
		Message msg = new Message();
		msg.arg1 = 1000;
		handler.sendMessage(msg);

	}

	@SuppressWarnings("deprecation")
	private void addTextView(Activity context, String tag, String str) {
		TextView tv = (TextView) context.getLayoutInflater().inflate(
				R.layout.add_textview, null);

		System.out.println(tag + "_" + catalogue_ll_add_title.getChildCount());
		tv.setTag(catalogue_ll_add_title.getChildCount() + "?" + tag);
		tv.setText(" " + str + " /");
		catalogue_ll_add_title.addView(tv);
		// Re-attaches click listeners to the crumbs after every insertion.
		setOnTextViewListener();
	}

	private void setOnTextViewListener() {
		int count = catalogue_ll_add_title.getChildCount();
		// Stops before the last child, so the newest crumb added, which is the current directory,
		// receives no listener in this pass.
		for (int i = 0; i < count - 1; i++) {
			TextView textView = (TextView) catalogue_ll_add_title.getChildAt(i);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String path_id = v.getTag().toString().trim();
					// Example: tag "1?/mnt/sdcard/DCIM/" gives id 1 and path "/mnt/sdcard/DCIM/";
					// name is the text after the last "?" without its final character, here
					// "/mnt/sdcard/DCIM".
					int id = Integer.parseInt(path_id.substring(
							0,
							path_id.indexOf("?")));
					path = path_id.substring(
							path_id.indexOf("?") + 1,
							path_id.length());
					name = path_id.substring(
							path_id.lastIndexOf("?") + 1,
							path_id.length() - 1);
					int coun = catalogue_ll_add_title.getChildCount();
					// Queues removals from the highest index down so each removeViewAt index is
					// still valid. With five crumbs and a click on index 1, messages for 4, 3 and
					// 2 are sent in that order.
					for (int j = coun - 1; j > id; j--) {
						Message msg = new Message();
						msg.arg1 = j;
						msg.arg2 = 2;
						handler.sendMessage(msg);
					}
					// Runs immediately, while the crumb removals are still queued on the handler.
					getFiles(path);
				}
			});
		}
	}

	/**
	 * Sums the measured widths of all crumbs with no size limit. HorizontalScrollView clamps
	 * scrollTo to its scroll range, so scrolling to this sum leaves the row showing its last
	 * crumb.
	 */
	private int getTextViewsWidth() {
		int childrenWidth = 0;
		int count = catalogue_ll_add_title.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) catalogue_ll_add_title.getChildAt(i);
			// 这边设置可以让控件组件身的宽高自适应要不然取得的数值一直是0
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			int width = textView.getMeasuredWidth();
			childrenWidth += width;
		}
		return childrenWidth;
	}

	@Override
	public void onAttach(Activity activity) {
		// Built here because onCreateView registers the receiver with it, and onAttach runs first.
		filter = new IntentFilter();
		filter.addAction("native_storage");
		// Registered against the activity in onCreateView and unregistered in onDestroyView.
		super.onAttach(activity);
		try {

			// The host activity must implement NativeFListener; a failed cast is ignored and
			// leaves nativeFListener null.
			nativeFListener = (NativeFListener) activity;
		} catch (Exception e) {
		}
	}

	/**
	 * tag picks the kind of notice (see nativeFListener), and lint carries a count for tags 0 and
	 * 1.
	 */
	public interface NativeFListener {
		void showMessage(int tag, int lint);
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is ignored so teardown continues.
		if (filter != null) {
			try {
				getActivity().unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		super.onDestroyView();
	}

	/**
	 * Handles messages on the looper of the thread that created the fragment. arg1 1000 scrolls
	 * the crumb row to its end; otherwise arg2 2 removes the crumb at index arg1.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.arg1 == 1000) {
				catalogue_hsv.scrollTo(getTextViewsWidth(), 0);
			} else if (msg.arg2 == 2) {
				// Each removal recolours the remaining crumbs and queues a scroll through
				// refreshPathViews.
				catalogue_ll_add_title.removeViewAt(msg.arg1);
				refreshPathViews();
			}
		};
	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an "event" extra get 100, which matches no case, so they do
			// nothing.
			int event = intent.getIntExtra("event", 100);
			switch (event) {
			// Leaves selection mode and restores the normal bottom bar without notifying the host,
			// unlike slideCancleHead.
			case 0:
				if (adapter != null && fileList != null && fileList.size() > 0) {
					adapter.configCheckMap(false);
					fileList.get(0).Selected = false;
					adapter.notifyDataSetChanged();
				}
				isCatalogueEdit = false;
				catalogueCount = 0;
				native_storage_catalogue_bottom
						.setVisibility(android.view.View.VISIBLE);
				native_storage_catalogue_file_operation_bottom
						.setVisibility(android.view.View.GONE);
				break;
			// Select all: every entry is checked and catalogueCount becomes the list size, so
			// seven entries send showMessage(1, 7).
			case 1:
				System.out.println("llllllllll");
				if (adapter != null && fileList != null && fileList.size() > 0) {
					System.out.println("llllllllll"+fileList.size());
					adapter.configCheckMap(true);
					if (fileList.get(0).isFresh) {
						fileList.get(0).isFresh = false;
					} else {
						fileList.get(0).isFresh = true;
					}
					adapter.notifyDataSetChanged();
					catalogueCount = fileList.size();
					nativeFListener.showMessage(1, catalogueCount);
				}
				break;
			// Deselect all: the check map is cleared and count 0 is reported, but selection mode
			// and the operations bar stay in place.
			case 2:
				if (adapter != null && fileList != null && fileList.size() > 0) {
					adapter.configCheckMap(false);
					if (fileList.get(0).isFresh) {
						fileList.get(0).isFresh = false;
					} else {
						fileList.get(0).isFresh = true;
					}
					adapter.notifyDataSetChanged();
					catalogueCount = 0;
					nativeFListener.showMessage(1, catalogueCount);
				}
				break;
			}
		}
	};

	/**
	 * Works depth-first because File.delete removes only empty directories, so children go before
	 * their parent. Each child is converted with true, where getFiles passes the
	 * show-dot-and-hidden setting.
	 */
	protected void DeleteFile(FileInfo f) {
		if (f != null) {
			File file = new File(f.filePath);
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				// An unreadable directory gives null from listFiles and is treated as having no
				// children.
				if (children == null) {
					children = new File[0];
				}
				for (File c : children) {
					String filename = c.getAbsolutePath();
					if (FileUtils.isNormalFile(filename))
						DeleteFile(FileUtils.GetFileInfo(c, true));
				}
			}
			file.delete();
		}
	}

	/**
	 * Returns false when the target already exists or mkdir fails. mkdir creates only the last
	 * path element, so filePath must already exist.
	 */
	public boolean CreateFolder(String filePath, String newFolder) {
		File f = new File(FileUtils.makePath(filePath, newFolder));
		if (f.exists())
			return false;
		return f.mkdir();
	}

	/**
	 * Builds the new path from the entry's parent directory and the new name, so the entry stays
	 * in the same folder. File.renameTo reports failure by returning false rather than throwing.
	 */
	public boolean Rename(FileInfo f, String rename) {
		if (f == null || rename == null) {
			return false;
		}
		File file = new File(f.filePath);
		String newName = FileUtils.makePath(
				FileUtils.getPathFromFilepath(f.filePath), rename);
		if (file.isFile()) {

		}
		boolean ret = file.renameTo(new File(newName));
		return ret;
	}

	/**
	 * Does nothing outside selection mode, so the delete, rename and cancel paths can call it
	 * without checking first.
	 */
	private void slideCancleHead() {
		if (isCatalogueEdit) {
			if (adapter != null && fileList != null && fileList.size() > 0) {
				adapter.configCheckMap(false);
				if (fileList.get(0).isFresh) {
					fileList.get(0).isFresh = false;
				} else {
					fileList.get(0).isFresh = true;
				}
				fileList.get(0).Selected = false;
				adapter.notifyDataSetChanged();
			}
			native_storage_catalogue_bottom
					.setVisibility(android.view.View.VISIBLE);
			native_storage_catalogue_file_operation_bottom
					.setVisibility(android.view.View.GONE);
			isCatalogueEdit = false;
			catalogueCount = 0;
			nativeFListener.showMessage(2, 0);
		}
	}

	/**
	 * Loads image buckets off the main thread, then fills the photos page in onPostExecute on the
	 * main thread.
	 */
	public class Task extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getList();
			// Sorts keys case-insensitively, then moves the first key starting with the camera
			// label to the front. ["Download#12", "Screenshots#7", "相机#3"] becomes ["相机#3",
			// "Download#12", "Screenshots#7"].
			Collections.sort(imageFileName, new Compare());
			for (int i = 0; i < imageFileName.size(); i++) {
				String key = imageFileName.get(i);
				if (key.startsWith("相机")) {
					imageFileName.remove(i);
					imageFileName.add(0, key);
					break;
				}
			}
			while (true) {
				if (expandListView != null) {
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (expandListView != null) {
				native_ll_pb.setVisibility(View.GONE);
				if (imageChild.isEmpty()) {
					native_ll_no_file.setVisibility(View.VISIBLE);
				} else {
					expandListView.setVisibility(View.VISIBLE);
					// Group count equals the number of keys; the click listener below relies on it
					// to reach every group.
					groundCount = imageFileName.size();
					expandListView
							.setOnGroupClickListener(new OnGroupClickListener() {

								@Override
								public boolean onGroupClick(
										ExpandableListView parent, View v,
										int groupPosition, long id) {
									// One click toggles all groups together: if they are expanded
									// every group collapses and the list moves to the clicked
									// group, otherwise every group expands.
									if (isExpand) {
										for (int i = 0; i < groundCount; i++) {
											expandListView.collapseGroup(i);
										}
										expandListView.setSelection(groupPosition);
									} else {
										for (int i = 0; i < groundCount; i++) {
											expandListView.expandGroup(i);
										}
										expandListView
												.setSelectedGroup(groupPosition);
									}
									isExpand = !isExpand;
									// Returning true stops ExpandableListView from also toggling
									// the clicked group on its own.
									return true;
								}
							});
					imageAdapter = new NativeStorageImageExpandAdapter(
							getActivity(), imageFileName, imageChild);
					expandListView.setAdapter(imageAdapter);
					// The list starts fully expanded, and isExpand is flipped to true to match.
					for (int i = 0; i < groundCount; i++) {
						expandListView.expandGroup(i);
					}
					isExpand = !isExpand;
				}
			}
		}
	}

	/**
	 * Case-insensitive ordering of bucket keys, used by both Task and FilmTask.
	 */
	public class Compare implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			int i = lhs.compareToIgnoreCase(rhs);
			return i;

		}

	}

	/**
	 * Orders music entries by pyName ignoring case, which gives the side bar its letter blocks.
	 */
	public class Compre implements Comparator<NativeFileInfo> {
		@Override
		public int compare(NativeFileInfo arg0, NativeFileInfo arg1) {
			String hs1 = arg0.pyName;
			String hs2 = arg1.pyName;
			return hs1.compareToIgnoreCase(hs2);
		}
	}

	/**
	 * Reads every image row from external MediaStore. The key name#bucketId keeps two folders with
	 * the same name apart, and the bucket "Camera" is relabelled so its key starts with the camera
	 * label that Task moves to the front.
	 */
	public void getList() {
		if (context != null) {
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long fileSize = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
					String tempName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					if ("Camera".equals(tempName)) {
						tempName = "相机";
					}
					String tempId = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
					String filePath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					// For example, a bucket "Screenshots" with id 42 gives the key
					// "Screenshots#42".
					String displayName = tempName + "#" + tempId;
					if (!imageFileName.contains(displayName)) {
						File parentFile = new File(filePath).getParentFile();
						if (parentFile.length() <= 2000) {
							continue;
						} else {
							imageFileName.add(displayName);
						}
					}
					// Rows for an existing key are appended to its list; the first row for a key
					// creates the list.
					ArrayList<NativeFileInfo> oder = imageChild
							.get(displayName);
					NativeFileInfo fileInfo = new NativeFileInfo();
					fileInfo.filePath = filePath;
					fileInfo.fileSize = fileSize;
					if (oder == null) {
						oder = new ArrayList<NativeFileInfo>();
						oder.add(fileInfo);
						imageChild.put(displayName, oder);
					} else {
						oder.add(fileInfo);
					}
				}
				// The cursor is closed after the loop. When context or the cursor is null, the
				// lists stay empty and the page shows its empty view.
				cursor.close();
			}
		}
	}

	/**
	 * Loads audio from MediaStore off the main thread, sorts it, then fills the music page on the
	 * main thread.
	 */
	public class MusicTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getMusicList();
			Collections.sort(musicList, new Compre());
			while (true) {
				if (viewpager_native_storage_music_lv_list != null) {
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hides the progress bar, then shows either the list with its side bar or the empty
			// view when no audio was found.
			viewpager_native_storage_music_myProgressBar
					.setVisibility(View.GONE);
			if (musicList.size() > 0) {
				viewpager_native_storage_music_lv_list
						.setVisibility(View.VISIBLE);
				viewpager_native_storage_music_sidrbar
						.setVisibility(View.VISIBLE);
				musicAdapter = new NativeStorageMusicAdapter(getActivity(),
						musicList);
				viewpager_native_storage_music_lv_list.setAdapter(musicAdapter);
			} else {
				viewpager_native_storage_music_sidrbar.setVisibility(View.GONE);
				viewpager_native_storage_music_no_result
						.setVisibility(View.VISIBLE);
			}
			// Set last, so onPageSelected rebuilds the page only after this method has finished.
			isMusicComplete = true;
		}

	}

	/**
	 * One NativeFileInfo per audio row, with artist, display name, path and size. pyName comes
	 * from NativeFileUtil.getPingYin on the display name and is the sort and letter-jump key.
	 */
	public void getMusicList() {
		if (context != null) {
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					NativeFileInfo fileInfo = new NativeFileInfo();
					String author = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					String filePath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					String fileName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
					long fileSize = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
					fileInfo.author = author;
					fileInfo.fileName = fileName;
					fileInfo.filePath = filePath;
					fileInfo.fileSize = fileSize;
					fileInfo.pyName = NativeFileUtil.getPingYin(fileName);
					musicList.add(fileInfo);
				}
				cursor.close();
			}
		}

	}

	/**
	 * Same flow as Task for video buckets, except that onPostExecute expands only the first group.
	 */
	public class FilmTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getFilmList();
			Collections.sort(videoFileName, new Compare());
			for (int i = 0; i < videoFileName.size(); i++) {
				String key = videoFileName.get(i);
				if (key.startsWith("相机")) {
					videoFileName.remove(i);
					videoFileName.add(0, key);
					break;
				}
			}
			while (true) {
				if (viewpager_native_storage_films_expandListView != null) {
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (expandListView != null) {
				viewpager_native_storage_films_myProgressBar.setVisibility(View.GONE);
				if (videoChild.isEmpty()) {
					viewpager_native_storage_films_no_result.setVisibility(View.VISIBLE);
				} else {
					viewpager_native_storage_films_expandListView.setVisibility(View.VISIBLE);
					// The listener lets the adapter's own views expand or collapse a group of this
					// list.
					vedioAdapter = new NativeStorageVedioExpandApapter(getActivity(),videoFileName, videoChild);
					vedioAdapter.setListener(new ExPandListener() {
						
						@Override
						public void expand(int i) {
							viewpager_native_storage_films_expandListView.expandGroup(i);
						}

						@Override
						public void close(int i) {
							viewpager_native_storage_films_expandListView.collapseGroup(i);
						}
					});
					viewpager_native_storage_films_expandListView.setAdapter(vedioAdapter);
					// videoChild is not empty here, so videoFileName has at least one key and
					// group 0 exists.
					viewpager_native_storage_films_expandListView.expandGroup(0);
				}
			}
			isFilmComplete = true;
		}

	}
	
	/**
	 * Groups every video row by name#bucketId, relabelling "Camera" as for images. The query asks
	 * for bucket-name order, and FilmTask sorts the keys again afterwards.
	 */
	public void getFilmList() {
		if (context != null) {
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver resolver = context.getContentResolver();
			String order = "bucket_display_name asc";
			Cursor cursor = resolver.query(uri, null, null, null, order);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String tempName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					String tempId = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
					String fileName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String filePath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					long fileSize = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					cursor.getLong(cursor.getColumnIndex("_ID"));
					if ("Camera".equals(tempName)) {
						tempName = "相机";
					}
					String displayName = tempName + "#" + tempId;
					// Unlike getList, every row is kept; a new key is registered the first time it
					// appears.
					if (!videoFileName.contains(displayName)) {
						videoFileName.add(displayName);
					}
					List<NativeFileInfo> list = videoChild.get(displayName);
					NativeFileInfo fileInfo = new NativeFileInfo();
					fileInfo.fileName = fileName;
					fileInfo.filePath = filePath;
					fileInfo.fileSize = fileSize;
					if (list == null) {
						list = new ArrayList<NativeFileInfo>();
						list.add(fileInfo);
						videoChild.put(displayName, list);
					} else {
						list.add(fileInfo);
					}
				}
				cursor.close();
			}
		}
	}
}
