/*
 * Shows the activity_searchresource layout with a back image that closes the screen; the base
 * class hooks bind that view and its listener, and processLogic is left empty, so nothing else is
 * loaded.
 */
package com.miverix.jikercloud.activity;

import android.view.View;
import android.widget.ImageView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikeryun.R;

public class SearchResourceActivity extends BaseActivity {
	private ImageView iViewBack;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_resource_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_searchresource);
	}

	@Override
	protected void findViewById() {
		iViewBack = (ImageView) findViewById(R.id.search_resource_back);
	}

	@Override
	protected void setListener() {
		iViewBack.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		

	}



}
