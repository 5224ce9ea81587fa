package com.miverix.jikercloud.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miverix.jikercloud.adapter.CatalogueAdapter;
import com.miverix.jikercloud.adapter.FilmsAdapter;
import com.miverix.jikercloud.adapter.MusicAdapter;
import com.miverix.jikercloud.adapter.PhotosExpandAdapter;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikercloud.entity.PhotosGroupBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;
import java.util.List;

/**
 * Storage page with four categories (folders, music, films, photos). Each category has its own
 * edit flag, selection count and bottom bar, and a broadcast drives select-all, clear-selection
 * and leaving edit mode for the category in selectedID.
 */
public class StorageFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,View.OnClickListener{
	private PullToRefreshView viewpager_storage_catalogue_p2rv_list;//存储文件夹列表分类
	private PullToRefreshView viewpager_storage_music_p2rv_list;//存储文歌曲分类
	private PullToRefreshView viewpager_storage_films_p2rv_list;//存储影片分类
	private PullToRefreshView viewpager_storage_photos_p2rv_list;//存储照片分类
	//存储文件列表
	private CatalogueAdapter catalogueAdapter;//视图适配器
	private List<CatalogueBean> catalogueBeans;//数据源
	
	private ExpandableListView viewpager_storage_photos_expandListView;//图片展示
	private PhotosExpandAdapter photosExpandAdapter;//图片适配器
	private List<PhotosGroupBean> photosGroupBeans;//数据源
	//歌曲列表
	private MusicAdapter musicAdapter;
	private List<SortMusicBean> sortMusicBeans;
	//影片列表
	private FilmsAdapter filmsAdapter;
	private List<FilmsBean> filmsBeans;
	
	private LinearLayout storage_catalogue_bottom;
	private LinearLayout storage_catalogue_file_operation_bottom;
	private LinearLayout file_operation_ll_rename;
	private ImageView file_operation_iv_rename;
	private TextView file_operation_tv_rename;
	private LinearLayout file_operation_ll_cut;
	private ImageView file_operation_iv_cut;
	private TextView file_operation_tv_cut;
	private LinearLayout file_operation_ll_copy;
	private ImageView file_operation_iv_copy;
	private TextView file_operation_tv_copy;
	private LinearLayout file_operation_ll_del;
	private ImageView file_operation_iv_del;
	private TextView file_operation_tv_del;
	private LinearLayout file_operation_ll_download;
	private ImageView file_operation_iv_download;
	private TextView file_operation_tv_download;
	
	private LinearLayout storage_music_bottom;
	private LinearLayout storage_music_bottom_ll_del;
	private ImageView storage_music_bottom_iv_del;
	private TextView storage_music_bottom_tv_del;
	private LinearLayout storage_music_bottom_ll_download;
	private ImageView storage_music_bottom_iv_download;
	private TextView storage_music_bottom_tv_download;
	
	private LinearLayout storage_films_bottom;
	private LinearLayout storage_films_bottom_ll_del;
	private ImageView storage_films_bottom_iv_del;
	private TextView storage_films_bottom_tv_del;
	private LinearLayout storage_films_bottom_ll_download;
	private ImageView storage_films_bottom_iv_download;
	private TextView storage_films_bottom_tv_download;
	
	private LinearLayout storage_photos_bottom;
	private LinearLayout storage_photos_bottom_ll_del;
	private ImageView storage_photos_bottom_iv_del;
	private TextView storage_photos_bottom_tv_del;
	private LinearLayout storage_photos_bottom_ll_download;
	private ImageView storage_photos_bottom_iv_download;
	private TextView storage_photos_bottom_tv_download;
	
	/**
	 * Total number of photos. Select-all copies it into photosCount.
	 */
	private int photosFilesCount;
	/**
	 * Number of photos currently checked. It drives the photo bottom bar and the message sent on
	 * events 1 and 2.
	 */
	private int photosCount=0;
	
