/*
 * Lets the user pick backed-up audio files to restore, storing the chosen paths in the
 * application-wide restoreaudioSelectFile set. processLogic builds the audio folder path and
 * starts initData, which fetches one page and chains to the next while pages come back full.
 * onDataComplete then sorts the rows by pinyin name, attaches the adapter and sets the top-right
 * label. noSuchFile handles an empty first page. Unlike the empty and code-9 cases, any other
 * server code or an unparseable reply goes straight to onDataComplete on every page, including the
 * first.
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
import com.miverix.jikercloud.adapter.RestoreSelectMusicAdapter;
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

public class RestoreSelectMusicActivity extends BaseActivity {
	private ListView native_lv_music;
	private TextView native_tv_left_notice;
	private LinearLayout native_ll_no_file;
	private AlphabetInviteScrollBar asb;
	/**
	 * Accumulates rows from every page. Nothing removes entries from this list.
	 */
	private List<RestoreFileBean> list = new ArrayList<RestoreFileBean>();
	private RestoreSelectMusicAdapter adapter;
	private Context contextThis;
	private ProgressBar native_pb;
	private boolean isAllcheck;
	private String phone;
	/**
	 * Folder requested from the server, for example /mnt/sda1/backup/<phone>/<model>/audio/.
	 */
	private StringBuilder cur_path;
	/**
	 * Current one-based page, advanced after each page that arrives full.
	 */
	private int page = 1;
	/**
	 * Number of items requested per page. A reply of exactly this size makes initData request
	 * another page.
	 */
	private int pagesize = 60;
	/**
	 * Total items received so far, for example 120 after two full pages.
	 */
	private int filecount;
	private TextView top_right;
	private String phoneModel;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			// The set is cleared first and refilled only when switching on, so after toggling it
			// holds either every listed path or none.
			isAllcheck = !isAllcheck;
			top_right.setText(isAllcheck ? "已全选" : "全选");
			JikerCloudApplication.getInstance().restoreaudioSelectFile.clear();
			for (RestoreFileBean info : list) {
				info.setChecked(isAllcheck);
				if (isAllcheck) {
					JikerCloudApplication.getInstance().restoreaudioSelectFile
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
				// Selects the first row whose pinyin name begins with the letter,
				// case-insensitively, which is the start of that letter's group in the sorted
				// list. When nothing matches, the scroll position stays where it is.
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
		return R.string.backup_image_select_audio;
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
				.append("audio/");
		initData();
	}

	private void initData() {
		// Page and pagesize travel as query parameters. The asynchronous GET means rows arrive
		// later in onSuccess.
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
						// If the first page fails, nothing but the progress bar changes. After
						// that, the rows already gathered are shown.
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
							// The body is decoded as UTF-8 before being parsed as JSON.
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
								// An empty result array ends paging. After page 1, the previous
								// full page was the last one.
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
									// Paths already in the shared set come back checked, keeping
									// the selection in step with the list.
									if (JikerCloudApplication.restoreaudioSelectFile
											.contains(filePath)) {
										info.setChecked(true);
									}
									// Takes the name after the last slash, so /x/audio/song.mp3
									// becomes song.mp3.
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
								// Shows the server's error text for the code, then shows whatever
								// rows exist, which on page 1 is none.
								ToastUtils.show(context, Utils
										.getErrorMessage(code));
								onDataComplete();
								break;
							}
						} catch (JSONException e) {

							e.printStackTrace();
							// A parse failure also ends paging with the rows already collected.
							onDataComplete();
						}

					}
				});

	}

	/**
	 * Paging has stopped, so the collected rows are shown. With no rows, the empty view is shown
	 * instead.
	 */
	private void onDataComplete() {
		native_pb.setVisibility(View.GONE);
		native_ll_no_file.setVisibility(View.GONE);
		native_lv_music.setVisibility(View.VISIBLE);
		// The label reads all selected when the row count equals the set size, for example 12 rows
		// and 12 stored paths.
		if (list.size() == JikerCloudApplication.getInstance().restoreaudioSelectFile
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
			// A fresh adapter is attached on each call and replaces the previous one.
			adapter = new RestoreSelectMusicAdapter(context, list);
			native_lv_music.setAdapter(adapter);
			adapter.setFileSelectListener(listener);
		} else {
			asb.setVisibility(View.GONE);
			native_ll_no_file.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reached only when the first page is empty or returns code 9.
	 */
	private void noSuchFile() {
		native_pb.setVisibility(View.GONE);
		native_lv_music.setVisibility(View.GONE);
		asb.setVisibility(View.GONE);
		native_ll_no_file.setVisibility(View.VISIBLE);
	}

	/**
	 * Case-insensitive ordering by pinyin name, so the letter bar finds each group at its first
	 * row.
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
	 * Passed to the adapter in onDataComplete. When invoked, it re-derives isAllcheck from the set
	 * size and refreshes the label.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener listener = new BackupSelectPhotoActivity.NativeFileSelectListener() {

		@Override
		public void onSelectChange() {
			if (list.size() == JikerCloudApplication.getInstance().restoreaudioSelectFile
					.size()) {
				isAllcheck = true;
			} else {
				isAllcheck = false;
			}
			top_right.setText(isAllcheck ? "已全选" : "全选");
		}
	};
}
