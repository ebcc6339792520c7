/*
 * Shows NearFriends entries as item_friends_view rows with an avatar loaded by phone number, the
 * name, a gender icon and background, the age and the signature. The constructor replaces the
 * application's shared FinalBitmap with one that uses a single placeholder for both loading and
 * failure. A name gets red text when the status passes Utils.fomatString and differs from a fixed
 * status string; otherwise it gets the text_color resource. Tapping the avatar posts the friend's
 * phone through ServiceUtils with the "friends" tag.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.NearFriends;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyFriendsAdapter extends BaseObjectListAdapter {

	public MyFriendsAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		// This replaces the shared loader for the whole application, not just for this adapter.
		mApplication.fb = FinalBitmap.create(context);
		Bitmap bitmap = PhotoUtil.getBitmap(context,
				R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bitmap);
		mApplication.fb.configLoadingImage(bitmap);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friends_view, null);
			holder = new ViewHolder();
			holder.img = (CircularImage) convertView
					.findViewById(R.id.user_item_iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.uname);
			holder.mLayoutGender = (LinearLayout) convertView
					.findViewById(R.id.user_item_layout_gender);
			holder.mIvGender = (ImageView) convertView
					.findViewById(R.id.user_item_iv_gender);
			holder.age = (TextView) convertView
					.findViewById(R.id.user_item_htv_age);
			holder.times = (TextView) convertView.findViewById(R.id.times);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);

			// The tag is stored after all lookups, so reused rows get a fully filled holder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearFriends friends = (NearFriends) mDatas.get(position);
		// Declared final so that the click listener created below can capture it.
		final String phone = friends.getPhone();
		String url = Utils.getAvatar(phone);
		mApplication.fb.display(holder.img, url);
		holder.name.setText(friends.getName());
		holder.mIvGender.setImageResource(friends.getGenderId());
		holder.mLayoutGender.setBackgroundResource(friends.getGenderBgId());
		holder.age.setText(friends.getAge());
		String status = friends.getStatus();
		// The fomatString check comes first, so equals is only reached when it passes. The color
		// is set in both branches because a recycled row may still be red from a previous friend.
		if (Utils.fomatString(status) && !status.equals("普通会员")) {
			holder.name.setTextColor(Color.RED);
		} else {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
		}
		holder.content.setText(friends.getSign());
		// A new listener on each bind replaces the one from the row's previous item, so a click
		// always uses this row's phone.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ServiceUtils(mContext, mApplication).post(phone, null,
						null, "friends");
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows reuse them through the tag.
	 */
	class ViewHolder {
		CircularImage img;
		TextView name;
		ImageView mIvGender;
		LinearLayout mLayoutGender;
		TextView age;
		TextView times;
		TextView content;
		TextView distance;
		TextView job;
	}

}
