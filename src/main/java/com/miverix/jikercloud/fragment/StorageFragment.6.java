package com.miverix.jikercloud.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miverix.jikercloud.adapter.FilmsAdapter;
import com.miverix.jikercloud.adapter.MusicAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.parser.FilmsParser;
import com.miverix.jikercloud.parser.MusicParser;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.chinese2pinyin.PinyinComparator;
import com.miverix.jikercloud.widget.PullToRefreshView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

/**
 * Shows a device's storage as a music list and a films grid. Each tab has its own progress view,
 * pull-to-refresh list and empty panel, and only one of the three is meant to be visible at a
 * time.
 */
public class StorageFragment extends Fragment implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener {

	// 上下文
	private Context context;
	// volley请求队列
	private RequestQueue requestQueue;
	// StorageFragment的music的ViewPager的lv列表控件
	private ListView viewpager_storage_music_lv_list;
	// StorageFragment的films的ViewPager的gv列表控件
	private GridView viewpager_storage_films_gv_list;
	// 音乐列表页面的进度框
	private LinearLayout viewpager_storage_music_myProgressBar;
	// 视频列表页面的进度框
	private LinearLayout viewpager_storage_films_myProgressBar;
	// 音乐列表页面的拉动刷新控件
	private PullToRefreshView viewpager_storage_music_p2rv_list;
	// 视频列表页面的拉动刷新控件
	private PullToRefreshView viewpager_storage_films_p2rv_list;
	// 音乐列表页面的适配器
	private MusicAdapter musicAdapter;
	// 视频列表页面的适配器
	private FilmsAdapter filmsAdapter;
	// 音乐列表页面的适配器list容器
	private List<SortMusicBean> sortMusicBeans;

	// 视频列表页面的适配器list容器
	private List<FilmsBean> filmsBeans;

	// 音乐分页页码
	private int musicPage = 1;
	// 视频分页页码
	private int filmPage = 1;

	// 文件夹下的音乐文件的数量
	private int musicFilesCount;
	// 文件夹下的视频文件的数量
	private int filmsFilesCount;

	// 音乐列表页面没有内容的空框体
	private RelativeLayout viewpager_storage_music_no_result;
	// 视频列表页面没有内容的空框体
	private RelativeLayout viewpager_storage_films_no_result;

	// 音乐列表页面没有内容的空框体文字信息的控件
	private TextView viewpager_storage_music_no_result_tv_Txt;
	// 视频列表页面没有内容的空框体文字信息的控件
	private TextView viewpager_storage_films_no_result_tv_Txt;

	// 音乐的解析类
	private MusicParser musicParser;
	// 视频的解析类
	private FilmsParser filmsParser;

	// A,B,C...首字母比较器
	private PinyinComparator pinyinComparator;

