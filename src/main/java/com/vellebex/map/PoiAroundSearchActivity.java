/*
 * Runs the keyword search with a fixed 5000 m radius; as with the parent, construction already
 * starts the first page, and nextSearch only forwards to nextButton.
 */
package com.vellebex.map;

import android.os.Handler;

import com.vellebex.BaseApplication;
import com.vellebex.activity.ActivityBaiDuMapQuery;

/**
 * POI周边搜索：在我的位置周围5公里内按关键字搜索，由近到远，分页与通知方式同 PoiKeywordSearchActivity。
 */
public class PoiAroundSearchActivity extends PoiKeywordSearchActivity {

	/** 周边搜索半径（米） */
	private static final int AROUND_RADIUS = 5000;

	public PoiAroundSearchActivity(BaseApplication mApplication, ActivityBaiDuMapQuery activity, String keyWord,
			Handler handler) {
		super(mApplication, activity, keyWord, handler, AROUND_RADIUS);
	}

	/**
	 * 搜索下一页
	 */
	public void nextSearch() {
		// Uses the results of the search started in the constructor.
		nextButton();
	}
}
