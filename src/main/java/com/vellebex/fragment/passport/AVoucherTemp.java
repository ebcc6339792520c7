/*
 * A voucher screen whose action bar back button closes the activity; exchange only shows a toast
 * saying the feature is still in development.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.view.View;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;

/**
 * 代金券界面
 */
public class AVoucherTemp extends BaseActivity{

    private MyActionBar myActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_voucher);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setTitle("我的代金券");
    }

    @Override
    protected void initEvents() {
        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {
                AVoucherTemp.this.finish();
            }
        });
    }

    /**
     * Public and taking a View, so it fits a click handler.
     */
    public void exchange(View v) {
        showShortToast("功能开发中，敬请期待。");
    }

}
