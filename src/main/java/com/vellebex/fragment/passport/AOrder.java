/*
 * Shows the user's orders through a single OrderTab view placed inside this activity's layout,
 * filling its three lists from one of two server sources. getOutLineDatas and getOnLineDatas post
 * the user's phone and hand the response to analysisOutLine or analysisOnLine. Those two sort the
 * parsed entities into three lists by a type code and push the lists to orderTab1. Neither fetch
 * is started from onCreate, and each shows a loading dialog that the failure callback and both
 * parse outcomes dismiss.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.OnLineTicketEntity;
import com.vellebex.entity.OutLineTicketEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的订单
 * 
 * */
public class AOrder extends BaseActivity {
	private MyActionBar myActionBar;
	private LinearLayout ticketLayout;
	/**
	 * Created in initViews, so both fetches must run only after onCreate has finished.
	 */
	private OrderTab orderTab1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		ticketLayout = (LinearLayout) findViewById(R.id.ticketLayout);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("我的订单");
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		orderTab1 = new OrderTab(mApplication, this, this);
		ticketLayout.addView(orderTab1);
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				AOrder.this.finish();
			}
		});
	}

	public void getOutLineDatas() {
		// This fetch runs only when Utils.checkIsLoading returns true, and it always asks for page
		// 1.
		if (Utils.checkIsLoading(mApplication, this)) {
			showLoadingDialog();
			AjaxParams params = new AjaxParams();
			params.put("f", "2");
			params.put("page", "1");
			params.put("phone", mApplication.user.getPhone());
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
					new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					String json = t.toString();
					analysisOutLine(json);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
				}
			});
		}
	}

	/*
	 * 解析线下订单
	 */
	public void analysisOutLine(String json) {
		// The types code chooses the list: "1" goes to the second list, "2" to the first and "7"
		// to the third, and other codes are dropped. This path sets no ticket counts, only the
		// lists.
		try {
			JSONArray array = new JSONArray(json);
			List<Entity> datas1 = new ArrayList<Entity>();
			List<Entity> datas2 = new ArrayList<Entity>();
			List<Entity> datas3 = new ArrayList<Entity>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id = object.getString("id");
				String merchant = object.getString("merchant");
				String mid = object.getString("mid");
				String name = object.getString("name");
				String num = object.getString("num");
				String phone = object.getString("phone");
				String sellerId = object.getString("sellerId");
				String status = object.getString("status");
				String times = object.getString("times");
				String types = object.getString("types");
				String roleId = object.getString("roleId");
				String doScore = object.getString("doScore");
				OutLineTicketEntity entity = new OutLineTicketEntity(
						id, merchant, mid, name, num, phone, sellerId, status, times, types, roleId, doScore);
				if (types.equals("1")) {
					datas2.add(entity);
				} else if (types.equals("2")) {
					datas1.add(entity);
				} else if (types.equals("7")) {
					datas3.add(entity);
				}
			}
			orderTab1.setListDatas1(datas1);
			orderTab1.setListDatas2(datas2);
			orderTab1.setListDatas3(datas3);
			// The dialog is closed only after all three lists have been handed to orderTab1.
			dismissLoadingDialog();
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Unlike getOutLineDatas, this fetch has no checkIsLoading guard and shows the dialog at once.
	 */
	public void getOnLineDatas() {
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("userPhone", mApplication.user.getPhone());
		params.put("rows", "0");
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/paycontroller.do?appSelectOrderList", params,
				new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				analysisOnLine(json);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissLoadingDialog();
			}
		});

	}

	public void analysisOnLine(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<Entity> datas1 = new ArrayList<Entity>();
			List<Entity> datas2 = new ArrayList<Entity>();
			List<Entity> datas3 = new ArrayList<Entity>();
			// Each counter holds how many entries of its resourceType have state "1"; for
			// resourceType "1" entries with states 1, 1 and 2, num1 ends at 2 while datas1 holds
			// all three.
			int num1 = 0;
			int num2 = 0;
			int num3 = 0;
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String ID = object.getString("ID");
				String merchantID = object.getString("merchantID");
				String state = object.getString("state");
				String logisticsFee = object.getString("logisticsFee");
				String commodityName = object.getString("commodityName");
				String commodityID = object.getString("commodityID");
				String number = object.getString("number");

				String price = object.getString("price");
				String amount = object.getString("amount");
				String subjoinMoney = object.getString("subjoinMoney");
				String isComment = object.getString("isComment");
				String merchantName = object.getString("merchantName");
				String logisticsType = object.getString("logisticsType");

				String logisticsPayment = object.getString("logisticsPayment");
				String orderDate = object.getString("orderDate");
				String transamt = object.getString("transamt");
				String resourceType = object.getString("resourceType");

				OnLineTicketEntity entity = new OnLineTicketEntity(ID, merchantID, state, logisticsFee, commodityName,
						commodityID, number, price, amount, subjoinMoney, logisticsType, logisticsPayment, orderDate,
						transamt, resourceType, isComment, merchantName);
				// resourceType "1", "2" and "3" map to lists 1, 2 and 3 in order; entries with any
				// other value are neither listed nor counted.
				if (resourceType.equals("1")) {
					if (state.equals("1")) {
						num1++;
					}
					datas1.add(entity);
				} else if (resourceType.equals("2")) {
					if (state.equals("1")) {
						num2++;
					}
					datas2.add(entity);
				} else if (resourceType.equals("3")) {
					datas3.add(entity);
					if (state.equals("1")) {
						num3++;
					}
				}
			}
			// The counts are passed as strings, set before the lists.
			orderTab1.setLayoutTicketNum1(num1 + "");
			orderTab1.setLayoutTicketNum2(num2 + "");
			orderTab1.setLayoutTicketNum3(num3 + "");
			orderTab1.setListDatas1(datas1);
			orderTab1.setListDatas2(datas2);
			orderTab1.setListDatas3(datas3);
			dismissLoadingDialog();
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}
}
