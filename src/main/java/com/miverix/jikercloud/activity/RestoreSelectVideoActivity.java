/*
 * Lists the video files backed up on the device for one phone model, grouped by day, in an
 * expandable list where the user ticks files to restore. processLogic builds the backup folder
 * path from the saved phone number and the "model" extra. initData then requests the file list one
 * page at a time and calls itself again while full pages keep arriving. When paging stops,
 * onDataComplete binds the collected groups to a new adapter. Ticked paths live in the
 * application-wide restorevideoSelectFile collection; the selection listener, the select-all
 * button and onDataComplete compare its size with fileCount to set the select-all label.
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
import com.miverix.jikercloud.adapter.RestoreSelectVedioExpandApapter;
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

/**
 * 视频备份文件列表展示
 */
public class RestoreSelectVideoActivity extends BaseActivity {


    /**
     * 可折叠ListView对象
     **/
    private ExpandableListView expandListView;
    /**
     * 无文件提示
     **/
    private LinearLayout native_ll_no_file;
    /**
     * 进度条提示
     **/
    private LinearLayout native_ll_pb;

    /**
     * 右上角textView
     **/
    private TextView top_right;

    /**
     * Tracks whether the next group click collapses (true) or expands (false) every group;
     * onDataComplete flips it to true after expanding all groups, so the first click collapses
     * them.
     */
    private boolean isExpand;

    /**
     * 全选选择
     **/
    private boolean isAllCheck;

    /**
     * 日期格式化
     **/
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Activity reference set in processLogic and passed to JikerRestClient.get as the request
     * context.
     */
    private Context contextThis;

    /**
     * 适配器
     **/
    private RestoreSelectVedioExpandApapter adapter;


    /**
     * Runs on each selection change; the label reads 已全选 only when the shared selection holds
     * exactly fileCount paths, e.g. 130 loaded files and 130 selected paths, while 129 selected
     * gives 全选.
     */
    private BackupSelectPhotoActivity.NativeFileSelectListener listener = new BackupSelectPhotoActivity.NativeFileSelectListener() {

        @Override
        public void onSelectChange() {

            if (fileCount == JikerCloudApplication.getInstance().restorevideoSelectFile.size()) {
                isAllCheck = true;
            } else {
                isAllCheck = false;
            }
            top_right.setText(isAllCheck ? "已全选" : "全选");

        }
    };
    /**
     * ListView的头部数据
     **/
    private List<String> imageFileName = new ArrayList<String>();
    /**
     * LisView的子数据
     **/
    private Map<String, List<RestoreFileBean>> imageChild = new HashMap<String, List<RestoreFileBean>>();

    /**
     * 父元素数
     **/
    private int groundCount;
    /**
     * 全部文件数
     **/
    private int fileCount;

    /**
     * Phone number read from the "U_PHONE" preference; it is used both as a folder in cur_path and
     * as the imsi request parameter.
     */
    private String phone;
    /**
     * 当前请求路径
     **/
    private StringBuilder cur_path;
    /**
     * 当前要还原的设备
     **/
    private String phoneModel;

    private TextView view;

    private boolean isComplete;

    /**
     * 请求页数
     **/
    private int page = 1;
    /**
     * 每页条数
     */
    private int pagesize = 60;

