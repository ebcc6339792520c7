/*
 * Colours the activity's status bar with R.color.top_box on Android 5.0 and later.
 */
package com.vellebex.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.vellebex.MainPageActvitiy;
import com.vellebex.R;

/**
 * 标题栏（状态栏）颜色与应用顶部一致
 */
public class TitleUtils {

	Activity activity;

	public TitleUtils(MainPageActvitiy activity) {
		this.activity = activity;
	}

	public void setTheme() {
		// setStatusBarColor exists only from API 21, so older versions keep their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.setStatusBarColor(activity.getResources().getColor(R.color.top_box));
		}
	}
}
