/*
 * Lists a directory on a remote storage device through HTTP calls under "cgi-bin", 30 entries per
 * page, and lets the user open, download, cut, copy, delete, rename, create and upload entries.
 * Opening a folder row or tapping a breadcrumb runs getCatalogue, whose response rebuilds
 * catalogueBeans and the adapter and overwrites catalogueCurrentPath with the server's cur_path. A
 * long press turns on edit mode. In edit mode the selection lives in the static
 * CatalogueAdapter.isCheckMap, keyed by row index, together with catalogueCount and the
 * single-selection field catalogueBean. The operation handlers read that shared state, send their
 * request, and then usually reload the listing and call cancleEdit. Leaving the screen by the back
 * arrow, the system back key or the root breadcrumb sets result code 2001.
 */
package com.miverix.jikercloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.DelFileBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.parser.CatalogueParser;
import com.miverix.jikercloud.smb.FileUtil;
import com.miverix.jikercloud.util.DownloadUtil;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 云存储目录浏览
 */
public class CatalogueActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener{
	/**
	 * The activity is its own Context. Dialogs, toasts and requests use it, and the dialog helpers
	 * cast it back to Activity to reach the window manager.
	 */
	private Context context = this;
	/**
	 * Page number of the listing, counted from 1. getCatalogue resets it to 1. onFooterRefresh
	 * adds one before loading and takes it back off when a load-more fails to parse, returns code
	 * 9 or hits a network error.
	 */
	private int page = 1;
	private TextView catalogue_tv_cancle, catalogue_tv_selected_count,
			catalogue_tv_title, no_result_tv_Txt, catalogue_tv_check_all;
	private ImageView catalogue_iv_back, file_operation_iv_rename,
			file_operation_iv_download, file_operation_iv_cut,
			file_operation_iv_copy, file_operation_iv_del;
	private LinearLayout catalogue_myProgressBar, storage_catalogue_bottom_ll_add,
			file_operation_ll_rename, file_operation_ll_download,
			file_operation_ll_cut, file_operation_ll_copy, file_operation_ll_del,
			catalogue_ll_edit, catalogue_file_operation_bottom,
			storage_catalogue_bottom_ll_update, catalogue_ll_add_title,
			catalogue_bottom;
	private PullToRefreshView catalogue_p2rv_list;
	protected RequestQueue requestQueue;
	private TextView file_operation_tv_rename, file_operation_tv_download,
			file_operation_tv_cut, file_operation_tv_copy, file_operation_tv_del;
	private RelativeLayout catalogue_rl_title, catalogue_no_result;
	private ListView catalogue_lv_list;
	/**
	 * Rows on screen. The list is created on the first successful listing, cleared and refilled by
	 * a fresh load, and appended to by a load-more. Positions in it are the keys of
	 * CatalogueAdapter.isCheckMap.
	 */
	private List<CatalogueBean> catalogueBeans;
	private CatalogueAdapter catalogueAdapter;
	private CatalogueParser catalogueParser;
	private int catalogueCurrentPathFilesCount;
	/**
	 * True while multi-select edit mode is on. The long press sets it and cancleEdit clears it. It
	 * decides whether a row tap toggles a checkbox or opens the entry.
	 */
	private boolean isCunCatalogueEdit = false;
	/**
	 * Number of checked rows, kept in step with isCheckMap by the tap handler. Check-all sets it
	 * to the list size and cancleEdit sets it to 0.
	 */
	private int catalogueCount = 0;
	/**
	 * Directory on screen, ending in "/". Every listing response replaces it with the server's
	 * cur_path. Open, download, delete, rename, create-folder, upload and paste build their paths
	 * from it.
	 */
	private String catalogueCurrentPath = "";
	/**
	 * The single row the rename dialog acts on. It is non-null only when exactly one row is
	 * chosen, through a tap, a long press or check-all on a one-row list. getCatalogue, cancleEdit
	 * and any selection other than exactly one set it back to null.
	 */
	private CatalogueBean catalogueBean = null;
	private String floderName, parentPath;
	private HorizontalScrollView catalogue_hsv;
	/**
	 * Posting work to the main queue runs it after the current call returns. arg1 2000 scrolls the
	 * list to the first row of the newest page, arg1 1000 scrolls the breadcrumb to its end, and
	 * arg2 2 removes breadcrumb child arg1. arg1 is tested first, so a removal message must not
	 * carry index 1000 or 2000.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (msg.arg1 == 2000) {
				// Example: after page 3 loads, (3 - 1) * 30 = 60, so the list scrolls to row 60,
				// the first row of that page.
				catalogue_lv_list.smoothScrollToPosition((page - 1) * 30);
			} else if (msg.arg1 == 1000) {
				catalogue_hsv.scrollTo(getTextViewsWidth(), 0);
			} else if (msg.arg2 == 2) {
				// Removal messages arrive highest index first, so each index is still valid when
				// its message runs. Recoloring and re-scrolling after each removal keeps the
				// breadcrumb ending at the new last item.
				catalogue_ll_add_title.removeViewAt(msg.arg1);
				refreshPathViews();
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_catalogue);
	}

	@Override
	protected void findViewById() {
		catalogue_rl_title = (RelativeLayout) findViewById(R.id.catalogue_rl_title);
		catalogue_iv_back = (ImageView) findViewById(R.id.catalogue_iv_back);
		catalogue_tv_title = (TextView) findViewById(R.id.catalogue_tv_title);
		catalogue_ll_edit = (LinearLayout) findViewById(R.id.catalogue_ll_edit);
		catalogue_tv_cancle = (TextView) findViewById(R.id.catalogue_tv_cancle);
		catalogue_tv_selected_count = (TextView) findViewById(R.id.catalogue_tv_selected_count);
		catalogue_tv_check_all = (TextView) findViewById(R.id.catalogue_tv_check_all);
		catalogue_myProgressBar = (LinearLayout) findViewById(R.id.catalogue_myProgressBar);
		catalogue_p2rv_list = (PullToRefreshView) findViewById(R.id.catalogue_p2rv_list);
		catalogue_lv_list = (ListView) findViewById(R.id.catalogue_lv_list);

		catalogue_bottom = (LinearLayout) findViewById(R.id.catalogue_bottom);
		catalogue_file_operation_bottom = (LinearLayout) findViewById(R.id.catalogue_file_operation_bottom);
		storage_catalogue_bottom_ll_add = (LinearLayout) findViewById(R.id.storage_catalogue_bottom_ll_add);
		storage_catalogue_bottom_ll_update = (LinearLayout) findViewById(R.id.storage_catalogue_bottom_ll_update);
		file_operation_ll_download = (LinearLayout) findViewById(R.id.file_operation_ll_download);
		file_operation_ll_cut = (LinearLayout) findViewById(R.id.file_operation_ll_cut);
		file_operation_ll_copy = (LinearLayout) findViewById(R.id.file_operation_ll_copy);
		file_operation_ll_del = (LinearLayout) findViewById(R.id.file_operation_ll_del);
		file_operation_ll_rename = (LinearLayout) findViewById(R.id.file_operation_ll_rename);
		file_operation_iv_rename = (ImageView) findViewById(R.id.file_operation_iv_rename);
		file_operation_tv_rename = (TextView) findViewById(R.id.file_operation_tv_rename);

		file_operation_iv_download = (ImageView) findViewById(R.id.file_operation_iv_download);
		file_operation_tv_download = (TextView) findViewById(R.id.file_operation_tv_download);

		file_operation_iv_cut = (ImageView) findViewById(R.id.file_operation_iv_cut);
		file_operation_tv_cut = (TextView) findViewById(R.id.file_operation_tv_cut);

		file_operation_iv_copy = (ImageView) findViewById(R.id.file_operation_iv_copy);
		file_operation_tv_copy = (TextView) findViewById(R.id.file_operation_tv_copy);

		file_operation_iv_del = (ImageView) findViewById(R.id.file_operation_iv_del);
		file_operation_tv_del = (TextView) findViewById(R.id.file_operation_tv_del);

		// Breadcrumb container. Each child is a TextView from addTextView, and the container sits
		// inside catalogue_hsv so long paths scroll sideways.
		catalogue_ll_add_title = (LinearLayout) findViewById(R.id.catalogue_ll_add_title);
		catalogue_hsv = (HorizontalScrollView) findViewById(R.id.catalogue_hsv);
		catalogue_no_result = (RelativeLayout) findViewById(R.id.catalogue_no_result);
		no_result_tv_Txt = (TextView) findViewById(R.id.no_result_tv_Txt);

	}

	@Override
	protected void setListener() {
		// Every listener registered here is this activity. onClick below tells the views apart by
		// id, and a footer pull on the list goes to onFooterRefresh.
		catalogue_iv_back.setOnClickListener(this);
		catalogue_tv_cancle.setOnClickListener(this);
		catalogue_tv_check_all.setOnClickListener(this);
		storage_catalogue_bottom_ll_add.setOnClickListener(this);
		file_operation_ll_del.setOnClickListener(this);
		file_operation_ll_download.setOnClickListener(this);
		file_operation_ll_rename.setOnClickListener(this);
		file_operation_ll_cut.setOnClickListener(this);
		file_operation_ll_copy.setOnClickListener(this);
		storage_catalogue_bottom_ll_update.setOnClickListener(this);
		catalogue_p2rv_list.setOnFooterRefreshListener(this);

	}

	@Override
	protected void processLogic() {
		// Volley queue for the listing, rename and create-folder requests. onDestroy stops it.
		// Delete goes through JikerRestClient instead.
		requestQueue = Volley.newRequestQueue(context);
		Intent intent = getIntent();
		parentPath = intent.getStringExtra("parentPath");
		floderName = intent.getStringExtra("floderName");
		// Root breadcrumb at index 0. Its tap handler finishes the activity with result 2001 and
		// never loads this path.
		addTextView("0_/sda1/", "存储盘");
		// Example: parentPath "/a/" and floderName "b" give "/a/b/". getCatalogue collapses any
		// doubled slash that the concatenation produces.
		catalogueCurrentPath = parentPath + floderName + "/";
		addTextView(catalogueCurrentPath, floderName);
		refreshPathViews();
		getCatalogue(catalogueCurrentPath, false);
		catalogue_lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap flips the row's checkbox and updates isCheckMap and
				// catalogueCount together, so the counter text always matches the map.
				if (isCunCatalogueEdit) {
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.listview_catalogue_item_cb_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						CatalogueAdapter.isCheckMap.put(position, false);
						catalogueCount--;
						catalogue_tv_selected_count.setText("已选择"
								+ catalogueCount + "项");
					} else {
						checkBox.setChecked(true);
						CatalogueAdapter.isCheckMap.put(position, true);
						catalogueCount++;
						catalogue_tv_selected_count.setText("已选择"
								+ catalogueCount + "项");
					}

					// With exactly one row checked, every operation including rename is enabled.
					// The scan finds that row for catalogueBean, and the return skips the code
					// below, which would null it again.
					if (catalogueCount == 1) {
						file_operation_ll_rename.setClickable(true);
						file_operation_ll_cut.setClickable(true);
						file_operation_ll_copy.setClickable(true);
						file_operation_ll_del.setClickable(true);
						file_operation_ll_download.setClickable(true);
						file_operation_iv_rename
								.setImageResource(R.drawable.file_rename);
						file_operation_tv_rename
								.setTextColor(getResources()
										.getColor(R.color.file_more_blue));

						file_operation_iv_cut
								.setImageResource(R.drawable.file_cut);
						file_operation_tv_cut.setTextColor(getResources()
								.getColor(R.color.file_more_blue));

						file_operation_iv_copy
								.setImageResource(R.drawable.file_copy);
						file_operation_tv_copy.setTextColor(getResources()
								.getColor(R.color.file_more_blue));

						file_operation_iv_del
								.setImageResource(R.drawable.file_del);
						file_operation_tv_del.setTextColor(getResources()
								.getColor(R.color.file_more_blue));

						file_operation_iv_download
								.setImageResource(R.drawable.file_download);
						file_operation_tv_download
								.setTextColor(getResources().getColor(
										R.color.file_more_blue));
						// The scan stops at the first true entry. With a count of 1 that entry is
						// the only checked row.
						for (int i = 0; i < CatalogueAdapter.isCheckMap.size(); i++) {
							if (CatalogueAdapter.isCheckMap.get(i)) {
								catalogueBean = catalogueBeans.get(i);
								break;
							}
						}
						return;
					}
					// With zero or several rows checked there is no single rename target. At zero,
					// cut, copy, delete and download are also greyed and made unclickable.
					catalogueBean = null;
					if (catalogueCount == 0) {
						file_operation_ll_cut.setClickable(false);
						file_operation_ll_copy.setClickable(false);
						file_operation_ll_del.setClickable(false);
						file_operation_ll_download.setClickable(false);

						file_operation_iv_cut
								.setImageResource(R.drawable.file_cut_gray);
						file_operation_tv_cut.setTextColor(getResources()
								.getColor(R.color.file_more_grey));

						file_operation_iv_copy
								.setImageResource(R.drawable.file_copy_gray);
						file_operation_tv_copy.setTextColor(getResources()
								.getColor(R.color.file_more_grey));

						file_operation_iv_del
								.setImageResource(R.drawable.file_del_gray);
						file_operation_tv_del.setTextColor(getResources()
								.getColor(R.color.file_more_grey));

						file_operation_iv_download
								.setImageResource(R.drawable.file_download_gray);
						file_operation_tv_download
								.setTextColor(getResources().getColor(
										R.color.file_more_grey));

					}
					// Rename is greyed for every count other than one. Only the count-1 branch
					// above turns it back on.
					file_operation_ll_rename.setClickable(false);
					file_operation_iv_rename
							.setImageResource(R.drawable.file_rename_grey);
					file_operation_tv_rename.setTextColor(getResources()
							.getColor(R.color.file_more_grey));
				} else {
					// A fileId of 1 marks a folder, as the rename dialog also assumes. The current
					// path becomes parentPath and the folder name is appended with a trailing "/".
					// A breadcrumb is added and the new directory loads from page 1.
					if (1 == catalogueBeans.get(position).getFileId()) {
						parentPath = catalogueCurrentPath;
						String fname = catalogueBeans.get(position)
								.getFileName();
						catalogueCurrentPath = parentPath + fname + "/";
						addTextView(catalogueCurrentPath, fname);
						refreshPathViews();
						getCatalogue(catalogueCurrentPath, false);
					} else {
						// When WifiUtils.isWIP() is true, files are not opened in place and only a
						// toast appears. Otherwise the file is fetched from
						// FileUtil.ip:FileUtil.port under "/smb=" followed by the encoded path.
						if (WifiUtils.isWIP()) {
							ToastUtils.show(context, "远程暂不支持查看，请下载");
						} else {

							String ipVal = FileUtil.ip;
							int portVal = FileUtil.port;
							String httpReq = "http://" + ipVal + ":" + portVal
									+ "/smb=";
							CatalogueBean catalogueBean = catalogueBeans
									.get(position);
							String formats = catalogueBean.getFilefmart();
							String path = catalogueCurrentPath
									+ catalogueBean.getFileName();
							// String.replace swaps every occurrence of "mnt" anywhere in the path.
							// For example "/mnt/a.txt" becomes "/home/a.txt".
							path = path.replace("mnt", "home");
							System.out.println(path);
							try {
								// URLEncoder encodes the slashes as well, and spaces as '+'. For
								// example "/home/a b.txt" becomes "%2Fhome%2Fa+b.txt".
								path = URLEncoder.encode(path, "UTF-8");
								System.out.println(path);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Continuing the example, this gives "%2Fhome%2Fa%20b.txt". A literal
							// '+' in a file name was already encoded as %2B, so it is not touched
							// here.
							path = path.replaceAll("[+]", "%20");
							String url = httpReq + path;
							com.miverix.jikercloud.util.Log.e("", "url: " + url);
							// The MIME type is chosen from the entry's extension, compared
							// case-insensitively. Any exception, such as no installed app handling
							// the intent, falls back to the download dialog.
							try {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								Uri uri = Uri.parse(url);
								if ("txt".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "text/plain");
									startActivity(intent);
								} else if ("mp3".equalsIgnoreCase(formats)
										|| "wma".equalsIgnoreCase(formats)
										|| "ogg".equalsIgnoreCase(formats)
										|| "aac".equalsIgnoreCase(formats)
										|| "flac".equalsIgnoreCase(formats)
										|| "mid".equalsIgnoreCase(formats)
										|| "wav".equalsIgnoreCase(formats)
										|| "ape".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "audio/*");
									startActivity(intent);
								} else if ("mp4".equalsIgnoreCase(formats)
										|| "mpg".equalsIgnoreCase(formats)
										|| "avi".equalsIgnoreCase(formats)
										|| "mov".equalsIgnoreCase(formats)
										|| "wmv".equalsIgnoreCase(formats)
										|| "3GP".equalsIgnoreCase(formats)
										|| "MKV".equalsIgnoreCase(formats)
										|| "FLV".equalsIgnoreCase(formats)
										|| "RMVB".equalsIgnoreCase(formats)
										|| "rm".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri, "video/*");
									startActivity(intent);
								} else if ("doc".equalsIgnoreCase(formats)
										|| "docx".equalsIgnoreCase(formats)
										|| "wps".equalsIgnoreCase(formats)
										|| "wpt".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri,
											"application/msword");
									startActivity(intent);
								} else if ("xls".equalsIgnoreCase(formats)
										|| "xlsx".equalsIgnoreCase(formats)
										|| "et".equalsIgnoreCase(formats)
										|| "ett".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri,
											"application/vnd.ms-excel");
									startActivity(intent);
								} else if ("ppt".equalsIgnoreCase(formats)
										|| "pptx".equalsIgnoreCase(formats)
										|| "dps".equalsIgnoreCase(formats)
										|| "dpt".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri,
											"application/vnd.ms-powerpoint");
									startActivity(intent);
								} else if ("PDF".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri,
											"application/pdf");
									startActivity(intent);
								} else if ("CHM".equalsIgnoreCase(formats)) {
									intent.setDataAndType(uri,
											"application/x-chm");
									startActivity(intent);
								} else if ("bmp".equalsIgnoreCase(formats)
										|| "gif".equalsIgnoreCase(formats)
										|| "jpeg".equalsIgnoreCase(formats)
										|| "jpg".equalsIgnoreCase(formats)
										|| "png".equalsIgnoreCase(formats)) {
									// Images are not sent to an external viewer. They open in
									// PhotosActivity with the stream URL and the file name as
									// extras.
									Intent intent2 = new Intent(context,
											PhotosActivity.class);
									intent2.putExtra("path", url);
									intent2.putExtra("title",
											catalogueBean.getFileName());
									startActivity(intent2);
								} else if ("html".equalsIgnoreCase(formats)
										|| "htm".equalsIgnoreCase(formats)
										|| "html".equalsIgnoreCase(formats)
										|| "xhtml".equalsIgnoreCase(formats)
										|| "asp".equalsIgnoreCase(formats)
										|| "aspx".equalsIgnoreCase(formats)
										|| "php".equalsIgnoreCase(formats)
										|| "jsp".equalsIgnoreCase(formats)) {
									// Web-page extensions are opened with data only and no MIME
									// type, so the system picks a handler from the http URL.
									intent.setData(uri);
									startActivity(intent);
								} else {
									// Unknown extensions offer a download instead of opening.
									downloadFileDialog(catalogueBean);
								}
							} catch (Exception e) {
								downloadFileDialog(catalogueBean);
							}
						}

					}
				}
			}
		});
		// Only outside edit mode, a long press turns edit mode on. The pressed row is checked, the
		// counter goes from 0 to 1 and catalogueBean becomes that row. The bottom and title bars
		// swap and load-more is switched off. Returning true consumes the event, so no item click
		// follows.
		catalogue_lv_list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isCunCatalogueEdit) {
					CatalogueAdapter.isCheckMap.put(position, true);
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.listview_catalogue_item_cb_file);
					file_operation_ll_rename.setClickable(true);
					file_operation_ll_cut.setClickable(true);
					file_operation_ll_copy.setClickable(true);
					file_operation_ll_del.setClickable(true);
					file_operation_ll_download.setClickable(true);
					file_operation_iv_rename
							.setImageResource(R.drawable.file_rename);
					file_operation_tv_rename.setTextColor(getResources()
							.getColor(R.color.file_more_blue));

					file_operation_iv_cut
							.setImageResource(R.drawable.file_cut);
					file_operation_tv_cut.setTextColor(getResources().getColor(
							R.color.file_more_blue));

					file_operation_iv_copy
							.setImageResource(R.drawable.file_copy);
					file_operation_tv_copy.setTextColor(getResources()
							.getColor(R.color.file_more_blue));

					file_operation_iv_del.setImageResource(R.drawable.file_del);
					file_operation_tv_del.setTextColor(getResources().getColor(
							R.color.file_more_blue));

					file_operation_iv_download
							.setImageResource(R.drawable.file_download);
					file_operation_tv_download
							.setTextColor(getResources().getColor(
									R.color.file_more_blue));
					catalogue_bottom.setVisibility(View.GONE);
					// Only row 0's bean carries the edit flag. It is set before
					// notifyDataSetChanged so the redraw sees it.
					catalogueBeans.get(0).setEdit(true);
					catalogueAdapter.notifyDataSetChanged();
					catalogue_file_operation_bottom.setVisibility(View.VISIBLE);
					catalogue_rl_title.setVisibility(View.GONE);
					catalogue_ll_edit.setVisibility(View.VISIBLE);
					// The pressed row's checkbox is shown and checked directly on its view, next
					// to the isCheckMap entry set above.
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setChecked(true);

					catalogueCount++;
					catalogueBean = catalogueBeans.get(position);
					catalogue_tv_selected_count.setText("已选择" + catalogueCount
							+ "项");
					isCunCatalogueEdit = true;
					catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(false);
				}
				return true;
			}
		});
	}

	/**
	 * <动态添加Textview>
	 */
	private void addTextView(String path, String name) {
		// The tag is "index?path", and index is the child count before the add, which is the
		// crumb's own position. For example, the third crumb for "/a/b/" gets the tag "2?/a/b/".
		TextView textView = (TextView) getLayoutInflater().inflate(
				R.layout.add_textview, null);
		System.out.println(path + "?" + catalogue_ll_add_title.getChildCount());
		textView.setTag(catalogue_ll_add_title.getChildCount() + "?" + path);
		textView.setText(" " + name + " /");
		catalogue_ll_add_title.addView(textView);
		// Listeners are set again after each add so the crumb that was last until now becomes
		// clickable. The newest crumb, the current directory, gets none.
		setOnTextViewListener();
	}

