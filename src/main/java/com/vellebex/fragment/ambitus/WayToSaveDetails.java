/*
 * Shows one entry's full record, received as the serializable "content" extra, and offers rating
 * and phone-booking actions. onCreate reads the extra, initViews fills the text fields and image
 * flipper from it, and initEvents wires the action bar. The rating button opens GradeDialog and
 * submits the four scores and the text through grade. The phone button opens a MessageDialog whose
 * buttons report back to onClick, which dials the number and later calls
 * ServiceUtils.calculateOrder. exit clears the flipper flag and finishes, and back presses go
 * through it.
 */
package com.vellebex.fragment.ambitus;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.GradeDialog;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.WayToSaveListDetails;
import com.vellebex.util.DeviceUtils;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.util.ViewFlipperView;
import com.vellebex.view.MyActionBar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WayToSaveDetails extends BaseActivity implements
		View.OnClickListener{
	protected LinearLayout userLayout;
	protected MyActionBar actionBar;
	private TextView tel,ads,des,point,price1,price2,price3,price4,price5,price6;
	WayToSaveListDetails toSaveDetails;
	TextView round;
	LinearLayout Lradio;
	private LinearLayout VFlayout;
	ViewFlipperView viewFlipperView;
	private MessageDialog phoneDialog;
	MessageDialog msgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_way_to_save_details);
		toSaveDetails = (WayToSaveListDetails) super.getIntent().getSerializableExtra("content");
		// This check must come before initViews and initEvents, because both dereference
		// toSaveDetails.
		if (toSaveDetails == null) {
			finish();
			return;
		}
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		price1=(TextView) findViewById(R.id.way_to_price1);
		price2=(TextView) findViewById(R.id.way_to_price2);
		price3=(TextView) findViewById(R.id.way_to_price3);
		price4=(TextView) findViewById(R.id.way_to_price4);
		price5=(TextView) findViewById(R.id.way_to_price5);
		price6=(TextView) findViewById(R.id.way_to_price6);

		tel=(TextView) findViewById(R.id.way_to_save_details_tel);
		ads=(TextView) findViewById(R.id.way_to_save_details_ads);
		des=(TextView) findViewById(R.id.way_to_save_details_des);
		point=(TextView) findViewById(R.id.way_to_save_details_point);

		
		actionBar =(MyActionBar) findViewById(R.id.myActionBar);
		actionBar.setSeachButText("打分");

		actionBar.setTitle(toSaveDetails.getName());
		tel.setText(toSaveDetails.getPhone());
		ads.setText(toSaveDetails.getAds());
		des.setText(toSaveDetails.getSummary());
		point.setText(toSaveDetails.getPoint());
		price1.setText("￥"+toSaveDetails.getService1());
		price2.setText("￥"+toSaveDetails.getService2());
		price3.setText("￥"+toSaveDetails.getService3());
		price4.setText("￥"+toSaveDetails.getService4());
		price5.setText("￥"+toSaveDetails.getService5());
		price6.setText(toSaveDetails.getService6());
		
		userLayout = (LinearLayout) findViewById(R.id.user_bottomLayout);
		round = (TextView) findViewById(R.id.viewflipper_size);
		Lradio = (LinearLayout) findViewById(R.id.radio_layout);
		VFlayout = (LinearLayout) super.findViewById(R.id.vf_layout);
		// Builds the image carousel from the detail's full image URLs, then adds its viewFlipper
		// into vf_layout.
		viewFlipperView = new ViewFlipperView(mApplication, this, round,
				Lradio, 115, toSaveDetails.getImgs());
		VFlayout.addView(viewFlipperView.viewFlipper, mParams);
		
	}
	
	@Override
	protected void initEvents() {
		actionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				exit();
			}
		});

		actionBar.setOnSeachClickListener(new MyActionBar.OnSeachClickListener() {

			@Override
			public void onSeach() {
				GradeDialog dialog = new GradeDialog(WayToSaveDetails.this, "可输入服务评价", "救援速度", "服务质量", "性价比",
						"服务态度",true);
				dialog.setTitle("打分");
				dialog.setOnRatingSizeGetListener(new GradeDialog.onRatingSizeGetListener() {
					@Override
					public void ratingSizeGet(String starNum1, String starNum2, String starNum3, String starNum4,
							String st) {
						// The dialog reports scores in label order: speed, service quality, value,
						// attitude. grade takes speed, cost, service, attitude, so starNum3 goes
						// to cost and starNum2 to service.
						if (Utils.checkIsLoading(mApplication,WayToSaveDetails.this)) {
							grade(toSaveDetails.getId(),mApplication.user.getPhone(),starNum1,starNum3,starNum2,starNum4,st);
						}
					}
				});
				dialog.show();
			}
		});

		actionBar.setOnPhoneClickListener(new MyActionBar.OnPhoneClickListener(){

			@Override
			public void onPhone() {
				if (Utils.checkIsLoading(mApplication, WayToSaveDetails.this)) {
					// This activity is passed as the dialog's click listener, so the dialog
					// buttons are handled in onClick below.
					phoneDialog = new MessageDialog(WayToSaveDetails.this, "提示", "是否要拨打电话进行预约", "确定",
							"取消", true, true, false, WayToSaveDetails.this);
					phoneDialog.show();
				}
			}
			
		});
	}
	
	
	/**
	 * Posts one rating for entry id under the user's phone. Both callbacks dismiss the shared
	 * loading dialog.
	 */
	private void grade(String id, String phone, String speed, final String cost,
			String service, String attitude, String txt) {
		AjaxParams p=new AjaxParams();
		p.put("f", "128");
		p.put("id", id);
		p.put("phone",phone);
		p.put("speed", speed);
		p.put("cost", cost);
		p.put("service", service);
		p.put("attitude", attitude);
		p.put("txt", txt);
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",p,new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Utils.dismissLoadingDialog();
				String str=t.toString();
				// The reply is matched by substring, not parsed. A reply containing neither marker
				// has no visible effect beyond closing the loading dialog.
				if (str.contains("000000")) {
					showShortToast("评分成功！谢谢您的参与");
					// After a successful rating, calls calculateIntegral with the user's phone and
					// name and a label built from the entry name.
					ServiceUtils utils = new ServiceUtils(WayToSaveDetails.this,mApplication);
					utils.calculateIntegral(mApplication.user.getPhone(), mApplication.user.getName(), "路救："+toSaveDetails.getName(), "3", "1");
				}else if(str.contains("111111")){
					msgDialog = Utils.showPrompt(WayToSaveDetails.this, new View.OnClickListener() {  //打开一个提示对话框
						@Override
						public void onClick(View v) {
							msgDialog.dismiss();
						}
					}, "WayToSaveDetails", "尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件", true, false, true); //创建提示对话框

				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		exit();
	}

	public void exit() {
		if (viewFlipperView != null) {
			// Clears the flipper's isRun flag before finishing. The null check covers an exit
			// before initViews created the flipper.
			viewFlipperView.isRun = false;
		}
		// 关闭当前页面
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button is shared by both dialogs. msgDialog wins whenever it is showing, and
		// it is never set back to null.
		case R.id.dialog_generic_btn_button1:
			if (msgDialog != null && msgDialog.isShowing()) {
				msgDialog.dismiss();
			}else if (phoneDialog!=null&&phoneDialog.isShowing()) {
				phoneDialog.dismiss();
				// The call is placed only when the record has a non-empty phone number.
				if (toSaveDetails!=null&&toSaveDetails.getPhone()!=null&&toSaveDetails.getPhone().length()>0) {
					DeviceUtils.callPhone(WayToSaveDetails.this, toSaveDetails.getPhone());
					// Ten seconds (1000*10 ms) after dialing, calculateOrder runs only if
					// mApplication.isBackgroundRunning() is true.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mApplication.isBackgroundRunning()) {
								ServiceUtils utils = new ServiceUtils(WayToSaveDetails.this,mApplication);
								utils.calculateOrder("135", toSaveDetails.getId(), mApplication.user.getPhone());
							}
						}
					}, 1000 * 10);
				}
			}
			break;
		case R.id.dialog_generic_btn_button2:
			// The second button only closes the phone dialog, so no call is placed.
			if (phoneDialog!=null) {
				phoneDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
