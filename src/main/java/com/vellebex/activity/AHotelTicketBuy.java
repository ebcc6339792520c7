/*
 * Collects guest details for a single hotel room booking, keeps the shown total in step with the
 * chosen room count, and submits an encrypted order. onCreate reads the hotel, room type and stay
 * dates from the launching Intent, then initViews fills the summary and initEvents wires the
 * clicks. The room-count dialog writes the shared count field, and buildTicket later parses that
 * same field for the amount and room number. submitTicket checks the form before buildTicket
 * builds a nested JSON request, encrypts it with AesJiami and posts it. A success reply opens
 * AHotelTicketBuySucceed with the order details.
 */
package com.vellebex.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.HotelDetailsRoomType;
import com.vellebex.entity.HotelItemEntity;
import com.vellebex.util.AesJiami;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订单填写
 */
public class AHotelTicketBuy extends BaseActivity implements View.OnClickListener {	
	private MyActionBar myTitleBar;//标题栏	
	private Button confirmBut ;//提交订单按钮
	private HotelItemEntity hotel;//酒店
	private HotelDetailsRoomType ticket;//酒店房型
	private ImageView getUserPhone , prompt;//获取手机联系人号码,温馨提示点击事件
	
	private TextView  price;//订单总金额
	/**
	 * count holds the chosen number of rooms as text and starts at "1". The dialog writes it and
	 * buildTicket parses it with Integer.parseInt, so it must stay a plain integer string.
	 */
	private String hotelName , roomName , pName , liveInSt , liveOutSt,count="1";
	private EditText userName , userPhone;//入住用户详细信息	
	private TextView ticketHotelName , ticketHotelType , ticketHotelLiveIn 
					,ticketHotelLiveOut , ticketHotelRoomCount;//酒店房型详细信息基本介绍
	private LinearLayout ticketSelectRoomCount;//选择房间数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hotel_ticket_buy);
		mApplication.registerActivityList.add(this);
		Intent intent = getIntent();
		hotel = (HotelItemEntity) intent.getSerializableExtra("hotel");
		// Only hotel is null-checked below, but initViews also dereferences ticket, so callers
		// must pass both extras.
		ticket = (HotelDetailsRoomType) intent.getSerializableExtra("ticket");
		liveInSt = intent.getStringExtra("liveInSt");
		liveOutSt = intent.getStringExtra("liveOutSt");
		// Without a hotel the screen closes and initViews and initEvents are skipped, so every
		// view field stays null.
		if (hotel == null) {
			finish();
		} else {
			initViews();
			initEvents();	
		}		
	}
	@Override
	protected void initViews() {
		prompt = (ImageView) this.findViewById(R.id.prompt);//温馨提示
		getUserPhone = (ImageView) this.findViewById(R.id.getUserPhone);//通讯录		
		
		myTitleBar = (MyActionBar) this.findViewById(R.id.myActionBar);
		confirmBut = (Button) this.findViewById(R.id.confirmBut);
		
		myTitleBar.setTitle("订单填写");
		price = (TextView) this.findViewById(R.id.price);
		ticketSelectRoomCount = (LinearLayout) this.findViewById(R.id.ticketSelectRoomCount);
		ticketHotelName = (TextView) this.findViewById(R.id.ticketHotelName);
		ticketHotelLiveIn = (TextView) this.findViewById(R.id.ticketHotelLiveIn);
		ticketHotelLiveOut = (TextView) this.findViewById(R.id.ticketHotelLiveOut);
		ticketHotelType = (TextView) this.findViewById(R.id.ticketHotelType);
		ticketHotelRoomCount = (TextView) this.findViewById(R.id.ticketHotelRoomCount);
		userName = (EditText) this.findViewById(R.id.userName);
		userPhone = (EditText) this.findViewById(R.id.userPhone);
		hotelName = hotel.getHotelName();		
		// The first display is the price of one room, which matches count's default of "1".
		price.setText("￥"+ticket.getRoomAdviceAmount());
		roomName = ticket.getRoomName();
		pName = ticket.getPolicyName();
		ticketHotelType.setText(roomName);
		ticketHotelName.setText(hotelName);		
		ticketHotelLiveIn.setText("入住时间："+liveInSt);//设置入住显示时间
		ticketHotelLiveOut.setText("离店时间："+liveOutSt);//设置离开显示时间
		// The phone field is prefilled from the logged-in user when there is one; otherwise it
		// stays empty.
		if(mApplication.user!=null){
			userPhone.setText(mApplication.user.getPhone());//从缓存中获取用户登录电话
		}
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
		prompt.setOnClickListener(this);
		confirmBut.setOnClickListener(this);
		getUserPhone.setOnClickListener(this);
		ticketSelectRoomCount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticketSelectRoomCount:
			new AlertDialog.Builder(AHotelTicketBuy.this)
			.setTitle("温馨提示")
			.setItems(new String[]{"1","2","3","4","5","6","7","8"}, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// which is the zero-based item index, so picking "3" gives which = 2 and count
					// = "3".
					count = ""+(which+1);					
					String amount = ticket.getRoomAdviceAmount();
					float unitPrice = Float.parseFloat(amount);
					// For example, a unit amount of "288" and which = 2 give 288.0 × 3 = 864.0,
					// shown as "￥864.0". Float.parseFloat throws if the amount string is not
					// numeric.
					float total = unitPrice * (which+1);
					price.setText("￥"+total);	
					ticketHotelRoomCount.setText(count+"间");
				}
			}).create().show();
			break;
		case R.id.prompt:
			String message = "1、所填姓名必须与入住所持证件姓名一致，英文名格式为：Lastname/Fistname；\n\n" +
					"2、姓名中不可含有称谓等词语，如：小姐、先生、太太、夫人等\n\n" +
					"3、若您是两个人入住一间房，每间房只需填写一个人的入住姓名。若帮您朋友订，请填写您朋友的姓名";
			new AlertDialog.Builder(this)
			.setTitle("温馨提示")			
			.setMessage( message )
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			break;

		case R.id.getUserPhone://获取联系人手机号码
			Intent getPhone = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI); 
			// Request code 0 is passed, but onActivityResult checks only the result code.
			startActivityForResult(getPhone,0); 
			break;
		case R.id.confirmBut://提交订单
			submitTicket();
			break;
		}		
	}
	/**
	 * 提交酒店订单
	 */
	public void submitTicket(){
		// Both inputs are trimmed, so spaces alone count as empty.
		String un = userName.getText().toString().trim();
		String up = userPhone.getText().toString().trim();
		// The checks run in order, and only the first one that fails shows its toast.
		if(!Utils.fomatString(un)){
			showShortToast("请输入入住人姓名");
		}else if(!Utils.fomatString(up)){
			showShortToast("请输入入住人手机号码");
		}else if(up.length()!=11){
			showShortToast("请输入正确的手机号码");
		}else{
			// Any exception from building, encrypting or parsing is only printed. If it is thrown
			// before showLoadingDialog, no dialog or toast appears.
			try {
				buildTicket();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 请求加密JSON数据请求提交订单
	 * @throws Exception
	 */
	public void buildTicket() throws Exception {
		JSONObject headobject = new JSONObject();
		JSONObject bodyobject = new JSONObject();
		headobject.put("method", "SubmitHotelOrder");
		String name = userName.getText().toString().trim();
		String phone = userPhone.getText().toString().trim();
		// The contact details and userID come from the logged-in user, and the guest name and
		// phone come from the form. A null mApplication.user throws here, and submitTicket's catch
		// absorbs it.
		String uPhone = mApplication.user.getPhone();
		String uName = mApplication.user.getName();
		JSONObject map = new JSONObject();
		map.put("userID", uPhone);
		map.put("subject", ticket.getRoomName());
		map.put("commodityID", ticket.getRoomTypeId());
		String amount = ticket.getRoomAdviceAmount();
		float unitPrice = Float.parseFloat(amount);
		int roomNum = Integer.parseInt(count);
		// The total is recomputed the same way as in the room dialog, so the amount sent matches
		// the price shown. For example, 3 rooms at 288 is sent as "864.0".
		float total = unitPrice * roomNum;		
		map.put("amount", total+"");
		
		map.put("userName", uName);
		map.put("userPhone", uPhone);
		map.put("commodityName", ticket.getRoomName());
		map.put("merchantName", hotelName);
		
		JSONObject hotelInfo = new JSONObject();
		hotelInfo.put("hotelId", hotel.getHotelId());
		hotelInfo.put("roomTypeId", ticket.getRoomTypeId());
		hotelInfo.put("policyId", ticket.getPolicyId());
		
		JSONObject bookInfo = new JSONObject();
		bookInfo.put("comeDate", liveInSt);
		bookInfo.put("leaveDate", liveOutSt);
		// The room count is sent as the same string held in count.
		bookInfo.put("rooms", count);
		// The arrival time is always 23:59 on the check-in date.
		bookInfo.put("arriveTime", liveInSt+" 23:59");
		
		JSONObject guestInfo = new JSONObject();
		guestInfo.put("contactName", uName);
		guestInfo.put("contactMobile", uPhone);
		guestInfo.put("guestName", name);
		guestInfo.put("guestMobile", phone);
		
		JSONObject platInfo = new JSONObject();
		platInfo.put("orderIP", Utils.getLocalIpAddress());
		
		
		bodyobject.put("zykOrderProperty", map);
		bodyobject.put("hotelInfo", hotelInfo);
		bodyobject.put("bookInfo", bookInfo);
		bodyobject.put("guestInfo", guestInfo);
		bodyobject.put("platInfo", platInfo);
		bodyobject.put("isReturnOrderInfo", "1");
		headobject.put("body", bodyobject);		
		// The whole request, head and body together, is encrypted into one string. It is sent as
		// the single "content" form parameter.
		String content = AesJiami.aesCode("AES_KEY_16_CHARS",headobject.toString());
		// The loading dialog is shown only after encryption succeeds. Both callbacks dismiss it.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/tcController.do?tcmethod", params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				showShortToast("提交订单失败");
			}

			@Override
			public void onSuccess(Object result) {
				dismissLoadingDialog();
				String json = result.toString();
				try {
					// The reply must be JSON with "message" and "code". A missing key throws
					// JSONException, which is caught below after the dialog is already dismissed.
					JSONObject object = new JSONObject(json);
					String message = object.getString("message");
					// The server message is shown before the code is examined, so it appears on
					// both success and failure.
					showShortToast(message);
					String code = object.getString("code");
					// Navigation needs two things: the raw reply text containing "000" anywhere,
					// and code equal to "000" exactly. If the text has "000" but the code differs,
					// only the server message is shown. orderID is read before the code check, so
					// a missing orderID throws.
					if(json.contains("000")){
						String orderID = object.getString("orderID");
						if(code.equals("000")){
							Intent intent = new Intent(AHotelTicketBuy.this,AHotelTicketBuySucceed.class);
							intent.putExtra("liveInSt", liveInSt);
							intent.putExtra("name", hotelName);
							// The room name and the policy name are joined into one display
							// string.
							intent.putExtra("roomName", roomName+pName);
							intent.putExtra("count", count);
							intent.putExtra("orderID", orderID);
							startActivity(intent);
						}					
					}else{
						showShortToast("提交订单失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println(json);
			}
		});
	}
	/**
	 * 回调手机获取通讯录上的号码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as a cancelled picker, leaves the form untouched.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// Only the first row of the picked contact is read, to get its display name and _ID.
			cursor.moveToFirst();
			String username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// The phone rows are looked up by that contact ID.
			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
			// Each phone row overwrites both fields, so the last number returned wins. A contact
			// with no numbers leaves the form unchanged.
			while (phone.moveToNext()) {
				String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				userName.setText(username);
				userPhone.setText(usernumber);
			}

		}
	}
}