	/**
	 * <获取所有的TextView的宽度>
	 */
	private int getTextViewsWidth() {
		// Sums each crumb's width measured with UNSPECIFIED specs, so every crumb reports its full
		// text width. HorizontalScrollView.scrollTo clamps the sum to the maximum scroll, which
		// lands on the end.
		int childrenWidth = 0;
		int count = catalogue_ll_add_title.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) catalogue_ll_add_title.getChildAt(i);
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

	/**
	 * <设置路径TextView的颜色并滚动到末尾>
	 */
	private void refreshPathViews() {
		// Gives every crumb the breadcrumb color, then posts a 1000 message so the scroll to the
		// end happens after the current call returns.
		int count = catalogue_ll_add_title.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == count - 1) {
				TextView textView = (TextView) catalogue_ll_add_title
						.getChildAt(i);
				textView.setTextColor(getResources().getColor(
						R.color.add_textview_color));
			} else {
				TextView textView = (TextView) catalogue_ll_add_title
						.getChildAt(i);
				textView.setTextColor(getResources().getColor(
						R.color.add_textview_color));
			}

		}
		Message msg = new Message();
		msg.arg1 = 1000;
		handler.sendMessage(msg);
	}

	/**
	 * 监听TextView
	 */
	private void setOnTextViewListener() {
		int count = catalogue_ll_add_title.getChildCount();
		// The loop stops before the last child, so the current-directory crumb is left without a
		// listener.
		for (int i = 0; i < count - 1; i++) {
			TextView textView = (TextView) catalogue_ll_add_title.getChildAt(i);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Splits the tag at the first '?'. For example "2?/a/b/" gives position 2 and
					// path "/a/b/".
					String str = v.getTag().toString().trim();
					int currentPosition = Integer.parseInt(str.substring(0,
							str.indexOf("?")));
					String path = str.substring(str.indexOf("?") + 1,
							str.length());
					int count = catalogue_ll_add_title.getChildCount();
					// Queues removal of every crumb after the tapped one, highest index first. For
					// example, with 5 crumbs a tap on index 1 queues removals of 4, 3 and 2, which
					// the handler runs after this click returns.
					for (int i = count - 1; i > currentPosition; i--) {
						Message msg = new Message();
						msg.arg1 = i;
						msg.arg2 = 2;
						handler.sendMessage(msg);
					}

					// Index 0 is the root crumb: the activity finishes with result 2001 instead of
					// loading.
					if (currentPosition == 0) {
						Intent intent = new Intent();
						CatalogueActivity.this.setResult(2001, intent);
						finish();
					} else {
						// The stored path already ends in "/", so the extra "/" makes "//", which
						// getCatalogue collapses. catalogueCurrentPath is updated from the
						// response's cur_path, not here.
						getCatalogue(path + "/", false);
					}
					cancleEdit();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// Each return to this screen scrolls the breadcrumb to its end again.
		Message msg = new Message();
		msg.arg1 = 1000;
		handler.sendMessage(msg);
		super.onResume();
	}

	/**
	 * 获取目录
	 * 
	 * @param path
	 *            文件绝对路径
	 */
	private void getCatalogue(String path, final boolean isMore) {
		// Always requests page 1. isMore only decides whether the list stays visible and whether
		// old rows are kept. Every caller in this class passes false.
		page = 1;
		try {
			// replaceAll matches without overlap, so "/a//b" becomes "/a/b" but "///" becomes
			// "//". An encoding failure is ignored and the raw path is sent.
			path = path.replaceAll("//", "/");
			path = URLEncoder.encode(path, "utf-8");
		} catch (Exception e1) {
		}
		// The rows are about to be replaced, so a held single selection would point at stale data.
		catalogueBean = null;

		String url = "/DirectoryList.do?classid=0&filepath=" + path + "&md5="
				+ WifiUtils.getMd5() + "&page=" + page
				+ "&pagesize=30&jsonpcallback=null&imsi="
				+ StringUtil.getUPhone(context) + "&devicekey="
				+ WifiUtils.getDevicekey() + "&mac=" + WifiUtils.getMAC();
		System.out.println("url---"+url);
		// This must run before the base URL is prefixed, or the "//" of the scheme would be
		// collapsed as well. The encoded path no longer contains slashes, so it is not affected.
		url = url.replaceAll("//", "/");
		url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
		System.out.println(url);
		// A fresh load shows the progress bar and hides both the list and the empty view until the
		// response arrives.
		if (isMore) {
			catalogue_myProgressBar.setVisibility(View.GONE);
			catalogue_p2rv_list.setVisibility(View.VISIBLE);
			catalogue_no_result.setVisibility(View.GONE);
		} else {
			catalogue_myProgressBar.setVisibility(View.VISIBLE);
			catalogue_p2rv_list.setVisibility(View.GONE);
			catalogue_no_result.setVisibility(View.GONE);
		}
		StringRequest request = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response passes through StringUtil.getJsonStr before JSON parsing.
						String jsonStr = StringUtil.getJsonStr(response);
						// If the body is not JSON, code stays -1 and falls through to default,
						// which hides the progress bar and shows the list.
						int code = -1;
						JSONObject json = null;
						try {
							json = new JSONObject(jsonStr);
							// code is read before cur_path. If only cur_path is missing, the code
							// still counts and catalogueCurrentPath keeps its old value.
							code = json.getInt("code");
							catalogueCurrentPath = json.getString("cur_path");

						} catch (Exception e) {
							com.miverix.jikercloud.util.Log.e(
									"catalogueActivity", e);
						}

						switch (code) {
						// Code 0 parses filecount and the result array. A fresh load clears the
						// rows first. A new adapter is set each time, so the list is shown from
						// its top.
						case 0:
							try {
								catalogueCurrentPathFilesCount = Integer
										.parseInt(json.getString("filecount"));
								String paramString = json.getString("result");
								System.out.println(paramString);
								catalogueParser = new CatalogueParser();
								if (catalogueBeans == null) {
									catalogueBeans = new ArrayList<CatalogueBean>();
								}
								if (!isMore) {
									catalogueBeans.clear();
								}
								catalogueBeans.addAll(catalogueParser
										.parseJSON(paramString));
								catalogueAdapter = new CatalogueAdapter(
										catalogueBeans, context);
								catalogue_lv_list.setAdapter(catalogueAdapter);
								catalogue_myProgressBar
										.setVisibility(View.GONE);
								catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								catalogue_no_result
										.setVisibility(View.GONE);
							} catch (Exception en) {
								catalogue_myProgressBar
										.setVisibility(View.GONE);
								catalogue_p2rv_list.setVisibility(View.GONE);
								catalogue_no_result
										.setVisibility(View.VISIBLE);
								en.printStackTrace();
							}
							break;
						// Codes 1, 5 and 9 show a message in the empty view instead of the list.
						// Code 9 is treated as an empty directory.
						case 1:
							no_result_tv_Txt.setText("服务器异常，请稍后再试");
							catalogue_no_result.setVisibility(View.VISIBLE);
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.GONE);
							break;
						case 5:
							no_result_tv_Txt.setText("你没有读取权限，请联系设备拥有者");
							catalogue_no_result.setVisibility(View.VISIBLE);
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.GONE);
							break;
						case 9:
							no_result_tv_Txt.setText("文件为空");
							catalogue_no_result.setVisibility(View.VISIBLE);
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.GONE);
							break;
						// Also reached with -1 when the body was not parsed.
						default:
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.VISIBLE);
							break;
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						catalogue_myProgressBar.setVisibility(View.GONE);
						catalogue_p2rv_list.setVisibility(View.VISIBLE);
					}
				});
		requestQueue.add(request);
	}

	/**
	 * {退出编辑模式}
	 */
	private void cancleEdit() {
		// Undoes edit mode. The selection is cleared through configCheckMap(false), catalogueBean
		// and the counter are reset, and the bars swap back. It works with a null or empty list
		// because the row-0 changes are guarded.
		catalogueBean = null;
		catalogue_bottom.setVisibility(View.VISIBLE);
		catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(true);
		catalogue_file_operation_bottom.setVisibility(View.GONE);
		catalogue_rl_title.setVisibility(View.VISIBLE);
		catalogue_ll_edit.setVisibility(View.GONE);
		// Row 0's fresh flag is flipped whichever way it stood, and its edit flag cleared, before
		// notifyDataSetChanged redraws the rows.
		if (catalogueAdapter != null && catalogueBeans != null
				&& catalogueBeans.size() > 0) {
			catalogueAdapter.configCheckMap(false);
			if (catalogueBeans.get(0).isFresh()) {
				catalogueBeans.get(0).setFresh(false);
			} else {
				catalogueBeans.get(0).setFresh(true);
			}
			catalogueBeans.get(0).setEdit(false);
			catalogueAdapter.notifyDataSetChanged();
		}

		isCunCatalogueEdit = false;
		catalogueCount = 0;
		catalogue_tv_selected_count.setText("");
		// The operation buttons go back to their enabled look, so the next long press starts from
		// a uniform state.
		file_operation_ll_rename.setClickable(true);
		file_operation_ll_cut.setClickable(true);
		file_operation_ll_copy.setClickable(true);
		file_operation_ll_del.setClickable(true);
		file_operation_ll_download.setClickable(true);
		file_operation_iv_rename.setImageResource(R.drawable.file_rename);
		file_operation_tv_rename.setTextColor(getResources().getColor(
				R.color.file_more_blue));

		file_operation_iv_cut.setImageResource(R.drawable.file_cut);
		file_operation_tv_cut.setTextColor(getResources().getColor(
				R.color.file_more_blue));

		file_operation_iv_copy.setImageResource(R.drawable.file_copy);
		file_operation_tv_copy.setTextColor(getResources().getColor(
				R.color.file_more_blue));

		file_operation_iv_del.setImageResource(R.drawable.file_del);
		file_operation_tv_del.setTextColor(getResources().getColor(
				R.color.file_more_blue));

		file_operation_iv_download.setImageResource(R.drawable.file_download);
		file_operation_tv_download.setTextColor(getResources().getColor(
				R.color.file_more_blue));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.catalogue_iv_back:
			// The back arrow returns result 2001, as the root crumb and the system back key do.
			Intent intent2 = new Intent();
			CatalogueActivity.this.setResult(2001, intent2);
			finish();
			break;
		case R.id.catalogue_tv_cancle:
			cancleEdit();
			break;
		case R.id.catalogue_tv_check_all:
			// Check-all marks every row through configCheckMap(true) and sets the count to the
			// list size. For example, 30 rows give 30 and rename is greyed. A one-row list makes
			// that row catalogueBean and enables rename.
			if (catalogueAdapter != null && catalogueBeans != null
					&& catalogueBeans.size() > 0) {
				catalogueAdapter.configCheckMap(true);
				if (catalogueBeans.get(0).isFresh()) {
					catalogueBeans.get(0).setFresh(false);
				} else {
					catalogueBeans.get(0).setFresh(true);
				}

				catalogueAdapter.notifyDataSetChanged();
				catalogueCount=catalogueBeans.size();
				catalogue_tv_selected_count.setText("已选择" + catalogueCount
						+ "项");
				file_operation_ll_cut.setClickable(true);
				file_operation_ll_copy.setClickable(true);
				file_operation_ll_del.setClickable(true);
				file_operation_ll_download.setClickable(true);
				file_operation_iv_cut.setImageResource(R.drawable.file_cut);
				file_operation_tv_cut.setTextColor(getResources().getColor(
						R.color.file_more_blue));
				file_operation_iv_copy.setImageResource(R.drawable.file_copy);
				file_operation_tv_copy.setTextColor(getResources().getColor(
						R.color.file_more_blue));
				file_operation_iv_del.setImageResource(R.drawable.file_del);
				file_operation_tv_del.setTextColor(getResources().getColor(
						R.color.file_more_blue));
				file_operation_iv_download
						.setImageResource(R.drawable.file_download);
				file_operation_tv_download.setTextColor(getResources()
						.getColor(R.color.file_more_blue));
				if (catalogueCount > 1) {
					file_operation_ll_rename.setClickable(false);

					file_operation_iv_rename
							.setImageResource(R.drawable.file_rename_grey);
					file_operation_tv_rename
							.setTextColor(getResources().getColor(
									R.color.file_more_grey));
				} else if (catalogueCount == 0) {
					file_operation_ll_cut.setClickable(false);
					file_operation_ll_copy.setClickable(false);
					file_operation_ll_del.setClickable(false);
					file_operation_ll_download.setClickable(false);

					file_operation_iv_cut
							.setImageResource(R.drawable.file_cut_gray);
					file_operation_tv_cut.setTextColor(getResources()
							.getColor(R.color.file_more_grey));

					file_operation_iv_copy
							.setImageResource(R.drawable.file_copy_gray);
					file_operation_tv_copy.setTextColor(getResources()
							.getColor(R.color.file_more_grey));

					file_operation_iv_del
							.setImageResource(R.drawable.file_del_gray);
					file_operation_tv_del.setTextColor(getResources().getColor(
							R.color.file_more_grey));

					file_operation_iv_download
							.setImageResource(R.drawable.file_download_gray);
					file_operation_tv_download
							.setTextColor(getResources().getColor(
									R.color.file_more_grey));

					file_operation_ll_rename.setClickable(false);

					file_operation_iv_rename
							.setImageResource(R.drawable.file_rename_grey);
					file_operation_tv_rename
							.setTextColor(getResources().getColor(
									R.color.file_more_grey));
				} else {
					catalogueBean = catalogueBeans.get(0);
					file_operation_ll_rename.setClickable(true);
					file_operation_iv_rename
					.setImageResource(R.drawable.file_rename);
					file_operation_tv_rename
					.setTextColor(getResources()
							.getColor(R.color.file_more_blue));
				}

			}
			break;
		case R.id.file_operation_ll_download:
			// Queues a download for each checked row whose fileId is 0. Rows with any other
			// fileId, such as folders, are skipped, and files go to "jikerCloud/download/".
			if (catalogueBeans == null || catalogueBeans.size() == 0) {
				return;
			}
			for (int i = 0; i < catalogueBeans.size(); i++) {
				if (CatalogueAdapter.isCheckMap.get(i)) {
					CatalogueBean catalogueBean = catalogueBeans.get(i);
					switch (catalogueBean.getFileId()) {
					case 0:
						String key = catalogueBean.getKey();
						String url = "";
						// A key of a single space means the file is exported from the device path
						// through export.do. Any other key is used only when WifiUtils.isWIP() is
						// true, and then it is appended to a fixed remote base URL.
						if (" ".equalsIgnoreCase(key)) {
							// Example: "/a/" + "/" + "x y.txt" gives "/a//x y.txt", which
							// collapses to "/a/x y.txt" and encodes to "%2Fa%2Fx%20y.txt".
							String path = catalogueCurrentPath + "/"
									+ catalogueBean.getFileName();
							path = path.replaceAll("//", "/");
							try {
								path = URLEncoder.encode(path, "utf-8");
								path = path.replaceAll("[+]", "%20");
							} catch (Exception e) {
							}
							url = "/export.do?imsi=" + WifiUtils.getImsi1()
									+ "&md5=" + WifiUtils.getMd5()
									+ "&devicekey=" + WifiUtils.getDevicekey()
									+ "&pathfile=" + path;
							url = url.replaceAll("//", "/");
							url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
						} else if (WifiUtils.isWIP()) {
								try {
									key = URLEncoder.encode(key, "utf-8");
									// "\\+" matches a literal '+', the same as "[+]" above, so
									// encoded spaces become %20.
									key = key.replaceAll("\\+", "%20");
									url = "http://storage-bucket.example/" + key;
									System.out.println(url);
								} catch (Exception e) {
								}
						} else {
							String path = catalogueCurrentPath + "/"
									+ catalogueBean.getFileName();
							path = path.replaceAll("//", "/");
							try {
								path = URLEncoder.encode(path, "utf-8");
								path = path.replaceAll("[+]", "%20");
							} catch (Exception e) {
							}
							url = "/export.do?imsi=" + WifiUtils.getImsi1()
									+ "&md5=" + WifiUtils.getMd5()
									+ "&devicekey=" + WifiUtils.getDevicekey()
									+ "&pathfile=" + path;
							url = url.replaceAll("//", "/");
							url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
						}
						DownloadUtil.download(context, "jikerCloud/download/",
								url, catalogueBean.getFileName());
						break;
					default:
						break;
					}
				}
			}
			// Edit mode ends once every download has been handed to DownloadUtil.
			cancleEdit();
			Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
			break;
		case R.id.file_operation_ll_cut:
			// Cut, copy, delete, rename, new folder and upload all use this gate. It blocks only
			// when imsi1 and imsi2 differ, ignoring case, and offwrite is "1". Browsing and
			// download are not gated.
			if (!WifiUtils.getImsi1()
					.equalsIgnoreCase(WifiUtils.getImsi2())
					&& "1".equals(WifiUtils.getOffwrite())) {
				ToastUtils.show(context, "您没有操作权限");
				return;
			}
			// Flag 0 means cut and 1 means copy, as passed on to the paste screen.
			pasteCommon(0);
			break;
		case R.id.file_operation_ll_copy:
			if (!WifiUtils.getImsi1()
					.equalsIgnoreCase(WifiUtils.getImsi2())
					&& "1".equals(WifiUtils.getOffwrite())) {
				ToastUtils.show(context, "您没有操作权限");
				return;
			}
			pasteCommon(1);
			break;
		case R.id.file_operation_ll_del:
			if (!WifiUtils.getImsi1()
					.equalsIgnoreCase(WifiUtils.getImsi2())
					&& "1".equals(WifiUtils.getOffwrite())) {
				ToastUtils.show(context, "您没有操作权限");
				return;
			}
			// Collects the full path of each checked row, current path plus name, into the
			// DelFileBean. The bean is serialized with fastjson and POSTed as form field
			// "jsonStr".
			String url = WifiUtils.getDefalutHttp() + "cgi-bin"
					+ "/DeleteFile.do";
			DelFileBean delFileBean = new DelFileBean();
			delFileBean.setDevicekey(WifiUtils.getDevicekey());
			delFileBean.setImsi(StringUtil.getUPhone(context));
			delFileBean.setMd5(WifiUtils.getMd5());
			if (catalogueBeans != null && catalogueBeans.size() != 0) {
				for (int i = 0; i < catalogueBeans.size(); i++) {
					if(CatalogueAdapter.isCheckMap.get(i)){
						delFileBean.getCur_path().add(catalogueCurrentPath+catalogueBeans.get(i).getFileName());
					}
				}
			}
			String paramstr = JSON.toJSONString(delFileBean);
			System.out.println(paramstr);
			RequestParams params = new RequestParams();
			params.put("jsonStr", paramstr);
			JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					System.out.println(arg0);
					// The body is decoded as UTF-8. A parse failure leaves code at -1, which falls
					// to default with no toast.
					int code = -1;
					try {
						String result = new String(arg2, "utf-8");
						code = new JSONObject(result).getInt("code");
					} catch (Exception e) {

					}

					switch (code) {
					// Only success reloads the directory and leaves edit mode. Failure codes keep
					// the selection so the user can try again.
					case 0:
						Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT)
								.show();
						getCatalogue(catalogueCurrentPath, false);
						cancleEdit();
						break;
					case 1:
						Toast.makeText(context, "服务器异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT)
								.show();
						break;
					case 6:
						Toast.makeText(context, "没有权限删除文件",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(context, "云助手异常，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			});

			break;
		case R.id.file_operation_ll_rename:
			if (!WifiUtils.getImsi1()
					.equalsIgnoreCase(WifiUtils.getImsi2())
					&& "1".equals(WifiUtils.getOffwrite())) {
				ToastUtils.show(context, "您没有操作权限");
				return;
			}
			renameFileDialog();
			break;
		case R.id.storage_catalogue_bottom_ll_add:
			if (!WifiUtils.getImsi1()
					.equalsIgnoreCase(WifiUtils.getImsi2())
					&& "1".equals(WifiUtils.getOffwrite())) {
				ToastUtils.show(context, "您没有操作权限");
				return;
			}
			createfloderDialog();
			break;
		case R.id.storage_catalogue_bottom_ll_update:
			if (!WifiUtils.getImsi1()
					.equalsIgnoreCase(WifiUtils.getImsi2())
					&& "1".equals(WifiUtils.getOffwrite())) {
				ToastUtils.show(context, "您没有操作权限");
				return;
			}

			// When isWIP() is true, a confirm dialog comes first. Otherwise the upload screen
			// opens directly. Both launches use request code 20, and onActivityResult reloads on
			// result 200.
			if (WifiUtils.isWIP()) {
				View uploadfileDialogView = LayoutInflater.from(context)
						.inflate(R.layout.uploadfiledialog, null);
				final Dialog uploadfileDialog = new Dialog(context,
						R.style.FullHeightDialog);
				uploadfileDialogView.findViewById(R.id.uploadfiledialog_tv_ok)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								uploadfileDialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(context,
										NaitveFileUpLoadActivity.class);
								// The path is sent to the upload screen with doubled slashes
								// collapsed.
								catalogueCurrentPath = catalogueCurrentPath
										.replaceAll("//", "/");
								intent.putExtra("path", catalogueCurrentPath);
								startActivityForResult(intent, 20);
							}
						});
				uploadfileDialogView.findViewById(R.id.uploadfiledialog_tv_cancle).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						uploadfileDialog.dismiss();
					}
				});
				// The window size is set after show() and setContentView: full screen width and
				// 30% of screen height. For example, a 1920-pixel-high display gives a 576-pixel
				// dialog.
				uploadfileDialog.show();
				uploadfileDialog.setContentView(uploadfileDialogView);
				Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				LayoutParams uploadfileDialogParams = uploadfileDialog.getWindow()
						.getAttributes(); // 获取对话框当前的参值
				uploadfileDialogParams.width = d.getWidth(); // 宽度设置为屏幕
				uploadfileDialogParams.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
				uploadfileDialog.getWindow().setAttributes(uploadfileDialogParams);
				// Breaking here skips the direct launch below, which would otherwise open the
				// upload screen a second time.
				break;
			}

			Intent intent = new Intent();
			intent.setClass(context, NaitveFileUpLoadActivity.class);
			catalogueCurrentPath = catalogueCurrentPath.replaceAll("//", "/");
			intent.putExtra("path", catalogueCurrentPath);
			startActivityForResult(intent, 20);

			break;
		default:
			break;
		}

	}

	/**
	 * 收集选中的文件并退出编辑模式
	 * 
	 * @param flag
	 *            0 剪切，1 复制
	 */
	private void pasteCommon(int flag) {
		// Copies the checked rows in list order into an ArrayList for the paste screen. Returns
		// without launching when there are no rows. The list travels as a Serializable extra, so
		// CatalogueBean must be Serializable when the intent is marshalled.
		ArrayList<CatalogueBean> list = new ArrayList<CatalogueBean>();
		if(catalogueBeans==null||catalogueBeans.size()==0){
			return;
		}
		for (int i = 0; i < catalogueBeans.size(); i++) {
			if(CatalogueAdapter.isCheckMap.get(i)){
				list.add(catalogueBeans.get(i));
			}
			// At the last row the collected items go to the paste screen and edit mode ends.
			if (i == catalogueBeans.size() - 1) {
				// The launch uses request code 20, so a 200 result from the paste screen reloads
				// this directory through onActivityResult.
				Intent intent = new Intent(context, CataloguePasteActivity.class);
				intent.putExtra("catalogue", list);
				intent.putExtra("cataPath", catalogueCurrentPath);
				intent.putExtra("flag", flag);
				startActivityForResult(intent, 20);
				cancleEdit();
				return;
			}
		}
	}

	/**
	 * {下载文件窗口}
	 */
	private void downloadFileDialog(final CatalogueBean catalogueBean) {
		// Confirmation dialog for one file. On OK it builds the download URL with the same
		// three-way key choice as the bulk download in onClick, hands it to DownloadUtil and
		// closes.
		View downloadfileDialogView = LayoutInflater.from(context).inflate(
				R.layout.downloadfiledialog, null);
		final Dialog downloadfileDialog = new Dialog(context,
				R.style.FullHeightDialog);
		downloadfileDialogView.findViewById(R.id.downloadfiledialog_tv_ok)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "";
						String key = catalogueBean.getKey();
						// A single-space key selects export through export.do from the device
						// path. Unlike the bulk download, no extra "/" is joined here, because the
						// current path already ends in "/".
						if (" ".equalsIgnoreCase(key)) {
							String path = catalogueCurrentPath
									+ catalogueBean.getFileName();
							path = path.replaceAll("//", "/");
							try {
								path = URLEncoder.encode(path, "utf-8");
							} catch (Exception e) {
							}
							url = "/export.do?imsi=" + WifiUtils.getImsi1()
									+ "&md5=" + WifiUtils.getMd5()
									+ "&devicekey=" + WifiUtils.getDevicekey()
									+ "&pathfile=" + path;
							url = url.replaceAll("//", "/");
							url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
						} else {
							if (WifiUtils.isWIP()) {
									try {
										key = URLEncoder.encode(key, "utf-8");
										key = key.replaceAll("\\+", "%20");
										url = "http://storage-bucket.example/" + key;
									} catch (Exception e) {
									}
							} else {
								String path = catalogueCurrentPath
										+ catalogueBean.getFileName();
								path = path.replaceAll("//", "/");
								try {
									path = URLEncoder.encode(path, "utf-8");
								} catch (Exception e) {
								}
								url = "/export.do?imsi=" + WifiUtils.getImsi1()
										+ "&md5=" + WifiUtils.getMd5()
										+ "&devicekey="
										+ WifiUtils.getDevicekey()
										+ "&pathfile=" + path;
								url = url.replaceAll("//", "/");
								url = WifiUtils.getDefalutHttp() + "cgi-bin"
										+ url;
							}
						}

						DownloadUtil.download(context, "jikerCloud/download/",
								url, catalogueBean.getFileName());
						downloadfileDialog.dismiss();
					}
				});
		downloadfileDialogView.findViewById(R.id.downloadfiledialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadfileDialog.dismiss();
					}
				});
		// The dialog is shown before its content and size are set, then resized to full width and
		// 30% of screen height.
		downloadfileDialog.show();
		downloadfileDialog.setContentView(downloadfileDialogView);

		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		LayoutParams downloadfileDialogParams = downloadfileDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参值
		downloadfileDialogParams.width = d.getWidth(); // 宽度设置为屏幕
		downloadfileDialogParams.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		downloadfileDialog.getWindow().setAttributes(downloadfileDialogParams);
	}

	/**
	 * {新建文件夹窗口}
	 */
	private void createfloderDialog() {
		View createfloderDialogView = LayoutInflater.from(context).inflate(
				R.layout.createfloderdialog, null);
		final Dialog createfloderDialog = new Dialog(context,
				R.style.FullHeightDialog);
		final EditText createfloderdialog_et_floder = (EditText) createfloderDialogView
				.findViewById(R.id.createfloderdialog_et_floder);
		// Puts the cursor at the end of any existing text in the field.
		Editable etext = createfloderdialog_et_floder.getText();
		Selection.setSelection(etext, etext.length());
		ImageView createfloderdialog_iv_del = (ImageView) createfloderDialogView
				.findViewById(R.id.createfloderdialog_iv_del);
		final TextView createfloderdialog_tv_ok = (TextView) createfloderDialogView
				.findViewById(R.id.createfloderdialog_tv_ok);
		createfloderdialog_tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = createfloderdialog_et_floder.getText().toString()
						.trim();
				// A name that is blank after trimming only shows a toast and sends no request.
				if ("".equalsIgnoreCase(str)) {
					Toast.makeText(context, "请输入文件夹名", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The button stays unclickable until the response or a network error
					// re-enables it, which blocks a second request from repeated taps.
					createfloderdialog_tv_ok.setClickable(false);
					createFolder(catalogueCurrentPath, str, createfloderDialog,
							createfloderdialog_tv_ok);
				}
			}
		});
		createfloderDialogView.findViewById(R.id.createfloderdialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {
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

		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		LayoutParams createfloderDialogParams = createfloderDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参值
		createfloderDialogParams.width = d.getWidth(); // 宽度设置为屏幕
		createfloderDialogParams.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		createfloderDialog.getWindow().setAttributes(createfloderDialogParams);
	}

	/**
	 * {重命名窗口}
	 */
	private void renameFileDialog() {
		// Requires catalogueBean to be non-null, which holds only while exactly one row is
		// selected. The field is prefilled with that entry's name, with the cursor at the end.
		View renameFileDialogView = LayoutInflater.from(context).inflate(
				R.layout.renamefiledialog, null);
		final Dialog renameFileDialog = new Dialog(context,
				R.style.FullHeightDialog);
		final EditText renameFiledialog_et_floder = (EditText) renameFileDialogView
				.findViewById(R.id.renamefiledialog_et_floder);
		renameFiledialog_et_floder.setText(catalogueBean.getFileName());
		Editable etext = renameFiledialog_et_floder.getText();
		Selection.setSelection(etext, etext.length());
		ImageView renameFiledialog_iv_del = (ImageView) renameFileDialogView
				.findViewById(R.id.renamefiledialog_iv_del);
		final TextView renameFiledialog_tv_ok = (TextView) renameFileDialogView
				.findViewById(R.id.renamefiledialog_tv_ok);
		renameFiledialog_tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = renameFiledialog_et_floder.getText().toString()
						.trim();
				// An empty name gets a folder-specific toast when fileId is 1, and a file toast
				// otherwise.
				if ("".equalsIgnoreCase(str)) {
					switch (catalogueBean.getFileId()) {
					case 1:
						Toast.makeText(context, "请输入新文件夹名", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						Toast.makeText(context, "请输入新文件名",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					// The OK view stays unclickable until a response or an error turns it back on,
					// so repeated taps send only one request.
					renameFiledialog_tv_ok.setClickable(false);
					renameFile(catalogueCurrentPath,
							catalogueBean.getFileName(), str,
							renameFileDialog, renameFiledialog_tv_ok);
				}
			}
		});
		renameFileDialogView.findViewById(R.id.renamefiledialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						renameFileDialog.dismiss();
					}
				});
		renameFiledialog_iv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				renameFiledialog_et_floder.setText("");
			}
		});
		renameFileDialog.show();
		renameFileDialog.setContentView(renameFileDialogView);

		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		LayoutParams renameFileDialogParams = renameFileDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参值
		renameFileDialogParams.width =d.getWidth(); // 宽度设置为屏幕
		renameFileDialogParams.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		renameFileDialog.getWindow().setAttributes(renameFileDialogParams);
	}

	/**
	 * 重命名
	 * 
	 * @param cur_path
	 * @param oldName
	 * @param newName
	 * @param dialog
	 * @param renameFiledialog_tv_ok
	 */
	private void renameFile(String cur_path, String oldName, String newName,
			final Dialog dialog, final TextView renameFiledialog_tv_ok) {
		// The path and both names are URL-encoded. An encoding failure is printed and the raw
		// values are sent.
		try {
			cur_path = cur_path.replaceAll("//", "/");
			cur_path = URLEncoder.encode(cur_path, "utf-8");
			newName = URLEncoder.encode(newName, "utf-8");
			oldName = URLEncoder.encode(oldName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// type carries catalogueBean's fileId, read when the URL is built.
		String url = WifiUtils.getDefalutHttp() + "cgi-bin"
				+ "/Rename.do?cur_path=" + cur_path + "&md5="
				+ WifiUtils.getMd5() + "&jsonpcallback=null&imsi="
				+ StringUtil.getUPhone(context) + "&devicekey="
				+ WifiUtils.getDevicekey() + "&newname=" + newName + "&type="
				+ catalogueBean.getFileId() + "&obj="
				+ oldName;
		StringRequest request = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						String jsonStr = StringUtil.getJsonStr(response);
						int code = -1;
						try {
							JSONObject json = new JSONObject(jsonStr);
							code = json.getInt("code");

						} catch (Exception e) {

						}
						// Codes: 0 renamed, 1 server error, 2 rename failed. Other codes leave the
						// dialog open and make the OK view clickable again.
						switch (code) {
						case 0:
							dialog.dismiss();
							renameFiledialog_tv_ok.setClickable(true);
							Toast.makeText(context, "重命名成功",
									Toast.LENGTH_SHORT).show();
							// On success the directory reloads and edit mode ends.
							getCatalogue(catalogueCurrentPath, false);
							cancleEdit();
							break;
						case 1:
							dialog.dismiss();
							renameFiledialog_tv_ok.setClickable(true);
							Toast.makeText(context, "服务器异常，请稍后再试",
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							dialog.dismiss();
							renameFiledialog_tv_ok.setClickable(true);
							Toast.makeText(context, "重命名失败",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							renameFiledialog_tv_ok.setClickable(true);
							break;
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						renameFiledialog_tv_ok.setClickable(true);
					}
				});
		requestQueue.add(request);

	}

	/**
	 * <创建文件夹>
	 * 
	 * @param cur_path
	 * @param newDirName
	 */
	private void createFolder(String cur_path, String newDirName,
			final Dialog dialog, final TextView createfloderdialog_tv_ok) {
		// The path and the new name are encoded. Encoding errors are swallowed and the raw strings
		// are used.
		try {
			cur_path = cur_path.replaceAll("//", "/");
			cur_path = URLEncoder.encode(cur_path, "utf-8");

			newDirName = URLEncoder.encode(newDirName, "utf-8");
		} catch (Exception e1) {
		}
		String url = WifiUtils.getDefalutHttp() + "cgi-bin"
				+ "/createdir.do?cur_path=" + cur_path + "&md5="
				+ WifiUtils.getMd5() + "&jsonpcallback=null&imsi="
				+ StringUtil.getUPhone(context) + "&devicekey="
				+ WifiUtils.getDevicekey() + "&newdir=" + newDirName;
		StringRequest request = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						String jsonStr = StringUtil.getJsonStr(response);
						int code = -1;
						try {
							JSONObject json = new JSONObject(jsonStr);
							// code is read with getString and then parseInt, so a numeric string
							// and a JSON number both parse.
							code = Integer.parseInt(json.getString("code"));
						} catch (Exception e) {
						}
						// Codes: 0 created, 1 server error, 2 already exists, 6 no permission.
						// Each closes the dialog. Any other code, including -1, only re-enables
						// the OK view.
						switch (code) {
						case 0:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							Toast.makeText(context, "创建文件夹成功",
									Toast.LENGTH_SHORT).show();
							// On success the directory reloads and edit mode ends.
							getCatalogue(catalogueCurrentPath, false);
							cancleEdit();
							break;
						case 1:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							Toast.makeText(context, "服务器异常，请稍后再试",
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							Toast.makeText(context, "创建文件夹失败,目录已存在",
									Toast.LENGTH_SHORT).show();
							break;
						case 6:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							Toast.makeText(context, "没有权限创建文件夹",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							createfloderdialog_tv_ok.setClickable(true);
							break;
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						createfloderdialog_tv_ok.setClickable(true);
					}
				});
		requestQueue.add(request);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Load-more adds one to page at once and sends the request after a 1000 ms delay. The URL
		// matches getCatalogue's but uses the incremented page. Edit mode switches the pull off,
		// so this does not run while rows are selected.
		switch (view.getId()) {
		case R.id.catalogue_p2rv_list:
			page++;
			catalogue_p2rv_list.postDelayed(new Runnable() {
				@Override
				public void run() {
					String path = catalogueCurrentPath.replaceAll("//", "/");
					try {
						path = URLEncoder.encode(path, "utf-8");
					} catch (Exception e) {

					}

					catalogueBean = null;

					String url = "/DirectoryList.do?classid=0&filepath="
							+ path + "&md5=" + WifiUtils.getMd5() + "&page="
							+ page + "&pagesize=30&jsonpcallback=null&imsi="
							+ StringUtil.getUPhone(context) + "&devicekey="
							+ WifiUtils.getDevicekey() + "&mac="
							+ WifiUtils.getMAC();
					System.out.println("url---"+url);
					url = url.replaceAll("//", "/");
					url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
					StringRequest request = new StringRequest(url,
							new Listener<String>() {

								@Override
								public void onResponse(String response) {
									String jsonStr = StringUtil
											.getJsonStr(response);
									int code = -1;
									JSONObject json = null;
									try {
										json = new JSONObject(jsonStr);
										code = json.getInt("code");
										catalogueCurrentPath = json
												.getString("cur_path");
									} catch (Exception e) {
										com.miverix.jikercloud.util.Log.e(
												"catalogueActivity", e);
									}

									switch (code) {
									case 0:
										try {
											catalogueCurrentPathFilesCount = Integer
													.parseInt(json
															.getString("filecount"));
											String paramString = json
													.getString("result");
											System.out.println(paramString);
											catalogueParser = new CatalogueParser();
											if (catalogueBeans == null) {
												catalogueBeans = new ArrayList<CatalogueBean>();
											}
											// New rows are appended without clearing, and a new
											// adapter is set over the whole list. The list then
											// scrolls to the first new row both directly and
											// through a 2000 message. For example, page 2 scrolls
											// to row 30.
											catalogueBeans
													.addAll(catalogueParser
															.parseJSON(paramString));
											catalogueAdapter = new CatalogueAdapter(
													catalogueBeans, context);
											catalogue_lv_list
													.setAdapter(catalogueAdapter);
											catalogue_lv_list
													.smoothScrollToPosition((page - 1) * 30);
											Message msg = new Message();
											msg.arg1 = 2000;
											handler.sendMessage(msg);
											catalogue_p2rv_list
													.onFooterRefreshComplete();
										} catch (Exception en) {
											// A parse failure rolls page back, so the next pull
											// asks for the same page again.
											page = page - 1;
											catalogue_myProgressBar
													.setVisibility(View.GONE);
											catalogue_p2rv_list
													.setVisibility(View.GONE);
											catalogue_no_result
													.setVisibility(View.VISIBLE);
											
											catalogue_p2rv_list
													.onFooterRefreshComplete();
											en.printStackTrace();
										}
										break;
									case 1:
										no_result_tv_Txt.setText("服务器异常，请稍后再试");
										catalogue_no_result
												.setVisibility(View.VISIBLE);
										catalogue_myProgressBar
												.setVisibility(View.GONE);
										catalogue_p2rv_list
												.setVisibility(View.GONE);
										catalogue_p2rv_list
												.onFooterRefreshComplete();
										break;
									case 5:
										no_result_tv_Txt.setText("你没有读取权限，请联系设备拥有者");
										catalogue_no_result
												.setVisibility(View.VISIBLE);
										catalogue_myProgressBar
												.setVisibility(View.GONE);
										catalogue_p2rv_list
												.setVisibility(View.GONE);
										catalogue_p2rv_list.onFooterRefreshComplete();
										break;
									// Code 9 means no further rows: page is rolled back and a
									// toast appears. It then falls through to default, which calls
									// onFooterRefreshComplete once more.
									case 9:
										Toast.makeText(context, "已经没有更多的文件", Toast.LENGTH_SHORT)
												.show();
										catalogue_p2rv_list.onFooterRefreshComplete();
										page--;
										// falls through
									default:
										catalogue_p2rv_list.onFooterRefreshComplete();
										break;
									}

								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// A network error rolls page back and completes the footer
									// refresh, so the pull can be retried.
									page--;
									catalogue_p2rv_list.onFooterRefreshComplete();
									Toast.makeText(context, "云助手异常，请稍后再试",
											Toast.LENGTH_SHORT).show();
									catalogue_myProgressBar
											.setVisibility(View.GONE);
									catalogue_p2rv_list
											.setVisibility(View.VISIBLE);
								}
							});
					requestQueue.add(request);
				}

			}, 1000);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		// The system back key returns result 2001, as the back arrow does.
		Intent intent2 = new Intent();
		CatalogueActivity.this.setResult(2001, intent2);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 20 is used by both the upload and the paste screens. A result of 200 from
		// either reloads the current directory from page 1.
		if (requestCode == 20 && resultCode == 200) {
			getCatalogue(catalogueCurrentPath, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers, so queued requests are not sent after the activity is
		// gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