	/**
	 * Selects which category the receiver acts on: 0 catalogue, 1 photos, 2 music, 3 films. Any
	 * other value makes every event a no-op.
	 */
	private int selectedID=0;//默认为0,文件列表分类id
	private boolean isCatalogueEdit=false;//默认为false，是否可以编辑
	/**
	 * Only ever 0 or the full list size here, since this receiver can only select all or nothing.
	 */
	private int catalogueCount=0;//所有被选中的文件的数量
	private boolean isMusicEdit=false;//默认为false，是否可以编辑
	private int musicCount=0;
	private boolean isFilmsEdit=false;//默认为false，是否可以编辑
	private int filmsCount=0;
	
	/**
	 * Events 1 and 2 call this listener without a null check, so it must be set before they can
	 * arrive. Event 0 never uses it.
	 */
	StorageFListener storageFListener;

	//新建一个广播接收器用来接收自定义的广播  
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // A broadcast without an "event" extra reads as 100, which matches no case and is
	        // ignored. 0 leaves edit mode, 1 selects all and 2 clears the selection, each acting
	        // only on the category in selectedID.
	        int event = intent.getIntExtra("event", 100);
	        switch (event) {
	        case 0:                            
	            switch (selectedID) {
	            case 0:
	            	// Only the adapter update is guarded. The view updates after this block run
	            	// even for an empty list, so the layout fields must be bound before any
	            	// broadcast arrives.
	            	if(catalogueAdapter!=null && catalogueBeans!=null && catalogueBeans.size()>0){
	        			catalogueAdapter.configCheckMap(false);
	        			// The fresh flag on the first item is flipped rather than set, so every
	        			// event changes its value whatever it was before.
	        			if (catalogueBeans.get(0).isFresh()) {
							catalogueBeans.get(0).setFresh(false);
						} else {
							catalogueBeans.get(0).setFresh(true);
						}
	        			// Edit mode is stored on the first item only, and only event 0 clears it.
	        			// Select-all and clear-selection leave the list in edit mode.
	        			catalogueBeans.get(0).setEdit(false);
	        			catalogueAdapter.notifyDataSetChanged();
	        		}
	        		isCatalogueEdit=false;
	        		viewpager_storage_catalogue_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	        		catalogueCount=0;
	        		
	        		file_operation_ll_rename.setClickable(true);
	    			file_operation_ll_cut.setClickable(true);
	    			file_operation_ll_copy.setClickable(true);
	    			file_operation_ll_del.setClickable(true);
	    			file_operation_ll_download.setClickable(true);
	    			file_operation_iv_rename.setImageResource(R.drawable.file_rename);
	    			// getResources() needs the fragment to be attached to its host, so broadcasts
	    			// must not reach this receiver after it is detached.
	    			file_operation_tv_rename.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_cut.setImageResource(R.drawable.file_cut);
	    			file_operation_tv_cut.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_copy.setImageResource(R.drawable.file_copy);
	    			file_operation_tv_copy.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_del.setImageResource(R.drawable.file_del);
	    			file_operation_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			file_operation_iv_download.setImageResource(R.drawable.file_download);
	    			file_operation_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
					
					// Leaving edit mode puts back the normal catalogue bar and hides the
					// file-operation bar.
					storage_catalogue_bottom.setVisibility(View.VISIBLE);
					storage_catalogue_file_operation_bottom.setVisibility(View.GONE);
	                break;
	            case 1:
	            	 // Unlike the other categories, the whole photo reset sits inside this guard,
	            	 // including hiding the bottom bar and clearing PhotosBean.isEdit. With no
	            	 // groups, none of it happens.
	            	 if(photosExpandAdapter!=null && photosGroupBeans!=null && photosGroupBeans.size()>0){
	            		int length = photosGroupBeans.size();
	            		for (int i = 0; i < length; i++) {
	            			int each_length=photosGroupBeans.get(i).getGroupList().size();
	            			for (int j = 0; j < each_length; j++) {
	            				// findViewWithTag only finds rows that are currently in the list's
	            				// view tree, so rows that are not shown give null. The bean's
	            				// checked flag is cleared as well, so those rows still lose their
	            				// check.
	            				LinearLayout ll=(LinearLayout) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+"#ll");
		     	        		if(ll!=null){
		     	        			ll.setVisibility(View.GONE);
		     	        		}
	     	        			if (photosGroupBeans.get(i).getGroupList().get(j).isChecked()) {
	     	        				CheckBox ck=(CheckBox) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+"#cb");
		     	        			if(ck!=null){
		     	        				ck.setChecked(false);
		     	        			}
		     	        			photosGroupBeans.get(i).getGroupList().get(j).setChecked(false);
		     	        		}
	            			}
						}
	            		// photoCheckedList is static on PhotosExpandAdapter and shared by every
	            		// instance, so it is cleared here together with the per-photo flags to
	            		// keep the two in step.
	            		PhotosExpandAdapter.photoCheckedList.clear();
	            		photosCount=0;
	            		storage_photos_bottom.setVisibility(View.GONE);
	            		// When edit mode ends the buttons are reset to enabled and blue, so the
	            		// next edit session starts from that state.
	            		storage_photos_bottom_ll_del.setClickable(true);
	                	storage_photos_bottom_ll_download.setClickable(true);
	                	storage_photos_bottom_iv_del.setImageResource(R.drawable.file_del);
	                	storage_photos_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
	                	storage_photos_bottom_iv_download.setImageResource(R.drawable.file_download);
	        			storage_photos_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
	        			viewpager_storage_photos_p2rv_list.setEnablePullLoadMoreDataStatus(true);
	        			// PhotosBean.isEdit is static, so this switches edit mode off for all
	        			// photo beans at once.
	        			PhotosBean.isEdit=false;
	        		}
	                break;
	            case 2:
		       	    if(musicAdapter!=null && sortMusicBeans!=null && sortMusicBeans.size()>0){
		    			
		    			musicAdapter.configCheckMap(false);
		    			sortMusicBeans.get(0).setEdit(false);
		    			musicAdapter.notifyDataSetChanged();
		    		}
	       	    	
