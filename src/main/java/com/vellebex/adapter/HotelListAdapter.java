/*
 * Binds HotelItemEntity items into item_hotel_list rows showing name, star-rating name, grade,
 * lowest price, address, distance, a one-line note and a picture. Each picture is first requested
 * from a fixed host using the item's img path. On failure, it is requested through fb.display from
 * the item's own image base URL. Rows are recycled through the ViewHolder kept in each view's tag.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelItemEntity;
import com.vellebex.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class HotelListAdapter extends BaseObjectListAdapter {

	public HotelListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hotel_list, null);
			holder = new ViewHolder();
			holder.hotelListIcon = (ImageView) convertView.findViewById(R.id.hotelListIcon);
			holder.hotelListName = (TextView) convertView.findViewById(R.id.hotelListName);
			holder.hotelListRoomType = (TextView) convertView.findViewById(R.id.hotelListRoomType);
			holder.hotelListGrade = (TextView)convertView.findViewById(R.id.hotelListGrade);
			holder.hotelListPrice = (TextView)convertView.findViewById(R.id.hotelListPrice);
			holder.hotelListAds = (TextView) convertView.findViewById(R.id.hotelListAds);
			holder.hotelListoneWord = (TextView) convertView.findViewById(R.id.hotelListoneWord);
			holder.hotelListDis = (TextView)convertView.findViewById(R.id.hotelListDis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mDatas != null && !mDatas.isEmpty()) {
			HotelItemEntity itemEntity = (HotelItemEntity) mDatas.get(position);
			String base = itemEntity.getImageBaseUrl();
			String img = itemEntity.getImg();
			// String.valueOf keeps a null base from throwing; it becomes the text "null" at the
			// front of the fallback URL.
			final String imgPath=new StringBuilder(String.valueOf(base)).append(img).toString();
			final String loadPath="http://pic2.40017.cn/hotel"+img;
			String starName = itemEntity.getStarRatedName();
			String name = itemEntity.getHotelName();
			String level = itemEntity.getRecmdLevel();
			String ads = itemEntity.getAddress();
			String dis = itemEntity.getDistance();
			String one = itemEntity.getOneWord();
			String price = itemEntity.getLowestPrice();
			if(Utils.fomatString(img)){
			// The tag equals the requested URI, so onLoadingFailed can find this view with
			// findViewWithTag(imageUri).
			holder.hotelListIcon.setTag(loadPath);
			imageLoader.displayImage(loadPath, holder.hotelListIcon, options,new SimpleImageLoadingListener(){
				@Override
				 public void onLoadingFailed(String imageUri, View view,
						 FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					ImageView i =(ImageView) view.findViewWithTag(imageUri);
					fb.display(i, imgPath);
				}
			});
			} else {
				// Without an image, any pending load is cancelled and the tag and drawable are
				// cleared. This way a recycled row neither keeps the previous hotel's picture nor
				// receives its late result.
				imageLoader.cancelDisplayTask(holder.hotelListIcon);
				holder.hotelListIcon.setTag(null);
				holder.hotelListIcon.setImageDrawable(null);
			}
			holder.hotelListName.setText(name);
			holder.hotelListRoomType.setText(starName);
			if(Utils.fomatString(level)){
				StringBuffer st = new StringBuffer(level);
				// A dot goes after the first character: level "45" becomes "4.5" and is shown as
				// "4.5分".
				st.insert(1, ".");
				holder.hotelListGrade.setText(st+"分");
			}
			holder.hotelListPrice.setText(price);
			holder.hotelListAds.setText(ads);
			// Distance is shown as delivered with a kilometre suffix; no unit conversion happens
			// here.
			holder.hotelListDis.setText(dis+"公里");
			holder.hotelListoneWord.setText(one);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView hotelListIcon;
		TextView hotelListName;
		TextView hotelListRoomType;
		TextView hotelListGrade;
		TextView hotelListPrice;
		TextView hotelListAds;
		TextView hotelListoneWord;
		TextView hotelListDis;
	}

}
