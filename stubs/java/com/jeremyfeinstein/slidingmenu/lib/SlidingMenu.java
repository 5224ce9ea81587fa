/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry serves:
 * a small working menu. attachToActivity moves the activity's content into this view; the menu lies
 * beside the content on the left and toggle() slides the content aside to show it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private View content;
	private int behindOffset;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View v) {
		menu = v;
		menu.setVisibility(View.GONE);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setMode(int mode) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		}
	}

	public void setFadeDegree(float degree) {
	}

	/** Puts the activity's content into this view, above the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showMenu() {
		showing = true;
		menu.setVisibility(View.VISIBLE);
		content.setTranslationX(getWidth() - behindOffset);
	}

	public void showContent() {
		showing = false;
		menu.setVisibility(View.GONE);
		content.setTranslationX(0);
	}

	public void toggle() {
		if (showing) {
			showContent();
		} else {
			showMenu();
		}
	}
}
