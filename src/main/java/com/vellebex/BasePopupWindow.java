/*
 * Popup base whose content is a view passed in by the caller. Only the (View, width, height)
 * constructor stores that view, makes the popup focusable and closable from outside, and runs
 * initViews, initEvents and init. A submit listener receives the filter values chosen in the
 * popup.
 */
package com.vellebex;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow基类：以传入的View为内容，构造时依次调用initViews()、initEvents()、init()
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected View mContentView;
	protected onSubmitClickListener mOnSubmitClickListener;

	public BasePopupWindow() {
		super();
	}

	public BasePopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BasePopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public BasePopupWindow(View contentView, int width, int height) {
		// The last argument true makes the popup focusable, so it receives key events such as
		// back.
		super(contentView, width, height, true);
		mContentView = contentView;
		// A non-null background is what lets outside touches and the back key dismiss a
		// PopupWindow on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);
		// These hooks run inside the superclass constructor, before a subclass constructor body or
		// its field initializers run. mContentView is already set, so findViewById works in them.
		initViews();
		initEvents();
		init();
	}

	public View findViewById(int id) {
		// mContentView is null for every constructor except the (View, width, height) one.
		return mContentView.findViewById(id);
	}

	/**
	 * 在parent所在窗口的顶部居中显示
	 */
	public void showViewTopCenter(View parent) {
		// Offsets are 0 and 0, so the popup sits flush at the top of the parent's window.
		showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public void setOnSubmitClickListener(onSubmitClickListener l) {
		mOnSubmitClickListener = l;
	}

	/**
	 * 筛选提交回调
	 */
	public interface onSubmitClickListener {
		/**
		 * Every filter value is passed as a String, even ones like age or time.
		 */
		void onClick(String sex, String start, String destination,
				String age, String job, String car, String together,
				String time, String intent);
	}
}
