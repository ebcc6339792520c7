/*
 * A ViewPager whose two touch entry points both call the base class inside the same guard. An
 * IllegalArgumentException thrown during multi-finger gestures is printed and the event is
 * reported as not handled, so the exception does not leave either method.
 */
package com.vellebex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 画廊用ViewPager：多指缩放图片时ViewPager会抛出pointerIndex out of range，
 * 这里吞掉该异常，当作未处理这次触摸。
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Returning false tells the framework this event was not consumed by the pager.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Returning false here means the pager does not intercept, so the child view keeps
		// receiving the gesture.
		return false;
	}
}
