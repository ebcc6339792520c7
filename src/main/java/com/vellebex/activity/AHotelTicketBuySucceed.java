/*
 * Shows the confirmation for a hotel booking using the extras sent by AHotelTicketBuy: liveInSt,
 * orderID, name, roomName and count. The creation time is the device clock when the screen opens,
 * not a value from the order reply. The activity adds itself to mApplication.registerActivityList.
 * seeTicket opens AOrder and then calls registerFinishActivity.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.fragment.passport.AOrder;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.util.Date;

/**
 * 酒店预定成功，显示确认单
 */
public class AHotelTicketBuySucceed extends BaseActivity {
	
	private MyActionBar myTitleBar;//标题栏
	private TextView orderId , hotelName , hotelRoomTypeNum , createDate , TextHint;//订单号，预订的酒店、房间数量、创建时间、温馨提示
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_succeedr);
		mApplication.registerActivityList.add(this);
		initViews();
		initEvents();
	}
	@Override
	protected void initViews() {
		Intent intent = getIntent();
		String liveInDate = intent.getStringExtra("liveInSt");
		String id = intent.getStringExtra("orderID");
		// The time is the local time at display, formatted like 2000-01-31 14:05:09.
		String time = Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
		myTitleBar = (MyActionBar) this.findViewById(R.id.myActionBar);
		myTitleBar.setTitle("预定成功");
		orderId = (TextView) this.findViewById(R.id.orderId);
		hotelName = (TextView) this.findViewById(R.id.hotelName);
		hotelRoomTypeNum = (TextView) this.findViewById(R.id.hotelRoomTypeNum);
		createDate = (TextView) this.findViewById(R.id.createDate);
		orderId.setText(id);
		createDate.setText(time);		
		TextHint = (TextView) this.findViewById(R.id.TextHint);
		String TEXT_FORMAT = "尊敬的用户，您好！\n\t\t" +
		        "欢迎您预定本产品，本次订单您的入住日期是<font size='6' color='#DF5431'>%s</font>"+
				"如果当日18：00之前不能到达酒店，请您事先联系酒店，协商房间的保留适宜，以免房间被过时取消。";		
		// %s is replaced by the check-in date, and Html.fromHtml then renders the font tag around
		// it.
		String txtstr = String.format(TEXT_FORMAT, liveInDate);		
		Spanned spt = Html.fromHtml(txtstr);
		TextHint.setText(spt);	
			
		String name = intent.getStringExtra("name"); 
		String roomName = intent.getStringExtra("roomName"); 
		String count =  intent.getStringExtra("count"); 
		hotelName.setText(name);
		// roomName already combines the room and policy names. With count "2" the text ends in
		// "2间"; a missing extra shows as "null".
		hotelRoomTypeNum.setText(roomName+count+"间");		
		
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
