/*
 * Shows the details of one order, either a hotel booking or a scenic-spot ticket, depending on
 * which serializable extra the launching Intent carries. onCreate reads the extras and binds the
 * views. setHotelDatas then fills the fields and sets isHotel and serialIds, and hotelDetails runs
 * last to ask the server whether the hotel order can still be cancelled. The comment and cancel
 * buttons branch on isHotel. Hotel orders are rated through GradeDialog and cancelled with an
 * encrypted CancelOrder post, while ticket orders are rated through ChooseDialog and refunded
 * through editExitContent and exitScenicTicket. After a successful comment or cancel, the matching
 * button is disabled and mApplication.isRefresh is set.
 */
package com.vellebex.fragment.passport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.GradeDialog;
import com.vellebex.entity.HotelTicketDetails;
import com.vellebex.entity.TicketHotelDetailsEntity;
import com.vellebex.util.AesJiami;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.xm.hotel.tool.ReadXml;
import com.vellebex.xm.hotel.tool.RequestTcXml;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AOrderDetails extends BaseActivity implements View.OnClickListener {

    private MyActionBar myActionBar;

    private LinearLayout exitTicketLayout;
    private TextView orderName, orderNum, orderPhone, orderId, orderPrice,
            orderUserName, orderCount, orderAmount, orderTime, orderAddr,
            orderTel, orderLiveInDate, failure, price1;
    private LinearLayout Layout1, Layout2, Layout3;
    private View lineView1, lineView2, lineView3;
    private Button orderComments, orderExitTicket;
    private HotelTicketDetails hotelDetails;
    /**
     * HTML template that renders the hotel phone number underlined in blue; the %s is filled with
     * the raw number in setHotelDatas.
     */
    String TEXT_FORMAT = "<font size='6' color='#148af7'><U >%s</U></font>";
    private TicketHotelDetailsEntity hotelDetailsEntity;
    private ChooseDialog dialog;
    private ServiceUtils utils;
    /**
     * isOnline, time, id and mid come straight from the Intent; id and mid go unchanged into the
     * comment and score requests, and id is also the ticket refund orderID.
     */
    private boolean isOnline;
    private String time, id, mid;
    /**
     * Both flags default to true when the extra is absent, so the buttons stay enabled unless the
     * caller passes false.
     */
    private boolean isComment, isCanCancel;


    /**
     * Set only by setHotelDatas; it stays false when neither extra is present, which sends button
     * clicks down the ticket paths.
     */
    private boolean isHotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_details);
        Intent intent = getIntent();
        utils = new ServiceUtils(AOrderDetails.this, mApplication);
        hotelDetails = (HotelTicketDetails) intent.getSerializableExtra("hotel");
        hotelDetailsEntity = (TicketHotelDetailsEntity) intent.getSerializableExtra("scenic");
        isOnline = intent.getBooleanExtra("isOnLine", false);
        time = intent.getStringExtra("time");
        id = intent.getStringExtra("id");
        mid = intent.getStringExtra("mid");
        isComment = intent.getBooleanExtra("isComment", true);
        isCanCancel = intent.getBooleanExtra("isCanCancel", true);
        initViews();
        initEvents();
        // Must run before hotelDetails(), because it is the only place serialIds is assigned.
        setHotelDatas();
        if (!isComment) {
            orderComments.setEnabled(false);
        }
        if (!isCanCancel) {
            orderExitTicket.setEnabled(false);
        }
        // Runs after the expiry and isCanCancel checks have disabled the cancel button, and its
        // asynchronous result can enable the button again when the server reports enableCanel "1".
        hotelDetails();
    }

    @Override
    protected void initViews() {
        lineView1 = findViewById(R.id.lineView1);
        lineView2 = findViewById(R.id.lineView2);
        lineView3 = findViewById(R.id.lineView3);
        failure = (TextView) findViewById(R.id.failure);
        Layout1 = (LinearLayout) findViewById(R.id.Layout1);
        Layout2 = (LinearLayout) findViewById(R.id.Layout2);
        Layout3 = (LinearLayout) findViewById(R.id.Layout3);
        exitTicketLayout = (LinearLayout) findViewById(R.id.exitTicketLayout);
        orderExitTicket = (Button) findViewById(R.id.orderExitTicket);
        orderComments = (Button) findViewById(R.id.orderComments);
        orderUserName = (TextView) findViewById(R.id.orderUserName);
        orderName = (TextView) findViewById(R.id.orderName);
        orderNum = (TextView) findViewById(R.id.orderNum);
        orderPrice = (TextView) findViewById(R.id.orderPrice);
        orderId = (TextView) findViewById(R.id.orderId);
        orderPhone = (TextView) findViewById(R.id.orderPhone);
        orderTime = (TextView) findViewById(R.id.orderTime);
        orderAmount = (TextView) findViewById(R.id.orderAmount);
        orderCount = (TextView) findViewById(R.id.orderCount);
        orderAddr = (TextView) findViewById(R.id.orderAddr);
        orderLiveInDate = (TextView) findViewById(R.id.orderLiveInDate);
        orderTel = (TextView) findViewById(R.id.orderTel);
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setTitle("订单详情");
        price1 = (TextView) findViewById(R.id.price1);
        // Draws price1 with a strike-through line; antialiasing keeps the line smooth.
        price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        price1.getPaint().setAntiAlias(true);
    }

    public void setHotelDatas() {
        try {
            orderTime.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hotel branch wins when both extras are present, so the scenic entity is ignored in
        // that case.
        if (hotelDetails != null) {
            isHotel = true;
            // Kept as a field so hotelDetails() can query this booking; it stays null for ticket
            // orders.
            serialIds = hotelDetails.getSerialId();
            String name = hotelDetails.getHotelName();
            String roomName = hotelDetails.getRoomName();
            String amount = hotelDetails.getAmount();
            String id = hotelDetails.getSerialId();
            String phone = hotelDetails.getUserPhone();
            String rooms = hotelDetails.getRooms();
            String uName = hotelDetails.getUserName();
            String come = hotelDetails.getComeDate();
            String addr = hotelDetails.getHotelAddress();
            String tel = hotelDetails.getHotelTel();
            // Each optional row (phone, address, check-in date) and its divider are shown only
            // when the value passes Utils.fomatString; otherwise they keep their layout
            // visibility.
            if (Utils.fomatString(tel)) {
                String txtstr = String.format(TEXT_FORMAT, tel);
                Spanned spt = Html.fromHtml(txtstr);
                orderTel.setText(spt);
                lineView3.setVisibility(View.VISIBLE);
                Layout3.setVisibility(View.VISIBLE);
            }
            if (Utils.fomatString(addr)) {
                orderAddr.setText(addr);
                lineView2.setVisibility(View.VISIBLE);
                Layout2.setVisibility(View.VISIBLE);
            }
            if (Utils.fomatString(come)) {
                lineView1.setVisibility(View.VISIBLE);
                Layout1.setVisibility(View.VISIBLE);
                try {
                    // Cancellation expires one day after check-in. For example, a check-in at
                    // 14:00 gives a deadline of 14:00 the next day, and once that moment has
                    // passed the failure label appears and the cancel button is disabled.
                    Date date = Utils.dateFormat(come, "yyyy-MM-dd HH:mm:ss");
                    GregorianCalendar cal = new GregorianCalendar();
                    cal.setTime(date);
                    cal.add(Calendar.DAY_OF_MONTH, +1);
                    Date da = cal.getTime();
                    Date date2 = new Date();
                    if (da.before(date2)) {
                        failure.setVisibility(View.VISIBLE);
                        orderExitTicket.setEnabled(false);
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                orderLiveInDate.setText(come);
            }
            orderUserName.setText(uName);
            if (Utils.fomatString(amount)) {
                try {
                    // Per-room price uses integer division. For example, amount "500" and rooms
                    // "3" give 166. A non-integer amount such as "500.00", or rooms "0", throws;
                    // the exception is caught and orderPrice keeps its layout text.
                    int amountValue = Integer.parseInt(amount);
                    if (Utils.fomatString(rooms)) {
                        int roomCount = Integer.parseInt(rooms);
                        int perRoomPrice = amountValue/roomCount;
                        orderPrice.setText(perRoomPrice+"");
                    }
                } catch (Exception e) {
                }
            }

            orderId.setText(id);
            orderName.setText(name);
			// The unit column always shows the room name with a one-room suffix; the real room
			// count goes to orderCount.
			orderNum.setText(roomName + "1间");
            orderPhone.setText(phone);
            orderCount.setText(rooms+"间");
            orderAmount.setText(amount + "元");
        } else if (hotelDetailsEntity != null) {
            isHotel = false;
            // Ticket orders hide exitTicketLayout entirely.
            exitTicketLayout.setVisibility(View.GONE);
            String name = hotelDetailsEntity.getCommodityName();
            String roomName = "门票1张";
            String uName = hotelDetailsEntity.getUserName();
            String amount = hotelDetailsEntity.getAmount();
            String id = hotelDetailsEntity.getOrderId();
            String phone = hotelDetailsEntity.getUserPhone();
            String rooms = hotelDetailsEntity.getNumber();
            orderUserName.setText(uName);

            if (Utils.fomatString(amount)) {
                try {
                    int amountValue = Integer.parseInt(amount);
                    if (Utils.fomatString(rooms)) {
                        // Same integer split as the hotel branch, but here a parse error or a zero
                        // count makes orderPrice show the total amount instead.
                        int roomCount = Integer.parseInt(rooms);
                        int perRoomPrice = amountValue/roomCount;
                        orderPrice.setText(perRoomPrice+"");
                    }
                } catch (Exception e) {
                    orderPrice.setText(amount);
                }
            }
            orderId.setText(id);
            orderName.setText(name);
            orderNum.setText(roomName);
            orderPhone.setText(phone);
            orderCount.setText(rooms + "张");
            orderAmount.setText(amount + "元");
        }
    }

    @Override
    protected void initEvents() {
        // Tapping the underlined phone number opens the dialer through onClick.
        orderTel.setOnClickListener(this);
        orderComments.setOnClickListener(this);
        orderExitTicket.setOnClickListener(this);
        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {
                AOrderDetails.this.finish();
            }
        });
    }

    /**
     * Builds {method: CancelOrder, body: {serialId, cancelReasonCode, mobile}}, encrypts it with
     * AesJiami.aesCode and posts it as the form field "content". It does nothing when no user is
     * logged in, and it relies on hotelDetails being non-null, which holds whenever isHotel is
     * true.
     */
    public void exitTicket() throws Exception {
        if (mApplication.user != null) {
            String phone = mApplication.user.getPhone();
            JSONObject headobject = new JSONObject();
            JSONObject bodyobject = new JSONObject();

            headobject.put("method", "CancelOrder");
            bodyobject.put("serialId", hotelDetails.getSerialId());
            // The reason code is sent as the fixed value "4".
            bodyobject.put("cancelReasonCode", "4");
            bodyobject.put("mobile", phone);
            headobject.put("body", bodyobject);
            String content = AesJiami.aesCode("YOUR_AES_KEY_16B",
                    headobject.toString());
            AjaxParams params = new AjaxParams();
            params.put("content", content);
            FinalHttp http = new FinalHttp();
            http.post(
                    "http://203.0.113.1:9000/driving/tcController.do?tcmethod", params,
                    new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            String json = t.toString();
                            try {
                                JSONObject jsonobject = new JSONObject(json);

                                String message = jsonobject.getString("message");
                                // Success is detected only by the message containing the Chinese
                                // word for success; the message is shown as a toast in every
                                // parsed case.
                                if (message.contains("成功")) {
                                    orderExitTicket.setEnabled(false);
                                    mApplication.isRefresh = true;
                                }
                                showShortToast(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // A failed request only calls the superclass handler; the button and the
                        // refresh flag stay as they are.
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderComments:
                if (isHotel) {
                    grade();
                } else {
                    // Ticket orders are rated with a ChooseDialog, whose OK callback delivers the
                    // score first and the comment text second.
                    dialog = new ChooseDialog(AOrderDetails.this, "打分", "");
                    dialog.setOnDialogTwoClickListener(new ChooseDialog.setOnDialogTwoClickListener() {

                        @Override
                        public void OnOkClick(String number, String content) {
                            if (hotelDetailsEntity != null) {
                                utils.PostScenicComment(number, content,
                                        hotelDetailsEntity.getCommodityName(),
                                        id, mid, isOnline);
                                // When the service reports the comment finished, the button is
                                // disabled so the order cannot be rated twice, and isRefresh marks
                                // the order list for reload.
                                utils.setOnCommentOverListener(new ServiceUtils.OnCommentOver() {

                                    @Override
                                    public void commentOver() {
                                        orderComments.setEnabled(false);
                                        mApplication.isRefresh = true;
                                    }
                                });
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void OnCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                break;
            case R.id.orderExitTicket:
				// Both order kinds ask for confirmation first, then hotel orders cancel directly
				// while ticket orders open a form for a refund reason.
				new AlertDialog.Builder(this).setTitle("退订").setMessage("确定退订该订单？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								if (isHotel) {
									try {
										exitTicket();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									editExitContent();
								}

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).create().show();
                break;
            case R.id.orderTel:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; the number is read back from the styled TextView and trimmed.
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel://" + orderTel.getText().toString().trim()));
                startActivity(intent);
                break;
        }
    }

    /* 退订 */
    public void editExitContent() {
        // Requires a logged-in user, because the dialog is pre-filled with mApplication.user's
        // phone.
        dialog = new ChooseDialog(AOrderDetails.this, "门票退订", "请输入退订缘由");
        dialog.setUserPhone(mApplication.user.getPhone());
        dialog.setOnDialogTwoClickListener(new ChooseDialog.setOnDialogTwoClickListener() {

            @Override
            public void OnOkClick(String desc, String phone) {
                // The dialog closes before validation, so an empty reason or phone only produces a
                // toast and the user must tap cancel again.
                dialog.dismiss();
                if (!Utils.fomatString(desc)) {
                    showShortToast("请输入退订缘由");
                } else if (!Utils.fomatString(phone)) {
                    showShortToast("请输入联系人号码");
                } else {
                    exitScenicTicket(desc, phone);
                }
            }

            @Override
            public void OnCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void grade() {
        // The four category labels line up in order with starNum1 to starNum4, which are passed in
        // the same order to postHotelScore together with the remark.
        GradeDialog dialog = new GradeDialog(AOrderDetails.this,
                "可输入酒店评价", "客房环境", "客房价格", "酒店服务", "周边交通", true);
        dialog.setTitle("打分");
        dialog.setOnRatingSizeGetListener(new GradeDialog.onRatingSizeGetListener() {

            @Override
            public void ratingSizeGet(String starNum1, String starNum2,
                                      String starNum3, String starNum4, String remark) {

                // The score is posted only when Utils.checkIsLoading returns true and the hotel
                // details are present.
                if (Utils.checkIsLoading(mApplication, AOrderDetails.this)) {
                    if (hotelDetails != null) {
                        utils.postHotelScore(id, mid, starNum1, starNum2, starNum3, starNum4, remark, isOnline, hotelDetails.getHotelName());
                        utils.setOnCommentOverListener(new ServiceUtils.OnCommentOver() {

                            @Override
                            public void commentOver() {
                                orderComments.setEnabled(false);
                                mApplication.isRefresh = true;
                            }
                        });
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Set only in the hotel branch of setHotelDatas; while it is null, hotelDetails() does
     * nothing.
     */
    String serialIds;

    public void hotelDetails() {
        if (Utils.fomatString(serialIds)) {
            putAsyncTask(new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    String xml = null;
                    RequestTcXml requestTcXml = new RequestTcXml();
                    Map<String, String> orderDetailsData = new HashMap<String, String>();
                    orderDetailsData.put("serialIds", serialIds);
                    // The XML produced for GetHotelOrderDetail with the booking's serialIds is
                    // handed to onPostExecute, which reads it as the server reply.
                    xml = requestTcXml.getMethodXml("GetHotelOrderDetail", orderDetailsData);
                    return xml;
                }

                @Override
                protected void onPostExecute(String result) {
                    dismissLoadingDialog();
                    String xml = result;
                    ReadXml readXml = new ReadXml();
                    readXml.init(xml);
                    String rspCode = readXml.getElement("rspCode").getText();
                    String rspDesc = readXml.getElement("rspDesc").getText();
                    // "0000" is the success code; any other code shows rspDesc as a toast and
                    // leaves the button unchanged.
                    if (rspCode.equals("0000")) {
                        String json = readXml.getElementJson("order");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject order = jsonObject.getJSONObject("order");
                            // enableCanel "1" enables cancelling and "0" disables it; any other
                            // value, or a missing key, keeps the current state.
                            if (order.has("enableCanel")) {
                                String enableCanel = order.getString("enableCanel");
                                if (Utils.fomatString(enableCanel)) {
                                    if (enableCanel.equals("1")) {
                                        orderExitTicket.setEnabled(true);
                                    } else if (enableCanel.equals("0")) {
                                        orderExitTicket.setEnabled(false);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        System.out.println(json);
                    } else {
                        showShortToast(rspDesc);
                    }
                }
            });
        }
    }

	/**
	 * Refunds a ticket order. It builds a plain JSON payload from the order id, the reason, the
	 * contact phone and the user's name and account, encrypts it like exitTicket does and posts
	 * it. The loading dialog shown here is dismissed in both callbacks.
	 */
	public void exitScenicTicket(String desc, String phone) {
		JSONObject payjson = new JSONObject();
		try {
			payjson.put("orderID", id);
			payjson.put("backDescribe", desc);
			payjson.put("userPhone", phone);
			payjson.put("userName", mApplication.user.getName());
			payjson.put("account", mApplication.user.getPhone());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		showLoadingDialog();
		String content = AesJiami.aesCode("YOUR_AES_KEY_16B", payjson.toString());
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.1:9000/driving/paycontroller.do?applyOrder", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showShortToast("请求失败");
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				String json = t.toString();
				try {
					JSONObject js = new JSONObject(json);
					String code = js.getString("code");
					// Any code containing "000" counts as success; the server message is shown
					// either way.
					if (code.contains("000")) {
						orderExitTicket.setEnabled(false);
						mApplication.isRefresh = true;
					}
					String message = js.getString("message");
					showShortToast(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
