/*
 * Shows Attention entries as friend_item rows with a name and a circular avatar, loaded from a URL
 * that Utils.getAvatar builds from the entry's phone. The constructor replaces the application's
 * fb with a FinalBitmap created for this context, so display calls in getView go through that
 * loader.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Attention;
import com.vellebex.entity.Entity;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FriendAdapter extends BaseObjectListAdapter{

	public FriendAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		mApplication.fb = FinalBitmap.create(context);
		// One default bitmap serves as both the loading placeholder and the failure image.
		Bitmap loadingBitmap = PhotoUtil.getBitmap(context, R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(loadingBitmap);
		mApplication.fb.configLoadingImage(loadingBitmap);
	}

	@Override
	public View getView(int poistion, View view, ViewGroup arg2) {
		Attention entity = (Attention) mDatas.get(poistion);
		HolderView holderView = null;
		if(view==null){
			holderView = new HolderView();
			view = mInflater.inflate(R.layout.friend_item, null);
			// Setting the tag before the lookups works because the tag holds the same holder
			// object that the next two lines fill.
			view.setTag(holderView);
			holderView.name=(TextView) view.findViewById(R.id.tvName);
			holderView.icon=(CircularImage) view.findViewById(R.id.user_item_iv_avatar);
		}else {
			holderView = (HolderView) view.getTag();
		}
		String phone = entity.getPhone();
		holderView.name.setText(entity.getName());
        mApplication.fb.display(holderView.icon,Utils.getAvatar(phone));
		return view;
	}
	private  class HolderView{
		private TextView name;
		private CircularImage icon;
	}
}
