/*
 * Shows the signed-in user's orders of one kind (set by the "type" extra) as a swipe-to-refresh
 * list, in either online mode (paid orders, in datas1) or offline mode (reported orders, in
 * datas2). Each load method clears its list, posts a request and hands the JSON reply to its
 * parser. The parser filters rows by type, builds a new TicketAdapter and reattaches the
 * listeners. The shared flag isOnLine records which list is current, and refresh, resume, item
 * clicks and cancel all branch on it. Tapping an online order opens a detail screen or, for an
 * unpaid order, a dialog to pay or cancel it.
 */
package com.vellebex.fragment.passport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.AScenicTicketBuySucceed;
import com.vellebex.adapter.TicketAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelTicketDetails;
import com.vellebex.entity.OnLineTicketEntity;
import com.vellebex.entity.OutLineTicketEntity;
import com.vellebex.entity.TicketHotelDetailsEntity;
import com.vellebex.util.AesJiami;
import com.vellebex.util.DoPay;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.EditMyMessagePopupWindow;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 票务列表界面，分为在线和报号 需要传的参数：
 * 
 * @param title
 * @param isOnLine
 * @param isComment
 * @param type
 * 
 */
public class ATicketList extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private ListView mListView;
	private MyActionBar myActionBar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private String title;
	/**
	 * Set to true by getOnLineDatas and to false by getOutLineDatas when they proceed. Item
	 * clicks, refresh, resume, cancel and comment callbacks read it to pick which list to reload
	 * or index.
	 */
	private boolean isOnLine;
	private boolean isComment; // 此页面是否为评论入口进入
	/**
	 * Only OnLineTicketEntity objects are added, and the item click handler relies on this when it
	 * casts.
	 */
	private List<Entity> datas1 = new ArrayList<Entity>(); // 在线集合
	/**
	 * Only OutLineTicketEntity objects are added, and the item click handler casts them back.
	 */
	private List<Entity> datas2 = new ArrayList<Entity>(); // 报号集合
	/**
	 * Replaced by a new instance after every successful parse, so any listener must be attached
	 * again through setCommentListener.
	 */
	private TicketAdapter adapter;
	/**
	 * Online rows are kept when resourceType equals this value. Offline rows use a separate
	 * mapping in analysisOutLine.
	 */
	private int type = 1; // 分辨是什么票 1是景区，2餐饮，3住宿，4导游 ,5娱乐

	private EditMyMessagePopupWindow editMyMessagesPopup;
	/**
	 * 120dp in pixels, used as the popup width. At density 2.0 this is 240px.
	 */
	private int mWidthAndHeight;
	/**
	 * 48dp in pixels. At density 2.0 this is 96px.
	 */
	int mHeaderHeight;
	/**
	 * Filled asynchronously by getTicketDatas and read by onActivityResult. It stays null until
	 * the first successful response.
	 */
	private Bundle ticketBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview1);
		// initViews reads the intent extras, so isComment is already set when it is checked below.
		// The popup is built after initEvents, but the menu listener only touches it when tapped.
		initViews();
		initEvents();
		if (isComment) {
			initPopupWindow();
		}

	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.mListView);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		isOnLine = intent.getBooleanExtra("isOnLine", false);
		isComment = intent.getBooleanExtra("isComment", false);
		// A missing extra gives title null, both flags false and type 1.
		type = intent.getIntExtra("type", 1);

		// The "online"/"offline" prefix is added to the title only when the screen was opened for
		// commenting.
		String online = "在线";
		if (!isOnLine) {
			online = "报号";
		}
		myActionBar.setTitle(title);

		// Types 4 and 5 always start on the offline list, and all other types start on the online
		// list. The isOnLine extra is then overwritten by whichever load method proceeds.
		if (type == 4 || type == 5) { // 导游
			getOutLineDatas();
		} else {
			getOnLineDatas();
		}

		if (isComment) {
			myActionBar.setTitle(online + title);
		}

	}

	// 初始化popup
	private void initPopupWindow() {
		mWidthAndHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 120, getResources()
						.getDisplayMetrics());
		mHeaderHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
						.getDisplayMetrics());
		// Popup is mWidthAndHeight wide and as tall as its content. Only two entries remain after
		// the third is hidden.
		editMyMessagesPopup = new EditMyMessagePopupWindow(this,
				mWidthAndHeight, LayoutParams.WRAP_CONTENT);
		editMyMessagesPopup.setEdit1Text("在线点评");
		editMyMessagesPopup.setEdit2Text("报号点评");
		editMyMessagesPopup.setEdit3GONE();

		editMyMessagesPopup
				.setOnEditMyMessagesPopupItemClickListner(new EditMyMessagePopupWindow.onEditMyMessagesPopupItemClickListner() {

					@Override
					public void editMyMessageText2(View v) { // 报号点评
						// Each entry sets the flag and title first, then reloads its list. The
						// reload is still subject to the one-second throttle in the load methods.
						isOnLine = false;
						myActionBar.setTitle("报号" + title);
						getOutLineDatas();
					}

					@Override
					public void editMyMessageText1(View v) { // 在线点评
						isOnLine = true;
						myActionBar.setTitle("在线" + title);
						getOnLineDatas();

					}

					@Override
					public void editMyMessageText3(View v) {
					}
				});
	}

	/**
	 * Called after every parse because the adapter is new each time. It reattaches the comment
	 * callback and replaces the list's item click listener.
	 */
	public void setCommentListener() {
		adapter.setOnCommentSucceedListener(new TicketAdapter.onCommentSucceed() {

			@Override
			public void commentSucceed() {
				// After a successful comment, the list for the current mode is reloaded so the
				// row's comment state updates.
				if (isOnLine) {
					// 在线
					getOnLineDatas();
				} else {
					getOutLineDatas();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes datas1 or datas2 depending on isOnLine at tap time.
				if (isOnLine) {
					if (!datas1.isEmpty()) {
						OnLineTicketEntity onLineTicketEntity = (OnLineTicketEntity) datas1
								.get(position);
						String tid = onLineTicketEntity.getID();
						String mid = onLineTicketEntity.getMerchantID();
						// This local type shadows the field. It is the order's resourceType
						// string, not the screen's numeric type.
						String type = onLineTicketEntity.getResourceType();
						String time = onLineTicketEntity.getOrderDate();

						String is = onLineTicketEntity.getIsComment();
						// Local flags passed to the detail screen. This isComment shadows the
						// field of the same name.
						boolean isComment = true;
						boolean isCanCancel= false;
						String state = onLineTicketEntity.getState();
						// State "0" means unpaid: the pay/cancel dialog opens and nothing else
						// happens. State "1" marks the order cancelable. Any other state leaves
						// both flags at their defaults.
						if (Utils.fomatString(state)) {
							if (state.equals("1")) {
								isCanCancel = true;
							}else if(state.equals("0")){ //继续支付
								keepUpPay(tid);
								return;
							}
							
						}

						// Commenting is allowed only when the order is cancelable and not already
						// commented. For example, state "1" with isComment "0" gives true/true,
						// while state "1" with isComment "1" gives false/true.
						if ((Utils.fomatString(is) && is.equals("1"))||!isCanCancel) {
							isComment = false;
						}
						

						// resourceType "1" loads hotel-style details and "2" loads ticket details.
						// "3" and any other value do nothing.
						if (type.equals("1")) {

							try {
								// hotelDetils declares Exception because building the JSON and
								// encrypting can throw, so the exception is caught here.
								hotelDetils(tid, mid, time, isComment,isCanCancel);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (type.equals("2")) {

							getTicketDetails(tid, mid, time, isComment,isCanCancel);

						} else if (type.equals("3")) {

						}
					}
				} else { // 报号

					if (!datas2.isEmpty()) {
						OutLineTicketEntity entity = (OutLineTicketEntity) datas2
								.get(position);

						// Offline orders are opened by their mid through ServiceUtils, not through
						// this screen's detail requests.
						String tid = entity.getMid();
						String type = entity.getTypes();
						// Offline types "2", "1" and "3" each call a different ServiceUtils
						// lookup. Any other value is ignored.
						if (type.equals("2")) { // 餐饮
							ServiceUtils serviceUtils = new ServiceUtils(
									ATicketList.this, mApplication);
							serviceUtils.getCateringDetails(tid);
						} else if (type.equals("1")) { // 景区
							ServiceUtils serviceUtils = new ServiceUtils(
									ATicketList.this, mApplication);
							serviceUtils.postScenicDetails(tid, true);
						} else if (type.equals("3")) { // 住宿
							ServiceUtils serviceUtils = new ServiceUtils(
									ATicketList.this, mApplication);
							serviceUtils.postHotelDetails(tid);
						}

					}

				}

			}
		});

	}

	@Override
	protected void initEvents() {

		// The menu button only opens the popup for types other than 4 and 5, since the
		// offline-only types have no online list to switch to.
		if (isComment && type != 4 && type != 5) {
			myActionBar.setOnMostClickListener(new MyActionBar.OnMostClickListener() {

				@Override
				public void onClickMost() {
					// Both calls anchor on the top_right_but view. The popup must already exist,
					// which onCreate ensures when isComment is true.
					editMyMessagesPopup.showAsDropDown(findViewById(R.id.top_right_but));
					editMyMessagesPopup.showAtLocation((View) findViewById(R.id.top_right_but), Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		}

		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});

	}

	/**
	 * 继续支付
	 * 
	 */

	public void keepUpPay(final String id) {
		// Positive button cancels the order, neutral starts payment, and negative only closes the
		// dialog.
		new AlertDialog.Builder(this)
		
				.setTitle("温馨提示")
				.setMessage("亲，当前订单未支付完成，是否继续支付？")
				.setPositiveButton("取消订单",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								cancelTicket(id);

							}
						})
				.setNeutralButton("支付", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						dialog.cancel();
						try {
							// getTicketDatas is asynchronous, so payment begins before
							// ticketBundle is filled. onActivityResult uses the bundle only if the
							// response has arrived by then.
							getTicketDatas(id);
							DoPay doPay = new DoPay(mApplication,
									ATicketList.this, 1);
							doPay.doPay(null, id);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).setNegativeButton("不支付", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();

	}

	/**
	 * 跳转到AOrderDetails界面,获取票务具体信息数据
	 * 
	 * @param id
	 *            订单id
	 */
	public void getTicketDetails(final String id, final String mid, final String time,
			final boolean isComment, final boolean isCanCancel) {
		// Both callbacks dismiss the loading dialog.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "1");
		params.put("zykOrderID", id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:9000/driving/TMSController.do?mjtxMethod", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						dismissLoadingDialog();
						String json = t.toString();
						try {
							JSONArray array = new JSONArray(json);
							// Only the first element is read. An empty array or any missing
							// required key throws JSONException, which is caught here, and no
							// screen opens.
							JSONObject object = array.getJSONObject(0);
							String state = null;
							// "state" is optional. When it is absent, state stays null and that
							// null is passed into the entity.
							if (object.has("state")) { // 由于系统未为您购买此票，已在帮您退款处理中...
								state = object.getString("state");
								if (state.equals("0")) { // 0 为未成功买票
									showShortToast("由于系统未为您购买此票，已在帮您退款处理中...");
									return;
								}

							}
							String CodeNumber = object.getString("CodeNumber");

							String TCode = object.getString("TCode");
							String AssistCode = object.getString("AssistCode");
							String ApproveDate = object
									.getString("ApproveDate");
							String OverTimeDate = object
									.getString("OverTimeDate");
							String zykOrderID = object.getString("zykOrderID");
							String mtsOrderID = object.getString("mtsOrderID");
							String commodityID = object.getString("commodityID");
							String amount = object.getString("amount");
							String userName = object.getString("userName");
							String userPhone = object.getString("userPhone");
							String userID = object.getString("userID");
							String number = object.getString("number");
							String OrderId = object.getString("OrderId");
							String commodityName = object
									.getString("commodityName");

							TicketHotelDetailsEntity entity = new TicketHotelDetailsEntity(
									CodeNumber, TCode, AssistCode, ApproveDate,
									OverTimeDate, zykOrderID, state, mtsOrderID,
									commodityID, amount, userName, userPhone,
									userID, number, OrderId, commodityName);
							// The detail screen gets the order under "scenic", plus the flags
							// computed at click time, the order date, and both ids.
							Intent intent = new Intent(ATicketList.this, AOrderDetails.class);
							intent.putExtra("scenic", entity);
							intent.putExtra("isOnLine", isOnLine);
							intent.putExtra("isComment", isComment);
							intent.putExtra("isCanCancel", isCanCancel);
							intent.putExtra("time", time);
							intent.putExtra("id", id);
							intent.putExtra("mid", mid);
							startActivity(intent);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();

					}

				});
	}

	public void hotelDetils(final String id, final String mid, final String time,
			final boolean isComment, final boolean iscan) throws Exception {

		// Builds the request envelope {"method":"tcSelectOrder","body":{"zykOrderID":id}} before
		// it is encrypted.
		JSONObject headobject = new JSONObject();
		JSONObject bodyobject = new JSONObject();

		headobject.put("method", "tcSelectOrder");

		bodyobject.put("zykOrderID", id);

		headobject.put("body", bodyobject);

		// The whole envelope is encrypted with AesJiami and sent as the single "content"
		// parameter.
		String content = AesJiami.aesCode("YOUR_AES_KEY_16B",
				headobject.toString());
		showLoadingDialog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("content", content);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:9000/driving/tcController.do?tcmethod", ajaxParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						dismissLoadingDialog();

						String result = t.toString();
						try {
							JSONArray jsonArray = new JSONArray(result);
							// Only the first array element is used. Every field is read with
							// getString, so one missing key aborts the parse and no screen opens.
							JSONObject jsonObject = jsonArray.getJSONObject(0);

							String serialId = jsonObject.getString("serialId");
							String platId = jsonObject.getString("platId");
							String comeDate = jsonObject.getString("comeDate");
							String leaveDate = jsonObject
									.getString("leaveDate");
							String arriveTimeInt = jsonObject
									.getString("arriveTimeInt");
							String arriveTime = jsonObject
									.getString("arriveTime");
							String bookType = jsonObject.getString("bookType");
							String hotelId = jsonObject.getString("hotelId");
							String hotelName = jsonObject
									.getString("hotelName");
							String hotelAddress = jsonObject
									.getString("hotelAddress");
							String hotelTel = jsonObject.getString("hotelTel");
							String roomName = jsonObject.getString("roomName");
							String rooms = jsonObject.getString("rooms");
							String amount = jsonObject.getString("amount");
							String guaranteeAmout = jsonObject
									.getString("guaranteeAmout");
							String prizeAmount = jsonObject
									.getString("prizeAmount");
							String honeVoucherReDeposit = jsonObject
									.getString("honeVoucherReDeposit");
							// The server's own isCanCancel goes into the details object. The
							// separate "isCanCancel" extra carries iscan, which the list computed.
							String isCanCancel = jsonObject
									.getString("isCanCancel");
							String state = jsonObject.getString("state");
							String userName = jsonObject.getString("userName");
							String userID = jsonObject.getString("userID");
							String userPhone = jsonObject
									.getString("userPhone");
							String zykOrderID = jsonObject
									.getString("zykOrderID");
							HotelTicketDetails details = new HotelTicketDetails(
									serialId, platId, comeDate, leaveDate,
									arriveTimeInt, arriveTime, bookType,
									hotelId, hotelName, hotelAddress, hotelTel,
									roomName, rooms, amount, guaranteeAmout,
									prizeAmount, honeVoucherReDeposit,
									isCanCancel, state, userName, userID,
									userPhone, zykOrderID);
							Intent intent = new Intent(ATicketList.this,
									AOrderDetails.class);
							intent.putExtra("hotel", details);
							intent.putExtra("isOnLine", isOnLine);
							intent.putExtra("isComment", isComment);
							intent.putExtra("isCanCancel", iscan);
							intent.putExtra("time", time);
							intent.putExtra("id", id);
							intent.putExtra("mid", mid);
							startActivity(intent);

						} catch (JSONException e) {
							dismissLoadingDialog();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
					}

				});

	}

	@Override
	public void onRefresh() {
		// A swipe reloads whichever list is currently shown.
		if (isOnLine) {
			// 在线
			getOnLineDatas();
		} else {
			getOutLineDatas();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isRefresh lives on the application object, so any screen can request a reload. It is
		// cleared before loading so that one setting causes only one reload here.
		if (mApplication.isRefresh) {
			mApplication.isRefresh = false;
			if (isOnLine) {
				// 在线
				getOnLineDatas();
			} else {
				getOutLineDatas();
			}
		}
	}

	/**
	 * Timestamp used by both load methods to throttle repeated calls within one second.
	 */
	long times = 0;

	/**
	 * 请求网络数据（在线）
	 * 
	 */
	public void getOnLineDatas() {
		// 轻微解决重复刷新的问题 两次点击的时间间隔大于1S才让刷新
		long time = System.currentTimeMillis();
		// The call is skipped when fewer than 1000 ms separate now from times. times is written
		// only on this skip path; for example, calls at 5000 and then 5400 with times at 4800 skip
		// the first and the second.
		if (time - times < 1000) {
			times = System.currentTimeMillis();
			return;
		} else {
			// Clearing and notifying first empties the shown rows while the request is in flight,
			// because the adapter may be bound to this same list.
			datas1.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			isOnLine = true;

			AjaxParams params = new AjaxParams();
			// The user's phone is sent as userID, with rows "0".
			params.put("userID", mApplication.user.getPhone());
			params.put("rows", "0");

			FinalHttp finalHttp = new FinalHttp();
			// The spinner is turned off in both callbacks, and again on a parse error.
			mSwipeRefreshLayout.setRefreshing(true);
			finalHttp.post("http://203.0.113.10:9000/driving/paycontroller.do?appSelectOrderList", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							mSwipeRefreshLayout.setRefreshing(false);
							String json = t.toString();
							analysisOnLine(json);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							mSwipeRefreshLayout.setRefreshing(false);
						}

					});
		}

	}

	/**
	 * 解析网络返回的json数据(在线)
	 * 
	 * @param json
	 */
	public void analysisOnLine(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			datas1.clear(); // 两次请求（onCreate与onResume）的结果都会追加进来，解析前先清空
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String ID = jsonObject.getString("ID");
				String merchantID = jsonObject.getString("merchantID");
				String state = jsonObject.getString("state");
				String logisticsFee = jsonObject.getString("logisticsFee");
				String commodityName = jsonObject.getString("commodityName");
				String merchantName = jsonObject.getString("merchantName");
				String commodityID = jsonObject.getString("commodityID");
				String number = jsonObject.getString("number");
				String price = jsonObject.getString("price");
				String amount = jsonObject.getString("amount");
				String subjoinMoney = jsonObject.getString("subjoinMoney");
				String isComment = jsonObject.getString("isComment");
				String logisticsType = jsonObject.getString("logisticsType");
				String logisticsPayment = jsonObject
						.getString("logisticsPayment");
				String orderDate = jsonObject.getString("orderDate");
				String transamt = jsonObject.getString("transamt");

				String resourceType = jsonObject.getString("resourceType");

				OnLineTicketEntity entity = new OnLineTicketEntity(ID,
						merchantID, state, logisticsFee, commodityName,
						commodityID, number, price, amount, subjoinMoney,
						logisticsType, logisticsPayment, orderDate, transamt,
						resourceType, isComment, merchantName);
				// In comment mode, only rows with state "1" are kept. Otherwise rows of every
				// state are shown. For example, type 2 with resourceType "2" and state "0" is
				// listed in normal mode but dropped in comment mode.
				if (this.isComment) {
					//判断订单是否可用
					if (state.equals("1")) {
						if (type == 1 && resourceType.equals("1")) { // 景区
							datas1.add(entity);
						} else if (type == 2 && resourceType.equals("2")) { // 餐饮
							datas1.add(entity);
						} else if (type == 3 && resourceType.equals("3")) { // 住宿
							datas1.add(entity);
						}
					}
					
				} else { // 我的票务
					if (type == 1 && resourceType.equals("1")) { // 景区
						datas1.add(entity);
					} else if (type == 2 && resourceType.equals("2")) { // 餐饮
						datas1.add(entity);
					} else if (type == 3 && resourceType.equals("3")) { // 住宿
						datas1.add(entity);
					}
				}

			}

			// A fresh adapter is bound and the listeners are reattached, so taps go to the rows
			// just parsed.
			adapter = new TicketAdapter(mApplication, ATicketList.this, datas1,isOnLine);
			mListView.setAdapter(adapter);
			setCommentListener();

		} catch (JSONException e) {
			// On a parse error the adapter is not rebuilt. Rows parsed before the bad element stay
			// in datas1.
			mSwipeRefreshLayout.setRefreshing(false);
			e.printStackTrace();
		}
	}

	/**
	 * 请求网络数据（报号）
	 * 
	 */
	public void getOutLineDatas() {

		// 轻微解决重复刷新的问题 两次点击的时间间隔大于1S才让刷新
		long time = System.currentTimeMillis();
		if (time - times < 1000) {
			times = System.currentTimeMillis();
			return;
		} else {
			// Proceeds only when Utils.checkIsLoading returns true. Otherwise no request is made,
			// datas2 is untouched and isOnLine keeps its value.
			boolean checkIsLoading = Utils.checkIsLoading(mApplication, this);
			if (checkIsLoading) {

				isOnLine = false;
				datas2.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				mSwipeRefreshLayout.setRefreshing(true);
				AjaxParams params = new AjaxParams();

				// Requests page 1 with f "2", identifying the user by phone.
				params.put("f", "2");
				params.put("page", "1");
				params.put("phone", mApplication.user.getPhone());

				FinalHttp fh = new FinalHttp();
				fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
						new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								mSwipeRefreshLayout.setRefreshing(false);
								String json = t.toString();

								analysisOutLine(json);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);

								mSwipeRefreshLayout.setRefreshing(false);
							}
						});
			}

		}

	}

	/**
	 * 解析网络返回的json数据(报号)
	 * 
	 * @param json
	 */
	public void analysisOutLine(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);
			datas2.clear(); // 同上，解析前先清空

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String id = jsonObject.getString("id");
				String merchant = jsonObject.getString("merchant");
				String mid = jsonObject.getString("mid");
				String name = jsonObject.getString("name");
				String num = jsonObject.getString("num");
				String phone = jsonObject.getString("phone");
				String sellerId = jsonObject.getString("sellerId");
				String status = jsonObject.getString("status");
				// This local times shadows the throttle timestamp field, but only inside the loop.
				String times = jsonObject.getString("times");
				String types = jsonObject.getString("types");
				String roleId = jsonObject.getString("roleId");
				String doScore = jsonObject.getString("doScore");

				OutLineTicketEntity entity = new OutLineTicketEntity(id,
						merchant, mid, name, num, phone, sellerId, status,
						times, types, roleId, doScore);

				// The screen's type maps to offline codes as 2→"1", 1→"3", 3→"7", 4→"2" and 5→"6".
				// For example, type 1 keeps only rows whose types is "3".
				if (type == 2 && types.equals("1")) {
					datas2.add(entity);
				} else if (type == 1 && types.equals("3")) {
					datas2.add(entity);
				} else if (type == 3 && types.equals("7")) {
					datas2.add(entity);
				} else if (type == 4 && types.equals("2")) {
					datas2.add(entity);
				} else if (type == 5 && types.equals("6")) {
					datas2.add(entity);
				}

			}

			// As in the online parser, a new adapter is bound and the listeners are reattached.
			adapter = new TicketAdapter(mApplication, ATicketList.this, datas2,isOnLine);
			mListView.setAdapter(adapter);
			setCommentListener();

		} catch (JSONException e) {
			mSwipeRefreshLayout.setRefreshing(false);
			e.printStackTrace();
		}
	}

	/**
	 * 取消票务
	 * 
	 * @param id
	 */
	public void cancelTicket(final String id) {

		JSONObject payjson = new JSONObject();
		try {
			// Builds {"orderID": id}, which is then encrypted and posted as "content".
			payjson.put("orderID", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showLoadingDialog();
		String content = AesJiami.aesCode("YOUR_AES_KEY_16B", payjson.toString());
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:9000/driving/paycontroller.do?deleteOrder", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showShortToast("请求失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object t) {
						dismissLoadingDialog();
						String json = t.toString();
						try {
							JSONObject jsonObject = new JSONObject(json);
							String code = jsonObject.getString("code");
							// A code containing "000" counts as success and reloads the current
							// list.
							if (code.contains("000")) { // 取消订单成功
								if(isOnLine){ //在线 刷新
									getOnLineDatas();
								}else{
									getOutLineDatas();
								}
								
							}

							// The server message is shown whenever the reply parses, whether or
							// not the cancel succeeded.
							String message = jsonObject.getString("message");
							showShortToast(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 获取是在线票务数据
	 * 
	 * @param id
	 */
	public void getTicketDatas(String id) {

		// Posts to the same list endpoint as the online load, but filters by order id.
		AjaxParams params = new AjaxParams();
		params.put("id", id);

		showLoadingDialog();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:9000/driving/paycontroller.do?appSelectOrderList", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						showShortToast("请求失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object t) {
						String json = t.toString();
						dismissLoadingDialog();
						try {
							JSONArray array = new JSONArray(json);
							// Only the first element is read, and only four fields are kept for
							// the purchase-success screen.
							JSONObject jsonObject = array.getJSONObject(0);
							String merchantName = jsonObject
									.getString("merchantName");
							String commodityName = jsonObject
									.getString("commodityName");
							String number = jsonObject.getString("number");
							String ID = jsonObject.getString("ID");
							// Each successful response replaces the bundle. A failed request
							// leaves any earlier bundle in place.
							ticketBundle = new Bundle();
							ticketBundle.putString("merchantName", merchantName);
							ticketBundle.putString("commodityName",
									commodityName);
							ticketBundle.putString("number", number);
							ticketBundle.putString("ID", ID);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is not checked, so any RESULT_OK result opens the success screen while a
		// bundle exists.
		if(resultCode == RESULT_OK && ticketBundle != null){
			String num = ticketBundle.getString("number");
			String name = ticketBundle.getString("merchantName");
			String tName = ticketBundle.getString("commodityName");
			String ID = ticketBundle.getString("ID");
			// The bundle values are passed on under the keys "name", "TicketName", "count" and
			// "orderID".
			Intent intent = new Intent(ATicketList.this,AScenicTicketBuySucceed.class);
			intent.putExtra("name", name);
			intent.putExtra("TicketName", tName);
			intent.putExtra("count", num);
			intent.putExtra("orderID", ID);
			startActivity(intent);
			
			
		}
	}
	
}
