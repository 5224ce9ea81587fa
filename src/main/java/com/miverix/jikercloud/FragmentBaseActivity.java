package com.miverix.jikercloud;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;


/** 含Fragment界面的基类，流程同BaseActivity */
public abstract class FragmentBaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout(savedInstanceState);
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void loadViewLayout(Bundle savedInstanceState);

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	protected abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}
}
