/*
 * Shows one hotel's details from the objects and dates passed in the launching intent, then fills
 * a picture header and a room-price list from two background service requests whose XML replies
 * carry JSON payloads. Room rows live in the shared datas list, which the adapter reads;
 * hotelDetailsRooms clears and refills it, and picking a new check-in date in the picker dialog
 * updates the dates and requests the rooms again. Tapping a row opens a dialog that can start the
 * booking screen with that row. Scrolling fades in the title bar over a header that is one third
 * of the screen high.
 */
package com.vellebex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.HotelDetailsRoomTypeAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelDetailsEntity;
import com.vellebex.entity.HotelDetailsItemEntity;
import com.vellebex.entity.HotelDetailsRoomType;
import com.vellebex.entity.HotelItemEntity;
import com.vellebex.map.SimpleGPSNaviActivity;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyListView;
import com.vellebex.view.MyScrollView;
import com.vellebex.view.TimePickerView;
import com.vellebex.xm.hotel.tool.ReadXml;
import com.vellebex.xm.hotel.tool.RequestTcXml;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared across callbacks: the date strings, imgs and base are changed by later events
 * and read when requests run or screens are launched.
 */
public class AHotelDetails extends BaseActivity implements View.OnClickListener {
	private Button hotel_goto;
	private LinearLayout LiveIn;
	private Dialog dialog;
	private TextView LiveInDate;
	private HotelItemEntity hotel;
	private HotelDetailsEntity detailsEntity;
	private MyActionBar myTitleBar;
	private RelativeLayout topLayout;
	private MyScrollView mScrollView;
	
	private TextView hotelDetailsInfo;
	private TextView hotelDetailsAds;
	private TextView hotelDetailsGrade;
	private TextView hotelDetailsOpen;
	private LinearLayout hotelDetailsServices;
	private MyListView hotelDetailsContentsList;
	private String liveInSt;
	private String liveOutSt;
	private HotelDetailsRoomTypeAdapter adapter;
	private List<Entity> datas = new ArrayList<Entity>();
	private String name;
	private ImageView hotelDetailsIcon;
	private ImageView hotelDetailsBreak;
	private TextView hotelDetailsImgName;
	private TextView hotelDetailsImgRoomType;
	private TextView hotelDetailsImgCount;
	/**
	 * Title bar height in pixels; it stays 0 until measureHight's pre-draw listener has run once.
	 */
	private int headViewheight = 0;
	private ProgressBar hotelDetailsIMGproB;
	private String[] imgs;
	private LinearLayout hotelDetailsComment;
	private LinearLayout hotelDetails;
	/**
	 * Image base URL from the picture-list reply; it is passed to the image viewer together with
	 * imgs.
	 */
	private String base;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent extras must be read before initViews, because the adapter built there takes
		// hotel and both dates; hotelDetailsRooms runs after initViews so the adapter exists when
		// the list is cleared.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hotel_details);
		mApplication.registerActivityList.add(this);
		Intent intent = getIntent();
		detailsEntity = (HotelDetailsEntity) intent.getSerializableExtra("details");
		hotel = (HotelItemEntity) intent.getSerializableExtra("hotel");
		liveInSt = intent.getStringExtra("comeDate");
		liveOutSt = intent.getStringExtra("leaveDate");
		initViews();
		initEvents();
		setDetailsDatas();
		hotelDetailsImgs(hotel);
		hotelDetailsRooms(hotel);
		try {
			// The check-in string must match "yyyy-MM-dd"; if it does not, the ParseException is
			// printed and the check-in label keeps its layout text.
			Date date = Utils.dateFormat(liveInSt,"yyyy-MM-dd");
			String week = Utils.getWeekOfDate(date);
			LiveInDate.setText("入住时间："+liveInSt + "（" + week +"）");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		hotel_goto = (Button) findViewById(R.id.hotel_goto);
		LiveIn = (LinearLayout) findViewById(R.id.LiveIn);
		LiveInDate = (TextView) findViewById(R.id.LiveInDate);
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);

