/*
 * Binds each nearby-member entry to a row of the friends list: avatar, name, gender badge, age,
 * date, counts of companion trips, travel notes and essays, declaration, level, distance,
 * signature and job. getView reuses rows through a ViewHolder kept in the view tag, so every
 * optional field is first reset or hidden and then filled from the entry. Images load through the
 * application-wide FinalBitmap instance that the constructor replaces and configures. Tapping the
 * avatar posts the member's phone through ServiceUtils.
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
import com.vellebex.entity.Integral;
import com.vellebex.entity.NearFriends;
import com.vellebex.util.GetLvUtils;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 会友信息显示
 */
public class NearFriendsAdapter extends BaseObjectListAdapter {

	/**
	 * Each new adapter replaces the shared mApplication.fb with a new loader and uses one default
	 * bitmap for both loading and failed images. Any other screen using that field gets this
	 * loader from then on.
	 */
	public NearFriendsAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		mApplication.fb = FinalBitmap.create(context);
		Bitmap bitmap = PhotoUtil.getBitmap(context, R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bitmap);
		mApplication.fb.configLoadingImage(bitmap);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception during binding is swallowed, and the row is returned filled only as far as
		// binding got.
		try {
			ViewHolder vh;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_friends_view, null);
				vh = new ViewHolder();
				// If any view lookup throws, the newly inflated row is returned at once without a
				// holder tag and without data.
				try {
					vh.img = (CircularImage) convertView.findViewById(R.id.user_item_iv_avatar);// 会友头像
					vh.name = (TextView) convertView.findViewById(R.id.uname);// 会友名
					vh.mLayoutGender = (LinearLayout) convertView.findViewById(R.id.user_item_layout_gender);// 背景
					vh.mIvGender = (ImageView) convertView.findViewById(R.id.user_item_iv_gender);// 性别
					vh.age = (TextView) convertView.findViewById(R.id.user_item_htv_age);// 年龄
					vh.gowiths=(TextView) convertView.findViewById(R.id.gowiths);// 结伴
					vh.essayist=(TextView) convertView.findViewById(R.id.essayist);// 随笔
					vh.declaration=(TextView) convertView.findViewById(R.id.declaration);// 宣言
					vh.job = (TextView) convertView.findViewById(R.id.item_job);// 职业
					vh.times = (TextView) convertView.findViewById(R.id.times);// 时间
					vh.content = (TextView) convertView.findViewById(R.id.content);// 个性签名

					vh.friendsLv = (TextView) convertView.findViewById(R.id.friendsLv);// 会友等级
					vh.distance = (TextView) convertView.findViewById(R.id.distance);// 距离
					vh.notes=(TextView) convertView.findViewById(R.id.notes);// 游记
					
					convertView.setTag(vh);
				} catch (Exception e) {
					return convertView;
				}
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// mDatas must hold NearFriends entries, or the cast throws and the outer catch returns
			// the unbound row.
			final NearFriends f = (NearFriends) mDatas.get(position);
			final String phone = f.getPhone();
			// The avatar URL comes from the phone number, which the avatar click handler below
			// also captures.
			String av = Utils.getAvatar(phone);
			mApplication.fb.display(vh.img, av);// 设置会友头像
			vh.name.setText(f.getName()); // 设置会友名称
	
			vh.mIvGender.setImageResource(f.getGenderId());
			vh.mLayoutGender.setBackgroundResource(f.getGenderBgId());
			vh.age.setText(f.getAge());
			
			//设置日期
			String ts = f.getTimes();
			if (Utils.fomatString(ts))
				vh.times.setText(ts);
			
			//设置等级初始状态
			vh.friendsLv.setVisibility(View.VISIBLE);
			// Level is reset to LV0 before the integral lookup, so a recycled row never keeps the
			// previous member's level.
			vh.friendsLv.setText("LV0");
			
			//设置宣言初始化
			vh.declaration.setVisibility(View.GONE);
			
			String gowiths=f.getGowiths();// 结伴次数
			String notes=f.getNotes();// 游记个数
			String essayist=f.getSaying();// 随笔个数
			String declaration=f.getEndSay(); // 宣言
			String status=f.getStatus(); // 会员
			
