/*
 * Shows a refreshable list of featured restaurants for the place whose sid and name arrive in the
 * launching intent. post() clears the shared features list, requests the place's restaurants over
 * HTTP and fills the list from the JSON array in the reply. FeatureAdapter draws each entry from
 * that same list, so every change to it is followed by notifyDataSetChanged. Pull-to-refresh
 * repeats the request. Tapping a row passes the restaurant id to ServiceUtils.getCateringDetails.
 */
package com.vellebex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseFinalActivity;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenicStrategyScenic;
import com.vellebex.util.ServiceUtils;
import com.vellebex.view.RefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特色餐厅列表
 */
public class RestaurantListActivity extends BaseFinalActivity
{
	/**
	 * Built in onCreate once mApplication is available. It opens the detail view for a tapped
	 * restaurant.
	 */
	ServiceUtils serviceUtils;
	/**
	 * The afinal injector binds this view, and its click attribute routes taps to topBack(View).
	 */
	@ViewInject(id = R.id.head_break, click = "topBack")
	ImageView topBack;
	@ViewInject(id = R.id.top_text_middle)
	TextView topText;
	@ViewInject(id = R.id.feature_list)
	RefreshListView feature_list;
	/**
	 * Holds the parsed restaurants. The adapter reads this same list, so post() and its callback
	 * change it in place instead of replacing it.
	 */
	List<Entity> features = new ArrayList<Entity>();
	FeatureAdapter adapter;
	String sid;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_list);
		topBack.setVisibility(View.VISIBLE);
		serviceUtils = new ServiceUtils(this,mApplication);
		Intent intent = super.getIntent();
		sid = intent.getStringExtra("sid");
		name = intent.getStringExtra("name");
		topText.setText(name+"餐厅");
		// Runs before the adapter exists. This is why post() checks adapter for null before
		// notifying it.
		post(sid);
		adapter = new FeatureAdapter(mApplication, this, features);
		feature_list.setAdapter(adapter);
		feature_list.setOnRefreshListener(new RefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh() {
				post(sid);
			}

			// Paging is not supported. Each load brings the full list, so load-more does nothing.
			@Override
			public void onLoadMore() {

			}
		});
		feature_list.setOnCancelListener(new RefreshListView.OnCancelListener()
		{
			@Override
			public void onCancel() {

			}
		});
		feature_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the list's header row, so the data index is position - 1. For
				// example, a tap at position 3 opens features.get(2).
				if (position > 0)
				{
					FindScenicStrategyScenic model = (FindScenicStrategyScenic) features.get(position - 1);
					serviceUtils.getCateringDetails(model.getId());
				}
			}
		});
	}

	/**
	 * Restarts the load from an empty list, so a refresh never shows duplicate rows. On failure
	 * the list stays empty and only the refresh indicator and loading dialog are closed.
	 */
	public void post(String id) {
		features.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		// Puts the list header into the state with this number, then redraws the header to match
		// it.
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", "32");
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		// Timeout in milliseconds, so a request is given up after 10 seconds.
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				feature_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object t) {
				String result = t.toString();
				try {
					FindScenicStrategyScenic model;
					// The reply must be a JSON array. A reply that is not an array throws before
					// anything is added.
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						// Every object needs id, name, fee, ads and img. getString throws on the
						// first missing key, and the rows parsed before it stay in the list.
						JSONObject localJSONObject = array.getJSONObject(i);
						String id = localJSONObject.getString("id");
						String name = localJSONObject.getString("name");
						String prices = localJSONObject.getString("fee");
						String content = localJSONObject.getString("ads");
						String img = localJSONObject.getString("img");
						model = new FindScenicStrategyScenic(id, name, prices, content, img);
						features.add(model);
					}
					adapter.notifyDataSetChanged();
					dismissLoadingDialog();
					feature_list.onRefreshComplete();
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					dismissLoadingDialog();
					feature_list.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called by the injected click binding on the back arrow. It closes the screen with the base
	 * class's closing animation.
	 */
	public void topBack(View v) {
		finish();
		// 设置页面转换动画
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}

	/**
	 * Renders each restaurant row from the shared features list.
	 */
	public class FeatureAdapter extends BaseObjectListAdapter
	{
		public FeatureAdapter(BaseApplication app, Context context, List<? extends Entity> listDatas) {
			super(app, context, listDatas);
			// Uses the same default picture while loading, for a missing URL and on failure.
			// RGB_565 takes 2 bytes per pixel instead of 4. Images are cached in memory and on
			// disc, and EXIF orientation is honored.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.scenic_pic_default)
					.showImageForEmptyUri(R.drawable.scenic_pic_default)
					.showImageOnFail(R.drawable.scenic_pic_default)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView his = null;
			// Inflates the row and looks up its views only when no recycled view is offered. The
			// holder is stored in the tag so reused rows skip findViewById.
			if (convertView == null)
			{
				his = new HolderView();
				convertView = mInflater.inflate(R.layout.item_play, null);
				his = new HolderView();
				his.icon = (ImageView) convertView.findViewById(R.id.play_item_icon);
				his.name = (TextView) convertView.findViewById(R.id.play_item_name);
				his.price = (TextView) convertView.findViewById(R.id.play_item_prices);
				his.content = (TextView) convertView.findViewById(R.id.play_item_content);
				his.time = (TextView) convertView.findViewById(R.id.play_item_time);
				his.middle = (LinearLayout) convertView.findViewById(R.id.play_item_middle);
				his.stars = (LinearLayout) convertView.findViewById(R.id.play_item_star);
				his.star1 = (ImageView) convertView.findViewById(R.id.star1);
				his.star2 = (ImageView) convertView.findViewById(R.id.star2);
				his.star3 = (ImageView) convertView.findViewById(R.id.star3);
				his.star4 = (ImageView) convertView.findViewById(R.id.star4);
				his.star5 = (ImageView) convertView.findViewById(R.id.star5);
				convertView.setTag(his);
			} else
			{
				his = (HolderView) convertView.getTag();
			}
			FindScenicStrategyScenic model = (FindScenicStrategyScenic) mDatas.get(position);
			imageLoader.displayImage(model.getImg(), his.icon, options);
			his.name.setText(model.getName());
			// The time and star rows of the shared item layout are hidden, since restaurants show
			// only picture, name and the price line.
			his.time.setVisibility(View.GONE);
			his.stars.setVisibility(View.GONE);
			his.price.setText(model.getWantGo());
			return convertView;
		}
	}

	public class HolderView
	{
		ImageView icon;
		TextView name;
		TextView price;
		TextView content;
		TextView time;
		LinearLayout middle;
		LinearLayout stars;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
	}
}
