/*
 * Binds scenic-spot rows in a list, reading each item either as a ScenicEntity or as a FindScenic
 * according to the isOnLine flag given at construction. getView reuses a cached HolderView, fills
 * in the text, image and star rating, and gives the guide button a listener that opens
 * SimpleGPSNaviActivity with the spot's coordinates. For FindScenic rows whose call type is "1", a
 * phone icon opens a MessageDialog. The icon's click stores that row's number in the shared phone
 * and phoneDialog fields, and the shared onClickListener reads them when a dialog button is
 * pressed.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenic;
import com.vellebex.entity.ScenicEntity;
import com.vellebex.map.SimpleGPSNaviActivity;
import com.vellebex.util.DeviceUtils;
import com.vellebex.util.Utils;

import java.util.List;

public class ScenicAdapter extends BaseObjectListAdapter{
	/**
	 * Chooses the entity type for every row. mDatas must hold only ScenicEntity items when this is
	 * true and only FindScenic items when it is false, or the casts in getView throw
	 * ClassCastException.
	 */
	boolean isOnLine = true;
	/**
	 * Set by the most recent phone-icon click and read by onClickListener; together with
	 * phoneDialog it holds the state of one row at a time.
	 */
	String phone;
	MessageDialog phoneDialog;

	public ScenicAdapter(BaseApplication application,Context context,
			List<? extends Entity> datas,boolean isOnLine) {
		super(application,context, datas);
		this.isOnLine = isOnLine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.common_find_scenic, null);
			holder.scenicImg = (ImageView) convertView.findViewById(R.id.scenicImg);
			holder.scenicName = (TextView) convertView.findViewById(R.id.scenicName);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.scenicLocation = (TextView)convertView.findViewById(R.id.scenicLocation);
			holder.locationDis = (TextView)convertView.findViewById(R.id.locationDis);
			holder.scenicClick = (TextView)convertView.findViewById(R.id.scenicClick);
			holder.buyCall = (ImageView)convertView.findViewById(R.id.buyCall);
			holder.guide = (Button)convertView.findViewById(R.id.btnGuide);
			holder.buyType = (TextView)convertView.findViewById(R.id.buyType);
			holder.scenicStar = (RatingBar) convertView.findViewById(R.id.scenicStar);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		if(!mDatas.isEmpty()){
			String img = null;
			String ads = null;
			String name = null;
			String p = null;
			String grade = null;
			String click = null;
			String dis = null;
			if(isOnLine){
				final ScenicEntity scenicEntity = (ScenicEntity)mDatas.get(position);
				ads = scenicEntity.getAddress();
				name = scenicEntity.getName();
				grade = scenicEntity.getGrade();
				click = scenicEntity.getClicks();
				p = scenicEntity.getFlootPrice();
				img = scenicEntity.getImg();
				holder.guide.setOnClickListener(new OnMapClickListner(scenicEntity.getLat(),scenicEntity.getLng()));
				imageLoader.displayImage(img, holder.scenicImg,options);
				dis = scenicEntity.getDistance();
				// The distance is shown with a km suffix only when Utils.fomatString accepts it,
				// and hidden otherwise so a recycled row does not keep an earlier distance.
				if(Utils.fomatString(dis)){
					holder.locationDis.setText(dis+"km");
					holder.locationDis.setVisibility(View.VISIBLE);
				}else{
					holder.locationDis.setVisibility(View.GONE);
				}
				holder.scenicName.setText(name);
				holder.price.setText("￥"+p);
				holder.scenicLocation.setText(ads);
				holder.scenicClick.setText(click);
				// A grade of "9" shows zero stars, and any other integer is used directly as the
				// star count, so "4" gives 4. A non-numeric grade throws inside parseInt, and the
				// rating bar is then left as it was.
				try{
					int x = Integer.parseInt(grade);
					if(x==9){
						holder.scenicStar.setRating(0f);
					}else{
						holder.scenicStar.setRating(x);
					}
				}catch(Exception e){
					
				}
			}else{
				final FindScenic service = (FindScenic)mDatas.get(position);
				img = service.getImg0();
				ads = service.getProvince();
				name = service.getName();
				p = service.getPrice();
				grade = service.getScore();
				click = service.getClicks();
				holder.price.setText("￥"+p);
				holder.scenicName.setText(name);
				holder.scenicClick.setText(click);
				holder.scenicLocation.setText(ads);
				holder.locationDis.setText(service.getDis()+"km");
				holder.guide.setOnClickListener(new OnMapClickListner(service.getLat(),service.getLng()));
				try{
					// The score is divided by 20 with integer division, so "85" and "99" both give
					// 4 stars. A non-numeric score leaves the rating bar untouched.
					holder.scenicStar.setRating(Integer.parseInt(grade)/20);
				}catch(Exception e){
					
				}
				imageLoader.displayImage(img, holder.scenicImg,options);
				String callType = service.getCall();
				String call = null;
				// The call icon is hidden first so that a recycled row which earlier had call type
				// "1" does not keep it; only type "1" makes it visible again.
				holder.buyCall.setVisibility(View.GONE);
				// Call types "0", "1" and "2" each pick a label. Any other value leaves call null,
				// and the label is set to empty.
				if(callType.equals("0")){
					call="⊙景区购票";
				}else if(callType.equals("1")){
					call="⊙电话送票";
					holder.buyCall.setVisibility(View.VISIBLE);
					holder.buyCall.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The number is read at click time from this row's FindScenic and
							// stored in the field, so the dialog's confirm button dials the row
							// the user tapped last.
							phone = service.getCallPhone();
							phoneDialog = new MessageDialog(mContext,"提示","送票到景区时间为30分钟内\n\n"+"是否要拨打电话进行预约？","确定","取消",
									true,true,false,onClickListener);
							phoneDialog.show();
						}
					});
				}else if(callType.equals("2")){
					call="⊙免费景区";
				}
				holder.buyType.setText(call==null?"":call);
			}
		}

		return convertView;
	}
	/**
	 * Handles both buttons of phoneDialog. It relies on a row's call icon having created
	 * phoneDialog first, and either matched button dismisses the dialog.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_generic_btn_button1:
				// A number that is null or is the literal string "null" shows a toast instead of
				// dialing.
				if(phone!=null && !phone.equals("null")){
					DeviceUtils.callPhone(mContext, phone);
				}else{
					Utils.showShortToast(mContext, "很抱歉，电话号码有误");
				}
				phoneDialog.dismiss();
				break;
			case R.id.dialog_generic_btn_button2:
				phoneDialog.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Starts navigation to one row's coordinates, but only when Utils.checkIsLoading returns true.
	 */
	public class OnMapClickListner implements OnClickListener {
		double lat = 0.0;
		double lng = 0.0;

		public OnMapClickListner(double lat ,double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public void onClick(View paramView) {
			if(Utils.checkIsLoading(mApplication,mContext)){
				// A coordinate of exactly 0.0 on either axis counts as missing. For example, lat
				// 0.0 with lng 116.4 is rejected with a toast instead of launching navigation.
				if(lat!=0.0 && lng!=0.0){
					final Intent intent1 = new Intent(mContext, SimpleGPSNaviActivity.class);
					intent1.putExtra("lng", lng);
					intent1.putExtra("lat", lat);
					mContext.startActivity(intent1);
				}else{
					Utils.showShortToast(mContext,"目标地理位置错误，规划失败。");
				}
			}
		}
	}

	private class HolderView {

		private ImageView scenicImg;
		private TextView scenicName;
		private TextView price;
		private TextView scenicLocation;
		private TextView locationDis;
		private TextView scenicClick;
		private ImageView buyCall;
		private Button guide;
		private TextView buyType;
		private RatingBar scenicStar;
	}

}
