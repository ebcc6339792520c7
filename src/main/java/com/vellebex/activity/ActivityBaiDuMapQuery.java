/*
 * Lists places found for the keyword passed in the intent, and starts GPS navigation to the one
 * the user taps. The adapter shows the shared mApplication.ScenicarrayList. The search helper is
 * built with the handler, and handler messages then refresh or finish the list. Pull-to-refresh
 * resets mApplication.index and the shared list, then reruns the search. Load-more asks the same
 * helper for its next results. Leaving through back or the header button clears the shared list
 * and index.
 */
package com.vellebex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.BaiDuMapQueryAdapter;
import com.vellebex.entity.Location;
import com.vellebex.entity.ScenicSpots;
import com.vellebex.map.PoiAroundSearchActivity;
import com.vellebex.map.PoiKeywordSearchActivity;
import com.vellebex.map.SimpleGPSNaviActivity;
import com.vellebex.util.Utils;
import com.vellebex.view.RefreshListView;

/**周边查询
 */
public class ActivityBaiDuMapQuery extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener{
	PoiKeywordSearchActivity poiKeywordSearchActivity;
	PoiAroundSearchActivity activity;
	public RefreshListView listView;
	public BaiDuMapQueryAdapter adapter;
	private TextView title,ambitusHint;
	private ImageView imgBreak;
	private String keyWord = null;

	/**
	 * Message 1 redraws the adapter and ends both loading indicators. Message -1 ends them and
	 * also drops the load-more footer.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				listView.onRefreshComplete();
				listView.removeFooterView(listView.mFootView);
				listView.onLoadMoreComplete(false);
				break;
			case 1:
				if (adapter!=null) {
					// The footer is attached only once 10 or more results are held. The footer
					// count check keeps a second copy from being added on later messages.
					if (!mApplication.ScenicarrayList.isEmpty()&&mApplication.ScenicarrayList.size() >= 10) {
						if (listView.getFooterViewsCount() < 1) {
							listView.addFooterView(listView.mFootView);
						}
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					listView.onLoadMoreComplete(false);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus_query);
		// This must be read before initViews, which uses it for the title, the adapter and the
		// choice of search helper.
		keyWord = super.getIntent().getStringExtra("keyWord");
		// Empties the application-wide list so rows from an earlier visit are not shown before the
		// new search reports back.
		mApplication.ScenicarrayList.clear();
		initViews();
		initEvents();
		listView.mState = 2;
		listView.changeHeaderViewByState();
	}
	
	@Override
	protected void initViews() {
		ambitusHint = (TextView) findViewById(R.id.ambitusHint);
		imgBreak = (ImageView)super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		ambitusHint.setVisibility(View.VISIBLE);
		title = (TextView)super.findViewById(R.id.top_text_middle);
		title.setText(keyWord);
		listView = (RefreshListView) super.findViewById(R.id.ambitus_query_listview);
		adapter = new BaiDuMapQueryAdapter(mApplication,this,mApplication.ScenicarrayList, keyWord);
		listView.setAdapter(adapter);
		/**保健桑拿只按关键字“桑拿”查询*/
		if (keyWord.equals("保健桑拿")) {
			poiKeywordSearchActivity = new PoiKeywordSearchActivity(mApplication, this, "桑拿", handler);
		} else {
			activity = new PoiAroundSearchActivity(mApplication, this, keyWord, handler);
		}
	}

	@Override
	protected void initEvents() {
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		imgBreak.setOnClickListener(clickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row 0 is the refresh header, so list index is position - 1. The upper bound
				// skips taps on the footer row.
				if (position > 0 && position - 1 < mApplication.ScenicarrayList.size()) {
					ScenicSpots scenic = mApplication.ScenicarrayList.get(position-1);
					Location scenicLocation = scenic.getScenicLocation().getParcelable("scenicLocation");
					double Latitude = scenicLocation.getLatitude();
					double Longitude = scenicLocation.getLongitude();
					if (Utils.checkIsLoading(mApplication, ActivityBaiDuMapQuery.this)) {
						// A coordinate equal to 0 is treated as having no location, so a toast is
						// shown instead of starting navigation.
						if (Latitude!=0&&Longitude!=0) {
							Intent intent = new Intent(ActivityBaiDuMapQuery.this, SimpleGPSNaviActivity.class);
							intent.putExtra("lng",  Longitude);
							intent.putExtra("lat",  Latitude);
							startActivity(intent);
						} else {
							showShortToast( "目标地理位置错误，规划失败。");
						}
					}
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Also calls clearAsyncTask, which the header button's listener below does not.
		mApplication.ScenicarrayList.clear();
		mApplication.index = 0;
		clearAsyncTask();
		finish();
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			mApplication.ScenicarrayList.clear();
			mApplication.index = 0;
			finish();
		}
	};
	
	@Override
	public void onCancel() {
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Clearing the list and removing the footer first means the new results start from an
		// empty list. The handler then re-adds the footer once 10 results arrive again.
		mApplication.index = 0;
		mApplication.ScenicarrayList.clear();
		listView.removeFooterView(listView.mFootView);
		adapter.notifyDataSetChanged();
		if (activity != null) {
			activity.doSearchQuery();
		} else if (poiKeywordSearchActivity != null) {
			poiKeywordSearchActivity.doSearchQuery();
		}
	}

	@Override
	public void onLoadMore() {
		if (activity != null) {
			activity.nextSearch();
		} else if (poiKeywordSearchActivity != null) {
			poiKeywordSearchActivity.nextButton();
		}
	}
}
