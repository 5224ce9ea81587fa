/*
 * Lets the user browse folders on the storage disk to pick a destination, then cuts or copies
 * already selected files into it. Folder listings come from DirectoryList.do through a Volley
 * queue, 30 entries a page, and a pull-up footer appends further pages to the same list. A row of
 * breadcrumb TextViews tracks the path and lets the user jump back up. The paste sends one GET to
 * jmoveto.do on a plain background thread, which stores the reply in resultData and posts an arg1
 * 3 message. The main-thread handler then closes the dialog and either finishes with result 200 or
 * re-enables the paste button; the same handler also scrolls and trims the breadcrumbs.
 */
package com.miverix.jikercloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.CopyPasteFileBean;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.parser.CatalogueParser;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 存储设备目录的粘贴
 */
public class CataloguePasteActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener{
	
	private RelativeLayout catalogue_rl_title;
	private ImageView catalogue_iv_back;
	private LinearLayout storage_catalogue_paste_bottom_ll_paste,storage_catalogue_paste_bottom_ll_cancel;
	private TextView catalogue_tv_title,no_result_tv_Txt;
	private LinearLayout storage_catalogue_paste_bottom;
	private LinearLayout catalogue_myProgressBar,catalogue_ll_add_title;
	private PullToRefreshView catalogue_p2rv_list;
	private ListView catalogue_lv_list;//目录文件ListView
	private HorizontalScrollView catalogue_hsv;//titleBar的滚动条
	private RelativeLayout catalogue_no_result;
	/**
	 * Read from the intent's "flag" extra in processLogic, defaulting to 1. A value of 0 makes
	 * copyPasteFiles send delsource 0 and picks the cut toast on success; any other value sends
	 * delsource 1 and picks the copy toast.
	 */
	private int typeFlag=1;	//0:剪切 1：复制
	/**
	 * catalogueBeans backs the list adapter and is refilled or appended by each listing response.
	 * catalogueBeansCopy holds the entries to paste, taken from the "catalogue" intent extra; only
	 * their file names are sent.
	 */
	private List<CatalogueBean> catalogueBeans,catalogueBeansCopy;
	private CatalogueAdapter catalogueAdapter;
	private Context context=this;
	private int catalogueCurrentPathFilesCount;
	/**
	 * Set from the server's cur_path after each successful listing. It is the base for child
	 * folder paths and for the next footer page, and it is the paste destination.
	 */
	private String catalogueCurrentPath="";
	private int catalogueCount=0;
	private CatalogueBean catalogueBean=null;
	
	/**
	 * Page number for the footer refresh. It is reset to 1 by each getCatalogue call and raised
	 * before each extra page is requested. It is lowered again on a network error, a parse
	 * failure, code 9 or an unlisted code.
	 */
	private int page=1;
	private CatalogueParser catalogueParser;
	
	/**
	 * Source folder of the files to paste, from the "cataPath" intent extra.
	 */
	private String cataPath;
	private String parentPath;
	private int cataloguePage;
	private String floderName;
	