					isMusicEdit=false;
					// Music turns pull-to-load-more off when leaving edit mode, while the
					// catalogue and photo lists turn it back on.
					viewpager_storage_music_p2rv_list.setEnablePullLoadMoreDataStatus(false);
					musicCount=0;
					
			    	storage_music_bottom_ll_del.setClickable(true);
	        		storage_music_bottom_ll_download.setClickable(true);
	        		storage_music_bottom_iv_del.setImageResource(R.drawable.file_del);
	        		storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_blue));
	        		storage_music_bottom_iv_download.setImageResource(R.drawable.file_download);
	    			storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_blue));
	    			
					storage_music_bottom.setVisibility(View.GONE);
	                break;
	            case 3:
	            	if(filmsAdapter!=null && filmsBeans!=null && filmsBeans.size()>0){
		    			
		    			filmsAdapter.configCheckMap(false);
		    			filmsBeans.get(0).setEdit(false);
		    			filmsAdapter.notifyDataSetChanged();
		    		}
					isFilmsEdit=false;
					// Films behave like music here: pull-to-load-more stays off after edit mode
					// ends.
					viewpager_storage_films_p2rv_list.setEnablePullLoadMoreDataStatus(false);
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
		            case 0:
		            	if(catalogueAdapter!=null && catalogueBeans!=null && catalogueBeans.size()>0){
		        			catalogueAdapter.configCheckMap(true);
		        			if (catalogueBeans.get(0).isFresh()) {
								catalogueBeans.get(0).setFresh(false);
							} else {
								catalogueBeans.get(0).setFresh(true);
							}
		        			catalogueAdapter.notifyDataSetChanged();
		        			// Select-all marks every item, so the selected count equals the list
		        			// size.
		        			catalogueCount=catalogueBeans.size();
		        			storageFListener.showMessage(1,catalogueCount);
		        			// Rename is only offered when exactly one item is selected. For
		        			// example, selecting all of 3 items gives a count of 3, and the block
		        			// below greys rename out.
		        			if(catalogueCount==1){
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
		            case 1:
		            	// Unlike the other cases, this one reads photosGroupBeans without a null
		            	// check, so the list must exist before a select-all for photos arrives.
		            	int length = photosGroupBeans.size();
		        		for (int i = 0; i < length; i++) {
		        			int each_length=photosGroupBeans.get(i).getGroupList().size();
		        			for (int j = 0; j < each_length; j++) {
		        				// Only unchecked photos are added, so the shared checked list gets
		        				// no duplicates when select-all is sent twice or some photos were
		        				// already checked.
		        				if (!photosGroupBeans.get(i).getGroupList().get(j).isChecked()) {
		        					CheckBox ck=(CheckBox) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+"#cb");
			     	        		if(ck!=null){
			     	        			ck.setChecked(true);
			     	        		}
		        					photosGroupBeans.get(i).getGroupList().get(j).setChecked(true);
		        					PhotosExpandAdapter.photoCheckedList.add(photosGroupBeans.get(i).getGroupList().get(j));
			     	        	}
		        			}
						}
		        		// Select-all takes its count from photosFilesCount, not from the loop, so
		        		// that field must hold the total number of photos. For example, with 2
		        		// groups of 4 and 3 photos it must be 7, or the message and the buttons
		        		// disagree with what is checked.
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
		            case 2:
		            	if(musicAdapter!=null && sortMusicBeans!=null && sortMusicBeans.size()>0){
		        			musicAdapter.configCheckMap(true);
		        			musicAdapter.notifyDataSetChanged();
		        			// The count is only updated when the list has items. With an empty
		        			// list or a null adapter, musicCount keeps its earlier value, no
		        			// message is sent, and the buttons below follow that old value.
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
		            case 3:
		            	if(filmsAdapter!=null && filmsBeans!=null && filmsBeans.size()>0){
		        			filmsAdapter.configCheckMap(true);
		        			filmsAdapter.notifyDataSetChanged();
		        			// As with music, filmsCount keeps its earlier value when the list is
		        			// empty or the adapter is null.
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
	            switch (selectedID) {
	            case 0:
	            	// Clearing the selection keeps edit mode and the file-operation bar, unlike
	            	// event 0. Only the checks and the button states change.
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
	            case 1:
	            	 int length = photosGroupBeans.size();
	         		for (int i = 0; i < length; i++) {
	         			int each_length=photosGroupBeans.get(i).getGroupList().size();
	         			for (int j = 0; j < each_length; j++) {
	         				if (photosGroupBeans.get(i).getGroupList().get(j).isChecked()) {
	         					CheckBox ck=(CheckBox) viewpager_storage_photos_expandListView.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+"#cb");
		     	        		if(ck!=null){
		     	        			ck.setChecked(false);
		     	        		}
	         					photosGroupBeans.get(i).getGroupList().get(j).setChecked(false);
	     	        		}
	         			}
					}
	         		// The shared checked list is emptied together with the flags. The bottom bar
	         		// stays visible with its buttons greyed out, because edit mode continues.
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
	            case 2:
	            	if(musicAdapter!=null && sortMusicBeans!=null && sortMusicBeans.size()>0){
	        			musicAdapter.configCheckMap(false);
	        			musicAdapter.notifyDataSetChanged();
	        			musicCount=0;
	        			storageFListener.showMessage(1,musicCount);
	        		}
	        		// Delete and download are greyed out even when the list is empty, since
	        		// nothing can be selected.
	        		storage_music_bottom_ll_del.setClickable(false);
	            	storage_music_bottom_ll_download.setClickable(false);
	            	storage_music_bottom_iv_del.setImageResource(R.drawable.file_del_gray);
	            	storage_music_bottom_tv_download.setTextColor(getResources().getColor(R.color.file_more_grey));
	            	storage_music_bottom_iv_download.setImageResource(R.drawable.file_download_gray);
	    			storage_music_bottom_tv_del.setTextColor(getResources().getColor(R.color.file_more_grey));
	                break;
	            case 3:
	            	if(filmsAdapter!=null && filmsBeans!=null && filmsBeans.size()>0){
	        			filmsAdapter.configCheckMap(false);
	        			filmsAdapter.notifyDataSetChanged();
	        			filmsCount=0;
	        			storageFListener.showMessage(1,filmsCount);
	        		}
	        		// As with music, delete and download are disabled whatever the state of the
	        		// list.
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
	
}
