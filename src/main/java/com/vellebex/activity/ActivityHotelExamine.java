/*
 * Shows the details of one hotel received in the launching intent: text rows, an image carousel
 * and a list of room types, plus click handling for dialing, navigation and rating. onCreate calls
 * initViews before initEvents, and initEvents relies on the views and the hotel that initViews
 * stored in fields. The room-type list gets a header row, so a click at list position p reads
 * entry p - 1. postScore sends a rating as a form POST and reports the server reply in a toast.
 * exit clears the carousel's isRun flag before finishing, and both back paths go through it.
 */
package com.vellebex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Hotel;
import com.vellebex.entity.RoomType;
import com.vellebex.map.SimpleGPSNaviActivity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.util.ViewFlipperView;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ActivityHotelExamine extends BaseActivity implements View.OnClickListener {
	private LinearLayout linearLayout0, linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout5,linearLayout6;
	private TextView linearText0, linearText1, linearText2, linearText3, linearText4,linearText5,linearText6;
	private Button gotoPlay;
	private LinearLayout VFlayout;
	// 酒店轮换图UI
	ViewFlipperView flipperView;
	protected MyActionBar actionBar;
	ServiceUtils serviceUtils;
	
	/**
	 * Both coordinates stay 0.0 until the hotel is read, and a 0.0 in either one blocks navigation
	 * in onClick.
	 */
	double lat = 0.0;
	double lng = 0.0;
	String name;
	// 初始化酒店类型表
	MyListView typeListView;
	/**
	 * The same list is given to the adapter; the adapter sees it without the header, the
	 * item-click handler with it.
	 */
	List<RoomType> MyTypeListData;// 酒店类型信息表
	MyTypeListViewAdapter adapter;// 适配器

	Hotel hotel;

	// 轮换图的圆点以及外层包裹的LinanerLayout
	TextView round;
	LinearLayout Lradio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_hotel_examine);
		// Built before initViews so that onClick can use it to record a dial action.
		serviceUtils = new ServiceUtils(this, mApplication);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		typeListView = (MyListView) findViewById(R.id.hotel_typeList);
		round = (TextView) findViewById(R.id.viewflipper_size);
		Lradio = (LinearLayout) findViewById(R.id.radio_layout);

		linearLayout0 = (LinearLayout) super.findViewById(R.id.hotel_linear0);
		linearLayout1 = (LinearLayout) super.findViewById(R.id.hotel_linear1);
		linearLayout2 = (LinearLayout) super.findViewById(R.id.hotel_linear2);
		linearLayout3 = (LinearLayout) super.findViewById(R.id.hotel_linear3);
		linearLayout4 = (LinearLayout) super.findViewById(R.id.hotel_linear4);
		linearLayout5 = (LinearLayout) super.findViewById(R.id.hotel_linear5);
		linearLayout6 = (LinearLayout) super.findViewById(R.id.hotel_linear6);
		
		gotoPlay = (Button) super.findViewById(R.id.hotel_goto);
		linearText0 = (TextView) super.findViewById(R.id.hotel_linear0_content);
		linearText1 = (TextView) super.findViewById(R.id.hotel_linear1_content);
		linearText2 = (TextView) super.findViewById(R.id.hotel_linear2_content);
		linearText3 = (TextView) super.findViewById(R.id.hotel_linear3_content);
		linearText4 = (TextView) super.findViewById(R.id.hotel_linear4_content);
		linearText5 = (TextView) super.findViewById(R.id.hotel_linear5_content);
		linearText6 = (TextView) super.findViewById(R.id.hotel_linear6_content);

		VFlayout = (LinearLayout) super.findViewById(R.id.vf_layout);
		// 接收需要的动态数据
		hotel = (Hotel) getIntent().getSerializableExtra("content");
		// 数据加载
		actionBar = (MyActionBar) findViewById(R.id.myActionBar);
		// The activity must be started with a Hotel under the "content" extra, because every later
		// step reads from it.
		name = hotel.getName();
		actionBar.setTitle(name);
		lng = hotel.getLng();
		lat = hotel.getLat();
		String holiday = hotel.getHoliday();
		// The holiday row is made visible only when the text is not the literal string "null";
		// otherwise it keeps the visibility from the layout.
		if(!holiday.equals("null")){
			linearLayout0.setVisibility(View.VISIBLE);
			linearText0.setText(holiday);
		}
		linearText1.setText(hotel.getContent()); // 简介
		linearText2.setText(hotel.getTel()); // 预定电话
		linearText3.setText(hotel.getAds()); // 酒店地址
		linearText4.setText("￥" + hotel.getPrice() + "元起");
		linearText5.setText(hotel.getPtss());
		String attention = hotel.getAttention();
		if(attention != null){
			// A literal "null" is shown as empty text, while a real null leaves the view
			// unchanged.
			linearText6.setText( attention.equals("null") ? "": attention); 
		}
		
		// 图片获取，适配轮播器界面
		String[] imgs = null;
		// Takes images up to the highest non-null one; for example, with img0 to img2 set and img3
		// and img4 null, the array has three entries. A null below the top one stays in the array,
		// and if all five are null then imgs stays null.
		if (hotel.getImg4() != null) {
			imgs = new String[] { hotel.getImg0(), hotel.getImg1(),
					hotel.getImg2(), hotel.getImg3(), hotel.getImg4() };
		} else if (hotel.getImg3() != null) {
			imgs = new String[] { hotel.getImg0(), hotel.getImg1(),
					hotel.getImg2(), hotel.getImg3() };
		} else if (hotel.getImg2() != null) {
			imgs = new String[] { hotel.getImg0(), hotel.getImg1(),
					hotel.getImg2() };
		} else if (hotel.getImg1() != null) {
			imgs = new String[] { hotel.getImg0(), hotel.getImg1() };
		} else if (hotel.getImg0() != null) {
			imgs = new String[] { hotel.getImg0() };
		}

		// The dot text view and its wrapper go to the carousel together with the image array; its
		// view is attached to VFlayout on the next line.
		flipperView = new ViewFlipperView(mApplication, this, round, Lradio,
				114, imgs);
		// 将页面添加到容器中,并开始加载
		VFlayout.addView(flipperView.viewFlipper, mParams);

		// 接收酒店类型信息列表
		MyTypeListData = hotel.getRoomTypeList();
		// Header and adapter are attached only when room types exist; with none, the list stays
		// empty and item clicks do nothing.
		if (MyTypeListData != null && !MyTypeListData.isEmpty()) {
			// The header is added before setAdapter, which moves every room type down by one
			// position.
			View v = mInflater.inflate(R.layout.item_hotel_type_head, null);
			adapter = new MyTypeListViewAdapter(mApplication, this, MyTypeListData);
			typeListView.addHeaderView(v);
			typeListView.setAdapter(adapter);
		}
	}

	@Override
	protected void initEvents() {
		linearLayout0.setOnClickListener(this);
		linearLayout1.setOnClickListener(this);
		linearLayout2.setOnClickListener(this);
		linearLayout3.setOnClickListener(this);
		linearLayout4.setOnClickListener(this);
		linearLayout5.setOnClickListener(this);
		linearLayout6.setOnClickListener(this);
		gotoPlay.setOnClickListener(this);

		// Both the action bar's back button and the system back key go to exit, so the carousel
		// flag is always cleared first.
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
				// Nothing happens unless Utils.checkIsLoading returns true; dialing and navigation
				// use the same check.
				if (Utils.checkIsLoading(mApplication, ActivityHotelExamine.this)) {
					final com.vellebex.dialog.GradeDialog grade = new com.vellebex.dialog.GradeDialog(ActivityHotelExamine.this, "可输入酒店评价", "客房环境", "客房价格", "酒店服务", "周边交通", true);
					grade.setOnRatingSizeGetListener(new com.vellebex.dialog.GradeDialog.onRatingSizeGetListener() {
						@Override
						public void ratingSizeGet(String condition, String price, String service, String traffic, String txt) {
							// The four ratings and the text from the dialog are sent with the
							// hotel id and the current user's phone.
							postScore(hotel.getId(), mApplication.user.getPhone(), condition, price, service, traffic, txt);
						}
					});
					grade.show();
				}
			}
		}, "打分");
		// 类型列表点击事件
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and is ignored; position 3, for example, reads room
				// type 2. The dialog opens only when the summary is non-empty.
				if (MyTypeListData != null && position > 0) {
					RoomType roomType = MyTypeListData.get(position - 1);
					String st = roomType.getSummary(); // 摘要
					String name = roomType.getName(); // 标题
					if (st != null && st.length() > 0) {
						// The activity is passed as the dialog's click listener, so the dialog's
						// button reaches onClick as dialog_generic_btn_button1.
						msgDialog = new MessageDialog(ActivityHotelExamine.this, name, st,
								"确定", "取消", true, false, false, ActivityHotelExamine.this);
						msgDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Holds the most recent room summary dialog; it is assigned only when a summary is shown.
	 */
	MessageDialog msgDialog;

	@Override
	public void onClick(View v) {
		// Only the navigation button, the phone row and the dialog button act; the other rows
		// reach default and do nothing.
		switch (v.getId()) {
		case R.id.hotel_goto:
			boolean isLoad2 = Utils.checkIsLoading(mApplication, this);
			if (isLoad2) {
				// Coordinates are passed as "lng" and "lat" extras, and the navigation screen
				// starts only when networkCheck reports a connection.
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
		case R.id.hotel_linear2:
			boolean isLoad = Utils.checkIsLoading(mApplication, this);
			if (isLoad) {
				// ACTION_DIAL opens the dialer with the trimmed number shown in the phone row; it
				// does not place the call. After that, calculateNum is called with fixed codes and
				// the hotel id.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + linearText2.getText().toString().trim()));
				startActivity(intent);
				if (hotel != null) {
					serviceUtils.calculateNum("111", "2", hotel.getId());
				}
			}
			break;
		case R.id.dialog_generic_btn_button1:
			msgDialog.dismiss();
			break;
		default:
			break;
		}
	}

	public void postScore(String id, String phone, String condition,
			String price, String service, String traffic, String text) {
		// The loading dialog opened here is closed in both the failure and the success callback.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		// The fixed "f" value and the rating fields travel together as form parameters of one
		// POST.
		params.put("f", "104");
		params.put("id", id);
		params.put("phone", phone);
		params.put("condition", condition);
		params.put("price", price);
		params.put("service", service);
		params.put("traffic", traffic);
		params.put("txt", text);
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String json = t.toString();
				// The reply is matched by substring, and the first code checked wins; any other
				// reply shows the failure toast.
				if (json.contains("000000")) {
					showShortToast("评论成功！谢谢您的参与");
				}else if(json.contains("111111")){
					showShortToast("尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件");
				} else {
					showShortToast("评论失败！");
				}
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Clears the carousel's isRun flag before finish, whichever back path led here.
	 */
	public void exit() {
		if (flipperView != null) {
			flipperView.isRun = false;
		}
		ActivityHotelExamine.this.finish();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * 适配器初始化
	 */
	class MyTypeListViewAdapter extends BaseObjectListAdapter {

		public MyTypeListViewAdapter(BaseApplication application,
				Context context, List<? extends Entity> datas) {
			super(application, context, datas);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;

			if (convertView == null) {
				holderView = new HolderView();
				convertView = super.mInflater.inflate(
						R.layout.item_hotel_type_list, null);
				holderView.wifi = (ImageView) convertView.findViewById(R.id.type_item_wifi);
				holderView.eat = (ImageView) convertView.findViewById(R.id.type_item_eat);
				holderView.name = (TextView) convertView
						.findViewById(R.id.type_item_name);
				holderView.price1 = (TextView) convertView
						.findViewById(R.id.type_item_price1);
				holderView.price = (TextView) convertView
						.findViewById(R.id.type_item_price);
				holderView.state = (TextView) convertView
						.findViewById(R.id.type_item_state);
				holderView.num = (TextView) convertView
						.findViewById(R.id.type_item_num);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			// The position here is the adapter's own index, with no header offset.
			RoomType roomType = (RoomType) super.mDatas.get(position);
			holderView.name.setText(roomType.getName());
			String num = roomType.getNum();
			// setFlags replaces all paint flags with strike-through, so anti-aliasing is turned
			// back on in the next line; this gives the market price a line through it.
			holderView.price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			holderView.price1.getPaint().setAntiAlias(true);
			holderView.price1.setText("￥" + roomType.getMarket());
			holderView.price.setText("￥" + roomType.getPrice());
			holderView.state.setText(num + "间");
			String bed = roomType.getBed();
			// An empty, null or "null" bed value is shown as "/".
			if(bed == null || bed.length() == 0 || bed.equals("null")){
				holderView.num.setText("/");
			}else{
				holderView.num.setText(bed);
			}
			String wifi = roomType.getWifi();
			String breakfast = roomType.getBreakfast();
			// Icons are made INVISIBLE rather than GONE so that their space is kept. Both branches
			// set the visibility because recycled rows carry over the previous state.
			if(wifi.equals("有")){
				holderView.wifi.setVisibility(View.VISIBLE);
			}else{
				holderView.wifi.setVisibility(View.INVISIBLE);
			}
			if(breakfast.equals("有")){
				holderView.eat.setVisibility(View.VISIBLE);
			}else{
				holderView.eat.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

	}

	/**
	 * Holds the views of one room row so that getView does not search for them again on reuse.
	 */
	private class HolderView {
		private TextView name;
		private TextView state;
		private TextView num;
		private TextView price1;
		private TextView price;
		private ImageView eat;
		private ImageView wifi;
	}
}
