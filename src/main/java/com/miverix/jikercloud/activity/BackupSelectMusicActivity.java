/*
 * Lists the device's audio files so the user can tick which ones to back up, keeping the choices
 * as file paths in the application-wide audioSelectFile set. processLogic starts Task, which reads
 * every row of the external MediaStore audio table into list in the background and sorts it by
 * pyName. On the UI thread it then shows either the list with its adapter or the empty-state view.
 * The top-right label, the alphabet bar and the adapter's selection callback all read and write
 * the same list and shared set, so the select-all label stays in step with the rows.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.SelectMusicAdapter;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.widget.AlphabetInviteScrollBar;
import com.miverix.jikeryun.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *          备份扫描到的音乐文件
 **/
public class BackupSelectMusicActivity extends BaseActivity {
	private LinearLayout native_ll_no_file;
	private ProgressBar native_pb;
	private TextView native_tv_left_notice;
	private ListView native_lv_music;
	private SelectMusicAdapter adapter;
	private List<NativeFileInfo> list = new ArrayList<NativeFileInfo>();
	private AlphabetInviteScrollBar asb;
	private Context contextThis;
	private TextView top_right;

	private boolean isAllcheck;
	// set on the UI thread once the background task has finished filling and sorting list
	private boolean isLoaded;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			if (!isLoaded) {
				break;
			}
			// Flipping the flag decides whether this tap selects or clears every row.
			isAllcheck = isAllcheck ? false : true;
			top_right.setText(isAllcheck ? "已全选" : "全选");
			// The shared set is emptied first, so deselecting leaves it empty and selecting
			// refills it with exactly one path per row.
			JikerCloudApplication.getInstance().audioSelectFile.clear();
			for (NativeFileInfo info : list) {
				info.Selected = isAllcheck;
				if (isAllcheck) {
					JikerCloudApplication.getInstance().audioSelectFile
							.add(info.filePath);
				}
			}
			// the adapter only exists once music has been found
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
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
			public void onTouch(String key) {
				// list is sorted by pyName, so the first row whose first letter matches the
				// touched key, ignoring case, starts that letter's section, and the list scrolls
				// there.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).pyName.substring(0, 1).compareToIgnoreCase(
							key) == 0) {
						native_lv_music.setSelection(i);
						break;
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
		// The scan runs off the UI thread; the argument 1 is not read by doInBackground.
		Task task = new Task();
		task.execute(1);
	}

	public class Task extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			getList();
			// Sorting happens here, before onPostExecute, so the adapter and the alphabet bar both
			// see the final order.
			Collections.sort(list, new Compre());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Until this is set, taps on the top-right label are ignored, because list is still
			// being filled.
			isLoaded = true;
			// Only counts are compared: 12 songs and 12 stored paths gives the select-all label,
			// and no songs with an empty set also gives it.
			isAllcheck = list.size() == JikerCloudApplication.getInstance().audioSelectFile
					.size();
			top_right.setText(isAllcheck ? "已全选" : "全选");
			native_pb.setVisibility(View.GONE);
			if (list.size() > 0) {
				native_lv_music.setVisibility(View.VISIBLE);
				asb.setVisibility(View.VISIBLE);
				// The adapter is created only when at least one song was found, which is why
				// onClick checks it for null.
				adapter = new SelectMusicAdapter(context, list);
				native_lv_music.setAdapter(adapter);
				adapter.setFileSelectListener(listener);
			} else {
				asb.setVisibility(View.GONE);
				native_ll_no_file.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The adapter calls this after the user ticks or unticks a row, so the label is recomputed
	 * from the shared set's size.
	 */
	private BackupSelectPhotoActivity.NativeFileSelectListener listener = new BackupSelectPhotoActivity.NativeFileSelectListener() {
		@Override
		public void onSelectChange() {
			isAllcheck = list.size() == JikerCloudApplication.getInstance().audioSelectFile
					.size();
			top_right.setText(isAllcheck ? "已全选" : "全选");
		}
	};

	public void getList() {
		// With no context or no cursor, list stays empty and the empty-state view is shown.
		if (context == null) {
			return;
		}
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (null == cursor) {
			return;
		}
		while (cursor.moveToNext()) {
			NativeFileInfo info = new NativeFileInfo();
			String author = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			String name = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
			long size = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
			info.author = author;
			info.fileName = name;
			info.filePath = path;
			// Each row starts ticked if its path is already in the shared set, so earlier choices
			// survive reopening the screen.
			info.Selected = JikerCloudApplication.getInstance().audioSelectFile
					.contains(path);
			info.fileSize = size;
			info.pyName = NativeFileUtil.getPingYin(name);
			list.add(info);
		}
		cursor.close();
	}

	public class Compre implements Comparator<NativeFileInfo> {

		@Override
		public int compare(NativeFileInfo lhs, NativeFileInfo rhs) {
			String namel = lhs.pyName;
			String namer = rhs.pyName;
			// Case-insensitive order on pyName, the same key the alphabet bar matches on.
			return namel.compareToIgnoreCase(namer);
		}

	}
}
