package com.miverix.jikercloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 界面基类：onCreate中依次调用loadViewLayout、findViewById、setListener、processLogic；
 * isLoadTopBar返回标题的字符串id时，布局中的top_bar显示该标题，top_left返回。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 应用下载进度的通知Handler */
	public static Handler downloadUpdateHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadViewLayout();
		if (isLoadTopBar() != 0) {
			TextView title = (TextView) findViewById(R.id.top_title);
			if (title != null) {
				title.setText(isLoadTopBar());
			}
			View back = findViewById(R.id.top_left);
			if (back != null) {
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	/** 顶部标题栏的标题，0为不加载 */
	protected int isLoadTopBar() {
		return 0;
	}
}
