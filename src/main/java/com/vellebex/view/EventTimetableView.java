/*
 * Shows an event countdown as one TextView per digit (three for days, two each for hours, minutes
 * and seconds), plus an event state text, a people count and one action button. The attribute-set
 * constructor inflates include_event_timetable into this LinearLayout and then looks up every
 * child, so the setters need an instance built that way. Each text setter writes its value only
 * when Utils.fomatString accepts it and otherwise keeps what the view already shows.
 */
package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.R;
import com.vellebex.util.Utils;

public class EventTimetableView extends LinearLayout {
	private TextView day_0;
	private TextView day_1;
	private TextView day_2;
	private TextView hour_1;
	private TextView hour_2;
	private TextView minute_1;
	private TextView minute_2;
	private TextView second_1;
	private TextView second_2;
	private TextView eventState;
	private TextView eventPeopleCount;
	private Button seckillButton;

	public EventTimetableView(Context context) {
		super(context);
	}

	/**
	 * The layout is inflated with no parent, so the params passed to addView (MATCH_PARENT by
	 * WRAP_CONTENT) decide its size. init runs after addView because findViewById searches this
	 * view's children.
	 */
	public EventTimetableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View titieView = LayoutInflater.from(context).inflate(
				R.layout.include_event_timetable, null);
		addView(titieView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		init();
	}

	public void init() {
		eventState = (TextView) findViewById(R.id.eventState);
		eventPeopleCount = (TextView) findViewById(R.id.eventPeopleCount);
		seckillButton = (Button) findViewById(R.id.seckillButton);

		day_0 = (TextView) findViewById(R.id.day_0);
		day_1 = (TextView) findViewById(R.id.day_1);
		day_2 = (TextView) findViewById(R.id.day_2);
		hour_1 = (TextView) findViewById(R.id.hour_1);
		hour_2 = (TextView) findViewById(R.id.hour_2);
		minute_1 = (TextView) findViewById(R.id.minute_1);
		minute_2 = (TextView) findViewById(R.id.minute_2);
		second_1 = (TextView) findViewById(R.id.second_1);
		second_2 = (TextView) findViewById(R.id.second_2);
	}

	/**
	 * A button holds a single click listener, so this replaces any earlier one.
	 */
	public void setSeckillButton(View.OnClickListener onClickListener) {
		seckillButton.setOnClickListener(onClickListener);
	}

	public void setseckillButtonEnabled(boolean is) {
		seckillButton.setEnabled(is);
	}

	public void setEventState(String st) {
		if (Utils.fomatString(st)) {
			eventState.setText(st);
		}
	}

	/**
	 * Each argument goes to its own digit view (d to day_0, d1 to day_1, and so on through s2 to
	 * second_2) and is tested on its own. If a caller passes values that fomatString rejects for
	 * d, d1 and d2, the day digits stay as they were and the other six digits change.
	 */
	public void setTimes(String d, String d1, String d2, String h1, String h2,
			String m1, String m2, String s1, String s2) {
		if (Utils.fomatString(d)) {
			this.day_0.setText(d);
		}
		if (Utils.fomatString(d1)) {
			this.day_1.setText(d1);
		}
		if (Utils.fomatString(d2)) {
			this.day_2.setText(d2);
		}
		if (Utils.fomatString(h1)) {
			this.hour_1.setText(h1);
		}
		if (Utils.fomatString(h2)) {
			this.hour_2.setText(h2);
		}
		if (Utils.fomatString(m1)) {
			this.minute_1.setText(m1);
		}
		if (Utils.fomatString(m2)) {
			this.minute_2.setText(m2);
		}
		if (Utils.fomatString(s1)) {
			this.second_1.setText(s1);
		}
		if (Utils.fomatString(s2)) {
			this.second_2.setText(s2);
		}
	}

	public void setPeopleCount(String st) {
		if (Utils.fomatString(st)) {
			eventPeopleCount.setText(st);
		}
	}
}
