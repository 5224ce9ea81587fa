/*
 * Lists restorable APK files under letter headers taken from each file's pinyin name, and toggles
 * a check mark when a row is tapped. A header letter and its divider show only when a row's letter
 * differs from the row before it, and first characters that are not letters fall under "#". Each
 * letter therefore gets a single header only when the list is ordered by that name. Each tap
 * updates the bean, adds or removes its file path in JikerCloudApplication.restoreapKSelectFile,
 * and calls the listener set by setFileSelectListener.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.BackupSelectPhotoActivity;
import com.miverix.jikercloud.entity.RestoreFileBean;
import com.miverix.jikercloud.util.Utils;
import com.miverix.jikeryun.R;

import java.util.List;

public class RestoreSelectApkAdapter extends ModuleAdpaer<RestoreFileBean> {

	public RestoreSelectApkAdapter(Context context, List<RestoreFileBean> result) {
		super(context, result);
	}
	private BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.select_music_item, null);
		ImageView imageview 		= (ImageView) getViewHolder(convertView,R.id.image);
		LinearLayout item 			= (LinearLayout) getViewHolder(convertView,R.id.item);
		View spite 					= getViewHolder(convertView,R.id.spite);
		TextView title 				= (TextView) getViewHolder(convertView,R.id.title);
		TextView name 				= (TextView) getViewHolder(convertView,R.id.name);
		TextView author 			= (TextView) getViewHolder(convertView,R.id.author);
		TextView size 				= (TextView) getViewHolder(convertView,R.id.size);
		imageview.setImageResource(R.drawable.file_icon1_apk); 
		final ImageView  	check 		= (ImageView) getViewHolder(convertView,R.id.check);
		
		String reg = "[a-zA-Z]";
		final RestoreFileBean info = result.get(position);
		
		// For example, "weixin" gives "W"; "3dgame" fails the letter test, becomes "#", and its
		// pyName in the data is overwritten with "#".
		String firstString = info.getPyName().substring(0, 1).toUpperCase();
		if(!firstString.matches(reg)){
			firstString = "#";
			// Storing "#" means later comparisons against this row see "#" directly.
			result.get(position).setPyName("#");;
		}
		title.setText(firstString);	//以拼音的首字母做标题
		if(position == 0){
			spite.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
		} else{
			//当position不为0时，前一项的首字母
			String secendString = result.get(position - 1).getPyName().substring(0,1).toUpperCase();		
			if(!secendString.matches(reg)) secendString = "#";
			if(firstString.equals(secendString)){		//与上一项的标题一致，本项设为不可见
				spite.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}else{	//与上一项的标题不一致，本项需要显示并修改
				spite.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
			}
		}
		name.setText(info.getFileName());
		author.setVisibility(View.GONE);
		// The size is stored as a string of bytes, parsed to long, then formatted by
		// Utils.convertStorage.
		size.setText(Utils.convertStorage(Long.parseLong((info.getSize()))));
		
		// Set on every bind because recycled rows may carry another file's check mark.
		check.setVisibility(info.isChecked() == true?View.VISIBLE:View.GONE);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("before", JikerCloudApplication.restoreapKSelectFile.size()+"");
				// The state before the toggle is kept so selectSignDataChange knows whether to add
				// or remove.
				boolean flag = result.get(position).isChecked();
				result.get(position).setChecked(!flag);
				
				selectSignDataChange(flag, result.get(position));	//传入之前是否选中信息
				// The check mark is changed directly on this row, so the list does not need to
				// redraw.
				check.setVisibility(flag==true?View.GONE:View.VISIBLE);	
			}
		});
		return convertView;
	}
	/* 外部传递接口接口进来 */
	public void setFileSelectListener(BackupSelectPhotoActivity.NativeFileSelectListener fileSelectListener) {
		this.fileSelectListener = fileSelectListener;
	}
	
	/**
	 * Description:选中应用数据改变 <br>
	 * @param flag 变化前是否选中
	 * @param apkBean 变化的项目
	 */
	public void selectSignDataChange(boolean flag,RestoreFileBean apkBean){
		// The size is read once before the loop, so the break after a removal stops the loop from
		// running past the shortened list.
		int size = JikerCloudApplication.getInstance().restoreapKSelectFile.size();
		if(flag){	//原来选中
			for(int i=0;i<size;i++){
				// Entries are matched by file path string, and only the first match is removed.
				if(JikerCloudApplication.getInstance().restoreapKSelectFile.get(i).equals(apkBean.getFilePath())){
					JikerCloudApplication.getInstance().restoreapKSelectFile.remove(i);
					break;
				}
			}
		}else{	//原来未选中
			JikerCloudApplication.getInstance().restoreapKSelectFile.add(apkBean.getFilePath());
		}
		Log.e("before2", JikerCloudApplication.getInstance().restoreapKSelectFile.size()+"");
		// setFileSelectListener must be called before the first tap reaches this line.
		fileSelectListener.onSelectChange();	//接口有变化来更新界面

	}

}
