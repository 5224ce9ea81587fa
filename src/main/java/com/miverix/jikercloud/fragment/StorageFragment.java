/*
 * Shows the files of a storage device in four swipeable pages: a folder list, grouped photos,
 * music sorted by pinyin, and a films grid. Each page is fetched from the device's
 * DirectoryList.do endpoint through a Volley queue, 30 rows at a time, and pulling a list's footer
 * appends the next page. A long press starts a per-page selection mode, kept in edit flags,
 * counters and the adapters' check maps. The bottom bars then send delete, download, rename, copy,
 * cut, create-folder and upload requests built from the checked rows and catalogueCurrentPath. The
 * host activity must implement StorageFListener; onAttach takes it and registers a receiver whose
 * "event" extra leaves selection (0), selects all (1) or clears all (2) on the page in selectedID.
 * onCreateView must inflate the pages and bind the widgets before processLogic, run from onStart
 * or onHiddenChanged, installs the pager, the row listeners and the first catalogue load.
 */
package com.miverix.jikercloud.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.adapter.FilmsAdapter;
import com.miverix.jikercloud.adapter.MusicAdapter;
import com.miverix.jikercloud.adapter.PhotosExpandAdapter;
import com.miverix.jikercloud.adapter.ViewPagerListAdapter;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikercloud.entity.PhotosGroupBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.parser.CatalogueParser;
import com.miverix.jikercloud.parser.FilmsParser;
import com.miverix.jikercloud.parser.MusicParser;
import com.miverix.jikercloud.parser.PhotosParser;
import com.miverix.jikercloud.util.chinese2pinyin.PinyinComparator;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikercloud.widget.SideBar;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.CheckBox;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikeryun.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.android.volley.toolbox.Volley;
import com.miverix.jikercloud.activity.LoginAvtivity;
import java.util.ArrayList;
import android.net.Uri;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.Toast;
import com.miverix.jikercloud.activity.CatalogueActivity;
import com.miverix.jikercloud.activity.PhotosActivity;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.smb.FileUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.PullToRefreshView.OnFooterRefreshListener;
import com.miverix.jikercloud.widget.SideBar.OnTouchingLetterChangedListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miverix.jikercloud.activity.CloudRouteOffline;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.util.StringUtil;
import org.json.JSONObject;
import java.util.Collections;
import java.net.URLEncoder;
import android.app.Activity;
import android.view.Display;
import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.activity.NaitveFileUpLoadActivity;
import com.miverix.jikercloud.entity.DelFileBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.DownloadUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.apache.http.Header;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;
import com.miverix.jikercloud.activity.CataloguePasteActivity;
import android.text.TextUtils;
import com.miverix.jikercloud.util.NativeFileUtil;

/**
 * One object handles clicks for the four tab headers, the catalogue operation bar and the music,
 * photo and film bottom bars, and footer refreshes for all four pull-to-refresh views. onClick and
 * onFooterRefresh tell the sources apart by view id, so any new button needs a case in onClick as
 * well as a setOnClickListener call in setListener.
 */
public class StorageFragment extends Fragment implements   View.OnClickListener,PullToRefreshView.OnFooterRefreshListener {

	/**
	 * The host activity, stored in onCreateView. It is used for preferences, toasts, adapters and
	 * request parameters, and is cast to Activity to size dialogs, so nothing that touches it may
	 * run before onCreateView.
	 */
	private Context context;
	
	/**
	 * Set in onAttach by casting the activity, and left null when the activity does not implement
	 * StorageFListener. The flags sent through it here: 0 when a long press opens selection, 1
	 * with a new selection count, 2 after slideCancleHead closes a page's selection, 3 and 4 from
	 * the all-selected checks in the click handlers and photo callback, and 5 just before the
	 * paste screen opens.
	 */
	StorageFListener storageFListener;
	
	/**
	 * The four page layouts, inflated without a parent in onCreateView. findViewById reads every
	 * page widget out of the matching one of these, so they must be inflated before initView runs.
	 */
	private View catalogue,music,photos,films;
	
	/**
	 * Pages in the order handed to ViewPagerListAdapter: catalogue, photos, music, films. This
	 * order is what lets the CATALOGUE, PHOTOS, MUSIC and FILMS values 0 to 3 serve as page
	 * indexes in onPageSelected and in setCurrentItem(selectedID).
	 */
	private List<View> views;
	
	/**
	 * The pager. onClick ends by moving it to selectedID, and the page listener installed in
	 * processLogic is what loads a page's data when it becomes current.
	 */
	private ViewPager storage_vp;
	
	private ViewPagerListAdapter viewPagerListAdapter;
	
	/**
	 * Tab header containers, icons and underline views. selectedView paints the set for one page
	 * pressed and the other three normal.
	 */
	private LinearLayout storage_title_top_ll_catalogue,storage_title_top_ll_music,storage_title_top_ll_photos,storage_title_top_ll_films;
	
	private ImageView storage_title_top_iv_catalogue,storage_title_top_iv_music,storage_title_top_iv_photos,storage_title_top_iv_films;
	
	private View storage_title_top_view_catalogue_line,storage_title_top_view_music_line,storage_title_top_view_photos_line,storage_title_top_view_films_line;
	
	//catalogue
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list;
	/**
	 * Catalogue page widgets. Each catalogue request shows the progress bar and hides the list and
	 * empty view while it waits. Response code 9 shows the empty view with its text and hides the
	 * list; every other outcome hides the progress bar and shows the list.
	 */
	private ListView viewpager_storage_catalogue_lv_list;
	private LinearLayout viewpager_storage_catalogue_myProgressBar;
	private RelativeLayout viewpager_storage_catalogue_no_result;
	private TextView viewpager_storage_catalogue_no_result_tv_Txt;
	
	//music
	private PullToRefreshView viewpager_storage_music_p2rv_list;
	/**
	 * Music page widgets, switched between progress, list and empty view in the same way as the
	 * catalogue trio. The side bar and its text view let the user jump to the first track of a
	 * letter section.
	 */
	private ListView viewpager_storage_music_lv_list;
	private TextView viewpager_storage_music_tv_dialog;
	private SideBar viewpager_storage_music_sidrbar;
	private LinearLayout viewpager_storage_music_myProgressBar;
	private RelativeLayout viewpager_storage_music_no_result;
	private TextView viewpager_storage_music_no_result_tv_Txt;
	
	//photos
	private PullToRefreshView viewpager_storage_photos_p2rv_list;
	/**
	 * Photo page widgets. The list is an ExpandableListView whose groups come from the "Group"
	 * array of the response; every group is expanded after each load.
	 */
	private ExpandableListView viewpager_storage_photos_expandListView;
	private LinearLayout viewpager_storage_photos_myProgressBar;
	private RelativeLayout viewpager_storage_photos_no_result;
	private TextView viewpager_storage_photos_no_result_tv_Txt;
	
	//films
    private PullToRefreshView viewpager_storage_films_p2rv_list;
	/**
	 * Films page widgets, switched like the other pages, with the items shown in a GridView
	 * instead of a ListView.
	 */
	private GridView viewpager_storage_films_gv_list;
	private LinearLayout viewpager_storage_films_myProgressBar;
	private RelativeLayout viewpager_storage_films_no_result;
	private TextView viewpager_storage_films_no_result_tv_Txt;
	
	/**
	 * Data behind the four adapters. Each adapter is constructed from the list object held here. A
	 * first-page load clears and refills the list, while a footer load appends to it and then
	 * binds a new adapter.
	 */
	private List<PhotosGroupBean> photosGroupBeans;
	private List<SortMusicBean> sortMusicBeans;
	private List<FilmsBean> filmsBeans;
	private List<CatalogueBean> catalogueBeans;
	
	/**
	 * The single selected catalogue entry; renameFileDialog and renameFile read its name and
	 * fileId. It is set when a selection step leaves exactly one row checked. getCatalogue,
	 * slideCancleHead and any tap that leaves a count other than one clear it.
	 */
	private CatalogueBean catalogueBean;
	
	/**
	 * getCatalogue and every footer load build a new adapter around the list. getMusic, getFilms
	 * and getPhotos create one only when none exists yet, and otherwise notify the existing one.
	 */
	private PhotosExpandAdapter photosExpandAdapter;
	private MusicAdapter musicAdapter;
	private FilmsAdapter filmsAdapter;
	private CatalogueAdapter catalogueAdapter;
	
	/**
	 * A new parser is created for each successful response and turns the response's array string
	 * into beans.
	 */
	private PhotosParser photosParser;
	private MusicParser musicParser;
	private FilmsParser filmsParser;
	private CatalogueParser catalogueParser;
	
	/**
	 * Created in initView and stopped in onDestroyView. Every GET of this class goes through it,
	 * while the delete POSTs go through JikerRestClient instead.
	 */
	private RequestQueue requestQueue;
	
	/**
	 * The page that the receiver, slideCancleHead and onClick act on. onPageSelected and the
	 * header taps update it; the header taps do so after slideCancleHead, so that call still sees
	 * the page being left.
	 */
	private int selectedID = CATALOGUE;
	
	/**
	 * Created in processLogic. getMusic, the music footer load and filterData sort with it.
	 */
	private PinyinComparator pinyinComparator;
	
	/**
	 * These are the page identifiers. selectedID starts at CATALOGUE.
	 */
	public static final int CATALOGUE = 0,PHOTOS = 1,MUSIC=2,FILMS=3;
	
	
	
	/**
	 * Bottom bars: the plain catalogue bar, and for music, photos and films a bar with a delete
	 * and a download button. Each button's icon and text colour switch between blue and grey
	 * together with its clickable state.
	 */
	private LinearLayout storage_music_bottom,storage_music_bottom_ll_del,storage_music_bottom_ll_download;
	private LinearLayout storage_photos_bottom,storage_photos_bottom_ll_del,storage_photos_bottom_ll_download;
	private LinearLayout storage_films_bottom,storage_films_bottom_ll_del,storage_films_bottom_ll_download;
	private LinearLayout storage_catalogue_bottom,storage_catalogue_bottom_ll_add,storage_catalogue_bottom_ll_update;
	
	private ImageView storage_films_bottom_iv_del,storage_films_bottom_iv_download;
	private ImageView storage_photos_bottom_iv_del,storage_photos_bottom_iv_download;
	private ImageView storage_music_bottom_iv_del,storage_music_bottom_iv_download;
	
	private TextView storage_music_bottom_tv_del,storage_music_bottom_tv_download;
	private TextView storage_photos_bottom_tv_del,storage_photos_bottom_tv_download;
	private TextView storage_films_bottom_tv_del,storage_films_bottom_tv_download;
	
	/**
	 * Callback to the host activity. PhotosExpandAdapter also receives anonymous implementations
	 * of it, which add the reported change to photosCount before forwarding to the host.
	 */
	public interface StorageFListener{
		
		/**
		 * The first argument tells which event happened. Despite its name, every call in this
		 * class passes a count, or a fixed 0 or 1, as the second argument.
		 */
		public void showMessage(int flag,int selectedID);

		
	}
	

	/**
	 * Catalogue operation bar (rename, copy, cut, delete, download), shown in place of
	 * storage_catalogue_bottom while catalogue selection is on.
	 */
	private LinearLayout storage_catalogue_file_operation_bottom;
	
	/**
	 * Catalogue operation buttons. Rename is enabled only when exactly one row is checked. The
	 * other four are disabled and greyed when nothing is checked.
	 */
	private ImageView file_operation_iv_rename,file_operation_iv_copy,file_operation_iv_cut,file_operation_iv_del,file_operation_iv_download;
	
	private LinearLayout file_operation_ll_rename,file_operation_ll_copy,file_operation_ll_cut,file_operation_ll_del,file_operation_ll_download;
	
	private TextView file_operation_tv_rename,file_operation_tv_copy,file_operation_tv_cut,file_operation_tv_del,file_operation_tv_download;
	
	
	/**
	 * Paste-choice dialog state, filled by dialogConfirm.
	 */
	private View dialogView;
	
	/**
	 * The filecount value of the last successful catalogue response.
	 */
	private int catalogueCurrentPathFilesCount;
	
	/**
	 * Folder path that the device reported as cur_path in the last catalogue response; it is empty
	 * until one arrives. It is the parent path when opening a folder and the prefix of the paths
	 * used for downloads, deletes, renames, folder creation, upload and paste.
	 */
	private String catalogueCurrentPath = "";
	
	private Dialog dialog;
	
	private WindowManager.LayoutParams dialogParams;
	
	
	
	/**
	 * Selection state per page: the flag says whether selection mode is on and the count how many
	 * rows are checked. Photos have no flag here; their mode lives in the static
	 * PhotosBean.isEdit.
	 */
	private boolean isCatalogueEdit = false;
	private int catalogueCount = 0;
	
	private boolean isMusicEdit = false;
	private int musicCount = 0;
	private int photosCount = 0;
	private boolean isFilmsEdit = false;
	private int filmsCount = 0;
	
	/**
	 * filecount values from the last music, photos and films responses. photosFilesCount is the
	 * total that the photo callbacks compare photosCount against to detect that everything is
	 * selected.
	 */
	private int musicFilesCount;
	private int photosFilesCount;
	private int filmsFilesCount;
	
	/**
	 * Current 1-based page per list. A first-page load resets it to 1. A footer refresh increments
	 * it before requesting that page and lowers it again on some failures. (page-1)*30 is
	 * therefore the index of the first row of the latest page: page 2 starts at row 30.
	 */
	private int cataloguePage = 1,musicPage = 1,photoPage = 1,filmPage = 1;
	
	
	/**
	 * Filter for the "storage" action, built in onAttach. onDestroyView unregisters the receiver
	 * only when this is set.
	 */
	public IntentFilter filter;
	
