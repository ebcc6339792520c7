/*
 * Turns the include_topbar layout into a custom title bar. Clicks on the title and on every button
 * go to one onClick, which dispatches by view id to an optional callback. Each setOn…Listener
 * method stores its callback and makes the matching button visible. The right button
 * (top_right_but) serves both the search and the right-button callbacks. Text setters skip null or
 * empty strings. setTitleBarBgAlpha and the arrow methods only change how the bar looks.
 */
package com.vellebex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.R;

/**
 * @description：自定义岛ActionBar
 */
public class MyActionBar extends LinearLayout implements View.OnClickListener {

	private ImageButton iBBreak;
	private Button iBSeach;
	private TextView tTile, rightText;
	private RelativeLayout rootLayout;
	/**
	 * Optional callbacks, each null until its setter runs; onClick skips any that are null.
	 */
	private OnBreakClickListener onBreakClickListener;
	private OnPhoneClickListener onPhoneClickListener;
	private OnWriteOnClickListener writeOnClickListener;
	private OnRotationClickListener onRotationClickListener;
	private OnSeachClickListener onSeachClickListener;
	private OnSetOnClickListener setOnClickListener;
	private OnMostClickListener onMostClickListener;
	private OnMiddleTextOnClickListener onClickListener;
	private ImageButton iBPhone, rotation, iBWrite, iBSet;
	private ImageButton topMost;
	private OnRightButtonClickListener buttonClickListener;

	public MyActionBar(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the bar and finds its views. With the one-argument
	 * constructor every view field stays null.
	 */
	public MyActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		context.obtainStyledAttributes(attrs,
				R.styleable.myActionBar);
		View titieView = LayoutInflater.from(context).inflate(
				R.layout.include_topbar, null);
		addView(titieView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this.rotation = (ImageButton) titieView.findViewById(R.id.rotation);
		this.topMost = (ImageButton) titieView.findViewById(R.id.topMost);
		this.iBSet = (ImageButton) titieView.findViewById(R.id.topSet);
		this.iBWrite = (ImageButton) titieView.findViewById(R.id.topbar_write);
		this.rightText = (TextView) titieView.findViewById(R.id.rightText);
		this.iBPhone = (ImageButton) titieView.findViewById(R.id.topbar_phone);
		this.iBBreak = (ImageButton) titieView.findViewById(R.id.head_break);
		this.iBSeach = (Button) titieView.findViewById(R.id.top_right_but);
		this.tTile = (TextView) titieView.findViewById(R.id.top_text_middle);
		this.rootLayout = (RelativeLayout) titieView
				.findViewById(R.id.rootLayout);

		// Every view shares this instance as its click listener, so onClick must tell them apart
		// by id.
		tTile.setOnClickListener(this);
		rotation.setOnClickListener(this);
		iBSet.setOnClickListener(this);
		topMost.setOnClickListener(this);
		iBBreak.setOnClickListener(this);
		iBBreak.setOnClickListener(this);
		iBPhone.setOnClickListener(this);
		iBSeach.setOnClickListener(this);
		iBWrite.setOnClickListener(this);
	}

	public void setRightText(String st) {
		if (checkIsEmpty(st)) {
			if (rightText != null) {
				rightText.setText(st);
				rightText.setVisibility(VISIBLE);
			}
		}
	}

	public void setTitle(String title) {
		if (checkIsEmpty(title)) {
			if (tTile != null) {
				tTile.setText(title);
			}
		}
	}

	public void setSeachButText(String st) {
		if (checkIsEmpty(st)) {
			if (iBSeach != null) {
				iBSeach.setText(st);
			}
		}
	}

	/**
	 * Returns true when st has text (non-null, length above zero). Callers apply text only on
	 * true, so a null or "" argument changes nothing.
	 */
	public boolean checkIsEmpty(String st) {
		boolean is = false;
		if (st != null && st.length() > 0) {
			is = true;
		}
		return is;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_text_middle:// 中间标题
			if (onClickListener != null) {
				onClickListener.onClick();
			}
			break;
		case R.id.head_break:
			if (onBreakClickListener != null) {
				onBreakClickListener.onBreak();
			}
			break;
		case R.id.rotation:
			if (onRotationClickListener != null) {
				onRotationClickListener.rotation();
			}
			break;
		case R.id.topbar_phone:
			if (onPhoneClickListener != null) {
				onPhoneClickListener.onPhone();
			}

			break;
		case R.id.topbar_write:
			if (writeOnClickListener != null) {
				writeOnClickListener.onWrite();
			}
			break;
		// Both callbacks run when both are set, search first.
		case R.id.top_right_but:
			if (onSeachClickListener != null) {
				onSeachClickListener.onSeach();
			}
			if (buttonClickListener != null) {
				buttonClickListener.onClick();
			}
			break;
		case R.id.topSet:
			if (setOnClickListener != null) {
				setOnClickListener.onSet();
			}
			break;
		// This case has no break and falls into default, which only breaks.
		case R.id.topMost:
			if (onMostClickListener != null) {
				onMostClickListener.onClickMost();
			}
		default:
			break;
		}
	}

