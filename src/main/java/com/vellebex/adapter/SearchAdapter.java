/*
 * Binds FindScenic search results to rows of the feature_guide_item layout and gives each row four
 * click targets. The guide, strategy and discuss buttons open RouteActivity,
 * FeatureDetailsActivity and TravelNotes, each only after checkIsLoading finds a logged-in user.
 * The image instead asks ServiceUtils to post the spot's details. Images load through this class's
 * own DisplayImageOptions, which use one placeholder for the loading, empty and failed states.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.activity.ARegisterOne;
import com.vellebex.activity.FeatureDetailsActivity;
import com.vellebex.activity.TravelNotes;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenic;
import com.vellebex.map.RouteActivity;
import com.vellebex.util.ServiceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SearchAdapter extends BaseObjectListAdapter{
	/**
	 * Holds the holder of the row currently being bound. Every getView call reassigns it, so it is
	 * valid only within that call.
	 */
	private HolderView holderView;
	public SearchAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Every item in mDatas must be a FindScenic; any other Entity type fails this cast.
		FindScenic scenic = (FindScenic)mDatas.get(position);
		if(view==null){
			holderView = new HolderView();
			view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.feature_guide_item, null);
			view.setTag(holderView);
		}else{
			holderView = (HolderView) view.getTag();
		}
		// Child views are looked up again on every bind. New listeners carrying this row's values
		// replace those left from the row the view last showed.
		holderView.guide=(Button) view.findViewById(R.id.btnGuide);
		holderView.guide.setOnClickListener(new OnMapClickListner(scenic.getLat(),scenic.getLng()));
		holderView.discuess=(Button) view.findViewById(R.id.btnDiscuss);
		holderView.strategy=(Button) view.findViewById(R.id.btnStrategy);
		holderView.icon = (ImageView)view.findViewById(R.id.ivBigImg);
		holderView.title = (TextView)view.findViewById(R.id.title);
		holderView.name = (TextView)view.findViewById(R.id.featrue_name);
		holderView.money = (TextView)view.findViewById(R.id.money);
		holderView.discount = (TextView)view.findViewById(R.id.discount);
		holderView.comment_button_text = (TextView)view.findViewById(R.id.comment_button_text);
		holderView.strategy.setOnClickListener(new OnFeatureDetailsClickListner(scenic.getName(),scenic.getId()));
		holderView.discuess.setOnClickListener(new OnTravelNotesClickListner(scenic.getName(),scenic.getId()));
		holderView.title.setText(scenic.getName());
		holderView.name.setText(scenic.getProvince());
		// The price is wrapped with ￥ before it and 元 after it, so a price of "80" shows as ￥80元.
		holderView.money.setText("￥"+scenic.getPrice()+"元");
		holderView.discount.setText(scenic.getPolicy());
		holderView.comment_button_text.setText(scenic.getClicks());
		imageLoader.displayImage(scenic.getImg0(), holderView.icon, options);
		holderView.icon.setOnClickListener(new OnImgClickListener(scenic.getId()));
		return view;
	}
	/**
	 * Field initializers run as part of construction, so these options exist before any getView
	 * call. RGB_565 uses two bytes per pixel against four for ARGB_8888, and images are cached
	 * both in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.scenic_pic_default).
			showImageForEmptyUri(R.drawable.scenic_pic_default).showImageOnFail(R.drawable.scenic_pic_default).
			bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	
	/**
	 * Opens FeatureDetailsActivity with the spot's id under "sid" and its name under "name".
	 */
	public class OnFeatureDetailsClickListner implements OnClickListener {
		String sid;
		String name;
		public OnFeatureDetailsClickListner(String name,String sid) {
			this.sid = sid;
			this.name = name;
			
		}

		@Override
		public void onClick(View arg0) {
			if(checkIsLoading()){
				final Intent intent1 = new Intent(mContext,FeatureDetailsActivity.class);
				intent1.putExtra("sid", sid);
				intent1.putExtra("name", name);
				mContext.startActivity(intent1);
			}
		}
	}

	/**
	 * Opens RouteActivity with the row's coordinates as the double extras "lat" and "lng"; no id
	 * is sent.
	 */
	public class OnMapClickListner implements OnClickListener {
		double lat = 0.0;
		double lng = 0.0;

		public OnMapClickListner(double lat ,double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public void onClick(View paramView) {
			if(checkIsLoading()){
				final Intent intent1 = new Intent(mContext, RouteActivity.class);
				intent1.putExtra("lat", lat);
				intent1.putExtra("lng", lng);
				mContext.startActivity(intent1);
			}
		}
	}
	/**
	 * Opens TravelNotes with the spot name under the key "title" and the id under "sid".
	 */
	public class OnTravelNotesClickListner implements OnClickListener {
		String sid;
		String name;
		public OnTravelNotesClickListner(String name,String sid) {
			this.name = name;
			this.sid = sid;
		}

		@Override
		public void onClick(View arg0) {
			if(checkIsLoading()){
				final Intent intent1 = new Intent(mContext, TravelNotes.class);
				intent1.putExtra("title", name);
				intent1.putExtra("sid", sid);
				mContext.startActivity(intent1);
			}
		}
	}
	/**
	 * This is the only row listener that skips checkIsLoading. It builds a new ServiceUtils on
	 * each click and passes the spot id together with true.
	 */
	public class OnImgClickListener implements OnClickListener {
		
		String sid;

		public OnImgClickListener(String sid) {
			this.sid = sid;
		}

		@Override
		public void onClick(View paramView) {
			new ServiceUtils(mContext,mApplication).postScenicDetails(sid, true);
		}
	}
	// 提示登录
	public boolean checkIsLoading() {
		// Returns true when the application has a user. Otherwise it starts ARegisterOne and
		// returns false, so the calling listener launches nothing else.
		boolean flag = true;
		if(mApplication.user==null){
			final Intent intent = new Intent(mContext,ARegisterOne.class);
			mContext.startActivity(intent);
			flag = false;
		}
		return flag;
	}
	private class HolderView {
		private Button guide;
		private Button discuess;
		private Button strategy;
		private ImageView icon;
		private TextView title;
		private TextView name;
		private TextView money;
		private TextView discount;
		private TextView comment_button_text;
	}

}
