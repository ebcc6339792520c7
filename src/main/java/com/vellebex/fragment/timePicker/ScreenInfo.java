package com.vellebex.fragment.timePicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of an activity's display, read once when constructed.
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	/**
	 * @return 屏幕高度（像素）
	 */
	public int getHeight() {
		return height;
	}
}
