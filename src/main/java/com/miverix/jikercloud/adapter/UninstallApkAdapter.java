/*
 * Lists installed apps with icon, size, version and name, and sets the check image, uninstall text
 * colour and uninstall icon from each AppInfo's checked flag. The inflater, context, result list
 * and getViewHolder are inherited from ModuleAdpaer. Tapping a row's uninstall area opens the
 * system uninstall screen for that app's package id.
 */
package com.miverix.jikercloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.entity.AppInfo;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikeryun.R;

import java.util.List;

public class UninstallApkAdapter extends ModuleAdpaer<AppInfo>{

	public UninstallApkAdapter(Context context, List<AppInfo> result) {
		super(context, result);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.uninstall_item, null);
		}
		ImageView  icon = getViewHolder(convertView, R.id.icon);
		TextView size = getViewHolder(convertView, R.id.size);
		TextView verson = getViewHolder(convertView, R.id.vision);
		TextView name = getViewHolder(convertView, R.id.name);
		TextView tv_uninstall = getViewHolder(convertView, R.id.tv_uninstall);
		ImageView iv_uninstall = getViewHolder(convertView, R.id.iv_uninstall);
		LinearLayout ll_uninstall = (LinearLayout) getViewHolder(convertView, R.id.ll_uninstall);
		ImageView check = getViewHolder(convertView, R.id.check);
		// Fields are bound only when position is below getCount(); otherwise the row is returned
		// unchanged.
		if(position <= getCount()-1){
			final  AppInfo info = result.get(position);
			icon.setImageDrawable(info.getIcon());
			// getSize() must hold a decimal byte count; other text makes Long.parseLong throw
			// NumberFormatException.
			size.setText("大小:"+NativeFileUtil.convertStorage(Long.parseLong(info.getSize())));
			name.setText(info.getName());
			verson.setText("版本:"+info.getApp_version());
			check.setImageResource(info.isChecked()?R.drawable.backup_prepare_check:R.drawable.backup_prepare_uncheck);
			tv_uninstall.setTextColor(context.getResources().getColor(info.isChecked()?R.color.uninstall_check:R.color.uninstall_uncheck));
			iv_uninstall.setImageResource(info.isChecked()?R.drawable.uninstall_icon_check:R.drawable.uninstall_icon_uncheck);
			//跳转到程序卸载
			ll_uninstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "package:" URI with ACTION_DELETE asks the system to uninstall that
					// package; context must be an Activity for the cast, and the outcome returns
					// to its onActivityResult with request code 100.
					Uri packageURI = Uri.parse("package:"+info.getId());
					Intent intent = new Intent(Intent.ACTION_DELETE,packageURI);
					 ((Activity)context).startActivityForResult(intent,100);
				}
			});
		}
		return convertView;
	}
}
