/*
 * A two-button confirm dialog built on the backups_login layout. Title, message and button labels
 * are optional. Each setter stores its text and raises a flag, and onCreate applies only the
 * flagged values, so the setters must run before the dialog is first shown. Clicks on confirm and
 * cancel go to a DialogClickListener, and the dialog never dismisses itself. When no layout params
 * are given, the window is sized from the display.
 */
package com.miverix.jikercloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miverix.jikeryun.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	private DialogClickListener listener;
	private Button button_left, button_right;
	private Context context;
	private TextView tv_tile, tv_body;
	private WindowManager.LayoutParams params;
	private String top_title, body, bt_left, bt_right;
	private boolean hasTitle, hasBody, hasBtLeft, hasBtRight;

	/**
	 * Every shorter constructor chains to the four-argument one. The defaults are the CustomDialog
	 * style and null params.
	 */
	public CustomDialog(Context context, DialogClickListener listener) {
		this(context, R.style.CustomDialog, null, listener);
	}

	public CustomDialog(Context context, int theme,
			DialogClickListener listener) {
		this(context, theme, null, listener);
	}

	public CustomDialog(Context context, WindowManager.LayoutParams params,
			DialogClickListener listener) {
		this(context, R.style.CustomDialog, params, listener);
	}

	public CustomDialog(Context context, int theme, WindowManager.LayoutParams params,
			DialogClickListener listener) {
		super(context, theme);
		this.context = context;
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backups_login);
		button_left = (Button) findViewById(R.id.backups_confirm);
		button_right = (Button) findViewById(R.id.backups_cancel);
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		// Unflagged fields keep whatever text and visibility the layout defines.
		if (hasTitle) {
			tv_tile = (TextView) findViewById(R.id.title);
			tv_tile.setText(top_title);
			tv_tile.setVisibility(View.VISIBLE);
		}
		if (hasBody) {
			tv_body = (TextView) findViewById(R.id.mesText);
			tv_body.setText(body);
		}
		if (hasBtLeft) {
			button_left.setText(bt_left);
		}
		if (this.hasBtRight) {
			button_right.setText(bt_right);
		}
		// On a 1080x1920 display the window becomes 972 by 672 pixels. Params passed by the caller
		// replace the window's attributes as they are.
		if (params == null) {
			WindowManager m = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE));
			Display d = m.getDefaultDisplay();

			params = getWindow().getAttributes();
			params.width = (int) (d.getWidth() * 0.90);
			params.height = (int) (d.getHeight() * 0.35);
		}
		getWindow().setAttributes(params);
		// Touches outside the window do not cancel it, so the buttons decide the outcome.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// The listener must not be null, because both buttons call it directly.
		switch (v.getId()) {
		case R.id.backups_confirm:
			listener.onConfirm();
			break;
		case R.id.backups_cancel:
			listener.onCancle();
			break;
		}
	}

	public static interface DialogClickListener {
		abstract void onConfirm();

		abstract void onCancle();
	}

	public void setTop_title(String top_title) {
		this.top_title = top_title;
		this.hasTitle = true;
	}

	public void setBody(String body) {
		this.body = body;
		this.hasBody = true;
	}

	public void setBt_left(String bt_left) {
		this.bt_left = bt_left;
		this.hasBtLeft = true;
	}

	public void setBt_right(String bt_right) {
		this.bt_right = bt_right;
		this.hasBtRight = true;
	}
}