    /**
     * Toggles select-all. The shared selection is cleared first and, when turning on, refilled
     * with every loaded file path, so afterwards it is either empty or holds the loaded paths.
     * Only views currently attached to the list are found by tag and updated directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right: {
                isAllCheck = !isAllCheck;
                top_right.setText(isAllCheck ? "已全选" : "全选");
                JikerCloudApplication.getInstance().restorevideoSelectFile.clear();
                for (String data : imageFileName) {
                    // Each group header carries two tagged views, the group name plus "uncheck"
                    // and plus "check"; findViewWithTag returns null for headers not currently in
                    // the list, hence the null checks.
                    TextView tx = (TextView) expandListView.findViewWithTag(data + "uncheck");
                    ImageView imgParent = (ImageView) expandListView.findViewWithTag(data + "check");
                    if (tx != null) {
                        tx.setVisibility(isAllCheck ? View.GONE : View.VISIBLE);
                    }
                    if (imgParent != null) {
                        imgParent.setVisibility(isAllCheck ? View.VISIBLE : View.GONE);
                    }

                    // Every group name in imageFileName was added together with its list in
                    // imageChild, so this lookup yields a list.
                    for (RestoreFileBean data1 : imageChild.get(data)) {
                        ImageView img_child = (ImageView) expandListView.findViewWithTag(data1.getFilePath());
                        if (img_child != null) {
                            if (img_child != null) {
                                img_child.setImageResource(isAllCheck ? R.drawable.image_checked : R.drawable.image_uncheck);
                            }
                        }
                        // The bean's flag is set for every file, including those whose row view
                        // was not found above.
                        data1.setChecked(isAllCheck);
                        if (isAllCheck) {
                            JikerCloudApplication.getInstance().restorevideoSelectFile.add(data1.getFilePath());
                        }
                    }
                }

            }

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
        // top_right is made visible because it acts as the select-all button.
        top_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {

        top_right.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // contextThis is set first because initData, called at the end, passes it to the request.
        contextThis = this;
        phone = PubSharedPreferences.getValue(getApplicationContext(), "U_PHONE", "String");
        phoneModel = getIntent().getStringExtra("model");
        // For phone P and model M the folder becomes /mnt/sda1/backup/P/M/video/.
        this.cur_path = new StringBuilder("/mnt/sda1/backup/");
        this.cur_path.append(phone).append("/").append(phoneModel).append("/").append("video/");
        initData();
    }

    @Override
    protected int isLoadTopBar() {
        return R.string.backup_image_select_video;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Builds the request for the current page; page starts at 1 and is advanced in onSuccess
        // before this method runs again.
        StringBuilder sb = new StringBuilder(String.valueOf(WifiUtils.getDefalutHttp()));
        sb.append("cgi-bin/getbackfilelist.do?");
        sb.append("devicekey=").append(WifiUtils.devicekey).append("&imsi=").append(phone).append("&md5=").
                append(WifiUtils.getMd5()).append("&cur_path=").append(cur_path.toString()).append("&page=").append(page).append("&pagesize=").append(pagesize);
        JikerRestClient.get(sb.toString(), contextThis, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                native_ll_pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // If page 1 fails, only the spinner is hidden; if a later page fails, the files
                // already gathered are still shown through onDataComplete.
                native_ll_pb.setVisibility(View.GONE);
                ToastUtils.show(context, "请求失败,请检查网络连接");
                if (page > 1) {
                    onDataComplete();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = null;
                JSONObject json = null;
                try {
                    response = new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONArray jsonArray = null;
                try {
                    json = new JSONObject(response);
                    // 0 means data was returned, and 9 is treated like an empty result. Any other
                    // code shows a message and ends the load, showing any pages already loaded.
                    int code = json.getInt("code");
                    switch (code) {
                        case 0:
                            Log.e("result==>" + json.getString("result"));
                            String result = json.getString("result");
                            // The result field holds a JSON array as a string; the literal "[]"
                            // marks an empty page.
                            if (!result.equals("[]")) {
                                jsonArray = new JSONArray(result);
                                int leng = jsonArray.length();
                                // fileCount accumulates across all pages and is the total that the
                                // select-all state is measured against.
                                fileCount += leng;
                                for (int j = 0; j < leng; j++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    String filePath = null, addtime = null, fileSize = null;
                                    if (jsonObject.has("filepath") && !jsonObject.isNull("filepath")) {
                                        filePath = jsonObject.getString("filepath");
                                    }
                                    if (jsonObject.has("addtime") && !jsonObject.isNull("addtime")) {

                                        // Appending "000" multiplies the value by 1000 as text
                                        // before DateUtil turns it into the day label used as the
                                        // group key, e.g. "1500000000" becomes "1500000000000".
                                        addtime = DateUtil.getShorDataFromLongTime(jsonObject.getString("addtime") + "000");
                                    }
                                    if (jsonObject.has("size") && !jsonObject.isNull("size")) {
                                        fileSize = jsonObject.getString("size");
                                    }

                                    //按日期分组
                                    if (!imageFileName.contains(addtime)) {

                                        imageFileName.add(addtime);
                                    }
                                    List<RestoreFileBean> data = imageChild.get(addtime);
                                    //同一个日期的文件保存
                                    RestoreFileBean fileBean = new RestoreFileBean();
                                    // A file already in the shared selection, e.g. from an earlier
                                    // visit, comes back ticked.
                                    if (JikerCloudApplication.getInstance().restorevideoSelectFile.contains(filePath)) {
                                        fileBean.setChecked(true);
                                    }

                                    fileBean.setAddtime(addtime);
                                    fileBean.setFilePath(filePath);
                                    // The file name is the text after the last "/", e.g.
                                    // /mnt/sda1/backup/P/M/video/a.mp4 gives a.mp4.
                                    fileBean.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
                                    fileBean.setSize(fileSize);

                                    // The first file of a day creates that day's list; later files
                                    // of the same day are appended.
                                    if (data == null) {
                                        data = new ArrayList<RestoreFileBean>();
                                        data.add(fileBean);
                                        imageChild.put(addtime, data);
                                    } else {
                                        data.add(fileBean);
                                    }
                                }
                                // A full page means more may follow, so the next page is fetched.
                                // With pagesize 60, 130 files arrive as 60, 60 and 10, and the
                                // third page ends paging. With exactly 120 files, the third page
                                // comes back empty or with code 9, and because page > 1 it still
                                // ends in onDataComplete.
                                if (leng == pagesize) {
                                    page++;
                                    initData();
                                } else {
                                    onDataComplete();
                                    return;
                                }
                            } else {

                                // An empty later page ends paging with what was gathered; only an
                                // empty first page means there are no files.
                                if (page > 1) {
                                    onDataComplete();
                                    return;
                                }
                                noSuchFile();

                            }
                            break;
                        case 9:
                            if (page > 1) {
                                onDataComplete();
                                return;
                            }
                            noSuchFile();
                            break;
                        default:
                            ToastUtils.show(context, Utils.getErrorMessage(code));
                            native_ll_pb.setVisibility(View.GONE);
                            if (page > 1) {
                                onDataComplete();
                            }
                            break;
                    }
                } catch (JSONException e1) {
                    // Malformed JSON is handled like a failed request: the spinner is hidden and
                    // any earlier pages are still shown.
                    e1.printStackTrace();
                    native_ll_pb.setVisibility(View.GONE);
                    if (page > 1) {
                        onDataComplete();
                    }
                }
            }
        });
    }

    /**
     * 设置表示
     */
    private void onDataComplete() {
        // Called once paging ends; it shows the list, recomputes select-all against fileCount and
        // builds a new adapter over imageFileName and imageChild.
        native_ll_pb.setVisibility(View.GONE);
        native_ll_no_file.setVisibility(View.GONE);
        expandListView.setVisibility(View.VISIBLE);

        if (fileCount == JikerCloudApplication.getInstance().restorevideoSelectFile.size()) {
            isAllCheck = true;
        } else {
            isAllCheck = false;
        }

        top_right.setText(isAllCheck ? "已全选" : "全选");

        // groundCount fixes the group count used by the click handler below.
        groundCount = imageFileName.size();
        // A group click expands or collapses all groups at once, then moves the selection to the
        // clicked group; returning true suppresses the default single-group toggle.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, android.view.View view, int i, long l) {
                if (isExpand) {
                    for (int j = 0; j < groundCount; j++) {
                        expandListView.collapseGroup(j);
                    }
                    expandListView.setSelection(i);
                } else {
                    for (int j = 0; j < groundCount; j++) {
                        expandListView.expandGroup(j);
                    }
                    expandListView.setSelectedGroup(i);
                }
                isExpand = !isExpand;
                //点击组不执行默认方法
                return true;
            }
        });

        adapter = new RestoreSelectVedioExpandApapter(context, imageFileName, imageChild);
        adapter.setFileSelectListener(listener);
        expandListView.setAdapter(adapter);
        for (int i = 0; i < groundCount; i++) {
            expandListView.expandGroup(i);  //展开全部组
        }
        // After the loop all groups are open, so isExpand, false before the first call, becomes
        // true and the first group click collapses everything.
        isExpand = !isExpand;
    }


    /**
     * Orders "yyyy-MM-dd" strings by their parsed date; if either string fails to parse, the
     * result stays 0 and the two count as equal.
     */
    public class Compare implements Comparator<String> {
        @Override
        public int compare(String s, String s2) {
            int r = 0;
            try {
                r = df.parse(s).compareTo(df.parse(s2));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return r;
        }
    }

    /**
     * 没有文件处理方法
     */
    private void noSuchFile() {
        // Hides the spinner and the list and shows the empty-state view; it is reached when the
        // first page is empty or answers with code 9.
        native_ll_pb.setVisibility(View.GONE);
        expandListView.setVisibility(View.GONE);
        native_ll_no_file.setVisibility(View.VISIBLE);
    }
}
