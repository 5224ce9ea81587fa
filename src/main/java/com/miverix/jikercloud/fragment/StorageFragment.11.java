package com.miverix.jikercloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.adapter.FilmsAdapter;
import com.miverix.jikercloud.adapter.MusicAdapter;
import com.miverix.jikercloud.adapter.PhotosExpandAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikercloud.entity.PhotosGroupBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.parser.CatalogueParser;
import com.miverix.jikercloud.parser.FilmsParser;
import com.miverix.jikercloud.parser.MusicParser;
import com.miverix.jikercloud.parser.PhotosParser;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.chinese2pinyin.PinyinComparator;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

/**
 * Shows the storage device's catalogue, music, photo and film lists, each loaded 30 items per page
 * by pulling the list footer. The hosting activity receives photo counts through StorageFListener.
 */
public class StorageFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener {
	
	private LinearLayout viewpager_storage_catalogue_myProgressBar;
	private LinearLayout viewpager_storage_photos_myProgressBar;
	private LinearLayout viewpager_storage_films_myProgressBar;
	private LinearLayout viewpager_storage_music_myProgressBar;
	private RelativeLayout viewpager_storage_catalogue_no_result;
	private RelativeLayout viewpager_storage_photos_no_result;
	private RelativeLayout viewpager_storage_films_no_result;
	private RelativeLayout viewpager_storage_music_no_result;
	
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list;
	private PullToRefreshView viewpager_storage_films_p2rv_list;
	private PullToRefreshView viewpager_storage_music_p2rv_list;
	private PullToRefreshView viewpager_storage_photos_p2rv_list;
	
	private ListView viewpager_storage_catalogue_lv_list;
	private GridView viewpager_storage_films_gv_list;
	private ListView viewpager_storage_music_lv_list;
	private ExpandableListView viewpager_storage_photos_expandListView;
	
	private LinearLayout storage_photos_bottom;
	private ImageView storage_photos_bottom_iv_del;
	private ImageView storage_photos_bottom_iv_download;
	private LinearLayout storage_photos_bottom_ll_del;
	private LinearLayout storage_photos_bottom_ll_download;
	private TextView storage_photos_bottom_tv_del;
	private TextView storage_photos_bottom_tv_download;
	
	private RequestQueue requestQueue;
	
	public IntentFilter filter;
	
	/**
	 * 正在加载的文件夹的名称或路径
	 */
	private String catalogueCurrentPath = "";
	
	private CatalogueParser catalogueParser;
	private List<CatalogueBean> catalogueBeans;
	
	private MusicParser musicParser;
	private MusicAdapter musicAdapter;
	private List<SortMusicBean> sortMusicBeans;
	private PinyinComparator pinyinComparator;
	
	private FilmsParser filmsParser;
	private FilmsAdapter filmsAdapter;
	private List<FilmsBean> filmsBeans;
	
	private PhotosParser photosParser;
	private PhotosExpandAdapter photosExpandAdapter;
	private List<PhotosGroupBean> photosGroupBeans;
	/**
	 * Running total of the fileNumber values the photo adapter reports. It is never reset when
	 * pages are appended.
	 */
	private int photosCount = 0;
	
	private Context context;
	
	private CatalogueAdapter catalogueAdapter;
	
	private int musicFilesCount;
	private int photosFilesCount;
	private int filmsFilesCount;
	
	private int catalogueCurrentPathFilesCount;//保存当前文件夹下的文件总个数
	
	/**
	 * Page counters start at 1 and are raised before each footer request. The failure paths lower
	 * them again so the next pull asks for the same page.
	 */
	private int cataloguePage = 1;
	private int musicPage = 1;
	private int photoPage = 1;
	private int filmPage = 1;
	
