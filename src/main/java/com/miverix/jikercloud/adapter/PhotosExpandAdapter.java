/*
 * Shows photos in an expandable list of titled groups, where each group has at most one child row
 * holding a grid of that group's photos, drawn by PhotosGirdviewAdapter. Outside edit mode a tap
 * on a photo opens ImageBrowserActivity at that photo. A long press turns on the static
 * PhotosBean.isEdit flag, shows the selection area of every grid cell that is laid out, checks the
 * pressed photo and reports to the listener. In edit mode each tap toggles a photo's checked
 * state, flips its CheckBox and reports +1 or -1, and selectDataChage keeps the static
 * photoCheckedList in step. Cells are found with findViewWithTag, using the cur path, file name
 * and "#cb"/"#ll" tags that the grid adapter sets.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.activity.ImageBrowserActivity;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikercloud.entity.PhotosGroupBean;
import com.miverix.jikercloud.fragment.StorageFragment;
import com.miverix.jikercloud.widget.FollowListView;
import com.miverix.jikeryun.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotosExpandAdapter extends BaseExpandableListAdapter implements StorageFragment.StorageFListener{
	/**
	 * Static, so every adapter instance and any outside reader share one selection list.
	 */
	public static List<PhotosBean> photoCheckedList = new ArrayList<PhotosBean>();	//外界可直接调用
	private List<PhotosGroupBean> photosGroupBeans;
	private Context context;
	private StorageFragment.StorageFListener storageListener;
	public PhotosExpandAdapter(Context context,List<PhotosGroupBean> photosGroupBeans,StorageFragment.StorageFListener storageListener){
		this.context = context;
		this.photosGroupBeans = photosGroupBeans;
		this.storageListener = storageListener;
		// Each new adapter starts with an empty selection, which also drops photos checked through
		// any earlier adapter.
		photoCheckedList.clear();
	}
	@Override
	public int getGroupCount() {
		return photosGroupBeans == null?0:photosGroupBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group has one child (its whole photo list) or none when that list is null; for
		// example, a group of 12 photos still yields 1 child.
		return photosGroupBeans.get(groupPosition).getGroupList() == null?0:1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return photosGroupBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because the only child is the group's full photo list.
		return photosGroupBeans.get(groupPosition).getGroupList();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.expandlistview_photos_parent_item, null);
			holder = new ParentViewHolder();
			holder.expandlistview_photos_parent_item_title = (TextView)convertView.findViewById(R.id.expandlistview_photos_parent_item_title);
			convertView.setTag(holder);
		}else{
			holder = (ParentViewHolder)convertView.getTag();
		}
		PhotosGroupBean photosGroupBean = photosGroupBeans.get(groupPosition);
		holder.expandlistview_photos_parent_item_title.setText(photosGroupBean.getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, final ViewGroup parent) {
		ChildrenViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.expandlistview_photos_children_item, null);
			holder = new ChildrenViewHolder();
			holder.expandlistview_photos_children_item_gv = (FollowListView)convertView.findViewById(R.id.expandlistview_photos_children_item_gv);
			convertView.setTag(holder);
		}else{
			holder = (ChildrenViewHolder)convertView.getTag();
		}
		// A new grid adapter is built on every bind, so the field keeps only the one built last.
		adapter= new PhotosGirdviewAdapter(context,photosGroupBeans.get(groupPosition).getGroupList());
		holder.expandlistview_photos_children_item_gv.setAdapter(adapter);
		holder.expandlistview_photos_children_item_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,final int position,
					long arg3) {
				PhotosBean photosBean = photosGroupBeans.get(groupPosition).getGroupList().get(position);
				if(PhotosBean.isEdit){
					boolean flag = photosGroupBeans.get(groupPosition).getGroupList().get(position).isChecked();
					// The lookup searches the whole expandable list for the tag that
					// PhotosGirdviewAdapter.getView gave this photo's CheckBox.
					CheckBox gridview_photos_item_cb_file = (CheckBox)parent.findViewWithTag(photosGroupBeans.get(groupPosition).getGroupList().get(position).getCur_path()+photosGroupBeans.get(groupPosition).getGroupList().get(position).getFileName()+"#cb");
					gridview_photos_item_cb_file.setChecked(!flag);
					photosGroupBeans.get(groupPosition).getGroupList().get(position).setChecked(flag?false:true);
					// flag is the state before the tap, so unchecking sends (1, -1) and checking
					// sends (1, 1).
					storageListener.showMessage(1, flag?-1:1);	//更新标题
					/* 更新底层数据 */
					selectDataChage(flag, photosGroupBeans.get(groupPosition).getGroupList().get(position));
				}else{
					/* 全屏浏览 */
					Intent intent = new Intent (context,ImageBrowserActivity.class);
					// position indexes into this group's list only, and the whole group is passed
					// so the browser can page within it.
					intent.putExtra("position", position);
					intent.putExtra("entity", (Serializable)photosGroupBeans.get(groupPosition).getGroupList());
					context.startActivity(intent);
				}
			}
		});
		/* 收到长按后，直接更改列表状态，显示编辑状态，子项目默认点击选中状态 */
		holder.expandlistview_photos_children_item_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {	//非编辑状态进入编辑状态
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Only the switch from normal to edit mode is handled; in edit mode the press is
				// consumed and does nothing.
				boolean flag = PhotosBean.isEdit;	
				if(!flag){	//仅处理非编辑状态为编辑状态的转换
					int groupCount = photosGroupBeans.size();
					for(int i = 0;i<groupCount;i++){
						int childCount = photosGroupBeans.get(i).getGroupList() == null?0:photosGroupBeans.get(i).getGroupList().size();
						for(int j = 0;j<childCount;j++){
							/* 由Tag获取View，显示选择区域 */
							LinearLayout gridview_photos_item_ll_file=(LinearLayout)parent.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+photosGroupBeans.get(i).getGroupList().get(j).getFileName()+"#ll");
							// Cells that are not laid out have no view yet; they show the area
							// later because getView reads isEdit, which is set below.
							if(gridview_photos_item_ll_file != null){	//未显示的Item为null
								gridview_photos_item_ll_file.setVisibility(View.VISIBLE); 
							}
							// Only the pressed photo becomes checked, and it is the first entry
							// added to the selection list.
							if(i == groupPosition && j == position){	//为长按的Item改值
								CheckBox gridview_photos_item_cb_file = (CheckBox)parent.findViewWithTag(photosGroupBeans.get(i).getGroupList().get(j).getCur_path()+photosGroupBeans.get(groupPosition).getGroupList().get(position).getFileName()+"#cb");
								gridview_photos_item_cb_file.setChecked(true);  //设定选中状态
								photosGroupBeans.get(i).getGroupList().get(j).setChecked(true);
								photoCheckedList.add(photosGroupBeans.get(i).getGroupList().get(j));
							}
						}
					}
					// The long press always starts a selection of one photo, hence (0, 1).
					storageListener.showMessage(0, 1);	//更新标题
					PhotosBean.isEdit = true;	//设定编辑状态标识
					return true;
				}
					// Returning true consumes the press so the tap handler does not also fire.
					return true;  //只支持一次行动
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable as list items; taps are handled by the grid's own
		// listeners.
		return false;
	}
	class ParentViewHolder{
		TextView expandlistview_photos_parent_item_title;
	}
	class ChildrenViewHolder{
		FollowListView expandlistview_photos_children_item_gv;
	}
	private PhotosGirdviewAdapter adapter;
	/**
	 * The listener method is left empty here; updates go to the storageListener passed in the
	 * constructor.
	 */
	@Override
	public void showMessage(int flag, int chooseValue) {
	}
	/**
	 * flag is the checked state before the change. A removal takes out only the entry that is this
	 * same photo object. The break is needed because size was read before
	 * the removal shifts the indexes.
	 */
	public void selectDataChage(boolean flag,PhotosBean photosBean){ //参数依次为:变化前是否选中，选中项目
		// Example: tapping a checked photo passes true and removes that exact object; tapping an
		// unchecked one passes false.
		if(flag){	//变化前为选中状态，则从选中列表剔除
			int size = photoCheckedList.size();
			for(int i = 0;i<size;i++){
				if(photoCheckedList.get(i) == photosBean){
					photoCheckedList.remove(i);
					break;
				}
			}
		}else{	//变化前为非选中状态，则加入到选中列表
			// Appends at the end, so the list keeps photos in the order they were checked.
			photoCheckedList.add(photosBean);
		}
		
	}
}
