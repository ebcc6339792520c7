/*
 * Shows a hotel entry card. It inflates a layout into itself, loads a remote picture into its
 * icon, and opens the hotel ticket purchase screen from its schedule button. Tapping elsewhere on
 * the card builds a fresh details dialog with its own picture and purchase button, and touching
 * the dialog's content closes it. Both purchase buttons share one listener that first closes any
 * open dialog, which is why the dialog is kept in a field.
 */
package com.vellebex.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.AHotelTicketBuy;
import com.vellebex.util.Utils;

import net.tsz.afinal.FinalBitmap;

public class CommonHotelBedMsg extends LinearLayout {
	Context context;
	Activity activity;
	BaseApplication application;
	FinalBitmap fb;
	private ImageView hotelListIcon;
	private Button hotelSchedule;
	private Dialog dialog;
	View mView;
	private LayoutInflater inflater;

	/**
	 * Leaves activity, inflater and the image loader unset, so initViews() and initEvents() can't
	 * be used on a card built this way.
	 */
	public CommonHotelBedMsg(Context context) {
		super(context);
	}

	public CommonHotelBedMsg(Context context, Activity activity, BaseApplication application) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.application = application;
		fb = FinalBitmap.create(context);
		inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.common_hotel, null);
		addView(mView);
		// initViews() must follow addView(), since it looks up the button and icon among this
		// layout's children; initEvents() then needs the button it found.
		initViews();
		initEvents();
	}

	public void initViews() {
		hotelSchedule = (Button) findViewById(R.id.hotelSchedule);
		hotelListIcon = (ImageView) findViewById(R.id.hotelListIcon);
		fb.display(hotelListIcon, "http://a.hiphotos.baidu.com/image/w%3D2048/sign=14d2d9331bd8bc3ec60801cab6b3a71e/8694a4c27d1ed21b76a742ecaf6eddc451da3f48.jpg");
	}

	public void initEvents() {
		hotelSchedule.setOnClickListener(new HotelTicketBuyClick());
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View dialogView = inflater.inflate(R.layout.ac_hotel_details_item, null);
				ImageView view = (ImageView) dialogView.findViewById(R.id.hotelDetailsItemIcon);
				Button hotelSchedule = (Button) dialogView.findViewById(R.id.hotelSchedule);
				hotelSchedule.setOnClickListener(new HotelTicketBuyClick());
				fb.display(view, "http://h.hiphotos.baidu.com/image/w%3D2048/sign=fa1e6d2a71f082022d92963f7fc3faed/b21c8701a18b87d6702a2216050828381f30fd4b.jpg");
				// Each tap replaces the stored dialog, so later purchase clicks dismiss only the
				// most recent one.
				dialog = Utils.getMenuDialog(activity, dialogView);
				dialogView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dialog.dismiss();
						// Returning false leaves the touch unconsumed after the dialog is closed.
						return false;
					}
				});
				dialog.show();
			}
		});
	}

	class HotelTicketBuyClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Intent intent = new Intent(activity, AHotelTicketBuy.class);
			activity.startActivity(intent);
		}
	}
}