	/**
	 * Only arg1 is inspected, not what. arg1 2000 repeats the catalogue scroll. The message is
	 * queued, so it runs after the current response callback has returned and the new adapter is
	 * in place.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.arg1) {
			case 2000:
				// This is the first item of the newest page. With 30 per page, page 3 scrolls to
				// item 60.
				viewpager_storage_catalogue_lv_list.smoothScrollToPosition((cataloguePage-1)*30);
				break;
			}
		}
	};
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Each branch waits 1000 ms before queuing its request. On success it appends the returned
		// page to that category's list and builds a new adapter over the whole list.
		switch (view.getId()) {
		case R.id.viewpager_storage_catalogue_p2rv_list:
			cataloguePage ++;
			viewpager_storage_catalogue_p2rv_list.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The four branches differ only in classid: 0 catalogue, 1 films, 2 music, 3
					// photos. pagesize must stay 30 to match the scroll arithmetic above.
					String url = new StringBuilder()
							.append(WifiUtils.getDefalutHttp())
							.append("cgi-bin").append("/DirectoryList.do?classid=0&filepath=/sda1/&md5=")
							.append(WifiUtils.getMd5())
							.append("&page=")
							.append(cataloguePage)
							.append("&pagesize=")
							.append(30)
							.append("&jsonpcallback=null&imsi=")
							.append(StringUtil.getUPhone(context))
							.append("&devicekey=")
							.append(WifiUtils.getDevicekey())
							.append("&mac=")
							.append(WifiUtils.getMAC()).toString();
					StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println(response);
							String result = StringUtil.getJsonStr(response);
							System.out.println("------------"+result);
							// code stays -1 when the body is not JSON or has no numeric code,
							// which sends it to the default branch. So jsonObject is always
							// non-null when case 0 runs.
							int code = -1;
							JSONObject jsonObject = null;
							try{
								jsonObject = new JSONObject(result);
								 code = Integer.parseInt(jsonObject.getString("code"));
								 // cur_path is read after code. A response without it still keeps
								 // its code but leaves the previous path in place.
								 catalogueCurrentPath = jsonObject.getString("cur_path");
							}catch (Exception e) {
							}
							switch (code) {
							case 0:
								try {
									catalogueCurrentPathFilesCount = Integer.parseInt(jsonObject.getString("filecount"));
									String results = jsonObject.getString("result");
									catalogueParser = new CatalogueParser();
									if(null == catalogueBeans){
										catalogueBeans = new ArrayList<CatalogueBean>();
									}
									// New rows are appended to the accumulated list. The list is
									// only created on the first successful page.
									catalogueBeans.addAll(catalogueParser.parseJSON(results));
									catalogueAdapter = new CatalogueAdapter(catalogueBeans, context);
									viewpager_storage_catalogue_lv_list.setAdapter(catalogueAdapter);
									viewpager_storage_catalogue_lv_list.smoothScrollToPosition((cataloguePage-1)*30);
									Message message = new Message();
									message.arg1 = 2000;
									handler.sendMessage(message);
									viewpager_storage_catalogue_myProgressBar.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list.setVisibility(View.VISIBLE);
									viewpager_storage_catalogue_no_result.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list.onFooterRefreshComplete();
									// Returns so the shared reset after the switch runs only for
									// codes other than 0.
									return;
								} catch (Exception e) {
									// A malformed page rolls the counter back, so the next pull
									// requests the same page.
									cataloguePage -- ;
									viewpager_storage_catalogue_myProgressBar.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list.setVisibility(View.VISIBLE);
									viewpager_storage_catalogue_no_result.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list.onFooterRefreshComplete();
									e.printStackTrace();
									return;
								}
							case 1:
								break;
							case 9:
								
								Toast.makeText(context, "已经没有更多的文件", Toast.LENGTH_SHORT).show();
								viewpager_storage_catalogue_no_result.setVisibility(View.GONE);
								viewpager_storage_catalogue_myProgressBar.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_p2rv_list.onFooterRefreshComplete();
								
								break;
							default:
								
								break;
							}
							
							// Reached for codes 1, 9, -1 and any other non-zero code. It hides the
							// spinner and ends the footer refresh so the view can be pulled again.
							viewpager_storage_catalogue_myProgressBar.setVisibility(View.GONE);
							viewpager_storage_catalogue_p2rv_list.setVisibility(View.VISIBLE);
							viewpager_storage_catalogue_no_result.setVisibility(View.GONE);
							viewpager_storage_catalogue_p2rv_list.onFooterRefreshComplete();
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network or HTTP failure rolls the page back, as a parse failure
							// does.
							cataloguePage -- ;
							 Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
							 viewpager_storage_catalogue_myProgressBar.setVisibility(View.GONE);
							 viewpager_storage_catalogue_p2rv_list.setVisibility(View.VISIBLE);
							 viewpager_storage_catalogue_no_result.setVisibility(View.GONE);
							 viewpager_storage_catalogue_p2rv_list.onFooterRefreshComplete();
						}
					});
					requestQueue.add(stringRequest);
				}
			}, 1000);
			break;
		case R.id.viewpager_storage_music_p2rv_list:
			musicPage ++;
			viewpager_storage_music_p2rv_list.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					String url = new StringBuilder()
							.append(WifiUtils.getDefalutHttp())
							.append("cgi-bin")
							.append("/DirectoryList.do?classid=2&filepath=/sda1/&md5=")
							.append(WifiUtils.getMd5())
							.append("&page=")
							.append(musicPage)
							.append("&pagesize=")
							.append(30)
							.append("&jsonpcallback=null&imsi=")
							.append(StringUtil.getUPhone(context))
							.append("&devicekey=")
							.append(WifiUtils.getDevicekey())
							.append("&mac=")
							.append(WifiUtils.getMAC()).toString();
					StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
	
						@Override
						public void onResponse(String response) {
							String result = StringUtil.getJsonStr(response);
							int code = -1;
							JSONObject jsonObject = null;
							try{
								jsonObject = new JSONObject(result);
								 code = Integer.parseInt(jsonObject.getString("code"));
							}catch (Exception e) {
							}
							switch (code) {
							case 0:
								try {
									musicFilesCount = Integer.parseInt(jsonObject.getString("filecount"));
									String results = jsonObject.getString("GroupList");
									System.out.println(results);
									musicParser = new MusicParser();
									if(null==sortMusicBeans){
										sortMusicBeans = new ArrayList<SortMusicBean>();
									}
									// Each new page is merged and the whole list is re-sorted by
									// pinyin letter. New songs therefore interleave with earlier
									// ones rather than landing at the end.
									sortMusicBeans.addAll(filledData(musicParser.parseJSON(results)));
									Collections.sort(sortMusicBeans, pinyinComparator);
									musicAdapter = new MusicAdapter(context, sortMusicBeans);
									viewpager_storage_music_lv_list.setAdapter(musicAdapter);
									
									viewpager_storage_music_no_result.setVisibility(View.GONE);
									viewpager_storage_music_myProgressBar.setVisibility(View.GONE);
									viewpager_storage_music_p2rv_list.setVisibility(View.VISIBLE);
									viewpager_storage_music_p2rv_list.onFooterRefreshComplete();
								} catch (Exception e) {
									musicPage -- ;
									viewpager_storage_music_no_result.setVisibility(View.GONE);//数据不存在布局
									viewpager_storage_music_p2rv_list.onFooterRefreshComplete();
									viewpager_storage_music_myProgressBar.setVisibility(View.GONE);//进度条
									viewpager_storage_music_p2rv_list.setVisibility(View.VISIBLE);//文件列表
									e.printStackTrace();
								}
								break;
							case 9:
								
								Toast.makeText(context, "已经没有更多的文件", Toast.LENGTH_SHORT).show();
								viewpager_storage_music_no_result.setVisibility(View.GONE);//数据不存在布局
								viewpager_storage_music_p2rv_list.onFooterRefreshComplete();
								viewpager_storage_music_myProgressBar.setVisibility(View.GONE);//进度条
								viewpager_storage_music_p2rv_list.setVisibility(View.VISIBLE);//文件列表
								break;
							default:
								viewpager_storage_music_no_result.setVisibility(View.GONE);//数据不存在布局
								viewpager_storage_music_p2rv_list.onFooterRefreshComplete();
								viewpager_storage_music_myProgressBar.setVisibility(View.GONE);//进度条
								viewpager_storage_music_p2rv_list.setVisibility(View.VISIBLE);//文件列表
								break;
							}
						}
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							musicPage -- ;
							Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
							viewpager_storage_music_no_result.setVisibility(View.GONE);
							viewpager_storage_music_myProgressBar.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list.setVisibility(View.VISIBLE);
							viewpager_storage_music_p2rv_list.onFooterRefreshComplete();
						}
					});
					requestQueue.add(stringRequest);
				}
			}, 1000);
			break;
		case R.id.viewpager_storage_photos_p2rv_list:
			photoPage ++;
			viewpager_storage_photos_p2rv_list.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					String url = new StringBuilder()
							.append(WifiUtils.getDefalutHttp())
							.append("cgi-bin")
							.append("/DirectoryList.do?classid=3&filepath=/sda1/&md5=")
							.append(WifiUtils.getMd5())
							.append("&page=")
							.append(photoPage)
							.append("&pagesize=")
							.append(30)
							.append("&jsonpcallback=null&imsi=")
							.append(StringUtil.getUPhone(context))
							.append("&devicekey=")
							.append(WifiUtils.getDevicekey())
							.append("&mac=")
							.append(WifiUtils.getMAC()).toString();
					StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
	
						@Override
						public void onResponse(String response) {
							String result = StringUtil.getJsonStr(response);
							int code = -1;
							JSONObject jsonObject = null;
							try{
								jsonObject = new JSONObject(result);
								 code = Integer.parseInt(jsonObject.getString("code"));
							}catch (Exception e) {
							}
							switch (code) {
							case 0:
								try {
									photosFilesCount = Integer.parseInt(jsonObject.getString("filecount"));
									photosFilesCount = 6;
									String results = jsonObject.getString("Group");
									System.out.println(results);
									photosParser = new PhotosParser();
									if(null==photosGroupBeans){
										photosGroupBeans = new ArrayList<PhotosGroupBean>();
									}
									photosGroupBeans.addAll(photosParser.parseJSON(results));
									// The adapter reports changes through this listener.
									// fileNumber is added to photosCount, which is shared across
									// all loaded pages.
									photosExpandAdapter = new PhotosExpandAdapter(context, photosGroupBeans,new StorageFListener() {
										
										@Override
										public void showMessage(int what, int fileNumber) {
											// The comparison is made before and after the update.
											// 4 is sent when the total already equalled
											// photosFilesCount before this change. 3 is sent when
											// it becomes equal after it.
											if(photosCount==photosFilesCount){
												storageFListener.showMessage(4, fileNumber);
											}
											photosCount+=fileNumber;
											if(photosCount==photosFilesCount){
												storageFListener.showMessage(3, fileNumber);
											}
											// what 0 turns off loading further pages for the photo
											// list.
											if(what==0){
												viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(false);
											}
											// With a total of zero, delete and download are made
											// unclickable and greyed. Any other total, including a
											// negative one, enables them.
											if(photosCount==0){
												storage_photos_bottom_ll_del.setClickable(false);
												storage_photos_bottom_ll_download.setClickable(false);
												storage_photos_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
												storage_photos_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
												storage_photos_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
												storage_photos_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
											}else{
												storage_photos_bottom_ll_del.setClickable(true);
												storage_photos_bottom_ll_download.setClickable(true);
												storage_photos_bottom_iv_del.setImageResource(R.drawable.file_del);
												storage_photos_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
												storage_photos_bottom_iv_download.setImageResource(R.drawable.file_download);
												storage_photos_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
											}
											storage_photos_bottom.setVisibility(View.VISIBLE);
											// This forwards the running total, not the per-call
											// fileNumber, to the activity.
											storageFListener.showMessage(what, photosCount);
										}
									});
									viewpager_storage_photos_expandListView.setAdapter(photosExpandAdapter);
									// Every group is expanded after setAdapter, including groups
									// from earlier pages, since the adapter was just replaced.
									for(int i=0; i<photosGroupBeans.size(); i++){
										viewpager_storage_photos_expandListView.expandGroup(i);
									}
									
									viewpager_storage_photos_no_result.setVisibility(View.GONE);//数据不存在布局
									viewpager_storage_photos_myProgressBar.setVisibility(View.GONE);//进度条
									viewpager_storage_photos_p2rv_list.setVisibility(View.VISIBLE);//文件列表
									viewpager_storage_photos_p2rv_list.onFooterRefreshComplete();
								} catch (Exception e) {
									photoPage -- ;
									viewpager_storage_photos_no_result.setVisibility(View.GONE);//数据不存在布局
									viewpager_storage_photos_myProgressBar.setVisibility(View.GONE);//进度条
									viewpager_storage_photos_p2rv_list.setVisibility(View.VISIBLE);//文件列表
									viewpager_storage_photos_p2rv_list.onFooterRefreshComplete();
									e.printStackTrace();
								}
								break;
							case 9:
								Toast.makeText(context, "已经没有更多的文件", Toast.LENGTH_SHORT).show();
								viewpager_storage_photos_no_result.setVisibility(View.GONE);//数据不存在布局
								viewpager_storage_photos_myProgressBar.setVisibility(View.GONE);//进度条
								viewpager_storage_photos_p2rv_list.setVisibility(View.VISIBLE);//文件列表
								viewpager_storage_photos_p2rv_list.onFooterRefreshComplete();
								
								break;
							default:
								viewpager_storage_photos_no_result.setVisibility(View.GONE);//数据不存在布局
								viewpager_storage_photos_myProgressBar.setVisibility(View.GONE);//进度条
								viewpager_storage_photos_p2rv_list.setVisibility(View.VISIBLE);//文件列表
								viewpager_storage_photos_p2rv_list.onFooterRefreshComplete();
								break;
							}
						}
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
							photoPage -- ;
							viewpager_storage_photos_no_result.setVisibility(View.GONE);//数据不存在布局
							viewpager_storage_photos_p2rv_list.onFooterRefreshComplete();
							viewpager_storage_photos_myProgressBar.setVisibility(View.GONE);//进度条
							viewpager_storage_photos_p2rv_list.setVisibility(View.VISIBLE);//文件列表
						}
					});
					requestQueue.add(stringRequest);
				}
			}, 1000);
			break;
		case R.id.viewpager_storage_films_p2rv_list:
			filmPage ++;
			viewpager_storage_films_p2rv_list.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					String url = new StringBuilder()
							.append(WifiUtils.getDefalutHttp())
							.append("cgi-bin")
							.append("/DirectoryList.do?classid=1&filepath=/sda1/&md5=")
							.append(WifiUtils.getMd5())
							.append("&page=")
							.append(filmPage)
							.append("&pagesize=")
							.append(30)
							.append("&jsonpcallback=null&imsi=")
							.append(StringUtil.getUPhone(context))
							.append("&devicekey=")
							.append(WifiUtils.getDevicekey())
							.append("&mac=")
							.append(WifiUtils.getMAC()).toString();
					StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
	
						@Override
						public void onResponse(String response) {
							String result = StringUtil.getJsonStr(response);
							int code = -1;
							JSONObject jsonObject = null;
							try{
								jsonObject = new JSONObject(result);
								 code = Integer.parseInt(jsonObject.getString("code"));
							}catch (Exception e) {
							}
							switch (code) {
							case 0:
								try {
									
									filmsFilesCount = Integer.parseInt(jsonObject.getString("filecount"));
									String results = jsonObject.getString("result");
									filmsParser = new FilmsParser();
									if(null==filmsBeans){
										filmsBeans = new ArrayList<FilmsBean>();
									}
									filmsBeans.addAll(filmsParser.parseJSON(results));
									filmsAdapter = new FilmsAdapter(context, filmsBeans);
									viewpager_storage_films_gv_list.setAdapter(filmsAdapter);
									
									viewpager_storage_films_no_result.setVisibility(View.GONE);//数据不存在布局
									viewpager_storage_films_myProgressBar.setVisibility(View.GONE);//进度条
									viewpager_storage_films_p2rv_list.setVisibility(View.VISIBLE);//文件列表
									viewpager_storage_films_p2rv_list.onFooterRefreshComplete();
								} catch (Exception e) {
									filmPage -- ;
									viewpager_storage_films_no_result.setVisibility(View.GONE);//数据不存在布局
									viewpager_storage_films_myProgressBar.setVisibility(View.GONE);//进度条
									viewpager_storage_films_p2rv_list.setVisibility(View.VISIBLE);//文件列表
									viewpager_storage_films_p2rv_list.onFooterRefreshComplete();
									e.printStackTrace();
								}
								break;
							case 9:
								// The films list also rolls the page back when the server reports
								// no more files, so a later pull asks for the same page again.
								filmPage -- ;
								Toast.makeText(context, "已经没有更多的文件", Toast.LENGTH_SHORT).show();
								viewpager_storage_films_no_result.setVisibility(View.GONE);//数据不存在布局
								viewpager_storage_films_myProgressBar.setVisibility(View.GONE);//进度条
								viewpager_storage_films_p2rv_list.setVisibility(View.VISIBLE);//文件列表
								viewpager_storage_films_p2rv_list.onFooterRefreshComplete();
								
								break;
							default:
								viewpager_storage_films_no_result.setVisibility(View.GONE);//数据不存在布局
								viewpager_storage_films_myProgressBar.setVisibility(View.GONE);//进度条
								viewpager_storage_films_p2rv_list.setVisibility(View.VISIBLE);//文件列表
								viewpager_storage_films_p2rv_list.onFooterRefreshComplete();
								break;
							}
						}
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							filmPage -- ;
							Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
							viewpager_storage_films_no_result.setVisibility(View.GONE);//数据不存在布局
							viewpager_storage_films_myProgressBar.setVisibility(View.GONE);//进度条
							viewpager_storage_films_p2rv_list.setVisibility(View.VISIBLE);//文件列表
							viewpager_storage_films_p2rv_list.onFooterRefreshComplete();
						}
					});
					requestQueue.add(stringRequest);
				}
			}, 1000);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		// The receiver for the "storage" action is registered on the activity at attach time and
		// removed in onDestroyView.
		filter = new IntentFilter();
		filter.addAction("storage");
		activity.registerReceiver(mReceiver, filter);
		super.onAttach(activity);
		// storageFListener stays null when the activity does not implement StorageFListener.
		try {
			storageFListener = (StorageFListener) activity;
		} catch (Exception e) {
		}
	}
	
	public interface StorageFListener{
		public void showMessage(int what, int fileNumber);
	}
	
	
	StorageFListener storageFListener;
	
	
	
	/**
	 * Sets each song's index letter from the first letter of its file name's pinyin; anything
	 * outside A–Z gets "#". For example, pinyin starting with "z" gives "Z", and a name starting
	 * with "3" gives "#". A null list yields an empty list. The beans are changed in place and
	 * collected into a new list.
	 */
	private List<SortMusicBean> filledData(List<SortMusicBean> musicBeans){
		List<SortMusicBean> mSortList = new ArrayList<SortMusicBean>();
		
		if(null != musicBeans){
			for (int i = 0; i < musicBeans.size(); i++) {
				SortMusicBean sortModel = musicBeans.get(i);
				// substring(0, 1) throws on an empty pinyin string. In the music page handler that
				// lands in the catch and rolls the page back.
				String sortString = NativeFileUtil.getPingYin(sortModel.getFileName()).substring(0, 1).toUpperCase();
				if(sortString.matches("[A-Z]")){
					sortModel.setSortLetters(sortString.toUpperCase());
				}else{
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;
	}
	
	/**
	 * 根据filterStr过滤数据并更新ListView
	 */
    private void filterData(String filterStr){
    	List<SortMusicBean> filterDateList = new ArrayList<SortMusicBean>();
    	// An empty filter reuses sortMusicBeans itself, so the sort below reorders the main list
    	// as well. Otherwise a song matches when filterStr occurs in its name or starts its
    	// pinyin; both tests are case-sensitive.
    	if(TextUtils.isEmpty(filterStr)){
    		filterDateList = sortMusicBeans;
    	}else{
    		filterDateList.clear();
    		for(SortMusicBean sortModel : sortMusicBeans){
    			String name = sortModel.getFileName();
    			if(name.indexOf(filterStr.toString()) != -1 ||
    					NativeFileUtil.getPingYin(name).startsWith(filterStr.toString())){
    				filterDateList.add(sortModel);
    			}
    		}
    	}
    	
    	Collections.sort(filterDateList, pinyinComparator);
    	musicAdapter.updateListView(filterDateList);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 20 reloads the catalogue from the root "/sda1/". The super call still runs
		// for every request code.
		if(requestCode==20){
			getCatalogue("/sda1/");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		// Unregistering a receiver that is no longer registered throws IllegalArgumentException.
		// It is ignored so that a repeated view teardown without a new onAttach does not crash.
		if(filter != null){
			try {
				getActivity().unregisterReceiver(mReceiver);
			}catch (IllegalArgumentException e){ }
		}
		super.onDestroyView();
	}

}
