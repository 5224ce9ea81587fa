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

/**
 * Storage screen with four pages (catalogue, music, photos and films) held in a ViewPager. Each
 * page has a pull-to-refresh list, a progress bar, a no-result view and a bottom action bar.
 * Footer refresh loads each list one page at a time.
 */
public class StorageFragment extends Fragment implements   View.OnClickListener,PullToRefreshView.OnFooterRefreshListener {

	private Context context;
	
	StorageFListener storageFListener;
	
	private View catalogue,music,photos,films;
	
	private List<View> views;
	
	private ViewPager storage_vp;
	
	private ViewPagerListAdapter viewPagerListAdapter;
	
	private LinearLayout storage_title_top_ll_catalogue,storage_title_top_ll_music,storage_title_top_ll_photos,storage_title_top_ll_films;
	
	private ImageView storage_title_top_iv_catalogue,storage_title_top_iv_music,storage_title_top_iv_photos,storage_title_top_iv_films;
	
	private View storage_title_top_view_catalogue_line,storage_title_top_view_music_line,storage_title_top_view_photos_line,storage_title_top_view_films_line;
	
	//catalogue
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list;
	private ListView viewpager_storage_catalogue_lv_list;
	private LinearLayout viewpager_storage_catalogue_myProgressBar;
	private RelativeLayout viewpager_storage_catalogue_no_result;
	private TextView viewpager_storage_catalogue_no_result_tv_Txt;
	
	//music
	private PullToRefreshView viewpager_storage_music_p2rv_list;
	private ListView viewpager_storage_music_lv_list;
	private TextView viewpager_storage_music_tv_dialog;
	private SideBar viewpager_storage_music_sidrbar;
	private LinearLayout viewpager_storage_music_myProgressBar;
	private RelativeLayout viewpager_storage_music_no_result;
	private TextView viewpager_storage_music_no_result_tv_Txt;
	
	//photos
	private PullToRefreshView viewpager_storage_photos_p2rv_list;
	private ExpandableListView viewpager_storage_photos_expandListView;
	private LinearLayout viewpager_storage_photos_myProgressBar;
	private RelativeLayout viewpager_storage_photos_no_result;
	private TextView viewpager_storage_photos_no_result_tv_Txt;
	
	//films
    private PullToRefreshView viewpager_storage_films_p2rv_list;
	private GridView viewpager_storage_films_gv_list;
	private LinearLayout viewpager_storage_films_myProgressBar;
	private RelativeLayout viewpager_storage_films_no_result;
	private TextView viewpager_storage_films_no_result_tv_Txt;
	
	private List<PhotosGroupBean> photosGroupBeans;
	private List<SortMusicBean> sortMusicBeans;
	private List<FilmsBean> filmsBeans;
	private List<CatalogueBean> catalogueBeans;
	
	private CatalogueBean catalogueBean;
	
	private PhotosExpandAdapter photosExpandAdapter;
	private MusicAdapter musicAdapter;
	private FilmsAdapter filmsAdapter;
	private CatalogueAdapter catalogueAdapter;
	
	private PhotosParser photosParser;
	private MusicParser musicParser;
	private FilmsParser filmsParser;
	private CatalogueParser catalogueParser;
	
	private RequestQueue requestQueue;
	
	private int selectedID = 0;
	
	private PinyinComparator pinyinComparator;
	
	/**
	 * These are the page identifiers. selectedID starts at 0, which is the value of CATALOGUE.
	 */
	public static final int CATALOGUE = 0,PHOTOS = 1,MUSIC=2,FILMS=3;
	
	
	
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
	
	public interface StorageFListener{
		
		public void showMessage(int flag,int selectedID);

		
	}
	

	private LinearLayout storage_catalogue_file_operation_bottom;
	
	private ImageView file_operation_iv_rename,file_operation_iv_copy,file_operation_iv_cut,file_operation_iv_del,file_operation_iv_download;
	
	private LinearLayout file_operation_ll_rename,file_operation_ll_copy,file_operation_ll_cut,file_operation_ll_del,file_operation_ll_download;
	
	private TextView file_operation_tv_rename,file_operation_tv_copy,file_operation_tv_cut,file_operation_tv_del,file_operation_tv_download;
	
	
	private View dialogView;
	
	private int catalogueCurrentPathFilesCount;
	
	private String catalogueCurrentPath = "";
	
	private Dialog dialog;
	
	private WindowManager.LayoutParams dialogParams;
	
	
	
	private boolean isCatalogueEdit = false;
	private int catalogueCount = 0;
	
	private boolean isMusicEdit = false;
	private int musicCount = 0;
	private int photosCount = 0;
	private boolean isFilmsEdit = false;
	private int filmsCount = 0;
	
	private int musicFilesCount;
	private int photosFilesCount;
	private int filmsFilesCount;
	
	/**
	 * Page numbers start at 1, so the first catalogue page scrolls to list position 0 in the
	 * handler below.
	 */
	private int cataloguePage = 1,musicPage = 1,photoPage = 1,filmPage = 1;
	
	
	public IntentFilter filter;
	
	/**
	 * This flag is static, so every instance shares it, and it outlives the fragment for as long
	 * as the process lives.
	 */
	public static boolean isFirst = false;
	
	// arg1 == 2000 scrolls the catalogue list to the first item of the current page (30 items per page)
	private Handler handler = new Handler(){
		
		// Overriding dispatchMessage without calling super means Runnables posted to this handler
		// never run. Only the arg1 switch below is acted on.
		public void dispatchMessage(android.os.Message msg) {
			switch(msg.arg1){
				case 2000:
						// With cataloguePage 3, the target is (3-1)*30 = 60, the first row of the
						// third page. The list must already hold at least that many rows, or the
						// scroll stops at the last one.
						viewpager_storage_catalogue_lv_list.smoothScrollToPosition((cataloguePage-1)*30);
					break;
					
					
			}
		};
		
	};
	
	
}
