/*
 * Fills list rows with either article summaries or scenic notes, as chosen once by the flag passed
 * to the constructor: 0 casts each item in mDatas to MyArticle, and 1 casts it to ScenicNotes.
 * getView reuses a recycled row through the HolderView stored as its tag and looks up the row's
 * child views. It then writes the text, hides or shows the icon, name and content fields for the
 * chosen mode, and hands the image URL to the inherited image loader with the options built in the
 * constructor.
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
import com.vellebex.entity.ScenicNotes;
import com.vellebex.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FeatureDiaryAdapter extends BaseObjectListAdapter {
    /**
     * Points at the holder of whichever row getView is binding right now; it is reassigned on
     * every call, so its value only means anything during that call.
     */
    private HolderView holderView;
    DisplayImageOptions options;
    /**
     * Selects the row mode for the whole adapter: 0 for MyArticle items, 1 for ScenicNotes items;
     * with any other value a row is inflated but none of its fields are set.
     */
    int flag;

    public FeatureDiaryAdapter(BaseApplication application, Context context,
                               List<? extends Entity> datas, int flag) {
        super(application, context, datas);
        this.flag=flag;
        // Every image request shows the same default drawable while loading, for an empty URI and
        // on failure; RGB_565 stores two bytes per pixel instead of four, and results are cached
        // in memory and on disk.
        options =new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.scenic_pic_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.scenic_pic_default) // resource or drawable
                .showImageOnFail(R.drawable.scenic_pic_default)// resource or drawable
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int poistion, View view, ViewGroup paret) {
        try {
            // A null view means the list has no row to recycle, so a new row is inflated and a
            // fresh holder is attached as its tag; a recycled row brings back the holder set on it
            // earlier.
            if (view == null) {
                holderView = new HolderView();
                view = mInflater.inflate(R.layout.feature_diary_item,
                        null);
                view.setTag(holderView);
            } else {
                holderView = (HolderView) view.getTag();
            }
            // Child views are looked up again on every call, for new and recycled rows alike, so
            // the holder always points at this row's widgets.
            holderView.icon = (com.vellebex.view.CircularImage) view
                    .findViewById(R.id.ivIcon);
            holderView.img = (ImageView) view.findViewById(R.id.ivBigImg);
            holderView.title = (TextView) view.findViewById(R.id.title);
            holderView.name = (TextView) view.findViewById(R.id.featrue_name);
            holderView.content = (TextView) view.findViewById(R.id.content);
            holderView.time = (TextView) view.findViewById(R.id.time);
            holderView.love = (TextView) view.findViewById(R.id.comment_button_text);
            holderView.title = (TextView) view.findViewById(R.id.title);

            // Each mode sets visibility explicitly because rows are recycled: a row last bound in
            // one mode may come back for the other, and the layout default would not restore it.
            if(flag==0) {
                MyArticle f = (MyArticle) mDatas.get(poistion);
                holderView.title.setText(f.getTitle());
                holderView.content.setVisibility(View.GONE);
                holderView.time.setText(f.getTimes());
                holderView.love.setText(f.getReview());
                holderView.icon.setVisibility(View.GONE);
                holderView.name.setVisibility(View.GONE);

                imageLoader.displayImage(f.getImg(), holderView.img, options);
            }else if(flag==1){
                // Content and name are shown again here because a row last bound in article mode
                // has them hidden; the icon stays hidden in both modes.
                holderView.content.setVisibility(View.VISIBLE);
                holderView.icon.setVisibility(View.GONE);
                holderView.name.setVisibility(View.VISIBLE);
                ScenicNotes f = (ScenicNotes) mDatas.get(poistion);
                holderView.title.setText(f.getTitle());
                holderView.content.setText(f.getContent());
                holderView.name.setText(f.getUname());
                holderView.time.setText(f.getTime());
                holderView.love.setText(f.getReviewSize());
                imageLoader.displayImage(f.getImg(), holderView.img,options);
            }
        }catch(OutOfMemoryError oom){
            Runtime.getRuntime().gc();
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }



    /**
     * Caches one row's widgets; love shows the review count and name shows the note author.
     */
    private class HolderView {
        private CircularImage icon;
        private ImageView img;
        private TextView title, time, content,love, name;
    }
}
