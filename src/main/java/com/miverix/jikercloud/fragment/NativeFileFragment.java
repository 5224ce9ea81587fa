/*
 * Browses folders on the SD card, starting at its root, and lists each folder's entries sorted.
 * onRefreshFileList moves to a folder: it sets currPath, updates the path label and refills the
 * list the adapter reads in place. Paths are shown with the root replaced by "SD卡"; getDisplayPath
 * and getRealPath convert between the two forms for the breadcrumb drop-down that showPathList
 * builds. Selection changes reported by the adapter are passed to the host activity.
 */
package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miverix.jikercloud.adapter.NativeFileAdapter;
import com.miverix.jikercloud.callback.NativeFileDataListener;
import com.miverix.jikercloud.callback.NativeFileSelectListener;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.helper.FileSortHelper;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class NativeFileFragment extends Fragment implements
		NativeFileDataListener, View.OnClickListener {
	
	/**
	 * Set in initData only when the card is ready; while it and currPath stay null, both onClick
	 * branches do nothing.
	 */
	private String rootPath;
	/**
	 * Changed by onRefreshFileList before it checks that the path is a folder.
	 */
	private String currPath;
	private Context context;
	private FileSortHelper sort;
	private NativeFileAdapter myAdapter;
	/**
	 * The same list object the adapter was built on, so it is cleared and filled in place and
	 * never replaced.
	 */
	private ArrayList<NativeFileInfo> mFileNameList= new ArrayList<NativeFileInfo>();
	private LinearLayout native_ll_path,native_ll_path_history;
	private TextView native_tv_path_history;
	private ImageView native_iv_path_arrow,native_iv_level;
	private ScrollView native_sv_path_down;
	private LinearLayout native_ll_path_down_list;
	private ListView native_listview;
	private LinearLayout native_ll_no_file,native_ll_no_sd;
	
	/**
	 * num is not stored; the arguments bundle stays empty.
	 */
	public  static NativeFileFragment  newInstance(int num){
		NativeFileFragment f = new NativeFileFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
	
	private NativeFileSelectListener selectListener;
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement NativeFileSelectListener, or this cast throws
		// ClassCastException.
		selectListener = (NativeFileSelectListener)activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("tag", "fileOnCreate");
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("tag", "fileonCreateView");
		View view = inflater.inflate(R.layout.native_fie_fragment, null);
		context = getActivity();
		native_ll_path=(LinearLayout)view.findViewById(R.id.native_ll_path);
		native_tv_path_history = (TextView)view.findViewById(R.id.native_tv_path_history);
		native_ll_path_history=(LinearLayout)view.findViewById(R.id.native_ll_path_history);
		native_iv_path_arrow=(ImageView)view.findViewById(R.id.native_iv_path_arrow);
		native_iv_level=(ImageView)view.findViewById(R.id.native_iv_level);
		native_sv_path_down=(ScrollView)view.findViewById(R.id.native_sv_path_down);
		native_ll_path_down_list=(LinearLayout)view.findViewById(R.id.native_ll_path_down_list);
		native_listview=(ListView)view.findViewById(R.id.native_listview);
		native_ll_no_file=(LinearLayout)view.findViewById(R.id.native_ll_no_file);
		native_ll_no_sd=(LinearLayout)view.findViewById(R.id.native_ll_no_sd);
		initData();
		setListener();
		return view;
	}
	
	private void initData() {
		sort = new FileSortHelper();
		myAdapter = new NativeFileAdapter(context , mFileNameList);
		myAdapter.setListener(this);
		native_listview.setAdapter(myAdapter);
		// Without a ready SD card only the no-SD view is shown and nothing is listed.
		if(!NativeFileUtil.isSDCardReady()){
			native_ll_no_sd.setVisibility(View.VISIBLE);
		}else{
			rootPath = NativeFileUtil.getSdDirectory();
			onRefreshFileList(rootPath);
		}
	}
	
	private void setListener(){
		native_iv_level.setOnClickListener(this);
		native_ll_path_history.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.native_iv_level:
			// Going up stops at the root; the parent of currPath is listed and the drop-down
			// closed.
			if(currPath!=null && !currPath.equals(rootPath)){
				String parentPath;
				File file = new File(currPath);
				parentPath = file.getParent();
				onRefreshFileList(parentPath);
				native_sv_path_down.setVisibility(View.GONE);
			}
			break;
		case R.id.native_ll_path_history:
			// The drop-down opens only below the root.
			if(rootPath!=null && !rootPath.equals(currPath)){
				showPathList();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each breadcrumb row carries its real path as its tag, set in showPathList.
	 */
	View.OnClickListener pathClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String path=(String)v.getTag();
			onRefreshFileList(path);
		}
	};
	
	/**
	 * Toggles the drop-down. When opening, one row is added for each segment that ends in a slash,
	 * indented 20 pixels more than the one before; the last segment is the current folder and gets
	 * no row.
	 */
	private void showPathList(){
		if(native_sv_path_down.getVisibility()!=View.VISIBLE){
			native_ll_path_down_list.removeAllViews();
			String curPath=getDisplayPath(currPath);
			int pos1=0,pos2=0,padL=0;
			// For "SD卡/a/b", the first pass finds the slash at 3 and adds "SD卡" tagged rootPath,
			// the second finds 5 and adds "a" tagged rootPath plus "/a", the third finds no slash
			// and stops.
			while(pos1!=-1){
				pos2=curPath.indexOf("/",pos1);
				if(pos2==-1)	break;
				LinearLayout child=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.native_path_history_item, null);
				TextView tv=(TextView)child.findViewById(R.id.tv);
				tv.setPadding(padL,0,0,0);
				padL+=20;
				String name=curPath.substring(pos1, pos2);
				tv.setText(name);
				tv.setTag(getRealPath(curPath.substring(0,pos2)));
				tv.setOnClickListener(pathClick);
				pos1=pos2+1;
				native_ll_path_down_list.addView(child);
			}
			native_sv_path_down.setVisibility(View.VISIBLE);
		}else{
			native_sv_path_down.setVisibility(View.GONE);
		}
	}
	
	/**
	 * "SD卡" alone maps to rootPath; otherwise the text from the first slash is appended to
	 * rootPath, unless the root is "/", where it is already absolute. With root /mnt/sdcard,
	 * "SD卡/a" gives /mnt/sdcard/a.
	 */
	public String getRealPath(String displayPath){
		String curPath;
		if(displayPath.equals("SD卡")){
			curPath=rootPath;
		}else{
			int pos=displayPath.indexOf("/");
			curPath=displayPath.substring(pos);
			if(!rootPath.equals("/")){
				curPath=rootPath+curPath;
			}
		}		
		return curPath;
	}
	
	/**
	 * A leading rootPath is replaced by "SD卡"; a path not under the root keeps its full text after
	 * "SD卡". With root "/" nothing is stripped, so "/a" becomes "SD卡/a".
	 */
	public String getDisplayPath(String realPath){
		String curPath;
		if(rootPath.equals(realPath)){
			curPath="SD卡";
		}else{
			if(!rootPath.equals("/")){
				int pos=realPath.indexOf(rootPath);
				if(pos==0){
					realPath=realPath.substring(rootPath.length());
				}
			}
			curPath="SD卡"+realPath;
		}
		return curPath;
	}

	@Override
	public boolean onRefreshFileList(String path) {
		currPath = path;
		// When path is missing or not a folder, false is returned after the label changes, and the
		// previous entries stay listed.
		native_tv_path_history.setText(currPath.replace(rootPath, "SD卡"));
		native_sv_path_down.setVisibility(View.GONE);
		File file = new File(path);
		ArrayList<NativeFileInfo> fileList = mFileNameList;
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}
		fileList.clear();
		myAdapter.notifyDataSetChanged();
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable folder. The list is then cleared and shown
		// empty.
		if (files != null) {	
			for (File child : files) {
				String name = child.getAbsolutePath();
				if (NativeFileUtil.isNormalFile(name)
						&& NativeFileUtil.shouldShowFile(name)) {
					NativeFileInfo lFileInfo = NativeFileUtil.GetFileInfo(child);
					if (lFileInfo != null) {
						fileList.add(lFileInfo);
					}
				}
			}
			// An empty result hides the list and shows the no-file view; otherwise FileSortHelper
			// orders the entries as the comparator.
			if(mFileNameList.size()>0){
				native_listview.setVisibility(View.VISIBLE);
				native_ll_no_file.setVisibility(View.GONE);
				Collections.sort(mFileNameList, sort);
				myAdapter.notifyDataSetChanged();//刷新列表
			}else {
				native_listview.setVisibility(View.GONE);
				native_ll_no_file.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return true;
	}
	@Override
	public void onSelectedDataChange() {
		selectListener.onSelectChange();
	}
}
