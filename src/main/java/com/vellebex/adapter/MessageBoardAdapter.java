/*
 * Builds rows of a message board feed from MessageBoardEntity items. Each row shows the author's
 * avatar and name, post time, distance from mApplication's stored coordinates, text, like and
 * review counts, up to six video and image thumbnails, and the post's comments. The constructor
 * sets a default picture as the loading and failure image of the FinalBitmap kept on the
 * application object. Clicks on a row or on its see-more link go to the listener passed in, which
 * can read the row position from the view's tag. Clicks on a thumbnail open ImagePagerActivity
 * through OnImgClickListener.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MessageBoardEntity;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MessageBoardAdapter extends BaseObjectListAdapter {

	int mScreenWidth;
	 View.OnClickListener clickListener;

	/**
	 * mScreenWidth sets the thumbnail size in getView, and clickListener is shared by every row.
	 */
	public MessageBoardAdapter(BaseApplication application, Context context, List<? extends Entity> datas, int mScreenWidth, View.OnClickListener clickListener) {
		super(application, context, datas);
		this.mScreenWidth = mScreenWidth;
		mApplication.fb = FinalBitmap.create(context);
		Bitmap bitmap = PhotoUtil.getBitmap(context, R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bitmap);
		mApplication.fb.configLoadingImage(bitmap);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_board, null);
			holder = new ViewHolder();
			
			holder.icon = (CircularImage) convertView.findViewById(R.id.user_item_iv_avatar);// 用户头像
			holder.name = (TextView) convertView.findViewById(R.id.userName);// 用户名
			holder.messageImgLayout = (FrameLayout) convertView.findViewById(R.id.messageImgLayout);// 图片展示
			holder.time = (TextView) convertView.findViewById(R.id.messageTimes);// 时间
			holder.messageContent = (TextView) convertView.findViewById(R.id.messageContent);// 文字内容
			holder.distance = (TextView) convertView.findViewById(R.id.distance);// 距离
			holder.messageLaud = (TextView) convertView.findViewById(R.id.messageLaud);// 赞
			holder.messageReview = (TextView) convertView.findViewById(R.id.messageReview);// 评论
			holder.seeMoreComments = (TextView) convertView.findViewById(R.id.seeMoreComments);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
			holder.lookMore = (LinearLayout) convertView.findViewById(R.id.lookMore);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// rowL stacks frameL above frameL2 and is added to messageImgLayout only when the post has
		// media.
		LinearLayout rowL = new LinearLayout(mContext);
		rowL.setOrientation(LinearLayout.VERTICAL);
		// 定义2个横向布局， 用于存放动态生成的图片和视频
		LinearLayout frameL = new LinearLayout(mContext);
		frameL.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout frameL2 = new LinearLayout(mContext);
		frameL2.setOrientation(LinearLayout.HORIZONTAL);
		frameL2.setPadding(0, 5, 0, 0);

		// 在显示图片时，先清除之前存在的图片
		holder.messageImgLayout.removeAllViews();
		// The image area is cleared before this guard, so even with an empty list a reused row
		// keeps no stale thumbnails.
		if (mDatas == null || mDatas.isEmpty()) {
			return convertView;
		}
		MessageBoardEntity entity = (MessageBoardEntity) mDatas.get(position);
		
		// The like state is read from a boolean stored per post and per user under "praise" + post
		// id + the user's phone. The button is selected when that value is false. Without a
		// logged-in user, the state is left as it was.
		if(mApplication.user!=null){
			String myPhone = mApplication.user.getPhone();
			boolean problem = SystemSettings.getBoolean(mContext, "praise"+entity.getId()+myPhone);
			if(problem==false){
				holder.messageLaud.setSelected(true);
			}else{
				holder.messageLaud.setSelected(false);
			}
		}
		
		String[] videos = entity.getVideos();
		String[] imgs = entity.getImgs();
		int imgLength = 0;
		int videoLength = 0;
		if (imgs != null && imgs.length > 0) {
			imgLength = imgs.length;
		}
		if(videos != null && videos.length > 0){
			videoLength = videos.length;
		}
		// Videos come first, then images: an index below videoLength maps to videos[i], and the
		// rest map to imgs[i - videoLength]. For example, 1 video and 2 images give index 0 for
		// the video, then 1 and 2 for imgs[0] and imgs[1].
		int resuleSize = imgLength + videoLength;
		if (resuleSize > 0) {
			int y = 45;
			if (resuleSize == 4) { // 4张图片或者视频
				y = 30;
			} else if (resuleSize == 5) {
				y = 40;
			}
			// Division happens before multiplying. With a 1080 px screen, y = 45 gives 1080 / 45 *
			// 10 = 240 px, four items (y = 30) give 360 px and five items (y = 40) give 270 px.
			int x = mScreenWidth / y * 10;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(x, x);
			params.setMargins(5, 5, 5, 0);
			for (int i = 0; i < resuleSize; i++) {
				View convertViews = mInflater.inflate(R.layout.item_photo_frame, null);
				ImageView view = (ImageView) convertViews.findViewById(R.id.itemImage);
				ImageView showPlay = (ImageView) convertViews.findViewById(R.id.showPlay);
				view.setLayoutParams(params);
				// 添加视频标志
				showPlay.setImageResource(R.drawable.ic_video_play);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The id is the combined media index, which OnImgClickListener passes on as the
				// start position.
				view.setId(i);
				view.setOnClickListener(new OnImgClickListener(imgs,videos));
				if(i<videoLength){
					showPlay.setVisibility(View.VISIBLE);
					String path =  videos[i];
					view.setTag(path);
					Utils.setImgThumbnailNetwork(mContext, null, path, view, null,view);
				}else{
					int ii = i-videoLength;
					String path = imgs[ii];
					fb.display(view, path);
					showPlay.setVisibility(View.GONE);
				}
				// Only the first six items are attached; later ones are inflated and bound but
				// never added. Indices 0 to 2 go to frameL and 3 to 5 go to frameL2. When
				// imgLength is 4, index 2 onward goes to frameL2 instead, so four images sit as 2
				// + 2.
				if (i < 6) { // 最多显示6个
					if (i > 1) { // 当超过2张图片时，换行
						if(imgLength==4) {
							frameL2.addView(convertViews);
						}
						else if (i > 2) {
							frameL2.addView(convertViews);
						} else {
							frameL.addView(convertViews);
						}
					} else {
						frameL.addView(convertViews);
					}
				}
			}
			rowL.addView(frameL);
			rowL.addView(frameL2);
			holder.messageImgLayout.addView(rowL);
			holder.messageImgLayout.setVisibility(View.VISIBLE);
		} else {
			holder.messageImgLayout.setVisibility(View.GONE);
		}
		String phone = entity.getPhone();
		String name = entity.getName();
		fb.display(holder.icon, Utils.getAvatar(phone));
		holder.name.setText(name);
		try {
			holder.time.setText(Utils.getTime(entity.getTimes()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		double lat = entity.getLat();
		double lng = entity.getLng();
		// Distance is shown only when both coordinates are non-zero. AMapUtils returns metres,
		// which are shown as km with two decimals, so 1534.7 m becomes 1.53km. A distance of
		// 10,000,000 m or more is replaced by 未知.
		if (lat != 0 && lng != 0) { // 位置已知
			LatLng desLatLng = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
			LatLng srcLalng = new LatLng(lat, lng);
			// 计算两点间的距离
			float distanceLong = AMapUtils.calculateLineDistance(desLatLng, srcLalng);
			String format = String.format("%.2f", (distanceLong / 1000));
			holder.distance.setText(format + "km");
			holder.distance.setVisibility(View.VISIBLE);
			if (lat == 0 || lng == 0 || distanceLong >= 10000000) { // 距离异常时显示未知
				holder.distance.setText("未知");
			}
		} else {
			holder.distance.setVisibility(View.INVISIBLE);
		}
		holder.messageContent.setText(entity.getTxt());
		String laud = entity.getLaud();
		String review = entity.getReview();
		int reviewCount = 0;
		// A review count that is null or not a number stays 0 here.
		try {
			reviewCount = Integer.parseInt(review);
		} catch (Exception e) {
			
		}
		// With more than three reviews, the link reports the rest; a review count of 7 shows
		// 查看剩余4条评论.
		if(reviewCount>3){
			holder.lookMore.setVisibility(View.VISIBLE);
			holder.seeMoreComments.setText("查看剩余" + (reviewCount - 3) + "条评论");
		}else{
			holder.lookMore.setVisibility(View.GONE);
		}
		// The literal string null is shown as 0, the same as a real null.
		if(review == null||review.equals("null")){
			holder.messageReview.setText("0");
		}else{
			holder.messageReview.setText(review);
		}
		if(laud == null||laud.equals("null")){
			holder.messageLaud.setText("0");
		}else{
			holder.messageLaud.setText(laud);
		}
		
		// The listener captures this row's author phone. Clicking the avatar posts that phone to
		// ServiceUtils with the friends type.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ServiceUtils(mContext, mApplication).post(phone, null,null,"friends");
			}
		});
		
		// The position tag lets the shared clickListener tell which row was clicked; rootLayout
		// gets the same tag below.
		holder.seeMoreComments.setTag(position);
		holder.seeMoreComments.setOnClickListener(clickListener);

		// Comment views are rebuilt on each bind, since a reused row still holds the previous
		// post's comments.
		holder.commentLayout.removeAllViews();
		List<Comment> commentList = entity.getCommentList();
		if(commentList!=null && commentList.size()>0){	//不为空
			for (int i = 0; i < commentList.size(); i++) {
				Comment comment = commentList.get(i);
				String uname = comment.getUname();
				String rname= comment.getRname();
				String uphone = comment.getPhone();
				String count = comment.getContent();
				TextView commentView = new TextView(mContext);
				commentView.setPadding(5, 8, 5, 8);
	            commentView.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
				// The reply target is passed only when Utils.fomatString accepts rname and rname
				// differs from the post author's name. Otherwise the comment is rendered without
				// one.
				if(Utils.fomatString(rname)&& !rname.equals(name)){
					Utils.addTextToComment(mApplication, mContext, commentView, uname, uphone, rname, comment.getRphone(), count);
				}else{
					Utils.addTextToComment(mApplication, mContext, commentView, uname, uphone, null, null, count);
				}
				holder.commentLayout.addView(commentView);
			}
		}
		holder.messageLaud.setFocusable(false);
		holder.rootLayout.setTag(position);
		holder.rootLayout.setOnClickListener(clickListener);
		return convertView;
	}
    
    class ViewHolder {
		CircularImage icon; // 用户头像
		TextView name; // 用户名
		TextView time; // 广播时间
		TextView distance; // 距离
		TextView messageContent; // 文字内容
		FrameLayout messageImgLayout; // 图片
		TextView messageLaud; // 赞
		TextView messageReview; // 评论
		TextView seeMoreComments;
		LinearLayout commentLayout ;	//评论容器
		LinearLayout rootLayout;
		LinearLayout lookMore ;	//查看更多评论
	}
	/**
	 * Holds one post's media arrays. onClick sends both to ImagePagerActivity with the clicked
	 * view's id as the start index, which counts videos before images.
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
            intent.putExtra("universalimageloader.IMAGE_POSITION", v.getId());
            mContext.startActivity(intent);
        }
	}
}
