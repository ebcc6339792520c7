/*
 * Detail screen for the first entry of mApplication.listBuy. It copies that entry's name, content,
 * getAds text, price, phone and time into text views. The entry's images go into a ViewFlipperView
 * banner. Tapping the phone row opens the dialer with the shown number. The header button and the
 * system back key both go through exit, which sets the flipper's isRun to false before finishing.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.Buy;
import com.vellebex.util.ViewFlipperView;

public class ActivityBuyExamine extends BaseActivity implements View.OnClickListener{
	private TextView linearText1, linearText2, linearText3, linearText4, linearText5, title;
	private ImageButton imgBreak;
	private LinearLayout linearLayout4;
	// 广告栏
	ViewFlipperView flipperView;
	TextView round;
	LinearLayout Lradio;
	private LinearLayout VFlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_buy_examine);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		round = (TextView) findViewById(R.id.viewflipper_size);
		Lradio = (LinearLayout) findViewById(R.id.radio_layout);
		linearLayout4 = (LinearLayout) super.findViewById(R.id.food_Linear4);
		linearText1 = (TextView) super.findViewById(R.id.food_Linear1_context);
		linearText2 = (TextView) super.findViewById(R.id.food_Linear2_context);
		linearText3 = (TextView) super.findViewById(R.id.food_Linear3_context);
		linearText4 = (TextView) super.findViewById(R.id.food_Linear4_context);
		linearText5 = (TextView) super.findViewById(R.id.food_Linear5_context);
		VFlayout = (LinearLayout) super.findViewById(R.id.vf_layout);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		// Always reads index 0, so listBuy must already hold a Buy when this screen opens, or get
		// throws.
		Buy buy = (Buy) mApplication.listBuy.get(0);
		title.setText(buy.getName());
		linearText1.setText(buy.getContent());
		linearText2.setText(buy.getAds());
		linearText3.setText("￥" + buy.getPrice());
		linearText4.setText(buy.getTel());
		linearText5.setText(buy.getTime());
		imgBreak = (ImageButton)super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		// The highest non-null image slot decides the array length. For example, img2 set with
		// img3 and img4 null gives {img0, img1, img2}. Lower slots are taken as they are. With
		// every slot null, imgs stays null when passed to the flipper.
		String[] imgs = null;
		if (buy.getImg4() != null) {
			imgs = new String[] { buy.getImg0(), buy.getImg1(), buy.getImg2(), buy.getImg3(), buy.getImg4() };
		} else if (buy.getImg3() != null) {
			imgs = new String[] { buy.getImg0(), buy.getImg1(), buy.getImg2(), buy.getImg3() };
		} else if (buy.getImg2() != null) {
			imgs = new String[] { buy.getImg0(), buy.getImg1(), buy.getImg2() };
		} else if (buy.getImg1() != null) {
			imgs = new String[] { buy.getImg0(), buy.getImg1() };
		} else if (buy.getImg0() != null) {
			imgs = new String[] { buy.getImg0() };
		}
		flipperView = new ViewFlipperView(mApplication,this, round, Lradio, 1111, imgs);
		VFlayout.addView(flipperView.viewFlipper,mParams);
	}

	@Override
	protected void initEvents() {
		//返回按钮事件
		imgBreak.setOnClickListener(this);
		linearLayout4.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break://返回按钮事件
			exit();
			break;
		case R.id.food_Linear4:
			// Uses the trimmed number shown in linearText4. ACTION_DIAL opens the dialer with the
			// number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"+ linearText4.getText().toString().trim()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	public void exit(){
		if (flipperView!=null) {
			// Clears the run flag before finishing so the banner stops along with the screen.
			flipperView.isRun = false;
		}
		finish();
	}
	@Override
	public void onBackPressed() {
		exit();
	}
}
