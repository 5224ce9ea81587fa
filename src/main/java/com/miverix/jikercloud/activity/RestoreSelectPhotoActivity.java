/*
 * Downloads the list of backed-up photos for the signed-in phone and the chosen model from the
 * device's HTTP endpoint, one page at a time, groups them by day and shows them in an expandable
 * list for picking photos to restore. processLogic builds the remote folder path and calls
 * initData, which calls itself after each full page; onDataComplete then binds the adapter.
 * Selected file paths live in the application-wide restorephotoSelectFile collection, which is
 * shared by onClick's select-all toggle, the adapter's listener and the parser. The top-right
 * label reads "all selected" only when that collection's size equals fileCount.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.RestoreSelectImageExpandAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.RestoreFileBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.DateUtil;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.Utils;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreSelectPhotoActivity extends BaseActivity {

	private ExpandableListView expandListView;
	private LinearLayout native_ll_no_file;
	private LinearLayout native_ll_pb;
	private TextView top_right;
	private Context contextThis;
	private String phone; 
	private String phoneModel;
	/**
	 * True when every fetched file counts as selected; it drives the top-right label and the next
	 * select-all toggle.
	 */
	private boolean isAllCheck;
	private boolean isComplete;
	/**
	 * Tracks whether the groups are expanded; it is flipped on every group click and once when the
	 * adapter is bound.
	 */
	private boolean isExpand;
	/**
	 * Number of day groups captured at bind time, used as the loop bound when expanding or
	 * collapsing every group.
	 */
	private int groundCount;
	private TextView view;
	private RestoreSelectImageExpandAdapter adapter;
	private StringBuilder cur_path;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			// Turning select-all on or off both start from an empty selection, so turning it off
			// leaves nothing selected.
			isAllCheck = !isAllCheck;
			top_right.setText(isAllCheck ? "已全选" : "全选");
			//改变子节点的状态
			JikerCloudApplication.getInstance().restorephotoSelectFile.clear();
			ImageView mImageView;
			TextView mTextView;
			for (String fileName : imageFileName) {
				
				// Header views are located by the tags fileName+"uncheck" and fileName+"check",
				// and child views by file path; a lookup can return null, hence the checks.
				mTextView = (TextView) expandListView.findViewWithTag(fileName+"uncheck");
				mImageView = (ImageView) expandListView.findViewWithTag(fileName+"check");
				if (mTextView != null) {
					mTextView.setVisibility(isAllCheck ? View.GONE : View.VISIBLE);
				}
				if (mImageView != null) {
					mImageView.setVisibility(isAllCheck ? View.VISIBLE : View.GONE);
				}
				
				for (RestoreFileBean image : imageChild.get(fileName)) {
					ImageView view = (ImageView) expandListView.findViewWithTag(image.getFilePath());
					if (view != null && view != null) {
						view.setImageResource(isAllCheck ? R.drawable.image_checked : R.drawable.image_uncheck);
					}
					// The bean's checked flag and the shared selection are updated even when no
					// matching view was found.
					image.setChecked(isAllCheck);
					if (isAllCheck) {
						JikerCloudApplication.getInstance().restorephotoSelectFile.add(image.getFilePath());
					}
				}
			}
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_select_image);
	}

	@Override
	protected void findViewById() {
		native_ll_no_file = (LinearLayout) findViewById(R.id.native_ll_no_file);
		native_ll_pb = (LinearLayout) findViewById(R.id.native_ll_pb);
		expandListView = (ExpandableListView) findViewById(R.id.expandListView);
		top_right = (TextView) findViewById(R.id.top_right);
		top_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		top_right.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		contextThis = this;
		phone = PubSharedPreferences.getValue(getApplicationContext(), "U_PHONE", "String");
		phoneModel = getIntent().getStringExtra("model");
		// With phone P and model M this yields "/mnt/sda1/backup/P/M/photo/", sent as cur_path.
		cur_path = new StringBuilder("/mnt/sda1/backup/");
		cur_path.append(phone).append("/").append(phoneModel).append("/").append("photo/");
		
		initData();
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.backup_image_select_title;
	}
	
    /**
     * Parses the "yyyy-MM-dd" day strings compared by Compare.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	public class Compare implements Comparator<String> {


		@Override
		public int compare(String lhs, String rhs) {
			int result = 0;
			try {
				result = df.parse(lhs).compareTo(df.parse(rhs));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return result;
		}

	} 
	/**
	 * Running total of entries across all fetched pages, so it can be compared with the size of
	 * the selection.
	 */
	private int fileCount;
	private List<String> imageFileName = new ArrayList<String>();
	/**
	 * Maps each day key to its files; imageFileName keeps the keys in the order they first
	 * appeared.
	 */
	private Map<String, List<RestoreFileBean>> imageChild = new HashMap<String, List<RestoreFileBean>>();
	/**
	 * The adapter calls this after the selection changes, and the label is recomputed the same way
	 * onDataComplete does it.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener listener = new BackupSelectPhotoActivity.NativeFileSelectListener() {
		@Override
		public void onSelectChange() {
			if (fileCount == JikerCloudApplication.getInstance().restorephotoSelectFile.size()) {
				isAllCheck = true;
			} else {
				isAllCheck = false;
			}
			top_right.setText(isAllCheck ? "已全选" : "全选");
		}
	};

	private void initData() {
		StringBuilder builder = new StringBuilder(WifiUtils.getDefalutHttp() + "cgi-bin/getbackfilelist.do?");
		// The query carries devicekey, the phone as imsi, the md5 value, the folder path and the
		// current page and page size.
		builder.append("devicekey=").append(WifiUtils.devicekey).append("&imsi=").append(phone).append("&md5=").append(WifiUtils.getMd5()).append("&cur_path=").append(cur_path.toString()).append("&page=").append(page).append("&pagesize=").append(pagesize);
		
		JikerRestClient.get(builder.toString(), contextThis, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				native_ll_pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				native_ll_pb.setVisibility(View.GONE);
				ToastUtils.show(context, "请求失败,请检查网络连接");
				// If earlier pages already arrived, a failure still shows what was loaded; on the
				// first page only the spinner is hidden.
				if (page > 1) {
					onDataComplete();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String rString = null;
				try {
					rString = new String(responseBody,"utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				JSONObject object;
				try {
					object = new JSONObject(rString);
					int code = object.getInt("code");
					switch (code) {
					case 0:
						Log.e("result==>" + object.getString("result"));
						String resultString = object.getString("result");
						// An empty array after page 1 means the previous page was exactly full, so
						// the list is finished; on page 1 it means there is nothing backed up.
						if (resultString.equals("[]")) {
							if (page > 1) {
								onDataComplete();
								return;
							}
							noSuchFile();
							return;
						}
						
						
						JSONArray array = new JSONArray(resultString);
						int length = array.length();
						fileCount += length;
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String filepath = null;
							String addtime = null;
							String filesize = null;
							if (jsonObject.has("filepath") && !jsonObject.isNull("filepath")) {
								filepath = jsonObject.getString("filepath");
							}
							if (jsonObject.has("addtime") && !jsonObject.isNull("addtime")) {
								// Appending three zeros multiplies the value by 1000 before
								// DateUtil turns it into the short date string used as the group
								// key.
								addtime = DateUtil.getShorDataFromLongTime(jsonObject.getString("addtime")+"000");
							}
							if (jsonObject.has("size") && !jsonObject.isNull("size")) {
								filesize = jsonObject.getString("size"); 
							}
							
							// Entries without addtime get a null key and are grouped together
							// under it.
							if (!imageFileName.contains(addtime)) {
								imageFileName.add(addtime);
							}
							List<RestoreFileBean> child = imageChild.get(addtime);
							RestoreFileBean se = new RestoreFileBean();
							// A path that is already selected keeps its checked state when the
							// list is rebuilt.
							if (JikerCloudApplication.restorephotoSelectFile.contains(filepath)) {
								se.setChecked(true);
							}
							se.setAddtime(addtime);
							se.setFilePath(filepath);
							se.setSize(filesize);
							if (child == null) {
								child = new ArrayList<RestoreFileBean>();
								child.add(se);
								imageChild.put(addtime, child);
							}else {
								child.add(se);
							}
						}
						
						// a full page means more entries may follow
						if (length == pagesize) {
							// For example, 450 files come back as pages of 200, 200 and 50, so
							// three requests are made and onDataComplete runs once.
							page++;
							initData();
						}else {
							onDataComplete();
						}
						
						break;
					// Code 9 is handled the same way as an empty result.
					case 9:
						if (page > 1) {
							onDataComplete();
							return;
						}
						noSuchFile();
						break;
					default:
						ToastUtils.show(context, Utils.getErrorMessage(code));
						if (page > 1) {
							onDataComplete();
						} else {
							native_ll_pb.setVisibility(View.GONE);
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(context, "数据解析失败");
					if (page > 1) {
						onDataComplete();
					} else {
						native_ll_pb.setVisibility(View.GONE);
					}
				}
				
			}
		});
	}
	
	private void onDataComplete() {
		native_ll_pb.setVisibility(View.GONE);
		native_ll_no_file.setVisibility(View.GONE);
		
		expandListView.setVisibility(View.VISIBLE);
		// Compares the total with the shared selection, which can already hold paths from an
		// earlier visit.
		if (fileCount == JikerCloudApplication.getInstance().restorephotoSelectFile.size()) {
			isAllCheck = true;
		} else {
			isAllCheck = false;
		}
		top_right.setText(isAllCheck ? "已全选" : "全选");
		groundCount  = imageFileName.size();
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true stops the list's own handling of a group click, so a click on any
				// header expands or collapses all groups together.
				if (isExpand) {
					for (int i = 0; i < groundCount; i++) {
						expandListView.collapseGroup(i);
					}
					expandListView.setSelection(groupPosition);
				}else {
					for (int i = 0; i < groundCount; i++) {
						expandListView.expandGroup(i);
					}
					expandListView.setSelectedGroup(groupPosition);
				}
				isExpand = !isExpand;
				return true;
			}
		});
		adapter = new RestoreSelectImageExpandAdapter(context, imageFileName, imageChild);
		adapter.setDataListener(listener);
		expandListView.setAdapter(adapter);
	
		// Every group starts expanded, and isExpand is flipped so that the first header click
		// collapses them.
		for (int i = 0; i < groundCount; i++) {
			expandListView.expandGroup(i);
		}
		isExpand = !isExpand;
		
	}
	
	/**
	 * Shows only the empty-state view, hiding both the spinner and the list.
	 */
	private void noSuchFile() {
		native_ll_pb.setVisibility(View.GONE);
		expandListView.setVisibility(View.GONE);
		native_ll_no_file.setVisibility(View.VISIBLE);
	}
	
	/**
	 * page starts at 1 and only goes up; pagesize is also the size that counts as a full page.
	 */
	private int page = 1;
	private int pagesize = 200;
}
