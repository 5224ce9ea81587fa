/*
 * Lists the device's videos from the MediaStore, grouped by parent folder, and lets the user tick
 * videos for backup, keeping the chosen paths in the application-wide videoSelectFile collection.
 * processLogic starts Task, which on a background thread runs getList to fill videoFileName (group
 * keys) and videoChild (files per key), sorts the keys and moves the camera group to the top.
 * onPostExecute then either shows the empty view or builds the adapter over both structures. The
 * top-right button toggles select-all over every group, and the adapter's select listener
 * refreshes the label. "All selected" means the number of selected paths equals fileCount, the
 * number of rows the query returned.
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
import com.miverix.jikercloud.adapter.SelectVedioExpandApapter;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikeryun.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupSelectVideoActivity extends BaseActivity {

    /**
     * Group keys of the form "bucketName#bucketId", one per folder, in display order; filled by
     * getList and reordered by Task.
     */
    private List<String> videoFileName = new ArrayList<String>();
    // video<folderKey, files in folder>
    private Map<String,List<NativeFileInfo>> videoChild=new HashMap<String,List<NativeFileInfo>>();
    private ExpandableListView expandListView;
    private SelectVedioExpandApapter adapter;
    /**
     * Row count of the MediaStore query, compared with the size of the shared selection to decide
     * whether everything is selected.
     */
    private int fileCount;
    private LinearLayout native_ll_no_file;
    private TextView top_right;
	/**
	 * True when every video is taken as selected; it picks the top-right label, "已全选" or "全选".
	 */
	private boolean isAllCheck;
	/**
	 * Progress view, visible from findViewById until Task finishes.
	 */
	private LinearLayout native_ll_pb;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select_image);
    }

    @Override
    protected void findViewById() {

        native_ll_no_file=(LinearLayout)findViewById(R.id.native_ll_no_file);
        native_ll_pb=(LinearLayout)findViewById(R.id.native_ll_pb);
		native_ll_pb.setVisibility(View.VISIBLE);
        expandListView=(ExpandableListView)findViewById(R.id.expandListView);
        top_right = (TextView) findViewById(R.id.top_right);
		top_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        top_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
				// Ignores taps while loading, because videoFileName and videoChild are still being
				// filled on the background thread.
				if (native_ll_pb.getVisibility() == View.VISIBLE) {
					break;
				}
				isAllCheck = !isAllCheck;
                top_right.setText(isAllCheck ? "已全选" : "全选");

                // Clears the shared selection first, so select-all rebuilds it from scratch and
                // deselect-all leaves it empty.
                JikerCloudApplication.getInstance().videoSelectFile.clear();
                for(String groupKey:videoFileName){
                    // Header views are tagged groupKey+"uncheck" and groupKey+"check", and only
                    // groups on screen have such views, so null results are skipped; the Selected
                    // flags below still change for every file.
                    TextView uncheck = (TextView)expandListView.findViewWithTag(groupKey+"uncheck");
                    ImageView check = (ImageView)expandListView.findViewWithTag(groupKey+"check");
					if (null != uncheck) {
                        uncheck.setVisibility(isAllCheck ? View.GONE
                                : View.VISIBLE);
					}
					if (null != check) {
                        check.setVisibility(isAllCheck ? View.VISIBLE
                                : View.GONE);
					}
                    // Child check images are tagged with the file path, so the lookup finds only
                    // rows that currently exist.
                    for (NativeFileInfo child : videoChild.get(groupKey)) {
                        ImageView checkchild = (ImageView) expandListView
                                .findViewWithTag(child.filePath);
						if (null != checkchild) {
							if (null != checkchild) {
                                checkchild.setImageResource(isAllCheck ? R.drawable.image_checked
                                        : R.drawable.image_uncheck);
							}
						}

						// Sets the model flag on every file, whether or not its row is visible.
						child.Selected = isAllCheck;
                        if (isAllCheck) {
                            JikerCloudApplication.getInstance().videoSelectFile.add(child.filePath);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        // The MediaStore query runs off the main thread; the argument 1 is never read by
        // doInBackground.
        Task taks=new Task();
        taks.execute(1);
    }

    public class Task extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            getList();
            // Example: keys ["b#2","相机#5","A#1"] sort case-insensitively to ["A#1","b#2","相机#5"],
            // and the loop below then moves "相机#5" to index 0.
            Collections.sort(videoFileName,new Compare());
            for(int i = 0 ;i <videoFileName.size();i++){
                String file = videoFileName.get(i);
                // Only the first key starting with "相机" moves; break ends the loop right after the
                // remove and insert shift the indices.
                if(file.startsWith("相机")){
                    videoFileName.remove(i);
                    videoFileName.add(0, file);
                    break;
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
			// Example: 3 rows and 3 selected paths start the screen as all selected; with no
			// videos and an empty selection both are 0, which also counts as all selected.
			if (fileCount == JikerCloudApplication.getInstance().videoSelectFile.size()) {
				isAllCheck = true;
			} else {
				isAllCheck = false;
			}
            top_right.setText(isAllCheck ? "已全选" : "全选");
            if(expandListView!=null){
                native_ll_pb.setVisibility(View.GONE);
                // The map stays empty when the query returns no rows, the cursor is null or there
                // is no context.
                if(videoChild.isEmpty()){
                    native_ll_no_file.setVisibility(View.VISIBLE);
                }else{
                    expandListView.setVisibility(View.VISIBLE);
                    adapter=new SelectVedioExpandApapter(context,videoFileName,videoChild);
                    adapter.setListener(new SelectVedioExpandApapter.ExPandListener() {

                        @Override
                        public void expand(int position) {
                            expandListView.expandGroup(position);

                        }

                        @Override
                        public void close(int position) {
                            expandListView.collapseGroup(position);
                        }
                    });

                    adapter.setFileSelectListener(listener);
                    expandListView.setAdapter(adapter);
                    // Opens the first group, which is the camera folder whenever one exists;
                    // videoChild is non-empty in this branch, so group 0 exists.
                    expandListView.expandGroup(0);
                }
            }
        }
    }

    protected int isLoadTopBar() {
        return R.string.backup_image_select_video;
    }

    /**
     * Case-insensitive order of the group keys; because keys are "name#id", folders with equal
     * names are ordered by their id text.
     */
    public class Compare implements Comparator<String> {
        public int compare(String arg0, String arg1) {
            return arg0.compareToIgnoreCase(arg1);
        }
    }


    /**
     * Runs on Task's background thread and only appends to videoFileName and videoChild, so the UI
     * must not read them before onPostExecute; rows come sorted by bucket name, so new keys appear
     * in that order.
     */
    public void getList(){
        Context mContext = context;
		if (mContext != null) {
			Cursor cursor = mContext.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
					null, "bucket_display_name asc");
			if (null != cursor) {
		    // Counts rows, not distinct paths or folders.
		    fileCount = cursor.getCount();
		    while (cursor.moveToNext()) {
		        String bucketName = cursor.getString(cursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));// 获取父文件夹的名称
		        String bucketId = cursor.getString(cursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));// 获取父文件夹的id
		        String fileName = cursor.getString(cursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));// 获取视频文件名
		        String filePath = cursor.getString(cursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));// 获取视频文件路径
		        long fileSize = cursor.getLong(cursor
		                .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));// 获取视频文件大小
		        cursor.getLong(cursor
		                .getColumnIndex("_ID"));
		        // Renames the "Camera" bucket so that Task finds it by its "相机" prefix.
		        if("Camera".equals(bucketName)){
		            bucketName="相机";
		        }

		        // The bucket id keeps two folders with the same display name in separate groups.
		        String key = bucketName+"#"+bucketId;
		        if(!videoFileName.contains(key)){

		            videoFileName.add(key);
		        }
		        List<NativeFileInfo> file = videoChild.get(key);


				NativeFileInfo fileinfo = new NativeFileInfo();
				fileinfo.fileName = fileName;
				fileinfo.filePath = filePath;
				// Files already in the shared selection from an earlier visit show up ticked.
				fileinfo.Selected = JikerCloudApplication.getInstance().videoSelectFile
                        .contains(filePath);
				fileinfo.fileSize = fileSize;
                  if(file==null){
				      file=new ArrayList<NativeFileInfo>();
                      file.add(fileinfo);
		              videoChild.put(key, file);

		        }else{
		          file.add(fileinfo);
		        }

		    }

				cursor.close();
			}
        }
    }

    /**
     * Given to the adapter; after each single change it recomputes isAllCheck from the selection
     * size and updates the label.
     */
    private BackupSelectPhotoActivity.NativeFileSelectListener listener=new BackupSelectPhotoActivity.NativeFileSelectListener() {

        @Override
        public void onSelectChange() {
			if (fileCount == JikerCloudApplication.getInstance().videoSelectFile.size()) {
				isAllCheck = true;
				} else {
				isAllCheck = false;
			}
            top_right.setText(isAllCheck ? "已全选" : "全选");
        }


    };




}
