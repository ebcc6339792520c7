/*
 * Renders a post's comments, each with commenter name, time, avatar and content, and prefixes a
 * reply that is addressed to a third party. The constructor replaces the application-wide
 * FinalBitmap with one configured to use the default picture, which getView then uses for avatars.
 * rPhone identifies the original poster, whose name gets a highlight colour. Tapping an avatar
 * with an 11-character phone posts that phone with the "friends" action through ServiceUtils.
 */
package com.vellebex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.EmoticonsTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DiscussAdapter extends BaseObjectListAdapter {
	
	/**
	 * Phone of the post's author, compared with each comment's phone to pick the name colour.
	 */
	private String rPhone;
	/**
	 * Name the comment list is replying to; a comment whose reply target differs from it is shown
	 * as a reply.
	 */
	private String rName;
	
	public DiscussAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas, String rPhone, String rName) {
		super(application, context, datas);
		this.rPhone = rPhone;
		this.rName = rName;
		// Overwrites the fb held on the application object, so later displays through
		// mApplication.fb use this loading and failure picture.
		mApplication.fb = FinalBitmap.create(context);
		Bitmap bp = PhotoUtil.getBitmap(context, R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bp);
		mApplication.fb.configLoadingImage(bp);
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_discuss, null);
			holder = new ViewHolder();
			holder.icon = (CircularImage) convertView.findViewById(R.id.user_item_iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.discuss_name);
			holder.content = (EmoticonsTextView) convertView.findViewById(R.id.discuss_content);
			holder.time = (TextView) convertView.findViewById(R.id.discuss_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mDatas != null && !mDatas.isEmpty()) {
			Comment notes = (Comment)mDatas.get(position);
			String content = notes.getContent();
			String rn = notes.getRname(); //回复人的名字
			long time = notes.getTimes();
			String uname = notes.getUname();
			// The prefix is added only when both names pass Utils.fomatString, the target differs
			// from rName and the author is not the target; e.g. author B replying to C under rName
			// A shows "回复\tC：" before the text. uname must be non-null when this check is reached.
			if(Utils.fomatString(rName) && Utils.fomatString(rn) && !rName.equals(rn) && !uname.equals(rn)){ //回复其他评论者
				holder.content.setText("回复\t" + rn + "：" + content);
			}else{
				holder.content.setText(content);
			}
			holder.name.setText(uname);
			
			// A time the formatter rejects leaves the previous text in the recycled view and only
			// prints the stack trace.
			try {
				holder.time.setText(Utils.getTimeComment(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String phone = notes.getPhone();
			// Reset to the default colour first so a recycled row that highlighted the poster does
			// not carry that colour over.
			holder.name.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
			// The highlight applies only while the application holds a user.
			if(mApplication.user != null){
				if(phone != null && phone.equals(rPhone)){ //是楼主的话，就改变楼主评论的字体颜色
					holder.name.setTextColor(mContext.getResources().getColor(R.color.commentName));
				}
			}
			mApplication.fb.display(holder.icon, Utils.getAvatar(phone));
			
			// A new listener per bind captures this row's phone and replaces the one set for the
			// view's previous row.
			holder.icon.setOnClickListener(new OnIconClickListener(phone));
		}
		return convertView;
	}

	class ViewHolder {
		CircularImage icon;
		TextView name;
		EmoticonsTextView content;
		TextView time;
	}
	
	private class OnIconClickListener implements View.OnClickListener{
		String phone;
		
		public OnIconClickListener(String phone){
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {
			// Only an 11-character phone triggers the post; null or any other length does nothing.
			if(phone != null && phone.length() == 11){
				ServiceUtils su = new ServiceUtils(mContext, mApplication);
				su.post(phone, null, null, "friends");
			}
		}
	}
	
	
}
