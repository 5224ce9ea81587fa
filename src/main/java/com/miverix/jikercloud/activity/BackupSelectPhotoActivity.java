/*
 * Lists the device's images grouped by folder so the user can tick which ones to back up, keeping
 * the chosen paths in the application-wide photoSelectFile set. Task reads the external MediaStore
 * image table in the background and groups the rows by a folder key in imageFileName and
 * imageChild. It sorts the keys and moves the camera folder first. On the UI thread it then builds
 * an expandable list with every group open. The top-right select-all label compares fileCount with
 * the shared set's size, and it is updated by onClick and by the adapter's selection callback.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.SelectImageExpandAdapter;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *          备份扫描到的图像
 **/
public class BackupSelectPhotoActivity extends BaseActivity {
	private LinearLayout native_ll_no_file;
	private LinearLayout native_ll_pb;
	private ExpandableListView expandListView;
	private TextView view;
	private List<String> imageFileName=new ArrayList<String>();
	/**
	 * Every key in imageFileName has a list here holding at least one image, because a key is
	 * added in the same loop pass that stores its first child.
	 */
	private Map<String, List<NativeFileInfo>> imageChild = new HashMap<String, List<NativeFileInfo>>();
	private SelectImageExpandAdapter adapter;
	private boolean isExpand;
	private TextView top_right;

	private boolean isComplete;
	private Context contextThis;
	/**
	 * Starts as the cursor's row count and drops by one for each image that getList skips, so it
	 * counts only the images that are listed.
	 */
	private int fileCount;
	private int groundCount;
	private boolean isAllCheck;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			// isComplete is set at the end of onPostExecute; before that the groups and counts are
			// still being built.
			if (!isComplete) {
				break;
			}
			isAllCheck = isAllCheck ? false : true;
			top_right.setText(isAllCheck ? "已全选" : "全选");
			// Emptied first, so a select-all tap leaves one path per listed image in the set, and
			// a clear-all tap leaves it empty.
			JikerCloudApplication.getInstance().photoSelectFile.clear();
			for (String str : imageFileName) {
				// findViewWithTag finds only rows that are currently in the list's view tree, so
				// these checks skip groups that are not shown.
				TextView unCheck = (TextView) expandListView
						.findViewWithTag(str + "uncheck");
				ImageView checkParent = (ImageView) expandListView
						.findViewWithTag(str + "check");
				if (unCheck != null) {
					unCheck.setVisibility(isAllCheck ? View.GONE : View.VISIBLE);
				}
				if (checkParent != null) {
					checkParent
							.setVisibility(isAllCheck ? View.VISIBLE : View.GONE);
				}
				// Never null, because each name in imageFileName has its own list in imageChild.
				List<NativeFileInfo> tempList = imageChild.get(str);
				for (NativeFileInfo info : tempList) {
					ImageView checkchild = (ImageView) expandListView
							.findViewWithTag(info.filePath);
					if (checkchild != null) {
						if (checkchild != null) {
							checkchild
									.setImageResource(isAllCheck ? R.drawable.image_checked
											: R.drawable.image_uncheck);
						}
					}
					// The data flag is set for every image whether or not its view was found, so
					// the selection does not depend on which rows are on screen.
					info.Selected = isAllCheck;
					if (isAllCheck) {
						JikerCloudApplication.getInstance().photoSelectFile
								.add(info.filePath);
					}
				}
			}

