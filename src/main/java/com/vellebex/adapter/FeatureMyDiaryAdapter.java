/*
 * Shows a list of MyArticle items using the same feature_diary_item row layout that the diary
 * adapter uses in its article mode. getView reuses a recycled row's HolderView tag, looks up the
 * child views on every call, and sets the title, time and review text. It then hides the content,
 * icon and name, and starts an image load with the options defined here.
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
import com.vellebex.entity.MyArticle;
import com.vellebex.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FeatureMyDiaryAdapter extends BaseObjectListAdapter {
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is only
     * meaningful inside that call.
     */
    private HolderView holderView;
    /**
     * One default drawable serves for loading, for an empty URI and on failure; bitmaps are
     * decoded as RGB_565 and cached in memory and on disk.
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

    public FeatureMyDiaryAdapter(BaseApplication application, Context context,
                                 List<? extends Entity> datas) {
        super(application, context, datas);
    }

    @Override
    public View getView(int poistion, View view, ViewGroup paret) {
        try {
            // A null view means nothing to recycle, so a row is inflated with a new holder as its
            // tag; otherwise the row's earlier holder is reused.
            if (view == null) {
                holderView = new HolderView();
                view = mInflater.inflate(R.layout.feature_diary_item,
                        null);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }
            // Child views are found again on every bind, so the holder matches this row whether it
            // is new or recycled.
            holderView.icon = (com.vellebex.view.CircularImage) view
                    .findViewById(R.id.ivIcon);
            holderView.img = (ImageView) view.findViewById(R.id.ivBigImg);
            holderView.title = (TextView) view.findViewById(R.id.title);
            holderView.name = (TextView) view.findViewById(R.id.featrue_name);
            holderView.content = (TextView) view.findViewById(R.id.content);
            holderView.time = (TextView) view.findViewById(R.id.time);
            holderView.love = (TextView) view.findViewById(R.id.comment_button_text);
            holderView.title = (TextView) view.findViewById(R.id.title);
            MyArticle f = (MyArticle) mDatas.get(poistion);
            holderView.title.setText(f.getTitle());
            // Content, icon and name are hidden on every bind, so each row shows only the title,
            // time, review count and large image.
            holderView.content.setVisibility(View.GONE);
            holderView.time.setText(f.getTimes());
            holderView.love.setText(f.getReview());
            holderView.icon.setVisibility(View.GONE);
            holderView.name.setVisibility(View.GONE);

            imageLoader.displayImage(f.getImg(), holderView.img, options);
        }catch(OutOfMemoryError oom){
            Runtime.getRuntime().gc();
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private class HolderView {
        private CircularImage icon;
        private ImageView img;
        private TextView title, time, content, love, name;
    }


}
