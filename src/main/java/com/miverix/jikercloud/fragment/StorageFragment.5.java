package com.miverix.jikercloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miverix.jikercloud.activity.CloudRouteOffline;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.parser.CatalogueParser;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.PullToRefreshView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Lists one directory on the device over HTTP, one page of at most 30 entries, and shows it in the
 * list or in the no-result panel.
 */
public class StorageFragment extends Fragment implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener{

	private Context context;
	private ListView viewpager_storage_catalogue_lv_list; // 目录列表

	private RelativeLayout viewpager_storage_catalogue_no_result; // 没有结果
	private TextView viewpager_storage_catalogue_no_result_tv_Txt; // 没有结果

	private LinearLayout viewpager_storage_catalogue_myProgressBar; // 进度条

	private RequestQueue requestQueue;

	private CatalogueBean catalogueBean;
	private List<CatalogueBean> catalogueBeans;

	// 上拉刷新控件
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list;

	private int cataloguePage = 1;

	private String catalogueCurrentPath = "";

	private int catalogueCurrentPathFilesCount; // 记录获取的个数

	private CatalogueAdapter catalogueAdapter; // 目录
	private CatalogueParser catalogueParser; // 目录解析

	private void getCatalogue(String path) {

		String url;
		// Every call asks for the first page only, so opening a path always starts over rather
		// than continuing a previous listing.
		cataloguePage = 1;
		catalogueBean = null;
		url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DirectoryList.do?"
				+ "classid=" + 0 + "&filepath="
				+ path + "&md5=" + WifiUtils.getMd5() + "&page="
				+ cataloguePage + "&pagesize=" + 30
				+ "&jsonpcallback=null" + "&imsi="
				+ StringUtil.getUPhone(context) + "&devicekey="
				+ WifiUtils.getDevicekey() + "&mac=" + WifiUtils.getMAC();
		viewpager_storage_catalogue_myProgressBar.setVisibility(View.VISIBLE);
		viewpager_storage_catalogue_p2rv_list.setVisibility(View.GONE);
		viewpager_storage_catalogue_no_result.setVisibility(View.GONE);

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);

						String jsonStr = "";
						jsonStr = StringUtil.getJsonStr(response);
						JSONObject jsonObject = null;

						// -1 matches no case, so a reply that cannot be parsed falls through to
						// the default branch and just shows the list again.
						int code = -1;

						try {
							jsonObject = new JSONObject(jsonStr);
							code = Integer.parseInt(jsonObject.getString("code")); // 返回码
							// If cur_path is missing, the code parsed above is kept and the switch
							// still uses it, but catalogueCurrentPath keeps the previous path.
							catalogueCurrentPath = jsonObject
									.getString("cur_path");
						} catch (Exception e2) {
							// a malformed reply leaves the code at -1, which the default branch handles
						} finally {

							// This runs in finally, so the views are always reset even after a
							// parse failure; case 0 is only reachable once jsonObject has been
							// built.
							switch (code) {
							case 0:
								try {
									// filecount and result are read before the list is cleared, so
									// if either is missing the previous entries stay untouched.
									catalogueCurrentPathFilesCount = Integer
											.parseInt(jsonObject
													.getString("filecount"));

									String jsonArray = jsonObject
											.getString("result");
									catalogueParser = new CatalogueParser();
									// The list is created once and reused; clearing it means a new
									// path replaces the entries instead of adding to them.
									if (catalogueBeans == null) {
										catalogueBeans = new ArrayList<CatalogueBean>();
									}
									catalogueBeans.clear();
									catalogueBeans.addAll(catalogueParser
											.parseJSON(jsonArray));
									catalogueAdapter = new CatalogueAdapter(
											catalogueBeans, context);
									// setAdapter
									viewpager_storage_catalogue_lv_list
											.setAdapter(catalogueAdapter);
									viewpager_storage_catalogue_myProgressBar
											.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list
											.setVisibility(View.VISIBLE);
									viewpager_storage_catalogue_no_result
											.setVisibility(View.GONE);

								} catch (Exception e) {
									// A parse failure still hides the progress bar and shows the
									// list, so the screen is never left loading.
									viewpager_storage_catalogue_myProgressBar
											.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list
											.setVisibility(View.VISIBLE);
									viewpager_storage_catalogue_no_result
											.setVisibility(View.GONE);
									e.printStackTrace();
								}
								break;
							// Codes 1 to 8 show a message and keep the list as it was; 7 has no
							// case and goes to the default branch without a message.
							case 1:
								ToastUtils.show(context, "设备异常，请重启后再试");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);

								break;
							case 2:
								ToastUtils.show(context, "请求失败，请稍后后再试");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);

								break;
							case 3:
								ToastUtils.show(context,
										"传输数据不合法，请升为最新版本或者联系厂家");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);

								break;
							case 4:
								ToastUtils.show(context, "没有管理权限，请联系设备拥有者");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);

								break;
							case 5:
								ToastUtils.show(context, "没有读取权限，请联系设备拥有者");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);

								break;
							case 6:
								ToastUtils.show(context, "没有写入权限，请联系设备拥有者");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);

								break;
							case 8:
								ToastUtils.show(context, "签名异常，请恢复出厂值再试");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);

								break;
							// An empty directory is the only reply that hides the list and shows
							// the no-result panel.
							case 9: // 没有结果

								viewpager_storage_catalogue_no_result
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result_tv_Txt
										.setText("文件为空");
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.GONE);

								break;
							default:
								viewpager_storage_catalogue_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_catalogue_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_catalogue_no_result
										.setVisibility(View.GONE);
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network error opens the offline screen, and the views are reset so
						// this fragment is not left loading when it is shown again.
						Intent intent = new Intent(getActivity(),
								CloudRouteOffline.class);
						startActivity(intent);
						viewpager_storage_catalogue_myProgressBar
								.setVisibility(View.GONE);
						viewpager_storage_catalogue_p2rv_list
								.setVisibility(View.VISIBLE);
						viewpager_storage_catalogue_no_result
								.setVisibility(View.GONE);
					}
				});
		requestQueue.add(stringRequest);

	}

}
