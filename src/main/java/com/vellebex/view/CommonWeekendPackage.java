/*
 * Builds a collapsible section: the constructor inflates the weekend-package layout into itself,
 * binds the header, content area and icon, then listens for taps on the header. Each header tap
 * flips isShow, shows or hides the content area to match, and sets the icon's selected state to
 * the same value.
 */
package com.vellebex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.R;

public class CommonWeekendPackage extends LinearLayout implements View.OnClickListener {
	private BaseApplication application;
	private BaseActivity activity;
	private Context context;
	/**
	 * Starts false, so the first header tap makes the content visible whatever visibility the
	 * layout gave it.
	 */
	private boolean isShow = false;
	private LinearLayout topLayout;
	private LinearLayout ContentLayout;
	private ImageView weekendIcon;

	public CommonWeekendPackage(Context context) {
		super(context);
	}

	public CommonWeekendPackage(BaseApplication application,
			BaseActivity activity, Context context) {
		super(context);
		this.application = application;
		this.activity = activity;
		this.context = context;
		View mView = LayoutInflater.from(activity).inflate(R.layout.common_weekend_pagkage, null);
		addView(mView);
		// initViews must run first, since initEvents uses topLayout.
		initViews();
		initEvents();
	}
	public void initViews(){
		weekendIcon=(ImageView)findViewById(R.id.weekendIcon);
		topLayout=(LinearLayout)findViewById(R.id.topLayout);
		ContentLayout=(LinearLayout)findViewById(R.id.ContentLayout);
		
	}
	public void initEvents(){
		topLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLayout:
			if(isShow){
				isShow=false;
				ContentLayout.setVisibility(View.GONE);
			}else{
				ContentLayout.setVisibility(View.VISIBLE);
				isShow=true;
			}
			weekendIcon.setSelected(isShow);
			break;

		default:
			break;
		}
	}


}
