/*
 * Lists the device's videos from the MediaStore, grouped by folder, in an expandable list.
 * onCreate starts Task, whose background step fills videoFileName and videoChild through getList.
 * It then sorts the group keys, moves the first camera group to the top and waits until
 * onCreateView sets expandListView. onPostExecute hides the progress layout, then either shows the
 * no-file layout or builds the adapter, lets it open and close groups through a callback, and
 * opens the first group. isComplete lets a recreated view reuse the stored adapter.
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

import com.miverix.jikercloud.adapter.NativeFileVedioExpandApapter;
import com.miverix.jikercloud.callback.NativeFileSelectListener;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikeryun.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地视频文件 分页数据
 * 
 */
public class NativeFileVideoFragment extends Fragment {
	private Context context;
	private volatile ExpandableListView expandListView;
	/**
	 * Group keys of bucket display name + "#" + bucket id; each one is also a key of videoChild.
	 */
	private List<String> videoFileName = new ArrayList<String>(); // 存放目录
	private Map<String, List<NativeFileInfo>> videoChild = new HashMap<String, List<NativeFileInfo>>(); // 存放视频
	private NativeFileVedioExpandApapter adapter;
	private LinearLayout native_ll_no_file;
	private LinearLayout native_ll_pb;
	private NativeFileSelectListener listener;
	/**
	 * Set at the end of onPostExecute so onCreateView can reuse the stored adapter when the view
	 * is rebuilt.
	 */
	private boolean isComplete = false;

	public static NativeFileVideoFragment newInstance(int num) {
		NativeFileVideoFragment f = new NativeFileVideoFragment();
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
		// Started before the views exist; the background step waits for expandListView.
		Task taks = new Task();
		taks.execute(1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the image fragment's layout, so the same three view ids are looked up as in the
		// image list.
		View view = inflater.inflate(R.layout.native_file_image_fragment, null);
		native_ll_no_file = (LinearLayout) view
				.findViewById(R.id.native_ll_no_file);
		native_ll_pb = (LinearLayout) view.findViewById(R.id.native_ll_pb);
		native_ll_pb.setVisibility(View.VISIBLE);
		expandListView = (ExpandableListView) view
				.findViewById(R.id.expandListView);
		if (isComplete) {
			native_ll_pb.setVisibility(View.GONE);
			if (videoChild.isEmpty()) {
				native_ll_no_file.setVisibility(View.VISIBLE);
			} else {
				expandListView.setVisibility(View.VISIBLE);
				expandListView.setAdapter(adapter);
			}
		}
		return view;
	}

	// 获取视频
	public void getList() {
		if (context == null) {
			return;
		}

		// Rows come back ordered by folder name, but Task sorts the keys again case-insensitively,
		// and that sort decides the final order.
		Cursor cursor = context
				.getContentResolver()
				.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
						MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " asc");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)); // 目录名称

				String id = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)); // 目录的ID
				String showName = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)); // 按照名称赋值
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)); // 获取视频路径
				long size = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));// 视频大小
				Long id_vio = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Video.Media._ID));
				// Renamed so Task can find this group by the prefix and move it first.
				if ("Camera".equals(name)) {
					name = "相机";
				}
				// Appending the bucket id keeps folders with equal names in separate groups, e.g.
				// two "Movies" folders become "Movies#12" and "Movies#34".
				name = name + "#" + id;
				if (!videoFileName.contains(name)) {
					videoFileName.add(name);
				}

				// Null only for a folder's first row; unlike the image list, no folder is filtered
				// out here.
				List<NativeFileInfo> videos = videoChild.get(name);

				NativeFileInfo video = new NativeFileInfo();
				video.fileName = showName;
				video.filePath = path;
				video.fileSize = size;
				if (videos == null) { // 该目录首次被扫描
					videos = new ArrayList<NativeFileInfo>();
					videos.add(video);
					videoChild.put(name, videos);
				} else { // 该目录存在下面
					videos.add(video);
				}
			}
			cursor.close();
		}
	}

	public class Compare implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {
			// Case-insensitive order over whole keys, so the name decides first and the id only
			// splits equal names.
			return lhs.compareToIgnoreCase(rhs);
		}

	}

	public class Task extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getList();// 拿到所有的文件

			// 排序
			Collections.sort(videoFileName, new Compare());
			// Only the first key with the camera prefix moves to index 0; the break ends the loop
			// because indices shift after the move.
			for (int x = 0; x < videoFileName.size(); x++) {
				String s = videoFileName.get(x);
				if (s.startsWith("相机")) {// 是相机就放到最上面
					videoFileName.remove(x);

					videoFileName.add(0, s);
					break;
				}
			}
			// Spins until onCreateView writes the volatile field.
			while (expandListView == null) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (expandListView != null) {
				native_ll_pb.setVisibility(View.GONE);
				if (videoChild.isEmpty()) {
					native_ll_no_file.setVisibility(View.VISIBLE);
				} else {
					expandListView.setVisibility(View.VISIBLE);
					adapter = new NativeFileVedioExpandApapter(context,
							videoFileName, videoChild);
					// The adapter calls back with a group index, which is forwarded to the list
					// view to open or close that group.
					adapter.setListener(new NativeFileVedioExpandApapter.ExPandListener() {

						@Override
						public void expand(int j) {
							expandListView.expandGroup(j);
						}

						@Override
						public void close(int j) {
							expandListView.collapseGroup(j);
						}
					});
					adapter.setFileSelectListener(listener);
					expandListView.setAdapter(adapter);
					// Only the first group starts open; this branch runs only when videoChild is
					// non-empty, so group 0 exists.
					expandListView.expandGroup(0);
				}
			}
			isComplete = true;
		}
	}
}
