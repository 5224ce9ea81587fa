package com.selvenix.jkcomponent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikeryun.R;
import com.selvenix.jkcomponent.gengxin.Agenxing;
import com.selvenix.jkcomponent.net.AsyncHttpResponseHandler;
import com.selvenix.jkcomponent.net.JikerRestClient;
import com.selvenix.jkcomponent.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件入口：意见反馈界面和检查更新，应用以包名作为appkey
 */
public class JKCmptManager {
	private static final String FEEDBACK_URL = "http://account.example:8080/Feedback.do";
	private static JKCmptManager instance;
	private Context mContext;

	private JKCmptManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized JKCmptManager getInstance(Context context) {
		if (instance == null) {
			instance = new JKCmptManager(context);
		}
		return instance;
	}

	/** 检查更新 */
	public void Agenxing(Context context, Activity activity) {
		new Agenxing(context).Agenxing(mContext.getPackageName(), context, activity);
	}

	/** 意见反馈：对话式界面，左边是客服的话，右边是已发出的反馈 */
	public void showFeedbackView(final Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.jk_feedback, null);
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
		final EditText etContent = (EditText) view.findViewById(R.id.et_content);
		final List<String> msgs = new ArrayList<String>();
		msgs.add("您好，有什么意见或建议请告诉我们");
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return msgs.size();
			}

			public Object getItem(int position) {
				return msgs.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public int getViewTypeCount() {
				return 2;
			}

			// 第一条是客服的话，其余是用户发出的
			public int getItemViewType(int position) {
				return position == 0 ? 0 : 1;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(
							position == 0 ? R.layout.jk_chatfm_item : R.layout.jk_chattoitem, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tv_content)).setText(msgs.get(position));
				return convertView;
			}
		};
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String content = etContent.getText().toString().trim();
				if (content.length() == 0) {
					Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("appkey", mContext.getPackageName());
				params.put("content", content);
				JikerRestClient.post(FEEDBACK_URL, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						msgs.add(content);
						adapter.notifyDataSetChanged();
						etContent.setText("");
					}

					@Override
					public void onFailure(Throwable error, String result) {
						Toast.makeText(activity, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
