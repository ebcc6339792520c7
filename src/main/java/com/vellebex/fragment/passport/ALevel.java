/*
 * Shows a level value and a name handed in by the starting Intent, under an action bar with a back
 * action. onCreate binds the views and fills them in initViews, then wires the back action in
 * initEvents.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;

public class ALevel extends BaseActivity{

	private MyActionBar myActionBar;
	
	private TextView lvText,lvName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_level);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("我的等级");
		
		lvText = (TextView) findViewById(R.id.lvText);
		lvName = (TextView) findViewById(R.id.lvName);
		
		// The caller must put a Bundle extra named "bundle" holding the strings "lv" and "name";
		// both go into the text views as given.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		String lv = bundle.getString("lv");
		String name = bundle.getString("name");
		
		lvText.setText(lv);
		lvName.setText(name);
		
	}

	@Override
	protected void initEvents() {
		
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			
			@Override
			public void onBreak() {
				
				finish();
				
			}
		});
		
	}
	
}
