/*
 * Shows an order menu of five tiles inflated from tab_order_2 into this LinearLayout, with count
 * badges for the first three. Tapping tile 1, 2 or 3 records a type and that tile's label, then
 * jump starts ATicketList with title, type and the online flag as extras. Tile 4 shows a notice
 * dialog with a single dismiss button, and tile 5 opens AInsuranceOrder.
 */
package com.vellebex.fragment.passport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderTab extends LinearLayout implements View.OnClickListener {
	private BaseApplication mApplication;
	private View mView;
	private Activity mActivity;
	private Context mContext;

	private String title;

	private List<Entity> datas1 = new ArrayList<Entity>();
	private List<Entity> datas2 = new ArrayList<Entity>();
	private List<Entity> datas3 = new ArrayList<Entity>();

	//是否在线 true
	private boolean isOnLine = true;
	/**
	 * Sent as the "type" extra; onClick sets it to 1, 2 or 3, matching the tile tapped, before
	 * each jump.
	 */
	private int type = 1;

	private LinearLayout ticketOrder1;
	private LinearLayout ticketOrder2;
	private LinearLayout ticketOrder3;
	private LinearLayout ticketOrder4;
	private LinearLayout ticketOrder5;

	private TextView ticketNum1;
	private TextView ticketNum2;
	private TextView ticketNum3;

	public OrderTab(Context context) {
		// Creates the bare layout only: nothing is inflated, initViews and initEvents are not run,
		// and the tile and badge fields stay null.
		super(context);
	}

	public OrderTab(BaseApplication mApplication, Activity mActivity, Context mContext) {
		super(mContext);
		this.mApplication = mApplication;
		this.mActivity = mActivity;
		this.mContext = mContext;
		this.mView = LayoutInflater.from(mContext).inflate(R.layout.tab_order_2, null); 
		// Adding the inflated tree as a child is what lets the findViewById calls in initViews,
		// made on this view, reach the tiles and badges.
		this.addView(mView);

		initViews();
		// initEvents must follow initViews, since it sets listeners on the views that initViews
		// looks up.
		initEvents();
	}

	public void initViews() {
		ticketOrder1 = (LinearLayout) findViewById(R.id.ticketOrder1);
		ticketOrder2 = (LinearLayout) findViewById(R.id.ticketOrder2);
		ticketOrder3 = (LinearLayout) findViewById(R.id.ticketOrder3);
		ticketOrder4 = (LinearLayout) findViewById(R.id.ticketOrder4);
		ticketOrder5 = (LinearLayout) findViewById(R.id.ticketOrder5);
		ticketNum1 = (TextView) findViewById(R.id.ticketNum1);
		ticketNum2 = (TextView) findViewById(R.id.ticketNum2);
		ticketNum3 = (TextView) findViewById(R.id.ticketNum3);
	}

	public void setListDatas1(List<Entity> datas) {
		this.datas1 = datas;
	}

	public void setListDatas2(List<Entity> datas) {
		this.datas2 = datas;
	}

	public void setListDatas3(List<Entity> datas) {
		this.datas3 = datas;
	}

	public void setLayoutTicketNum1(String num) {
		// The badge changes only when Utils.fomatString accepts num and num is not "0". Otherwise
		// its text and visibility stay as they were, so a badge already shown remains visible
		// after a later "0".
		if (Utils.fomatString(num)){
			if (!num.equals("0")) {
				ticketNum1.setText(num);
				ticketNum1.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setLayoutTicketNum2(String num) {
		if (Utils.fomatString(num)){
			if (!num.equals("0")) {
				ticketNum2.setText(num);
				ticketNum2.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setLayoutTicketNum3(String num) {
		if (Utils.fomatString(num)){
			if (!num.equals("0")) {
				ticketNum3.setText(num);
				ticketNum3.setVisibility(View.VISIBLE);
			}
		}
	}

	public void initEvents() {
		ticketOrder1.setOnClickListener(this);
		ticketOrder2.setOnClickListener(this);
		ticketOrder3.setOnClickListener(this);
		ticketOrder4.setOnClickListener(this);
		ticketOrder5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticketOrder1:
			type = 1;
			// Index 1 is the tile's second child and is cast to TextView, so each tile layout must
			// keep a TextView at that position; its text becomes the title extra.
			TextView textView1 = (TextView) ticketOrder1.getChildAt(1);
			title = textView1.getText().toString();
			jump();
			break;
		case R.id.ticketOrder2:
			type = 2;
			TextView textView2 = (TextView) ticketOrder2.getChildAt(1);
			title = textView2.getText().toString();
			jump();
			break;
		case R.id.ticketOrder3:
			type = 3;
			TextView textView3 = (TextView) ticketOrder3.getChildAt(1);
			title = textView3.getText().toString();
			jump();
			break;
		case R.id.ticketOrder4:
			new AlertDialog.Builder(mContext).setTitle("温馨提示") 
					.setMessage("\t\t尊敬的和你去旅行会员：如您收到机票订单短信并有任何机票订单的相关问题或服务，请致电同程旅游网服务坐席：40077777777-2。\n\n\t\t如您已经下单但未收到机票订单短信，请致电“和你去旅行”服务坐席4000000000。")
					.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
			break;
		case R.id.ticketOrder5:
			Intent intent = new Intent(mContext, AInsuranceOrder.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void jump() {
		Intent intent = new Intent(mContext, ATicketList.class);
		// Title and type come from the latest tile tap in onClick, so jump must follow those
		// assignments.
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("isOnLine", isOnLine);
		mContext.startActivity(intent);
	}

}
