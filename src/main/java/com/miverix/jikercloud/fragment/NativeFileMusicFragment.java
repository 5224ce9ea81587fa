/*
 * Loads every audio file from the MediaStore into one list sorted by the pinyin form of its name
 * and shows it in a ListView with an alphabet bar for jumping. onCreate starts Task; its
 * background step runs getList, sorts the list with Compre and waits for onCreateView to assign
 * native_lv_music. onPostExecute then hides the progress bar, shows either the list with its
 * adapter or the no-file layout, and sets isComplete. A view created after that point builds its
 * adapter from the stored list directly.
 */
package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.jikercloud.adapter.NativeFileMusicAdapter;
import com.miverix.jikercloud.callback.NativeFileSelectListener;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.widget.AlphabetInviteScrollBar;
import com.miverix.jikeryun.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地音乐文件 分页数据
 * 
 */
public class NativeFileMusicFragment extends Fragment {
	private Context context;
	private volatile ListView native_lv_music;
	/**
	 * Created in the constructor and filled only by getList, inside the background task.
	 */
	private List<NativeFileInfo> list;
	private NativeFileMusicAdapter adapter; // 音乐ListView的适配器
	private NativeFileSelectListener listener;// 把选择的文件信息返回给Activity
	private LinearLayout native_ll_no_file;
	private ProgressBar native_pb;
	private AlphabetInviteScrollBar asb;// 右侧字母索引滚动条
	private TextView native_tv_left_notice;
	/**
	 * Set at the end of onPostExecute so that onCreateView can show the loaded list when the view
	 * is rebuilt.
	 */
	private boolean isComplete = false;

	public NativeFileMusicFragment() {
		list = new ArrayList<NativeFileInfo>();
	}

	public static NativeFileMusicFragment newInstance(int num) {
		NativeFileMusicFragment f = new NativeFileMusicFragment();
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
		context = this.getActivity().getApplicationContext();
		// Runs before the views exist; Task waits for native_lv_music before returning.
		Task task = new Task();
		task.execute(1);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.native_file_music_fragment, null);
		native_tv_left_notice = (TextView) view
				.findViewById(R.id.native_tv_letter_notice);
		native_ll_no_file = (LinearLayout) view
				.findViewById(R.id.native_ll_no_file);
		native_pb = (ProgressBar) view.findViewById(R.id.native_pb);
		asb = (AlphabetInviteScrollBar) view
				.findViewById(R.id.alphabetscrollbar);
		asb.setOnTouchBarListener(new AlphabetInviteScrollBar.OnTouchBarListener() {

			@Override
			public void onTouch(String letter) {
				// Because list is sorted by pyName, the first item whose first character matches
				// the touched letter, ignoring case, starts that letter's section; e.g. pyNames
				// "abc", "bar", "baz" with letter "B" select position 1. With no match the
				// selection stays unchanged.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).pyName.substring(0, 1).compareToIgnoreCase(
							letter) == 0) {
						native_lv_music.setSelection(i);
						break;
					}
				}
			}

		});
		// Assigned after the bar listener is set; this volatile write is what releases the waiting
		// background task.
		native_lv_music = (ListView) view.findViewById(R.id.native_lv_music);
		// ------将音乐加入到ListView
		asb.setTextView(native_tv_left_notice);
		
		// Only true when the task already finished, so the list must be shown here because
		// onPostExecute will not run again.
		if(isComplete){
			native_pb.setVisibility(View.GONE);
			if(list.size()>0){
				native_lv_music.setVisibility(View.VISIBLE);
				asb.setVisibility(View.VISIBLE);
				adapter = new NativeFileMusicAdapter(context,
						list);
				native_lv_music.setAdapter(adapter);
				adapter.setFileSelectListener(listener);
			}else{
				asb.setVisibility(View.GONE);
				native_ll_no_file.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}

	// 从后台查询音乐到ListView
	public void getList() {
		if (context == null) {
			return;
		}

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				NativeFileInfo file = new NativeFileInfo();

				String author = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST)); // 作者
				
				String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)); // 路径
				String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME)); // 按照名称赋值
				long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));// 文件大小
				file.author = author;
				file.fileName = fileName;
				file.filePath = filePath;
				file.fileSize = size;
				// Pinyin form of the display name, used both for sorting and for the letter
				// lookup.
				file.pyName = NativeFileUtil.getPingYin(fileName);
				list.add(file);
			}
			cursor.close();
		}
	}
	/**
	 * 拼音比较
	 *
	 */
	public class Compre implements Comparator<NativeFileInfo> {

		@Override
		public int compare(NativeFileInfo lhs, NativeFileInfo rhs) {
			String hs1 = lhs.pyName;
			String hs2 = rhs.pyName;
			// Case-insensitive compare of pinyin names, so "apple" sorts before "Banana".
			return hs1.compareToIgnoreCase(hs2);
		}

	}
	
	public class Task extends
			AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			getList();//拿到所有的文件
			Collections.sort(list, new Compre());//排好序
			// Busy loop until onCreateView assigns the volatile field, so onPostExecute has views
			// to update.
			while(native_lv_music==null){//等待初始化完成
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the sort, so the adapter sees the final order.
			native_pb.setVisibility(View.GONE);
			if(list.size()>0){
				native_lv_music.setVisibility(View.VISIBLE);
				asb.setVisibility(View.VISIBLE);
				adapter = new NativeFileMusicAdapter(context,	list);
				native_lv_music.setAdapter(adapter);
				adapter.setFileSelectListener(listener);
			}else{
				asb.setVisibility(View.GONE);
				native_ll_no_file.setVisibility(View.VISIBLE);
			}
		isComplete = true;
		}
	}
}
