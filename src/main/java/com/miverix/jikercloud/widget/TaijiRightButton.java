/*
 * Works like the left Taiji button, but takes hit testing from btn_taiji_right. A down event lands
 * only where that bitmap's alpha is above zero. Missed downs return false so the gesture is
 * ignored, and later events use the stock Button logic.
 */
package com.miverix.jikercloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.miverix.jikeryun.R;

public class TaijiRightButton extends Button {

	public TaijiRightButton(Context context) {
		super(context);
		init();
	}

	public TaijiRightButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TaijiRightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

	}

	private static final String TAG = "TaijiRightButton";

	public static interface TouchChecker {
		public boolean isInTouchArea(int x, int y, int w, int h);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean result = false;
		// Only the initial press is filtered; move and up events reach the Button only if the down
		// was accepted.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.e(TAG,event.getX()+"   "+event.getY());
			if (isInTouchArea((int) event.getX(), (int) event.getY(),getWidth(), getHeight())) {

				Log.e(TAG,"true");
				result = super.onTouchEvent(event);
				
			} else {
				Log.e(TAG,"false");
				result = false;
			}
		}else{
			result = super.onTouchEvent(event);
		}
		
		return result;
	}
	
	
	/**
	 * Each check decodes the right-hand drawable again and reads the pixel at the raw touch point.
	 * Coordinates beyond the decoded bitmap make getPixel throw, so the view should be laid out at
	 * the bitmap's size.
	 */
	private boolean isInTouchArea(int x,int y,int w,int h){
		boolean result = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_taiji_right);
		if(bitmap!=null){
			int color = bitmap.getPixel(x, y);
			// A nonzero alpha byte marks a hit; a fully transparent pixel, with alpha 0, does not.
			if(((color>>24)&0xff)>0){
				result = true;
				Log.d("BitmapTouchChecker", "isInTouchArea return " + result);
				return result;
			}
		}
		result = false;
		Log.d("BitmapTouchChecker", "isInTouchArea return " + result);
		return result;
	}
}
