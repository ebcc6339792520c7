/*
 * Air-ticket screen that inflates its layout and titles its action bar "机票"; initEvents attaches
 * no listeners.
 */
package com.vellebex.activity;

import android.os.Bundle;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;

public class AAirTicket extends BaseActivity {
    MyActionBar myActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_air_ticket);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setTitle("机票");
    }

    @Override
    protected void initEvents() {

    }
}
