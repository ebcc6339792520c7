/*
 * Shows one scenic spot's details, passed in the launching Intent as a serialized ScenicDetails,
 * and lets a logged-in user mark the spot as visited or wanted, call it, or rate it. onCreate
 * reads the extras, builds the image flipper, fills the text rows and adds one CommonScenicProduct
 * view per product; with no details the screen finishes at once. Taps go through onClick, which
 * checks login and a per-user, per-spot flag in SystemSettings before calling gotoScenic. The
 * rating dialog from setText passes its result to sendComment, and both network methods post with
 * FinalHttp and react in their callbacks.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.common.CommonScenicProduct;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.ScenicDetails;
import com.vellebex.entity.ScenicProduct;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.util.ViewFlipperView;
import com.vellebex.view.MyActionBar;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ActivityScenicExamine extends BaseActivity implements View.OnClickListener {

	private LinearLayout Lradio;
	private LinearLayout layouTel;
	private LinearLayout layou1;
	private LinearLayout layou2;
	private LinearLayout layou3;
	private LinearLayout layou4;
	private LinearLayout operation;
	private LinearLayout viewFlipperRL;
	private LinearLayout productLayout;
	private LinearLayout hintLayout;
	TextView text1, text2, text3, text4, text5, text6, content;
	private TextView wantGo, goOver, round;

	MessageDialog msgDialog;
	/**
	 * 顶部ActionBar
	 */
	protected MyActionBar actionBar;
	// 控件对象
	private ViewFlipperView flipperView;

	/**
	 * Image list from the details; the flipper is only built when it is non-null and non-empty.
	 */
	private String[] imgs;

	/**
	 * Set from the Intent; decides which endpoint and codes gotoScenic gets: "5"/"6" when true,
	 * "26"/"27" otherwise.
	 */
	boolean isOnLine = false;

	String name;
	/**
	 * Spot id from the details; sent with every request and part of the SystemSettings keys that
	 * block repeat votes.
	 */
	private String sid;

	/**
	 * Held in a field so the listener callbacks can dismiss the same dialog that setText showed.
	 */
	private ChooseDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_scenic_examine);
		mApplication.registerActivityList.add(this);
		// Views must be bound before the extras are read, because hintLayout, actionBar and the
		// text rows are used right below.
		initViews(); // 初始化控件
		initEvents(); // 初始化事件

		Intent intent = this.getIntent();
		isOnLine = intent.getBooleanExtra("isOnLine", false);
		final boolean showHintLayout = intent.getBooleanExtra("showHintLayout",
				false);
		if (showHintLayout) {
			hintLayout.setVisibility(View.VISIBLE);
		}
		ScenicDetails infp = (ScenicDetails) intent
				.getSerializableExtra("content");
		if (infp != null) {
			name = infp.getName();
			sid = infp.getId();
			String msg = infp.getContent();
			imgs = infp.getImgs();
			actionBar.setTitle(name);
			/********************** 顶部图片集合 *************************/
			if (imgs != null) {
				if (imgs.length > 0) {
					// Clearing old children first keeps exactly one flipper in the container.
					if (viewFlipperRL.getChildCount() > 0) // 清空所有显示的图片对象
						viewFlipperRL.removeAllViews();
					flipperView = new ViewFlipperView(mApplication, this, round,
							Lradio, 1111, imgs);
					viewFlipperRL.addView(flipperView.viewFlipper, mParams);
				}

			}
			
			// A push message reuses this screen: only its text is shown, and the operation and
			// info rows are hidden, so no votes, products or rating button.
			if (name.equals("推送消息")) {
				content.setText(msg);
				operation.setVisibility(View.GONE);
				layou1.setVisibility(View.GONE);
				layou2.setVisibility(View.GONE);
				layou3.setVisibility(View.GONE);
				layou4.setVisibility(View.GONE);
			} else {
				String arrived = infp.getArrived();
				String wantGot = infp.getWantGo();
				String policy = infp.getPolicy();
				String ads = infp.getAds();
				String tel = infp.getTel();
				String times = infp.getTimes();
				String tips = infp.getTips();
				List<Entity> productList = infp.getProductList();
				if (productList != null && !productList.isEmpty()) {
					// Each entry is cast to ScenicProduct and becomes its own CommonScenicProduct
					// row, added in list order.
					for (int i = 0; i < productList.size(); i++) {
						ScenicProduct productScenicProduct = (ScenicProduct) productList
								.get(i);
						CommonScenicProduct product = new CommonScenicProduct(
								mApplication, this, this, productScenicProduct,name);
						productLayout.addView(product);
					}
				}
				// Each row keeps its layout default text unless Utils.fomatString accepts the
				// value.
				if (Utils.fomatString(policy)) {
					text1.setText(policy);
				}
				if (Utils.fomatString(times)) {
					text2.setText(times);
				}
				if (Utils.fomatString(tel)) {
					text3.setText(tel);
				}
				if (Utils.fomatString(ads)) {
					text4.setText(ads);
				}
				if (Utils.fomatString(msg)) {
					text5.setText(msg);
				}
				if (Utils.fomatString(tips)) {
					text6.setText(tips);
				}
				// These counters are later parsed as integers and incremented by gotoScenic.
				wantGo.setText(wantGot);
				goOver.setText(arrived);
				// setText() (the 打分 dialog) had no caller, so a spot could not be rated: the action bar's right button opens it
				actionBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {
					@Override
					public void onClick() {
						// The dialog only opens when Utils.checkIsLoading returns true, the same
						// check onClick uses as its login gate.
						if (Utils.checkIsLoading(mApplication, ActivityScenicExamine.this)) {
							setText();
						}
					}
				}, "打分");
			}

		} else {
			// Without details there is nothing to show, so the screen closes immediately.
			finish();
		}
	}

	@Override
	protected void initViews() {
		content = (TextView) findViewById(R.id.content);
		hintLayout = (LinearLayout) findViewById(R.id.hintLayout);
		productLayout = (LinearLayout) findViewById(R.id.productLayout);
		text1 = (TextView) findViewById(R.id.scenic_details_text1);
		text2 = (TextView) findViewById(R.id.scenic_details_text2);
		text3 = (TextView) findViewById(R.id.scenic_details_text3);
		text4 = (TextView) findViewById(R.id.scenic_details_text4);
		text5 = (TextView) findViewById(R.id.scenic_details_text5);
		text6 = (TextView) findViewById(R.id.scenic_details_text6);
		layouTel = (LinearLayout) findViewById(R.id.layoutTel);
		layou1 = (LinearLayout) findViewById(R.id.scenice_layout1);
		layou2 = (LinearLayout) findViewById(R.id.scenice_layout2);
		layou3 = (LinearLayout) findViewById(R.id.scenice_layout3);
		layou4 = (LinearLayout) findViewById(R.id.scenice_layout4);
		operation = (LinearLayout) findViewById(R.id.operation);
		viewFlipperRL = (LinearLayout) findViewById(R.id.vf_layout);
		Lradio = (LinearLayout) findViewById(R.id.radio_layout);
		round = (TextView) findViewById(R.id.viewflipper_size);
		goOver = (TextView) findViewById(R.id.goOver);
		wantGo = (TextView) findViewById(R.id.wantGo);
		actionBar = (MyActionBar) findViewById(R.id.myActionBar);
	}

	@Override
	protected void initEvents() {
		layouTel.setOnClickListener(this);
		goOver.setOnClickListener(this);
		wantGo.setOnClickListener(this);
		actionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				exit();

			}
		});

	}

	/**
	 * Clears flipperView.isRun before finishing; both the action bar back button and the back key
	 * end here.
	 */
	public void exit() {
		if (flipperView != null) {
			flipperView.isRun = false;

		}
		finish();
	}

	/**
	 * Needs a logged-in user and content under 30 characters: 29 characters are posted, 30 get the
	 * "too long" toast. The reply is matched by substring: "000000" shows thanks, "111111"
	 * explains the rating condition, anything else shows failure.
	 */
	public void sendComment(String content, String starNum) {
		if (null != mApplication.user) {
			if (content.length() < 30) {
				String phone = mApplication.user.getPhone();
				showLoadingDialog();
				AjaxParams params = new AjaxParams();
				params.put("f", "38");
				params.put("phone", phone);
				params.put("sid", sid);
				params.put("star", starNum);
				params.put("txt", content);
				FinalHttp fh = new FinalHttp();
				// 10 * 1000 gives a 10000 ms timeout.
				fh.configTimeout(10 * 1000);
				fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The loading dialog is closed in both callbacks so it never stays up
						// after a reply or error.
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object t) {
						if (t.toString().contains("000000")) {
							showShortToast("评论成功！谢谢您的参与");
						} else if (t.toString().contains("111111")) {
							showShortToast("尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件");
						} else {
							showShortToast("评论失败！");
						}
						dismissLoadingDialog();
					}
				});
			} else {
				showShortToast("内容太长啦");
			}
		} else {
			showShortToast("您还未登录,请登录后再评论");
		}
	}

	/**
	 * Codes "5" and "6" are sent as "tun", any other code as "f"; for example "26" posts f=26. The
	 * sid is always added.
	 */
	public void gotoScenic(final String host, final String post) {
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		if (host.equals("6") || host.equals("5")) {
			params.put("tun", host);
		} else {
			params.put("f", host);
		}
		params.put("sid", sid);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10 * 1000);
		fh.post(post, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				// On a reply containing "000000", the matching counter goes up by one, e.g. "12"
				// becomes "13", and the flag key, such as "goOver" + phone + sid, is stored as
				// false, so onClick refuses the next tap.
				if (t.toString().contains("000000")) {
					if (host.equals("26") || host.equals("5")) {
						int x = Integer.parseInt(goOver.getText().toString());
						x++;
						goOver.setText(x + "");
						SystemSettings
								.putBoolean(
										ActivityScenicExamine.this,
										"goOver"
												+ mApplication.user.getPhone()
												+ sid, false);
					} else if (host.equals("27") || host.equals("6")) {
						int x = Integer.parseInt(wantGo.getText().toString());
						x++;
						wantGo.setText(x + "");
						SystemSettings
						.putBoolean(
								ActivityScenicExamine.this,
								"wantGo"
										+ mApplication.user.getPhone()
										+ sid, false);
					}
				} 
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Builds a new ChooseDialog on each call; OK passes the comment and star count to sendComment,
	 * and both buttons dismiss it.
	 */
	public void setText() {
		dialog = new ChooseDialog(this, "打分", "");
		dialog.setOnDialogTwoClickListener(new ChooseDialog.setOnDialogTwoClickListener() {

			@Override
			public void OnOkClick(String comment, String starNum) {
				ActivityScenicExamine.this.sendComment(comment, starNum);
				dialog.dismiss();
			}

			@Override
			public void OnCancelClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Nothing happens without login; the check must come first because both flag keys below
		// read mApplication.user's phone.
		boolean login = Utils.checkIsLoading(mApplication, this);
		if (login) {
			boolean goOver = SystemSettings.getBoolean(this, "goOver"
					+ mApplication.user.getPhone()
					+ sid);
			boolean wantGo = SystemSettings.getBoolean(this, "wantGo"
					+ mApplication.user.getPhone()
					+ sid);
			switch (v.getId()) {

			case R.id.layoutTel:
				// Dials the number shown in text3, trimmed, through a tel URI.
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel://" + text3.getText().toString().trim()));
				startActivity(intent);
				break;
			case R.id.goOver:
				// A true flag sends the request, a false one shows the "already joined" toast
				// instead.
				if (goOver) {
					if (isOnLine) {
						gotoScenic("5", "http://203.0.113.10:9000/driving/resourceCotroller.do?mjtxInterface&");
					} else {
						gotoScenic("26", "http://203.0.113.10:9000/driving/serviceController.do?action&");
					}
				}else {
					showShortToast("您已参与过,请勿重复点击");
				}
				break;
			case R.id.wantGo:
				if (wantGo) {
					if (isOnLine) {
						gotoScenic("6", "http://203.0.113.10:9000/driving/resourceCotroller.do?mjtxInterface&");
					} else {
						gotoScenic("27", "http://203.0.113.10:9000/driving/serviceController.do?action&");
					}	
				}else {
					showShortToast("您已参与过,请勿重复点击");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

}
