package com.miverix.jikercloud.fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.miverix.jikercloud.activity.LoginAvtivity;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikercloud.widget.SideBar;
import com.miverix.jikeryun.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage screen with four pages (folders, photos, music and films), each inflated separately,
 * plus a title bar whose tabs, page bottom bars and pull-to-refresh footers all report to this
 * fragment.
 */
public class StorageFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener  {

	private TextView viewpager_storage_photos_no_result_tv_Txt;
	private RelativeLayout viewpager_storage_photos_no_result;
	private TextView viewpager_storage_music_no_result_tv_Txt;
	private RelativeLayout viewpager_storage_music_no_result;
	private TextView viewpager_storage_films_no_result_tv_Txt;
	private RelativeLayout viewpager_storage_films_no_result;
	private TextView viewpager_storage_catalogue_no_result_tv_Txt;
	private RelativeLayout viewpager_storage_catalogue_no_result;
	private LinearLayout storage_photos_bottom_ll_del;
	private LinearLayout storage_photos_bottom_ll_download;
	private LinearLayout storage_photos_bottom;
	private ExpandableListView viewpager_storage_photos_expandListView;
	private LinearLayout viewpager_storage_photos_myProgressBar;
	private LinearLayout storage_films_bottom_ll_del;
	private LinearLayout storage_films_bottom_ll_download;
	private LinearLayout storage_films_bottom;
	private GridView viewpager_storage_films_gv_list;
	private LinearLayout viewpager_storage_films_myProgressBar;
	private SideBar viewpager_storage_music_sidrbar;
	private TextView viewpager_storage_music_tv_dialog;
	
	private ListView viewpager_storage_music_lv_list;
	private LinearLayout viewpager_storage_music_myProgressBar;
	private LinearLayout storage_music_bottom_ll_del;
	private LinearLayout storage_music_bottom_ll_download;
	private LinearLayout storage_music_bottom;
	private ListView viewpager_storage_catalogue_lv_list;
	private LinearLayout viewpager_storage_catalogue_myProgressBar;
	private LinearLayout storage_catalogue_bottom_ll_update;
	private LinearLayout storage_catalogue_bottom_ll_add;
	private LinearLayout storage_title_top_ll_films;
	private LinearLayout storage_title_top_ll_music;
	private LinearLayout storage_title_top_ll_photos;
	private LinearLayout storage_title_top_ll_catalogue;
	private View storage_title_top_view_films_line;
	private View storage_title_top_view_music_line;
	private View storage_title_top_view_photos_line;
	private View storage_title_top_view_catalogue_line;
	private ImageView storage_title_top_iv_films;
	private ImageView storage_title_top_iv_music;
	private ImageView storage_title_top_iv_photos;
	private ImageView storage_title_top_iv_catalogue;
	private ViewPager storage_vp;
	private List<View> views;
	/**
	 * Static, so it is shared by every instance of this fragment. While true, the next onStart
	 * checks the login; onStart and onHiddenChanged both reset it to false.
	 */
	public static boolean isFirst = false;
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list;
	private TextView storage_photos_bottom_tv_del;
	private ImageView storage_photos_bottom_iv_del;
	private TextView storage_photos_bottom_tv_download;
	private ImageView storage_photos_bottom_iv_download;
	private PullToRefreshView viewpager_storage_photos_p2rv_list;
	private TextView storage_music_bottom_tv_del;
	private ImageView storage_music_bottom_iv_del;
	private TextView storage_music_bottom_tv_download;
	private ImageView storage_music_bottom_iv_download;
	private PullToRefreshView viewpager_storage_music_p2rv_list;
	private TextView storage_films_bottom_tv_del;
	private ImageView storage_films_bottom_iv_del;
	private TextView storage_films_bottom_tv_download;
	private ImageView storage_films_bottom_iv_download;
	private PullToRefreshView viewpager_storage_films_p2rv_list;
	private Context context;
	
	private RequestQueue requestQueue;
	
