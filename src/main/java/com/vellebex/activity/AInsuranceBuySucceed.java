/*
 * Shows the confirmation for an insurance order using the extras orderID, orderName and count. The
 * creation time comes from the device clock when the screen opens. It reuses hotel-named views to
 * show the order name and the number of copies. The activity adds itself to
 * mApplication.registerActivityList. seeTicket opens AOrder and then calls registerFinishActivity.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.fragment.passport.AOrder;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.util.Date;

/**
 * 保险下单成功，显示确认单
 */
public class AInsuranceBuySucceed extends BaseActivity {
	
	private MyActionBar myTitleBar;//标题栏
	/**
	 * Despite their names, hotelName shows the order name and hotelRoomTypeNum shows the number of
	 * copies.
	 */
	private TextView orderId , hotelName , hotelRoomTypeNum , createDate;//订单号、订单名称、份数、创建时间
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_insurance_order_succeedr);
		mApplication.registerActivityList.add(this);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String id = intent.getStringExtra("orderID");
		// The time is local device time at display, not a time returned with the order.
		String time = Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		myTitleBar = (MyActionBar) this.findViewById(R.id.myActionBar);
		myTitleBar.setTitle("下单成功");
		orderId = (TextView) this.findViewById(R.id.orderId);
		hotelName = (TextView) this.findViewById(R.id.hotelName);
		hotelRoomTypeNum = (TextView) this.findViewById(R.id.hotelRoomTypeNum);
		createDate = (TextView) this.findViewById(R.id.createDate);
		orderId.setText(id);
		createDate.setText(time);		
			
		String orderName = intent.getStringExtra("orderName"); 
		String count =  intent.getStringExtra("count"); 
		hotelName.setText(orderName);
		// A count of "2" shows as "2份"; a missing extra shows as "null份".
		hotelRoomTypeNum.setText(count+"份");		
		
	}
	@Override
	protected void initEvents() {
		//返回事件
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {			
			@Override
			public void onBreak() {
				finish();
			}
		});	
	}
	/**
	 * 查看订单
	 * @param v
	 */
	public void seeTicket(View v) {
		// The order list is started before registerFinishActivity is called on the application.
		startActivity(AOrder.class);
		mApplication.registerFinishActivity();
	}
}
