/*
 * Shows four rating bars with caller-given titles and a three-line remark box. When confirm is
 * pressed, it reports the four star counts and the trimmed remark to a listener. Each bar gets its
 * own listener object tagged 1 to 4, which writes that bar's rating into the matching starNum
 * field. Bars and fields both start at 3, so an untouched bar still reports 3. Every click that
 * reaches onClick ends by dismissing the dialog.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellebex.BaseDialog;
import com.vellebex.R;

public class GradeDialog extends BaseDialog {
	private TextView title1;
	private TextView title2;
	private TextView title3;
	private TextView title4;

	private Button btnSure;
	private Button btnCancel;
	private EditText username;

	/**
	 * Whole-star counts kept in step with the bars; they start at 3 to match the setRating(3f)
	 * calls below.
	 */
	private int starNum1 = 3;
	private int starNum2 = 3;
	private int starNum3 = 3;
	private int starNum4 = 3;

	/**
	 * Set through setOnRatingSizeGetListener before confirm is pressed; onClick calls it directly.
	 */
	onRatingSizeGetListener sizeGetListener;
	private LinearLayout bottomLayout;

	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private RatingBar ratingBar3;
	private RatingBar ratingBar4;

	public GradeDialog(Context context, String hint, String title1Msg, String title2Msg, String title3Msg, String title4Msg, boolean shouBottom) {
		super(context);
		setDialogContentView(R.layout.choose_grade_dialog);
		setTitleLineVisibility(View.GONE);

		title1 = (TextView ) findViewById(R.id.title_1);
		title2 = (TextView ) findViewById(R.id.title_2);
		title3 = (TextView ) findViewById(R.id.title_3);
		title4 = (TextView ) findViewById(R.id.title_4);

		title1.setText(title1Msg);
		title2.setText(title2Msg);
		title3.setText(title3Msg);
		title4.setText(title4Msg);


		btnSure = (Button) findViewById(R.id.btnSure);
		// Both buttons are routed to this dialog's onClick override, which first runs the base
		// class handler.
		btnSure.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		username = (EditText) findViewById(R.id.et_username);
		username.setGravity(Gravity.TOP);
		username.setMinLines(3);
		username.setMaxLines(3);
		username.setHint(hint);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		ratingBar1 = (RatingBar)findViewById(R.id.discuss_ratingbar1);
		ratingBar2 = (RatingBar)findViewById(R.id.discuss_ratingbar2);
		ratingBar3 = (RatingBar)findViewById(R.id.discuss_ratingbar3);
		ratingBar4 = (RatingBar)findViewById(R.id.discuss_ratingbar4);
		ratingBar1.setRating(3f);
		ratingBar2.setRating(3f);
		ratingBar3.setRating(3f);
		ratingBar4.setRating(3f);
		// Listeners are attached after the initial setRating calls, so those calls do not pass
		// through them.
		ratingBar1.setOnRatingBarChangeListener(new OnRatingBarChangeListenerImpl(1));
		ratingBar2.setOnRatingBarChangeListener(new OnRatingBarChangeListenerImpl(2));
		ratingBar3.setOnRatingBarChangeListener(new OnRatingBarChangeListenerImpl(3));
		ratingBar4.setOnRatingBarChangeListener(new OnRatingBarChangeListenerImpl(4));

		// When shouBottom is false the bottom layout is set to GONE, so it takes no space, rather
		// than just being hidden.
		if (!shouBottom) {
			bottomLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnSure:
				// Counts are sent as strings. For example, a bar moved to 4.5 stars sends "4",
				// because the change listener casts the float rating to int.
				sizeGetListener.ratingSizeGet(""+starNum1, ""+starNum2, ""+starNum3, ""+starNum4, username.getText().toString().trim());
			break;
			default:
			break;
		}
		// Runs for every click that reaches this method, so both cancel and confirm close the
		// dialog.
		dismiss();
	}


	public void setOnRatingSizeGetListener(onRatingSizeGetListener listener) {
		this.sizeGetListener = listener;
	}

	public interface onRatingSizeGetListener {
		public void ratingSizeGet(String num1, String num2, String num3, String num4, String remarks);
	}

	/**
	 * One instance per bar. x picks which starNum field a rating change updates; values outside 1
	 * to 4 change nothing.
	 */
	private class OnRatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {

		int x;

		public OnRatingBarChangeListenerImpl(int x) {
			this.x = x;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			switch (x) {
	            case 1:
	            	starNum1 = (int)rating;
				break;
	            case 2:
	            	starNum2 = (int)rating;
				break;
	            case 3:
	            	starNum3 = (int)rating;
				break;
	            case 4:
	            	starNum4 = (int)rating;
				break;

			}
		}

	}

}
