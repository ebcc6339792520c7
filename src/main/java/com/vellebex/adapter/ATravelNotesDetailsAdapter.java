/*
 * Shows a travel note as one row per day, each headed by its day number and date, and nests an
 * adapter for that day's content items in each row: a list adapter when isMax is true, otherwise a
 * grid adapter. The constructor flags drive the nested views: isUpdate reveals the edit icons, and
 * in the grid also the delete icons, while isDraft, isNetworrk and phone are forwarded to
 * ATravelDetails when a grid cell is tapped. Edit and delete taps in the grid call the
 * OnAlterTravels and OnDeleteTravel listeners, which must be registered through their setters
 * before those icons are tapped. The nested adapters are inner classes, so they read the outer
 * fields and write the outer id.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.activity.ATravelDetails;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.view.MyGridView;
import com.vellebex.view.MyListView;

import java.util.List;

public class ATravelNotesDetailsAdapter extends BaseObjectListAdapter {

	View.OnClickListener onClickListener;
	/**
	 * Screen width in pixels, used to size each grid cell to roughly a third of the screen.
	 */
	int mScreenWidth;
	public boolean isNetworrk;
	/**
	 * Passed back unchanged to OnAlterTravels when an edit icon is tapped.
	 */
	String title;

	public boolean isDraft;
	String phone;
	/**
	 * Read each time a nested cell binds, so a change affects only cells bound after it.
	 */
	public boolean isUpdate;
	/**
	 * Overwritten with the id of whichever grid cell was bound most recently, so it follows layout
	 * order rather than any user choice.
	 */
	public String id;
	OnAlterTravels alterTravels;
	OnDeleteTravel onDeleteTravel;

	/**
	 * Fixed at construction; it chooses the list layout (true) or the grid layout (false) for
	 * every day row.
	 */
	boolean isMax;

	public ATravelNotesDetailsAdapter(BaseApplication application, Context context, List<? extends Entity> datas,
                                      boolean isMax, int mScreenWidth, boolean isUpdate, String title, View.OnClickListener onClickListener,
                                      String phone, boolean isDraft, boolean isNetworrk) {
		super(application, context, datas);
		this.onClickListener = onClickListener;
		this.mScreenWidth = mScreenWidth;
		this.isNetworrk = isNetworrk;
		this.title = title;
		this.isDraft = isDraft;
		this.phone = phone;
		this.isUpdate = isUpdate;
		this.isMax = isMax;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_travel_notes_details, null);
			holder = new ViewHolder();
			holder.myTravelDetailsDate = (TextView) convertView.findViewById(R.id.myTravelDetailsDate);// 日期
			holder.myTravelDetailsListView = (MyListView) convertView.findViewById(R.id.myTravelDetailsListView);// listView
			holder.myGridView = (MyGridView) convertView.findViewById(R.id.myGridView);// girdView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!mDatas.isEmpty()) {
			final TravelNotesDetailsItemEntity entity = (TravelNotesDetailsItemEntity) mDatas.get(position);
			String date = entity.getDate();
			// The day number comes from the position: position 2 gives "第3天 " followed by the
			// date, or nothing after the space when the date is null.
			holder.myTravelDetailsDate.setText("第" + (position + 1) + "天 " + (date == null ? "" : date));
			final List<Entity> datas = entity.getContent();
			// A new nested adapter is built on every bind, so a recycled row never keeps the
			// previous day's items.
			if (isMax) {
				holder.myTravelDetailsListView.setVisibility(View.VISIBLE);
				holder.myGridView.setVisibility(View.GONE);
				ATravelNotesDetailsItemAdapter aTravelNotesDetailsItemAdapter = new ATravelNotesDetailsItemAdapter(mApplication, mContext, datas);
				holder.myTravelDetailsListView.setAdapter(aTravelNotesDetailsItemAdapter);
			} else {
				holder.myTravelDetailsListView.setVisibility(View.GONE);
				holder.myGridView.setVisibility(View.VISIBLE);
				ATravelNotesDetailsItemGrideAdapter aTravelNotesDetailsItemGrideAdapter = new ATravelNotesDetailsItemGrideAdapter(mApplication, mContext, datas);
				holder.myGridView.setAdapter(aTravelNotesDetailsItemGrideAdapter);
			}
			// This is set in both modes but can only fire while the grid is visible; it takes the
			// tapped item from this day's list and opens ATravelDetails with the item and the
			// draft, network and phone values.
			holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TravelNotesDetailsItemContentEntity item = (TravelNotesDetailsItemContentEntity) datas.get(position);
					Intent intent = new Intent(mContext, ATravelDetails.class);
					intent.putExtra("content", item);
					intent.putExtra("isDraft", isDraft);
					intent.putExtra("isNetworrk", isNetworrk);
					intent.putExtra("phone", phone);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView myTravelDetailsDate;// 日期
		MyListView myTravelDetailsListView;// listView
		MyGridView myGridView;// girdView

	}

	/**
	 * List-mode cell that shows either plain text or an image with a caption beneath it.
	 */
	class ATravelNotesDetailsItemAdapter extends BaseObjectListAdapter {

		public ATravelNotesDetailsItemAdapter(BaseApplication application, Context context,
                                              List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_travel_notes_details_item, null);
				holder = new ViewHolder();
				holder.travelNotesDetesItemIcon = (ImageView) convertView.findViewById(R.id.travelNotesDetesItemIcon);
				holder.alterTravel = (ImageView) convertView.findViewById(R.id.alterTravel);
				holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
				holder.travelNotesDetesItemContent1 = (TextView) convertView.findViewById(R.id.travelNotesDetesItemContent1);
				holder.travelNotesDetesItemContent2 = (TextView) convertView.findViewById(R.id.travelNotesDetesItemContent2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The edit icon only follows isUpdate here; this adapter attaches no click handler to
			// it.
			if (isUpdate)
				holder.alterTravel.setVisibility(View.VISIBLE);
			else
				holder.alterTravel.setVisibility(View.GONE);
			if (!mDatas.isEmpty()) {
				TravelNotesDetailsItemContentEntity entity = (TravelNotesDetailsItemContentEntity) mDatas.get(position);
				// Sets the comment background's alpha to 120 out of 255, about 47% opaque.
				holder.commentLayout.getBackground().setAlpha(120);
				String[] images = entity.getImgs();
				String imageUrl = null;
				// Only the first image is used; a null or empty array, or a first entry of "null",
				// selects the text-only layout.
				if (images != null && images.length > 0)
					imageUrl = images[0];
				String detail = entity.getDetail();
				// The text-only branch writes into Content1, and the image branch writes into
				// Content2 under the icon; in both, the literal "null" detail appears blank.
				if (imageUrl == null || imageUrl.equals("null")) {
					holder.travelNotesDetesItemContent1.setVisibility(View.VISIBLE);
					holder.travelNotesDetesItemContent2.setVisibility(View.GONE);
					holder.travelNotesDetesItemIcon.setVisibility(View.GONE);
					holder.travelNotesDetesItemContent1.setText(detail.equals("null") ? "" : detail);
				} else {
					holder.travelNotesDetesItemContent1.setVisibility(View.GONE);
					holder.travelNotesDetesItemContent2.setVisibility(View.VISIBLE);
					holder.travelNotesDetesItemIcon.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imageUrl, holder.travelNotesDetesItemIcon, options);
					holder.travelNotesDetesItemContent2.setText(detail.equals("null") ? "" : detail);
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView travelNotesDetesItemIcon;
			ImageView alterTravel;
			LinearLayout commentLayout;
			TextView travelNotesDetesItemContent1;
			TextView travelNotesDetesItemContent2;
		}
	}

	/**
	 * Grid-mode cell: a square image with location and note markers, or a square of text when
	 * there is no image, plus edit and delete overlays.
	 */
	class ATravelNotesDetailsItemGrideAdapter extends BaseObjectListAdapter {

		public ATravelNotesDetailsItemGrideAdapter(BaseApplication application, Context context,
                                                   List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_travel_notes_details_gride_item, null);
				holder = new ViewHolder();
				holder.travelNotesDetesItemIcon = (ImageView) convertView.findViewById(R.id.travelNotesDetesItemIcon);
				holder.alterTravel = (ImageView) convertView.findViewById(R.id.alterTravel);
				holder.deleteTravel = (ImageView) convertView.findViewById(R.id.deleteTravel);
				holder.travelNotesDetesItemContent1 = (TextView) convertView.findViewById(R.id.travelNotesDetesItemContent1);
				holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
				holder.iconLocation = (ImageView) convertView.findViewById(R.id.iconLocation);
				holder.iconNote = (ImageView) convertView.findViewById(R.id.iconNote);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// In update mode both overlays are shown with their backgrounds at alpha 150 out of
			// 255; otherwise both are hidden.
			if (isUpdate) {
				holder.alterTravel.setVisibility(View.VISIBLE);
				holder.alterTravel.getBackground().setAlpha(150);
				holder.deleteTravel.setVisibility(View.VISIBLE);
				holder.deleteTravel.getBackground().setAlpha(150);
			} else {
				holder.alterTravel.setVisibility(View.GONE);
				holder.deleteTravel.setVisibility(View.GONE);
			}
			if (!mDatas.isEmpty()) {
				final TravelNotesDetailsItemContentEntity entity = (TravelNotesDetailsItemContentEntity) mDatas
						.get(position);
				final String itemId = entity.getId();
				// Writes the outer public id on every bind, so after a layout pass it holds the id
				// of the last cell bound.
				id = itemId;
				holder.alterTravel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Calls the listener without a null check, passing the outer title, isEdit
						// true, this cell's id and its entity.
						alterTravels.alterTravel(title, true, itemId, entity);
					}
				});
				holder.deleteTravel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onDeleteTravel.deleteTravel(itemId);
					}
				});
				String[] images = entity.getImgs();
				String imageUrl = null;
				if (images != null && images.length > 0)
					imageUrl = images[0];
				String text = entity.getDetail();
				String ads = entity.getAds();
				String detail = entity.getDetail();

				// The location and note markers appear only when ads or detail is neither the text
				// "null" nor empty.
				if (ads.equals("null") || ads.length() == 0)
					holder.iconLocation.setVisibility(View.GONE);
				else
					holder.iconLocation.setVisibility(View.VISIBLE);
				if (detail.equals("null") || detail.length() == 0)
					holder.iconNote.setVisibility(View.GONE);
				else
					holder.iconNote.setVisibility(View.VISIBLE);
				// Integer division runs before Math.abs; a 1080 px screen gives 1080 / 3 - 25 =
				// 335, so each cell is a 335 × 335 square.
				int width = (Math.abs(mScreenWidth / 3)) - 25;
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
				holder.travelNotesDetesItemIcon.setLayoutParams(linearParams);
				// Without an image, the detail text takes the same square layout params and the
				// comment bar is hidden; with an image, the icon loads and the bar is shown.
				if (imageUrl == null || imageUrl.equals("null")) {
					holder.travelNotesDetesItemContent1.setVisibility(View.VISIBLE);
					holder.travelNotesDetesItemIcon.setVisibility(View.GONE);
					holder.travelNotesDetesItemContent1.setText(text);
					holder.travelNotesDetesItemContent1.setLayoutParams(linearParams);
					holder.commentLayout.setVisibility(View.GONE);
				} else {
					holder.commentLayout.setVisibility(View.VISIBLE);
					holder.travelNotesDetesItemContent1.setVisibility(View.GONE);
					holder.travelNotesDetesItemIcon.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imageUrl, holder.travelNotesDetesItemIcon, options);
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView travelNotesDetesItemIcon;
			ImageView alterTravel;
			ImageView deleteTravel;
			LinearLayout commentLayout;
			TextView travelNotesDetesItemContent1;
			ImageView iconLocation;
			ImageView iconNote;
		}

	}

	/**
	 * Registers the receiver of grid delete taps; it must be set before a delete icon is tapped.
	 */
	public void setOnDeleteTravel(OnDeleteTravel onDeleteTravel) {
		this.onDeleteTravel = onDeleteTravel;
	}

	/**
	 * Registers the receiver of grid edit taps; it must be set before an edit icon is tapped.
	 */
	public void setOnAlterTravels(OnAlterTravels onAlterTravel) {
		this.alterTravels = onAlterTravel;
	}

	/**
	 * isEdit is always true when called from the grid's edit icon.
	 */
	public interface OnAlterTravels {
		void alterTravel(String title, boolean isEdit, String id, TravelNotesDetailsItemContentEntity entity);
	}

	public interface OnDeleteTravel {
		void deleteTravel(String id);
	}
}