			break;
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_select_image);
		// Acts only when the scan has already finished, showing the stored result instead of the
		// progress view.
		if (isComplete) {
			native_ll_pb.setVisibility(View.GONE);
			if (imageChild.isEmpty()) {
				native_ll_no_file.setVisibility(View.VISIBLE);
			} else {
				expandListView.setVisibility(View.VISIBLE);
				expandListView.setAdapter(adapter);
			}
		}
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
		Task taks = new Task();
		taks.execute(1);
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.backup_image_select_title;
	}

	public class Task extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getList();
			Collections.sort(imageFileName, new Compare());
			// move the camera album to the top
			for(int i=0;i<imageFileName.size();i++){
				String str=imageFileName.get(i);
				// Camera folders were renamed to this label in getList, so after sorting their key
				// starts with it and is moved to index 0.
				if(str.startsWith("相机")){
					imageFileName.remove(i);
					imageFileName.add(0, str);
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// For example, 40 listed images and 40 stored paths gives the select-all label; any
			// other count gives the plain one.
			isAllCheck = fileCount == JikerCloudApplication.getInstance().photoSelectFile
					.size();
			top_right.setText(isAllCheck ? "已全选" : "全选");
			if (expandListView != null) {
				native_ll_pb.setVisibility(View.GONE);
				if (!imageChild.isEmpty()) {
					expandListView.setVisibility(View.VISIBLE);
					groundCount = imageFileName.size();
					expandListView
							.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

								@Override
								public boolean onGroupClick(
										ExpandableListView parent, View v,
										int groupPosition, long id) {
									// Clicking any header expands or collapses all groups together
									// rather than just the clicked one.
									if (isExpand) {
										for (int i = 0; i < groundCount; i++) {
											expandListView.collapseGroup(i);
										}
										expandListView
												.setSelection(groupPosition);
									} else {
										for (int i = 0; i < groundCount; i++) {
											expandListView.expandGroup(i);
										}
										expandListView
												.setSelectedGroup(groupPosition);
									}
									isExpand = isExpand ? false : true;
									// Returning true consumes the click, so the list does not also
									// toggle the clicked group on its own.
									return true;
								}
							});
					adapter = new SelectImageExpandAdapter(context,
							imageFileName, imageChild);
					adapter.setDataListener(listener);
					expandListView.setAdapter(adapter);
					// Every group starts expanded, and isExpand is flipped to true to match, so
					// the first header click collapses them all.
					for (int i = 0; i < groundCount; i++) {
						expandListView.expandGroup(i);
					}
					isExpand = isExpand ? false : true;

				} else {
					native_ll_no_file.setVisibility(View.VISIBLE);
				}
			}
			isComplete = true;
		}
	}

	private NativeFileSelectListener listener = new NativeFileSelectListener() {
		@Override
		public void onSelectChange() {
			isAllCheck = fileCount == JikerCloudApplication.getInstance().photoSelectFile
					.size();
			top_right.setText(isAllCheck ? "已全选" : "全选");
		}
	};

	public void getList() {
		if (context == null) {
			return;
		}
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (null == cursor) {
			return;
		}

		// Set before filtering, then reduced below for each skipped image.
		fileCount = cursor.getCount();
		while (cursor.moveToNext()) {
			long size = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
			String bucket_dispay_name = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			// The camera folder is shown under the label that doInBackground looks for when it
			// moves that folder to the top.
			if("Camera".equals(bucket_dispay_name)){
				bucket_dispay_name="相机";
			}
			String bucket_id = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
			String path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			// The key joins the display name and the bucket id with '#', for example "相机#123", so
			// two folders with the same name stay separate.
			String fileName = bucket_dispay_name + "#" + bucket_id;
			if (!imageFileName.contains(fileName)) {
				File parentFile=new File(path).getParentFile();
				// A new folder key is kept only when the parent folder's File.length() exceeds
				// 2000. Otherwise the image is dropped, and later images from that folder are
				// checked the same way.
				if(parentFile.length()>2000){
					imageFileName.add(fileName);
				}else{
					// Keeps fileCount equal to the number of images actually grouped, so the
					// select-all comparison ignores skipped ones.
					fileCount--;
					continue;
				}
			}
			List<NativeFileInfo> fileInfo = imageChild.get(fileName);
			NativeFileInfo child = new NativeFileInfo();
			child.filePath = path;
			child.fileSize = size;
			child.Selected = JikerCloudApplication.getInstance().photoSelectFile
					.contains(path);
			if (null == fileInfo) {
				fileInfo = new ArrayList<NativeFileInfo>();
				fileInfo.add(child);
				imageChild.put(fileName, fileInfo);
			} else {
				fileInfo.add(child);
			}
		}
		cursor.close();
	}

	public class Compare implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareToIgnoreCase(rhs);
		}

	}

	/**
	 * The selection adapters call this after a tick changes, and both activities use it to
	 * recompute their select-all label.
	 */
	public interface NativeFileSelectListener {
		public void onSelectChange();
	}

}
