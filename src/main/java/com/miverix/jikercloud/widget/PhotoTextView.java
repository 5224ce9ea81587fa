package com.miverix.jikercloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 看图时的页码文字
 */
public class PhotoTextView extends TextView {

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
