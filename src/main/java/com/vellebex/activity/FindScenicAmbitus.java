/*
 * Offers three nearby-category choices for a place whose lat, lng and name come from the launching
 * Intent. Each layout click maps to a host code and a keyword, and FindScenicAmbitusDetils opens
 * with them and the unchanged coordinates.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;

public class FindScenicAmbitus extends BaseActivity implements View.OnClickListener{
	
	private MyActionBar actionBar;
	private LinearLayout ambitusLayout0, ambitusLayout1, ambitusLayout2;
	private String lat = "";
	private String lng = "";
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus);
		
		Intent intent = super.getIntent();
		// getStringExtra returns null for a missing extra, so the "" initial values do not survive
		// when lat or lng is absent.
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lng");
		name = intent.getStringExtra("name");

		this.initViews();
		this.initEvents();
	}
		
	@Override
	protected void initViews() {
		
		actionBar = (MyActionBar) findViewById(R.id.myActionBar);
		actionBar.setTitle(name+"周边");
		ambitusLayout0 = (LinearLayout) findViewById(R.id.ambitusLayout0);
		ambitusLayout1 = (LinearLayout) findViewById(R.id.ambitusLayout1);
		ambitusLayout2 = (LinearLayout) findViewById(R.id.ambitusLayout2);
		
	}

	@Override
	protected void initEvents() {
		
		ambitusLayout0.setOnClickListener(this);
		ambitusLayout1.setOnClickListener(this);
		ambitusLayout2.setOnClickListener(this);
		actionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener(){
			@Override
			public void onBreak() {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The defaults match ambitusLayout0, so any view id outside the three cases sends "92"
		// with 景区.
		String host = "92";
		String keyWord = "景区";
		switch (v.getId()) {
			case R.id.ambitusLayout0:
				host = "92";
				break;
			case R.id.ambitusLayout1:
				// ambitusLayout1 maps to "94" with 餐饮, and ambitusLayout2 to "108" with 酒店.
				host = "94";
				keyWord = "餐饮";
				break;
			case R.id.ambitusLayout2:
				host = "108";
				keyWord = "酒店";
				break;
		}
		Intent intent = new Intent(FindScenicAmbitus.this, FindScenicAmbitusDetils.class);
		intent.putExtra("host", host);
		intent.putExtra("keyWord", keyWord);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		startActivity(intent);
	}
	
}
