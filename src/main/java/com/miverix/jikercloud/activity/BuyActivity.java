/*
 * Shows a purchase screen whose one link opens AccountWebViewActivity with the extra "type" set to
 * 4; the activity-level onClick and processLogic are empty because the link has its own listener.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikeryun.R;

public class BuyActivity extends BaseActivity {

    private TextView jingdong;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_buy);
    }

    @Override
    protected void findViewById() {
        jingdong = (TextView) findViewById(R.id.jingdong);
    }

    @Override
    protected void setListener() {
        jingdong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BuyActivity.this, AccountWebViewActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * Returns a string resource id, not a flag.
     */
    protected int isLoadTopBar() {
        return R.string.buy_title;
    }
}
