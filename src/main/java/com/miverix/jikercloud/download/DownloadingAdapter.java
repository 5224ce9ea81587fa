package com.miverix.jikercloud.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 下载管理中的下载任务列表，行的顺序同AppContext.getTaskList()。
 * 进度条的tag为softID+1000000，状态按钮的tag为softID+"_"；按钮回调listener.keyPressProcess，
 * key为1继续、2暂停、3重试、4安装
 */
public class DownloadingAdapter extends BaseAdapter {
	private Context context;
	private ListAdatperDataProcessListener listener;

	public DownloadingAdapter(Context context, ListAdatperDataProcessListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return AppContext.getInstance().taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return AppContext.getInstance().getTaskList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.download_file_item, null);
		}
		final SiteInfoBean bean = (SiteInfoBean) getItem(position);
		ImageLoader.getInstance().displayImage(bean.logoUrl, (ImageView) convertView.findViewById(R.id.download_iv));
		((TextView) convertView.findViewById(R.id.download_tv)).setText(bean.softName);
		ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.download_pb);
		pb.setTag(bean.softID + 1000000);
		pb.setMax(bean.fileSize);
		pb.setProgress(bean.downloadLength);
		((TextView) convertView.findViewById(R.id.tv_bfb)).setText((int) bean.getProgress1() + "%");
		TextView state = (TextView) convertView.findViewById(R.id.pro_status);
		state.setTag(bean.softID + "_");
		Integer soft = JikerCloudApplication.getInstance().getSoftMap().get(bean.softID);
		final int key;
		if (bean.state == 2) {
			key = 4;
			state.setText("安装");
		} else if (soft != null && soft == 1) {
			key = 2;
			state.setText("暂停");
		} else if (bean.state == 3) {
			key = 3;
			state.setText("重试");
		} else {
			key = 1;
			state.setText("继续");
		}
		state.setBackgroundResource(key == 2 || key == 4 ? R.color.blue_1d88ef : R.color.download_pause);
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.keyPressProcess(bean, key);
			}
		});
		return convertView;
	}
}
