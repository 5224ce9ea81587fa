/*
 * Builds a general two-button dialog from the mydialog layout. Text set before the first show is
 * copied into the views in onCreate, where flagged values alone replace the layout defaults.
 * Without caller params, the window is sized as a fraction of the display. Clicks are routed by
 * view id to two protected hooks, so a subclass changes button behaviour by overriding them.
 */
package com.miverix.jikercloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miverix.jikeryun.R;

/*
 * 公用的Dialog类
 * hasTitle,hasBody,hasBtLeft,hasBtRight，这四个参数意思可以直接看名字就懂了，
 * 调用相应的set方法设置内容时会把对应的参数设置成true，
 * 这样做简化Dialog的创建步骤
 *eg.
 *MyDialog dialog=new MyDialog(context);
 *dialog.setDialog_body_text("this is is body");
 *dialog.show();
 * 
 * leftOnclick()和rightOnclick()是Dialog弹框之后
 * 对Dialog左右text-button的点击事件，默认都是dismiss掉Dialog
 * 继承后可直接重写里面对Dialog的动作
 * */
public class MyDialog extends Dialog implements View.OnClickListener {
	private TextView dialog_left, dialog_right, dialog_title, dialog_body;
	private Context context;
	private WindowManager.LayoutParams params;
	private String dialog_title_text, dialog_body_text, dialog_left_text,
			dialog_right_text;
	private boolean hasTitle, hasBody, hasBtLeft, hasBtRight;

	public MyDialog(Context context) {
		this(context, R.style.Mydialog, null);
	}

	public MyDialog(Context context, int theme) {
		this(context, theme, null);
	}

	public MyDialog(Context context, WindowManager.LayoutParams params) {
		this(context, R.style.Mydialog, params);
	}

	/**
	 * The target of all other constructors. Null params means the size is computed in onCreate.
	 */
	public MyDialog(Context context, int theme, WindowManager.LayoutParams params) {
		super(context, theme);
		this.context = context;
		this.params = params;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		dialog_left = (TextView) findViewById(R.id.dialog_left);
		dialog_right = (TextView) findViewById(R.id.dialog_right);
		dialog_left.setOnClickListener(this);
		dialog_right.setOnClickListener(this);
		// The title view is looked up and made visible only when a title was set.
		if (hasTitle) {
			dialog_title = (TextView) findViewById(R.id.dialog_title);
			dialog_title.setText(dialog_title_text);
			dialog_title.setVisibility(View.VISIBLE);
		}
		if (hasBody) {
			dialog_body = (TextView) findViewById(R.id.dialog_body);
			dialog_body.setText(dialog_body_text);
		}
		if (hasBtLeft) {
			dialog_left.setText(dialog_left_text);
		}
		if (this.hasBtRight) {
			dialog_right.setText(dialog_right_text);
		}
		// On a 1080x1920 display this gives a 918 by 576 pixel window. The width is 85 percent and
		// the height 30 percent. Caller params skip this step and are applied directly.
		if (params == null) {
			WindowManager m = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE));
			Display d = m.getDefaultDisplay();

			params = getWindow().getAttributes();
			params.width = (int) (d.getWidth() * 0.85);
			params.height = (int) (d.getHeight() * 0.3);
		}
		getWindow().setAttributes(params);
		// Outside touches do not close the dialog, so the two text buttons are the intended exits.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two buttons fall through, so clicks elsewhere do nothing.
		switch (v.getId()) {
		case R.id.dialog_left:
			leftOnclick();
			break;
		case R.id.dialog_right:
			rightOnclick();
			break;
		}
	}

	public void setDialog_title_text(String dialog_title_text) {
		this.dialog_title_text = dialog_title_text;
		this.hasTitle = true;
	}

	public void setDialog_body_text(String dialog_body_text) {
		this.dialog_body_text = dialog_body_text;
		this.hasBody = true;
	}

	public void setDialog_left_text(String dialog_left_text) {
		this.dialog_left_text = dialog_left_text;
		this.hasBtLeft = true;
	}

	public void setDialog_right_text(String dialog_right_text) {
		this.dialog_right_text = dialog_right_text;
		this.hasBtRight = true;
	}

	/**
	 * Overrides that still want the dialog closed must call dismiss themselves or call super.
	 */
	protected void leftOnclick() {
		this.dismiss();
	}

	protected void rightOnclick() {
		this.dismiss();
	}
}
