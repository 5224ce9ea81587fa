/*
 * Notice screen that SearchMobilActivity opens when device administration is activated; part of
 * its message is shown in blue. Pressing the button or the back key closes it. The "login" extra,
 * read in onCreate after the views are set up, decides whether the button only closes the screen
 * or first opens AppSettingActivity; if the extra is absent it counts as true. The analytics agent
 * is told about each resume and pause.
 */
package com.miverix.jikercloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikeryun.R;
import com.umeng.analytics.MobclickAgent;

public class SearchMobiSuccesslActivity extends Activity implements View.OnClickListener {
    public Button iknow;
    public TextView tView;
    private Context context = this;

    private boolean login = true;

    public void setView() {
        iknow = (Button) findViewById(R.id.iknow);
        tView = (TextView) findViewById(R.id.tv);
        String s = "用电脑登录 web.example 实时\n定位手机及找回操作";
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(s);
        // Characters at indices 6 through 16, the text between the two spaces, turn blue; the end
        // index 17 is exclusive.
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 6, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tView.setText(mSpannableStringBuilder);
    }

    public void addListener() {
        iknow.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_know);
        SetUtil.addActivity(this);
        setView();
        addListener();
        login = getIntent().getBooleanExtra("login", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iknow:
                finish();
                // When login is false, the settings screen is started before this one closes.
                if (login) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, AppSettingActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key, skipping the settings route.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