	/**
	 * Created in processLogic before the first listing is queued, and stopped in onDestroy.
	 */
	protected RequestQueue requestQueue;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_catalogue_paste);
	}

	@Override
	protected void findViewById() {
		catalogue_rl_title=(RelativeLayout)findViewById(R.id.catalogue_rl_title);
		catalogue_iv_back=(ImageView)findViewById(R.id.catalogue_iv_back);
		catalogue_tv_title=(TextView)findViewById(R.id.catalogue_tv_title);
		catalogue_myProgressBar=(LinearLayout)findViewById(R.id.catalogue_myProgressBar);
		catalogue_p2rv_list=(PullToRefreshView)findViewById(R.id.catalogue_p2rv_list);
		catalogue_lv_list=(ListView)findViewById(R.id.catalogue_lv_list);
		
		storage_catalogue_paste_bottom=(LinearLayout)findViewById(R.id.storage_catalogue_paste_bottom);
		storage_catalogue_paste_bottom_ll_paste=(LinearLayout)findViewById(R.id.storage_catalogue_paste_bottom_ll_paste);
		storage_catalogue_paste_bottom_ll_cancel=(LinearLayout)findViewById(R.id.storage_catalogue_paste_bottom_ll_cancel);
		
		catalogue_ll_add_title=(LinearLayout)findViewById(R.id.catalogue_ll_add_title);
		catalogue_hsv=(HorizontalScrollView)findViewById(R.id.catalogue_hsv);
		catalogue_no_result=(RelativeLayout)findViewById(R.id.catalogue_no_result);
		no_result_tv_Txt=(TextView)findViewById(R.id.no_result_tv_Txt);
		
	}
	
	@Override
	protected void setListener() {
		// The activity itself handles back, paste and cancel clicks through onClick.
		catalogue_iv_back.setOnClickListener(this);
		storage_catalogue_paste_bottom_ll_paste.setOnClickListener(this);
		storage_catalogue_paste_bottom_ll_cancel.setOnClickListener(this);
		catalogue_p2rv_list.setOnFooterRefreshListener(this);
	}

	@Override
	protected void processLogic() {
		// The queue must exist before getCatalogue runs, because every listing request is added to
		// it.
		requestQueue = Volley.newRequestQueue(context);
		// On first start catalogueBeans is still null, so the root folder is loaded here.
		if (catalogueBeans==null||catalogueBeans.size()==0) {
			getCatalogue("/sda1/");
		}
		catalogueBeansCopy=(List<CatalogueBean>) getIntent().getSerializableExtra("catalogue");
		cataPath=getIntent().getStringExtra("cataPath");
		typeFlag=getIntent().getIntExtra("flag", 1);
		// The root crumb gets the tag "0_0_/sda1/", because addTextView prefixes its own child
		// index to the path it is given. A click on index 0 reloads /sda1/ directly and does not
		// use the stored path.
		addTextView("0_/sda1/","存储盘");
		refreshPathViews();
		catalogue_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries whose file id is 1 are opened as folders; taps on other entries do
				// nothing.
				if (1 == (catalogueBeans.get(position).getFileId())) {
					parentPath = catalogueCurrentPath;
					String fname = (catalogueBeans.get(position)
							.getFileName());
					// The joined path may hold doubled slashes. For example, cur_path "/sda1/" and
					// name "docs" give "/sda1//docs". getCatalogue collapses this to "/sda1/docs/"
					// before sending, while the crumb keeps the uncollapsed text in its tag.
					catalogueCurrentPath = parentPath + "/" + fname;
					addTextView(catalogueCurrentPath,fname);
					refreshPathViews();
					getCatalogue(catalogueCurrentPath + "/", false);
				}
			}
		});
	}
	
	/**
	 * 按照文件目录，添加TextView
	 */
	private void addTextView(String path,String name){
		TextView textView=(TextView)getLayoutInflater().inflate(R.layout.add_textview_old, null);
		System.out.println(path+"_"+catalogue_ll_add_title.getChildCount());
		// The tag is the child index at insertion, an underscore, then the path. The crumb click
		// listener splits it at the first underscore to learn which crumbs to drop.
		textView.setTag(catalogue_ll_add_title.getChildCount()+"_"+path);
		textView.setText(name);
		catalogue_ll_add_title.addView(textView);
		// Rewiring after each add gives every crumb except the newly added last one a click
		// listener.
		setOnTextViewListener();
	}
	private int getTextViewsWidth() {
		// 计算标题栏中所有TextView的总宽度，用于滚动到最右端
		int childrenWidth = 0;// 子控件宽度之和
		int count = catalogue_ll_add_title.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) catalogue_ll_add_title.getChildAt(i);
			// UNSPECIFIED specs measure each crumb at its natural width, so the sum does not
			// depend on how the scroll view currently clips the row.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			textView.measure(w, h);
			int width = textView.getMeasuredWidth(); // 子控件的宽度
			childrenWidth += width;
		}
		return childrenWidth;
	}
	/**
	 * 设置每个TextView的颜色，最后一个使用高亮颜色
	 */
	private void refreshPathViews(){
		int count=catalogue_ll_add_title.getChildCount();
		for(int i=0;i<count;i++){
			if(i==count-1){
				TextView textView=(TextView) catalogue_ll_add_title.getChildAt(i);
				textView.setTextColor(getResources().getColor(R.color.add_last_textview_color));
			}else{
				TextView textView=(TextView) catalogue_ll_add_title.getChildAt(i);
				textView.setTextColor(getResources().getColor(R.color.add_textview_color));
			}
		}
		// The scroll is queued as a message with arg1 1000 rather than done directly, so it is
		// handled after this call returns.
		Message msg=new Message();
		msg.arg1 = 1000;
		handler.sendMessage(msg);
	}
	/**
	 * 为除最后一个外的TextView设置点击事件，点击后返回对应目录
	 */
	private void setOnTextViewListener(){
		int count=catalogue_ll_add_title.getChildCount();
				for (int i = 0; i < count-1; i++) {
					TextView textView = (TextView) catalogue_ll_add_title.getChildAt(i);
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Worked case: with four crumbs, tapping the one tagged
							// "1_/sda1//docs" gives index 1 and path "/sda1//docs". Messages for j
							// 3 and then 2 remove the two deeper crumbs.
							String str=v.getTag().toString();
							str=str.trim();
							int index=Integer.parseInt(str.substring(0, str.indexOf("_")));
							String path=str.substring(str.indexOf("_")+1, str.length());
							int childCount = catalogue_ll_add_title.getChildCount();
							// Removal goes from the highest index down, so each removeViewAt index
							// is still valid after the earlier removals. Each removal also
							// recolours the crumbs and queues another scroll.
							for (int j = childCount - 1; j > index; j--) {
								Message msg = new Message();
								msg.arg1 = j;
								msg.arg2 = 2;
								handler.sendMessage(msg);
							}
							// Index 0 is the root crumb, whose stored path is not a plain folder
							// path, so the root is reloaded through the one-argument getCatalogue.
							if(index==0){
								getCatalogue("/sda1/");
							}else{
								getCatalogue(path+"/", false);
							}
						}
					});
				}
	}
	
	/**
	 * Created on the thread that builds the activity, so messages sent from the paste worker
	 * thread are handled there. arg1 picks the action: 1000 scrolls the crumbs, 0 closes the
	 * dialog and 3 handles the paste reply. Any other non-zero arg1 paired with arg2 2 is the
	 * index of a crumb to remove.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.arg1 == 1000) {
				catalogue_hsv.scrollTo(getTextViewsWidth(), 0);
			}
			if(msg.arg1==0){
				proDialog.dismiss();
			}else{
				if (msg.arg2 == 2) {
					catalogue_ll_add_title.removeViewAt(msg.arg1);
					refreshPathViews();
				}
			}
			// The worker thread fills resultData before it sends this message. An empty or partial
			// reply makes the JSON parse throw and lands in the catch below.
			if (msg.arg1 == 3) {
				try {
					Log.e("成为", resultData);
					JSONObject jsonObject = new JSONObject(resultData);
					int code = jsonObject.getInt("code");
					Log.e("成为世界首富的高光时刻", code + "== " + resultData);
					proDialog.dismiss();
					// Code 0 finishes the screen with result 200 for the caller. Every other code
					// keeps the screen open, shows a message and re-enables the paste button that
					// onClick disabled.
					switch (code) {
					case 0:
						setResult(200);
						if(typeFlag==0){
							Toast.makeText(context, "剪切文件成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "复制文件成功", Toast.LENGTH_SHORT).show();
						}
						finish();
						break;
					case 1:
						Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
						storage_catalogue_paste_bottom_ll_paste.setClickable(true);
						break;
					case 2:
						Toast.makeText(context, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
						storage_catalogue_paste_bottom_ll_paste.setClickable(true);
						break;
					case 4:
						Toast.makeText(context, "抱歉，您没有管理权限", Toast.LENGTH_SHORT).show();
						storage_catalogue_paste_bottom_ll_paste.setClickable(true);
						break;
					case 5:
						Toast.makeText(context, "抱歉，您没有读取权限", Toast.LENGTH_SHORT).show();
						storage_catalogue_paste_bottom_ll_paste.setClickable(true);
						break;
					case 6:
						Toast.makeText(context, "抱歉，您没有写入权限", Toast.LENGTH_SHORT).show();
						storage_catalogue_paste_bottom_ll_paste.setClickable(true);
						break;
					default:
						Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
						storage_catalogue_paste_bottom_ll_paste.setClickable(true);
						break;
					}

				} catch (Exception e) {
					// The server-error toast and the re-enable happen only while the dialog is
					// still showing.
					if(proDialog.isShowing()){
						proDialog.dismiss();
						Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
						storage_catalogue_paste_bottom_ll_paste.setClickable(true);
					}
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	protected void onResume() {
		// Queues the scroll so the crumb bar shows its right end whenever the screen comes back.
		Message msg=new Message();
		msg.arg1 = 1000;
		handler.sendMessage(msg);
		super.onResume();
	}
	
	
	/**
	 * 获取目录文件信息
	 * @param path
	 */
	private void getCatalogue(String path ){
		// Paging restarts at the first page, so a later footer pull asks for page 2 of this
		// folder.
		cataloguePage=1;
		page=1;
		catalogueBean=null;
		String url=null;
		try {
			// Unlike the two-argument version, this encodes the path without swapping plus signs
			// for %20 and does not collapse doubled slashes.
			url=WifiUtils.getDefalutHttp()+"cgi-bin"+"/DirectoryList.do?classid=0"
					+ "&filepath=" + URLEncoder.encode(path,"utf-8") + "&md5=" + WifiUtils.getMd5()
					+ "&page=" + cataloguePage + "&pagesize=" + 30
					+ "&jsonpcallback=null&imsi=" + StringUtil.getUPhone(context) + "&devicekey=" + WifiUtils.getDevicekey();
		} catch (Exception e) {
			e.printStackTrace();
		}
		catalogue_myProgressBar.setVisibility(View.VISIBLE);
		catalogue_p2rv_list.setVisibility(View.GONE);
		catalogue_no_result.setVisibility(View.GONE);
			StringRequest request=new StringRequest(url, new  Response.Listener<String>(){

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					String result = StringUtil.getJsonStr(response);
					int code=-1;
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						// code is read as a string and then parsed. It stays -1 when the body is
						// not JSON or has no numeric code, and the switch in finally then takes
						// the default branch.
						code=Integer.parseInt(json.getString("code"));
					} catch (Exception e) {
						// 解析失败时code保持为-1，按默认情况处理
					}finally{
						switch (code) {
						case 0:
							try {
								catalogueCurrentPathFilesCount = Integer.parseInt(json.getString("filecount"));
								String paramString = json.getString("result");
								catalogueCurrentPath =json.getString("cur_path");

								catalogueParser=new CatalogueParser();

								if (catalogueBeans==null) {
									catalogueBeans=new ArrayList<CatalogueBean>();
								}
								// Each successful load replaces the list contents and sets a new
								// adapter.
								catalogueBeans.clear();
								catalogueBeans.addAll(catalogueParser.parseJSON(paramString));
								catalogueAdapter=new CatalogueAdapter(catalogueBeans, context);
								catalogue_lv_list.setAdapter(catalogueAdapter);

								catalogue_myProgressBar.setVisibility(View.GONE);
								catalogue_p2rv_list.setVisibility(View.VISIBLE);
								catalogue_no_result.setVisibility(View.GONE);
							} catch (Exception e2) {
								catalogue_myProgressBar.setVisibility(View.GONE);
								catalogue_p2rv_list.setVisibility(View.VISIBLE);
								catalogue_no_result.setVisibility(View.GONE);
								e2.printStackTrace();
							}
							break;
						// Code 9 is shown as an empty folder in place of the list.
						case 9:
							catalogue_no_result.setVisibility(View.VISIBLE);
							no_result_tv_Txt.setText("文件夹为空");
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.GONE);
							break;
						default:
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.VISIBLE);
							catalogue_no_result.setVisibility(View.GONE);
							break;
						}
					}

				}}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
						catalogue_myProgressBar.setVisibility(View.GONE);
						catalogue_p2rv_list.setVisibility(View.VISIBLE);
						catalogue_no_result.setVisibility(View.GONE);
					}
				});
			requestQueue.add(request);
	}
	
	/**
	 * 获取目录文件信息
	 * @param path
	 */
	private void getCatalogue(String path,final boolean isMore){
		// page is reset here but cataloguePage is not. isMore only decides whether the spinner
		// shows and whether the old entries are cleared.
		page=1;
		// Spaces are sent as %20: the plus sign URLEncoder gives for a space is swapped after encoding.
		path=path.replaceAll("//", "/");
		
		catalogueBean=null;
		String url=null;
		try {
			url="/DirectoryList.do?classid=0"
					+ "&filepath=" + URLEncoder.encode(path, "utf-8").replace("+", "%20")+ "&md5=" + WifiUtils.getMd5()
					+ "&page=" + page + "&pagesize=" + 30
					+ "&jsonpcallback=null&imsi=" + StringUtil.getUPhone(context) + "&devicekey=" + WifiUtils.getDevicekey();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("url---"+url);
		url=url.replaceAll("//", "/");
		url=WifiUtils.getDefalutHttp()+"cgi-bin"+url;
		System.out.println(url);
		// isMore true keeps the current list visible while loading, and false hides it behind the
		// spinner. Both calls in this class pass false.
		if (isMore) {
			catalogue_myProgressBar.setVisibility(View.GONE);
			catalogue_p2rv_list.setVisibility(View.VISIBLE);
			catalogue_no_result.setVisibility(View.GONE);
		}else{
			catalogue_myProgressBar.setVisibility(View.VISIBLE);
			catalogue_p2rv_list.setVisibility(View.GONE);
			catalogue_no_result.setVisibility(View.GONE);
		}
			StringRequest request=new StringRequest(url, new  Response.Listener<String>(){

				@Override
				public void onResponse(String response) {
					String result = StringUtil.getJsonStr(response);
					int code=-1;
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						code=json.getInt("code");
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (code) {
					case 0:
						try {
							catalogueCurrentPathFilesCount = Integer.parseInt(json.getString("filecount"));
							String paramString = json.getString("result");
							System.out.println(paramString);
							catalogueCurrentPath =json.getString("cur_path");

							catalogueParser=new CatalogueParser();

							if (catalogueBeans==null) {
								catalogueBeans=new ArrayList<CatalogueBean>();
							}
							// Entries are kept and appended only when isMore is true. The adapter
							// is reused and notified, so it stays bound to the same catalogueBeans
							// list.
							if (!isMore) {
								catalogueBeans.clear();
							}
							catalogueBeans.addAll(catalogueParser.parseJSON(paramString));
							if (catalogueAdapter==null) {
								catalogueAdapter=new CatalogueAdapter(catalogueBeans, context);
								catalogue_lv_list.setAdapter(catalogueAdapter);
							}else{
								catalogueAdapter.notifyDataSetChanged();
							}
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.VISIBLE);
							catalogue_no_result.setVisibility(View.GONE);
						} catch (Exception e2) {
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.GONE);
							catalogue_no_result.setVisibility(View.VISIBLE);
							e2.printStackTrace();
						}
						break;
						case 9:
							no_result_tv_Txt.setText("文件夹为空");
							catalogue_no_result.setVisibility(View.VISIBLE);
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.GONE);
							break;
						// Codes 1 and 5 replace the list with a message; unlisted codes leave the
						// list as it was.
						case 1:
								no_result_tv_Txt.setText("服务器异常，请稍后再试");
								catalogue_no_result.setVisibility(View.VISIBLE);
								catalogue_myProgressBar.setVisibility(View.GONE);
								catalogue_p2rv_list.setVisibility(View.GONE);
							break;
						case 5:
								no_result_tv_Txt.setText("你没有读取权限，请联系设备拥有者");
								catalogue_no_result.setVisibility(View.VISIBLE);
								catalogue_myProgressBar.setVisibility(View.GONE);
								catalogue_p2rv_list.setVisibility(View.GONE);
							break;
						default:
							catalogue_myProgressBar.setVisibility(View.GONE);
							catalogue_p2rv_list.setVisibility(View.VISIBLE);
							catalogue_no_result.setVisibility(View.GONE);
							break;
					}

				}}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
						catalogue_myProgressBar.setVisibility(View.GONE);
						catalogue_p2rv_list.setVisibility(View.VISIBLE);
					}
				});
			requestQueue.add(request);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.catalogue_iv_back:
			finish();
			break;
		case R.id.storage_catalogue_paste_bottom_ll_paste:
			//粘贴操作
			try {
				// The button is disabled before the request so a second tap cannot start another
				// paste. The handler re-enables it on any failure code, and copyPasteFiles
				// re-enables it on an empty selection. An exception thrown by copyPasteFiles is
				// only logged here.
				storage_catalogue_paste_bottom_ll_paste.setClickable(false);
				createDialog();
				copyPasteFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.storage_catalogue_paste_bottom_ll_cancel:
			//取消操作
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.catalogue_p2rv_list:
			// page rises before the request is built; the failure branches below lower it again.
			page+=1;
			// The request starts one second after the pull and targets the folder currently
			// listed.
			catalogue_p2rv_list.postDelayed(new Runnable() {
				@Override
				public void run() {
					String path=catalogueCurrentPath+"/";
					// Example: cur_path "/sda1/docs/" plus "/" gives "/sda1/docs//", which
					// collapses to "/sda1/docs/".
					path=path.replaceAll("//", "/");
					
					catalogueBean=null;
					String url=null;
					
					try {
						url="/DirectoryList.do?classid=0"
								+ "&filepath=" + URLEncoder.encode(path, "utf-8").replace("+", "%20") + "&md5=" + WifiUtils.getMd5()
								+ "&page=" + page + "&pagesize=" + 30
								+ "&jsonpcallback=null&imsi=" + StringUtil.getUPhone(context) + "&devicekey=" + WifiUtils.getDevicekey();
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("url---"+url);
					// The path is URL-encoded, so this pass only collapses doubled slashes in the
					// rest of the URL. It must still run before the base URL is prefixed.
					url=url.replaceAll("//", "/");
					url=WifiUtils.getDefalutHttp()+"cgi-bin"+url;
						StringRequest request=new StringRequest(url, new  Response.Listener<String>(){

							@Override
							public void onResponse(String response) {
								int code=-1;
								JSONObject json = null;
								try{
									String result = StringUtil.getJsonStr(response);
									try {
										json = new JSONObject(result);
										code=json.getInt("code");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}finally{
								switch (code) {
								case 0:
									try {
										catalogueCurrentPathFilesCount = Integer.parseInt(json.getString("filecount"));
										String paramString = json.getString("result");
										System.out.println(paramString);
										catalogueCurrentPath =json.getString("cur_path");

										catalogueParser=new CatalogueParser();

										if (catalogueBeans==null) {
											catalogueBeans=new ArrayList<CatalogueBean>();
										}
										// Pages are appended to the beans already shown, and the
										// adapter is notified, or set if there is none yet.
										catalogueBeans.addAll(catalogueParser.parseJSON(paramString));
										if (catalogueAdapter==null) {
											catalogueAdapter=new CatalogueAdapter(catalogueBeans, context);
											catalogue_lv_list.setAdapter(catalogueAdapter);
										}else{
											catalogueAdapter.notifyDataSetChanged();
										}
										// onFooterRefreshComplete is called on each response
										// branch and on error, so the footer's loading state ends
										// whatever the outcome.
										catalogue_p2rv_list.onFooterRefreshComplete();
									} catch (Exception e2) {
										page-=1;
										catalogue_myProgressBar.setVisibility(View.GONE);
										catalogue_p2rv_list.setVisibility(View.GONE);
										catalogue_no_result.setVisibility(View.VISIBLE);
										catalogue_p2rv_list.onFooterRefreshComplete();
										e2.printStackTrace();
									}
									break;
								case 9:
									// Code 9 on a later page means no more entries. The page
									// number is stepped back, so a further pull asks for the same
									// page again.
									Toast.makeText(context, "文件已经全部获取", Toast.LENGTH_SHORT).show();
									catalogue_p2rv_list.onFooterRefreshComplete();
									page-=1;
									break;
								// Codes 1 and 5 keep the raised page number and hide the list
								// behind the message.
								case 1:
									no_result_tv_Txt.setText("服务器异常，请稍后再试");
									catalogue_no_result.setVisibility(View.VISIBLE);
									catalogue_myProgressBar.setVisibility(View.GONE);
									catalogue_p2rv_list.setVisibility(View.GONE);
									catalogue_p2rv_list.onFooterRefreshComplete();
								break;
								case 5:
									no_result_tv_Txt.setText("你没有读取权限，请联系设备拥有者");
									catalogue_no_result.setVisibility(View.VISIBLE);
									catalogue_myProgressBar.setVisibility(View.GONE);
									catalogue_p2rv_list.setVisibility(View.GONE);
									catalogue_p2rv_list.onFooterRefreshComplete();
								break;
								default:
									page-=1;
									catalogue_p2rv_list.onFooterRefreshComplete();
								break;
								}
								}
							}}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									page-=1;
									catalogue_p2rv_list.onFooterRefreshComplete();
									Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
									catalogue_myProgressBar.setVisibility(View.GONE);
									catalogue_p2rv_list.setVisibility(View.VISIBLE);
								}
							});
						requestQueue.add(request);
					}
			},1000);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Whatever request or result code arrives, this screen reports 200 and closes.
			setResult(200);
			finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 批量文件剪切或复制
	 */
	private void copyPasteFiles() throws UnsupportedEncodingException{
		String url;
		// The URL ends with "?", so the RequestParams text appended at the end forms the whole
		// query string.
		url=WifiUtils.getDefalutHttp()+"cgi-bin"+"/jmoveto.do?";
		CopyPasteFileBean copyPasteFileBean=new CopyPasteFileBean();
		copyPasteFileBean.setDevicekey(WifiUtils.getDevicekey());
		copyPasteFileBean.setImsi(StringUtil.getUPhone(context));
		copyPasteFileBean.setMd5(WifiUtils.getMd5());

		// The encoded form goes into a local copy, so the cataPath field keeps its original value.
		String sPath=URLEncoder.encode(cataPath, "utf-8");
		copyPasteFileBean.setSpath(sPath);
		// The destination is the folder currently listed, with doubled slashes collapsed and a
		// trailing slash added before encoding. For example, "/sda1//docs" becomes "/sda1/docs/".
		String dPath=catalogueCurrentPath.replaceAll("//", "/");
		if (!dPath.endsWith("/")) {
			dPath += "/";
		}
		dPath=URLEncoder.encode(dPath, "utf-8");
		copyPasteFileBean.setDpath(dPath);
		if(typeFlag==0){
			copyPasteFileBean.setDelsource(0);
		}else{
			copyPasteFileBean.setDelsource(1);
		}
		
		ArrayList<String> filesString = new ArrayList<String>();
		// With nothing selected no request is made, so no arg1 3 message follows; the dialog is
		// closed and the paste button re-enabled here instead.
		if (catalogueBeansCopy==null||catalogueBeansCopy.size()==0) {
			proDialog.dismiss();
			storage_catalogue_paste_bottom_ll_paste.setClickable(true);
			return;
		}
		Log.e("\u7169dddd", catalogueBeansCopy.size()+"");
		// Only the file name of each selected entry is sent, each encoded on its own before the
		// whole bean is serialized.
		for (int i = 0; i < catalogueBeansCopy.size(); i++) {
			filesString.add(URLEncoder.encode(catalogueBeansCopy.get(i).getFileName(), "utf-8"));
		}
		copyPasteFileBean.setFiles(filesString);
		// fastjson turns the bean into one JSON string, which travels in the single jsonstr
		// parameter of a GET URL.
		String paramstr=JSON.toJSONString(copyPasteFileBean);
		RequestParams collectParams = new RequestParams();
		collectParams.put("jsonstr",paramstr);
		Log.e("\u7169", url+collectParams.toString());
		getURLResponse(url+collectParams.toString());
	   
	}
	/**
	 * Shared between the worker thread, which appends to it, and the handler, which parses it
	 * after the arg1 3 message.
	 */
	String resultData="";
	private void getURLResponse(final String urlString){
		// Cleared before the thread starts, so text from an earlier paste is not carried over.
		resultData = "";
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					URL url = new URL(urlString);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestMethod("GET");
					// Only the connect step is limited, to 10 seconds; no read timeout is set
					// here.
					conn.setConnectTimeout(10 * 1000);
					is = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader bufferReader = new BufferedReader(isr);
					String inputLine = "";
					// Each line is followed by a newline, so the body reaches the handler as one
					// text for JSONObject to parse.
					while ((inputLine = bufferReader.readLine()) != null) {
						resultData += inputLine + "\n";
						Log.e("lllllllllllll === ", resultData);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				// The message is also sent after a caught URL or IO failure, so the handler can
				// report a failure when resultData is empty or incomplete.
				Message msg = new Message();
				msg.arg1 = 3;
				handler.sendMessage(msg);
			};
		}).start();
	}
	
	ProgressDialog proDialog;
	public void createDialog() {
		// Not cancelable, so the user cannot close it while a paste is running. Only the handler,
		// copyPasteFiles or onBackPressed dismisses it.
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		proDialog.show();
		proDialog.setContentView(R.layout.mydialog_old);
	}
	@Override
	public void onBackPressed() {
		// The activity finishes first, and then any dialog still open is closed.
		super.onBackPressed();
		if (proDialog != null) {
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops Volley's cache and network dispatchers once the screen is destroyed, so queued
		// listing requests are not started afterwards.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
