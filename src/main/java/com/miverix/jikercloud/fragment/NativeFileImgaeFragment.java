/*
 * Lists the device's images from the MediaStore, grouped by folder, in an expandable list with one
 * group per folder. onCreate starts Task, whose background step fills imageFileName and imageChild
 * through getList. It then sorts the group keys, moves the first camera group to the top and waits
 * until onCreateView has set expandListView. onPostExecute runs on the main thread: it hides the
 * progress layout, builds the adapter over the shared list and map, expands every group and sets
 * isComplete. If the view is created again after that, onCreateView reuses the stored adapter
 * instead of querying again.
 */
package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.miverix.jikercloud.adapter.NativeFileImageExpandAdapter;
import com.miverix.jikercloud.callback.NativeFileSelectListener;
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
 * 本地图片文件 分页数据
 * 
 */
public class NativeFileImgaeFragment extends Fragment {
	private Context context;
	private volatile ExpandableListView expandListView;
	/**
	 * Group count, set from imageFileName in onPostExecute and used by the click handler to expand
	 * or collapse every group.
	 */
	private int groundCount = 0; // 目录的个数
	/**
	 * Group keys of the form bucket display name + "#" + bucket id, so two folders with the same
	 * name stay apart; each key is also a key of imageChild.
	 */
	private List<String> imageFileName = new ArrayList<String>(); // 保存目录名称 目录名称 #目录的ID
	private Map<String, List<NativeFileInfo>> imageChild = new HashMap<String, List<NativeFileInfo>>(); // 目录--文件
	/**
	 * Starts false; onPostExecute flips it to true after expanding all groups, so the first group
	 * click collapses them.
	 */
	private boolean isExpand;// 是否展开
	private NativeFileImageExpandAdapter adapter;
	private NativeFileSelectListener listener;// 把选择的文件信息返回给Activity
	private LinearLayout native_ll_no_file;
	private LinearLayout native_ll_pb;
	/**
	 * Set only at the end of onPostExecute; it lets onCreateView rebuild the screen from stored
	 * data when the view is recreated later.
	 */
	private boolean isComplete = false;

	/**
	 * 分页
	 */
	public static NativeFileImgaeFragment newInstance(int num) {
		NativeFileImgaeFragment f = new NativeFileImgaeFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement NativeFileSelectListener, otherwise this cast throws
		// ClassCastException.
		listener = (NativeFileSelectListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("tag", "imageOnCreate");
		context = this.getActivity().getApplicationContext();
		// The task starts before any view exists; its background step waits for expandListView,
		// which onCreateView assigns.
		Task taks = new Task();
		taks.execute(1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.native_file_image_fragment, null);
		native_ll_no_file = (LinearLayout) view
				.findViewById(R.id.native_ll_no_file);
		native_ll_pb = (LinearLayout) view.findViewById(R.id.native_ll_pb);
		expandListView = (ExpandableListView) view
				.findViewById(R.id.expandListView);
		// True only when the task has already finished, so the result must be shown here because
		// onPostExecute will not run again.
		if (isComplete) {
			native_ll_pb.setVisibility(View.GONE);
			if (imageChild.isEmpty()) {
				native_ll_no_file.setVisibility(View.VISIBLE);
			} else {
				expandListView.setVisibility(View.VISIBLE);
				expandListView.setAdapter(adapter);
			}
		}
		return view;
	}

	public void getList() {
		if (context == null) {
			return;
		}

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				long size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));// 图片大小

				String displayName = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// Renamed so that Task can find the camera group by this prefix and move it first.
				if ("Camera".equals(displayName)) {
					displayName = "相机";
				}
				String id = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));// 目录的ID
				String filePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));// 图片路径
				String originDisplayName_id = displayName + "#" + id;

				// A new folder is admitted only if its parent directory's File.length() exceeds
				// 2000; a rejected key is never added, so each later row from that folder is
				// checked and skipped again.
				if (!imageFileName.contains(originDisplayName_id)) {
					File file = new File(filePath);
					File parent = file.getParentFile();
					// 过滤大小不超过2000的文件夹
					if (parent.length() <= 2000) {
						continue;
					}
					imageFileName.add(originDisplayName_id);
				}
				// images is null only for the first admitted row of a folder, which then creates
				// the list and stores it under the key.
				List<NativeFileInfo> images = imageChild.get(originDisplayName_id);

				NativeFileInfo image = new NativeFileInfo();
				image.filePath = filePath;
				image.fileSize = size;
				if (images == null) { // 该目录首次被扫描
					images = new ArrayList<NativeFileInfo>();
					images.add(image);
					imageChild.put(originDisplayName_id, images);
				} else { // 该目录存在下面
					images.add(image);
				}
			}
			} finally {
			// Runs in finally, so the cursor is closed even if a column lookup throws.
			cursor.close();
			}
		}

	}
	
	public class Compare implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			// Case-insensitive order over the whole key, so folder names decide first and the "#"
			// plus bucket id only separates equal names.
			return lhs.compareToIgnoreCase(rhs);
		}

	}
	
	public class Task extends
			AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getList();//拿到所有的文件
			
			//排序
			Collections.sort(imageFileName, new Compare());
			// Only the first key starting with the camera label is moved to index 0; the break
			// ends the loop because indices shift after the move.
			for(int x = 0;x<imageFileName.size();x++){
				String s = imageFileName.get(x);
				if(s.startsWith("相机")){//是相机就放到最上面
					imageFileName.remove(x);
					
					imageFileName.add(0, s);
					break;
				}
			}
			// Spins until onCreateView assigns the volatile field, so onPostExecute has views to
			// update.
			while(expandListView==null){
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(expandListView!=null){
				native_ll_pb.setVisibility(View.GONE);
				if(!imageChild.isEmpty()){
					expandListView.setVisibility(View.VISIBLE);
					
					groundCount = imageFileName.size();
					expandListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(
								ExpandableListView parent, View v,
								int groupPosition, long id) {
							// Any group click toggles all groups at once: with isExpand true every
							// group is collapsed and the clicked one selected, otherwise every
							// group is expanded and the clicked one selected. Returning true stops
							// the default single-group toggle.
							if (isExpand) { // need to close
								for (int i = 0; i < groundCount; i++) {
									expandListView
											.collapseGroup(i);
								}
								expandListView
										.setSelection(groupPosition);
							} else { // need to expand
								for (int i = 0; i < groundCount; i++) {
									expandListView
											.expandGroup(i);
								}
								expandListView
										.setSelectedGroup(groupPosition);
							}
							isExpand = !isExpand;
							return true;
						}
					});

			adapter = new NativeFileImageExpandAdapter(
					context, imageFileName, imageChild);
			adapter.setDataListener(listener);
			expandListView.setAdapter(adapter);
			// expand all Group
			for (int i = 0; i < groundCount; i++) {
				expandListView.expandGroup(i);
			}
			// From false this becomes true, matching the all-expanded state just set.
			isExpand = !isExpand;
				}else{
					native_ll_no_file.setVisibility(View.VISIBLE);
				}
				
		
		}
		isComplete = true;
		}
	}
}
