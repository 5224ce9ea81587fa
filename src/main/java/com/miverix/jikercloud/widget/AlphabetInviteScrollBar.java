package com.miverix.jikercloud.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引条（同SideBar），回调名为OnTouchBarListener.onTouch
 */
public class AlphabetInviteScrollBar extends SideBar {

	public AlphabetInviteScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBarListener(final OnTouchBarListener listener) {
		setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				listener.onTouch(s);
			}
		});
	}

	public interface OnTouchBarListener {
		void onTouch(String letter);
	}
}
