/*
 * Lists weekend travel packages, with a title bar whose back action closes the screen.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.CommonWeekendPackage;
import com.vellebex.view.MyActionBar;

public class AWeekendTravel extends BaseActivity {
	private MyActionBar myActionBar;
	private LinearLayout weekendLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_weekend_travel);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("周末游套餐");
		weekendLayout = (LinearLayout) findViewById(R.id.weekendLayout);
		// Always adds five CommonWeekendPackage views, each given the application and this
		// activity; nothing in this class supplies per-item data.
		for (int i = 0; i < 5; i++) {
			CommonWeekendPackage weekendPackage = new CommonWeekendPackage(
					mApplication, AWeekendTravel.this, this);
			weekendLayout.addView(weekendPackage);
		}

	}

	@Override
	protected void initEvents() {
		// The action bar's back action only finishes this activity.
		myActionBar
				.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
					@Override
					public void onBreak() {
						finish();
					}
				});
	}

}
