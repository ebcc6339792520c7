/*
 * Shows one hotel's room types, turning each HotelDetailsRoomType into a common_hotel row with
 * name, prices, breakfast and bed, an availability label, a picture and a booking button. The
 * hotel and the check-in and check-out strings are held by the adapter and read only when a
 * booking button is clicked. So setLiveDate changes the dates that later clicks send without
 * rebinding rows. A click that Utils.checkIsLoading allows opens AHotelTicketBuy with the room
 * type, the hotel and both dates as extras.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.activity.AHotelTicketBuy;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelDetailsRoomType;
import com.vellebex.entity.HotelItemEntity;
import com.vellebex.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class HotelDetailsRoomTypeAdapter extends BaseObjectListAdapter{
	private HotelItemEntity hotel;
	private String liveInSt;
	private String liveOutSt;
	public HotelDetailsRoomTypeAdapter(BaseApplication application, Context context, List<? extends Entity> datas,HotelItemEntity hotel,String liveInSt,String liveOutSt) {
		super(application, context, datas);
		this.hotel = hotel;
		this.liveInSt = liveInSt;
		this.liveOutSt = liveOutSt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.common_hotel, null);
			holder = new ViewHolder();
			holder.hotelSchedule=(Button) convertView.findViewById(R.id.hotelSchedule);
			holder.hotelListIcon=(ImageView) convertView.findViewById(R.id.hotelListIcon);
			holder.hotelDetailsRoomTypeOver=(TextView) convertView.findViewById(R.id.hotelDetailsRoomTypeOver);
			// The label's layout text is saved once at inflation because the same TextView is
			// later overwritten with a room count. It is restored from here whenever status marks
			// the room.
			holder.overText = holder.hotelDetailsRoomTypeOver.getText();
			holder.hotelDetailsRoomTypeBreakfast=(TextView) convertView.findViewById(R.id.hotelDetailsRoomTypeBreakfast);
			holder.hotelDetailsRoomTypePrize=(TextView) convertView.findViewById(R.id.hotelDetailsRoomTypePrize);
			holder.hotelDetailsRoomTypePrice=(TextView) convertView.findViewById(R.id.hotelDetailsRoomTypePrice);
			holder.hotelDetailsRoomTypeName=(TextView) convertView.findViewById(R.id.hotelDetailsRoomTypeName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mDatas != null && !mDatas.isEmpty()) {
			final HotelDetailsRoomType roomType = (HotelDetailsRoomType) mDatas.get(position);
			// A new listener is attached on each bind, so a recycled button books the room type
			// now shown, not the one it was first created for.
			holder.hotelSchedule.setOnClickListener(new HotelTicketBuyClick(roomType));
			String name = roomType.getRoomName();
			String  pName = roomType.getPolicyName();
			String price = roomType.getRoomAdviceAmount();
			String prize = roomType.getRoomPrize();
			String bed  =	roomType.getBed();
			String  fast  =roomType.getRoomBreakfast();
			String status = roomType.getRoomStatus();
			String  rooms  =roomType.getSurplusRooms();
			String path =roomType.getPhotoUrl();
			String base = roomType.getImageBaseUrl();
			holder.hotelDetailsRoomTypeName.setText(name+pName);
			holder.hotelDetailsRoomTypePrice.setText(price);
			holder.hotelDetailsRoomTypePrize.setText(prize);
			holder.hotelDetailsRoomTypeBreakfast.setText(fast+"早餐\t"+bed);
			// When Utils.fomatString accepts status and status is not "0", the saved label is
			// shown and booking is hidden. Otherwise booking is offered and, unless rooms is "0",
			// the label shows the remaining count: "5" becomes "5间".
			if(Utils.fomatString(status)&&!status.equals("0")){
				holder.hotelDetailsRoomTypeOver.setText(holder.overText);
				holder.hotelDetailsRoomTypeOver.setVisibility(View.VISIBLE);
				holder.hotelSchedule.setVisibility(View.GONE);
			}else{
				holder.hotelSchedule.setVisibility(View.VISIBLE);
				holder.hotelDetailsRoomTypeOver.setVisibility(View.GONE);
				if(!rooms.equals("0")){
					holder.hotelDetailsRoomTypeOver.setText(rooms+"间");
					holder.hotelDetailsRoomTypeOver.setVisibility(View.VISIBLE);
				}
			}
			// String.valueOf turns a null base into the text "null" instead of throwing, so
			// imgPath is always a non-null string.
			final String  imgPath = new StringBuilder(String.valueOf(base)).append(path).toString();
			final String loadPath="http://pic2.40017.cn/hotel"+path;
			if(Utils.fomatString(path)){
				// Tagging the image view with the requested URL lets the failure callback find it
				// again with findViewWithTag(imageUri).
				holder.hotelListIcon.setTag(imgPath);
				imageLoader.displayImage(imgPath, holder.hotelListIcon, options,new SimpleImageLoadingListener(){
					@Override
					 public void onLoadingFailed(String imageUri, View view,
							 FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						if(Utils.fomatString(imgPath)){
							ImageView i =(ImageView) view.findViewWithTag(imageUri);
							// On failure, the picture is requested again by calling fb.display
							// with a URL on a second host, built from path alone.
							fb.display(i, loadPath);
						}
					}
				});
			}else{
				// A null URI is passed, so the loader treats the view as having no image and
				// applies the empty-URI behaviour of the inherited options.
				imageLoader.displayImage(null, holder.hotelListIcon, options);
			}
			
		}

		return convertView;
	}
	class ViewHolder {
		 TextView hotelDetailsRoomTypeName;	
		TextView hotelDetailsRoomTypeOver;
		TextView hotelDetailsRoomTypePrice;
		TextView hotelDetailsRoomTypePrize;
		TextView hotelDetailsRoomTypeBreakfast;
		CharSequence overText;
		
		private Button hotelSchedule;
		private ImageView hotelListIcon;
	}
	
	public void setLiveDate(String liveIn,String liveOut){
		this.liveInSt = liveIn;
		this.liveOutSt = liveOut;
	}
	
	class HotelTicketBuyClick implements View.OnClickListener{
		HotelDetailsRoomType roomType;
		public HotelTicketBuyClick(HotelDetailsRoomType roomType) {
			super();
			this.roomType = roomType;
		}
		@Override
		public void onClick(View v) {
			if(Utils.checkIsLoading(mApplication, mContext)){
				Intent intent = new Intent(mContext,AHotelTicketBuy.class);
				intent.putExtra("ticket", roomType);
				intent.putExtra("hotel", hotel);
				intent.putExtra("liveOutSt", liveOutSt);
				intent.putExtra("liveInSt", liveInSt);
				mContext.startActivity(intent);
			}
		}
		
	}
}
