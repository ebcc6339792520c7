/*
 * Lists hotels for an id passed in the intent, fetched from a server and shown in a
 * pull-to-refresh list. onCreate reads sid and name, titles the screen with name plus 宾馆, starts
 * post(sid), then attaches FeatureAdapter over the shared features list. post empties that list,
 * puts the list header into its refreshing state and sends the request; the success callback
 * parses a JSON array into FindScenicStrategyScenic entries and refreshes the adapter. Pulling
 * down reruns post, and tapping a row passes that entry's id to ServiceUtils.postHotelDetails.
 * Each entry's star value (stored as arrived) and price (stored as wantGo) drive the row's star
 * icons and price text.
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

public class HotelListActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.feature_list)
	RefreshListView feature_list;
	@ViewInject(id = R.id.head_break, click = "topBack")
	ImageView topBack;
	@ViewInject(id = R.id.top_text_middle)
	TextView topText;
	/**
	 * Shared between post, which fills it, the adapter, which renders it, and the item click
	 * handler, which indexes it.
	 */
	List<Entity> features = new ArrayList<Entity>();
	FeatureAdapter adapter;
	String sid;
	String name;
	ServiceUtils serviceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_list);
		serviceUtils = new ServiceUtils(this, mApplication);
		topBack.setVisibility(View.VISIBLE);
		Intent intent = super.getIntent();
		sid = intent.getStringExtra("sid");
		name = intent.getStringExtra("name");
		// String.valueOf turns a missing name extra into the text "null" instead of throwing.
		topText.setText(new StringBuilder(String.valueOf(name)).append("宾馆").toString());
		// post runs before the adapter is assigned on the next line, which is why post checks
		// adapter for null.
		post(sid);
		adapter = new FeatureAdapter(mApplication, this, features);
		feature_list.setAdapter(adapter);
		feature_list
				.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						post(sid);
					}

					@Override
					public void onLoadMore() {
					}
				});
		feature_list.setOnCancelListener(new RefreshListView.OnCancelListener() {
			@Override
			public void onCancel() {
			}
		});

		feature_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					FindScenicStrategyScenic feature = (FindScenicStrategyScenic) features
							.get(position - 1);
					serviceUtils.postHotelDetails(feature.getId());
				}
			}
		});
	}

	/**
	 * Clears and redraws the list at once, so old rows disappear while the request is in flight.
	 */
	public void post(String id) {
		features.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", "30");
		params.put("sid", id);
		FinalHttp fh = new FinalHttp();
		// Gives the request a 10000 ms timeout; a timeout ends in onFailure.
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				feature_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String name = object.getString("name");
						String arrived = object.getString("star");
						String wantGo = object.getString("price");
						String img = object.getString("img");
						FindScenicStrategyScenic feature = new FindScenicStrategyScenic(
								id, name, arrived, wantGo, img);
						features.add(feature);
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
	 * Bound through the ViewInject click attribute on the back image; it closes the screen with
	 * the base activity's close animations.
	 */
	public void topBack(View v) {
		finish();
		overridePendingTransition(activityCloseEnterAnimation,
				activityCloseExitAnimation);
	}

	/**
	 * Renders each hotel row and loads its image through the base adapter's image loader.
	 */
	public class FeatureAdapter extends BaseObjectListAdapter {
		public FeatureAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
			// The same default picture is used while loading, for an empty URL and on failure;
			// images are decoded as RGB_565 and cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.scenic_pic_default)
					.showImageForEmptyUri(R.drawable.scenic_pic_default)
					.showImageOnFail(R.drawable.scenic_pic_default)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		}

		@SuppressWarnings("null")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			// New rows are inflated once and their child views cached in a HolderView tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new HolderView();
				convertView = mInflater.inflate(R.layout.item_play, null);
				holder = new HolderView();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.play_item_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.play_item_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.play_item_prices);
				holder.content = (TextView) convertView
						.findViewById(R.id.play_item_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.play_item_time);
				holder.middle = (LinearLayout) convertView
						.findViewById(R.id.play_item_middle);
				holder.stars = (LinearLayout) convertView
						.findViewById(R.id.play_item_star);
				holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
				holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
				holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
				holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
				holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			FindScenicStrategyScenic entity = (FindScenicStrategyScenic) mDatas
					.get(position);
			imageLoader.displayImage(entity.getImg(), holder.icon, options);
			holder.name.setText(entity.getName());
			// The time field is always hidden for hotel rows.
			holder.time.setVisibility(View.GONE);
			// hide stars according to the hotel's star rating
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.star4.setVisibility(View.VISIBLE);
			holder.star5.setVisibility(View.VISIBLE);
			// All five stars are first made visible because a recycled row may still hide stars
			// from an earlier hotel; then "0" hides all five, and "1" to "4" hide the first four
			// down to the first one, so "3" hides star1 and star2 and leaves three showing. Any
			// other value, such as "5", keeps all five.
			if (entity.getArrived().equals("0")) {
				holder.star1.setVisibility(View.GONE);
				holder.star2.setVisibility(View.GONE);
				holder.star3.setVisibility(View.GONE);
				holder.star4.setVisibility(View.GONE);
				holder.star5.setVisibility(View.GONE);
			} else {
				if (entity.getArrived().equals("1")) {
					holder.star1.setVisibility(View.GONE);
					holder.star2.setVisibility(View.GONE);
					holder.star3.setVisibility(View.GONE);
					holder.star4.setVisibility(View.GONE);
				} else if (entity.getArrived().equals("2")) {
					holder.star1.setVisibility(View.GONE);
					holder.star2.setVisibility(View.GONE);
					holder.star3.setVisibility(View.GONE);
				} else if (entity.getArrived().equals("3")) {
					holder.star1.setVisibility(View.GONE);
					holder.star2.setVisibility(View.GONE);
				} else if (entity.getArrived().equals("4")) {
					holder.star1.setVisibility(View.GONE);
				}
			}
			// Prefixes the price field from the response with the yuan sign, for example "120"
			// becomes ￥120.
			holder.price.setText("￥" + entity.getWantGo());
			return convertView;
		}
	}

	/**
	 * Holds the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	public class HolderView {
		ImageView icon, star1, star2, star3, star4, star5;
		TextView name, price, content, time;
		LinearLayout middle, stars;
	}

}
