/*
 * Lets the user choose which backed-up APK files to restore by listing a remote backup folder page
 * by page, and keeps the chosen paths in the application-wide restoreapKSelectFile set.
 * processLogic builds the folder path and calls initData, which requests one page and, when the
 * page is full, increments page and calls itself again. Once a page comes back short, or a later
 * page is empty or fails, onDataComplete sorts the gathered rows by pinyin name, binds a new
 * adapter and sets the top-right label from the selection size. If the first page yields nothing,
 * noSuchFile shows the empty view instead.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.RestoreSelectApkAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.RestoreFileBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.Utils;
import com.miverix.jikercloud.widget.AlphabetInviteScrollBar;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreSelectApkActivity extends BaseActivity {
	private ListView native_lv_music;

	private TextView native_tv_left_notice;
	private LinearLayout native_ll_no_file;
	private AlphabetInviteScrollBar asb;
	/**
	 * Rows gathered across all pages. Each page appends to the earlier ones, and the list is
	 * sorted in onDataComplete.
	 */
	private List<RestoreFileBean> list = new ArrayList<RestoreFileBean>();
	private RestoreSelectApkAdapter adapter;
	private Context contextThis;
	private ProgressBar native_pb;
	private String phone;
	/**
	 * Server folder being listed, built in processLogic, for example
	 * /mnt/sda1/backup/<phone>/<model>/apk/.
	 */
	private StringBuilder cur_path;
	/**
	 * One-based page number sent with each request. It is incremented after every full page.
	 */
	private int page = 1;
	/**
	 * A reply holding exactly this many items makes initData request the next page.
	 */
	private int pagesize = 60;
	/**
	 * Running total of items received, for example 60 + 13 = 73 after two pages.
	 */
	private int filecount;
	private TextView top_right;
	/**
	 * True when every listed row counts as selected. It sets the top-right label's text.
	 */
	private boolean isAllcheck;
	private String phoneModel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			// Toggling rebuilds the shared set: it is cleared, then refilled with every row's path
			// only when switching to all selected, so switching off leaves it empty.
			isAllcheck = !isAllcheck;
			top_right.setText(isAllcheck ? "已全选" : "全选");
			JikerCloudApplication.getInstance().restoreapKSelectFile.clear();
			for (RestoreFileBean info : list) {
				info.setChecked(isAllcheck);
				if (isAllcheck) {
					JikerCloudApplication.getInstance().restoreapKSelectFile
							.add(info.getFilePath());
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_select_music);
	}

	@Override
	protected void findViewById() {
		native_tv_left_notice = (TextView) findViewById(R.id.native_tv_letter_notice);
		native_ll_no_file = (LinearLayout) findViewById(R.id.native_ll_no_file);
		top_right = (TextView) findViewById(R.id.top_right);
		top_right.setVisibility(View.VISIBLE);
		native_pb = (ProgressBar) findViewById(R.id.native_pb);
		asb = (AlphabetInviteScrollBar) findViewById(R.id.alphabetscrollbar);
		asb.setOnTouchBarListener(new AlphabetInviteScrollBar.OnTouchBarListener() {

			@Override
			public void onTouch(String letter) {
				// Jumps to the first row whose pinyin name starts with the touched letter,
				// ignoring case. Because onDataComplete sorts by that name, this is the start of
				// the letter's block. If no row matches, the scroll position is left unchanged.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getPyName().substring(0, 1)
							.compareToIgnoreCase(letter) == 0) {
						native_lv_music.setSelection(i);
						return;
					}
				}
			}
		});
		native_lv_music = (ListView) findViewById(R.id.native_lv_music);
		asb.setTextView(native_tv_left_notice);
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.backup_image_select_apk;
	}

	@Override
	protected void setListener() {
		top_right.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		contextThis = this;
		phone = PubSharedPreferences.getValue(getApplicationContext(),
				"U_PHONE", "String");
		phoneModel = getIntent().getStringExtra("model");
		cur_path = new StringBuilder("/mnt/sda1/backup/");
		cur_path.append(phone).append("/").append(phoneModel).append("/")
				.append("apk/");
		initData();
	}

	private void initData() {
		// The request is asynchronous, so initData returns before any rows arrive. Each call sends
		// the current page value.
		StringBuilder url = new StringBuilder(String.valueOf(WifiUtils.getDefalutHttp()));
		url.append("cgi-bin/getbackfilelist.do?");
		url.append("devicekey=").append(WifiUtils.devicekey).append("&imsi=")
				.append(phone).append("&md5=").append(WifiUtils.getMd5())
				.append("&cur_path=").append(cur_path.toString())
				.append("&page=").append(page).append("&pagesize=")
				.append(pagesize);
		JikerRestClient.get(url.toString(), contextThis,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						native_pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed first page only hides the progress bar. On later pages, the
						// rows from earlier pages are still shown.
						native_pb.setVisibility(View.GONE);
						ToastUtils.show(context, "请求失败,请检查网络连接");
						if (page > 1) {
							onDataComplete();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = null;
						try {
							result = new String(responseBody, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						try {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("code");
							switch (code) {

							// success
							case 0:

								Log.e("result==>" + object.getString("result"));
								result = object.getString("result");
								// An empty array after page 1 means the previous page was exactly
								// full, so the collected rows are shown. On page 1 it means the
								// folder is empty.
								if (result.equals("[]")) {
									if (page > 1) {
										onDataComplete();
									} else {
										noSuchFile();
									}
									break;
								}

								JSONArray array = new JSONArray(result);
								int localresault = array.length();
								filecount = filecount + localresault;

								for (int i = 0; i < localresault; i++) {
									JSONObject item = array.getJSONObject(i);
									String filePath = null;
									String filesize = null;

									if (item.has("filepath")
											&& !item.isNull("filepath")) {
										filePath = item.getString("filepath");
									}

									if (item.has("size")
											&& !item.isNull("size")) {
										filesize = item.getString("size");
									}

									RestoreFileBean info = new RestoreFileBean();
									// A path already in the shared set is shown as checked, so the
									// selection carries over into a freshly loaded list.
									if (JikerCloudApplication.restoreapKSelectFile
											.contains(filePath)) {
										info.setChecked(true);
									}
									// Keeps the text after the last slash, so
									// /mnt/sda1/backup/p/m/apk/a.apk gives a.apk. With no slash,
									// lastIndexOf returns -1 and the whole path is kept.
									String filename = filePath
											.substring(filePath
													.lastIndexOf("/") + 1);
									info.setFileName(filename);
									info.setPyName(NativeFileUtil
											.getPingYin(filename));

									info.setFilePath(filePath);

									info.setSize(filesize);

									list.add(info);

								}
								// a full page means more may follow
								if (localresault == pagesize) {
									page++;
									initData();
								} else {
									onDataComplete();
								}
								break;

							// no such file
							case 9:
								if (page > 1) {
									onDataComplete();
								} else {
									noSuchFile();
								}
								break;

							default:
								// Any other server code shows its error message, then ends paging
								// the same way code 9 does.
								ToastUtils.show(context, Utils
										.getErrorMessage(code));
								if (page > 1) {
									onDataComplete();
								} else {
									noSuchFile();
								}
								break;
							}
						} catch (JSONException e) {

							e.printStackTrace();
							// An unparseable reply is handled like an empty one: earlier pages are
							// shown, or on page 1 the empty view.
							if (page > 1) {
								onDataComplete();
							} else {
								noSuchFile();
							}
						}

					}
				});

	}

	/**
	 * Shows what has been collected. It runs when paging stops and also from the error paths after
	 * page 1.
	 */
	private void onDataComplete() {
		native_pb.setVisibility(View.GONE);
		native_ll_no_file.setVisibility(View.GONE);
		native_lv_music.setVisibility(View.VISIBLE);
		// Equal sizes are taken to mean all rows are selected; for example, 73 rows and 73 stored
		// paths show the all-selected label.
		if (list.size() == JikerCloudApplication.getInstance().restoreapKSelectFile
				.size()) {
			isAllcheck = true;
		} else {
			isAllcheck = false;
		}
		top_right.setText(isAllcheck ? "已全选" : "全选");
		if (list.size() > 0) {
			Collections.sort(list, new Compre());
			native_lv_music.setVisibility(View.VISIBLE);
			asb.setVisibility(View.VISIBLE);
			// Each call builds a new adapter, which replaces any earlier one on the list view.
			adapter = new RestoreSelectApkAdapter(context, list);
			native_lv_music.setAdapter(adapter);
			adapter.setFileSelectListener(listener);
		} else {
			asb.setVisibility(View.GONE);
			native_ll_no_file.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Called only when the first page yields nothing. It hides the list, letter bar and progress
	 * bar.
	 */
	private void noSuchFile() {
		native_pb.setVisibility(View.GONE);
		native_lv_music.setVisibility(View.GONE);
		asb.setVisibility(View.GONE);
		native_ll_no_file.setVisibility(View.VISIBLE);
	}

	/**
	 * Orders rows by pinyin name, ignoring case, which the letter bar's search relies on.
	 */
	public class Compre implements Comparator<RestoreFileBean> {

		@Override
		public int compare(RestoreFileBean lhs, RestoreFileBean rhs) {
			String hs1 = lhs.getPyName();
			String hs2 = rhs.getPyName();
			return hs1.compareToIgnoreCase(hs2);
		}

	}

	/**
	 * Handed to the adapter in onDataComplete. When invoked, it recomputes isAllcheck from the set
	 * size and updates the label without touching the set.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener listener = new BackupSelectPhotoActivity.NativeFileSelectListener() {

		@Override
		public void onSelectChange() {
			if (list.size() == JikerCloudApplication.getInstance().restoreapKSelectFile
					.size()) {
				isAllcheck = true;
			} else {
				isAllcheck = false;
			}
			top_right.setText(isAllcheck ? "已全选" : "全选");
		}
	};
}
