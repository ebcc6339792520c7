/*
 * Runs a place search and hands its results out in pages of PAGE_SIZE through shared application
 * state. The constructor calls doSearchQuery, which resets mApplication.index and posts the search
 * to the handler, so results arrive later on the handler's thread. The search stores the position
 * and results in me and poiItems, which later pages reuse without searching again. nextButton
 * relies on that earlier search; since both post to the same handler, the search runs first.
 * showPage appends the current page to mApplication.ScenicarrayList and sends 1 or -1 to the
 * handler.
 */
package com.vellebex.map;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.entity.Location;
import com.vellebex.entity.ScenicSpots;

import java.util.List;

import standin.map.PoiStore;

/**
 * POI关键字搜索：结果按页（每页10条）加入 mApplication.ScenicarrayList，mApplication.index 为当前页，
 * 通过 handler 通知：1 有新结果，-1 没有（更多）结果。
 * <p>
 * Runs on the stand-in place search (standin.map.PoiStore) instead of the map SDK's online search;
 * like the SDK the result comes back later on the main thread.
 */
public class PoiKeywordSearchActivity {

	private static final int PAGE_SIZE = 10;

	protected BaseApplication mApplication;
	protected BaseActivity activity;
	protected String keyWord;
	protected Handler handler;
	/** 搜索半径（米），0 为不限 */
	private int radius;
	/** 搜索时我的位置 */
	private LatLng me;
	/** 当前搜索的全部结果 */
	private List<PoiStore.Place> poiItems;

	public PoiKeywordSearchActivity(BaseApplication mApplication, BaseActivity activity, String keyWord,
			Handler handler) {
		this(mApplication, activity, keyWord, handler, 0);
	}

	protected PoiKeywordSearchActivity(BaseApplication mApplication, BaseActivity activity, String keyWord,
			Handler handler, int radius) {
		this.mApplication = mApplication;
		this.activity = activity;
		this.keyWord = keyWord;
		this.handler = handler;
		this.radius = radius;
		// The search starts during construction, so the handler must be ready before this object
		// is built.
		doSearchQuery();
	}

	/**
	 * 开始进行POI搜索（第一页）
	 */
	public void doSearchQuery() {
		mApplication.index = 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mApplication.getLocation();
				me = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
				// me is kept so later pages measure distances from the same point.
				poiItems = PoiStore.search(keyWord, me, radius);
				showPage();
			}
		});
	}

	/**
	 * 搜索下一页
	 */
	public void nextButton() {
		mApplication.index++;
		handler.post(new Runnable() {
			@Override
			public void run() {
				showPage();
			}
		});
	}

	/**
	 * 把当前页的结果加入列表并通知
	 */
	private void showPage() {
		// e.g. index 2 gives start 20; with 25 results, end is 25 and items 20 to 24 are added.
		int start = mApplication.index * PAGE_SIZE;
		if (poiItems == null || start >= poiItems.size()) {
			// An empty first page and running past the end give different toasts; the index stays
			// incremented either way.
			if (start == 0) {
				Toast.makeText(activity, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
			handler.sendEmptyMessage(-1);
			return;
		}
		int end = Math.min(start + PAGE_SIZE, poiItems.size());
		for (int i = start; i < end; i++) {
			PoiStore.Place poi = poiItems.get(i);
			// 距离以公里计
			String distance = String.valueOf(AMapUtils.calculateLineDistance(me, poi.getLatLng()) / 1000);
			Bundle bundle = new Bundle();
			bundle.putParcelable("scenicLocation", new Location(poi.latitude, poi.longitude));
			mApplication.ScenicarrayList.add(new ScenicSpots(poi.name, distance, bundle));
		}
		// Sent only after the whole page is in the list.
		handler.sendEmptyMessage(1);
	}
}
