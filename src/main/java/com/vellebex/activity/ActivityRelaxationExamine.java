/*
 * onCreate reads one Relaxation and keeps it for the page's lifetime. initViews fills the text
 * fields and builds an image flipper from the entry's non-null image URLs. initEvents wires the
 * phone row, the go-here button and the action bar back button. Navigation and dialling both
 * require Utils.checkIsLoading to pass. Both the back key and the action bar route through exit.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.Relaxation;
import com.vellebex.map.SimpleGPSNaviActivity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.util.ViewFlipperView;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 休闲娱乐场所详情。ServiceUtils.postRelaxationDetails（f37）把场所放进
 * mApplication.listRelaxation 后打开本页，本页显示其第一项：图片、简介、地址、价格、电话、营业时间，
 * 可拨打电话、导航前往。
 */
public class ActivityRelaxationExamine extends BaseActivity implements View.OnClickListener {

	private TextView linearText1;// 简介
	private TextView linearText2;// 地址
	private TextView linearText3;// 价格
	private TextView linearText4;// 电话
	private TextView policy;// 营业时间
	private Button gotoPlay; // 去这里
	private LinearLayout linearLayout4;
	private LinearLayout VFlayout;
	private LinearLayout Lradio;
	private TextView round;
	protected MyActionBar actionBar;
	ViewFlipperView flipperView;
	ServiceUtils serviceUtils;
	private Relaxation relaxation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView is not overridden here, so this is the same as calling it directly.
		super.setContentView(R.layout.activity_food_examine);
		serviceUtils = new ServiceUtils(this, mApplication);
		// listRelaxation must not be empty, or get(0) throws IndexOutOfBoundsException.
		relaxation = mApplication.listRelaxation.get(0);
		// initViews must come first, because initEvents attaches listeners to the views it finds.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		actionBar = (MyActionBar) findViewById(R.id.myActionBar);
		gotoPlay = (Button) findViewById(R.id.hotel_goto);
		round = (TextView) findViewById(R.id.viewflipper_size);
		Lradio = (LinearLayout) findViewById(R.id.radio_layout);
		VFlayout = (LinearLayout) findViewById(R.id.vf_layout);
		linearLayout4 = (LinearLayout) findViewById(R.id.food_Linear4);
		linearText1 = (TextView) findViewById(R.id.food_Linear1_context);
		linearText2 = (TextView) findViewById(R.id.food_Linear2_context);
		linearText3 = (TextView) findViewById(R.id.food_Linear3_context);
		linearText4 = (TextView) findViewById(R.id.food_Linear4_context);
		policy = (TextView) findViewById(R.id.policy);

		actionBar.setTitle(relaxation.getName());
		linearText1.setText(relaxation.getContent());
		linearText2.setText(relaxation.getAds());
		// For example, a price of 88 is shown as "￥88元起".
		linearText3.setText("￥" + relaxation.getPrice() + "元起");
		linearText4.setText(relaxation.getTel());
		policy.setText("营业时间：" + relaxation.getTimes());

		// 图片 img0..img4，没有的为 null
		List<String> list = new ArrayList<String>();
		String[] all = new String[] { relaxation.getImg0(), relaxation.getImg1(),
				relaxation.getImg2(), relaxation.getImg3(), relaxation.getImg4() };
		// Only null is skipped, so empty strings still count. For example, with only img0 and img2
		// set, the list is [img0, img2] in that order.
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null) {
				list.add(all[i]);
			}
		}
		flipperView = new ViewFlipperView(mApplication, this, round, Lradio,
				1111, list.toArray(new String[list.size()]));
		// The flipper fills the container, because mParams is MATCH_PARENT on both axes.
		VFlayout.addView(flipperView.viewFlipper, mParams);
	}

	@Override
	protected void initEvents() {
		linearLayout4.setOnClickListener(this);
		gotoPlay.setOnClickListener(this);
		actionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				exit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotel_goto:
			// Nothing happens unless Utils.checkIsLoading returns true.
			if (Utils.checkIsLoading(mApplication, this)) {
				double lat = relaxation.getLat();
				double lng = relaxation.getLng();
				// A zero in either coordinate counts as no location, and the failure toast is
				// shown.
				if (lat != 0.0 && lng != 0.0) {
					Intent intent = new Intent(this, SimpleGPSNaviActivity.class);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					// The network is checked only after the coordinates pass.
					if (networkCheck.getNetworkState()) {
						startActivity(intent);
					} else {
						showShortToast("网络异常，无法为您导航。");
					}
				} else {
					Utils.showShortToast(this, "目标地理位置错误，规划失败。");
				}
			}
			break;
		case R.id.food_Linear4:// 拨打电话
			if (Utils.checkIsLoading(mApplication, this)) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://" + linearText4.getText().toString().trim()));
				startActivity(intent);
				// 休闲娱乐的拨打次数统计
				serviceUtils.calculateNum("114", "2", relaxation.getId());
			}
			break;
		default:
			break;
		}
	}

	public void exit() {
		if (flipperView != null) {
			// Both the action bar's back button and the back key come through here, so the flag is
			// cleared however the page is left.
			flipperView.isRun = false;
		}
		finish();
	}

	/**
	 * This replaces the default back handling, so pressing back always goes through exit before
	 * the activity finishes.
	 */
	public void onBackPressed() {
		exit();
	}
}
