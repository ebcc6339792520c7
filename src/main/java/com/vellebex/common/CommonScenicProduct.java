/*
 * Shows a collapsible card for one scenic-spot ticket product. The full constructor inflates the
 * layout, looks up its views, wires the header and booking button to onClick(), then copies the
 * product's fields into the text views. That order matters because each step uses fields the
 * previous one filled. Tapping the header shows or hides the detail section. Booking opens the
 * order submission screen with the product and a name, but only when Utils.checkIsLoading returns
 * true and a product exists.
 */
package com.vellebex.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.AOderSubmit;
import com.vellebex.entity.ScenicProduct;
import com.vellebex.util.Utils;

public class CommonScenicProduct extends LinearLayout implements View.OnClickListener {
	BaseApplication application;
	BaseActivity activity;
	private TextView productName, productPrice1, productPrice2, productRefund,
			productSales, productContent, productdes, productOrderLimit, productHelp,
			productGuestPrompt, productRefundDes;
	private LinearLayout ContentLayout;
	private Button buyBut;
	private LinearLayout topLayout;
	/**
	 * Tracks whether ContentLayout is visible; starting at true means the first header tap hides
	 * the details.
	 */
	private boolean isShow = true;
	ScenicProduct product;
	String name;
	View mView;

	/**
	 * Sets up no views, so onClick() and setDatas() can't be used on a card built this way.
	 */
	public CommonScenicProduct(Context context) {
		super(context);
	}

	public CommonScenicProduct(BaseApplication application, BaseActivity activity, Context context,
			ScenicProduct product, String name) {
		super(context);
		this.application = application;
		this.activity = activity;
		this.name = name;
		this.product = product;
		mView = LayoutInflater.from(activity).inflate(R.layout.common_scenic_product, null);
		addView(mView);
		initViews();
		initEvents();
		setDatas(product);
	}

	public void initViews() {
		topLayout = (LinearLayout) mView.findViewById(R.id.topLayout);
		buyBut = (Button) mView.findViewById(R.id.buyBut);
		ContentLayout = (LinearLayout) mView.findViewById(R.id.ContentLayout);
		productName = (TextView) mView.findViewById(R.id.productName);
		productPrice1 = (TextView) mView.findViewById(R.id.productPrice1);
		productPrice2 = (TextView) mView.findViewById(R.id.productPrice2);
		// setFlags replaces every paint flag with strike-through, so anti-aliasing has to be
		// switched back on right after; swapping these two lines would lose it.
		productPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		productPrice2.getPaint().setAntiAlias(true);
		productRefund = (TextView) mView.findViewById(R.id.productRefund);
		productSales = (TextView) mView.findViewById(R.id.productSales);
		productContent = (TextView) mView.findViewById(R.id.productContent);
		productdes = (TextView) mView.findViewById(R.id.productdes);
		productOrderLimit = (TextView) mView.findViewById(R.id.productOrderLimit);
		productHelp = (TextView) mView.findViewById(R.id.productHelp);
		productGuestPrompt = (TextView) mView.findViewById(R.id.productGuestPrompt);
		productRefundDes = (TextView) mView.findViewById(R.id.productRefundDes);

	}

	public void initEvents() {
		topLayout.setOnClickListener(this);
		buyBut.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topLayout:// 展开或收起产品详情
			if (isShow) {
				isShow = false;
				ContentLayout.setVisibility(View.GONE);
			} else {
				ContentLayout.setVisibility(View.VISIBLE);
				isShow = true;
			}
			break;
		case R.id.buyBut:// 预定按钮，跳转至下单页面
			if (Utils.checkIsLoading(application, activity)) {
				if (product != null) {
					Intent intent = new Intent(activity, AOderSubmit.class);
					// The product object goes under "content" and the display name under "name",
					// the two extras the order screen receives.
					intent.putExtra("content", product);
					intent.putExtra("name", name);
					activity.startActivity(intent);
				}

			}
			break;
		}
	}

	public void setDatas(ScenicProduct data) {
		// A null product leaves every text view as the layout defines it.
		if (data != null) {
			productName.setText(data.getName());
			productPrice1.setText(data.getSettlementPrice());
			productPrice2.setText(data.getSalesPrice());
			String refund = data.getAllowRefund();
			// Only the exact string "0" counts as refundable ("随时退"); null, empty or any other
			// value shows the no-refund text.
			if (refund != null && refund.equals("0")) {
				productRefund.setText("随时退");
			} else {
				productRefund.setText("不支持退票");
			}
			productSales.setText(data.getSales());
			productContent.setText(data.getServices());
			productdes.setText(data.getDescription());
			productOrderLimit.setText(data.getOrderLimit());
			productHelp.setText(data.getHelp());
			productGuestPrompt.setText(data.getGuestPrompt());
			productRefundDes.setText(data.getRefundDescription());
		}
	}

}