	public void setMiddleIconUp() {
		if (tTile != null) {
			// setCompoundDrawables draws only drawables whose bounds are set, so bounds are set to
			// the drawable's minimum size first. The arrow goes on the right side of the title.
			Drawable nav_up = getResources().getDrawable(
					R.drawable.icon_up_white);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tTile.setCompoundDrawables(null, null, nav_up, null);
		}
	}

	/**
	 * alpha runs from 0 (transparent) to 255 (opaque). It changes only rootLayout's background
	 * drawable, not the child views drawn over it.
	 */
	public void setTitleBarBgAlpha(int alpha) {
		this.rootLayout.getBackground().setAlpha(alpha);
	}

	public void setMiddleIconDown() {
		if (tTile != null) {
			Drawable nav_down = getResources().getDrawable(
					R.drawable.icon_down_white);
			nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
					nav_down.getMinimumHeight());
			tTile.setCompoundDrawables(null, null, nav_down, null);
		}
	}

	/**
	 * 设置回退按钮点击事件
	 * 
	 * @param onBreakClickListener
	 */
	public void setOnBreakClickListener(
			OnBreakClickListener onBreakClickListener) {
		this.onBreakClickListener = onBreakClickListener;
		// INVISIBLE hides the right button but keeps its space in the layout, unlike the GONE used
		// by setOnWriteOnClickListener.
		this.iBSeach.setVisibility(INVISIBLE);
		if (iBBreak != null) {
			iBBreak.setVisibility(VISIBLE);
		}
	}

	public void setOnSeachClickListener(
			OnSeachClickListener onSeachClickListener) {
		this.onSeachClickListener = onSeachClickListener;
		if (iBSeach != null) {
			iBSeach.setVisibility(VISIBLE);
		}
	}

	public void setOnPhoneClickListener(
			OnPhoneClickListener onPhoneClickListener) {
		this.onPhoneClickListener = onPhoneClickListener;
		if (iBPhone != null) {
			iBPhone.setVisibility(VISIBLE);
		}
	}

	public void setOnWriteOnClickListener(
			OnWriteOnClickListener writeOnClickListener) {
		this.writeOnClickListener = writeOnClickListener;
		if (iBWrite != null) {
			// The write button takes the right button's place. GONE removes the right button's
			// space so the write button can use it.
			iBSeach.setVisibility(GONE);
			iBWrite.setVisibility(VISIBLE);
		}
	}

	public void setWriteVisibility(boolean is) {
		if (iBWrite != null) {
			if (is) {
				iBWrite.setVisibility(VISIBLE);
			} else {
				iBWrite.setVisibility(GONE);
			}
		}
	}

	public void setRightButtonVisibility(boolean is) {
		if (iBSeach != null) {
			if (is) {
				iBSeach.setVisibility(VISIBLE);
			} else {
				iBSeach.setVisibility(GONE);
			}
		}
	}

	public void setOnSetOnClickListener(
			OnSetOnClickListener setOnClickListener) {
		this.setOnClickListener = setOnClickListener;
		if (iBSet != null) {
			iBSet.setVisibility(VISIBLE);
		}
	}

	public void setOnRotationClickListener(
			OnRotationClickListener onRotationClickListener) {
		this.onRotationClickListener = onRotationClickListener;
		if (rotation != null) {
			rotation.setVisibility(VISIBLE);
		}
	}

	/**
	 * Shows the right button with the given title. Unlike setSeachButText, the title is applied
	 * without the empty check.
	 */
	public void setOnRightButtonClickListener(
			OnRightButtonClickListener buttonClickListener, String title) {
		this.buttonClickListener = buttonClickListener;
		if (iBSeach != null) {
			iBSeach.setVisibility(VISIBLE);
			iBSeach.setText(title);
		}
	}

	/**
	 * Only adds a down arrow beside the title; tapping the title then calls this listener.
	 * setMiddleIconUp and setMiddleIconDown swap the arrow later.
	 */
	public void setOnMiddleTextOnClickListener(
			OnMiddleTextOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		Drawable nav_up = getResources().getDrawable(R.drawable.icon_down_white);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		tTile.setCompoundDrawables(null, null, nav_up, null);
	}

	public void setOnMostClickListener(OnMostClickListener onMostClickListener) {
		this.onMostClickListener = onMostClickListener;
		if (topMost != null) {
			topMost.setVisibility(VISIBLE);
		}
	}

	/**
	 * Each callback interface has one no-argument method, which onClick calls when its view is
	 * tapped.
	 */
	public interface OnBreakClickListener {
		public void onBreak();
	}

	public interface OnSetOnClickListener {
		public void onSet();
	}

	public interface OnMostClickListener {
		public void onClickMost();
	}

	public interface OnSeachClickListener {
		public void onSeach();
	}

	public interface OnWriteOnClickListener {
		public void onWrite();
	}

	public interface OnPhoneClickListener {
		public void onPhone();
	}

	public interface OnRotationClickListener {
		public void rotation();
	}

	public interface OnRightButtonClickListener {
		public void onClick();
	}

	public interface OnMiddleTextOnClickListener {
		public void onClick();
	}
}
