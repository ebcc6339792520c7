/*
 * Shows a titled screen holding a comment fragment. onCreate sets the layout, then initViews finds
 * the title bar and commits the first fragment into the content container. initEvents then wires
 * the back action. initEvents must run after initViews because it uses the title bar found there.
 */
package com.vellebex.fragment.passport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyActionBar.OnBreakClickListener;

public class AComments extends BaseActivity {

	private FCommentsOnLine fCommentsOnLine1;
	private FCommentsOnLine fCommentsOnLine2;
	private MyActionBar myTitleBar ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hotel_fragment);
		initViews();
		initEvents();
	}

	@SuppressLint("CommitTransaction")
	protected void initViews() {
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("我的点评");
		// The two fragments differ only in their last constructor argument, true versus false;
		// only the first is committed to the container.
		fCommentsOnLine1= new FCommentsOnLine(mApplication, this, this, true);
		fCommentsOnLine2= new FCommentsOnLine(mApplication, this, this, false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.nearby_layout_content, fCommentsOnLine1).commit();
	}

	protected void initEvents() {
		myTitleBar.setOnBreakClickListener(new OnBreakClickListener() {
			
			@Override
			public void onBreak() {
				// Async tasks are cleared before finish so the screen closes without leaving them
				// running.
				clearAsyncTask();
				finish();
			}
		});
	}
}