	private LinearLayout storage_catalogue_bottom;
	private LinearLayout storage_catalogue_file_operation_bottom;
	private LinearLayout file_operation_ll_del;
	private LinearLayout file_operation_ll_copy;
	private LinearLayout file_operation_ll_cut;
	private LinearLayout file_operation_ll_download;
	private LinearLayout file_operation_ll_rename;
	private ImageView file_operation_iv_del;
	private TextView file_operation_tv_del;
	private ImageView file_operation_iv_copy;
	private TextView file_operation_tv_copy;
	private ImageView file_operation_iv_cut;
	private TextView file_operation_tv_cut;
	private ImageView file_operation_iv_download;
	private TextView file_operation_tv_download;
	private ImageView file_operation_iv_rename;
	private TextView file_operation_tv_rename;
	private View catalogue, photos, music, films;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The page views below must be inflated before initView, because findViewById looks up
		// most widgets inside them rather than inside this root.
		View view = inflater.inflate(R.layout.fragment_storage, null);
		// Must be set before initView: the Volley queue is built from it, and onStart and
		// onHiddenChanged read preferences through it.
		context = getActivity();
		views = new ArrayList<View>();
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		catalogue = layoutInflater.inflate(R.layout.viewpager_storage_catalogue,
				null);
		photos = layoutInflater.inflate(R.layout.viewpager_storage_photos, null);
		music = layoutInflater.inflate(R.layout.viewpager_storage_music, null);
		films = layoutInflater.inflate(R.layout.viewpager_storage_films, null);
		// List order fixes the page indexes: catalogue 0, photos 1, music 2, films 3.
		views.add(catalogue);
		views.add(photos);
		views.add(music);
		views.add(films);
		// Runs only after all five layouts exist; otherwise the lookups in findViewById would hit
		// null roots.
		initView(view);
		return view;
	}
	

	/**
	 * Acts only once per time isFirst is set. An empty or whitespace-only "u_id" in the "SP"
	 * preferences opens the login screen; any other value runs processLogic.
	 */
	@Override
	public void onStart() {
		// The value is trimmed, so a stored id of spaces counts as logged out.
		String u_id2 = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("u_id", "").trim();
		System.out.println("------is-------"+isFirst);
		if (isFirst) {
			if(u_id2.equals("")){
				Intent intent = new Intent(getActivity(), LoginAvtivity.class);
				startActivity(intent);
			}else{
				processLogic();
			}
			// Cleared on both branches, so a later onStart in the same state neither reopens login
			// nor reloads data.
			isFirst = false;
		}
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Runs on every show and hide done through fragment transactions. It does nothing on hide. On
	 * each show it repeats the login check, so data is reloaded every time the fragment comes back
	 * into view with a stored id.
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
				// Cleared before processLogic so a following onStart does not run the same check
				// and load a second time.
				isFirst = false;
				processLogic();
			}
		}
	}
	
	/**
	 * Order matters: setListener dereferences the fields that findViewById fills, so swapping the
	 * two calls throws a NullPointerException.
	 */
	private void initView(View view) {
		findViewById(view);
		setListener();
		
		// One request queue per created view; it depends on context having been set in
		// onCreateView.
		requestQueue =  Volley.newRequestQueue(context);
		
	}

	/**
	 * Each widget is looked up in the root that holds it. The title bar and pager come from the
	 * fragment layout; the rest come from the page views, which must be non-null here.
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
		// All four pages use the same id no_result_tv_Txt, so this lookup must stay scoped to the
		// catalogue root. Searching a common parent would return the same text view for every
		// page.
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
		// Same shared id as the other pages; it resolves to the music page's copy only because the
		// search starts at music.
		viewpager_storage_music_no_result_tv_Txt = (TextView) music.findViewById(R.id.no_result_tv_Txt);
		storage_music_bottom_iv_download = (ImageView) music
				.findViewById(R.id.storage_music_bottom_iv_download);
		storage_music_bottom_tv_download = (TextView) music
				.findViewById(R.id.storage_music_bottom_tv_download);
		storage_music_bottom_iv_del = (ImageView) music
				.findViewById(R.id.storage_music_bottom_iv_del);
		storage_music_bottom_tv_del = (TextView) music
				.findViewById(R.id.storage_music_bottom_tv_del);
		
		// Films page widgets; all lookups are scoped to films.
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
		
		// Photos page widgets; all lookups are scoped to photos.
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
	 * Every click target here goes to this fragment's single onClick, so each registered view
	 * needs its own id for the handler to tell them apart. Calling this before findViewById fails
	 * on null fields.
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
		// All four pull-to-refresh views share this fragment as their footer listener, so one
		// callback receives footer refreshes from every page.
		viewpager_storage_catalogue_p2rv_list.setOnFooterRefreshListener(this);
		viewpager_storage_photos_p2rv_list.setOnFooterRefreshListener(this);
		viewpager_storage_music_p2rv_list.setOnFooterRefreshListener(this);
		viewpager_storage_films_p2rv_list.setOnFooterRefreshListener(this);
		// The file operation buttons exist only in the catalogue page, so they are registered only
		// for that page.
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

}
