package com.miverix.jikercloud.fragment;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miverix.jikercloud.adapter.PhotosExpandAdapter;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.PhotosGroupBean;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.parser.PhotosParser;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Storage tab fragment that lists device photos from the cloud helper over HTTP and drives the
 * bottom download/delete bar from the adapter's selection callbacks.
 */
public class StorageFragment extends Fragment implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener {
	private CatalogueBean catalogueBean;
	private Context context;
	private RequestQueue requestQueue;
	private LinearLayout storage_photos_bottom;
	private LinearLayout storage_photos_bottom_ll_download;
	private LinearLayout storage_photos_bottom_ll_del;
	private TextView storage_photos_bottom_tv_download;
	private TextView storage_photos_bottom_tv_del;
	private ImageView storage_photos_bottom_iv_del;
	private ImageView storage_photos_bottom_iv_download;
	private PullToRefreshView viewpager_storage_photos_p2rv_list;
	private ExpandableListView viewpager_storage_photos_expandListView;
	private LinearLayout viewpager_storage_photos_myProgressBar;
	private RelativeLayout viewpager_storage_photos_no_result;
	private TextView viewpager_storage_photos_no_result_tv_Txt;
	private List<PhotosGroupBean> photosGroupBeans;
	private PhotosExpandAdapter photosExpandAdapter;
	/**
	 * Running total of the counts the adapter reports through its callback; getPhotos does not
	 * reset it, so it carries across reloads.
	 */
	private int photosCount = 0;
	private int photoPage = 1;
	private int photosFilesCount;
	private PhotosParser photosParser;

	private LinearLayout viewpager_storage_films_myProgressBar;
	private PullToRefreshView viewpager_storage_films_p2rv_list;
	private RelativeLayout viewpager_storage_films_no_result;

	/**
	 * Dereferenced without a null check inside the adapter callback, so it must be set before the
	 * adapter reports anything.
	 */
	StorageFListener storageFListener;

	/**
	 * message is passed through to the host. This fragment also sends 3 when the running total
	 * reaches photosFilesCount and 4 when the total was already there before the new count is
	 * added.
	 */
	public interface StorageFListener {
		public void showMessage(int message,int count);
	}

