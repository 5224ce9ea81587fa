package com.miverix.jikercloud.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikercloud.entity.PhotosGroupBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.util.StringUtil;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import java.net.URLEncoder;
import java.util.List;
import org.json.JSONObject;

/**
 * Storage screen with four tabs indexed 0 catalogue, 1 photos, 2 music and 3 films. The same index
 * is used by selectedView, selectedID and slideCancleHead.
 */
public class StorageFragment extends Fragment implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener {

	StorageFListener storageFListener;
	private Context context;
	private ImageView storage_title_top_iv_photos;
	private ImageView storage_title_top_iv_music;
	private ImageView storage_title_top_iv_catalogue;
	private ImageView storage_title_top_iv_films;
	private View storage_title_top_view_photos_line;
	private View storage_title_top_view_music_line;
	private View storage_title_top_view_catalogue_line;
	private View storage_title_top_view_films_line;
	private LinearLayout storage_photos_bottom;
	private PullToRefreshView viewpager_storage_photos_p2rv_list;
	private PullToRefreshView viewpager_storage_music_p2rv_list;
	private LinearLayout storage_music_bottom;
	private LinearLayout storage_films_bottom;
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list;
	private LinearLayout storage_catalogue_bottom;
	private PullToRefreshView viewpager_storage_films_p2rv_list;
	/**
	 * Index of the current tab, 0 to 3; slideCancleHead uses it to pick which list gets load-more
	 * re-enabled.
	 */
	private int selectedID=0;
	private RequestQueue requestQueue;
	private boolean isCatalogueEdit = false;
	private LinearLayout storage_catalogue_file_operation_bottom;
    private int catalogueCount = 0;
	
    private List<CatalogueBean> catalogueBeans;
	private CatalogueAdapter catalogueAdapter;
	private CatalogueBean catalogueBean;

	private boolean isMusicEdit = false;
	private int musicCount = 0;
	
	private List<FilmsBean> filmsBeans;
	private FilmsAdapter filmsAdapter;

	private boolean isFilmsEdit = false;
	private int filmsCount = 0;
	
	private List<SortMusicBean> sortMusicBeans;

	private MusicAdapter musicAdapter;

	private int photosCount = 0;
	
	private List<PhotosGroupBean> photosGroupBeans;
	private PhotosExpandAdapter photosExpandAdapter;

    /**
     * Resets all four tab icons and underlines to normal, then highlights the one for id. An id
     * outside 0 to 3 leaves every tab unhighlighted.
     */
    protected void selectedView(int id) {
	int storage_title_top_pressed = getResources().getColor(
			R.color.storage_view_pressed);
	int storage_title_top_normal = getResources()
			.getColor(
					R.color.storage_view_normal);
        //将控件默认为未点击状态
		storage_title_top_iv_catalogue
				.setImageResource(R.drawable.cataloge_icon_normal);
		storage_title_top_view_catalogue_line
				.setBackgroundColor(storage_title_top_normal);
		storage_title_top_iv_photos
		        .setImageResource(R.drawable.image_icon_normal);
		storage_title_top_view_photos_line
		.setBackgroundColor(storage_title_top_normal);
		storage_title_top_iv_music
		.setImageResource(R.drawable.music_icon_normal);
		storage_title_top_view_music_line
		.setBackgroundColor(storage_title_top_normal);
		storage_title_top_iv_films
		.setImageResource(R.drawable.films_icon_normal);
		storage_title_top_view_films_line
		.setBackgroundColor(storage_title_top_normal);
		switch(id){
		case 0:
			storage_title_top_iv_catalogue
			.setImageResource(R.drawable.cataloge_icon_pressed);
		storage_title_top_view_catalogue_line
			.setBackgroundColor(storage_title_top_pressed);
			break;
		case 1:
			storage_title_top_iv_photos
	        .setImageResource(R.drawable.image_icon_pressed);
	storage_title_top_view_photos_line
	.setBackgroundColor(storage_title_top_pressed);
			break;
		case 2:
			storage_title_top_iv_music
	.setImageResource(R.drawable.music_icon_pressed);
storage_title_top_view_music_line
.setBackgroundColor(storage_title_top_pressed);
			break;
		case 3:
			storage_title_top_iv_films
	.setImageResource(R.drawable.films_icon_pressed);
storage_title_top_view_films_line
.setBackgroundColor(storage_title_top_pressed);
			break;
		}
		
		
	}
	
