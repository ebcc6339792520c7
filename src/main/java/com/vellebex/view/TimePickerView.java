/*
 * Wraps the inflated timepicker layout and its WheelMain wheels for use by a caller. The
 * constructor gives the wheels the screen height, starts them either at the current local date and
 * time or at the fixed 1990, 1, 1, 0, 0, and attaches the caller's listener to both the confirm
 * and cancel buttons. Callers show the view from getView and can read the selection through the
 * public wheelMain.
 */
package com.vellebex.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellebex.R;
import com.vellebex.fragment.timePicker.ScreenInfo;
import com.vellebex.fragment.timePicker.WheelMain;

import java.util.Calendar;

public class TimePickerView {
	private LinearLayout operation;

	public View timepickerview;

	private Button timeConfirm;

	public WheelMain wheelMain;

	View.OnClickListener onClickListener;

	private Button timeCancel;

	/**
	 * 是否以当前时间为首次显示时间
	 */
	private boolean isCurrent;

	public TimePickerView(Context context, Activity activity,
			View.OnClickListener onClickListener, boolean dataOn,
			boolean timeOn, boolean isCurrent) {
		super();

		this.isCurrent = isCurrent;
		this.onClickListener = onClickListener;

		timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepicker, null);

		ScreenInfo screenInfo = new ScreenInfo(activity);

		wheelMain = new WheelMain(timepickerview, dataOn, timeOn);

		wheelMain.screenheight = screenInfo.getHeight();

		// Calendar.MONTH is zero-based and is passed on unchanged.
		if (isCurrent) {// 当前时间

			Calendar calendar = Calendar.getInstance();

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			wheelMain.initDateTimePicker(year, month, day, hour, minute);// 初始化日期选择器，使其为本地时间
		} else {
			wheelMain.initDateTimePicker(1990, 1, 1, 0, 0);
		}
		initView();
	}

	/**
	 * Sets the year bounds and then runs the same initialization as the constructor again, so the
	 * wheels are rebuilt with the new range and the same starting point.
	 */
	public void setStarAndEnd(int start, int end) {
		wheelMain.setSTART_YEAR(start);
		wheelMain.setEND_YEAR(end);

		if (isCurrent) {// 当前时间

			Calendar calendar = Calendar.getInstance();

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			wheelMain.initDateTimePicker(year, month, day, hour, minute);// 初始化日期选择器，使其为本地时间
		} else {
			wheelMain.initDateTimePicker(1990, 1, 1, 0, 0);
		}
	}

	private void initView() {
		operation = (LinearLayout) timepickerview.findViewById(R.id.operation);

		// Forces the button row to show whatever the layout's default visibility is.
		operation.setVisibility(View.VISIBLE);

		timeCancel = (Button) timepickerview.findViewById(R.id.timeCancel);

		timeConfirm = (Button) timepickerview.findViewById(R.id.timeConfirm);

		// Both buttons share one listener, so the caller tells confirm from cancel by view id.
		timeCancel.setOnClickListener(onClickListener);

		timeConfirm.setOnClickListener(onClickListener);
	}

	public View getView() {
		return timepickerview;
	}
}
