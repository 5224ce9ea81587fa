/*
 * Asks for a Wi-Fi password for the SSID given at construction, which is shown in an editable
 * field. A toggle button switches the password field between hidden and visible text. Cancel and
 * OK both call OnCustomDialogListener.back and then cancel the dialog. Back receives null on
 * cancel or when the password is too short, and the typed password otherwise.
 */
package com.miverix.jikercloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miverix.jikeryun.R;

public class WifiPswDialog extends Dialog {
	private EditText pswEdit;
	private Button cancelButton;
	private Button okButton, btn_hov;
	/**
	 * True means the next toggle tap reveals the password. It starts true because the field begins
	 * hidden.
	 */
	private boolean isChecked = true;
	private String ssid;

	public WifiPswDialog(Context context, OnCustomDialogListener customListener,
			String ssid, int theme) {
		super(context, theme);
		this.customDialogListener = customListener;
		this.ssid = ssid;
	}

	public interface OnCustomDialogListener {
		public void back(String str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_config_dialog);
		EditText et_ssid = (EditText) findViewById(R.id.et_ssid);
		et_ssid.setText(ssid);
		pswEdit = (EditText) findViewById(R.id.wifiDialogPsw);
		cancelButton = (Button) findViewById(R.id.wifiDialogCancel);
		okButton = (Button) findViewById(R.id.wifiDialogCertain);
		btn_hov = (Button) findViewById(R.id.btn_hov);
		cancelButton.setOnClickListener(buttonDialogListener);
		okButton.setOnClickListener(buttonDialogListener);
		btn_hov.setOnClickListener(buttonDialogListener);
	}

	private OnCustomDialogListener customDialogListener;
	private View.OnClickListener buttonDialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_hov:
				if (isChecked) {
					// 显示密码
					pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// 隐藏密码
					pswEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Flips the state after each tap, so taps alternate between show and hide.
				isChecked = isChecked ? false : true;
				break;
			case R.id.wifiDialogCancel:
				// Only the password is ever reported; edits to the SSID field are not passed back.
				pswEdit = null;
				customDialogListener.back(null);
				WifiPswDialog.this.cancel();
				break;
			case R.id.wifiDialogCertain:

				// Any password under 8 characters, including an empty one, is reported as null.
				// "abc1234" gives null, while "abc12345" is passed through.
				if (pswEdit.getText().toString().equals("")
						| pswEdit.getText().toString().length() < 8) {
					pswEdit = null;
					customDialogListener.back(null);
				} else {
					customDialogListener.back(pswEdit.getText().toString());
				}
				// The listener is called before cancel in both branches, so it sees the result
				// while the dialog is still open.
				WifiPswDialog.this.cancel();
				break;
			}
		}
	};
}
