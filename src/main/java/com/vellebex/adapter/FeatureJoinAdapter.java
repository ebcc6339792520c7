/*
 * Binds Join entries to rows of the feature_join_item layout, showing city, name and province as
 * text and loading the avatar by URL through the inherited image loader. getView follows the
 * holder pattern: child views are found only when a row is first inflated, kept in a HolderView
 * set as the row's tag, and reused when the list recycles that row.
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
import com.vellebex.entity.Join;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FeatureJoinAdapter extends BaseObjectListAdapter {
    /**
     * Shared by every row: one default drawable covers loading, empty URI and failure, and decoded
     * bitmaps use RGB_565 and are cached in memory and on disk.
     */
    DisplayImageOptions options =new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.scenic_pic_default) // resource or drawable
            .showImageForEmptyUri(R.drawable.scenic_pic_default) // resource or drawable
            .showImageOnFail(R.drawable.scenic_pic_default)// resource or drawable
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build();

    public FeatureJoinAdapter(BaseApplication application, Context context,
                              List<? extends Entity> datas) {
        super(application, context, datas);
    }

    @Override
    public View getView(int poistion, View view, ViewGroup paret) {
        HolderView holderView = null;
        // Lookups happen only on inflation, so a recycled view must carry a HolderView tag from
        // this adapter, or the cast in the else branch fails.
        if (view == null) {
            holderView = new HolderView();
            view = mInflater.inflate(R.layout.feature_join_item,
                    null);
            holderView.icon = (ImageView) view
                    .findViewById(R.id.user_item_iv_avatar);
            holderView.city = (TextView) view.findViewById(R.id.city);
            holderView.name = (TextView) view.findViewById(R.id.name);
            holderView.province = (TextView) view.findViewById(R.id.province);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        // Every item in mDatas must be a Join; the list's position indexes mDatas directly.
        Join f=(Join)mDatas.get(poistion);
        holderView.city.setText(f.getCity());
        holderView.name.setText(f.getName());
        holderView.province.setText(f.getProvince());
        imageLoader.displayImage(f.getImg(), holderView.icon, options);
        return view;
    }

    private class HolderView {
        private ImageView icon;
        private TextView num,city, name,province;
    }
}