	/**
	 * Asks the device to create newDirName under cur_path. Only the handled response codes (0, 1,
	 * 2 and 6) close the dialog and make the ok button clickable again; a network error only shows
	 * a toast.
	 */
	private void createFolder(String cur_path, String newDirName,
			final Dialog dialog, final TextView createfloderdialog_tv_ok){
		// The folder name is percent-encoded for the query string; if encoding throws, the raw
		// name is sent instead. cur_path is appended as given, so callers must pass it already
		// usable in a URL.
		try {
			String dirName = URLEncoder.encode(newDirName, "utf-8");
			newDirName = dirName;
		} catch (Exception e2) {
		}
		final StringBuffer url = new StringBuffer();
		url.append(WifiUtils.getDefalutHttp()).append("cgi-bin")
				.append("/createdir.do").append("?cur_path=")
				.append(cur_path).append("&md5=")
				.append(WifiUtils.getMd5()).append("&jsonpcallback=null")
				.append("&imsi=")
				.append(com.miverix.jikercloud.util.StringUtil.getUPhone(context))
				.append("&devicekey=")
				.append(WifiUtils.getDevicekey()).append("&newdir=")
				.append(newDirName);
		StringRequest request = new StringRequest(url.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						response = com.miverix.jikercloud.util.StringUtil.getJsonStr(response);
						// This stays -1 when the body is not JSON, or when "code" is missing or
						// not a number. That falls to the default branch, which leaves the dialog
						// open and the ok button untouched.
						int code = -1;
						try {
							JSONObject jsonObject = new JSONObject(response);

							String code_str = jsonObject.getString("code");

							code = Integer.parseInt(code_str);

						} catch (Exception e) {
						}
						switch (code) {
						case 0:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							// On success the catalogue is reloaded from "/sda1/" rather than from
							// cur_path, and any edit mode is left.
							getCatalogue("/sda1/");
							slideCancleHead();
							Toast.makeText(context, "创建文件夹成功", Toast.LENGTH_SHORT).show(); 
							break;
						case 1:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							Toast.makeText(context, "服务器异常，请稍后再试",
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							Toast.makeText(context, "创建文件夹失败,目录已存在",
									Toast.LENGTH_SHORT).show();
							break;
						case 6:
							dialog.dismiss();
							createfloderdialog_tv_ok.setClickable(true);
							Toast.makeText(context, "没有权限创建文件夹",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试",
								Toast.LENGTH_SHORT).show();

					}
				});
		requestQueue.add(request);
	}
	
	/**
	 * Leaves edit mode on every tab that is in it: clears selections, hides the bottom bars,
	 * reports a count of zero and drops the selected catalogue entry.
	 */
	private void slideCancleHead(){
	    switch(selectedID){
	  	case 0:
	  		viewpager_storage_catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	case 1:
	  		viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	case 2:
	  		viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	case 3:
	  		viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	
	  }

	  catalogueBean = null;
	  if(isCatalogueEdit){
	  		if (catalogueAdapter != null  && catalogueBeans != null
						&& catalogueBeans.size() > 0) {					
					catalogueAdapter.configCheckMap(false);
					// This flips the first row's fresh flag rather than setting it, so its value
					// alternates on each cancel.
					if(catalogueBeans.get(0).isFresh()){
						catalogueBeans.get(0).setFresh(false);
					}else{
						catalogueBeans.get(0).setFresh(true);
					}
					catalogueBeans.get(0).setEdit(false);
					catalogueAdapter.notifyDataSetChanged();
					
			}
	   	storage_catalogue_bottom.setVisibility(View.VISIBLE);
	   	storage_catalogue_file_operation_bottom.setVisibility(View.GONE);
	   	isCatalogueEdit = false;
	   	viewpager_storage_catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	   	catalogueCount = 0;
		storageFListener.showMessage(2, catalogueCount);
	  }
	  
	  
	  // PhotosBean.isEdit and PhotosExpandAdapter.photoCheckedList are static, so they outlive
	  // this fragment. They are only cleared when the adapter exists and there is at least one
	  // group; otherwise the flag stays true while the bottom bar is still hidden.
	  if(PhotosBean.isEdit){
	  		if (photosExpandAdapter != null  && photosGroupBeans != null
					&& photosGroupBeans.size() > 0) {
			PhotosBean.isEdit=false;
			PhotosExpandAdapter.photoCheckedList.clear();
			storageFListener.showMessage(2, 0);				
	   	}
	  		viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	   	photosCount = 0;
	   	storage_photos_bottom.setVisibility(View.GONE);
	   	
	  }
	  
	  if(isMusicEdit){
	  		if (musicAdapter != null  && sortMusicBeans != null
					&& sortMusicBeans.size() > 0) {					
			    musicAdapter.configCheckMap(false);
			    sortMusicBeans.get(0).setEdit(false);
			    musicAdapter.notifyDataSetChanged();
	   	}
	   	storage_music_bottom.setVisibility(View.GONE);
	   	isMusicEdit = false;
	   	// This runs after the switch above, so when the music tab is current and in edit mode, its
	   	// load-more ends up disabled rather than enabled; the films block below does the same for
	   	// tab 3.
	   	viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(false);
	   	musicCount = 0;
		storageFListener.showMessage(2, musicCount);
	  }
	  
	 if(isFilmsEdit){
	  		if (filmsAdapter != null  && filmsBeans != null
					&& filmsBeans.size() > 0) {					
			filmsAdapter.configCheckMap(false);
			filmsBeans.get(0).setEdit(false);
			filmsAdapter.notifyDataSetChanged();
			
	   	}
	   	storage_films_bottom.setVisibility(View.GONE);
	   	isFilmsEdit = false;
	   	viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(false);
	   	filmsCount = 0;
		storageFListener.showMessage(2, filmsCount);
	  }
		
	}
	
}
