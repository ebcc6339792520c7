/*
 * Shows the details of one food venue that the launching Intent passes in a Bundle stored under
 * "bundle". onCreate finds the views and fills them from that Bundle before wiring the listeners.
 * The "go here" button starts GPS navigation, and the phone row opens the dialer. The action bar's
 * right button opens a rating dialog whose result postScore sends to the server, and the reply is
 * shown as a toast. Back and the action bar's break button both end in exit, which clears the
 * image flipper's run flag before finishing.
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
import com.vellebex.dialog.MessageDialog;
import com.vellebex.map.SimpleGPSNaviActivity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.util.ViewFlipperView;
import com.vellebex.view.MyActionBar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ActivityEatExamine extends BaseActivity implements View.OnClickListener {

	private TextView linearText1;
	private TextView linearText2;
	private TextView linearText3; // 酒店价格信息
	private TextView linearText4; // 酒店联系方式信息

	private TextView policy;

	private Button gotoPlay; // 去这里
	private LinearLayout linearLayout2;
	private LinearLayout linearLayout3;
	private LinearLayout linearLayout4;

	private LinearLayout VFlayout;

	/**
	 * 0.0 stands for "no location": onClick refuses to navigate unless both values are nonzero,
	 * and Bundle.getDouble yields 0.0 for a missing key.
	 */
	private double lat = 0.0;
	private double lng = 0.0;

	String id;
	String name;
	private TextView round;

	private LinearLayout Lradio;

	MessageDialog msgDialog;

	ViewFlipperView flipperView;

	protected MyActionBar actionBar;
	ServiceUtils serviceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_food_examine);
		serviceUtils = new ServiceUtils(this, mApplication);
		initViews();
		initEvents();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews() {
		// The launching Intent must carry this Bundle, because the reads below use it without a
		// null check.
		Bundle bundle = super.getIntent().getBundleExtra("bundle");

		gotoPlay = (Button) super.findViewById(R.id.hotel_goto);

		round = (TextView) findViewById(R.id.viewflipper_size);

		Lradio = (LinearLayout) findViewById(R.id.radio_layout);

		linearLayout2 = (LinearLayout) super.findViewById(R.id.food_Linear2);

		linearLayout3 = (LinearLayout) super.findViewById(R.id.food_Linear3);

		linearLayout4 = (LinearLayout) super.findViewById(R.id.food_Linear4);

		linearText1 = (TextView) super.findViewById(R.id.food_Linear1_context);
		linearText2 = (TextView) super.findViewById(R.id.food_Linear2_context);
		linearText3 = (TextView) super.findViewById(R.id.food_Linear3_context);
		linearText4 = (TextView) super.findViewById(R.id.food_Linear4_context);

		policy = (TextView) super.findViewById(R.id.policy);

		VFlayout = (LinearLayout) super.findViewById(R.id.vf_layout);
		actionBar = (MyActionBar) findViewById(R.id.myActionBar);
		name = bundle.getString("name");
		actionBar.setTitle(name);

		lng = bundle.getDouble("lng");
		lat = bundle.getDouble("lat");

		id = bundle.getString("id");

		policy.setText(bundle.getString("policy"));

		linearText1.setText(bundle.getString("content"));
		linearText2.setText(bundle.getString("ads"));
		// The price is wrapped as a starting price, so a "price" of "50" displays as "￥50元起".
		linearText3.setText("￥" + bundle.getString("price") + "元起");
		linearText4.setText(bundle.getString("tel"));

		// The flipper gets the counter text and the indicator layout along with the "imgs" URLs,
		// and its view is added to VFlayout with the mParams inherited from BaseActivity.
		flipperView = new ViewFlipperView(mApplication, this, round, Lradio,
				1111, bundle.getStringArray("imgs"));
		VFlayout.addView(flipperView.viewFlipper, mParams);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initEvents() {
		// Rows 2 and 3 get this listener too, but onClick has no case for them, so their taps
		// reach the default branch and do nothing.
		linearLayout2.setOnClickListener(this);

		linearLayout3.setOnClickListener(this);

		linearLayout4.setOnClickListener(this);

		gotoPlay.setOnClickListener(this);

		actionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				exit();
			}
		});
		// postScore had no caller, so the screen offered no way to rate: the action bar's right button opens the rating dialog
		actionBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {
			@Override
			public void onClick() {
				// The dialog opens only when Utils.checkIsLoading returns true.
				if (Utils.checkIsLoading(mApplication, ActivityEatExamine.this)) {
					final com.vellebex.dialog.GradeDialog grade = new com.vellebex.dialog.GradeDialog(ActivityEatExamine.this, "可输入美食评价", "口味", "价格", "环境", "服务", true);
					grade.setOnRatingSizeGetListener(new com.vellebex.dialog.GradeDialog.onRatingSizeGetListener() {
						@Override
						public void ratingSizeGet(String taste, String price, String condition, String service, String txt) {
							// The dialog reports (taste, price, condition, service, txt), but
							// postScore takes condition, price, service, taste, so the values are
							// reordered by name here; the phone number is read from
							// mApplication.user.
							postScore(id, mApplication.user.getPhone(), condition, price, service, taste, txt);
							grade.dismiss();
						}
					});
					grade.show();
				}
			}
		}, "打分");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotel_goto:
			boolean isLoad2 = Utils.checkIsLoading(mApplication, this);
			if (isLoad2) {
				// A coordinate left at 0.0 by a missing Bundle key fails this test, and a toast is
				// shown instead of planning a route.
				if (lat != 0.0 && lng != 0.0) {
					Intent intent = new Intent(this, SimpleGPSNaviActivity.class);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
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
			boolean isLoad1 = Utils.checkIsLoading(mApplication, this);
			if (isLoad1) {
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel://"
								+ linearText4.getText().toString().trim()));
				startActivity(intent);
				// The call is counted through serviceUtils right after the dialer is launched.
				serviceUtils.calculateNum("110", "2", id);
			}
			break;
		default:
			break;
		}
	}

	public void postScore(String id, String phone, String condition,
			String price, String service, String taste, String text) {
		// Both callbacks dismiss this dialog, so it closes whether the request fails or succeeds.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "105");
		params.put("id", id);
		params.put("phone", phone);
		params.put("condition", condition);
		params.put("price", price);
		params.put("service", service);
		params.put("taste", taste);
		params.put("txt", text);

		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String json = t.toString();
						// The markers are matched as substrings of the raw reply, in order, and a
						// reply containing neither shows the failure toast.
						if (json.contains("000000")) {
							showShortToast("评论成功！谢谢您的参与");
						} else if (json.contains("111111")) {
							showShortToast("尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件");
						} else {
							showShortToast("评论失败！");
						}
						dismissLoadingDialog();
					}
				});
	}

	public void exit() {
		if (flipperView != null) {
			// The flag is cleared only if the flipper was built, which guards against initViews
			// having failed early.
			flipperView.isRun = false;
		}
		finish();
	}

	/**
	 * Back does not call super.onBackPressed and goes through exit instead, so the flipper flag is
	 * cleared on this path too.
	 */
	public void onBackPressed() {
		exit();
	}
}