	/**
	 * Static, so one value is shared by every instance. onStart loads data only while it is true
	 * and then clears it; onHiddenChanged clears it as well.
	 */
	public static boolean isFirst = false;
	
	// arg1 == 2000 scrolls the catalogue list to the first item of the current page (30 items per page)
	private Handler handler = new Handler(){
		
		// Overrides dispatchMessage, so messages are handled here without reaching handleMessage.
		// The catalogue footer load sends arg1 2000 right after binding a new adapter and
		// scrolling once, and this queued second scroll runs after that callback returns. With
		// cataloguePage 3 the target is (3-1)*30 = 60.
		public void dispatchMessage(android.os.Message msg) {
			switch(msg.arg1){
				case 2000:
						viewpager_storage_catalogue_lv_list.smoothScrollToPosition((cataloguePage-1)*30);
					break;
					
					
			}
		};
		
	};

	//新建一个广播接收器用来接收自定义的广播  
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

	    // Acts only on the page in selectedID. The other pages keep their selection state until
	    // slideCancleHead runs.
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // A missing extra reads as 100, which matches no case, so such a broadcast does
	        // nothing. 0 leaves selection mode, 1 checks every row, and 2 unchecks every row while
	        // staying in selection mode.
	        int event = intent.getIntExtra("event", 100);
	        switch (event) {
	        case 0:                            
	            switch (selectedID) {
	            case CATALOGUE:
	            	// Leaving catalogue selection. The adapter work runs only when an adapter and
	            	// rows exist: the check map is reset, the first bean's fresh flag is flipped,
	            	// its edit flag is cleared, and the list is redrawn. The fields and buttons
	            	// below are reset in any case, so the next long press starts from a clean
	            	// state.
	            	if(catalogueAdapter!=null && catalogueBeans!=null && catalogueBeans.size()>0){
	        			catalogueAdapter.configCheckMap(false);
	        			if (catalogueBeans.get(0).isFresh()) {
							catalogueBeans.get(0).setFresh(false);
						} else {
							catalogueBeans.get(0).setFresh(true);
						}
	        			catalogueBeans.get(0).setEdit(false);
	        			catalogueAdapter.notifyDataSetChanged();
	        		}
	        		isCatalogueEdit=false;
	        		viewpager_storage_catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	        		catalogueCount=0;
	        		
	        		// The operation buttons go back to enabled blue before the bar is hidden, then
	        		// the plain catalogue bar replaces the operation bar.
	        		file_operation_ll_rename.setClickable(true);
	    			file_operation_ll_cut.setClickable(true);
	    			file_operation_ll_copy.setClickable(true);
	    			file_operation_ll_del.setClickable(true);
	    			file_operation_ll_download.setClickable(true);
	    			file_operation_iv_rename.setImageResource(R.drawable.file_rename);
	    			file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_cut.setImageResource(R.drawable.file_cut);
	    			file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_copy.setImageResource(R.drawable.file_copy);
	    			file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_del.setImageResource(R.drawable.file_del);
	    			file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_download.setImageResource(R.drawable.file_download);
	    			file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					
					storage_catalogue_bottom.setVisibility(View.VISIBLE);
					storage_catalogue_file_operation_bottom.setVisibility(View.GONE);
	                break;
	            case PHOTOS:
	            	 // Photo rows are found by view tag: cur_path + fileName + "#ll" for a row
	            	 // container, which is hidden, and + "#cb" for its check box. Rows not
	            	 // currently drawn return null, so for them only the model's checked flag is
	            	 // reset.
	            	 if(photosExpandAdapter!=null && photosGroupBeans!=null && photosGroupBeans.size()>0){
	            		int length = photosGroupBeans.size();
	            		for (int i = 0; i < length; i++) {
	            			int each_length=photosGroupBeans.get(i).getGroupList()==null?0:photosGroupBeans.get(i).getGroupList().size();
	            			for (int j = 0; j < each_length; j++) {
	            				LinearLayout ll=(LinearLayout) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+photosGroupBeans.get(i).getGroupList().get(j).getFileName()+"#ll");
		     	        		if(ll!=null){
		     	        			ll.setVisibility(View.GONE);
		     	        		}
	     	        			if (photosGroupBeans.get(i).getGroupList().get(j).isChecked()) {
	     	        				CheckBox ck=(CheckBox) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+photosGroupBeans.get(i).getGroupList().get(j).getFileName()+"#cb");
		     	        			if(ck!=null){
		     	        				ck.setChecked(false);
		     	        			}
		     	        			photosGroupBeans.get(i).getGroupList().get(j).setChecked(false);
		     	        		}
	            			}
						}
	            		// The static checked-photo list and photosCount are cleared together,
	            		// because the photo delete and download buttons read that list rather than
	            		// the rows.
	            		PhotosExpandAdapter.photoCheckedList.clear();
	            		photosCount=0;
	            		// The delete and download buttons are re-enabled while the bar is hidden,
	            		// so they are enabled the next time the bar appears. PhotosBean.isEdit is
	            		// static and is also read by slideCancleHead.
	            		storage_photos_bottom.setVisibility(View.GONE);
	            		storage_photos_bottom_ll_del.setClickable(true);
	                	storage_photos_bottom_ll_download.setClickable(true);
	                	storage_photos_bottom_iv_del.setImageResource(R.drawable.file_del);
	                	storage_photos_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
	                	storage_photos_bottom_iv_download.setImageResource(R.drawable.file_download);
	        			storage_photos_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
	        			viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	        			PhotosBean.isEdit=false;
	        		}
	                break;
	            case MUSIC:
		       	    if(musicAdapter!=null && sortMusicBeans!=null && sortMusicBeans.size()>0){
		    			
		    			// Same steps as the catalogue case, without the fresh flag. The edit flag
		    			// lives on the first music bean.
		    			musicAdapter.configCheckMap(false);
		    			sortMusicBeans.get(0).setEdit(false);
		    			musicAdapter.notifyDataSetChanged();
		    		}
	       	    	
					isMusicEdit=false;
					// Music turns pull-to-load-more back on when leaving edit mode, as the
					// catalogue and photo lists do.
					viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(true);
					musicCount=0;
					
			    	storage_music_bottom_ll_del.setClickable(true);
	        		storage_music_bottom_ll_download.setClickable(true);
	        		storage_music_bottom_iv_del.setImageResource(R.drawable.file_del);
	        		storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
	        		storage_music_bottom_iv_download.setImageResource(R.drawable.file_download);
	    			storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			
					storage_music_bottom.setVisibility(View.GONE);
	                break;
	            case FILMS:
	            	if(filmsAdapter!=null && filmsBeans!=null && filmsBeans.size()>0){
		    			
		    			// Films mirror music: check map reset, edit flag on the first bean
		    			// cleared, and the grid redrawn when data exists.
		    			filmsAdapter.configCheckMap(false);
		    			filmsBeans.get(0).setEdit(false);
		    			filmsAdapter.notifyDataSetChanged();
		    		}
					isFilmsEdit=false;
					// Films behave like music here: pull-to-load-more is turned back on after
					// edit mode ends.
					viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(true);
					filmsCount=0;
					
					storage_films_bottom_ll_del.setClickable(true);
		        	storage_films_bottom_ll_download.setClickable(true);
		        	storage_films_bottom_iv_del.setImageResource(R.drawable.file_del);
		        	storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
		        	storage_films_bottom_iv_download.setImageResource(R.drawable.file_download);
		    		storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
		    		
					storage_films_bottom.setVisibility(View.GONE);
	                break;