		hotelDetailsInfo = (TextView) findViewById(R.id.hotelDetailsInfo);
		hotelDetailsAds = (TextView) findViewById(R.id.hotelDetailsAds);
		hotelDetailsGrade = (TextView) findViewById(R.id.hotelDetailsGrade);
		hotelDetailsOpen = (TextView) findViewById(R.id.hotelDetailsOpen);

		hotelDetailsImgName = (TextView) findViewById(R.id.hotelDetailsImgName);
		hotelDetailsImgRoomType = (TextView) findViewById(R.id.hotelDetailsImgRoomType);
		hotelDetailsImgCount = (TextView) findViewById(R.id.hotelDetailsImgCount);
		hotelDetailsIMGproB = (ProgressBar) findViewById(R.id.hotelDetailsIMGproB);
		hotelDetailsServices = (LinearLayout) findViewById(R.id.hotelDetailsServices);
		hotelDetailsContentsList = (MyListView) findViewById(R.id.hotelDetailsContents);
		hotelDetailsComment = (LinearLayout) findViewById(R.id.hotelDetailsComment);
		hotelDetails = (LinearLayout) findViewById(R.id.hotelDetails);
		
		// -1 is MATCH_PARENT for the width, and the height is a third of the screen; onScroll uses
		// the same mScreenHeight / 3 value as the header height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				mScreenHeight / 3);
		topLayout.setLayoutParams(params);
		myTitleBar.setTitle("酒店详情");
		
