/*
 * Sets up the five wheels from a start date and time and turns their positions back into a date
 * string. initDateTimePicker must run first: it finds the wheels in view, gives each a numeric
 * adapter, selects the start values and wires the year and month wheels to rebuild the day wheel.
 * screenheight, START_YEAR and END_YEAR are read during that call, so set them before it. getTime
 * then reads all wheel items and normalizes them through SimpleDateFormat.
 */
package com.vellebex.fragment.timePicker;

import android.view.View;

import com.vellebex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Drives the year, month, day, hour and minute wheels of the time picker layout. The date wheels
 * show only when hasSelectDate is set and the time wheels only when hasSelectTime is set, but all
 * five always hold a value, so getTime() can report a full date with the time.
 */
public class WheelMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度，决定滚轮文字大小；须在initDateTimePicker之前设置 */
	public int screenheight;
	private boolean hasSelectDate;
	private boolean hasSelectTime;
	private int START_YEAR = 1900, END_YEAR = 2100;

	public WheelMain(View view, boolean hasSelectDate, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectDate = hasSelectDate;
		this.hasSelectTime = hasSelectTime;
	}

	public void setSTART_YEAR(int start_year) {
		START_YEAR = start_year;
	}

	public void setEND_YEAR(int end_year) {
		END_YEAR = end_year;
	}

	/**
	 * 初始化日期时间选择器
	 * @param month 从0开始（与Calendar.MONTH相同）
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		// 年
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		// The index is the offset from START_YEAR, e.g. 2024 with the default 1900 start selects
		// item 124.
		wv_year.setCurrentItem(year - START_YEAR);

		// 月
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// month is 0-based, so it indexes straight into the values 1 to 12; month 0 shows 1.
		wv_month.setCurrentItem(month);

		// 日
		wv_day.setCyclic(true);
		// The day wheel's length follows the start month, e.g. 29 days for February 2024.
		wv_day.setAdapter(new NumericWheelAdapter(1, getDaysOfMonth(year, month)));
		wv_day.setLabel("日");
		// day is 1-based, so it becomes index day - 1.
		wv_day.setCurrentItem(day - 1);

		// 时
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(h);

		// 分
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(m);

		// 年、月改变时更新当月天数；重复初始化时不重复添加
		wv_year.removeChangingListener(wheelListener);
		wv_month.removeChangingListener(wheelListener);
		wv_year.addChangingListener(wheelListener);
		wv_month.addChangingListener(wheelListener);

		int visibleDate = hasSelectDate ? View.VISIBLE : View.GONE;
		wv_year.setVisibility(visibleDate);
		wv_month.setVisibility(visibleDate);
		wv_day.setVisibility(visibleDate);
		int visibleTime = hasSelectTime ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(visibleTime);
		wv_mins.setVisibility(visibleTime);

		// 根据屏幕高度设置文字大小
		if (screenheight > 0) {
			// 约为屏幕高度的3%，有时分滚轮时略小
			int textSize = hasSelectTime ? screenheight / 40 : screenheight / 33;
			// E.g. a 1920-pixel screen gives 48 with the time wheels and 58 without.
			wv_year.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_day.TEXT_SIZE = textSize;
			wv_hours.TEXT_SIZE = textSize;
			wv_mins.TEXT_SIZE = textSize;
		}
	}

	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateDays();
		}
	};

	private int getSelectedYear() {
		// The year is read from the item text rather than the index, since the index is only an
		// offset from START_YEAR.
		return Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
	}

	private void updateDays() {
		// The month index doubles as the 0-based Calendar month.
		int days = getDaysOfMonth(getSelectedYear(), wv_month.getCurrentItem());
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// A day past the new month's end is clamped, e.g. the 31st (index 30) becomes the 30th on
		// a change to April; smaller days keep their index.
		if (current > days - 1) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	/**
	 * @param month 从0开始
	 */
	private static int getDaysOfMonth(int year, int month) {
		Calendar calendar = new GregorianCalendar(year, month, 1);
		// GregorianCalendar takes a 0-based month here, e.g. year 2023 with month 1 gives 28.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return "yyyy-MM-dd HH:mm" when hasSelectTime is set, else "yyyy-MM-dd"
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(wv_year.getAdapter().getItem(wv_year.getCurrentItem())).append("-")
				.append(wv_month.getAdapter().getItem(wv_month.getCurrentItem())).append("-")
				.append(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));
		String pattern = "yyyy-MM-dd";
		if (hasSelectTime) {
			sb.append(" ")
					.append(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem())).append(":")
					.append(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
			pattern = "yyyy-MM-dd HH:mm";
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// The parse and format round trip pads the fields, e.g. 2024-3-5 9:05 becomes
			// 2024-03-05 09:05; text that fails to parse comes back unchanged from the catch.
			return format.format(format.parse(sb.toString()));
		} catch (ParseException e) {
			return sb.toString();
		}
	}

	/**
	 * Numbers from minValue to maxValue, optionally formatted (e.g. "%02d").
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int minValue;
		private int maxValue;
		private String format;

		NumericWheelAdapter(int minValue, int maxValue) {
			this(minValue, maxValue, null);
		}

		NumericWheelAdapter(int minValue, int maxValue, String format) {
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.format = format;
		}

		@Override
		public String getItem(int index) {
			// Indexes outside 0 to count - 1 yield null.
			if (index >= 0 && index < getItemsCount()) {
				int value = minValue + index;
				return format != null ? String.format(Locale.CHINA, format, value) : Integer.toString(value);
			}
			return null;
		}

		@Override
		public int getItemsCount() {
			// Both bounds are inclusive, e.g. 1 to 12 gives 12 items.
			return maxValue - minValue + 1;
		}

		@Override
		public int getMaximumLength() {
			int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
			int maxLen = Integer.toString(max).length();
			// A minus sign needs one more character, e.g. -5 to 12 gives 3.
			if (minValue < 0) {
				maxLen++;
			}
			return maxLen;
		}
	}
}
