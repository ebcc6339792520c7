/*
 * Shows the rent-car tour screen: it sets the layout, makes the header's back button visible and
 * sets the title text.
 */
package com.vellebex.fragment.ambitus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;

/**
 * 租车游
 *
 */
public class ActivityRentCar extends BaseActivity {

	protected ImageView imgBreak;// 返回按钮
	protected TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_rent_car);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		imgBreak = (ImageView) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		title=(TextView) super.findViewById(R.id.top_text_middle);
		title.setText("租车游");
	}
	@Override
	protected void initEvents() {
		// Pressing the back button finishes this activity and returns to the previous screen.
		imgBreak.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityRentCar.this.finish();
			}
		});
	}
	
}
