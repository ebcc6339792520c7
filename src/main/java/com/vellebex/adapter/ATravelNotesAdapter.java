/*
 * Binds each TravelNotesEntity in the list to an item_travel_notes row and reuses rows through a
 * ViewHolder stored as the view tag. getView fills in counts, title, places and remark, hides
 * empty fields and loads the entity's first image. For entities flagged by isRelease it shows an
 * edit bar whose delete and release buttons pass the entity id to the listeners registered through
 * setonDeteleTravel and setOnReleaseTravel.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.List;

/**
 * 自己发表的游记!!!
 *
 */
public class ATravelNotesAdapter extends BaseObjectListAdapter {

	/**
	 * Delete callback, null until setonDeteleTravel is called; while it is null, delete clicks do
	 * nothing.
	 */
	onDeteleTravel deteleTravel;
	onReleaseTravel releaseTravel;

	public ATravelNotesAdapter(BaseApplication application, Context context,
							   List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows bring their
		// holder back through the tag, so each row view does its findViewById calls once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_travel_notes, null);
			holder = new ViewHolder();
			holder.item_travelNotedIMG = (ImageView) convertView.findViewById(R.id.item_travelNotedIMG);// 游记图片
			holder.hasVideo = (ImageView) convertView.findViewById(R.id.hasVideo);// 视频
			holder.TravelSee = (TextView) convertView.findViewById(R.id.TravelSee);// 浏览量
			holder.TravelLike = (TextView) convertView.findViewById(R.id.TravelLike);// 喜欢数
			holder.TravelAddr = (TextView) convertView.findViewById(R.id.TravelAddr);// 标题地址
			holder.TravelTitle = (TextView) convertView.findViewById(R.id.TravelTitle);// 标题
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.editLayout);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.release = (Button) convertView.findViewById(R.id.release);
			holder.TravelContent = (TextView) convertView.findViewById(R.id.TravelContent);// 主要内容
			holder.TravelIMGContent = (TextView) convertView.findViewById(R.id.TravelIMGContent);// 总计图片数
			holder.TravelAvatar = (CircularImage) convertView.findViewById(R.id.TravelAvatar);// 用户头像
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mDatas != null && !mDatas.isEmpty()) {
			TravelNotesEntity entity = (TravelNotesEntity) mDatas.get(position);
			final String[] imgs = entity.getImgs();
			final String places = entity.getPlaces();
			final String content = entity.getRemark();
			final String like = entity.getLikeCount();
			final String title = entity.getTripName();
			final String click = entity.getClick();
			final String video = entity.getVideo();// 视频
			final String id = entity.getId();
			final String imgContent = entity.getImgCount();
			final String phone = entity.getPhone();
			holder.TravelIMGContent.setText(imgContent);
			holder.TravelSee.setText(click);
			holder.TravelLike.setText(like);
			String userComment = entity.getRemark();
			// Reset to GONE first because a recycled row may still show the icon from its previous
			// entity; the icon is shown again only when video equals "1".
			holder.hasVideo.setVisibility(View.GONE);
			if (Utils.fomatString(video)) {
				if (video.equals("1")) {
					holder.hasVideo.setVisibility(View.VISIBLE);
				}
			}
			// When Utils.fomatString rejects the remark, a fixed placeholder sentence is shown
			// instead.
			if (Utils.fomatString(userComment)) {
				holder.content.setText(userComment);
			} else {
				holder.content.setText("这个人很懒，什么也没写。");
			}
			// The literal string "null" is shown as a blank title.
			holder.TravelTitle.setText(title.equals("null") ? "" : title);
			// The address is hidden when it is null, the text "null" or empty, and VISIBLE is set
			// explicitly so that a recycled, previously hidden row shows again.
			if (places == null || places.equals("null") || places.length() == 0) {
				holder.TravelAddr.setVisibility(View.GONE);
			} else {
				holder.TravelAddr.setVisibility(View.VISIBLE);
				holder.TravelAddr.setText(places);
			}
			if (content == null || content.equals("null") || content.length() <= 0) {
				holder.TravelContent.setVisibility(View.GONE);
			} else {
				holder.TravelContent.setVisibility(View.VISIBLE);
				holder.TravelContent.setText(content);
			}
			// The handlers capture this position's final id and are replaced on every bind, so a
			// recycled row reports the id of the entity it now shows.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The field is read when the click happens, so a listener set after binding
					// still receives clicks.
					if (deteleTravel != null)
						deteleTravel.deteleTravel(id);
				}
			});
			holder.release.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (releaseTravel != null)
						releaseTravel.releaseTravel(id);
				}
			});
			fb.display(holder.TravelAvatar, Utils.getAvatar(phone));
			// The edit bar is hidden by default and shown only when the entity has at least one
			// image and isRelease is true; with no images, no image is loaded for the row.
			holder.editLayout.setVisibility(View.GONE);
			if (imgs != null && imgs.length > 0) {
				boolean isSD = entity.isRelease();
				String img = imgs[0];
				if (isSD) {// sd卡的显示编辑
					holder.editLayout.setVisibility(View.VISIBLE);
				}
				if (isSD && !img.contains("http:")) {
					imageLoader.displayImage("file://" + img, holder.item_travelNotedIMG, options);
				} else {
					imageLoader.displayImage(img, holder.item_travelNotedIMG, options);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView item_travelNotedIMG;// 游记图片
		ImageView hasVideo;// 视频
		TextView TravelSee;
		TextView TravelLike;
		TextView TravelAddr;
		TextView TravelTitle;
		TextView content;
		LinearLayout editLayout;
		Button delete;
		Button release;
		TextView TravelContent;// 主要内容
		TextView TravelIMGContent;// 总计图片数
		CircularImage TravelAvatar;// 用户头像
	}

	/**
	 * Registers the receiver of delete clicks; passing null disables them.
	 */
	public void setonDeteleTravel(onDeteleTravel deteleTravel) {
		this.deteleTravel = deteleTravel;
	}

	public void setOnReleaseTravel(onReleaseTravel releaseTravel) {
		this.releaseTravel = releaseTravel;
	}

	/**
	 * Receives the id of the entity whose delete button was tapped.
	 */
	public interface onDeteleTravel {
		void deteleTravel(String id);
	}

	/**
	 * Receives the id of the entity whose release button was tapped.
	 */
	public interface onReleaseTravel {
		void releaseTravel(String id);
	}
}
