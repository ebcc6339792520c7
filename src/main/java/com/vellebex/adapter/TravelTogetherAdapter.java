/*
 * Binds each TogetherPlay record in the data list to one recycled list row. The ViewHolder caches
 * a row's child views once when the row is inflated, and getView then refills every field from the
 * record on each call. A row shows the poster's avatar, trip type, relative publish time, the
 * record's comments, its distance from the application's current location, a video thumbnail or
 * first picture, the fee state and the companion-gender state. Clicks on the row root and on the
 * "see more comments" text go to the listener passed in, with the row position stored as each
 * view's tag so the listener can find the record.
 */
package com.vellebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TogetherPlay;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.List;

public class TravelTogetherAdapter extends BaseObjectListAdapter {
	View.OnClickListener clickListener;
	boolean flag;
	/**
	 * Screen width in pixels, read once at construction; getView caps the departure-place width
	 * when it is under 500.
	 */
	int mScreenWidth;
	public TravelTogetherAdapter(BaseApplication application, Context context,
			Activity activity,List<? extends Entity> datas,boolean flag,View.OnClickListener clickListener) {
		super(application, context, datas);
		this.flag = flag;

		// The Activity is used only here, to read the default display's metrics, and is not kept.
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// views are cached in a ViewHolder tag; later calls reuse them without findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_together, null);
			holder = new ViewHolder();
			holder.img = (CircularImage) convertView
					.findViewById(R.id.user_item_iv_avatar);
			holder.referenceImg = (ImageView) convertView
					.findViewById(R.id.referenceImg);
			holder.sexLayout1 = (LinearLayout) convertView
					.findViewById(R.id.sexLayout1);
			holder.sexLayout2 = (LinearLayout) convertView
					.findViewById(R.id.sexLayout2);
			holder.name = (TextView) convertView
					.findViewById(R.id.uname);
			holder.destination = (TextView) convertView.findViewById(R.id.destination);
			holder.goType = (TextView) convertView
					.findViewById(R.id.goType);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.item_together_text1);
			holder.togetherDays = (TextView) convertView
					.findViewById(R.id.togetherDays);
			holder.declaration = (TextView) convertView
					.findViewById(R.id.declaration);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.item_together_text3);
			holder.feeTextX = (TextView) convertView
					.findViewById(R.id.feeTextX);
			holder.feeText1 = (TextView) convertView
					.findViewById(R.id.feeText1);
			holder.feeText2 = (TextView) convertView
					.findViewById(R.id.feeText2);
			holder.text5 = (TextView) convertView
					.findViewById(R.id.item_together_text5);
			holder.text6 = (TextView) convertView
					.findViewById(R.id.item_together_text6);
			holder.distance = (TextView) convertView
					.findViewById(R.id.item_together_distance);

			holder.mLayoutGender = (LinearLayout) convertView
					.findViewById(R.id.user_item_layout_gender);
			holder.mIvGender = (ImageView) convertView
					.findViewById(R.id.user_item_iv_gender);
            holder.showPlay = (ImageView) convertView.findViewById(R.id.showPlay);
			holder.age = (TextView) convertView
					.findViewById(R.id.user_item_htv_age);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_together_time);

			holder.lookMore = (LinearLayout) convertView
					.findViewById(R.id.lookMore);
			holder.praise = (TextView) convertView
					.findViewById(R.id.praise);
			holder.fromes = (TextView) convertView
					.findViewById(R.id.fromes);
			holder.joins = (TextView) convertView
					.findViewById(R.id.joins);
			holder.seeMoreComments= (TextView) convertView
					.findViewById(R.id.seeMoreComments);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.commentLayout);
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.rootLayout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// On screens narrower than 500 px the departure place is capped at 75 dp, converted to
		// pixels with the current density; at density 2.0 that is 150 px.
		if(mScreenWidth < 500){
			int mMaxWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 75, mContext.getResources()
							.getDisplayMetrics());
			holder.fromes.setMaxWidth(mMaxWidth);
		}

		TogetherPlay play = (TogetherPlay) mDatas.get(position);
		String phone = play.getPhone();
		String name = play.getName();
		// 头像
		mApplication.fb.display(holder.img, Utils.getAvatar(phone));
		// 出行类型
		String type = play.getGoType();
		// The trip type is shortened for display: 不限 becomes 自由, and every 结伴 and 组织 is removed,
		// so 结伴自驾 shows as 自驾.
		if (type.equals("不限")) {
			type = "自由";
		}
		if(type.contains("结伴")){
			type = type.replaceAll("结伴", "");
		}
		if(type.contains("组织")){
			type = type.replaceAll("组织", "");
		}
		// 时间
		String times = play.getTimes();
		// Any failure converting the stored time to the short relative form leaves the time empty,
		// so the row shows no stale text.
		try {
			String showTime = Utils
					.getShortTime(Utils.getTime2(times));
			holder.time.setText(showTime);
		} catch (Exception e) {
			holder.time.setText("");
			e.printStackTrace();
		}

		// 显示评论
		int rCount = play.getReplyCount();
		// A reply count above 3 shows the link with the remainder, so 5 replies gives 查看剩余2条评论,
		// while 3 or fewer hides it; the count comes from the record, not from the size of the
		// comment list drawn below.
		if (rCount > 3) {
			holder.lookMore.setVisibility(View.VISIBLE);
			holder.seeMoreComments.setText("查看剩余"+(rCount - 3) + "条评论");
		}else {
			holder.lookMore.setVisibility(View.GONE);
		}
		
		// Comment views from this row's previous record must be cleared before this record's are
		// added.
		holder.commentLayout.removeAllViews();
		List<Comment> commentList = play.getCommentList();
		if (commentList != null && commentList.size() > 0) {
			for (int i = 0; i < commentList.size(); i++) {
				Comment comment = commentList.get(i);
				String uname = comment.getUname();
				String rname = comment.getRname();
				String rphone = comment.getRphone();
				String uphone = comment.getPhone();
				String content = comment.getContent();

				TextView textView = new TextView(mContext);
				textView.setPadding(5, 8, 5, 8);
				textView.setTextColor(mContext.getResources().getColor(
						R.color.default_text_color));
				// A reply target is shown only when Utils.fomatString accepts the reply name and
				// it differs from the post author's name; replies addressed to the author are
				// drawn without a target.
				if (Utils.fomatString(rname) && !rname.equals(name)) {
					Utils.addTextToComment(mApplication, mContext,
							textView, uname, uphone, rname, rphone, content);
				} else {
					Utils.addTextToComment(mApplication, mContext,
							textView, uname, uphone, null, null, content);
				}
				holder.commentLayout.addView(textView);
			}
		}
		
		holder.goType.setText(type);
		
		double lat = play.getLat();
		double lng = play.getLng();
		LatLng p1 = new LatLng(mApplication.mLatitude,
				mApplication.mLongitude);
		LatLng p2 = new LatLng(lat, lng);

		// Straight-line distance in metres between the application's current position and the
		// post's position.
		float distance = AMapUtils.calculateLineDistance(p1, p2);// 单位m
		// 处理距离
		String dis = String.format("%.2f", distance / 1000);

		holder.distance.setText(dis + "km");
		// The formatted distance is replaced by 未知 when either coordinate of the post is exactly
		// 0, or when the distance is 10,000 km or more.
		if (lat == 0 || lng == 0 || distance >= 10000000) {
			holder.distance.setText("未知");
		}

		holder.name.setText(name);
		holder.text1.setText(play.getGoDate());

		String[] imgs = play.getImgs();
		
		// Both media views are hidden at the start of every bind so a recycled row does not keep
		// the previous visibility; a video takes precedence over pictures.
		holder.referenceImg.setVisibility(View.GONE);
		holder.showPlay.setVisibility(View.GONE);
		
		String[] video = play.getVideos();
		if(video != null && video.length > 0){
			holder.showPlay.setVisibility(View.VISIBLE);
			
			String videoUrl = video[0];
            // A default picture stays in place until a thumbnail replaces it, and the video URL is
            // kept as the image's tag.
            Bitmap bitmap = PhotoUtil.getBitmap(mContext, R.drawable.scenic_pic_default);
            holder.referenceImg.setImageBitmap(bitmap);
			
			holder.referenceImg.setTag(videoUrl);
			String filePath = Utils.getFilePath(mContext, videoUrl);
			// When Utils.getFilePath returns a local path the thumbnail is built from that file,
			// otherwise from the network URL.
			if (filePath != null) {
				Utils.setImgThumbnailLocation(mContext, null, filePath, holder.showPlay,holder.referenceImg);
			}else{
				Utils.setImgThumbnailNetwork(mContext, null, videoUrl, convertView, holder.showPlay,holder.referenceImg);
			}
			holder.referenceImg.setVisibility(View.VISIBLE);
		}else{
			holder.showPlay.setVisibility(View.GONE);
			if(imgs != null && imgs.length > 0){
				fb.display(holder.referenceImg, imgs[0]);
				holder.referenceImg.setVisibility(View.VISIBLE);
			}
		}
		
		String day = play.getDays();
		// A day count that Utils.fomatString rejects is shown as 1.
		if (Utils.fomatString(day)) {
			holder.togetherDays.setText(day);
		} else {
			holder.togetherDays.setText("1");
		}
		
		holder.mIvGender.setImageResource(play.getGenderId());
		holder.mLayoutGender.setBackgroundResource(play.getGenderBgId());
		holder.age.setText(play.getFage());
		
		
		String fee = play.getFee();
		// The fee is compared as text, not as a number: "50" sorts after "0" and shows as an
		// amount, while "-1" and "-2" sort before it because '-' precedes '0' and fall to the
		// cases below; "0" itself also reaches the else branch and shows as an amount if
		// Utils.fomatString accepts it.
		if (fee.compareTo("0") > 0) {
			holder.text3.setVisibility(View.VISIBLE);
			holder.text3.setText(fee);
			holder.feeTextX.setVisibility(View.GONE);
			holder.feeText1.setVisibility(View.VISIBLE);
			holder.feeText2.setVisibility(View.VISIBLE);
		}else if (Utils.fomatString(fee)) {
			// The codes -1 and -2 are shown as the labels 沟通协商 and 边走边算, hiding the amount and the
			// fee texts around it.
			if(fee.equals("-1")){//沟通协商
				holder.text3.setVisibility(View.GONE);
				holder.feeTextX.setVisibility(View.VISIBLE);
				holder.feeTextX.setText("沟通协商");
				holder.feeText1.setVisibility(View.GONE);
				holder.feeText2.setVisibility(View.GONE);
			}else if(fee.equals("-2")){
				holder.text3.setVisibility(View.GONE);
				holder.feeTextX.setVisibility(View.VISIBLE);
				holder.feeText1.setVisibility(View.GONE);
				holder.feeText2.setVisibility(View.GONE);
				holder.feeTextX.setText("边走边算");
			}else{
				holder.text3.setVisibility(View.VISIBLE);
				holder.text3.setText(fee);
				holder.feeTextX.setVisibility(View.GONE);
				holder.feeText1.setVisibility(View.VISIBLE);
				holder.feeText2.setVisibility(View.VISIBLE);
			}
		}
		
		String sex = play.getSex();
		// A sex value containing 不限 shows sexLayout1; any other value is written into text5 and
		// shows sexLayout2 instead.
		if(!sex.contains("不限")){
			holder.text5.setText(sex);
			holder.sexLayout1.setVisibility(View.GONE);
			holder.sexLayout2.setVisibility(View.VISIBLE);
		}else{
			holder.sexLayout2.setVisibility(View.GONE);
			holder.sexLayout1.setVisibility(View.VISIBLE);
		}
		holder.text6.setText(play.getDestination());
		holder.fromes.setText(play.getFroms());
		holder.joins.setText(play.getJoins()+"\t人加入");
		holder.praise.setText(play.getLaud());
		
		String dec = play.getDeclaration();
		// A null or empty declaration clears the text so the row does not keep the previous
		// record's.
		if(dec != null && dec.length() > 0){
			holder.declaration.setText(dec);
		}else{
			holder.declaration.setText("");
		}
		
		// Position tags let the shared click listener tell which record was tapped, and they are
		// rewritten on every bind because rows are recycled.
		holder.seeMoreComments.setTag(position);
		holder.seeMoreComments.setOnClickListener(clickListener);
		holder.rootLayout.setTag(position);
		holder.rootLayout.setOnClickListener(clickListener);

		return convertView;
	}
	
	class ViewHolder {
		CircularImage img;// 头像
		ImageView mIvGender;
		LinearLayout mLayoutGender;
		TextView age;// 年龄
		ImageView referenceImg;// 图片或视频缩略图
		TextView name,destination;// 用户名
		TextView goType;// 出行方式
		TextView declaration;// 其他说明
		TextView text1;// 出发日期
		TextView togetherDays;// 同行天数
		TextView feeTextX;//沟通协商文字
		TextView text3;// 具体费用
		TextView feeText1;
		TextView feeText2;//组织费用
		TextView text5;// 征集同伴
		TextView text6;// 目的地
		TextView distance;// 距离
		TextView time;// 发布时间
		ImageView showPlay;
		
		LinearLayout commentLayout;//评论
		LinearLayout lookMore;//查看剩余评论
		TextView fromes,praise,joins,seeMoreComments;//出发地点，点赞数，同行人数
		
		LinearLayout sexLayout1,sexLayout2,rootLayout;//隐藏征集同伴
	}
}
