package com.miverix.jikercloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 纵向布局，里面放一个列表。列表在顶部时下拉、在底部时上拉，松手后显示头/尾的“加载中...”并回调，
 * 加载完调onHeaderRefreshComplete()/onFooterRefreshComplete()收起。
 */
public class PullToRefreshView extends LinearLayout {
	private TextView mHeaderView, mFooterView;
	private int mLastY, mPull; // 1 下拉，-1 上拉，0 没有
	private boolean mRefreshing;
	protected boolean mEnableHeader = true, mEnableFooter = true;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHeaderView = tip();
		mFooterView = tip();
		addView(mHeaderView, 0);
		addView(mFooterView);
	}

	private TextView tip() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setText("加载中...");
		tv.setVisibility(GONE);
		return tv;
	}

	/** 列表还能往该方向（-1 上，1 下）滚动 */
	private boolean canScroll(int direction) {
		View list = getChildAt(1);
		return list != null && list.canScrollVertically(direction);
	}

	private boolean pull(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (mPull == 0 && !mRefreshing) {
				if (y - mLastY > slop && mEnableHeader && !canScroll(-1))
					mPull = 1;
				else if (mLastY - y > slop && mEnableFooter && !canScroll(1))
					mPull = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPull != 0) {
				mRefreshing = true;
				(mPull > 0 ? mHeaderView : mFooterView).setVisibility(VISIBLE);
				if (mPull > 0)
					headerRefresh();
				else
					footerRefresh();
			}
			mPull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return pull(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		pull(e);
		return true;
	}

	protected void headerRefresh() {
		onHeaderRefreshComplete();
	}

	protected void footerRefresh() {
		if (mOnFooterRefreshListener != null)
			mOnFooterRefreshListener.onFooterRefresh(this);
		else
			onFooterRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		mHeaderView.setVisibility(GONE);
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		mFooterView.setVisibility(GONE);
		mRefreshing = false;
	}

	/** 是否可以上拉加载更多 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnableFooter = enable;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
