/*
 * A Button that accepts presses only on the opaque pixels of the btn_taiji_left drawable. On
 * ACTION_DOWN it samples that bitmap's alpha at the touch point. A transparent spot returns false,
 * so the button takes no part in the gesture. All other events get normal Button handling.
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

public class TaijiLeftButton extends Button {

	public TaijiLeftButton(Context context) {
		super(context);
		init();
	}

	public TaijiLeftButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TaijiLeftButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

	}

	private static final String TAG = "TaijiLeftButton";

	public static interface TouchChecker {
		public boolean isInTouchArea(int x, int y, int w, int h);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean result = false;
		// Returning false on the down event means the view gets no further events from that
		// gesture, so no press or click happens.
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
	 * Decodes the drawable on each call and uses the view coordinates directly as bitmap pixel
	 * coordinates. The view should therefore match the decoded bitmap's size; points outside it
	 * make getPixel throw.
	 */
	private boolean isInTouchArea(int x,int y,int w,int h){
		boolean result = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_taiji_left);
		if(bitmap!=null){
			int color = bitmap.getPixel(x, y);
			// The top byte of the ARGB int is alpha: 0x80FF0000 gives 128, so the point counts as
			// inside.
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
