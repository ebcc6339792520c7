/*
 * Feeds an expandable list of a travel note: each group is one day entity, and its getContent list
 * holds the sections shown as that day's children. Group rows print the day number and date. Child
 * rows show a section's place, address, like and comment counts, audit mark, text and media.
 * Inflated views are reused through holder objects stored as view tags. The owning screen supplies
 * delete, edit and like callbacks through the setters. Image and video taps open a pager whose
 * start position is the tapped view's id.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ATravelDetails;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.MyGridView;
import com.vellebex.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ATravelNotesExpandAdapter extends BaseExpandableListAdapter {
	private BaseApplication mApplication;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Group entities, each cast to TravelNotesDetailsItemEntity when read; the constructor
	 * replaces this empty default with the caller's list.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private OnDeleteTravels onDeleteTravel;
	private OnAlterTravel alterTravel;
	private onLikeClickListener clickListener;
	/**
	 * Passed on to the detail screen when a comment count is tapped.
	 */
	String phone = null;
	/**
	 * Chooses between the network and the local video thumbnail helper, and is forwarded to the
	 * pager.
	 */
	private boolean isNetworrk = false;
	/**
	 * Read on every child bind, so changing it and redrawing shows or hides the edit and delete
	 * buttons.
	 */
	public boolean isUpdate;
	private String title;
	/**
	 * Sizes the square video frame, the strip thumbnails and the width of a single main image.
	 */
	private int mScreenWidth;
	/**
	 * Loads the thumbnail strip; the main image goes through imageLoader instead.
	 */
	private FinalBitmap fb;

	public ATravelNotesExpandAdapter(BaseApplication mApplication,Context context, List<Entity> datas, int mScreenWidth, boolean isUpdate,String title,String phone,boolean isNetworrk) {
		super();
		this.datas = datas;
		this.phone = phone;
		this.title = title;
		this.isUpdate = isUpdate;
		mContext = context;
		fb = FinalBitmap.create(mContext);
		this.mScreenWidth = mScreenWidth;
		this.mApplication = mApplication;
		this.isNetworrk = isNetworrk;
		mInflater = LayoutInflater.from(context);
		// The same placeholder covers loading, an empty URI and failure; RGB_565 uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.scenic_pic_default)
        .showImageForEmptyUri(R.drawable.scenic_pic_default)
         .showImageOnFail(R.drawable.scenic_pic_default)
        .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when there are no groups; otherwise the size of that group's content list, so
		// every group must be a TravelNotesDetailsItemEntity or the cast throws.
		int datapSize = 0;
		if (!datas.isEmpty()) {
			TravelNotesDetailsItemEntity detailsEntity = (TravelNotesDetailsItemEntity) datas.get(groupPosition);
			List<Entity> datas = detailsEntity.getContent();
			datapSize = datas.size();
		}
		return datapSize;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		TravelNotesDetailsItemEntity detailsEntity = (TravelNotesDetailsItemEntity) datas.get(groupPosition);
		List<Entity> datas = detailsEntity.getContent();
		return datas.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; because hasStableIds returns false, the list does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled row; otherwise the holder saved in the tag skips
		// the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_travel_notes_details, null);
			holder = new ViewHolder();
			holder.myTravelDetailsDate = (TextView) convertView.findViewById(R.id.myTravelDetailsDate);
			holder.myTravelDetailsListView = (MyListView) convertView.findViewById(R.id.myTravelDetailsListView);
			holder.myGridView = (MyGridView) convertView.findViewById(R.id.myGridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!datas.isEmpty()) {
			TravelNotesDetailsItemEntity detailsEntity = (TravelNotesDetailsItemEntity) datas.get(groupPosition);
			// The date view carries the group's child list as its tag.
			holder.myTravelDetailsDate.setTag(detailsEntity.getContent());
			String resultData = detailsEntity.getDate();
			// For groupPosition 2 the text is "第3天 " followed by the date, or by nothing when the
			// date is null.
			holder.myTravelDetailsDate.setText("第" + (groupPosition + 1) + "天 " + (resultData == null ? "" : resultData));
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_travel_notes_details_item, null);
			holder = new ViewHolder1();
			holder.travelNotesDetesItemIcon = (ImageView) convertView.findViewById(R.id.travelNotesDetesItemIcon);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			holder.imgLayout = (LinearLayout) convertView.findViewById(R.id.imgLayout);
			holder.alterTravel = (ImageView) convertView.findViewById(R.id.alterTravel);
			holder.travelNotesDetesItemLike = (TextView) convertView.findViewById(R.id.travelNotesDetesItemLike);
			holder.SLocation = (TextView) convertView.findViewById(R.id.SLocation);
			holder.MyLocation = (TextView) convertView.findViewById(R.id.MyLocation);
			holder.travelNotesDetesItemComment = (TextView) convertView.findViewById(R.id.travelNotesDetesItemComment);
			holder.travelNotesDetesItemContent1 = (TextView) convertView.findViewById(R.id.travelNotesDetesItemContent1);
			holder.travelNotesDetesItemContent2 = (TextView) convertView.findViewById(R.id.travelNotesDetesItemContent2);
			holder.deleteTravel = (ImageView) convertView.findViewById(R.id.deleteTravel);
			holder.showPlay = (ImageView) convertView.findViewById(R.id.showPlay);
			holder.AuditIcon = (ImageView) convertView.findViewById(R.id.AuditIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}

		// Edit and delete show only in update mode, with backgrounds set to 150 of 255 alpha.
		if (isUpdate) {
			holder.alterTravel.setVisibility(View.VISIBLE);
			holder.deleteTravel.setVisibility(View.VISIBLE);
			holder.alterTravel.getBackground().setAlpha(150);// 0~255透明度值 
			holder.deleteTravel.getBackground().setAlpha(150);// 0~255透明度值 
		} else {
			holder.alterTravel.setVisibility(View.GONE);
			holder.deleteTravel.setVisibility(View.GONE);
		}
		holder.commentLayout.getBackground().setAlpha(120);// 0~255透明度值 
		if (!datas.isEmpty()) {
			List<Entity> entities = ((TravelNotesDetailsItemEntity) getGroup(groupPosition)).getContent();
			final TravelNotesDetailsItemContentEntity detailsEntity = (TravelNotesDetailsItemContentEntity) entities.get(childPosition);
			String sname = detailsEntity.getSname();
			String ads = detailsEntity.getAds();
			final String content = detailsEntity.getDetail();
			String like = detailsEntity.getLikeCount();
			String comment = detailsEntity.getCommentCount();
			String index = detailsEntity.getIndex();
			String state = detailsEntity.getStatus();
			
			// The audit icon shows only when the status passes Utils.fomatString and equals "0".
			if(Utils.fomatString(state) && state.equals("0")){
				holder.AuditIcon.setVisibility(View.VISIBLE);
			} else {
				holder.AuditIcon.setVisibility(View.GONE);
			}
			
			final String id = detailsEntity.getId();
			// An index of "3" and a name of "Museum" give "第3节：Museum".
			holder.SLocation.setText("第" + index + "节：" + sname);
			// The literal string "null" counts as a missing address, the same as a null value.
			if (ads != null && !ads.equals("null")) {
				holder.MyLocation.setVisibility(View.VISIBLE);
				holder.MyLocation.setText(ads.equals("null")?"":ads);
			} else {
				holder.MyLocation.setVisibility(View.GONE);
			}
			// Cleared first because a recycled row keeps the previous section's state. It is then
			// selected only when a user is logged in and the stored flag under "praise" + id +
			// user phone is false.
			holder.travelNotesDetesItemLike.setSelected(false);
			if(mApplication.user != null){
				String myPhone = mApplication.user.getPhone();
				if (!SystemSettings.getBoolean(mContext, "praise" + id + myPhone)) {
					holder.travelNotesDetesItemLike.setSelected(true);
				}
			}
			// Opens ATravelDetails with the section entity and the adapter's phone; putExtra
			// accepts the entity only as a Serializable or Parcelable.
			holder.travelNotesDetesItemComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ATravelDetails.class);
					intent.putExtra("content", detailsEntity);
					intent.putExtra("phone", phone);
					mContext.startActivity(intent);
				}
			});
			holder.travelNotesDetesItemLike.setText(like);
			holder.travelNotesDetesItemLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A like tap is forwarded only when a listener has been set.
					if (clickListener != null) {
						clickListener.like(v, id);
					}
				}
			});
			holder.travelNotesDetesItemComment.setText(comment);
			holder.alterTravel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the adapter's title, a fixed true, the section id and the entity to
					// the edit callback.
					alterTravel.alterTravel(title, true, id, detailsEntity);
				}
			});
			holder.deleteTravel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes only the section id to the delete callback.
					onDeleteTravel.deleteTravel(id);
				}
			});
			final String imgs[] = detailsEntity.getImgs();
			final String videos[] = detailsEntity.getVideos();
			int imgSize = 0;
			int videoSize = 0;
			if (imgs != null && imgs.length > 0) {
				imgSize = imgs.length;
			}
			if (videos != null && videos.length > 0) {
				videoSize = videos.length;
			}
			// Null or empty arrays count as zero, so resuleSize is the total number of media
			// items.
			int resuleSize = imgSize + videoSize;

			// Resets the play button and empties the strip so a recycled row does not keep the
			// previous section's thumbnails.
			holder.showPlay.setVisibility(View.GONE);
			holder.imgLayout.removeAllViews();
			if (resuleSize > 0) {
				holder.travelNotesDetesItemIcon.setVisibility(View.VISIBLE);
				// Id 0 becomes the pager's start position when the main icon is tapped.
				holder.travelNotesDetesItemIcon.setId(0);
				String img1 = null;
				String video1 = null;
				if (imgSize > 0) {
					img1 = imgs[0];
				}
				// A video takes over the main icon as a screen-width square with the play overlay,
				// and both views open the pager at position 0 with images and videos.
				if (videoSize > 0) {
					video1 = videos[0];
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth);
					holder.travelNotesDetesItemIcon.setLayoutParams(params);
					holder.travelNotesDetesItemIcon.setTag(video1);
					holder.showPlay.setVisibility(View.VISIBLE);
					holder.showPlay.setId(0);
					holder.showPlay.setOnClickListener(new OnImgClickListener(imgs, videos));
					holder.travelNotesDetesItemIcon.setOnClickListener(new OnImgClickListener(imgs, videos));
					// The default picture stays visible until the thumbnail helper replaces it.
					Bitmap bitmap = PhotoUtil.getBitmap(mContext, R.drawable.scenic_pic_default);
					holder.travelNotesDetesItemIcon.setImageBitmap(bitmap);
					if (isNetworrk) {
						Utils.setImgThumbnailNetwork(mContext, null, video1,holder.travelNotesDetesItemIcon,holder.showPlay,holder.travelNotesDetesItemIcon);
					} else {
						Utils.setImgThumbnailLocation(mContext, null, video1,holder.showPlay,holder.travelNotesDetesItemIcon);
					}
				}else{
					holder.showPlay.setVisibility(View.GONE);
				}
				// Division happens first, so a 1080 px screen gives 1080 / 43 = 25, then 25 * 10 =
				// 250 px per block; five blocks plus 5 px margins fit in one row.
				int blockWidth = mScreenWidth / 43 * 10;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(blockWidth, blockWidth);
				params.setMargins(5, 5, 5, 5);
				LinearLayout layout = new LinearLayout(mContext);
				LinearLayout layout1 = new LinearLayout(mContext);
				// Thumbnails: indexes below 5 go to the first row, 5 to 8 to the second
				if (imgSize > 1 || videoSize>0) {
					// With a video, the video holds pager position 0, so every image goes to the
					// strip with id i + 1 (imgs[0] gets 1). Without a video, imgs[0] is already
					// the main icon, so the strip starts at 1 and id i equals the image's pager
					// index.
					int ii;
					if (videoSize > 0) {
						ii = 0;
					} else {
						ii = 1;
					}
					for (int i = ii; i < imgSize; i++) {
						ImageView view = new ImageView(mContext);
						view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						view.setLayoutParams(params);
						if (videoSize > 0) {
							view.setId(i + 1);
						} else {
							view.setId(i);
						}
						view.setOnClickListener(new OnImgClickListener(imgs, videos));
						// Each strip image is loaded asynchronously into its own new ImageView.
						fb.display(view, imgs[i]);
						if (i < 5) {
							layout.addView(view);
						} else if (i < 9) {
							layout1.addView(view);
						}
					}
				}
				// Both rows are added even when empty; the strip was cleared above so they do not
				// pile up.
				holder.imgLayout.addView(layout);
				holder.imgLayout.addView(layout1);
				// With media, the text moves to the second view below the pictures.
				holder.travelNotesDetesItemContent1.setVisibility(View.GONE);
				holder.travelNotesDetesItemContent2.setVisibility(View.VISIBLE);
				// For images without a video, the main icon is tagged with its URL so the load
				// callback can find it, and its pager gets only the images.
				if (img1 != null && video1 == null) {
					holder.travelNotesDetesItemIcon.setTag(img1);
					holder.travelNotesDetesItemIcon.setOnClickListener(new OnImgClickListener(imgs, null));
					imageLoader.displayImage(img1, holder.travelNotesDetesItemIcon, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									// The icon is looked up by the URI tag, and its id is reset to
									// 0 so a tap still opens the pager at the first image.
									ImageView imageView = (ImageView) view.findViewWithTag(imageUri);
									imageView.setId(0);
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);
									// Keeps the aspect ratio at a width of screen minus 20: on a
									// 1080 px screen the container is 1060, so a 2120 x 1000 image
									// gives whScale 2.0 and a height of 500.
									int width = loadedImage.getWidth();
									int height = loadedImage.getHeight();
									int containerWidth = mScreenWidth-20;
									float whScale = (float) width / containerWidth;
									
									float newHeight = (height / whScale);
									
									int round = Math.round(newHeight);
									android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (containerWidth,round);
									imageView.setLayoutParams(layoutParams);
								}
					});
				}
				// The text "null" is shown as empty, and the view is hidden when the text is
				// "null" or empty.
				holder.travelNotesDetesItemContent2.setText(content.equals("null") ? "" : content);

				if (content.equals("null") || content.length() == 0) {
					holder.travelNotesDetesItemContent2.setVisibility(View.GONE);
				}
			} else {
				// With no media, the text uses the first content view and the main icon is hidden.
				holder.travelNotesDetesItemContent1.setVisibility(View.VISIBLE);
				holder.travelNotesDetesItemContent2.setVisibility(View.GONE);
				holder.travelNotesDetesItemIcon.setVisibility(View.GONE);
				holder.travelNotesDetesItemContent1.setText(content.equals("null") ? "" : content);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Views cached for a group row and stored as its tag.
	 */
	class ViewHolder {
		TextView myTravelDetailsDate;
		MyListView myTravelDetailsListView;
		MyGridView myGridView;
	}

	/**
	 * Views cached for a child row and stored as its tag.
	 */
	class ViewHolder1 {
		TextView SLocation;
		TextView MyLocation;
		LinearLayout commentLayout;
		ImageView travelNotesDetesItemIcon;
		ImageView alterTravel;
		ImageView AuditIcon;
		ImageView deleteTravel;
		ImageView showPlay;
		LinearLayout imgLayout;
		TextView travelNotesDetesItemLike;
		TextView travelNotesDetesItemComment;
		TextView travelNotesDetesItemContent1;
		TextView travelNotesDetesItemContent2;
	}

	/**
	 * Implemented by the owner to delete a section by its id.
	 */
	public interface OnDeleteTravels {
		void deleteTravel(String id);
	}

	public void setOnDeleteTravel(OnDeleteTravels deleteTravel) {
		this.onDeleteTravel = deleteTravel;
	}

	/**
	 * Receives the title, an edit flag that this adapter always sets to true, the section id and
	 * the section entity.
	 */
	public interface OnAlterTravel {
		void alterTravel(String tags, boolean isUpdate, String id,TravelNotesDetailsItemContentEntity detailsEntity);
	}

	public void setOnAlterTravel(OnAlterTravel onAlterTravels) {
		this.alterTravel = onAlterTravels;
	}

	/**
	 * Receives the tapped like view and the section id.
	 */
	public interface onLikeClickListener {
		void like(View v, String id);
	}

	public void setOnLikeClickListener(onLikeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Opens ImagePagerActivity with the image and video arrays and the network flag. The start
	 * position is the clicked view's id: 0 for the main icon and play button, and the strip ids
	 * set during binding.
	 */
	class OnImgClickListener implements View.OnClickListener {

		String[] imgs;
		String[] videos;

		public OnImgClickListener(String[] imgs, String[] videos) {
			this.imgs = imgs;
			this.videos = videos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("universalimageloader.IMAGES", imgs);
			intent.putExtra("universalimageloader.VIDEOS", videos);
			intent.putExtra("isNetworrk", isNetworrk);
			intent.putExtra("universalimageloader.IMAGE_POSITION", v.getId());
			mContext.startActivity(intent);
		}

	}

}
