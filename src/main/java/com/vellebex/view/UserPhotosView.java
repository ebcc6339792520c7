/*
 * Builds a paged photo wall. setPhotos splits the entries into pages of eight and inflates one
 * page layout per page. It fills that page's blocks in order through createItem and hands the
 * pages to the ViewPager by way of PhotoPagerAdapter. The listener fields are read only when an
 * item is tapped, so listeners may be set before or after setPhotos. The constructors must run
 * init first, because setPhotos needs mInflater and mViewPager.
 */
package com.vellebex.view;

import android.app.Application;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相册：每页两行、每行四张的照片墙，超过八张时左右翻页。
 * <p>
 * Each entry is a String (an image address, shown through the application's FinalBitmap) or an
 * Integer (a drawable, such as the add-photo button). The first entry gets the cover mark when it
 * is the head photo ("_h.jpg"). Taps report the view and the entry's index in the list; long
 * presses are reported only when setPhotos was given isEdit.
 */
public class UserPhotosView extends LinearLayout {
	private static final int PAGE_SIZE = 8;
	/**
	 * The eight block ids are in fill order, so BLOCK_IDS[i] holds the entry at index start + i.
	 */
	private static final int[] BLOCK_IDS = { R.id.userphoto_avatar_layout_photo_block1,
			R.id.userphoto_avatar_layout_photo_block2, R.id.userphoto_avatar_layout_photo_block3,
			R.id.userphoto_avatar_layout_photo_block4, R.id.userphoto_avatar_layout_photo_block5,
			R.id.userphoto_avatar_layout_photo_block6, R.id.userphoto_avatar_layout_photo_block7,
			R.id.userphoto_avatar_layout_photo_block8 };

	private LayoutInflater mInflater;
	private ViewPager mViewPager;
	private onPagerPhotoItemClickListener mOnPagerPhotoItemClickListener;
	private onPagerPhotoItemLongClickListener mOnPagerPhotoItemLongClickListener;

	public UserPhotosView(Context context) {
		super(context);
		init(context);
	}

	public UserPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.common_userphoto, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mViewPager = (ViewPager) view.findViewById(R.id.userphoto_scrollviewpager);
	}

	/**
	 * @param isEdit 是否可编辑（长按回调）
	 */
	public void setPhotos(Application application, BaseActivity activity,
			ArrayList<Object> photos, boolean isEdit) {
		BaseApplication mApplication = (BaseApplication) application;
		// Four blocks fit across the screen. A screen 1080 px wide gives 270 px blocks, and the
		// pager height is set to 540 for two rows.
		int blockSize = activity.getResources().getDisplayMetrics().widthPixels / 4;
		List<View> pages = new ArrayList<View>();
		// Ten entries give pages starting at 0 and 8. The second page holds entries 8 and 9 and
		// hides its other six blocks. An empty list gives no pages and an adapter count of zero.
		for (int start = 0; start < photos.size(); start += PAGE_SIZE) {
			View page = mInflater.inflate(R.layout.common_userphoto_avatar, null);
			for (int i = 0; i < PAGE_SIZE; i++) {
				ViewGroup block = (ViewGroup) page.findViewById(BLOCK_IDS[i]);
				int position = start + i;
				if (position < photos.size()) {
					// The index passed on is the entry's index in the whole list, not its slot on
					// the page.
					block.addView(createItem(mApplication, photos.get(position), position, isEdit),
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blockSize));
				} else {
					// INVISIBLE rather than GONE keeps the empty block's space in the layout.
					block.setVisibility(View.INVISIBLE);
				}
			}
			pages.add(page);
		}
		ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
		lp.height = blockSize * 2;
		mViewPager.setLayoutParams(lp);
		// Each call builds all pages again and replaces the adapter, so the old item views are
		// dropped.
		mViewPager.setAdapter(new PhotoPagerAdapter(pages));
	}

	private View createItem(BaseApplication application, Object photo, final int position,
			boolean isEdit) {
		View item = mInflater.inflate(R.layout.include_userphoto_avatar_item, null);
		View root = item.findViewById(R.id.userphoto_avatar_item_layout_root);
		ImageView avatar = (ImageView) item.findViewById(R.id.userphoto_avatar_item_riv_avatar);
		ImageView cover = (ImageView) item.findViewById(R.id.userphoto_avatar_item_iv_cover);
		// An Integer is used as a drawable resource id. Any other entry is passed to fb.display as
		// its toString() text.
		if (photo instanceof Integer) {
			avatar.setImageResource((Integer) photo);
		} else {
			application.fb.display(avatar, photo.toString());
		}
		// 头像标记
		cover.setVisibility(position == 0 && photo.toString().contains("_h.jpg") ? View.VISIBLE
				: View.GONE);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPagerPhotoItemClickListener != null) {
					mOnPagerPhotoItemClickListener.onItemClick(v, position);
				}
			}
		});
		// When isEdit is false, no long-click listener is set at all.
		if (isEdit) {
			root.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (mOnPagerPhotoItemLongClickListener != null) {
						mOnPagerPhotoItemLongClickListener.onItemLongClick(v, position);
						// Returning true consumes the long press. Returning false when no listener
						// is set lets the press go on to normal handling.
						return true;
					}
					return false;
				}
			});
		}
		return item;
	}

	public void setOnPagerPhotoItemClickListener(onPagerPhotoItemClickListener listener) {
		mOnPagerPhotoItemClickListener = listener;
	}

	public void setOnPagerPhotoItemLongClickListener(onPagerPhotoItemLongClickListener listener) {
		mOnPagerPhotoItemLongClickListener = listener;
	}

	/**
	 * The pages are all built in advance. instantiateItem adds the stored view, and destroyItem
	 * only removes it from the container. The list keeps each page, so the same view can be added
	 * again later.
	 */
	private static class PhotoPagerAdapter extends PagerAdapter {
		private List<View> pages;

		PhotoPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object returned by instantiateItem is the page view itself, so identity is
			// the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface onPagerPhotoItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface onPagerPhotoItemLongClickListener {
		void onItemLongClick(View view, int position);
	}
}
