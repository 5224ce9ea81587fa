/*
 * Shows a two-button confirmation dialog. The title, message, button labels and click handlers are
 * handed to the constructor and held in fields until onCreate inflates R.layout.dialog_1 and
 * copies them into the views. Both buttons share one click handler, which routes by view id to the
 * OK or Cancel listener interface. The dialog never dismisses itself, so a listener has to do
 * that.
 */
package com.miverix.jikerairdroid.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miverix.jikeryun.R;

public class DialogUtil extends Dialog implements View.OnClickListener {
    private static final String TAG = DialogUtil.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnOk;
    private Button btnCancel;

    private String mTitleStr;
    private String mContentStr;
    private String mOKStr;
    private String mCancelStr;
    private OkClickListener mOkClickListener;
    private CancelClickListener mCancelClickListener;

    /**
     * theme goes to Dialog; the strings are only stored here because the views are not created
     * until onCreate runs.
     */
    public DialogUtil(Context context, int theme, String titleStr, String contentStr,
                      String okStr, String cancelStr,
                      OkClickListener okClickListener, CancelClickListener cancelClickListener) {
        super(context, theme);
        this.mTitleStr = titleStr;
        this.mContentStr = contentStr;
        this.mOKStr = okStr;
        this.mCancelStr = cancelStr;
        this.mOkClickListener = okClickListener;
        this.mCancelClickListener = cancelClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_1);
        initViews();
    }


    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(mTitleStr);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(mContentStr);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setText(mOKStr);
        btnOk.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setText(mCancelStr);
        btnCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other view falls through with no action, and a null listener
        // for the clicked button throws NullPointerException here.
        switch (v.getId()) {
            case R.id.btn_ok:
                mOkClickListener.clickOk();
                break;
            case R.id.btn_cancel:
                mCancelClickListener.clickCancel();
                break;
        }
    }

    public interface OkClickListener {
        void clickOk();
    }

    public interface CancelClickListener {
        void clickCancel();
    }

}
