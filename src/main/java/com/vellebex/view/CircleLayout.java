/*
 * Places children evenly around a circle whose turn is held in mAngle, and lets drags change that
 * turn. onMeasure sizes the view from the largest child. onLayout turns mAngle plus each index
 * step into a centre on the circle, and onDraw paints the background disc. The touch methods share
 * mLastTouchAngle: interception records it on down, then onTouchEvent adds each angle change to
 * mAngle and asks for a new layout.
 */
package com.vellebex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.vellebex.R;

/**
 * 圆形菜单：子View等距排在一个圆上。
 * <p>
 * The first child sits at firstChildPosition (degrees clockwise from the right: 0 right, 90
 * bottom, 180 left, 270 top; default 270) and the rest follow clockwise. circleBackground is
 * drawn as a circle behind them. With isRotating the circle can be turned by dragging; with
 * rotateToCenter as well, a tapped child is first turned to the first position. A tap reports
 * the child, its index, its id and its content description as the name.
 */
public class CircleLayout extends ViewGroup {
	private Drawable mCircleBackground;
	private float mFirstAngle = 270;
	/**
	 * Angle in degrees of child 0, clockwise from the right. Drags and taps change it, and every
	 * layout reads it.
	 */
	private float mAngle;
	private boolean isRotating;
	private boolean isRotateToCenter;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * Drag distance in pixels beyond which a gesture becomes a rotation rather than a tap on a
	 * child.
	 */
	private int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * Touch angle at the last event, so each move adds only the change since then.
	 */
	private double mLastTouchAngle;

	public CircleLayout(Context context) {
		super(context);
		init(context, null);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Circle);
			mCircleBackground = a.getDrawable(R.styleable.Circle_circleBackground);
			mFirstAngle = a.getInt(R.styleable.Circle_firstChildPosition, 270);
			isRotateToCenter = a.getBoolean(R.styleable.Circle_rotateToCenter, false);
			isRotating = a.getBoolean(R.styleable.Circle_isRotating, false);
			a.recycle();
		}
		mAngle = mFirstAngle;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public void onViewAdded(final View child) {
		super.onViewAdded(child);
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = indexOfChild(v);
				// Child i sits at mAngle + i*step, so mAngle = first - position*step brings the
				// tapped child to the first angle. For example, with 4 children and a tap on index
				// 1 from 270, mAngle becomes 180 and child 1 lands at 270.
				if (isRotating && isRotateToCenter) {
					// 点击项转到第一个位置
					mAngle = mFirstAngle - position * 360f / getChildCount();
					requestLayout();
				}
				if (mOnItemClickListener != null) {
					CharSequence name = v.getContentDescription();
					mOnItemClickListener.onItemClick(v, position, v.getId(),
							name != null ? name.toString() : null);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// Three times the largest child leaves room for a child on each side of the centre. For
		// example, 40px children with no padding ask for 120px, which resolveSize then fits to the
		// parent's spec.
		int desired = maxChild * 3 + getPaddingLeft() + getPaddingRight();
		int width = resolveSize(desired, widthMeasureSpec);
		int height = resolveSize(desired, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int width = r - l;
		int height = b - t;
		float cx = width / 2f;
		float cy = height / 2f;
		int maxChild = 0;
		// GONE children still count here and in the step below, so their slots stay empty.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// Subtracting the largest child keeps every centred child inside the padded square. For
		// example, 300x300 with no padding and a 60px child gives a radius of 120.
		float radius = (Math.min(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom()) - maxChild) / 2f;
		float step = 360f / count;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Screen y grows downward, so a positive sine puts a child below the centre and angles
			// run clockwise.
			double rad = Math.toRadians(mAngle + i * step);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = Math.round((float) (cx + radius * Math.cos(rad)) - w / 2f);
			int top = Math.round((float) (cy + radius * Math.sin(rad)) - h / 2f);
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCircleBackground != null) {
			int size = Math.min(getWidth(), getHeight());
			int left = (getWidth() - size) / 2;
			int top = (getHeight() - size) / 2;
			mCircleBackground.setBounds(left, top, left + size, top + size);
			mCircleBackground.draw(canvas);
		}
		super.onDraw(canvas);
	}

	private double touchAngle(float x, float y) {
		// atan2 returns -180 to 180 degrees about the view centre, in the same clockwise sense as
		// the layout.
		return Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isRotating) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastTouchAngle = touchAngle(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a move past the slop is taken from the children, so plain taps still reach
			// their click listeners.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isRotating) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child takes the down event; returning true keeps the following moves
			// coming here.
			mLastTouchAngle = touchAngle(ev.getX(), ev.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拖动旋转
			double angle = touchAngle(ev.getX(), ev.getY());
			double delta = angle - mLastTouchAngle;
			// Wraps across the ±180 seam: last 170 and now -170 give -340, which is corrected to
			// +20.
			if (delta > 180) {
				delta -= 360;
			} else if (delta < -180) {
				delta += 360;
			}
			mAngle += (float) delta;
			mLastTouchAngle = angle;
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}
}
