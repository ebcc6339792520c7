/*
 * Binds a list of MyComment entries into friend_item rows, showing each comment's time and content
 * and loading an avatar image through the shared FinalBitmap held on the application. The
 * constructor replaces that shared loader and gives it one placeholder bitmap for both the loading
 * and the failed state, so it must run before any row is displayed. getView reuses recycled rows
 * through a HolderView stored in each row's tag.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyComment;
import com.vellebex.util.PhotoUtil;
import com.vellebex.view.EmoticonsTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyCommentAdapter extends BaseObjectListAdapter {
	public MyCommentAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		// This overwrites the application-wide fb field, so every other user of mApplication.fb
		// gets this new instance and its placeholder setup.
		mApplication.fb = FinalBitmap.create(context);
		Bitmap bitmap = PhotoUtil.getBitmap(context,
				R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bitmap);
		mApplication.fb.configLoadingImage(bitmap);

	}

	@Override
	public View getView(final int poistion, View view, ViewGroup parent) {
		HolderView holderView = null;
		// The item is read before the recycling check, so an out-of-range position fails here
		// before any view work.
		final MyComment myComment = (MyComment) mDatas.get(poistion);
		if (view == null) {
			holderView = new HolderView();
			view = mInflater.inflate(R.layout.friend_item, null);
			view.setTag(holderView);
			holderView.name = (EmoticonsTextView) view
					.findViewById(R.id.tvName);
			holderView.time = (TextView) view.findViewById(R.id.tv_time);
			holderView.icon = (ImageView) view
					.findViewById(R.id.user_item_iv_avatar);
		} else {
			holderView = (HolderView) view.getTag();
		}
		holderView.time.setText(myComment.getTime());
		// The comment content goes into the view held as name.
		holderView.name.setText(myComment.getContent());
		// getHeadImg() is used twice, once as the folder and once as the file prefix before the
		// _h.jpg suffix; for example a value of abc ends the path in /abc/abc_h.jpg.
		String imsUri = "http://203.0.113.10:9000/driving/files/user/"
				+ myComment.getHeadImg() + "/"
				+ myComment.getHeadImg() + "_h.jpg";
		mApplication.fb.display(holderView.icon, imsUri);

		return view;
	}

	/**
	 * Caches the three child views so recycled rows skip findViewById.
	 */
	private class HolderView {
		private EmoticonsTextView name;
		private TextView time;
		private ImageView icon;
	}

}
