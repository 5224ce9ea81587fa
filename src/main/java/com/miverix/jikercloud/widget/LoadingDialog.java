/*
 * A loading dialog that shows an optional note in its layout's tv_note. Every constructor applies
 * the FullScreenDialog style.
 */
package com.miverix.jikercloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.miverix.jikeryun.R;

public class LoadingDialog extends Dialog {
	private String mNote;
	private TextView tv_note;
	private Context mContext;
	private Boolean canceled;

	/**
	 * The theme argument is not passed on; FullScreenDialog is used regardless.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, R.style.FullScreenDialog);
		this.mContext = context;
	}

	public LoadingDialog(Context context) {
		super(context, R.style.FullScreenDialog);

		this.mContext = context;
	}

	public LoadingDialog(Context context, String content) {
		super(context, R.style.FullScreenDialog);
		this.mContext = context;
		this.mNote = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loadingdialog);
		tv_note = (TextView) findViewById(R.id.tv_note);
		// With no note, the layout's own text stays visible.
		if (mNote != null) {
			tv_note.setText(mNote);
		}
	}


}
