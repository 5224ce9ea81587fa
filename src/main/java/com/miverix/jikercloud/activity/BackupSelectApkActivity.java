/*
 * Lists the user-installed apps for backup selection, sorted by the pinyin of their labels, with a
 * select-all toggle and an alphabet bar that jumps to a letter. Task builds and sorts the list off
 * the main thread, and its onPostExecute sets up the adapter and views. Selections are kept in the
 * application-wide apKSelectFile collection as "path#label" strings and are read back into each
 * item's Selected flag when the list is built. The adapter reports changes through listener, which
 * keeps the select-all label current.
 */
package com.miverix.jikercloud.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.SelectApkAdapter;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.widget.AlphabetInviteScrollBar;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 备份选择应用页
 *
 */
public class BackupSelectApkActivity extends BaseActivity {

    private ListView native_lv_music;
    private TextView native_tv_left_notice,top_right;
    private LinearLayout native_ll_no_file;
    private AlphabetInviteScrollBar asb;
    private ProgressBar native_pb;
    private SelectApkAdapter adapter;

    /**
     * Filled and sorted on the background thread before onPostExecute hands it to the adapter.
     */
    private List<NativeFileInfo> list = new ArrayList<NativeFileInfo>();

    /**
     * True when the selection is treated as covering every listed app; it drives the text of
     * top_right.
     */
    private boolean isAllcheck;

    private BackupSelectPhotoActivity.NativeFileSelectListener listener = new BackupSelectPhotoActivity.NativeFileSelectListener() {
        @Override
        public void onSelectChange() {
            // Compares counts only: equal sizes of the list and the selection count as all
            // selected, and this includes both being zero.
            if (list.size() == JikerCloudApplication.getInstance().apKSelectFile.size()){
                isAllcheck = true;
            }else{
                isAllcheck = false;
            }
            top_right.setText(isAllcheck?"已全选":"全选");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                // Ignored until the background load has created the adapter.
                if (adapter == null)
                    break;
                isAllcheck = !isAllcheck;
                top_right.setText(isAllcheck?"已全选":"全选");
                // Rebuilds the selection from scratch: it is cleared, then filled with every
                // item's key when turning on, and left empty when turning off.
                JikerCloudApplication.getInstance().apKSelectFile.clear();
                for (NativeFileInfo fi:list) {
                    fi.Selected = isAllcheck;
                    if (isAllcheck)
                        JikerCloudApplication.getInstance().apKSelectFile.add(fi.filePath + "#"+ fi.fileName);
                }
                adapter.notifyDataSetChanged();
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
        native_ll_no_file = (LinearLayout)findViewById(R.id.native_ll_no_file);
        top_right = (TextView)findViewById(R.id.top_right);
        top_right.setVisibility(View.VISIBLE);
        native_pb = (ProgressBar) findViewById(R.id.native_pb);
        asb = (AlphabetInviteScrollBar) findViewById(R.id.alphabetscrollbar);
        asb.setOnTouchBarListener(new AlphabetInviteScrollBar.OnTouchBarListener() {
            @Override
            public void onTouch(String word) {
                for (int i = 0; i < list.size(); i++) {
                    // Jumps to the first item whose pinyin starts with the touched letter,
                    // ignoring case; with no match the list stays where it is. Because the list is
                    // sorted by pinyin, the first match is the start of that letter's group.
                    if (list.get(i).pyName.substring(0, 1).compareToIgnoreCase(word)== 0) {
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
    protected void setListener() {
        top_right.setOnClickListener(this);
    }


    @Override
    protected int isLoadTopBar() {
        return R.string.backup_image_select_apk;
    }

    @Override
    protected void processLogic() {
        Task task = new Task();
        // The argument passed here is not read by doInBackground.
        task.execute(1);
    }


    public void getAllApps() {
        PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packs = pckMan.getInstalledPackages(0);
        int count = packs.size();
        for (int i = 0; i < count; i++) {
            PackageInfo p = packs.get(i);
            // Packages without a versionName are skipped.
            if (p.versionName == null) {
                continue;
            }
            ApplicationInfo appInfo = p.applicationInfo;

            // Keeps only apps that do not carry the system flag.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0){
                NativeFileInfo fi = new NativeFileInfo();
                fi.icon = pckMan.getApplicationIcon(p.applicationInfo);
                fi.fileName = pckMan.getApplicationLabel(p.applicationInfo).toString();
                String appPath = p.applicationInfo.publicSourceDir;
                fi.filePath = appPath;
                fi.pyName = NativeFileUtil.getPingYin(fi.fileName);
                // Size in bytes of the installed package file.
                fi.fileSize = new File(appPath).length();

                // Uses the same "path#label" key that onClick builds, so apps selected earlier
                // come back checked.
                fi.Selected = JikerCloudApplication.getInstance().apKSelectFile.contains(appPath+"#"+ fi.fileName);
                list.add(fi);
            }
        }
    }


    public class Task extends AsyncTask<Integer, Void, Void>{

        @Override
        protected Void doInBackground(Integer... params) {
            getAllApps();
            // Sorting runs on the background thread too and gives the alphabet bar its grouped
            // order.
            Collections.sort(list, new Compre());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (list.size() == JikerCloudApplication.getInstance().apKSelectFile.size()){
                isAllcheck = true;
            }else{
                isAllcheck = false;
            }
            top_right.setText(isAllcheck?"已全选":"全选");
            native_pb.setVisibility(View.GONE);
            // An empty result hides the alphabet bar and shows the no-file view instead of the
            // list.
            if (list.size() > 0) {
                native_lv_music.setVisibility(View.VISIBLE);
                asb.setVisibility(View.VISIBLE);
                adapter = new SelectApkAdapter(context, list);
                native_lv_music.setAdapter(adapter);
                adapter.setFileSelectListener(listener);
            } else {
                asb.setVisibility(View.GONE);
                native_ll_no_file.setVisibility(View.VISIBLE);
            }
        }

    }

    public class Compre implements Comparator<NativeFileInfo> {
        @Override
        public int compare(NativeFileInfo object1, NativeFileInfo object2) {
            String hs1 = object1.pyName;
            String hs2 = object2.pyName;
            // Case-insensitive order of pinyin names, matching the case-insensitive letter lookup
            // of the alphabet bar.
            return hs1.compareToIgnoreCase(hs2);
        }

    }
}