			// Any non-empty status other than "普通会员" turns the name red. Otherwise the colour is
			// reset to text_color, which also clears red left on a recycled row.
			if(Utils.fomatString(status) && !status.equals("普通会员")){
				vh.name.setTextColor(Color.RED); 
			}else{
				vh.name.setTextColor(mContext.getResources().getColor(R.color.text_color)); 
			}
			// 设置结伴次数
			if (gowiths == null || gowiths.length()<=0 || gowiths.equals("null")) {
				// A missing, empty or literal "null" count hides the view. The text is still set
				// to a zero count.
				vh.gowiths.setText("结伴 0");
				vh.gowiths.setVisibility(View.GONE);
			}else{
				vh.gowiths.setText("结伴 "+gowiths);
				vh.gowiths.setVisibility(View.VISIBLE);
			}
			// 游记
			if(notes == null || notes.length()<=0 || notes.equals("null")){
				vh.notes.setVisibility(View.GONE);
			}else{
				vh.notes.setText("游记 "+notes);
				vh.notes.setVisibility(View.VISIBLE);
			}
			// 设置随笔个数
			if (essayist == null || essayist.length()<=0 || essayist.equals("null")) {
				vh.essayist.setVisibility(View.GONE);
				vh.essayist.setText("随记 0");
			}else{
				vh.essayist.setVisibility(View.VISIBLE);
				vh.essayist.setText("随记 "+essayist);
			}
			// 宣言
			if (declaration!=null && declaration.length()>0 && !declaration.equals("null")) {
				vh.declaration.setVisibility(View.VISIBLE);
				vh.declaration.setText(declaration);
			}
			
			// 设置会友等级
			String jifen = f.getIntegral();
			// Example: integral "120" is parsed to 120 and passed to GetLvUtils.get. If that
			// returns an Integral whose level is 3, the row shows "LV3". A null result leaves
			// "LV0".
			if (jifen!=null && !jifen.equals("null") && jifen.length()>0) {
				int jf=Integer.parseInt(jifen);
				GetLvUtils lv=new GetLvUtils();
				Integral i=lv.get(jf);
				if (i!=null) {
					String level=""+i.getLv();
					if (!level.equals("null") && level.length()>0) 
						vh.friendsLv.setText("LV"+level);
				}
			}
			
			
			String sign = f.getSign();// 个性签名
			// Example: distance "2.5" shows "2.5km | ", while "未知" shows "未知 | " with no unit.
			// Text is set only when Utils.fomatString accepts the value.
			String dis = f.getDistance(); // 获取距离
			
			// 设置距离
			if(Utils.fomatString(dis))
				if(dis.equals("未知"))
					vh.distance.setText(dis+" | ");
				else
					vh.distance.setText(dis+"km | ");
			
			// 设置个性签名
			vh.content.setVisibility(View.GONE);
			// The signature starts hidden and is shown only when it is non-empty and not the
			// literal "null".
			if (sign.equals("null") || sign.length() <= 0) {
				vh.content.setText("");
			}else{
				vh.content.setVisibility(View.VISIBLE);
				vh.content.setText(sign);
			}

			// 设置职业
			String job = Utils.matchJobIcon(f.getJob());
			// The job text is mapped first. An accepted result gets the background for that job.
			// Otherwise the view is made INVISIBLE, which keeps its space in the layout.
			if (Utils.fomatString(job)) {
				vh.job.setText(job);
				vh.job.setBackgroundResource(Utils.getJobIconBg(job));
				vh.job.setVisibility(View.VISIBLE);
			} else {
				vh.job.setVisibility(View.INVISIBLE);
			}
	
			// The phone captured for this position is posted with the "friends" type when the
			// avatar is tapped.
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new ServiceUtils(mContext, mApplication).post(phone, null, null, "friends");
				}
			});

		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		CircularImage img; // 设置头像
		TextView name; // 设置会友名称
		LinearLayout mLayoutGender;
		ImageView mIvGender;
		TextView age; // 设置年龄
		TextView gowiths; // 设置结伴个数
		TextView notes; // 游记个数
		TextView essayist; // 设置随笔
		TextView declaration; // 设置宣言
		TextView job;  // 设置职业
		TextView times; //设置日期
		TextView content;

		TextView friendsLv; //会友等级
		TextView distance; // 设置距离	
	}
}
