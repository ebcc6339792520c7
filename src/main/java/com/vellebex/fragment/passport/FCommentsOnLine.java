/*
 * Shows five ticket-order rows with per-category count badges and opens the ticket list screen for
 * whichever row is tapped. A tap records the row's category number and label in the type and title
 * fields, then jump() builds an Intent from them. Order data arrives asynchronously.
 * getOnLineDatas() and getOutLineDatas() post a request, and the success callback hands the JSON
 * text to analysisOnLine() or analysisOutLine(). The parser splits the entries into three lists,
 * writes their sizes into the three badges, and stores the lists. Each path closes the loading
 * dialog it opened.
 */
package com.vellebex.fragment.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseFragment;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.OnLineTicketEntity;
import com.vellebex.entity.OutLineTicketEntity;
import com.vellebex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCommentsOnLine extends BaseFragment implements View.OnClickListener {

	private LinearLayout ticketOrder1;
	private LinearLayout ticketOrder2;
	private LinearLayout ticketOrder3;
	private LinearLayout ticketOrder4;
	private LinearLayout ticketOrder5;
	private TextView ticketNum1;
	private TextView ticketNum2;
	private TextView ticketNum3;
	private TextView ticketName;
	private LinearLayout Plane;

	/**
	 * Replaced by reference through setListDatas1..3 after each parse; the parse methods fill new
	 * local lists with the same names, so these fields change only when a parse completes.
	 */
	private List<Entity> datas1 = new ArrayList<Entity>();
	private List<Entity> datas2 = new ArrayList<Entity>();
	private List<Entity> datas3 = new ArrayList<Entity>();
	/**
	 * Category of the last tapped row, 1 to 5, written by onClick just before jump() reads it.
	 */
	private int type = 1;
	/**
	 * Text of the tapped row's label, copied into the Intent as "title".
	 */
	private String title;
	/**
	 * Read by initViews to decide whether Plane is shown; jump() later overwrites it from type, so
	 * after any tap it holds the value sent with the last navigation, not the constructor
	 * argument.
	 */
	private boolean isOnLine;
	
	public FCommentsOnLine(BaseApplication application, Activity activity,
			Context context,boolean isOnLine) {
		super(application, activity, context);
		this.isOnLine = isOnLine;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is assigned before delegating, and the superclass result is what gets returned.
		mView = inflater.inflate(R.layout.fragment_comments, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		ticketOrder1 = (LinearLayout) findViewById(R.id.ticketOrder1);
		ticketOrder2 = (LinearLayout) findViewById(R.id.ticketOrder2);
		ticketOrder3 = (LinearLayout) findViewById(R.id.ticketOrder3);
		ticketOrder4 = (LinearLayout) findViewById(R.id.ticketOrder4);
		ticketOrder5 = (LinearLayout) findViewById(R.id.ticketOrder5);
		ticketName = (TextView) findViewById(R.id.ticketName);
		ticketNum1 = (TextView) findViewById(R.id.ticketNum1);
		ticketNum2 = (TextView) findViewById(R.id.ticketNum2);
		ticketNum3 = (TextView) findViewById(R.id.ticketNum3);
		Plane = (LinearLayout) findViewById(R.id.Plane);
		// Plane stays in the layout and is only set to GONE, so its views can still be found.
		if(!isOnLine){
			Plane.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		ticketOrder1.setOnClickListener(this);
		ticketOrder2.setOnClickListener(this);
		ticketOrder3.setOnClickListener(this);
		ticketOrder4.setOnClickListener(this);
		ticketOrder5.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticketOrder1:
			type = 1;
			// Assumes the row's second child is a TextView; another widget in that slot would
			// throw ClassCastException here.
			TextView tv1 = (TextView) ticketOrder1.getChildAt(1);
			title = tv1.getText().toString();
			jump();
			break;
		case R.id.ticketOrder2:
			type = 2;
			TextView tv2 = (TextView) ticketOrder2.getChildAt(1);
			title = tv2.getText().toString();
			jump();
			break;
		case R.id.ticketOrder3:
			type = 3;
			TextView tv3 = (TextView) ticketOrder3.getChildAt(1);
			title = tv3.getText().toString();
			jump();
			break;
		case R.id.ticketOrder4:
			type = 4;
			TextView tv4 = (TextView) ticketOrder4.getChildAt(1);
			title = tv4.getText().toString();
			jump();
			break;
		case R.id.ticketOrder5:
			type = 5;
			TextView tv5 = (TextView) ticketOrder5.getChildAt(1);
			title = tv5.getText().toString();
			jump();
			break;
		default:
			break;
		}
	}

	public void jump() {
		Intent intent = new Intent(mContext,ATicketList.class);
		intent.putExtra("title", title);
		// Rows 4 and 5 are sent with isOnLine false and rows 1 to 3 with true, whatever value the
		// constructor was given.
		if(type == 4 || type == 5){
			isOnLine = false;
		}else {
			isOnLine = true;
		}
			intent.putExtra("isOnLine",isOnLine);//线上景点
			intent.putExtra("isComment", true);
			intent.putExtra("type", type);
			mContext.startActivity(intent);
	}

	/**
	 * Stores the caller's list itself rather than copying it.
	 */
	public void setListDatas1(List<Entity> datas1) {
		this.datas1 = datas1;
	}

	public void setListDatas2(List<Entity> datas2) {
		this.datas2 = datas2;
	}

	public void setListDatas3(List<Entity> datas3) {
		this.datas3 = datas3;
	}

	public void setLayoutTicketNum1(String num) {
		// The badge is shown only when Utils.fomatString accepts the text and it is not "0".
		// Nothing here hides it again, so a later count of "0" leaves an earlier badge such as "3"
		// on screen.
		if (Utils.fomatString(num)) {
			if (!num.equals("0")) {
				ticketNum1.setText(num);
				ticketNum1.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setLayoutTicketNum2(String num) {
		if (Utils.fomatString(num)) {
			if (!num.equals("0")) {
				ticketNum2.setText(num);
				ticketNum2.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setLayoutTicketNum3(String num) {
		if (Utils.fomatString(num)) {
			if (!num.equals("0")) {
				ticketNum3.setText(num);
				ticketNum3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the loading dialog and posts the user's phone. On success analysisOnLine closes the
	 * dialog; on failure it is closed directly.
	 */
	public void getOnLineDatas() {
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("userPhone", mApplication.user.getPhone());
		params.put("rows", "0");
		FinalHttp http = new FinalHttp();
		String url = "http://203.0.113.10:9000/driving/paycontroller.do?appSelectOrderList";
		http.post(url, params, new AjaxCallBack<Object>() {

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

	/**
	 * Expects a top-level JSON array. Every key read below is required, because getString throws
	 * JSONException on a missing key. That aborts the whole parse, leaves the stored lists and
	 * badges unchanged, and still closes the dialog.
	 */
	public void analysisOnLine(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<Entity> datas1 = new ArrayList<Entity>();
			List<Entity> datas2 = new ArrayList<Entity>();
			List<Entity> datas3 = new ArrayList<Entity>();	
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String ID = object.getString("ID");
				String merchantID = object.getString("merchantID");
				String state = object.getString("state");
				String logisticsFee = object.getString("logisticsFee");
				String merchantName = object.getString("merchantName");
				String commodityName = object.getString("commodityName");
				String commodityID = object.getString("commodityID");
				String number = object.getString("number");
				String price = object.getString("price");
				String amount = object.getString("amount");
				String subjoinMoney = object.getString("subjoinMoney");
				String isComment = object.getString("isComment");
				String logisticsType = object.getString("logisticsType");
				String logisticsPayment = object.getString("logisticsPayment");
				String orderDate = object.getString("orderDate");
				String transamt = object.getString("transamt");
				String resourceType = object.getString("resourceType");
				OnLineTicketEntity entity = new OnLineTicketEntity(ID,
						merchantID, state, logisticsFee, commodityName,
						commodityID, number, price, amount, subjoinMoney,
						logisticsType, logisticsPayment, orderDate, transamt,
						resourceType, isComment, merchantName);
				// Only resourceType "1", "2" and "3" are kept. For example, entries typed "1", "1"
				// and "4" give datas1 two items and the "4" entry is dropped.
				if (resourceType.equals("1")) {
					datas1.add(entity);
				} else if (resourceType.equals("2")) {
					datas2.add(entity);
				} else if (resourceType.equals("3")) {
					datas3.add(entity);
				}
			}
			// Sizes are turned into strings for the badge setters, so an empty category passes "0"
			// and its badge is not updated.
			setLayoutTicketNum1(datas1.size() + "");
			setLayoutTicketNum2(datas2.size() + "");
			setLayoutTicketNum3(datas3.size() + "");

			setListDatas1(datas1);
			setListDatas2(datas2);
			setListDatas3(datas3);
			dismissLoadingDialog();
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is sent and no dialog opens unless Utils.checkIsLoading returns true.
	 */
	public void getOutLineDatas() {
		if (Utils.checkIsLoading(mApplication,mContext)) {
			showLoadingDialog();
			AjaxParams params = new AjaxParams();
			params.put("f", "2");
			params.put("page", "1");
			params.put("phone", mApplication.user.getPhone());
			FinalHttp http = new FinalHttp();
			String url = "http://203.0.113.10:9000/driving/serviceController.do?action&";
			http.post(url, params, new AjaxCallBack<Object>() {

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

	/**
	 * Offline entries use a different field set and category codes from the online ones.
	 */
	public void analysisOutLine(String json) {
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
				OutLineTicketEntity entity = new OutLineTicketEntity(id,
						merchant, mid, name, num, phone, sellerId, status,
						times, types, roleId, doScore);
				// The mapping is not in numeric order: types "1" go to datas2, "2" go to datas1
				// and "7" go to datas3. So entries typed "2", "2" and "1" set badge 1 to "2" and
				// badge 2 to "1", and any other type is ignored.
				if (types.equals("1")) {
					datas2.add(entity);
				} else if (types.equals("2")) {
					datas1.add(entity);
				} else if (types.equals("7")) {
					datas3.add(entity);
				}
			}
			setLayoutTicketNum1(datas1.size() + "");
			setLayoutTicketNum2(datas2.size() + "");
			setLayoutTicketNum3(datas3.size() + "");

			setListDatas1(datas1);
			setListDatas2(datas2);
			setListDatas3(datas3);
			// The dialog is closed only after the badges and lists are updated.
			dismissLoadingDialog();
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

}
