/*
 * Binds AmbitusService records to rows of the nearby-search result layout, and two strings fixed
 * at construction pick the row's look. keyWord changes the captions of the two text labels or
 * hides the grade block. host picks one of two modes: one adds a "元起" price suffix and a star
 * rating, the other hides price and distance and shows been and want-to-go counts instead. Rows
 * reuse their inflated views through a ViewHolder stored as the view tag, so a visibility change
 * made for one record stays on the view until a later bind changes it.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.AmbitusService;
import com.vellebex.entity.Entity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ActivityAmbitusQueryAdapter extends BaseObjectListAdapter {
	/**
	 * Category code compared with "51", "108", "52" and "92" in getView; null, or any other value,
	 * selects neither mode.
	 */
	String host;
	/**
	 * Category caption matched exactly in getView; it must be non-null, since equals is called on
	 * it for every row.
	 */
	String keyWord;
	DisplayImageOptions options;

	public ActivityAmbitusQueryAdapter(BaseApplication mApplication,
			Context context, List<? extends Entity> datas,String host,String keyWord) {
		super(mApplication, context, datas);
		this.host=host;
		this.keyWord=keyWord;
		// Built once per adapter: the default scenic picture stands in while loading, for an empty
		// URI and on failure, and bitmaps are decoded as RGB_565 and cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.scenic_pic_default)
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Lookups run only when a new row is inflated; a recycled view already carries its holder
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ambitus_query_result,
					null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.itme_ambitus_result__avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.itme_ambitus_result_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.itme_ambitus_result_price);
			holder.phone = (TextView) convertView
					.findViewById(R.id.itme_ambitus_result_phone);
			holder.arrived = (TextView) convertView
					.findViewById(R.id.tvBennCount);
			holder.wantGo = (TextView) convertView.findViewById(R.id.wantGo);
			holder.distance = (TextView) convertView
					.findViewById(R.id.itme_ambitus_result_distance);
			holder.distance1 = (TextView) convertView
					.findViewById(R.id.itme_ambitus_result_distance1);
			
			holder.grade1=(TextView) convertView.findViewById(R.id.item_grade1);
			holder.grade2=(TextView) convertView.findViewById(R.id.item_grade2);
			holder.grade3=(TextView) convertView.findViewById(R.id.item_grade3);
			holder.grade4=(TextView) convertView.findViewById(R.id.item_grade4);
			holder.line=(View) convertView.findViewById(R.id.line);
			holder.item_query_text1=(TextView) convertView.findViewById(R.id.item_query_text1);
			holder.item_query_text2=(TextView) convertView.findViewById(R.id.item_query_text2);
			holder.star = (LinearLayout) convertView
					.findViewById(R.id.play_item_star);
			holder.gradeLayout=(LinearLayout) convertView.findViewById(R.id.gradeLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no data the view is returned showing whatever it held before.
		if (mDatas != null && !mDatas.isEmpty()) {
			AmbitusService scenic = (AmbitusService) mDatas.get(position);
			String name = scenic.getName();

			holder.name.setText(name);
			
			// The loader fetches asynchronously into holder.img; an empty or failed image falls
			// back to the default picture from options.
			imageLoader.displayImage(scenic.getImg(), holder.img, options);
			holder.price.setText("人均：￥" + scenic.getFee());
			holder.phone.setText("地址：" + scenic.getAds());

			// Kept as the raw string from the record, so a distance of "2.5" shows as "约2.5km";
			// the 52/92 mode reuses it for distance1.
			final String distance = scenic.getDistance();
			holder.distance.setText("约" + distance + "km");

			holder.grade1.setText(scenic.getGrade1()+"");
			holder.grade2.setText(scenic.getGrade2()+"");
			holder.grade3.setText(scenic.getGrade3()+"");
			holder.grade4.setText(scenic.getGrade4()+"");
			// Only these three keywords change the layout; any other keyword keeps the layout's
			// own captions and grade block.
			if(keyWord.equals("保健桑拿")){
				holder. item_query_text1.setText("专业：");
				holder. item_query_text2.setText("设施：");
			}else if(keyWord.equals("娱乐")){
				holder. item_query_text1.setText("设施：");
			}else if(keyWord.equals("景区")){
				holder.gradeLayout.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}
			// Mode 51/108 shows the star strip; children 1 to 4 are first reset to visible, so a
			// recycled row starts from all four before the rating hides some.
			if (host != null && (host.equals("51") || host.equals("108"))) {
				holder.star.setVisibility(View.VISIBLE);

				// Replaces the price text set above with the same amount plus the "元起" suffix.
				holder.price.setText("人均：￥" + scenic.getFee() + "元起");

				for (int i = 1; i <= 4; i++) {
					holder.star.getChildAt(i).setVisibility(View.VISIBLE);
				}
				// A rating hides children from index 1 upward: "4" hides 1 and leaves 2 to 4, "3"
				// hides 1 and 2, "2" hides 1 to 3, "1" hides all four; any other value, such as
				// "5", leaves all four shown. getStar must be non-null.
				if (scenic.getStar().equals("4")) {
					View view = holder.star.getChildAt(1);
					view.setVisibility(View.GONE);
				} else if (scenic.getStar().equals("3")) {
					View view = holder.star.getChildAt(1);
					view.setVisibility(View.GONE);
					View view2 = holder.star.getChildAt(2);
					view2.setVisibility(View.GONE);
				} else if (scenic.getStar().equals("2")) {
					View view = holder.star.getChildAt(1);
					view.setVisibility(View.GONE);
					View view2 = holder.star.getChildAt(2);
					view2.setVisibility(View.GONE);
					View view3 = holder.star.getChildAt(3);
					view3.setVisibility(View.GONE);
				} else if (scenic.getStar().equals("1")) {
					View view = holder.star.getChildAt(1);
					view.setVisibility(View.GONE);
					View view2 = holder.star.getChildAt(2);
					view2.setVisibility(View.GONE);
					View view3 = holder.star.getChildAt(3);
					view3.setVisibility(View.GONE);
					View view4 = holder.star.getChildAt(4);
					view4.setVisibility(View.GONE);
				}
			} else if (host != null && (host.equals("52") || host.equals("92"))) {
				// Mode 52/92 moves the distance to distance1 and makes the price invisible while
				// keeping its space, then shows the been and want-to-go counts.
				holder.phone.setTextColor(mContext.getResources().getColor(
						R.color.text_color2));
				holder.distance.setVisibility(View.GONE);
				holder.price.setVisibility(View.INVISIBLE);

				holder.arrived.setVisibility(View.VISIBLE);
				holder.wantGo.setVisibility(View.VISIBLE);
				holder.arrived.setText("去过（" + scenic.getArrived() + "）");
				holder.wantGo.setText("想去（" + scenic.getWantGo() + "）");
				// 92 labels the distance as a diameter, so "3" reads "直径约3km"; 52 shows "约3km".
				if(host.equals("92")){
					holder.distance1.setText("直径约" + distance + "km");
				}else{
					holder.distance1.setText("约" + distance + "km");
				}

				
				// The strip stays visible but children 1 through 5 are hidden, so the star layout
				// needs at least six children for this branch.
				holder.star.setVisibility(View.VISIBLE);
				View view = holder.star.getChildAt(1);
				view.setVisibility(View.GONE);
				View view2 = holder.star.getChildAt(2);
				view2.setVisibility(View.GONE);
				View view3 = holder.star.getChildAt(3);
				view3.setVisibility(View.GONE);
				View view4 = holder.star.getChildAt(4);
				view4.setVisibility(View.GONE);
				View view5 = holder.star.getChildAt(5);
				view5.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's looked-up child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView img;
		TextView name;
		TextView grade;
		TextView price;
		TextView phone;
		TextView arrived;
		TextView wantGo;
		TextView distance;
		TextView distance1;
		TextView item_query_text1;
		TextView item_query_text2;
		TextView grade1;
		TextView grade2;
		TextView grade3;
		TextView grade4;
		LinearLayout star;
		View line;
		LinearLayout gradeLayout;
	}
}
