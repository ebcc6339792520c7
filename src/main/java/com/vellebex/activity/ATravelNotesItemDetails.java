/*
 * Shows one travel note full screen: a zoomable photo with its place, time, text, like count and
 * comment count, plus a like toggle and a link to comments. onCreate reads the note from the
 * launching intent, then initViews fills the views and initEvents wires the clicks. A tap on the
 * like count runs praise, which adjusts the shared field x and calls postPraise; the server reply
 * then updates the label and flips a per-user, per-note flag in SystemSettings. That flag, keyed
 * "praise" + note id + phone, decides whether the next tap adds or removes a like.
 */
package com.vellebex.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.TravelNotesDetails;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.polites.android.GestureImageView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("NewApi")
public class ATravelNotesItemDetails extends BaseActivity {
	private FrameLayout imgLayout;
	private LinearLayout contentLayout;
	private ImageView travelBreak,travelPraise;
	private TextView TravelAddr, TravelTime, TravelLike, TravelComment,
			TravelContent;
	/**
	 * Starts true because the caption bar and close button start visible; each press on the photo
	 * flips it together with their visibility.
	 */
	private boolean shoContent = true;// 是否显示文本
	TravelNotesDetails detailsEntity;
	private String tid, myPhone;
	/**
	 * False means the text is clipped to the short height of 150; true means it is expanded to
	 * 5000.
	 */
	private boolean isShowAllText;
	/**
	 * The pending like count. praise computes it and the postPraise callback writes it to the
	 * label, so it must not change between the two.
	 */
	int x;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_travel_notes_item_details);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The launching intent must carry a "bundle" extra holding the note under "content";
		// otherwise detailsEntity stays null and initViews throws on its first read.
		// ACommentTravel is started with the same keys below.
		detailsEntity = (TravelNotesDetails) getIntent().getBundleExtra(
				"bundle").getSerializable("content");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		travelPraise=(ImageView) findViewById(R.id.travelPraise);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		imgLayout = (FrameLayout) findViewById(R.id.imgLayout);
		TravelAddr = (TextView) findViewById(R.id.TravelAddr);
		TravelTime = (TextView) findViewById(R.id.TravelTime);
		TravelLike = (TextView) findViewById(R.id.TravelLike);
		TravelComment = (TextView) findViewById(R.id.TravelComment);
		TravelContent = (TextView) findViewById(R.id.TravelContent);
		travelBreak = (ImageView) findViewById(R.id.travelBreak);
		// Built in code rather than taken from the layout, and added to imgLayout only when the
		// note has an image.
		GestureImageView imgView = new GestureImageView(this);
		imgView.setBackgroundColor(Color.BLACK);
		imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!shoContent) {
						travelBreak.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.VISIBLE);
						shoContent = true;
					} else {
						travelBreak.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						shoContent = false;
					}
				}

				// Returning false leaves the event to GestureImageView, so pinch and drag zoom
				// keep working while each press also toggles the overlay.
				return false;
			}

		});
		// Alpha 150 of 255 makes the close button's background partly see-through over the photo.
		travelBreak.getBackground().setAlpha(150);
		tid = detailsEntity.getId();
		String img = detailsEntity.getImgs();
		String addr = detailsEntity.getAds();
		String des = detailsEntity.getDetail();
		String time = detailsEntity.getTimes();
		String like = detailsEntity.getLikeCount();
		String comment = detailsEntity.getCommentCount();
		// The like and comment counts keep their layout text when missing, while the address, time
		// and text views below are hidden instead.
		if (!like.isEmpty() && !like.equals("null")) {
			TravelLike.setText(like);
		}
		if (!comment.isEmpty() && !comment.equals("null")) {
			TravelComment.setText(comment);
		}
		if (!addr.isEmpty() && !addr.equals("null")) {
			TravelAddr.setText(addr);
		} else {
			TravelAddr.setVisibility(View.GONE);
		}
		if (!time.isEmpty() && !time.equals("null")) {
			TravelTime.setText(time);
		} else {
			TravelTime.setVisibility(View.GONE);
		}
		if (!des.isEmpty() && !des.equals("null")) {
			TravelContent.setText(des);
		} else {
			TravelContent.setVisibility(View.GONE);
		}
		if (img.length() > 0 && !img.equals("null")) {
			// The last character of the stored value is dropped before it is joined to the server
			// path, so "p1.jpg;" loads "p1.jpg".
			img = "http://203.0.113.1:9000/driving/"
					+ img.substring(0, img.length() - 1);
			imageLoader.displayImage(img, imgView, options);
			imgLayout.addView(imgView);
		}
		// With no logged-in user the like label is never selected. Otherwise a false flag means
		// this user already liked the note, so the label starts selected.
		if (mApplication.user != null) {
			myPhone = mApplication.user.getPhone();
			boolean p = SystemSettings.getBoolean(this, "praise" + tid
					+ myPhone);
			if (!p) {
				TravelLike.setSelected(true);
			}
		}
	}

	@Override
	protected void initEvents() {
		travelBreak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TravelLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				praise(v);
			}
		});
		TravelComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ATravelNotesItemDetails.this,
						ACommentTravel.class);
				intent.putExtra("isTravelNotes", true);
				Bundle bundle = new Bundle();
				bundle.putSerializable("content", detailsEntity);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		TravelContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the clipped and expanded text height on each tap.
				if (isShowAllText) {
					TravelContent.setMaxHeight(150);
					isShowAllText = false;
				} else {
					TravelContent.setMaxHeight(5000);
					isShowAllText = true;
				}
			}
		});
	}

	/**
	 * 赞
	 */
	public void praise(View v) {
		// Does nothing unless Utils.checkIsLoading passes for the current user, which also makes
		// the user lookup on the next line valid.
		if (Utils.checkIsLoading(mApplication, this)) {
			myPhone = mApplication.user.getPhone();
			try {
				TextView button = (TextView) v;
				// The count is read from the label itself; if the text is not a whole number,
				// parseInt throws, the catch swallows it, and nothing is sent.
				x = Integer.parseInt(button.getText().toString());
				boolean p = SystemSettings.getBoolean(this, "praise" + tid
						+ myPhone);
				// A true flag means a tap adds a like: 4 becomes 5 and flag "1" is posted.
				// Otherwise the like is taken back, but only while the count is above zero, so 0
				// sends nothing.
				if (p) {
					x++;
					postPraise(v, "1");
				} else {
					if (x > 0) {
						x--;
						postPraise(v, "0");
					}
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Posts the like change with request code "11", the note id, the phone and the flag. The label
	 * and the stored flag change only after a successful reply, so a failed request leaves the
	 * screen as it was.
	 */
	public void postPraise(View v, final String flag) {
		final TextView button = (TextView) v;
		AjaxParams params = new AjaxParams();
		params.put("f", "11");
		params.put("id", tid);
		params.put("phone", mApplication.user.getPhone());
		params.put("flag", flag);
		FinalHttp http = new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// A reply counts as success whenever its text contains "000". Flag "0"
						// unselects the label and stores true; flag "1" selects it and stores
						// false. Both paths show the count held in x and play the animation.
						if (t.toString().contains("000")) {
							if (flag.equals("0")) {
								button.setText(x + "");
								button.setSelected(false);
								addAnimation(travelPraise);
								SystemSettings.putBoolean(
										ATravelNotesItemDetails.this, "praise"
												+ tid + myPhone, true);
							} else if (flag.equals("1")) {
								button.setText(x + "");
								button.setSelected(true);
								addAnimation(travelPraise);
								SystemSettings.putBoolean(
										ATravelNotesItemDetails.this, "praise"
												+ tid + myPhone, false);
							}
						}
					}
				});

	}

	/**
	 * add animation
	 */
	@SuppressLint("NewApi")
	private void addAnimation(final View view) {
		// Runs only on API level 11 and above, where property animators exist; on older devices
		// the like icon is never shown.
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			view.setVisibility(View.VISIBLE);
			// Scales from half size up to 1.3 and settles back to 1.0, giving a small pop.
			final float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f,
					1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(view, "scaleX", vaules),
					ObjectAnimator.ofFloat(view, "scaleY", vaules)

			);
			set.setDuration(200).start();
			// Hides the icon 250 ms after the start, just after the 200 ms animation ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			}, 250);
		}
	}

}