	/***
	 * 音乐列表页面的获取数据的逻辑代码分流
	 * 
	 * @param path
	 *            获取数据的路径
	 */
	private void getMusic(String path) {
		// The page is reset before the URL is built because the query reads musicPage. Every call
		// to getMusic therefore asks for page 1 again.
		musicPage = 1;
		StringBuffer sb = new StringBuffer();
		// The same DirectoryList.do endpoint serves both tabs. classid=2 selects music here, and
		// getFilms sends 1. A page holds 30 entries, so page 2 would start at the 31st file.
		sb.append(WifiUtils.getDefalutHttp()).append("cgi-bin")
				.append("/DirectoryList.do?").append("classid=").append("2")
				.append("&filepath=").append(path).append("&md5=")
				.append(WifiUtils.getMd5()).append("&page=").append(musicPage)
				.append("&pagesize=").append(30)
				.append("&jsonpcallback=").append("null").append("&imsi=")
				.append(StringUtil.getUPhone(context))
				.append("&devicekey=").append(WifiUtils.getDevicekey())
				.append("&mac=").append(WifiUtils.getMAC());
		String url = sb.toString();
		// While a request is in flight, only the progress is shown. The list and the empty panel
		// stay hidden until a callback decides which to show.
		viewpager_storage_music_myProgressBar.setVisibility(View.VISIBLE);
		viewpager_storage_music_p2rv_list.setVisibility(View.GONE);
		viewpager_storage_music_no_result.setVisibility(View.GONE);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						result = StringUtil.getJsonStr(result);
						System.out.println(result);
						JSONObject jsonObject = null;
						// Stays -1 when the body is not JSON or "code" is missing or not numeric.
						// It then falls to the default branch, which hides the progress and shows
						// the list with no message.
						int nnCode = -1;
						try {
							jsonObject = new JSONObject(result);
							String s = jsonObject.getString("code");
							nnCode = Integer.parseInt(s);
						} catch (Exception e) {
						}
						// Code 0 fills the list and 9 shows the empty panel. Codes 1 to 6 and 8
						// show a toast, and any other value only drops the progress. Every branch
						// except 9 leaves the list visible with whatever it already held.
						switch (nnCode) {
						case 0:
							try {
								// filecount is parsed before the list is cleared. A missing or
								// non-numeric value throws into the catch below and leaves the
								// previous rows untouched.
								musicFilesCount = Integer.parseInt(jsonObject
										.getString("filecount"));
								String sString = jsonObject
										.getString("GroupList");
								System.out.println(sString);
								musicParser = new MusicParser();
								// Created once and then only cleared and refilled, never replaced.
								// The adapter keeps this same list instance, so a new list would
								// leave the adapter showing stale rows.
								if (sortMusicBeans == null) {
									sortMusicBeans = new ArrayList<SortMusicBean>();
								}
								sortMusicBeans.clear();
								List<SortMusicBean> list  = (filledData(musicParser.parseJSON(sString)));
								sortMusicBeans.addAll(list);
								// Sorted after filling so the whole list follows
								// pinyinComparator's A, B, C initial order, whatever order the
								// server sent.
								Collections.sort(sortMusicBeans,
										pinyinComparator);
								// The first successful response creates the adapter and binds it.
								// Later responses only notify it, since it already shares
								// sortMusicBeans.
								if (musicAdapter == null) {
									musicAdapter = new MusicAdapter(context,
											sortMusicBeans);
									viewpager_storage_music_lv_list
											.setAdapter(musicAdapter);
								} else {
									musicAdapter.notifyDataSetChanged();
								}

								viewpager_storage_music_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_music_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_music_no_result
										.setVisibility(View.GONE);
							} catch (Exception e) {
								viewpager_storage_music_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_music_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_music_no_result
										.setVisibility(View.GONE);
								e.printStackTrace();
							}
							break;
						case 1:
							ToastUtils.show(context, "设备异常，请重启后再试");
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						case 2:
							ToastUtils.show(context, "请求失败，请稍后后再试");
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						case 3:
							ToastUtils.show(context, "传输数据不合法，请升为最新版本或者联系厂家");
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						case 4:
							ToastUtils.show(context, "没有管理权限，请联系设备拥有者");
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						case 5:
							ToastUtils.show(context, "没有读取权限，请联系设备拥有者");
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						case 6:
							ToastUtils.show(context, "没有写入权限，请联系设备拥有者");
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						// This is the only branch that hides the list. It shows the empty panel
						// with its text instead.
						case 9:
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.GONE);
							viewpager_storage_music_no_result
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result_tv_Txt
									.setText("文件为空");
							break;
						case 8:
							ToastUtils.show(context, "签名异常，请恢复出厂值再试");
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						default:
							viewpager_storage_music_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_music_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_music_no_result
									.setVisibility(View.GONE);
							break;
						}
					}
				}, new Response.ErrorListener() {
					// A transport failure shows a toast and brings back the list, so the progress
					// never stays up.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(context, "云助手异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						viewpager_storage_music_myProgressBar
								.setVisibility(View.GONE);
						viewpager_storage_music_p2rv_list
								.setVisibility(View.VISIBLE);
						viewpager_storage_music_no_result
								.setVisibility(View.GONE);
					}
				});
		requestQueue.add(stringRequest);
	}

	/***
	 * 视频列表页面的获取数据的逻辑代码分流
	 * 
	 * @param path
	 *            获取数据的路径
	 */
	private void getFilms(String path) {
		// Reset before the URL is built, since the query reads filmPage. A new path always starts
		// from page 1.
		filmPage = 1;
		StringBuffer sb = new StringBuffer();
		// classid=1 selects films on the shared DirectoryList.do endpoint, with 30 entries per
		// page.
		sb.append(WifiUtils.getDefalutHttp()).append("cgi-bin")
				.append("/DirectoryList.do?").append("classid=").append("1")
				.append("&filepath=").append(path).append("&md5=")
				.append(WifiUtils.getMd5()).append("&page=").append(filmPage)
				.append("&pagesize=").append(30)
				.append("&jsonpcallback=").append("null").append("&imsi=")
				.append(StringUtil.getUPhone(context))
				.append("&devicekey=").append(WifiUtils.getDevicekey())
				.append("&mac=").append(WifiUtils.getMAC());
		String url = sb.toString();
		// Only the progress is visible until a callback runs.
		viewpager_storage_films_myProgressBar.setVisibility(View.VISIBLE);
		viewpager_storage_films_p2rv_list.setVisibility(View.GONE);
		viewpager_storage_films_no_result.setVisibility(View.GONE);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						result = StringUtil.getJsonStr(result);
						System.out.println(result);
						JSONObject jsonObject = null;
						int nnCode = -1;
						try {
							jsonObject = new JSONObject(result);
							String s = jsonObject.getString("code");
							nnCode = Integer.parseInt(s);
						} catch (Exception e) {
						}
						switch (nnCode) {
						case 0:
							try {
								filmsFilesCount = Integer.parseInt(jsonObject
										.getString("filecount"));
								// Films are read from "result" rather than "GroupList". They are
								// not sorted, so the grid keeps the order the parser returns.
								String sString = jsonObject.getString("result");
								filmsParser = new FilmsParser();
								// Same rule as the music list. The films adapter holds this
								// instance, so it is cleared and refilled in place rather than
								// reassigned.
								if (filmsBeans == null) {
									filmsBeans = new ArrayList<FilmsBean>();
								}
								filmsBeans.clear();
								filmsBeans.addAll(filmsParser.parseJSON(sString));
								// The grid adapter is bound on the first success. After that, a
								// change notice is enough because it shares filmsBeans.
								if (filmsAdapter == null) {
									filmsAdapter = new FilmsAdapter(context,
											filmsBeans);
									viewpager_storage_films_gv_list
											.setAdapter(filmsAdapter);
								} else {
									filmsAdapter.notifyDataSetChanged();
								}
								viewpager_storage_films_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_films_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_films_no_result
										.setVisibility(View.GONE);
							} catch (Exception e) {
								viewpager_storage_films_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_films_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_films_no_result
										.setVisibility(View.GONE);
								e.printStackTrace();
							}
							break;
						case 1:
							ToastUtils.show(context, "设备异常，请重启后再试");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						case 2:
							ToastUtils.show(context, "请求失败，请稍后后再试");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						case 3:
							ToastUtils.show(context, "传输数据不合法，请升为最新版本或者联系厂家");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						case 4:
							ToastUtils.show(context, "没有管理权限，请联系设备拥有者");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						case 5:
							ToastUtils.show(context, "没有读取权限，请联系设备拥有者");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						case 6:
							ToastUtils.show(context, "没有写入权限，请联系设备拥有者");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						// The text is set before the empty panel becomes visible.
						case 9:
							viewpager_storage_films_no_result_tv_Txt
									.setText("文件为空");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.GONE);
							viewpager_storage_films_no_result
									.setVisibility(View.VISIBLE);
							break;
						case 8:
							ToastUtils.show(context, "签名异常，请恢复出厂值再试");
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						default:
							viewpager_storage_films_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_films_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_films_no_result
									.setVisibility(View.GONE);
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(context, "云助手异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						viewpager_storage_films_myProgressBar
								.setVisibility(View.GONE);
						viewpager_storage_films_p2rv_list
								.setVisibility(View.VISIBLE);
						viewpager_storage_films_no_result
								.setVisibility(View.GONE);
					}
				});
		requestQueue.add(stringRequest);
	}
}
