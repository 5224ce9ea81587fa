/*
 * A popup that lists strings, one inflated row per entry, built entirely in the constructor. Each
 * row's text and tag hold its string. The last row hides its divider. A tap passes the tag to
 * choseModel. show() places the popup at the anchor's left edge, 20dp below the anchor's top in
 * screen coordinates.
 */
package com.miverix.jikercloud.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miverix.jikeryun.R;

import java.util.List;

public class RestoreChosePop extends PopupWindow {
	private LinearLayout phone_list;
	private LinearLayout[] layout;
	private TextView[] tv;
	private View mMenuView;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	public Activity contextpop;
	private List<String> list;

	public RestoreChosePop(Activity context, List<String> list) {
		super(context);
		this.list = list;
		contextpop = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.restore_chose_phone_pop, null);
		phone_list = (LinearLayout) mMenuView.findViewById(R.id.phone_list);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(RestoreChosePop.dip2px(context, 130));
		// Lists of more than 15 entries get a fixed height of 316dp. Shorter lists wrap their
		// content.
		if (list.size() > 15) {
			this.setHeight(RestoreChosePop.dip2px(context, 316));

		} else {
			this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		this.setFocusable(true);
		layout = new LinearLayout[list.size()];
		tv = new TextView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			layout[i] = (LinearLayout) inflater.inflate(
					R.layout.chose_phone_item, null);
			phone_list.addView(layout[i]);
			// Only the final row loses its separator, so dividers appear between entries alone.
			if (i == list.size() - 1) {
				layout[i].findViewById(R.id.splite).setVisibility(View.GONE);
			}
			tv[i] = (TextView) layout[i].findViewById(R.id.phone);
			tv[i].setText(list.get(i));
			// The tag carries the entry so the click handler can recover which string was tapped.
			tv[i].setTag(list.get(i));
			tv[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					choseModel(v.getTag().toString());
				}
			});

		}

		this.update();
		// The background is semi-transparent black, with alpha 0xb0 out of 0xff.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	public void show(View view, Context context) {
		view.getLocationOnScreen(mLocation);

		// Only mRect.left is read afterwards; the vertical offset uses mLocation directly.
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight());
		showAtLocation(view, 0, mRect.left,
				mLocation[1] + RestoreChosePop.dip2px(context, 20));
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 * 
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 7dp gives 10.5
		// plus 0.5, which becomes 11.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The tapped entry's string arrives as model. Here it only dismisses the popup.
	 */
	public void choseModel(String model) {
		this.dismiss();
	}
}