		hotelDetailsBreak = (ImageView) findViewById(R.id.hotelDetailsBreak);
		mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
		hotelDetailsIcon = (ImageView) findViewById(R.id.hotelDetailsIcon);
		// The adapter holds the same datas list object, so rows added later show after
		// notifyDataSetChanged; its dates are replaced through setLiveDate when the user picks a
		// new date.
		adapter = new HotelDetailsRoomTypeAdapter(mApplication, this,
				datas,hotel,liveInSt,liveOutSt);
		hotelDetailsContentsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Posting defers the scroll until after layout, so the page opens at the header and not at
		// a focused child.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0); // 设置到顶部
			}
		});
	}

	public void setDetailsDatas() {
		if (hotel != null) {
			String level = hotel.getRecmdLevel();
			name = hotel.getHotelName();
			String star = hotel.getStarRatedName();
			hotelDetailsImgName.setText(name);
			hotelDetailsImgRoomType.setText(star);
			// The level digits get a decimal point after the first character, for example "45"
			// becomes "4.5" and is shown as "4.5分"; the grade view is left untouched unless
			// Utils.fomatString accepts the level.
			if (Utils.fomatString(level)) {
				StringBuffer st = new StringBuffer(level);
				st.insert(1, ".");
				hotelDetailsGrade.setText(st + "分");
			}
		}
		if (detailsEntity != null) {
			String ads = detailsEntity.getAddress()+detailsEntity.getNearby();//地址+附近
			String open = detailsEntity.getOpeningDate();// 开业时间
			String info = detailsEntity.getRemark();// 酒店备注数据
			hotelDetailsInfo.setText("特别提示："+info);
			hotelDetailsAds.setText(ads);
			hotelDetailsOpen.setText("	" + open + "年");
			// Each facility whose id matches one of the six ids below adds one 32x32 icon with a
			// margin of 5; unknown ids add nothing and duplicate ids add duplicate icons. All
			// icons share one LayoutParams object. The services layout is never cleared, so this
			// loop suits a single call from onCreate.
			List<Entity> list = detailsEntity.getEstList();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					32, 32);
			params.setMargins(5, 5, 5, 5);
			// 根据设施ID添加对应的设施图标
			for (int i = 0; i < list.size(); i++) {
				HotelDetailsItemEntity detailsItemEntity = (HotelDetailsItemEntity) list
						.get(i);
				String id = detailsItemEntity.getId();
				if (id.equals("1532")) {
					ImageView view = new ImageView(this);
					view.setLayoutParams(params);
					view.setImageResource(R.drawable.icon_hotel_wifi);
					hotelDetailsServices.addView(view);
				} else if (id.equals("392")) {
					ImageView view = new ImageView(this);
					view.setLayoutParams(params);
					view.setImageResource(R.drawable.icon_hotel_parking);
					hotelDetailsServices.addView(view);
				} else if (id.equals("1445")) {
					ImageView view = new ImageView(this);
					view.setLayoutParams(params);
					view.setImageResource(R.drawable.icon_hotel_restaraunt);
					hotelDetailsServices.addView(view);
				} else if (id.equals("386")) {
					ImageView view = new ImageView(this);
					view.setLayoutParams(params);
					view.setImageResource(R.drawable.icon_hotel_meetingroom);
					hotelDetailsServices.addView(view);
				} else if (id.equals("1233")) {
					ImageView view = new ImageView(this);
					view.setLayoutParams(params);
					view.setImageResource(R.drawable.icon_hotel_stairs);
					hotelDetailsServices.addView(view);
				} else if (id.equals("1344")) {
					ImageView view = new ImageView(this);
					view.setLayoutParams(params);
					view.setImageResource(R.drawable.icon_hotel_bathroom);
					hotelDetailsServices.addView(view);
				}
			}
		}
	}

	/**
	 * Opens the booking screen with no room or date extras, and only when Utils.checkIsLoading
	 * returns true.
	 */
	public void ticketBuy(View v) {
		boolean isLoad = Utils.checkIsLoading(mApplication,this);
		if (isLoad) {
			startActivity(AHotelTicketBuy.class);
		}
	}

	/**
	 * The listener removes itself on its first pre-draw and returns true so drawing goes on. The
	 * height is only known after that draw, so the scroll event that triggers this call still uses
	 * 0 for the title height.
	 */
	public void measureHight() {
		// 回调函数，在view绘制前获取标题栏的高度
		ViewTreeObserver vto = myTitleBar.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				myTitleBar.getViewTreeObserver().removeOnPreDrawListener(this);
				headViewheight = myTitleBar.getMeasuredHeight();
				return true;
			}
		});
	}

	@Override
	protected void initEvents() {
		// All of these views send their clicks to onClick below, which switches on the view id.
		LiveIn.setOnClickListener(this);
		hotel_goto.setOnClickListener(this);
		hotelDetailsIcon.setOnClickListener(this);
		hotelDetails.setOnClickListener(this);
		hotelDetailsComment.setOnClickListener(this);
		// The title bar's back action and the header's own back button both just close this
		// screen.
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
					@Override
					public void onBreak() {
						AHotelDetails.this.finish();
					}
				});
		hotelDetailsBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AHotelDetails.this.finish();
			}
		});
		// The list position indexes datas directly, which works because the adapter shows that
		// same list and addRoomType adds only HotelDetailsRoomType objects.
		hotelDetailsContentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HotelDetailsRoomType detailsRoomType = (HotelDetailsRoomType) datas
						.get(position);
				View dialogView = mInflater
						.inflate(R.layout.ac_hotel_details_item, null);
				// The dialog goes into a field so HotelTicketBuyClick can close it before starting
				// the booking screen.
				dialog = Utils.getMenuDialog(AHotelDetails.this, dialogView);
				setDialogView(detailsRoomType, dialogView);
				// Any touch on the dialog view closes it; returning false lets the event still
				// reach the child views.
				dialogView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dialog.dismiss();
						return false;
					}
				});
				dialog.show();
			}
		});
		// At the very top the title bar is hidden and the header back button is shown. Lower down,
		// the bar's alpha is 250 * scrollY / z, where z is the header height minus the title
		// height, and values over 255 are clamped. For example, with a 1920 screen the header is
		// 640; a 96 title gives z = 544, and scrollY 272 gives flag 0.5 and alpha 125. A negative
		// alpha hides the bar.
		mScrollView
				.setOnScrollListener(new MyScrollView.OnScrollListener() {
					@Override
					public void onScroll(int scrollY) {
						if(scrollY == 0){
							hotelDetailsBreak.setVisibility(View.VISIBLE);
							myTitleBar.setVisibility(View.GONE);
						}else{
							if (headViewheight == 0) {// 计算头部的view的高度
								measureHight();
							}
							// Integer division runs first, so mScreenHeight / 3 drops its
							// remainder before the float subtraction.
							float z = (mScreenHeight / 3) - headViewheight;
							float flag = (float) scrollY / z;
							// Alph最大值为255
							float alph = 25 * flag * 10;
							myTitleBar.setVisibility(View.VISIBLE);
							hotelDetailsBreak.setVisibility(View.GONE);
							if (alph >= 0 && alph <= 255) {
								//设置标题栏背景透明度
								myTitleBar.setTitleBarBgAlpha(Math
										.round(alph));
							} else {
								if (alph > 255) {
									myTitleBar.setTitleBarBgAlpha(255);
								} else if (alph < 0) {
									myTitleBar.setVisibility(View.GONE);
								}
							}
						}
					}
				});
	}

	/**
	 * Fills the room dialog from one room row and wires its booking button to that row.
	 */
	public void setDialogView(HotelDetailsRoomType roomType, View dialogView) {
		ImageView imgView = (ImageView) dialogView
				.findViewById(R.id.hotelDetailsItemIcon);
		Button hotelSchedule = (Button) dialogView
				.findViewById(R.id.hotelSchedule);
		TextView DetailsBed = (TextView) dialogView
				.findViewById(R.id.DetailsBed);
		TextView Detailstitle = (TextView) dialogView
				.findViewById(R.id.Detailstitle);
		TextView DetailsFood = (TextView) dialogView
				.findViewById(R.id.DetailsFood);
		TextView DetailsNoSmoking = (TextView) dialogView
				.findViewById(R.id.DetailsNoSmoking);
		TextView DetailsPrice = (TextView) dialogView
				.findViewById(R.id.DetailsPrice);
		TextView DetailsFloor = (TextView) dialogView
				.findViewById(R.id.DetailsFloor);
		TextView DetailsArea = (TextView) dialogView
				.findViewById(R.id.DetailsArea);
		TextView hotelDetailsRoomTypeOver=(TextView) dialogView
				.findViewById(R.id.hotelDetailsRoomTypeOver);
		LinearLayout areaLayout = (LinearLayout) dialogView.findViewById(R.id.areaLayout);
		LinearLayout floorLayout = (LinearLayout) dialogView.findViewById(R.id.floorLayout);
		
		// The listener keeps this room object and reads the current dates only when the button is
		// pressed.
		hotelSchedule.setOnClickListener(new HotelTicketBuyClick(roomType));
		String status=roomType.getRoomStatus();
		// An empty status or "0" shows the booking button; any other accepted status shows the
		// hotelDetailsRoomTypeOver label instead.
		if (Utils.fomatString(status)&&!status.equals("0")) {
			hotelDetailsRoomTypeOver.setVisibility(View.VISIBLE);
			hotelSchedule.setVisibility(View.GONE);
		} else {
			hotelSchedule.setVisibility(View.VISIBLE);
			hotelDetailsRoomTypeOver.setVisibility(View.GONE);
		}
		
		String path = roomType.getPhotoUrl();
		// This local base is the room list's image base and hides the field that holds the
		// picture-list base.
		final String base = roomType.getImageBaseUrl();
		String name = roomType.getRoomName();
		String bed = roomType.getBed();
		String bedw = roomType.getBedWidth();
		String fast = roomType.getBreakfast();
		String smoking = roomType.getNoSmoking();// 0有烟、1可无烟处理、2无烟房、3无烟楼层
		String floor = roomType.getFloor();
		String area = roomType.getArea();
		// The floor row needs a value longer than one character: "5" hides the row, while "5-8" is
		// shown.
		if (Utils.fomatString(floor)&&floor.length()>1) {
			DetailsFloor.setText(floor);
		} else {
			floorLayout.setVisibility(View.GONE);
		}
		if (Utils.fomatString(area)) {
			DetailsArea.setText(area + "平方米");
		} else {
			areaLayout.setVisibility(View.GONE);
		}
		String price = roomType.getRoomAdviceAmount();
		// Bed and bed width are joined without checks, for example "大床（1.8米）".
		DetailsBed.setText(bed + "（" + bedw + "）");
		Detailstitle.setText(name);
		// A breakfast value that Utils.fomatString rejects is shown as "无早餐".
		if (Utils.fomatString(fast)) {
			DetailsFood.setText(fast);
		} else {
			DetailsFood.setText("无早餐");
		}
		// Only the codes "0" to "3" set a smoking text; any other value leaves the view's text
		// from the layout.
		if (Utils.fomatString(smoking)) {
			if (smoking.equals("0")) {
				DetailsNoSmoking.setText("有烟");
			} else {
				if (smoking.equals("1")) {
					DetailsNoSmoking.setText("可无烟处理");
				} else {
					if (smoking.equals("2")) {
						DetailsNoSmoking.setText("无烟房");
					} else {
						if (smoking.equals("3")) {
							DetailsNoSmoking.setText("无烟楼层");
						}
					}
				}
			}
		}
		DetailsPrice.setText("￥" + price);

		// The primary image URL is the room list's base plus the photo path; the second string
		// puts the same path under a fixed host prefix.
		final String imgPath = base + path;
		final String imgPath1 = "http://pic2.40017.cn/hotel" + path;
		// The tag is set to the exact URL given to displayImage, because findViewWithTag returns
		// the view itself when its own tag equals the failed URI; with no image path, no load is
		// started.
		if(Utils.fomatString(path)){
			imgView.setTag(imgPath);
			imageLoader
			.displayImage(imgPath, imgView, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingFailed(String imageUri,
						View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// 加载失败时改用备用地址
					ImageView imageView = (ImageView) view.findViewWithTag(imageUri);
					fb.display(imageView, imgPath1);
				}
			});
		}
	}

	/**
	 * Books one room row: it closes the room dialog, then starts the booking screen with the row,
	 * the hotel and the current dates under the keys "ticket", "hotel", "liveOutSt" and
	 * "liveInSt", but only when Utils.checkIsLoading returns true.
	 */
	class HotelTicketBuyClick implements View.OnClickListener {
		HotelDetailsRoomType roomType;

		public HotelTicketBuyClick(HotelDetailsRoomType roomType) {
			this.roomType = roomType;
		}

		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			boolean isLoad = Utils.checkIsLoading(mApplication,AHotelDetails.this);
			if (isLoad) {
				Intent intent = new Intent(AHotelDetails.this,
						AHotelTicketBuy.class);
				intent.putExtra("ticket", roomType);
				intent.putExtra("hotel", hotel);
				intent.putExtra("liveOutSt", liveOutSt);
				intent.putExtra("liveInSt", liveInSt);
				startActivity(intent);
			}
		}
	}

	/**
	 * Created on each showDialog call; the timeCancel and timeConfirm cases in onClick dereference
	 * these fields, so those ids can only be handled after showDialog has run.
	 */
	protected TimePickerView pickerView;
	protected Dialog timeDialog;

	public void showDialog() {
		pickerView = new TimePickerView(AHotelDetails.this,
				AHotelDetails.this, AHotelDetails.this, true, false, true);
		// Pickable years run from 2015 to 2115.
		pickerView.setStarAndEnd(2015, 2115);
		timeDialog = Utils.getMenuDialog(AHotelDetails.this, pickerView.getView());
		timeDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LiveIn:
			showDialog();
			break;
		case R.id.hotel_goto:
			// 跳转到地图导航
			try {
				boolean isLoad2 = Utils.checkIsLoading(mApplication,this);
				if (isLoad2) {
					String la = hotel.getLatitude();
					String ln = hotel.getLongitude();
					double lat = Double.parseDouble(la);
					double lng = Double.parseDouble(ln);
					if (lat == 0|| lng == 0) {
						Utils.showShortToast(AHotelDetails.this, "目标地理位置错误，规划失败。");
						return;
					}

					Intent intent = new Intent(AHotelDetails.this,
							SimpleGPSNaviActivity.class);
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					// The navigation screen starts only when networkCheck reports a connection;
					// otherwise a toast is shown.
					if (networkCheck.getNetworkState()) {
						startActivity(intent);
					} else {
						showShortToast("网络异常，无法为您导航。");
					}
				}
			} catch (Exception e) {
			}
			break;
		case R.id.hotelDetailsIcon:
			// imgs stays null until the picture request succeeds, so taps before then, or after a
			// reply with no images, do nothing; the viewer opens at the first image.
			if (imgs!=null&&imgs.length>0) {
				Intent intent = new Intent(AHotelDetails.this,
						ImagePagerActivity.class);
				intent.putExtra("universalimageloader.IMAGES", imgs);
				intent.putExtra("TC", true);
				intent.putExtra("base", base);
				intent.putExtra("universalimageloader.IMAGE_POSITION", 0);
				startActivity(intent);
			}
			break;
		case R.id.hotelDetailsComment:
			startActivity(AHotelDetailsComment.class); // 酒店评论
			break;
		case R.id.hotelDetails: // 酒店详情介绍
			Intent intent = new Intent(AHotelDetails.this, AHotelDetailsIntroduce.class);
			intent.putExtra("details", detailsEntity);
			startActivity(intent);
			break;
		case R.id.timeCancel:
			timeDialog.dismiss();
			break;
		case R.id.timeConfirm:
			timeDialog.dismiss();
			// The picker's time is parsed and formatted back to "yyyy-MM-dd". The check-out string
			// comes from Utils.getDate on that date, and the label shows the weekday.
			try {
			Date date= Utils.dateFormat(pickerView.wheelMain.getTime(),"yyyy-MM-dd");
			String da =Utils.dateFormat(date,"yyyy-MM-dd");
			String week = Utils.getWeekOfDate(date);
			liveInSt=da;
			liveOutSt=Utils.getDate(date);
			LiveInDate.setText("入住时间："+da+"（" + week +"）");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The adapter gets the dates before the new room request, so the rebuilt rows use
			// them; on a ParseException the old dates are kept and the rooms are still loaded
			// again.
			adapter.setLiveDate(liveInSt,liveOutSt);
			hotelDetailsRooms(hotel);
			break;
		}
	}

	
	/**
	 * Requests page 1 of the hotel's pictures with at most 30 entries; the request runs in
	 * doInBackground and the reply is handled on the UI thread.
	 */
	public void hotelDetailsImgs(HotelItemEntity hotel) { // 酒店图片
		final String hotelid = hotel.getHotelId();
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				hotelDetailsIMGproB.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(Void... params) {
				RequestTcXml requestXml = new RequestTcXml();
				Map<String, String> map = new HashMap<String, String>();
				map.put("hotelId", hotelid);
				map.put("page", "1");
				map.put("pageSize", "30");
				String resultxml = requestXml.getMethodXml("GetHotelImageList",
						map);
				return resultxml;
			}

			@Override
			protected void onPostExecute(final String result) {
				hotelDetailsIMGproB.setVisibility(View.GONE);
				String xml = result;
				ReadXml readXml = new ReadXml();
				readXml.init(xml);
				String rspCode = readXml.getElement("rspCode").getText();
				String rspDesc = readXml.getElement("rspDesc").getText();
				// Only response code "0000" is handled as success; any other code shows rspDesc as
				// a toast and leaves imgs and base unchanged.
				if (rspCode.equals("0000")) {
					String json = readXml.getElementJson("hotelImageList");
					try {
						JSONObject root = new JSONObject(json);
						JSONObject jsonObject = root
								.getJSONObject("hotelImageList");
						base = jsonObject.getString("imgBaseUrl");
						
						JSONArray array = jsonObject
								.getJSONArray("hotelImage");
						int count = array.length();
						// Every image path is kept for the full-screen viewer, and the count label
						// shows the array length, for example "共有12张" for 12 entries.
						imgs = new String[count];
						hotelDetailsImgCount.setText("共有"+count+"张");
						for (int i = 0; i < count; i++) {
							JSONObject imageObj = array.getJSONObject(i);
							imgs[i] = imageObj.getString("imageUrl");
							final String path = base + imgs[i];
							final String path1 = "http://pic2.40017.cn/hotel" + imgs[i];
							// 只显示第一张图片
							if(i==0){
								// The tag matches the first URL so the failure listener can find
								// the header image view by that URI.
								hotelDetailsIcon.setTag(path);
								imageLoader
										.displayImage(path, hotelDetailsIcon, options,new SimpleImageLoadingListener(){
										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											super.onLoadingFailed(imageUri, view, failReason);
											ImageView imageView = (ImageView) view.findViewWithTag(imageUri);
											fb.display(imageView, path1);
										}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showShortToast(rspDesc);
				}
			}
		});
	}
	
	/**
	 * Clears the rows and redraws the list before the request, so old rooms do not stay visible
	 * while new ones load. liveInSt and liveOutSt are read when doInBackground runs, so the task
	 * uses the dates current at that moment.
	 */
	public void hotelDetailsRooms(HotelItemEntity hotel) {
		datas.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		final String hotelid = hotel.getHotelId();
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();
			}

			@Override
			protected String doInBackground(Void... params) {
				RequestTcXml requestXml = new RequestTcXml();
				Map<String, String> map = new HashMap<String, String>();
				map.put("hotelId", hotelid);
				// Up to 100 rooms are requested for the chosen stay.
				map.put("pageSize", "100");
				map.put("comeDate", liveInSt);
				map.put("leaveDate", liveOutSt);
				return requestXml.getMethodXml("GetHotelRooms", map);
			}

			@Override
			protected void onPostExecute(final String result) {
				String xml = result;
				ReadXml readXml = new ReadXml();
				readXml.init(xml);
				String rspCode = readXml.getElement("rspCode").getText();
				String rspDesc = readXml.getElement("rspDesc").getText();
				// On success ResolveJson fills the rows before the loading dialog is closed; on
				// any other code the dialog is closed and rspDesc is shown.
				if (rspCode.equals("0000")) {
					String json = readXml.getElementJson("hotelRoomList");
					ResolveJson(json);
					dismissLoadingDialog();
				}else{
					dismissLoadingDialog();
					showShortToast(rspDesc);
				}
			}
		});
	}

	/**
	 * hotelRoomInfo may hold an array of rooms or a single room object, and both are passed to
	 * addRoomType with the list's image base. A value of any other type adds no rows. An empty
	 * result after parsing shows a "no bookable room types" toast.
	 */
	public void ResolveJson(String json) {
		try {
			JSONObject roomList = new JSONObject(json)
					.getJSONObject("hotelRoomList");
			Object infoObj = roomList.get("hotelRoomInfo");
			JSONObject jsonObject;
			String imageBaseUrl = roomList.getString("imageBaseUrl");
			if (infoObj instanceof JSONArray) {
				JSONArray array = roomList.getJSONArray("hotelRoomInfo");
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					addRoomType(jsonObject, imageBaseUrl);
				}
			} else if (infoObj instanceof JSONObject) {
				jsonObject = roomList.getJSONObject("hotelRoomInfo");
				addRoomType(jsonObject, imageBaseUrl);
			}
			if(datas.isEmpty()){
				showShortToast("无可订购的房型");
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// A parse error keeps the rooms parsed so far, redraws the list and closes the loading
			// dialog, with no message to the user.
			adapter.notifyDataSetChanged();
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Turns one room into one HotelDetailsRoomType per price policy, with the room fields copied
	 * into each row. A single policy object is always added. In a policy array only entries whose
	 * guaranteeType is "0" are added; for example, types "0", "1", "0" give two rows. A missing
	 * key throws JSONException out to ResolveJson, which stops the remaining rooms.
	 */
	public void addRoomType(JSONObject jsonObject, String imageBaseUrl)
			throws JSONException {
		String roomTypeId = jsonObject.getString("roomTypeId");
		String roomName = jsonObject.getString("roomName");
		String area = jsonObject.getString("area");
		String bed = jsonObject.getString("bed");
		String bedWidth = jsonObject.getString("bedWidth");
		String breakfast = jsonObject.getString("breakfast");
		String floor = jsonObject.getString("floor");
		String noSmoking = jsonObject.getString("noSmoking");
		String ownBath = jsonObject.getString("ownBath");
		String photoUrl = jsonObject.getString("photoUrl");
		String roomTypeRemark = jsonObject.getString("roomTypeRemark");
		
		JSONObject pricePolicyList = jsonObject
				.getJSONObject("pricePolicyList");
		Object pricePolicyInfoObj = pricePolicyList.get("pricePolicyInfo");
		JSONObject jsonObject2;
		
		if (pricePolicyInfoObj instanceof JSONObject) { //只有一个的时候
			jsonObject2 = (JSONObject) pricePolicyInfoObj;
			String roomAdviceAmount = jsonObject2.getString("roomAdviceAmount");
			String policyId = jsonObject2.getString("policyId");
			String policyName = jsonObject2.getString("policyName");
			String roomPrize = jsonObject2.getString("roomPrize");
			String roomBreakfast = jsonObject2.getString("roomBreakfast");
			String guaranteeType = jsonObject2.getString("guaranteeType");
			String roomStatus = jsonObject2.getString("roomStatus");
			String surplusRooms = jsonObject2.getString("surplusRooms");
			// roomStatus is the last constructor argument, after surplusRooms, in both branches;
			// setDialogView later reads it through getRoomStatus.
			HotelDetailsRoomType ty = new HotelDetailsRoomType(imageBaseUrl,
					roomTypeId, policyId, roomName, area, bed, bedWidth,
					breakfast, floor, noSmoking, ownBath, photoUrl,
					roomTypeRemark, roomAdviceAmount, policyName, roomPrize,
					roomBreakfast, guaranteeType,surplusRooms,roomStatus);
			datas.add(ty);
		} else if (pricePolicyInfoObj instanceof JSONArray) { //多个
			JSONArray array2 = (JSONArray) pricePolicyInfoObj;
			for (int j = 0; j < array2.length(); j++) {
				jsonObject2 = array2.getJSONObject(j);
				String roomAdviceAmount = jsonObject2
						.getString("roomAdviceAmount");
				String policyId = jsonObject2.getString("policyId");
				String policyName = jsonObject2.getString("policyName");
				String roomPrize = jsonObject2.getString("roomPrize");
				String roomBreakfast = jsonObject2.getString("roomBreakfast");
				String guaranteeType = jsonObject2.getString("guaranteeType");
				String surplusRooms = jsonObject2.getString("surplusRooms");
				String roomStatus = jsonObject2.getString("roomStatus");
				HotelDetailsRoomType ty = new HotelDetailsRoomType(
						imageBaseUrl, roomTypeId, policyId, roomName, area,
						bed, bedWidth, breakfast, floor, noSmoking, ownBath,
						photoUrl, roomTypeRemark, roomAdviceAmount, policyName,
						roomPrize, roomBreakfast, guaranteeType,surplusRooms,roomStatus);
				if (guaranteeType.equals("0")) {// 担保类型为0的才添加入列表
					datas.add(ty);
				}
			}
		}
	}
	
}