	/**
	 * 获取图片文件列表
	 * 
	 */
	private void getPhotos(String cur_path) {
		// Every call starts again at the first page of 30 entries.
		photoPage = 1;
		// cur_path goes into the query as given, without URL encoding.
		String url = WifiUtils.getDefalutHttp() + "cgi-bin"
				+ "/DirectoryList.do?classid=" + 3 + "&filepath=" + cur_path
				+ "&md5=" + WifiUtils.getMd5() + "&page=" + photoPage
				+ "&pagesize=" + 30 +"&jsonpcallback=null"+ "&imsi="
				+ StringUtil.getUPhone(context) + "&devicekey="
				+ WifiUtils.getDevicekey() + "&mac=" + WifiUtils.getMAC();

		viewpager_storage_photos_myProgressBar.setVisibility(View.VISIBLE);
		viewpager_storage_photos_p2rv_list.setVisibility(View.GONE);
		viewpager_storage_photos_no_result.setVisibility(View.GONE);

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						response = StringUtil.getJsonStr(response);
						JSONObject jsonObject = null;
						// Stays -1 if the body is not JSON or "code" is not a number, which falls
						// through to the default branch.
						int code = -1;
						try {
							jsonObject = new JSONObject(response);
							code = Integer.parseInt((String) jsonObject
									.getString("code"));
						} catch (Exception e) {
						}
						switch (code) {
						case 0:
							try {
								photosFilesCount = Integer.parseInt(jsonObject
										.getString("filecount"));
								photosFilesCount = 6;
								String Group = jsonObject.getString("Group");
								System.out.println(Group);
								photosParser = new PhotosParser();
								if (photosGroupBeans == null) {
									photosGroupBeans = new ArrayList<PhotosGroupBean>();
								}
								// The list is cleared and refilled in place rather than replaced,
								// so the same instance handed to the adapter on first load is the
								// one changed before notifyDataSetChanged.
								photosGroupBeans.clear();
								photosGroupBeans.addAll(photosParser
										.parseJSON(Group));
								// The adapter and its callback are built once; later loads reuse
								// them.
								if (photosExpandAdapter == null) {
									photosExpandAdapter = new PhotosExpandAdapter(
											context, photosGroupBeans, new StorageFListener() {
												
												@Override
												public void showMessage(int message,int count) {
													
													// Checked both before and after adding. For example,
													// with photosFilesCount 6, photosCount 4 and count
													// 2, the first test fails, the total becomes 6, and
													// message 3 is sent.
													if((photosCount == photosFilesCount)){
														storageFListener.showMessage(4,count);
													}
													photosCount = photosCount+count;
													if((photosCount == photosFilesCount)){
														storageFListener.showMessage(3,count);
													}
													// Message 0 turns off pull-to-load-more on the list.
													if(message == 0){
														viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(false);
													}
												
													// With nothing counted, the delete and download
													// actions are greyed out and made unclickable. Any
													// other total re-enables them in blue.
													if(photosCount == 0){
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
													storageFListener.showMessage(message,photosCount);
												}
											});
									viewpager_storage_photos_expandListView.setAdapter(photosExpandAdapter);
								} else {
									photosExpandAdapter.notifyDataSetChanged();
								}

								// Expand every group so all photos show without tapping the
								// headers.
								for (int i = 0; i < photosGroupBeans.size(); i++) {
									viewpager_storage_photos_expandListView.expandGroup(i);
								}
								viewpager_storage_photos_myProgressBar.setVisibility(View.GONE);
								viewpager_storage_photos_p2rv_list.setVisibility(View.VISIBLE);
								viewpager_storage_photos_no_result.setVisibility(View.GONE);

							} catch (Exception en) {
								viewpager_storage_photos_myProgressBar
										.setVisibility(View.GONE);
								viewpager_storage_photos_p2rv_list
										.setVisibility(View.VISIBLE);
								viewpager_storage_photos_no_result
										.setVisibility(View.GONE);
								en.printStackTrace();
							}
							break;
						// Codes 1 to 8 only toast a message. The list stays visible with whatever
						// it held before.
						case 1:
							ToastUtils.show(context, "设备异常，请重启后再试");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						case 2:
							ToastUtils.show(context, "请求失败，请稍后后再试");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						case 3:
							ToastUtils.show(context, "传输数据不合法，请升为最新版本或者联系厂家");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						case 4:
							ToastUtils.show(context, "没有管理权限，请联系设备拥有者");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						case 5:
							ToastUtils.show(context, "没有读取权限，请联系设备拥有者");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						case 6:
							ToastUtils.show(context, "没有写入权限，请联系设备拥有者");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						case 8:
							ToastUtils.show(context, "签名异常，请恢复出厂值再试");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						// Code 9 is the only case that hides the list and shows the empty-folder
						// view.
						case 9:
							viewpager_storage_photos_no_result_tv_Txt.setText("文件为空");
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.GONE);
							viewpager_storage_photos_no_result
									.setVisibility(View.VISIBLE);
							break;
						default:
							viewpager_storage_photos_myProgressBar
									.setVisibility(View.GONE);
							viewpager_storage_photos_p2rv_list
									.setVisibility(View.VISIBLE);
							viewpager_storage_photos_no_result
									.setVisibility(View.GONE);
							break;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
						viewpager_storage_photos_myProgressBar
								.setVisibility(View.GONE);
						viewpager_storage_photos_p2rv_list
								.setVisibility(View.VISIBLE);
						viewpager_storage_photos_no_result
								.setVisibility(View.GONE);
					}
				});
		requestQueue.add(request);
	}
	
	/** 重命名文件 */
	private void renameFile(String cur_path,String oldName,String newName,final Dialog dialog,final TextView renameFiledialog_tv_ok) {
		// If encoding throws, both names are sent unencoded.
		try {
			newName = URLEncoder.encode(newName, "utf-8");
			oldName = URLEncoder.encode(oldName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = 
			WifiUtils.getDefalutHttp() + "cgi-bin"
				+ "/Rename.do?cur_path=" + cur_path
				 +"&md5=" + WifiUtils.getMd5() +"&jsonpcallback=null"+ "&imsi="
				+ StringUtil.getUPhone(context) + "&devicekey="
				+ WifiUtils.getDevicekey()
				+ "&newname=" + newName
				+ "&type=" + catalogueBean.getFileId()
				+ "&obj=" + oldName;

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						response = StringUtil.getJsonStr(response);
						JSONObject jsonObject = null;
						int code = -1;
						try {
							jsonObject = new JSONObject(response);
							// Unlike getPhotos, this reads "code" as a JSON int. An unreadable
							// body leaves -1.
							code = jsonObject.getInt("code");
						} catch (Exception e) {
						}
						// Only codes 0 to 2 dismiss the dialog and make the OK view clickable
						// again. Any other code, and the error listener, leave the dialog open and
						// do not touch the OK view.
						switch (code) {
						case 0:
							dialog.dismiss();
							renameFiledialog_tv_ok.setClickable(true);
							// On success, the catalogue is reloaded from "/sda1/" no matter which
							// cur_path was renamed in.
							getCatalogue("/sda1/");
							slideCancleHead();
							Toast.makeText(context, "重命名成功", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							dialog.dismiss();
							renameFiledialog_tv_ok.setClickable(true);
							Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							dialog.dismiss();
							renameFiledialog_tv_ok.setClickable(true);
							Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
							break;
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(request);
	}
	

	
}
