/*
 * Lays out a square grid of picked media. Each PhotoFrame's type picks how its cell is filled: 1
 * is a resource image, 2 a local photo, 5 a video thumbnail built in the background, and any other
 * type goes through fb.display. Cells are tagged with their image source so asynchronous results
 * land only on the cell still showing that item. Loaded photos are kept in AllImgs by path. The
 * delete button removes an entry and notifies two optional listeners.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.PhotoFrame;
import com.vellebex.util.BMapUtil;
import com.vellebex.util.Utils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoGrideViewAdapter extends BaseObjectListAdapter {

	onItemDeleteClickListener itemDeleteClickListener;
	cleanAllListener allListener;
	public Map<String, Bitmap> AllImgs = new HashMap<String, Bitmap>();
	Point mPoint;
	private int itemWidth;

	public PhotoGrideViewAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas, int itemWidth) {
		super(application, context, datas);
		this.itemWidth = itemWidth;
		mPoint = new Point(itemWidth, itemWidth);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (null == convertView) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.item_photo_frame, null);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.itemImage);
			holder.itemImageDelete = (ImageView) convertView
					.findViewById(R.id.itemImageDelete);
			holder.showPlay = (ImageView) convertView
					.findViewById(R.id.showPlay);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Every cell gets a square of itemWidth pixels, set again on each bind.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				itemWidth, itemWidth);
		holder.itemImage.setLayoutParams(layoutParams);

		final PhotoFrame photoFrame = (PhotoFrame) mDatas.get(position);

		int type = photoFrame.getType();
		// Play and delete overlays start hidden so that recycled cells don't keep them. Each
		// branch below then shows the ones its type needs.
		holder.showPlay.setVisibility(View.GONE);
		holder.itemImageDelete.setVisibility(View.GONE);
		// Type 1 is the only type whose delete button stays hidden. It shows a drawable resource
		// on the dashed_round background.
		if (type == 1) {
			holder.itemImage.setImageResource(photoFrame.getIntImage());
			holder.itemImage.setBackgroundResource(R.color.dashed_round);
		} else if (type == 2) {
			holder.itemImageDelete.setVisibility(View.VISIBLE);
			final String path = photoFrame.getPath();
			// Tagging with the exact URI passed to the loader lets the completion callback find
			// this cell. If the cell is rebound before loading finishes, the tag no longer matches
			// and the bitmap is not set on it.
			holder.itemImage.setTag("file://" + path);
			final int degree = BMapUtil.getBitmapDegree(path);
			imageLoader.displayImage("file://" + path, holder.itemImage,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loaded bitmap is rotated by the degree read from the file before
							// loading started, then shown and cached.
							Bitmap bmp = BMapUtil.rotateBitmapByDegree(
									loadedImage, degree);
							ImageView imgView = (ImageView) view
									.findViewWithTag(imageUri);
							if (imgView != null)
								imgView.setImageBitmap(bmp);
							AllImgs.put(path, bmp);
						}
					});
		} else if (type == 5) {
			holder.itemImageDelete.setVisibility(View.VISIBLE);
			holder.showPlay.setVisibility(View.VISIBLE);
			final String path = photoFrame.getPath();
			// Tagged with the raw path, matching the lookup setImgME does when its thumbnail is
			// ready.
			holder.itemImage.setTag(path);
			setImgME(path, convertView);

		} else {
			holder.itemImageDelete.setVisibility(View.VISIBLE);
			final String path = photoFrame.getPath();
			fb.display(holder.itemImage, path);
		}
		holder.itemImageDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes this exact PhotoFrame object and refreshes the grid before notifying
				// listeners. When exactly one entry is left, for example two entries dropping to
				// one, cleanAll is also called.
				mDatas.remove(photoFrame);
				notifyDataSetChanged();
				if (itemDeleteClickListener != null)
					itemDeleteClickListener.deleteItem();
				if (mDatas.size() == 1 && allListener != null) {
					allListener.cleanAll();
				}
			}
		});

		return convertView;
	}

	class HolderView {
		ImageView itemImage;
		ImageView itemImageDelete, showPlay;
	}

	public interface onItemDeleteClickListener {
		public void deleteItem();
	}

	public interface cleanAllListener {
		public void cleanAll();
	}

	public Map<String, Bitmap> getAllImgs() {
		return AllImgs;

	}

	/**
	 * 加载视频缩略图
	 */
	public void setImgME(final String path, final View view) {
		// Builds a 200 by 200 video thumbnail off the UI thread with kind 2. A failure is printed
		// and yields null, which leaves the cell unchanged.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bm = null;
				try {
					bm = Utils.getVideoThumbnail(path, 200, 200, 2);

				} catch (Exception e) {

					e.printStackTrace();
				}
				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					try {
						// The result is set only on the view in this row still tagged with the
						// path, so a row rebound to another item in the meantime is left alone.
						ImageView img = (ImageView) view.findViewWithTag(path);
						if (img != null) {
							img.setImageBitmap(result);
						}
					} catch (Exception e) {
					}
				}
			}
		}.execute();
	}

	public void setOnCleanAll(cleanAllListener allListener) {
		this.allListener = allListener;
	}

	public void setOnItemDeleteClickListener(
			onItemDeleteClickListener itemDeleteClickListener) {
		this.itemDeleteClickListener = itemDeleteClickListener;
	}

}
