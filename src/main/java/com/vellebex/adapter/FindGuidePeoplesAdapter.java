/*
 * Binds Guide entries to rows of item_find_guide_people_view, showing the gender icon and
 * background, age, name, daily fee, declaration, a star rating and an avatar. Child views are
 * found once, when a row is inflated, and kept in a HolderView tag for recycled rows. The level
 * string picks how many of the five star children are shown, hiding them from the start of the
 * layout. The avatar is loaded through the inherited fb helper from a URL built from the guide's
 * first image name.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Guide;

import java.util.List;

/**
 * 导游列表适配器类
 *
 */
public class FindGuidePeoplesAdapter extends BaseObjectListAdapter {

    public FindGuidePeoplesAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
        super(application, context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Only a fresh inflation looks up child views; recycled rows reuse the holder, so every
        // field below is set on every bind to overwrite what the previous item left.
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.item_find_guide_people_view, null);
            holder.mLayoutGender = (LinearLayout) convertView.findViewById(R.id.user_item_layout_gender);
            holder.mIvGender = (ImageView) convertView.findViewById(R.id.user_item_iv_gender);
            holder.img = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
            holder.age = (TextView) convertView.findViewById(R.id.user_item_htv_age);
            holder.name = (TextView) convertView.findViewById(R.id.guide_name);
            holder.fee = (TextView) convertView.findViewById(R.id.guide_fee);
            holder.declaration = (TextView) convertView.findViewById(R.id.guide_declaration);
            holder.star = (LinearLayout) convertView.findViewById(R.id.guide_item_star);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        Guide guide = (Guide) mDatas.get(position);

        // Level is compared as a string. For example, "3" hides children 0 and 1 and shows 2 to 4,
        // leaving three stars. A null level throws NullPointerException here, since this method
        // catches nothing.
        String lev = guide.getLevel();
        // Any other value, including "5", shows all five stars.
        if(lev.equals("4")){
            holder.star.getChildAt(0).setVisibility(View.GONE);
            holder.star.getChildAt(1).setVisibility(View.VISIBLE);
            holder.star.getChildAt(2).setVisibility(View.VISIBLE);
            holder.star.getChildAt(3).setVisibility(View.VISIBLE);
            holder.star.getChildAt(4).setVisibility(View.VISIBLE);
        }else if(lev.equals("3")){
            holder.star.getChildAt(0).setVisibility(View.GONE);
            holder.star.getChildAt(1).setVisibility(View.GONE);
            holder.star.getChildAt(2).setVisibility(View.VISIBLE);
            holder.star.getChildAt(3).setVisibility(View.VISIBLE);
            holder.star.getChildAt(4).setVisibility(View.VISIBLE);
        }else if(lev.equals("2")){
            holder.star.getChildAt(0).setVisibility(View.GONE);
            holder.star.getChildAt(1).setVisibility(View.GONE);
            holder.star.getChildAt(2).setVisibility(View.GONE);
            holder.star.getChildAt(3).setVisibility(View.VISIBLE);
            holder.star.getChildAt(4).setVisibility(View.VISIBLE);
        }else if(lev.equals("1")){
            holder.star.getChildAt(0).setVisibility(View.GONE);
            holder.star.getChildAt(1).setVisibility(View.GONE);
            holder.star.getChildAt(2).setVisibility(View.GONE);
            holder.star.getChildAt(3).setVisibility(View.GONE);
            holder.star.getChildAt(4).setVisibility(View.VISIBLE);
        }else{
            holder.star.getChildAt(0).setVisibility(View.VISIBLE);
            holder.star.getChildAt(1).setVisibility(View.VISIBLE);
            holder.star.getChildAt(2).setVisibility(View.VISIBLE);
            holder.star.getChildAt(3).setVisibility(View.VISIBLE);
            holder.star.getChildAt(4).setVisibility(View.VISIBLE);
        }

        // getGenderId and getGenderBgId must return drawable resource ids, because they go
        // straight to setImageResource and setBackgroundResource.
        holder.mIvGender.setImageResource(guide.getGenderId());
        holder.mLayoutGender.setBackgroundResource(guide.getGenderBgId());
        holder.age.setText(guide.getAge());
        holder.name.setText(guide.getName());
        // The fee is wrapped as a per-day price; for example, a fee of 200 shows as ￥200/天.
        holder.fee.setText("￥"+guide.getFee()+"/天");
        holder.declaration.setText(guide.getDeclaration());

        // Only the first image name is used: an empty array throws ArrayIndexOutOfBoundsException
        // and a null array throws NullPointerException.
        String[] imgs = guide.getImgs();

        // The first image name is appended to a fixed base path, and fb loads that URL into the
        // avatar view.
        fb.display(holder.img,"http://203.0.113.10:9000/driving/"+imgs[0]);
        return convertView;
    }

    private class HolderView {
        ImageView img, mIvGender;
        LinearLayout mLayoutGender, star;
        TextView age, name, fee, declaration;
    }

}