	            default:
	                break;
	         }
	            break;
	            
	        case 1:
	             switch (selectedID) {
		            case CATALOGUE:
		            	// Select all: configCheckMap(true), then the count becomes the number of
		            	// loaded rows, not filecount, and is sent with flag 1. With exactly one
		            	// row, that row becomes catalogueBean. For example, 5 loaded rows leave
		            	// cut, copy, delete and download blue, and the last check greys rename.
		            	if(catalogueAdapter!=null && catalogueBeans!=null && catalogueBeans.size()>0){
		        			catalogueAdapter.configCheckMap(true);
		        			if (catalogueBeans.get(0).isFresh()) {
								catalogueBeans.get(0).setFresh(false);
							} else {
								catalogueBeans.get(0).setFresh(true);
							}
		        			catalogueAdapter.notifyDataSetChanged();
		        			catalogueCount=catalogueBeans.size();
		        			storageFListener.showMessage(1,catalogueCount);
		        			if(catalogueCount>0){
		        				if (catalogueCount == 1) catalogueBean = catalogueBeans.get(0);
		        				file_operation_ll_rename.setClickable(true);
		        				file_operation_ll_cut.setClickable(true);
		    	    			file_operation_ll_copy.setClickable(true);
		    	    			file_operation_ll_del.setClickable(true);
		    	    			file_operation_ll_download.setClickable(true);
		    	    			file_operation_iv_rename.setImageResource(R.drawable.file_rename);
		    	    			file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
		    	    			file_operation_iv_cut.setImageResource(R.drawable.file_cut);
		    	    			file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
		    	    			file_operation_iv_copy.setImageResource(R.drawable.file_copy);
		    	    			file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
		    	    			file_operation_iv_del.setImageResource(R.drawable.file_del);
		    	    			file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
		    	    			file_operation_iv_download.setImageResource(R.drawable.file_download);
		    	    			file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
		        			}
		        			if (catalogueCount == 0) {
		        				file_operation_ll_cut.setClickable(false);
				    			file_operation_ll_copy.setClickable(false);
				    			file_operation_ll_del.setClickable(false);
				    			file_operation_ll_download.setClickable(false);
				    			file_operation_iv_cut.setImageResource(R.drawable.file_cut_gray);
				    			file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_grey));
				    			file_operation_iv_copy.setImageResource(R.drawable.file_copy_gray);
				    			file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_grey));
				    			file_operation_iv_del.setImageResource(R.drawable.file_del_gray);
				    			file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
				    			file_operation_iv_download.setImageResource(R.drawable.file_download_gray);
				    			file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
							}
		        			if(catalogueCount!=1){
		        				file_operation_ll_rename.setClickable(false);
			    				file_operation_iv_rename.setImageResource(R.drawable.file_rename_grey);
			    				file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_grey));
		        			}
		        			}
		                	break;
		            case PHOTOS:
		            	// Only rows not already checked are checked and added, so photoCheckedList
		            	// gets no duplicates. The count is then set to the server's filecount
		            	// rather than to the number of rows walked.
		            	int length = photosGroupBeans.size();
		        		for (int i = 0; i < length; i++) {
		        			int each_length=photosGroupBeans.get(i).getGroupList()==null?0:photosGroupBeans.get(i).getGroupList().size();
		        			for (int j = 0; j < each_length; j++) {
		        				if (!photosGroupBeans.get(i).getGroupList().get(j).isChecked()) {
		        					CheckBox ck=(CheckBox) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+photosGroupBeans.get(i).getGroupList().get(j).getFileName()+"#cb");
			     	        		if(ck!=null){
			     	        			ck.setChecked(true);
			     	        		}
		        					photosGroupBeans.get(i).getGroupList().get(j).setChecked(true);
		        					PhotosExpandAdapter.photoCheckedList.add(photosGroupBeans.get(i).getGroupList().get(j));
			     	        	}
		        			}
						}
		        		photosCount=photosFilesCount;
		        		if(photosCount==0){
		        			storage_photos_bottom_ll_del.setClickable(false);
		                	storage_photos_bottom_ll_download.setClickable(false);
		                	storage_photos_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
		                	storage_photos_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
		                	storage_photos_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
		        			storage_photos_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
		        		}else {
		        			storage_photos_bottom_ll_del.setClickable(true);
		                	storage_photos_bottom_ll_download.setClickable(true);
		                	storage_photos_bottom_iv_del.setImageResource(R.drawable.file_del);
		                	storage_photos_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
		                	storage_photos_bottom_iv_download.setImageResource(R.drawable.file_download);
		        			storage_photos_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
						}
		        		storageFListener.showMessage(1,photosCount);
		                break;
		            case MUSIC:
		            	// When no adapter or rows exist, musicCount keeps its earlier value, and
		            	// that value decides the button state below.
		            	if(musicAdapter!=null && sortMusicBeans!=null && sortMusicBeans.size()>0){
		        			musicAdapter.configCheckMap(true);
		        			musicAdapter.notifyDataSetChanged();
		        			musicCount=sortMusicBeans.size();
		        			storageFListener.showMessage(1,musicCount);
		        		}
		        		if(musicCount==0){
		        			storage_music_bottom_ll_del.setClickable(false);
		                	storage_music_bottom_ll_download.setClickable(false);
		                	storage_music_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
		                	storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
		                	storage_music_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
		        			storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
		        		}else {
		        			storage_music_bottom_ll_del.setClickable(true);
		                	storage_music_bottom_ll_download.setClickable(true);
		                	storage_music_bottom_iv_del.setImageResource(R.drawable.file_del);
		                	storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
		                	storage_music_bottom_iv_download.setImageResource(R.drawable.file_download);
		        			storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
						}
		                break;
		            case FILMS:
		            	// Films select all: the count is the number of loaded beans, reported with
		            	// flag 1. The buttons then follow the count as for music.
		            	if(filmsAdapter!=null && filmsBeans!=null && filmsBeans.size()>0){
		        			filmsAdapter.configCheckMap(true);
		        			filmsAdapter.notifyDataSetChanged();
		        			filmsCount=filmsBeans.size();
		        			storageFListener.showMessage(1,filmsCount);
		        		}
		        		if(filmsCount==0){
		        			storage_films_bottom_ll_del.setClickable(false);
		                	storage_films_bottom_ll_download.setClickable(false);
		                	storage_films_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
		                	storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
		                	storage_films_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
		        			storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
		        		}else {
		        			storage_films_bottom_ll_del.setClickable(true);
		    	        	storage_films_bottom_ll_download.setClickable(true);
		    	        	storage_films_bottom_iv_del.setImageResource(R.drawable.file_del);
		    	        	storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
		    	        	storage_films_bottom_iv_download.setImageResource(R.drawable.file_download);
		    				storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
						}
		                break;

		            default:
		                break;
		         }
	             break;
	             
	        case 2:
	            // Clear all: the check map is reset and the count set to 0 and reported. Cut,
	            // copy, delete, download and rename end greyed, while selection mode and the
	            // operation bar stay on.
	            switch (selectedID) {
	            case CATALOGUE:
	            	if(catalogueAdapter!=null && catalogueBeans!=null && catalogueBeans.size()>0){
	        			catalogueAdapter.configCheckMap(false);
	        			if (catalogueBeans.get(0).isFresh()) {
							catalogueBeans.get(0).setFresh(false);
						} else {
							catalogueBeans.get(0).setFresh(true);
						}
	        			catalogueAdapter.notifyDataSetChanged();
	        			catalogueCount=0;
	        			storageFListener.showMessage(1,catalogueCount);
	        			if (catalogueCount == 1) {
	        				file_operation_ll_rename.setClickable(true);
		    				file_operation_ll_cut.setClickable(true);
			    			file_operation_ll_copy.setClickable(true);
			    			file_operation_ll_del.setClickable(true);
			    			file_operation_ll_download.setClickable(true);
			    			file_operation_iv_rename.setImageResource(R.drawable.file_rename);
			    			file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
			    			file_operation_iv_cut.setImageResource(R.drawable.file_cut);
			    			file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
			    			file_operation_iv_copy.setImageResource(R.drawable.file_copy);
			    			file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
			    			file_operation_iv_del.setImageResource(R.drawable.file_del);
			    			file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
			    			file_operation_iv_download.setImageResource(R.drawable.file_download);
			    			file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
						}
	        			if (catalogueCount == 0) {
	        				file_operation_ll_cut.setClickable(false);
			    			file_operation_ll_copy.setClickable(false);
			    			file_operation_ll_del.setClickable(false);
			    			file_operation_ll_download.setClickable(false);
			    			file_operation_iv_cut.setImageResource(R.drawable.file_cut_gray);
			    			file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_grey));
			    			file_operation_iv_copy.setImageResource(R.drawable.file_copy_gray);
			    			file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_grey));
			    			file_operation_iv_del.setImageResource(R.drawable.file_del_gray);
			    			file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
			    			file_operation_iv_download.setImageResource(R.drawable.file_download_gray);
			    			file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
						}
	        			if(catalogueCount!=1){
	        				file_operation_ll_rename.setClickable(false);
		    				file_operation_iv_rename.setImageResource(R.drawable.file_rename_grey);
		    				file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_grey));
	        			}
	        			}
	                	break;
	            case PHOTOS:
	            	 // Unchecks every checked photo in the model and, where the row is drawn, in
	            	 // its "#cb" tagged box, then clears the checked list. Photo selection mode
	            	 // itself stays on.
	            	 int length = photosGroupBeans.size();
	         		for (int i = 0; i < length; i++) {
	         			int each_length=photosGroupBeans.get(i).getGroupList()==null?0:photosGroupBeans.get(i).getGroupList().size();
	         			for (int j = 0; j < each_length; j++) {
	         				if (photosGroupBeans.get(i).getGroupList().get(j).isChecked()) {
	         					CheckBox ck=(CheckBox) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+photosGroupBeans.get(i).getGroupList().get(j).getFileName()+"#cb");
		     	        		if(ck!=null){
		     	        			ck.setChecked(false);
		     	        		}
	         					photosGroupBeans.get(i).getGroupList().get(j).setChecked(false);
	     	        		}
	         			}
					}
	         		PhotosExpandAdapter.photoCheckedList.clear();
	         		photosCount=0;
	         		storage_photos_bottom_ll_del.setClickable(false);
                	storage_photos_bottom_ll_download.setClickable(false);
                	storage_photos_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
                	storage_photos_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
                	storage_photos_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
        			storage_photos_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
        			storageFListener.showMessage(1,photosCount);
	                break;
	            case MUSIC:
	            	if(musicAdapter!=null && sortMusicBeans!=null && sortMusicBeans.size()>0){
	        			musicAdapter.configCheckMap(false);
	        			musicAdapter.notifyDataSetChanged();
	        			musicCount=0;
	        			storageFListener.showMessage(1,musicCount);
	        		}
	        		// The buttons are greyed even when no rows exist, because nothing is selected
	        		// after this.
	        		storage_music_bottom_ll_del.setClickable(false);
	            	storage_music_bottom_ll_download.setClickable(false);
	            	storage_music_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
	            	storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
	            	storage_music_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
	    			storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
	                break;
	            case FILMS:
	            	if(filmsAdapter!=null && filmsBeans!=null && filmsBeans.size()>0){
	        			filmsAdapter.configCheckMap(false);
	        			filmsAdapter.notifyDataSetChanged();
	        			filmsCount=0;
	        			storageFListener.showMessage(1,filmsCount);
	        		}
	        		storage_films_bottom_ll_del.setClickable(false);
	            	storage_films_bottom_ll_download.setClickable(false);
	            	storage_films_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
	            	storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
	            	storage_films_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
	    			storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
	                break;

	            default:
	                break;
	         }
	            break;

	        default:
	            break;
	        }
	    }

	};
	

	/**
	 * Inflates the frame and the four page layouts. views must be filled before initView, because
	 * findViewById reads the page widgets from these views, and the add order fixes the page
	 * indexes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_storage, null);
		context = getActivity();
		views = new ArrayList<View>();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		catalogue = layoutInflater.inflate(R.layout.viewpager_storage_catalogue,
				null);
		photos = layoutInflater.inflate(R.layout.viewpager_storage_photos, null);
		music = layoutInflater.inflate(R.layout.viewpager_storage_music, null);
		films = layoutInflater.inflate(R.layout.viewpager_storage_films, null);
		views.add(catalogue);
		views.add(photos);
		views.add(music);
		views.add(films);
		initView(view);
		return view;
	}
	

	@Override
	public void onStart() {
		// An empty or missing u_id in the "SP" preferences counts as not logged in, so the login
		// screen opens instead of any data loading.
		String u_id2 = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("u_id", "").trim();
		System.out.println("------is-------"+isFirst);
		// Only a start while isFirst is set does anything; later starts go straight to
		// super.onStart without requests.
		if (isFirst) {
			if(u_id2.equals("")){
				Intent intent = new Intent(getActivity(), LoginAvtivity.class);
				startActivity(intent);
			}else{
				processLogic();
			}
			isFirst = false;
		}
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Called when a show or hide transaction changes this fragment's visibility. Each time it
	 * becomes visible with a stored u_id, processLogic runs again: the pager adapter and listeners
	 * are rebuilt and the catalogue tab highlighted. The catalogue is refetched only when its list
	 * is empty.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		System.out.println("-------------"+hidden);
		if(!hidden){
			String u_id2 = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("u_id", "").trim();
			if(u_id2.equals("")){
				Intent intent = new Intent(getActivity(), LoginAvtivity.class);
				startActivity(intent);
			}else{
				isFirst = false;
				processLogic();
			}
		}
	}
	
	/**
	 * Binds widgets, then attaches listeners, then creates the Volley queue. Every request path
	 * needs the queue, and all of them run only after this method.
	 */
	private void initView(View view) {
		findViewById(view);
		setListener();
		
		requestQueue =  Volley.newRequestQueue(context);
		
	}

	/**
	 * Header widgets come from the fragment layout, page widgets from their page views.
	 * no_result_tv_Txt is looked up in each page view separately, because the same id appears in
	 * all four layouts.
	 */
	protected void findViewById(View view) {
		storage_title_top_iv_catalogue = (ImageView) view
				.findViewById(R.id.storage_title_top_iv_catalogue);
		storage_title_top_view_catalogue_line = view
				.findViewById(R.id.storage_title_top_view_catalogue_line);
		storage_title_top_iv_photos = (ImageView) view
				.findViewById(R.id.storage_title_top_iv_photos);
		storage_title_top_view_photos_line = view
				.findViewById(R.id.storage_title_top_view_photos_line);
		storage_title_top_iv_music = (ImageView) view
				.findViewById(R.id.storage_title_top_iv_music);
		storage_title_top_view_music_line = view
				.findViewById(R.id.storage_title_top_view_music_line);
		storage_title_top_iv_films = (ImageView) view
				.findViewById(R.id.storage_title_top_iv_films);
		storage_title_top_view_films_line = view
				.findViewById(R.id.storage_title_top_view_films_line);
		storage_title_top_ll_catalogue = (LinearLayout) view
				.findViewById(R.id.storage_title_top_ll_catalogue);
		storage_title_top_ll_photos = (LinearLayout) view
				.findViewById(R.id.storage_title_top_ll_photos);
		storage_title_top_ll_music = (LinearLayout) view
				.findViewById(R.id.storage_title_top_ll_music);
		storage_title_top_ll_films = (LinearLayout) view
				.findViewById(R.id.storage_title_top_ll_films);
		storage_vp = (ViewPager) view.findViewById(R.id.storage_vp);
		// 文件夹
		storage_catalogue_bottom_ll_add = (LinearLayout) catalogue
				.findViewById(R.id.storage_catalogue_bottom_ll_add);
		storage_catalogue_bottom_ll_update = (LinearLayout) catalogue
				.findViewById(R.id.storage_catalogue_bottom_ll_update);
		viewpager_storage_catalogue_myProgressBar = (LinearLayout) catalogue
				.findViewById(R.id.viewpager_storage_catalogue_myProgressBar);
		viewpager_storage_catalogue_p2rv_list = (PullToRefreshView) catalogue
				.findViewById(R.id.viewpager_storage_catalogue_p2rv_list);
		viewpager_storage_catalogue_lv_list = (ListView) catalogue
				.findViewById(R.id.viewpager_storage_catalogue_lv_list);
		storage_catalogue_bottom = (LinearLayout) catalogue
				.findViewById(R.id.storage_catalogue_bottom);
		storage_catalogue_file_operation_bottom = (LinearLayout) catalogue
				.findViewById(R.id.storage_catalogue_file_operation_bottom);
		file_operation_ll_download = (LinearLayout) catalogue
				.findViewById(R.id.file_operation_ll_download);
		file_operation_ll_cut = (LinearLayout) catalogue
				.findViewById(R.id.file_operation_ll_cut);
		file_operation_ll_copy = (LinearLayout) catalogue
				.findViewById(R.id.file_operation_ll_copy);
		file_operation_ll_del = (LinearLayout) catalogue
				.findViewById(R.id.file_operation_ll_del);
		file_operation_ll_rename = (LinearLayout) catalogue
				.findViewById(R.id.file_operation_ll_rename);
		file_operation_iv_rename = (ImageView) catalogue
				.findViewById(R.id.file_operation_iv_rename);
		file_operation_tv_rename = (TextView) catalogue
				.findViewById(R.id.file_operation_tv_rename);
		file_operation_iv_download = (ImageView) catalogue
				.findViewById(R.id.file_operation_iv_download);
		file_operation_tv_download = (TextView) catalogue
				.findViewById(R.id.file_operation_tv_download);
		file_operation_iv_cut = (ImageView) catalogue
				.findViewById(R.id.file_operation_iv_cut);
		file_operation_tv_cut = (TextView) catalogue
				.findViewById(R.id.file_operation_tv_cut);
		file_operation_iv_copy = (ImageView) catalogue
				.findViewById(R.id.file_operation_iv_copy);
		file_operation_tv_copy = (TextView) catalogue
				.findViewById(R.id.file_operation_tv_copy);
		file_operation_iv_del = (ImageView) catalogue
				.findViewById(R.id.file_operation_iv_del);
		file_operation_tv_del = (TextView) catalogue
				.findViewById(R.id.file_operation_tv_del);
		
		viewpager_storage_catalogue_no_result = (RelativeLayout) catalogue
				.findViewById(R.id.viewpager_storage_catalogue_no_result);
		viewpager_storage_catalogue_no_result_tv_Txt = (TextView) catalogue.findViewById(R.id.no_result_tv_Txt);
		
		// 文件列表
		storage_music_bottom_ll_download = (LinearLayout) music
				.findViewById(R.id.storage_music_bottom_ll_download);
		storage_music_bottom_ll_del = (LinearLayout) music
				.findViewById(R.id.storage_music_bottom_ll_del);
		storage_music_bottom = (LinearLayout) music
				.findViewById(R.id.storage_music_bottom);
		viewpager_storage_music_myProgressBar = (LinearLayout) music
				.findViewById(R.id.viewpager_storage_music_myProgressBar);
		viewpager_storage_music_p2rv_list = (PullToRefreshView) music
				.findViewById(R.id.viewpager_storage_music_p2rv_list);
		viewpager_storage_music_lv_list = (ListView) music
				.findViewById(R.id.viewpager_storage_music_lv_list);
		viewpager_storage_music_tv_dialog = (TextView) music.findViewById(R.id.viewpager_storage_music_tv_dialog);
		viewpager_storage_music_sidrbar = (SideBar) music.findViewById(R.id.viewpager_storage_music_sidrbar);
		viewpager_storage_music_no_result = (RelativeLayout) music
				.findViewById(R.id.viewpager_storage_music_no_result);
		viewpager_storage_music_no_result_tv_Txt = (TextView) music.findViewById(R.id.no_result_tv_Txt);
		storage_music_bottom_iv_download = (ImageView) music
				.findViewById(R.id.storage_music_bottom_iv_download);
		storage_music_bottom_tv_download = (TextView) music
				.findViewById(R.id.storage_music_bottom_tv_download);
		storage_music_bottom_iv_del = (ImageView) music
				.findViewById(R.id.storage_music_bottom_iv_del);
		storage_music_bottom_tv_del = (TextView) music
				.findViewById(R.id.storage_music_bottom_tv_del);
		
		viewpager_storage_films_myProgressBar = (LinearLayout) films
				.findViewById(R.id.viewpager_storage_films_myProgressBar);
		viewpager_storage_films_p2rv_list = (PullToRefreshView) films
				.findViewById(R.id.viewpager_storage_films_p2rv_list);
		viewpager_storage_films_gv_list = (GridView) films
				.findViewById(R.id.viewpager_storage_films_gv_list);
		storage_films_bottom = (LinearLayout) films
				.findViewById(R.id.storage_films_bottom);
		viewpager_storage_films_no_result = (RelativeLayout) films
				.findViewById(R.id.viewpager_storage_films_no_result);
		viewpager_storage_films_no_result_tv_Txt = (TextView) films.findViewById(R.id.no_result_tv_Txt);
		storage_films_bottom_ll_download = (LinearLayout) films
				.findViewById(R.id.storage_films_bottom_ll_download);
		storage_films_bottom_ll_del = (LinearLayout) films
				.findViewById(R.id.storage_films_bottom_ll_del);
		storage_films_bottom_iv_download = (ImageView) films
				.findViewById(R.id.storage_films_bottom_iv_download);
		storage_films_bottom_tv_download = (TextView) films
				.findViewById(R.id.storage_films_bottom_tv_download);
		storage_films_bottom_iv_del = (ImageView) films
				.findViewById(R.id.storage_films_bottom_iv_del);
		storage_films_bottom_tv_del = (TextView) films
				.findViewById(R.id.storage_films_bottom_tv_del);
		
		viewpager_storage_photos_myProgressBar = (LinearLayout) photos
				.findViewById(R.id.viewpager_storage_photos_myProgressBar);
		viewpager_storage_photos_p2rv_list = (PullToRefreshView) photos
				.findViewById(R.id.viewpager_storage_photos_p2rv_list);
		viewpager_storage_photos_expandListView = (ExpandableListView) photos
				.findViewById(R.id.viewpager_storage_photos_expandListView);
		storage_photos_bottom = (LinearLayout) photos
				.findViewById(R.id.storage_photos_bottom);
		viewpager_storage_photos_no_result = (RelativeLayout) photos.findViewById(R.id.viewpager_storage_photos_no_result);
		viewpager_storage_photos_no_result_tv_Txt = (TextView) photos.findViewById(R.id.no_result_tv_Txt);
		storage_photos_bottom_ll_download = (LinearLayout) photos
				.findViewById(R.id.storage_photos_bottom_ll_download);
		storage_photos_bottom_ll_del = (LinearLayout) photos
				.findViewById(R.id.storage_photos_bottom_ll_del);
		storage_photos_bottom_iv_download = (ImageView) photos
				.findViewById(R.id.storage_photos_bottom_iv_download);
		storage_photos_bottom_tv_download = (TextView) photos
				.findViewById(R.id.storage_photos_bottom_tv_download);
		storage_photos_bottom_iv_del = (ImageView) photos
				.findViewById(R.id.storage_photos_bottom_iv_del);
		storage_photos_bottom_tv_del = (TextView) photos
				.findViewById(R.id.storage_photos_bottom_tv_del);

	}

	/**
	 * Sends the headers, the catalogue operation buttons and the media bottom bars to onClick, and
	 * all four pull-to-refresh views to onFooterRefresh. Row taps, long presses and the side bar
	 * are wired later, in processLogic.
	 */
	protected void setListener() {
		// 监听
		storage_title_top_ll_catalogue.setOnClickListener(this);
		storage_title_top_ll_photos.setOnClickListener(this);
		storage_title_top_ll_music.setOnClickListener(this);
		storage_title_top_ll_films.setOnClickListener(this);
		// 文件夹
		storage_catalogue_bottom_ll_add.setOnClickListener(this);
		storage_catalogue_bottom_ll_update.setOnClickListener(this);
		viewpager_storage_catalogue_p2rv_list.setOnFooterRefreshListener(this);
		viewpager_storage_photos_p2rv_list.setOnFooterRefreshListener(this);
		viewpager_storage_music_p2rv_list.setOnFooterRefreshListener(this);
		viewpager_storage_films_p2rv_list.setOnFooterRefreshListener(this);
		file_operation_ll_download.setOnClickListener(this);
		file_operation_ll_cut.setOnClickListener(this);
		file_operation_ll_copy.setOnClickListener(this);
		file_operation_ll_del.setOnClickListener(this);
		file_operation_ll_rename.setOnClickListener(this);
		// 音乐
		storage_music_bottom_ll_download.setOnClickListener(this);
		storage_music_bottom_ll_del.setOnClickListener(this);
		// 视频
		storage_films_bottom_ll_download.setOnClickListener(this);
		storage_films_bottom_ll_del.setOnClickListener(this);
		// 图片
		storage_photos_bottom_ll_download.setOnClickListener(this);
		storage_photos_bottom_ll_del.setOnClickListener(this);
	}

	/**
	 * Installs the pager adapter, highlights and loads the catalogue page, then sets every list
	 * listener. The setters replace earlier listeners, so repeated calls from onHiddenChanged do
	 * not stack them.
	 */
	protected void processLogic() {
		viewPagerListAdapter=new ViewPagerListAdapter(views);
		storage_vp.setAdapter(viewPagerListAdapter);
		selectedView(CATALOGUE);
		setData(CATALOGUE, false);
		
		storage_vp.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Each branch highlights the tab and sets selectedID before slideCancleHead, so
				// pull-to-load is re-enabled on the new page. It then closes selection on every
				// page that had it and loads the page through setData.
				switch (arg0) {
				case CATALOGUE:// 文档
					selectedView(CATALOGUE);
					selectedID = CATALOGUE;
					slideCancleHead();
					setData(CATALOGUE, false);
					break;
				case PHOTOS:// 相册
					selectedView(PHOTOS);
					selectedID = PHOTOS;
					slideCancleHead();
					setData(PHOTOS, false);
					break;
				case MUSIC:// 音乐
					selectedView(MUSIC);
					selectedID = MUSIC;
					slideCancleHead();
					setData(MUSIC, false);
					break;
				case FILMS:// 影视
					selectedView(FILMS);
					selectedID = FILMS;
					slideCancleHead();
					setData(FILMS, false);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// A long press starts catalogue selection only when it is off; while selecting, further
		// long presses are consumed and do nothing. Returning true keeps a normal tap from also
		// firing.
		viewpager_storage_catalogue_lv_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				if (!isCatalogueEdit) {
					catalogueAdapter.isCheckMap.put(position, true);
					CheckBox cb = (CheckBox) v.findViewById(R.id.listview_catalogue_item_cb_file);
					file_operation_ll_rename.setClickable(true);
					file_operation_ll_cut.setClickable(true);
					file_operation_ll_copy.setClickable(true);
					file_operation_ll_del.setClickable(true);
					file_operation_ll_download.setClickable(true);
					file_operation_iv_rename.setImageResource(R.drawable.file_rename);
					file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_cut.setImageResource(R.drawable.file_cut);
					file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_copy.setImageResource(R.drawable.file_copy);
					file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_del.setImageResource(R.drawable.file_del);
					file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					file_operation_iv_download.setImageResource(R.drawable.file_download);
					file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					storage_catalogue_bottom.setVisibility(View.GONE);
					// Only the first bean carries the edit flag. After the adapter is notified,
					// the pressed row's box is also shown and checked directly.
					catalogueBeans.get(0).setEdit(true);
					catalogueAdapter.notifyDataSetChanged();
					storage_catalogue_file_operation_bottom.setVisibility(View.VISIBLE);
					storageFListener.showMessage(0, 1);
					cb.setVisibility(View.VISIBLE);
					cb.setChecked(true);
					catalogueBean = catalogueBeans.get(position);
					catalogueCount++;
					isCatalogueEdit = true;
					// Pull-to-load stays off while selecting. slideCancleHead and the
					// leave-selection broadcast turn it back on.
					viewpager_storage_catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(false);
					// In a one-row list this press already selects everything, so flag 3 is sent
					// at once.
					if(catalogueBeans.size()==1){
						storageFListener.showMessage(3, 0);
					}
				}
				return true;
			}
		});
		viewpager_storage_catalogue_lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// In selection mode a tap toggles the row's box, its check-map entry and the
				// count, and reports the count with flag 1. Outside selection a tap opens a folder
				// or a file.
				if (isCatalogueEdit) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.listview_catalogue_item_cb_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						catalogueAdapter.isCheckMap.put(position, false);
						catalogueCount--;
						storageFListener.showMessage(1, catalogueCount);
					}else {
						checkBox.setChecked(true);
						catalogueAdapter.isCheckMap.put(position, true);
						catalogueCount++;
						storageFListener.showMessage(1, catalogueCount);
					}
					// flag stays true, so each test is just that row's check-map entry. Walking
					// from row 0, flag 3 is sent for each checked row until the first unchecked
					// one sends 4 and stops. For {true, true, false} that gives 3, 3, 4; with
					// every row checked only 3s are sent.
					boolean flag = true;
					for (int i = 0; i < catalogueAdapter.isCheckMap.size(); i++) {
						if((flag&catalogueAdapter.isCheckMap.get(i))){
							storageFListener.showMessage(3, 0);
						}else {
							storageFListener.showMessage(4, 0);
							break;
						}
					}
					if (catalogueCount == 1) {
						//只选中一个文件时，所有操作都可用
						file_operation_ll_rename.setClickable(true);
						file_operation_ll_cut.setClickable(true);
						file_operation_ll_copy.setClickable(true);
						file_operation_ll_del.setClickable(true);
						file_operation_ll_download.setClickable(true);
						file_operation_iv_rename.setImageResource(R.drawable.file_rename);
						file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_cut.setImageResource(R.drawable.file_cut);
						file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_copy.setImageResource(R.drawable.file_copy);
						file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_del.setImageResource(R.drawable.file_del);
						file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
						file_operation_iv_download.setImageResource(R.drawable.file_download);
						file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
						// The single checked row is found by scanning from 0, because the tapped
						// row may be the one just unchecked. Going from two checked rows to one
						// leaves the other row as the target.
						for (int i = 0; i < catalogueAdapter.isCheckMap.size(); i++) {
							if (catalogueAdapter.isCheckMap.get(i)) {
								catalogueBean = catalogueBeans.get(i);
								break;
							}
						}
					}else {
						// With zero or several rows checked there is no single target, so
						// catalogueBean is cleared and rename is greyed.
						catalogueBean = null;
						if (catalogueCount == 0) {
							//当没有选择文件时，编辑按钮是不可以点击的，并且是暗灰色的
							file_operation_ll_cut.setClickable(false);
							file_operation_ll_copy.setClickable(false);
							file_operation_ll_del.setClickable(false);
							file_operation_ll_download.setClickable(false);
							file_operation_iv_cut.setImageResource(R.drawable.file_cut_gray);
							file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_grey));
							file_operation_iv_copy.setImageResource(R.drawable.file_copy_gray);
							file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_grey));
							file_operation_iv_del.setImageResource(R.drawable.file_del_gray);
							file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
							file_operation_iv_download.setImageResource(R.drawable.file_download_gray);
							file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
						}
						file_operation_ll_rename.setClickable(false);
						file_operation_iv_rename.setImageResource(R.drawable.file_rename_grey);
						file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_grey));
					}
				}else {
					// not edit
					if (1 == catalogueBeans.get(position).getFileId()) {// 点击了文件夹
						Intent intent = new Intent();
						catalogueCount = 0;
						intent.setClass(context, CatalogueActivity.class);
						intent.putExtra("parentPath", catalogueCurrentPath);
						intent.putExtra("floderName", catalogueBeans.get(position).getFileName());
						startActivityForResult(intent, 20);
					} else {// 点击了文件
						CatalogueBean data = catalogueBeans.get(position);
						final int WIP = 1;
						final int WEP = 2;
						// WIP and WEP are local labels for the two outcomes of isWIP. For WIP,
						// viewing is refused with a toast. Otherwise the file is served from the
						// host and port held in FileUtil under an "/smb=" prefix.
						int wifiType = WifiUtils.isWIP()?WIP:WEP;
						switch (wifiType) {
						case WIP:
							ToastUtils.show(context, "远程暂不支持查看，请下载");
							break;
						
						case WEP:
							String ip = FileUtil.ip;
							int port = FileUtil.port;
							String addressHead = "http://" + ip + ":" + port + "/smb=";
							String filefmart = data.getFilefmart();
							// The path is the current folder plus the name. Every occurrence of
							// mnt in it is replaced with home before encoding.
							String filepath = catalogueCurrentPath+data.getFileName();
							//将路径中的 mnt 替换为 home
							filepath = filepath.replace("mnt", "home");
							System.out.println(filepath);
							try {
								// URLEncoder also encodes the slashes and turns spaces into +,
								// while a literal + in a name becomes %2B, so the replaceAll after
								// it rewrites only encoded spaces. Example: /home/sda1/a b.txt
								// becomes %2Fhome%2Fsda1%2Fa+b.txt and then
								// %2Fhome%2Fsda1%2Fa%20b.txt.
								filepath = java.net.URLEncoder.encode(filepath, "UTF-8");
								System.out.println(filepath);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							filepath = filepath.replaceAll("[+]", "%20");
							
							final String httpUrl = addressHead + filepath;
							Log.e("", "url: "+httpUrl);
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri.parse(httpUrl);
								// Extension tests ignore case. Text, audio, video, office, PDF and
								// CHM files go to ACTION_VIEW with a MIME type. Images open
								// PhotosActivity with the URL and name, web pages go to
								// ACTION_VIEW without a type, and any other extension opens the
								// download dialog.
								if ("txt".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "text/plain");
									startActivity(intent);
								} else if ("mp3".equalsIgnoreCase(filefmart) || "wma".equalsIgnoreCase(filefmart) || "ogg".equalsIgnoreCase(filefmart)
										|| "aac".equalsIgnoreCase(filefmart) || "flac".equalsIgnoreCase(filefmart) || "mid".equalsIgnoreCase(filefmart)
										|| "wav".equalsIgnoreCase(filefmart) || "ape".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "audio/*");
									startActivity(intent);
								} else if ("mp4".equalsIgnoreCase(filefmart) || "mpg".equalsIgnoreCase(filefmart) || "avi".equalsIgnoreCase(filefmart)
										|| "mov".equalsIgnoreCase(filefmart) || "wmv".equalsIgnoreCase(filefmart) || "3GP".equalsIgnoreCase(filefmart)
										|| "MKV".equalsIgnoreCase(filefmart) || "FLV".equalsIgnoreCase(filefmart) || "RMVB".equalsIgnoreCase(filefmart)
										|| "rm".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "video/*");
									startActivity(intent);
								} else if ("doc".equalsIgnoreCase(filefmart) || "docx".equalsIgnoreCase(filefmart) || "wps".equalsIgnoreCase(filefmart)
										|| "wpt".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/msword");
									startActivity(intent);
								} else if ("xls".equalsIgnoreCase(filefmart) || "xlsx".equalsIgnoreCase(filefmart) || "et".equalsIgnoreCase(filefmart)
										|| "ett".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/vnd.ms-excel");
									startActivity(intent);
								} else if ("ppt".equalsIgnoreCase(filefmart) || "pptx".equalsIgnoreCase(filefmart) || "dps".equalsIgnoreCase(filefmart)
										|| "dpt".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
									startActivity(intent);
								} else if ("PDF".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/pdf");
									startActivity(intent);
								} else if ("CHM".equalsIgnoreCase(filefmart)) {
									intent.setDataAndType(uri, "application/x-chm");
									startActivity(intent);
								} else if ("bmp".equalsIgnoreCase(filefmart) || "gif".equalsIgnoreCase(filefmart) || "jpeg".equalsIgnoreCase(filefmart) 
										|| "jpg".equalsIgnoreCase(filefmart) || "png".equalsIgnoreCase(filefmart)) {
									Intent imageIntent = new Intent(context, PhotosActivity.class);
									imageIntent.putExtra("path", httpUrl);
									imageIntent.putExtra("title", data.getFileName());
									startActivity(imageIntent);
								} else if ("html".equalsIgnoreCase(filefmart) || "htm".equalsIgnoreCase(filefmart) || "html".equalsIgnoreCase(filefmart)
										|| "xhtml".equalsIgnoreCase(filefmart) || "asp".equalsIgnoreCase(filefmart) || "aspx".equalsIgnoreCase(filefmart)
										|| "php".equalsIgnoreCase(filefmart) || "jsp".equalsIgnoreCase(filefmart)) {
									intent.setData(uri);
									startActivity(intent);
								} else {
									downloadFileDialog(data);
								}
								
							} catch (Exception e) {
								// When no installed app accepts the intent, startActivity throws
								// and the download dialog is offered instead.
								downloadFileDialog(data);
							}
							break;
						}
					}
				}
			}
		});

		pinyinComparator = new PinyinComparator();

		// The side bar writes the letter being touched into this text view.
		viewpager_storage_music_sidrbar.setTextView(viewpager_storage_music_tv_dialog);

		viewpager_storage_music_sidrbar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (musicAdapter != null) {
					// getPositionForSection receives the first character of the touched letter. A
					// result of -1 means no row is in that section, and the list then stays where
					// it is.
					int position = musicAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						viewpager_storage_music_lv_list.setSelection(position);
					}
				}
			}
		});
		
		// Music selection follows the catalogue long press: buttons enabled, the row checked, the
		// first bean's edit flag set, flag 0 sent and pull-to-load turned off. Here the bottom bar
		// appears rather than two bars swapping.
		viewpager_storage_music_lv_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				//long click edit file operation
				if (!isMusicEdit) {
					storage_music_bottom_ll_del.setClickable(true);
					storage_music_bottom_ll_download.setClickable(true);
					storage_music_bottom_iv_del.setImageResource(R.drawable.file_del);
					storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					storage_music_bottom_iv_download.setImageResource(R.drawable.file_download);
					storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					musicAdapter.isCheckMap.put(position, true);
					CheckBox cb = (CheckBox) v.findViewById(R.id.listview_music_item_cb_file);
					sortMusicBeans.get(0).setEdit(true);
					musicAdapter.notifyDataSetChanged();
					storage_music_bottom.setVisibility(View.VISIBLE);
					storageFListener.showMessage(0, 1);
					cb.setVisibility(View.VISIBLE);
					cb.setChecked(true);
					musicCount++;
					isMusicEdit = true;
					if(sortMusicBeans.size()==1){
						storageFListener.showMessage(3, 0);
					}
					viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(false);
				}
				return true;
			}
		});
		
		viewpager_storage_music_lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The toggle and the all-selected walk work as in the catalogue, but the delete
				// and download buttons follow the count: greyed at 0 and enabled otherwise.
				if (isMusicEdit) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.listview_music_item_cb_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						musicAdapter.isCheckMap.put(position, false);
						musicCount--;
						storageFListener.showMessage(1, musicCount);
					}else {
						checkBox.setChecked(true);
						musicAdapter.isCheckMap.put(position, true);
						musicCount++;
						storageFListener.showMessage(1, musicCount);
					}
					if (musicCount == 0) {
						//当没有选择文件时，编辑按钮是不可以点击的，并且是暗灰色的
						storage_music_bottom_ll_del.setClickable(false);
						storage_music_bottom_ll_download.setClickable(false);
						storage_music_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
						storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
						storage_music_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
						storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
					}else {
						storage_music_bottom_ll_del.setClickable(true);
						storage_music_bottom_ll_download.setClickable(true);
						storage_music_bottom_iv_del.setImageResource(R.drawable.file_del);
						storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
						storage_music_bottom_iv_download.setImageResource(R.drawable.file_download);
						storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					}
					boolean flag = true;
					for (int i = 0; i < musicAdapter.isCheckMap.size(); i++) {
						if((flag&musicAdapter.isCheckMap.get(i))){
							storageFListener.showMessage(3, 0);
						}else {
							storageFListener.showMessage(4, 0);
							break;
						}
					}
				}else {
					if(WifiUtils.isWIP()){
						ToastUtils.show(context, "远程暂不支持查看，请下载");
					}else {
						String ip = FileUtil.ip;
						int port = FileUtil.port;
						String addressHead = "http://" + ip + ":" + port + "/smb=";
						SortMusicBean model = sortMusicBeans.get(position);
						String filepath = model.getCur_path()+model.getFileName();
						//将路径中的 mnt 替换为 home
						filepath = filepath.replace("mnt", "home");
						System.out.println(filepath);
						try {
							filepath = java.net.URLEncoder.encode(filepath, "UTF-8");
							System.out.println(filepath);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						filepath = filepath.replaceAll("[+]", "%20");
						
						String httpUrl = addressHead + filepath;
						Log.e("", "url: "+httpUrl);
						try {
							Intent itt = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(httpUrl);
							itt.setDataAndType(uri, "audio/*");
							startActivity(itt);
						} catch (Exception e) {
							Toast.makeText(context, "您手机没有没有音乐播放器，请下载音乐播放器之后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		// Films selection mirrors the music long press, with the grid's check box and the films
		// bottom bar.
		viewpager_storage_films_gv_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				//long click edit file operation
				if (!isFilmsEdit) {
					storage_films_bottom_ll_del.setClickable(true);
					storage_films_bottom_ll_download.setClickable(true);
					storage_films_bottom_iv_del.setImageResource(R.drawable.file_del);
					storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					storage_films_bottom_iv_download.setImageResource(R.drawable.file_download);
					storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					filmsAdapter.isCheckMap.put(position, true);
					CheckBox cb = (CheckBox) v.findViewById(R.id.listview_films_item_cb_file);
					filmsBeans.get(0).setEdit(true);
					filmsAdapter.notifyDataSetChanged();
					storage_films_bottom.setVisibility(View.VISIBLE);
					storageFListener.showMessage(0, 1);
					cb.setVisibility(View.VISIBLE);
					cb.setChecked(true);
					filmsCount++;
					if(filmsBeans.size()==1){
						storageFListener.showMessage(3, 0);
					}
					isFilmsEdit = true;
					viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(false);
				}
				return true;
			}
		});
		
		viewpager_storage_films_gv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Toggling matches music. At the first unchecked row the walk below returns from
				// the handler, which ends it just as a break would, since nothing follows.
				if (isFilmsEdit) {
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.listview_films_item_cb_file);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						filmsAdapter.isCheckMap.put(position, false);
						filmsCount--;
						storageFListener.showMessage(1, filmsCount);
					}else {
						checkBox.setChecked(true);
						filmsAdapter.isCheckMap.put(position, true);
						filmsCount++;
						storageFListener.showMessage(1, filmsCount);
					}
					if (filmsCount == 0) {
						//当没有选择文件时，编辑按钮是不可以点击的，并且是暗灰色的
						storage_films_bottom_ll_del.setClickable(false);
						storage_films_bottom_ll_download.setClickable(false);
						storage_films_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
						storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
						storage_films_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
						storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
					}else {
						storage_films_bottom_ll_del.setClickable(true);
						storage_films_bottom_ll_download.setClickable(true);
						storage_films_bottom_iv_del.setImageResource(R.drawable.file_del);
						storage_films_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
						storage_films_bottom_iv_download.setImageResource(R.drawable.file_download);
						storage_films_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
					}
					boolean flag = true;
					for (int i = 0; i < filmsAdapter.isCheckMap.size(); i++) {
						if((flag&filmsAdapter.isCheckMap.get(i))){
							storageFListener.showMessage(3, 0);
						}else {
							storageFListener.showMessage(4, 0);
							return;
						}
					}
				}else {
					if(WifiUtils.isWIP()){
						Toast.makeText(context, "远程暂不支持查看，请下载", Toast.LENGTH_SHORT).show();
					}else {
						String ip = FileUtil.ip;
						int port = FileUtil.port;
						String addressHead = "http://" + ip + ":" + port + "/smb=";
						FilmsBean filmsBean = filmsBeans.get(position);
						String filepath = filmsBean.getCur_path()+filmsBean.getFileName();
						//将路径中的 mnt 替换为 home
						filepath = filepath.replace("mnt", "home");
						System.out.println(filepath);
						try {
							filepath = java.net.URLEncoder.encode(filepath, "UTF-8");
							System.out.println(filepath);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						filepath = filepath.replaceAll("[+]", "%20");
						
						final String httpUrl = addressHead + filepath;
						Log.e("", "url: "+httpUrl);
						try {
							Intent itt = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(httpUrl);
							itt.setDataAndType(uri, "video/*");
							startActivity(itt);
						} catch (Exception e) {
							Toast.makeText(context, "您手机没有没有音乐播放器，请下载音乐播放器之后再试", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		//禁止图片分组的展开和收起
		viewpager_storage_photos_expandListView.setOnGroupClickListener(new OnGroupClickListener() {
			// Returning true consumes group taps, so the groups stay as the expandGroup calls
			// after each load left them.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	* 功能：本地打开音频
	*
	* @param param
	*/
	public static Intent getAudioFileIntent( String param ){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra( "oneshot", 0);
		intent.putExtra( "configchange", 0);
		Uri uri = Uri.fromFile(new File(param ));
		intent.setDataAndType(uri, "audio/*");
		return intent;
	}
	
	/**
	 * Chooses what a page switch fetches; every branch passes /sda1/. Catalogue and music fetch
	 * only when their list is null or empty, so pages loaded earlier are kept. Photos and films
	 * refetch page 1 on every switch.
	 */
	private void setData(int type, boolean onFooterLoad){
		switch (type) {
		case CATALOGUE:
			if (catalogueBeans == null || catalogueBeans.size()==0) {
				getCatalogue("/sda1/");
			}
			break;
		case PHOTOS:
			getPhotos("/sda1/");
			break;
		case MUSIC:
			if (sortMusicBeans == null || sortMusicBeans.size()==0) {
				getMusic("/sda1/");	
			}
			break;
		case FILMS:
			getFilms("/sda1/");
			break;
		default:
			break;
		}
	} // 目录解析

	/**
	 * Loads page 1 of the folder listing. It resets cataloguePage to 1 and clears catalogueBean
	 * before building the request.
	 */
	private void getCatalogue(String path) {

		String url;
		cataloguePage = 1;
		catalogueBean = null;
		// classid picks the listing: 0 here, 1 for films, 2 for music and 3 for photos in this
		// class. page and pagesize ask for 30 rows. md5, imsi, devicekey and mac come from
		// WifiUtils and StringUtil on every listing request.
		url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DirectoryList.do?"
				+ "classid=" + 0 + "&filepath="
				+ path + "&md5=" + WifiUtils.getMd5() + "&page="
				+ cataloguePage + "&pagesize=" + 30
				+ "&jsonpcallback=null" + "&imsi="
				+ StringUtil.getUPhone(context) + "&devicekey="
				+ WifiUtils.getDevicekey() + "&mac=" + WifiUtils.getMAC();
		// The progress bar replaces both the list and the empty view until a response or an error
		// hides it again.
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

						int code = -1;

						try {
							jsonObject = new JSONObject(jsonStr);
							// code is read as a string and parsed first. If cur_path is then
							// missing, the exception leaves code already set, so a code-0 reply is
							// still listed and catalogueCurrentPath keeps its old value.
							code = Integer.parseInt(jsonObject.getString("code")); // 返回码
							catalogueCurrentPath = jsonObject
									.getString("cur_path");
						} catch (Exception e2) {
							// a malformed reply leaves the code at -1, which the default branch handles
						} finally {

							// The switch sits in finally, so it runs whether parsing succeeded or
							// not.
							switch (code) {
							case 0:
								try {
									// Success replaces the whole list with the parsed rows and
									// binds a new adapter. If parsing fails part way, the progress
									// bar is hidden and the list is shown in whatever state it
									// reached.
									catalogueCurrentPathFilesCount = Integer
											.parseInt(jsonObject
													.getString("filecount"));

									String jsonArray = jsonObject
											.getString("result");
									catalogueParser = new CatalogueParser();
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
									viewpager_storage_catalogue_myProgressBar
											.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list
											.setVisibility(View.VISIBLE);
									viewpager_storage_catalogue_no_result
											.setVisibility(View.GONE);
									e.printStackTrace();
								}
								break;
							// Codes 1 to 6 and 8 show a toast and leave the list visible with its
							// previous rows. No case handles 7.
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
							case 9: // 没有结果

								// Code 9 is the only answer that hides the list and shows the
								// empty view, with its text set here.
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
						// Any Volley failure, such as a lost connection or a timeout, opens
						// CloudRouteOffline and shows the list again.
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

	/***
	 * 音乐列表页面的获取数据的逻辑代码分流
	 * 
	 * @param path
	 *            获取数据的路径
	 */
	private void getMusic(String path) {
		// Loads page 1 of the music listing (classid 2); the rows arrive under GroupList rather
		// than result.
		musicPage = 1;
		StringBuffer sb = new StringBuffer();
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
								musicFilesCount = Integer.parseInt(jsonObject
										.getString("filecount"));
								String sString = jsonObject
										.getString("GroupList");
								System.out.println(sString);
								musicParser = new MusicParser();
								if (sortMusicBeans == null) {
									sortMusicBeans = new ArrayList<SortMusicBean>();
								}
								sortMusicBeans.clear();
								// filledData gives each bean a sort letter, and the list is sorted
								// with pinyinComparator before display, so the order no longer
								// follows the server.
								List<SortMusicBean> list  = (filledData(musicParser.parseJSON(sString)));
								sortMusicBeans.addAll(list);
								Collections.sort(sortMusicBeans,
										pinyinComparator);
								// The first successful response creates the adapter and binds it.
								// Later responses reset its check map to unchecked for every row,
								// new ones included, and notify it, since it already shares
								// sortMusicBeans.
								if (musicAdapter == null) {
									musicAdapter = new MusicAdapter(context,
											sortMusicBeans);
									viewpager_storage_music_lv_list
											.setAdapter(musicAdapter);
								} else {
									musicAdapter.configCheckMap(false);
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
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Failures of the music, films and photos listings show a toast and do not
						// open CloudRouteOffline.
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
		// Loads page 1 of the films listing (classid 1). Rows come under result and are shown in
		// server order.
		filmPage = 1;
		StringBuffer sb = new StringBuffer();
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
								String sString = jsonObject.getString("result");
								filmsParser = new FilmsParser();
								if (filmsBeans == null) {
									filmsBeans = new ArrayList<FilmsBean>();
								}
								filmsBeans.clear();
								filmsBeans.addAll(filmsParser.parseJSON(sString));
								// The first successful load binds the adapter; later first-page
								// loads only notify it after the list has been refilled.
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

	/**
	 * 获取图片文件列表
	 * 
	 */
	private void getPhotos(String cur_path) {
		// Loads page 1 of the photo listing (classid 3); the groups arrive under Group.
		photoPage = 1;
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
						int code = -1;
						try {
							jsonObject = new JSONObject(response);
							code = Integer.parseInt(jsonObject
									.getString("code"));
						} catch (Exception e) {
						}
						switch (code) {
						case 0:
							try {
								photosFilesCount = Integer.parseInt(jsonObject
										.getString("filecount"));
								String Group = jsonObject.getString("Group");
								System.out.println(Group);
								photosParser = new PhotosParser();
								if (photosGroupBeans == null) {
									photosGroupBeans = new ArrayList<PhotosGroupBean>();
								}
								photosGroupBeans.clear();
								photosGroupBeans.addAll(photosParser
										.parseJSON(Group));
								if (photosExpandAdapter == null) {
									// The callback adds count to photosCount and forwards the new
									// total. With photosFilesCount 10: at 9, a count of +1 reaches
									// 10 and sends flag 3; at 10, a count of -1 first sends flag 4
									// and then drops to 9.
									photosExpandAdapter = new PhotosExpandAdapter(
											context, photosGroupBeans, new StorageFListener() {
												
												@Override
												public void showMessage(int message,int count) {
													
													if((photosCount == photosFilesCount)){
														storageFListener.showMessage(4,count);
													}
													photosCount = photosCount+count;
													if((photosCount == photosFilesCount)){
														storageFListener.showMessage(3,count);
													}
													// message 0 comes with the start of photo selection,
													// so pull-to-load is switched off.
													if(message == 0){
														viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(false);
													}
												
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
													
													// Each report shows the photo bar and then passes
													// the original message to the host with the running
													// total.
													storage_photos_bottom.setVisibility(View.VISIBLE);
													storageFListener.showMessage(message,photosCount);
												}
											});
									viewpager_storage_photos_expandListView.setAdapter(photosExpandAdapter);
								} else {
									photosExpandAdapter.notifyDataSetChanged();
								}

								// Every group is expanded after binding, and since group taps are
								// consumed they stay open.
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
							code = jsonObject.getInt("code");
						} catch (Exception e) {
						}
						// Only codes 0 to 2 dismiss the dialog. Any other code, and the error
						// listener, leave the dialog open and make the OK view clickable again.
						switch (code) {
						// Success closes the dialog, reloads the /sda1/ listing and leaves
						// selection mode.
						case 0:
							dialog.dismiss();
							renameFiledialog_tv_ok.setClickable(true);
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
						default:
							renameFiledialog_tv_ok.setClickable(true);
							break;
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
						renameFiledialog_tv_ok.setClickable(true);
					}
				});
		requestQueue.add(request);
	}

    /**
     * Resets all four tab icons and underlines to normal, then paints the tab for id. An id
     * outside 0 to 3 leaves all four normal.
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
		case CATALOGUE:
			storage_title_top_iv_catalogue
			.setImageResource(R.drawable.cataloge_icon_pressed);
		storage_title_top_view_catalogue_line
			.setBackgroundColor(storage_title_top_pressed);
			break;
		case PHOTOS:
			storage_title_top_iv_photos
	        .setImageResource(R.drawable.image_icon_pressed);
	storage_title_top_view_photos_line
	.setBackgroundColor(storage_title_top_pressed);
			break;
		case MUSIC:
			storage_title_top_iv_music
	.setImageResource(R.drawable.music_icon_pressed);
storage_title_top_view_music_line
.setBackgroundColor(storage_title_top_pressed);
			break;
		case FILMS:
			storage_title_top_iv_films
	.setImageResource(R.drawable.films_icon_pressed);
storage_title_top_view_films_line
.setBackgroundColor(storage_title_top_pressed);
			break;
		}
		
		
	}
	
	/**
	 * Asks the device to create newDirName under cur_path. Only the handled response codes (0, 1,
	 * 2 and 6) close the dialog; any other code or a network error leaves it open and makes the ok
	 * button clickable again.
	 */
	private void createFolder(String cur_path, String newDirName,
			final Dialog dialog, final TextView createfloderdialog_tv_ok){
		try {
			String dirName = URLEncoder.encode(newDirName, "utf-8");
			// If encoding throws, newDirName keeps the raw text and is sent as it is.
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
						// open and makes the ok button clickable again.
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
							// Success reloads the /sda1/ listing and leaves selection mode,
							// whatever folder the new one was made in.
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
							createfloderdialog_tv_ok.setClickable(true);
							break;
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "云助手异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						createfloderdialog_tv_ok.setClickable(true);

					}
				});
		requestQueue.add(request);
	}
	
	/**
	 * Ends selection mode. The switch re-enables pull-to-load on the page in selectedID. Then each
	 * page whose selection flag is set is reset (check map, edit flag, bar, count, pull-to-load)
	 * and flag 2 is sent to the host for it. catalogueBean is cleared in any case.
	 */
	private void slideCancleHead(){
	    switch(selectedID){
	  	case CATALOGUE:
	  		viewpager_storage_catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	case PHOTOS:
	  		viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	case MUSIC:
	  		viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	case FILMS:
	  		viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	  		break;
	  	
	  }

	  catalogueBean = null;
	  if(isCatalogueEdit){
	  		if (catalogueAdapter != null  && catalogueBeans != null
						&& catalogueBeans.size() > 0) {					
					catalogueAdapter.configCheckMap(false);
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
	  
	  
	  // Photo selection uses the static PhotosBean.isEdit. The flag and the checked list are
	  // cleared, and flag 2 sent, only when photo data exists; the count, the bar and pull-to-load
	  // are reset in any case.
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
	   	// This runs after the switch above and turns load-more back on for music; the films block
	   	// below does the same for tab 3.
	   	viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(true);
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
	   	viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	   	filmsCount = 0;
		storageFListener.showMessage(2, filmsCount);
	  }
		
	}

    @Override
    public void onClick(View v) {
        // Each case breaks out to setCurrentItem(selectedID) at the end. A header tap therefore
        // moves the pager and the page listener loads that page, while the other buttons leave the
        // pager where it is.
        int id = v.getId();
        switch (id) {
            case R.id.file_operation_ll_download:
                // 文件下载
                if (null != catalogueBeans && catalogueBeans.size() != 0) {
                    // Downloads each checked catalogue row whose fileId is 0, so folders (fileId
                    // 1) are skipped. The toast and the end of selection follow even when nothing
                    // matched.
                    for (int i = 0; i < catalogueBeans.size(); i++) {
                        System.out.println(i + "");
                        if (CatalogueAdapter.isCheckMap.get(i)) {
                            CatalogueBean catalogueBean = catalogueBeans.get(i);
                            System.out.println(i + "===" + catalogueBean.getFileId());
                            if (catalogueBean.getFileId() != 0) {
                                continue;
                            }
                            String key = catalogueBean.getKey();
                            String url = "";
                            // A key of a single space takes the export.do route on the device. Any
                            // other key is fetched by its encoded key from remote storage when
                            // isWIP holds, and through export.do otherwise.
                            if (" ".equalsIgnoreCase(key)) {
                                // Folder and name are joined with / and any // is collapsed. For
                                // example, /sda1/ and a.txt give /sda1//a.txt and then
                                // /sda1/a.txt.
                                String absoluteFilePath = catalogueCurrentPath + "/"
                                        + catalogueBean.getFileName();
                                absoluteFilePath = absoluteFilePath.replaceAll("//", "/");
                                try {
                                    // http组装百分号编码
                                    absoluteFilePath = URLEncoder.encode(absoluteFilePath, "utf-8");
                                } catch (Exception e) {
                                }
                                String str = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5=" + WifiUtils.getMd5()
                                        + "&devicekey=" + WifiUtils.getDevicekey() + "&pathfile=" + absoluteFilePath;
                                str = str.replaceAll("//", "/");
                                url = WifiUtils.getDefalutHttp() + "cgi-bin" + str;
                            } else {
                                if(WifiUtils.isWIP()){
                                    try {
                                        key = URLEncoder.encode(key, "utf-8");
                                        key = key.replaceAll("\\+", "%20");
                                        url = "http://storage-bucket.example/" + key;
                                        System.out.println(url);
                                    } catch (Exception e) {
                                    }
                                }else{
                                    // 百分号编码
                                    String absoluteFilePath = catalogueCurrentPath + "/"
                                            + catalogueBean.getFileName();
                                    absoluteFilePath = absoluteFilePath.replaceAll("//", "/");
                                    try {
                                        // http组装百分号编码
                                        absoluteFilePath = URLEncoder.encode(absoluteFilePath, "utf-8");
                                        absoluteFilePath = absoluteFilePath.replaceAll("[+]", "%20");
                                    } catch (Exception e) {
                                    }
                                    String str = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5=" + WifiUtils.getMd5()
                                            + "&devicekey=" + WifiUtils.getDevicekey() + "&pathfile=" + absoluteFilePath;
                                    str = str.replaceAll("//", "/");
                                    url = WifiUtils.getDefalutHttp() + "cgi-bin" + str;
                                }

                            }
                            // DownloadUtil receives the subfolder jikerCloud/download/, the URL
                            // and the file name for each file.
                            DownloadUtil.download(context, "jikerCloud/download/", url, catalogueBean.getFileName());

                        }
                    }
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                    slideCancleHead();
                }
                break;
            case R.id.file_operation_ll_cut:
                // Write check used by the editing buttons: when getImsi1 and getImsi2 differ,
                // ignoring case, and getOffwrite returns "1", the action is refused with a toast.
                // When the two values are equal the check is skipped.
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
            {
                // 文件剪切
                pasteCommon(0);
            }
            break;
            case R.id.file_operation_ll_copy:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // Cut passes 0 and copy passes 1 to pasteCommon; the paste screen receives the
                // value as flag.
                pasteCommon(1);
                break;
            case R.id.file_operation_ll_del:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
            {
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                // Deletes are POSTed through JikerRestClient as one form field, jsonStr, holding
                // this DelFileBean as JSON: device key, phone id, md5 and the cur_path list of
                // targets.
                DelFileBean delFileBean = new DelFileBean();
                delFileBean.setDevicekey(WifiUtils.getDevicekey());
                delFileBean.setImsi(StringUtil.getUPhone(context));
                delFileBean.setMd5(WifiUtils.getMd5());
                if (null != catalogueBeans && catalogueBeans.size() != 0) {
                    for (int i = 0; i < catalogueBeans.size(); i++) {
                        if (CatalogueAdapter.isCheckMap.get(i)) {
                            // Catalogue targets are folder + name + "/", for files as well as
                            // folders. For example, /sda1/ and docs give /sda1/docs/.
                            delFileBean.getCur_path().add(catalogueCurrentPath + catalogueBeans.get(i).getFileName() + "/");
                        }
                    }
                }
                String paramstr = JSON.toJSONString(delFileBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // Code 0 toasts, reloads the listing and leaves selection mode. Codes 1, 2
                        // and 6 only toast, so the selection stays; an unreadable reply stays at
                        // -1 and does nothing.
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                            System.out.println(result);
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getCatalogue("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        Toast.makeText(context, "云助手异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            break;
            case R.id.file_operation_ll_rename:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
            {
                // 重命名
                renameFileDialog();
            }
            break;
            case R.id.storage_title_top_ll_catalogue://目录
            {
                // A header tap only closes selection and sets selectedID; moving the pager, and
                // with it the loading, happens after the switch.
                slideCancleHead();
                selectedID = CATALOGUE;
            }
            break;
            case R.id.storage_title_top_ll_photos://相册
            {
                slideCancleHead();
                selectedID = PHOTOS;
            }
            break;
            case R.id.storage_title_top_ll_music://音乐
            {
                slideCancleHead();
                selectedID = MUSIC;
            }
            break;
            case R.id.storage_title_top_ll_films://文档
            {
                slideCancleHead();
                selectedID = FILMS;
            }
            break;
            case R.id.storage_music_bottom_ll_del:// 音乐删除
            {
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                // Music targets are cur_path + "/" + name.
                DelFileBean delMusicBean = new DelFileBean();
                delMusicBean.setDevicekey(WifiUtils.getDevicekey());
                delMusicBean.setImsi(StringUtil.getUPhone(context));
                delMusicBean.setMd5(WifiUtils.getMd5());
                if (null != sortMusicBeans && sortMusicBeans.size() != 0) {
                    for (int i = 0; i < sortMusicBeans.size(); i++) {
                        if (MusicAdapter.isCheckMap.get(i)) {
                            String path = sortMusicBeans.get(i).getCur_path() + "/" + sortMusicBeans.get(i).getFileName();
                            delMusicBean.getCur_path().add(path);
                        }
                    }
                }
                String paramstr = JSON.toJSONString(delMusicBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getMusic("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    }
                });
            }
            break;
            case R.id.storage_music_bottom_ll_download:// 音乐下载
                // Music, photo and film downloads are refused when isWIP holds, whereas catalogue
                // downloads switch to the key-based URL in that case.
                if(WifiUtils.isWIP()){
                    Toast.makeText(context, "不支持外网查看", Toast.LENGTH_SHORT).show();
                    break;
                }
            {
                if (null != sortMusicBeans && sortMusicBeans.size() != 0) {
                    for (int i = 0; i < sortMusicBeans.size(); i++) {
                        if (MusicAdapter.isCheckMap.get(i)) {
                            SortMusicBean sortMusicBean = sortMusicBeans.get(i);
                            // The path is cur_path/name with // collapsed, then encoded with
                            // spaces turned into %20, and passed as pathfile to export.do.
                            String path = sortMusicBean.getCur_path() + "/" + sortMusicBean.getFileName();
                            path = path.replaceAll("//", "/");
                            try {
                                // http组装百分号编码
                                path = URLEncoder.encode(path, "utf-8");
                                path = path.replaceAll("[+]", "%20");
                            } catch (Exception e) {
                            }
                            String str = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5="
                                    + WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&pathfile=" + path;
                            str = str.replaceAll("//", "/");
                            String url = WifiUtils.getDefalutHttp() + "cgi-bin" + str;
                            DownloadUtil.download(context, "jikerCloud/download/", url, sortMusicBean.getFileName());

                        }
                    }
                    slideCancleHead();
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.storage_photos_bottom_ll_del:// 照片删除
            {
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                DelFileBean delPhotosBean = new DelFileBean();
                delPhotosBean.setDevicekey(WifiUtils.getDevicekey());
                delPhotosBean.setImsi(StringUtil.getUPhone(context));
                delPhotosBean.setMd5(WifiUtils.getMd5());
                if (null != PhotosExpandAdapter.photoCheckedList && PhotosExpandAdapter.photoCheckedList.size() != 0) {
                    // 组装要删除的数据
                    for (int i = 0; i < PhotosExpandAdapter.photoCheckedList.size(); i++) {
                        // Photo targets come from the static photoCheckedList, not from a check
                        // map, as cur_path + name.
                        delPhotosBean.getCur_path().add(PhotosExpandAdapter.photoCheckedList.get(i).getCur_path()
                                + PhotosExpandAdapter.photoCheckedList.get(i).getFileName());
                    }
                }
                String paramstr = JSON.toJSONString(delPhotosBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getPhotos("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    }
                });
            }
            break;
            case R.id.storage_photos_bottom_ll_download:// 照片下载
                if(WifiUtils.isWIP()){
                    Toast.makeText(context, "不支持外网查看", Toast.LENGTH_SHORT).show();
                    break;
                }
            {
                // The photos to download come from the static photoCheckedList, which the adapter
                // and the select-all broadcast fill.
                if (null != PhotosExpandAdapter.photoCheckedList && PhotosExpandAdapter.photoCheckedList.size() != 0) {
                    for (int i = 0; i < PhotosExpandAdapter.photoCheckedList.size(); i++) {
                        PhotosBean photosBean = PhotosExpandAdapter.photoCheckedList.get(i);
                        String path = photosBean.getCur_path() + "/" + photosBean.getFileName();
                        path = path.replaceAll("//", "/");
                        try {
                            // http组装百分号编码
                            path = URLEncoder.encode(path, "utf-8");
                            path = path.replaceAll("[+]", "%20");
                        } catch (Exception e) {
                        }
                        String url = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5="
                                + WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey()
                                + "&pathfile=" + path;
                        url = url.replaceAll("//", "/");
                        url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
                        DownloadUtil.download(context, "jikerCloud/download/", url, photosBean.getFileName());
                    }
                    slideCancleHead();
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.storage_films_bottom_ll_del:// 电影删除
            {
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // 文件删除
                String url = WifiUtils.getDefalutHttp() + "cgi-bin" + "/DeleteFile.do";
                DelFileBean delFilmsBean = new DelFileBean();
                delFilmsBean.setDevicekey(WifiUtils.getDevicekey());
                delFilmsBean.setImsi(StringUtil.getUPhone(context));
                delFilmsBean.setMd5(WifiUtils.getMd5());
                if (null != filmsBeans && filmsBeans.size() != 0) {
                    for (int i = 0; i < filmsBeans.size(); i++) {
                        if (FilmsAdapter.isCheckMap.get(i)) {
                            // Film targets are cur_path + name, with no separator added.
                            String path = filmsBeans.get(i).getCur_path() + filmsBeans.get(i).getFileName();
                            delFilmsBean.getCur_path().add(path);
                        }
                    }
                }
                String paramstr = JSON.toJSONString(delFilmsBean);
                RequestParams params = new RequestParams();
                params.put("jsonStr", paramstr);
                JikerRestClient.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        int code = -1;
                        try {
                            String result = new String(arg2, "utf-8");
                            code = new JSONObject(result).getInt("code");
                        } catch (Exception e) {
                        }
                        switch (code) {
                            case 0:// 请求成功
                                Toast.makeText(context, "删除文件成功", Toast.LENGTH_SHORT).show();
                                getFilms("/sda1/");
                                slideCancleHead();
                                break;
                            case 1:// 服务器异常
                                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:// 删除文件失败
                                Toast.makeText(context, "删除文件失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 6:// 没有权限删除文件
                                Toast.makeText(context, "没有权限删除文件", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    }
                });
            }
            break;
            case R.id.storage_films_bottom_ll_download:// 电影下载
                if(WifiUtils.isWIP()){
                    Toast.makeText(context, "不支持外网查看", Toast.LENGTH_SHORT).show();
                    break;
                }
            {
                if (null != filmsBeans && filmsBeans.size() != 0) {
                    for (int i = 0; i < filmsBeans.size(); i++) {
                        if (FilmsAdapter.isCheckMap.get(i)) {
                            FilmsBean filmsBean = filmsBeans.get(i);
                            String path = filmsBean.getCur_path() + "/" + filmsBean.getFileName();
                            path = path.replaceAll("//", "/");
                            try {
                                // http组装百分号编码
                                path = URLEncoder.encode(path, "utf-8");
                                path = path.replaceAll("[+]", "%20");
                            } catch (Exception e) {
                            }
                            String url = "/export.do?imsi=" + WifiUtils.getImsi1() + "&md5="
                                    + WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey()
                                    + "&pathfile=" + path;
                            url = url.replaceAll("//", "/");
                            url = WifiUtils.getDefalutHttp() + "cgi-bin" + url;
                            DownloadUtil.download(context, "jikerCloud/download/", url, filmsBean.getFileName());
                        }
                    }
                    Toast.makeText(context, "请到已下载的文件中查看", Toast.LENGTH_SHORT).show();
                    slideCancleHead();
                }
            }
            break;
            // 新建文件夹
            case R.id.storage_catalogue_bottom_ll_add:
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                createfloderDialog();
                break;
            case R.id.storage_catalogue_bottom_ll_update:// 上传文件
                if (!WifiUtils.getImsi1().equalsIgnoreCase(WifiUtils.getImsi2())) {
                    if ("1".equals(WifiUtils.getOffwrite())) {
                        ToastUtils.show(context, "您没有操作权限");
                        break;
                    }
                }
                // When isWIP holds, a confirmation dialog comes first; otherwise the upload screen
                // opens at once. Both routes start NaitveFileUpLoadActivity with the current
                // folder and request 20, so the catalogue reloads on return.
                if(WifiUtils.isWIP()){
                    final View uploadfileDialogView = LayoutInflater.from(context).inflate(R.layout.uploadfiledialog, null);
                    final Dialog uploadfileDialog = new Dialog(context, R.style.FullHeightDialog);// 创建自定义样式dialog
                    uploadfileDialogView.findViewById(R.id.uploadfiledialog_tv_ok).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            uploadfileDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(context,NaitveFileUpLoadActivity.class);
                            intent.putExtra("path",catalogueCurrentPath);// 获得当前需要显示的路径
                            startActivityForResult(intent, 20);// 跳转到本地文件上传界面
                        }
                    });
                    uploadfileDialogView.findViewById(R.id.uploadfiledialog_tv_cancle).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            uploadfileDialog.dismiss();
                        }
                    });
                    uploadfileDialog.show();
                    uploadfileDialog.setContentView(uploadfileDialogView);
                    Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽高
                    WindowManager.LayoutParams uploadfileDialogParams = uploadfileDialog.getWindow().getAttributes();
                    // Width and height are applied after show and setContentView: the full display
                    // width and 30% of its height. For example, a 1920-pixel-high display gives
                    // 576.
                    uploadfileDialogParams.width = d.getWidth();
                    uploadfileDialogParams.height = (int) (d.getHeight()*0.3);
                    uploadfileDialog.getWindow().setAttributes(uploadfileDialogParams);
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(context,NaitveFileUpLoadActivity.class);
                intent.putExtra("path",catalogueCurrentPath);// 获得当前需要显示的路径
                startActivityForResult(intent, 20);// 跳转到本地文件上传界面
                break;
            default:
                break;
        }
        // Runs after every case, including cases that stopped early on a permission refusal.
        storage_vp.setCurrentItem(selectedID);

    }

	/**
	 * Builds a paste-choice dialog: copy calls pasteCommon(1) and cut calls pasteCommon(0), each
	 * after dismissing. The dialog is sized to 90% of the display width and 20% of its height.
	 */
	private void dialogConfirm() {
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialogpaste,
				null);
		dialog = new Dialog(context, R.style.FullHeightDialog);
		dialogView.findViewById(R.id.catalogue_paste_bottom_ll_copy)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pasteCommon(1);
					}
				});
		dialogView.findViewById(R.id.catalogue_paste_bottom_ll_cut)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pasteCommon(0);
					}
				});

		dialog.show();
		dialog.setContentView(dialogView);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = (int) (d.getWidth() * 0.9);
		dialogParams.height = (int) (d.getHeight() * 0.2);
		dialog.getWindow().setAttributes(dialogParams);
	}

	/**
	 * Collects the checked catalogue rows and opens CataloguePasteActivity with them, the current
	 * folder and flag. A missing or empty list returns before anything opens.
	 */
	private void pasteCommon(int flag) {
		
		ArrayList<CatalogueBean> list = new ArrayList<CatalogueBean>();
		if (catalogueBeans == null || catalogueBeans.size() == 0) {
			return;
		} else {
			for (int i = 0; i < catalogueBeans.size(); i++) {
				if (CatalogueAdapter.isCheckMap.get(i)) {
					list.add(catalogueBeans.get(i));
				}
				// The launch sits inside the loop at the last index, so it happens once, after
				// every checked row has been added. The host gets flag 5 just before it.
				if (i == catalogueBeans.size() - 1) {
					storageFListener.showMessage(5, 0);
					Intent intent = new Intent();
					intent.setClass(context, CataloguePasteActivity.class);
					intent.putExtra("catalogue", list);
					intent.putExtra("cataPath", catalogueCurrentPath);
					intent.putExtra("flag", flag);
					startActivityForResult(intent, 20);
				}
			}
		}

	}

	/**
	 * Offers to download one file that could not be opened. On OK it builds the same kinds of URL
	 * as the catalogue download button, except that folder and name are joined without an extra
	 * slash.
	 */
	private void downloadFileDialog(final CatalogueBean catalogueBean) {
		View downloadfileDialogView = LayoutInflater.from(context).inflate(
				R.layout.downloadfiledialog, null);
		final Dialog downloadfileDialog = new Dialog(context,
				R.style.FullHeightDialog);
		downloadfileDialogView.findViewById(R.id.downloadfiledialog_tv_ok)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String befileUrl = "";
						String key = catalogueBean.getKey();
						if (" ".equalsIgnoreCase(key)) { // local
							String pathfile = (catalogueCurrentPath + catalogueBean.getFileName()).replaceAll("//", "/");
					        try {
								pathfile = URLEncoder.encode(pathfile, "utf-8");
							} catch (Exception e) {
								
							}
					        String fileUrl = ("/export.do?imsi=" + WifiUtils.getImsi1()+"&md5=" + WifiUtils.getMd5()+"&devicekey="+WifiUtils.getDevicekey()+"&pathfile="+pathfile).replaceAll("//", "/");

							befileUrl = WifiUtils.getDefalutHttp() + "cgi-bin" + fileUrl;  
							
						} else {// NET
							if (WifiUtils.isWIP()) {
								String encode_key;
								try {
									encode_key = URLEncoder.encode(key, "utf-8").replaceAll("\\+", "%20");
									befileUrl = "http://files.example/"+ encode_key;
								} catch (Exception e) {
									
								}
							}else{
								String pathfile = (catalogueCurrentPath + catalogueBean.getFileName()).replaceAll("//", "/");
						        try {
									pathfile = URLEncoder.encode(pathfile, "utf-8");
								} catch (Exception e) {
									
								}
						        String fileUrl = ("/export.do?imsi=" + WifiUtils.getImsi1()+"&md5=" + WifiUtils.getMd5()+"&devicekey="+WifiUtils.getDevicekey()+"&pathfile="+pathfile).replaceAll("//", "/");

								befileUrl = WifiUtils.getDefalutHttp() + "cgi-bin" + fileUrl;  
							}
						}

					    // One tap on OK starts the download and closes the dialog.
					    DownloadUtil.download(context,"jikerCloud/download/",befileUrl,catalogueBean.getFileName());					    
						downloadfileDialog.dismiss();
					}

				});

		downloadfileDialogView.findViewById(R.id.downloadfiledialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadfileDialog.dismiss();
					}
				});

		
		downloadfileDialog.show();
		downloadfileDialog.setContentView(downloadfileDialogView);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams downloadfileDialogParams = downloadfileDialog
				.getWindow().getAttributes();
		downloadfileDialogParams.width = d.getWidth();
		downloadfileDialogParams.height = (int) (d.getHeight() * 0.3);
		downloadfileDialog.getWindow()
				.setAttributes(downloadfileDialogParams);
	}

	/**
	 * Dialog asking for a new folder name. The caret is moved to the end of the field, and the
	 * delete icon clears it.
	 */
	private void createfloderDialog() {
		View createfloderDialogView = LayoutInflater.from(context).inflate(
				R.layout.createfloderdialog, null);
		final Dialog createfloderDialog = new Dialog(context,
				R.style.FullHeightDialog);
		final EditText createfloderdialog_et_floder = (EditText) createfloderDialogView
				.findViewById(R.id.createfloderdialog_et_floder);
		Editable etext = createfloderdialog_et_floder.getText();
		Selection.setSelection(etext, etext.length());
		final ImageView createfloderdialog_iv_del = (ImageView) createfloderDialogView
				.findViewById(R.id.createfloderdialog_iv_del);
		final TextView createfloderdialog_tv_ok = (TextView) createfloderDialogView
				.findViewById(R.id.createfloderdialog_tv_ok);
		createfloderdialog_tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = createfloderdialog_et_floder.getText().toString()
						.trim();
				// The text is trimmed first, so a name of only spaces counts as empty and is
				// refused with a toast.
				if ("".equalsIgnoreCase(str)) {
					Toast.makeText(context, "请输入文件夹名", Toast.LENGTH_SHORT)
							.show();
				} else {
					// OK stays disabled until createFolder's callbacks enable it again, so one tap
					// sends one request.
					createfloderdialog_tv_ok.setClickable(false);
					createFolder(catalogueCurrentPath, str, createfloderDialog,
							createfloderdialog_tv_ok);
				}
			}

		});

		createfloderDialogView.findViewById(R.id.createfloderdialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						createfloderDialog.dismiss();
					}
				});

		createfloderdialog_iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createfloderdialog_et_floder.setText("");
			}
		});

		createfloderDialog.show();
		createfloderDialog.setContentView(createfloderDialogView);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams createfloderDialogParams = createfloderDialog.getWindow()
				.getAttributes();
		createfloderDialogParams.width = d.getWidth();
		createfloderDialogParams.height = (int) (d.getHeight() * 0.3);
		createfloderDialog.getWindow().setAttributes(createfloderDialogParams);
	}

	/**
	 * Rename dialog filled with catalogueBean's current name, with the caret placed after it.
	 */
	private void renameFileDialog() {
		View renameFileDialogView = LayoutInflater.from(context).inflate(
				R.layout.renamefiledialog, null);
		final Dialog renameFileDialog = new Dialog(context,
				R.style.FullHeightDialog);
		final EditText renameFiledialog_et_floder = (EditText) renameFileDialogView
				.findViewById(R.id.renamefiledialog_et_floder);
		renameFiledialog_et_floder.setText(catalogueBean.getFileName());
		Editable etext = renameFiledialog_et_floder.getText();
		Selection.setSelection(etext, etext.length());
		final ImageView renameFiledialog_iv_del = (ImageView) renameFileDialogView
				.findViewById(R.id.renamefiledialog_iv_del);
		final TextView renameFiledialog_tv_ok = (TextView) renameFileDialogView
				.findViewById(R.id.renamefiledialog_tv_ok);
		renameFiledialog_tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = renameFiledialog_et_floder.getText().toString()
						.trim();
				if ("".equalsIgnoreCase(str)) {
					// An empty entry gets a folder toast when fileId is 1 and a file toast
					// otherwise.
					switch (catalogueBean.getFileId()) {
					case 1:
						Toast.makeText(context, "请输入新文件夹名",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(context, "请输入新文件名", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} else {
					renameFiledialog_tv_ok.setClickable(false);
					renameFile(catalogueCurrentPath, catalogueBean.getFileName(),
							str, renameFileDialog, renameFiledialog_tv_ok);
				}
			}
		});

		renameFileDialogView.findViewById(R.id.renamefiledialog_tv_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						renameFileDialog.dismiss();
					}
				});

		renameFiledialog_iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				renameFiledialog_et_floder.setText("");
			}
		});

		renameFileDialog.show();
		renameFileDialog.setContentView(renameFileDialogView);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams renameFileDialogParams = renameFileDialog.getWindow().getAttributes();
		renameFileDialogParams.width = d.getWidth();
		renameFileDialogParams.height = (int) (d.getHeight() * 0.3);
		renameFileDialog.getWindow().setAttributes(renameFileDialogParams);
	}
	
	/**
	 * Loads the next page of the pulled list after a one-second delay. Each case raises its page
	 * number at once and builds a request fixed to /sda1/, then appends the rows and binds a new
	 * adapter.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.viewpager_storage_catalogue_p2rv_list:
			// Example: after a first load at page 1, a pull asks for page 2, which is rows 30 to
			// 59 of the listing.
			cataloguePage ++;
			viewpager_storage_catalogue_p2rv_list.postDelayed(new Runnable() {
				
				@Override
				public void run() {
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
							int code = -1;
							JSONObject jsonObject = null;
							try{
								jsonObject = new JSONObject(result);
								 code = Integer.parseInt(jsonObject.getString("code"));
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
									// The new rows are appended to the existing ones, a fresh
									// adapter is bound, and the list scrolls to the first new row,
									// once here and again through the handler.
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
									// return skips the shared tail below, which would repeat the
									// same view updates.
									return;
								} catch (Exception e) {
									// A parse failure lowers the page number again, so the next
									// pull asks for the same page.
									cataloguePage -- ;
									viewpager_storage_catalogue_myProgressBar.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list.setVisibility(View.VISIBLE);
									viewpager_storage_catalogue_no_result.setVisibility(View.GONE);
									viewpager_storage_catalogue_p2rv_list.onFooterRefreshComplete();
									e.printStackTrace();
									return;
								}
							// Codes 1, 9 and any others keep the raised page number. All of them
							// reach the tail, which ends the footer animation.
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
							
							viewpager_storage_catalogue_myProgressBar.setVisibility(View.GONE);
							viewpager_storage_catalogue_p2rv_list.setVisibility(View.VISIBLE);
							viewpager_storage_catalogue_no_result.setVisibility(View.GONE);
							viewpager_storage_catalogue_p2rv_list.onFooterRefreshComplete();
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure lowers the page number again before ending the
							// animation.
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
									// New tracks are appended and the whole list is sorted again,
									// so they join the letter order instead of landing at the end.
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
							// Other codes, like 9, keep the raised page number and end the footer
							// animation.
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
									String results = jsonObject.getString("Group");
									System.out.println(results);
									photosParser = new PhotosParser();
									if(null==photosGroupBeans){
										photosGroupBeans = new ArrayList<PhotosGroupBean>();
									}
									photosGroupBeans.addAll(photosParser.parseJSON(results));
									// A new photo adapter is built with a callback that works like
									// the one in getPhotos.
									photosExpandAdapter = new PhotosExpandAdapter(context, photosGroupBeans,new StorageFListener() {
										
										@Override
										public void showMessage(int what, int fileNumber) {
											if(photosCount==photosFilesCount){
												storageFListener.showMessage(4, fileNumber);
											}
											photosCount+=fileNumber;
											if(photosCount==photosFilesCount){
												storageFListener.showMessage(3, fileNumber);
											}
											if(what==0){
												viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(false);
											}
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
											storageFListener.showMessage(what, photosCount);
										}
									});
									viewpager_storage_photos_expandListView.setAdapter(photosExpandAdapter);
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
							// Films also lower the page number on code 9, so another pull asks for
							// that page again.
							case 9:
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

	/**
	 * Registers the "storage" receiver on the activity and takes the activity as the listener. The
	 * receiver is unregistered in onDestroyView.
	 */
	@Override
	public void onAttach(Activity activity) {
		filter = new IntentFilter();
		filter.addAction("storage");
		activity.registerReceiver(mReceiver, filter);
		super.onAttach(activity);
		try {
			storageFListener = (StorageFListener) activity;
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Copies the beans into a new list and gives each a sort letter: the upper-cased first
	 * character of its name's pinyin if it is A to Z, otherwise "#". A pinyin starting with b
	 * gives "B", one starting with a digit gives "#". An empty pinyin makes substring throw. A
	 * null input returns an empty list.
	 */
	private List<SortMusicBean> filledData(List<SortMusicBean> musicBeans){
		List<SortMusicBean> mSortList = new ArrayList<SortMusicBean>();
		
		if(null != musicBeans){
			for (int i = 0; i < musicBeans.size(); i++) {
				SortMusicBean sortModel = musicBeans.get(i);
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
	
	/**
	 * Request code 20 is used by folder browsing, upload and paste. Any result code, a cancel
	 * included, reloads the /sda1/ listing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==20){
			getCatalogue("/sda1/");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		// Unregisters only when onAttach built the filter. IllegalArgumentException, which
		// unregisterReceiver throws for a receiver that is not registered, is ignored.
		if(filter != null){
			try {
				getActivity().unregisterReceiver(mReceiver);
			}catch (IllegalArgumentException e){ }
		}
		// The queue is stopped when the view goes away.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroyView();
	}
}
