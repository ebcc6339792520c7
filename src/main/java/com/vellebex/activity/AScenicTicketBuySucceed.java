/*
 * Shows the payment-success screen after a ticket purchase, filling its fields from the launching
 * intent's orderID, name, TicketName and count extras, with the device's current time as the
 * creation date. onCreate adds the screen to the application's registerActivityList before
 * building views. seeTicket opens AOrder and then calls registerFinishActivity on the application.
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

public class AScenicTicketBuySucceed extends BaseActivity {
	private MyActionBar myTitleBar;
	private TextView createDate, orderId;
	private TextView hotelName, hotelRoomTypeNum;
	private TextView TextHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_scenic_order_succeedr);
		mApplication.registerActivityList.add(this);
		// 初始化控件
		initViews();
		// 初始化控件事件
		initEvents();
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String id = intent.getStringExtra("orderID");
		// The creation time shown is read from the device clock when the screen opens, formatted
		// as yyyy-MM-dd HH:mm:ss.
		String time = Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("支付成功");
		orderId = (TextView) findViewById(R.id.orderId);
		hotelName = (TextView) findViewById(R.id.hotelName);
		hotelRoomTypeNum = (TextView) findViewById(R.id.hotelRoomTypeNum);
		createDate = (TextView) findViewById(R.id.createDate);
		// 显示支付前的数据
		orderId.setText(id);
		createDate.setText(time);
		TextHint = (TextView) findViewById(R.id.TextHint);
		String name = intent.getStringExtra("name");
		String TicketName = intent.getStringExtra("TicketName");
		String count = intent.getStringExtra("count");
		hotelName.setText(name);
		// Ticket name and count are joined with the unit 张, so "Adult" and "2" give "Adult2张".
		hotelRoomTypeNum.setText(TicketName + count +"张");
	}

	@Override
	protected void initEvents() {
		// 返回按钮的监听
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
	}
	/**
	 * 查看订单，跳转到订单页面
	 * 
	 * @param view
	 */
	public void seeTicket(View view) {
		// The public method taking a View is the form Android needs for a handler named by a
		// layout's onClick attribute; registerFinishActivity runs only after the order screen has
		// been started.
		startActivity(AOrder.class);
		mApplication.registerFinishActivity();
	}

}
