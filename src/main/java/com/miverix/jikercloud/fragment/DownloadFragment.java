/*
 * Lists the plain files in the app's download folder on external storage, newest order set by a
 * date sort, and lets the user multi-select and delete them. Selection lives in the adapter's
 * static check map, keyed by list position, while count tracks how many rows are checked. Taps,
 * long presses, the delete button and broadcasts with action "download" all update both and report
 * to the host activity through showMessage codes. processLogic rebuilds the list each time the
 * hidden fragment is shown again. The receiver is registered in onAttach and unregistered in
 * onDestroyView.
 */
package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miverix.jikercloud.adapter.FileListAdapter;
import com.miverix.jikercloud.entity.FileInfo;
import com.miverix.jikercloud.helper.FileIconHelper;
import com.miverix.jikercloud.helper.FileSortHelper;
import com.miverix.jikercloud.util.FileUtils;
import com.miverix.jikercloud.util.IntentBuilder;
import com.miverix.jikercloud.util.Settings;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private LinearLayout download_ll_del;
	private LinearLayout download_file_operation_bottom;
	private ListView download_lv_list;
	/**
	 * Folder scanned by processLogic; it ends with a slash and is fixed when the fragment is
	 * constructed.
	 */
	private String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"jikerCloud/download/";
	private ArrayList<FileInfo> fileList =new ArrayList<FileInfo>();
	private FileListAdapter adapter;
	private FileSortHelper sort;
	private FileIconHelper fileIcon;
	/**
	 * Host activity cast in onAttach; stays null when the activity does not implement the
	 * interface, because the cast failure is swallowed.
	 */
	DownloadFListener downloadFListener;
	public IntentFilter filter;
	/**
	 * True while selection mode is on: set by a long press, cleared after a delete or a broadcast
	 * with event 0.
	 */
	private boolean isEdit=false;
	/**
	 * Number of checked rows, kept in step with the check map; event 1 sets it to the list size
	 * and event 2 to zero.
	 */
	private int count =0;
	/**
	 * Stops mReceiver from being registered twice across onAttach and onCreateView.
	 */
	private boolean receiverRegistered=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, null);
		context = getActivity();
		// filter is only set in onAttach, so this registers again only when the view is rebuilt
		// after onDestroyView unregistered the receiver.
		if (!receiverRegistered && filter != null) {
			getActivity().registerReceiver(mReceiver, filter);
			receiverRegistered=true;
		}
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		findViewById(view);
		setListener();
	}

	/**
	 * The list is filled here, when a hidden fragment is shown, and not in onCreateView.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			processLogic();
		}
		super.onHiddenChanged(hidden);
	}

	protected void findViewById(View view) {
		download_lv_list=(ListView)view.findViewById(R.id.download_lv_list);
		download_ll_del=(LinearLayout)view.findViewById(R.id.download_ll_del);
		download_file_operation_bottom=(LinearLayout)view.findViewById(R.id.download_file_operation_bottom);
	}

	protected void setListener() {
		download_ll_del.setOnClickListener(this);
	}

	/**
	 * When the folder is missing or not a directory, fileList is cleared but no adapter is set or
	 * notified. Item listeners are attached on every call.
	 */
	protected void processLogic() {
		final File dir=new File(path);
		sort = new FileSortHelper();
		sort.setSortMethog(FileSortHelper.SortMethod.date);
		File lCurFile = new File(path);
		fileList.clear();
    	if (lCurFile.exists() && lCurFile.isDirectory()) {
			fileIcon=new FileIconHelper(context);
			File[] files = dir.listFiles();
			// listFiles gives null when the folder cannot be read; an empty array lets the loop
			// run without a check.
			if (files == null) {
				files = new File[0];
			}
			System.out.println(files.length);
			for (File file : files) {
				String filePath = file.getAbsolutePath();
				if (FileUtils.isNormalFile(filePath)&&FileUtils.shouldShowFile(filePath)) {
					if (file.isFile()) {
						// Whether dot and hidden files are included follows the Settings flag.
						FileInfo lFileInfo = FileUtils.GetFileInfo(file, Settings.instance().getShowDotAndHiddenFiles());
						if (lFileInfo != null) {
								fileList.add(lFileInfo);
						}
					}
				}
			}
			Collections.sort(fileList, sort.getComparator());
			adapter =new FileListAdapter(context, R.layout.listview_catalogue_item, fileList, fileIcon);
			download_lv_list.setAdapter(adapter);
		}else{
			if(!lCurFile.exists()){
				System.out.println("1111111111111");
			}
			System.out.println(path);
			System.out.println("ssssssssss");
		}
    	download_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In selection mode a tap toggles the row's checkbox and map entry and reports
				// code 1 with the new count; otherwise it opens the file at that position.
				if (isEdit) {
					CheckBox  ch=(CheckBox)view.findViewById(R.id.listview_catalogue_item_cb_file);
					if(ch.isChecked()){
						ch.setChecked(false);
						FileListAdapter.isCheckMap.put(position, false);
						count--;
						downloadFListener.showMessage(1,count);
					}else{
						ch.setChecked(true);
						FileListAdapter.isCheckMap.put(position, true);
						count++;
						downloadFListener.showMessage(1,count);
					}
					// Sends 4 and stops at the first unchecked row. If every row is checked, 3 is
					// sent once.
					boolean flag=true;
					for (int i = 0; i < FileListAdapter.isCheckMap.size(); i++) {
						flag &=FileListAdapter.isCheckMap.get(i);
						if(!flag){
							downloadFListener.showMessage(4, 0);
							break;
						}
					}
					if(flag){
						downloadFListener.showMessage(3, 0);
					}
					
				}else{
					IntentBuilder.viewFile(context, fileList.get(position).filePath);
				}
			}
		});
		download_lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the first long press acts: it checks the pressed row, shows the bottom bar,
				// reports code 0 and sets the first element's Selected flag before refreshing.
				// With a single file code 3 follows at once, since every row is then checked.
				if(!isEdit){
					FileListAdapter.isCheckMap.put(position, true);
					CheckBox checkBox=(CheckBox)view.findViewById(R.id.listview_catalogue_item_cb_file);
					download_file_operation_bottom.setVisibility(View.VISIBLE);
					fileList.get(0).Selected=true;
					adapter.notifyDataSetChanged();
					downloadFListener.showMessage(0, 1);
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setChecked(true);
					count++;
					isEdit=true;
					if(fileList.size()==1){
						downloadFListener.showMessage(3, 0);
					}
				}
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_ll_del:
			// With nothing checked a toast is shown and selection mode stays on.
			if(count<1){
				ToastUtils.show(context, "请选择要删除的文件");
				return;
			}
			if(fileList!=null&&fileList.size()!=0){
				// Walks backwards so removing index i does not shift rows still to be visited;
				// with rows 1 and 3 of four checked, row 3 goes first and row 1 keeps index 1. A
				// file already gone from disk is dropped too; a failed delete keeps its row.
				for (int i = fileList.size()-1; i >= 0; i--) {
					boolean isCheck = FileListAdapter.isCheckMap.get(i);
					if (isCheck) {
						String path=fileList.get(i).filePath;
						File file =new File(path);
						if(!file.exists()||file.delete()){
							fileList.remove(i);
						}else{
							ToastUtils.show(context, "删除失败");
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
			// Clears every check and the first element's Selected flag, then leaves selection mode
			// and reports code 2.
			if (adapter != null && fileList != null && fileList.size() > 0) {
				adapter.configCheckMap(false);
				fileList.get(0).Selected=false;
				adapter.notifyDataSetChanged();
			}
			downloadFListener.showMessage(2, 0);
			isEdit=false;
			count=0;
			download_file_operation_bottom.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onAttach(Activity activity) {
		// Registering here, before the view exists, sets receiverRegistered so onCreateView skips
		// its own registration.
		filter=new IntentFilter();
		filter.addAction("download");
		activity.registerReceiver(mReceiver, filter);
		receiverRegistered=true;
		super.onAttach(activity);
		try {
			downloadFListener=(DownloadFListener)activity;
		} catch (Exception e) {
		}
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing event reads as 100, which matches no case and is ignored.
            int event = intent.getIntExtra("event",100);
            switch (event) {
            case 0:
            	if (adapter != null && fileList != null && fileList.size() > 0) {
    				adapter.configCheckMap(false);
    				System.out.println("------");
    				fileList.get(0).Selected=false;
    				adapter.notifyDataSetChanged();
				}
            	isEdit=false;
            	count=0;
            	download_file_operation_bottom.setVisibility(View.GONE);
            	break;
            case 1:
            	if (adapter != null && fileList != null && fileList.size() > 0) {
            		adapter.configCheckMap(true);
            		// Select-all toggles isFresh on the first element, then sets count to the full
            		// list size and reports it as code 1.
            		if(fileList.get(0).isFresh){
            			fileList.get(0).isFresh=false;
					}else{
						fileList.get(0).isFresh=true;
					}
            		adapter.notifyDataSetChanged();
            		count=fileList.size();
            		downloadFListener.showMessage(1,count);
            	}
            	break;
            case 2:
            	if (adapter != null && fileList != null && fileList.size() > 0) {
            		adapter.configCheckMap(false);
            		// Unselect-all toggles isFresh the same way and reports a count of zero.
            		if(fileList.get(0).isFresh){
            			fileList.get(0).isFresh=false;
            		}else{
            			fileList.get(0).isFresh=true;
            		}
            		adapter.notifyDataSetChanged();
            		count=0;
            		downloadFListener.showMessage(1,count);
            	}
            	break;
            }
        }
    };
	/**
	 * Codes used here: 0 when selection starts, 1 with the new count, 2 after a delete, 3 when
	 * every row is checked, 4 when some row is not.
	 */
	public interface DownloadFListener {
		public void showMessage(int code,int count);
	}
	@Override
	public void onDestroyView() {
		// filter is non-null once onAttach ran; the IllegalArgumentException that
		// unregisterReceiver throws for a receiver not registered is ignored.
		if (filter!= null) {
			try {
				getActivity().unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
			}
			receiverRegistered=false;
		}
		super.onDestroyView();
	}
}
