/*
 * Builds a time-picker dialog whose wheels start at the current moment. The constructor inflates
 * the layout and wraps the window's decor view in a WheelMain. It then gives WheelMain the screen
 * height and the current calendar fields. Callers attach the confirm action with setButton1 and
 * read the result from the public wheelMain field.
 */
package com.vellebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.fragment.timePicker.ScreenInfo;
import com.vellebex.fragment.timePicker.WheelMain;

import java.util.Calendar;

/**
 * 时间选择对话框：只显示时、分两个滚轮，初始为当前时间。
 * 调用者通过 setButton1 设置“确定”的处理，从 wheelMain.getTime() 取选中的时间。
 */
public class MyTimePickerDialog extends BaseDialog implements View.OnClickListener {

	public WheelMain wheelMain;
	private Button timeConfirm;
	private Button timeCancel;

	public MyTimePickerDialog(Context context, Activity activity) {
		super(context);
		setDialogContentView(R.layout.timepicker);
		// 滚轮在对话框的内容区中，WheelMain 从窗口的根视图向下查找
		View timepickerview = getWindow().getDecorView();
		ScreenInfo screenInfo = new ScreenInfo(activity);
		wheelMain = new WheelMain(timepickerview, false, true);
		// The screen height is assigned before initDateTimePicker runs.
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based and is passed unchanged; March, for example, gives 2.
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
		LinearLayout operation = (LinearLayout) findViewById(R.id.operation);
		operation.setVisibility(View.VISIBLE);
		timeConfirm = (Button) findViewById(R.id.timeConfirm);
		timeCancel = (Button) findViewById(R.id.timeCancel);
		// Only cancel is wired here; the confirm button does nothing until setButton1 sets its
		// listener.
		timeCancel.setOnClickListener(this);
	}

	public void setButton1(String text, View.OnClickListener listener) {
		timeConfirm.setText(text);
		timeConfirm.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// BaseDialog's own click handling runs first, and a cancel click then dismisses the
		// dialog.
		super.onClick(v);
		if (v.getId() == R.id.timeCancel) {
			dismiss();
		}
	}
}
