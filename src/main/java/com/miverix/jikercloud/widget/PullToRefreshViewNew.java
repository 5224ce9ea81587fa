package com.miverix.jikercloud.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同PullToRefreshView，下拉和上拉都回调同一个监听
 */
public class PullToRefreshViewNew extends PullToRefreshView {
	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void headerRefresh() {
		if (mOnRefreshListener != null)
			mOnRefreshListener.onHeaderRefresh(this);
		else
			onHeaderRefreshComplete();
	}

	@Override
	protected void footerRefresh() {
		if (mOnRefreshListener != null)
			mOnRefreshListener.onFooterRefresh(this);
		else
			onFooterRefreshComplete();
	}

	/** 是否可以下拉刷新 */
	public void setEnablePullTorefresh(boolean enable) {
		mEnableHeader = enable;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public interface OnRefreshListener {
		void onHeaderRefresh(PullToRefreshViewNew view);

		void onFooterRefresh(PullToRefreshViewNew view);
	}
}
