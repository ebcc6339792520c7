/*
 * Turns touch gestures into a pair of positions, the current item index and a pixel offset below
 * one row, and draws the rows around them. Drags go from the GestureDetector straight into
 * doScroll. A fling starts the Scroller, and computeScroll turns its positions into deltas for the
 * same doScroll. When the finger lifts without a fling, or a fling runs out, justify animates the
 * leftover offset to a row boundary, and finishScrolling then zeroes the offset and sends the
 * finished notification. scrollMode tells computeScroll which of these phases is running.
 */
package com.vellebex.fragment.timePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of items taken from a WheelAdapter. The current item sits in the middle row
 * between two lines, followed by the label. Dragging or flinging turns the wheel; when it stops
 * it settles on the nearest item. Changing listeners hear every change of the current item,
 * scrolling listeners hear when a drag or fling starts and when the wheel has settled.
 */
public class WheelView extends View {

	/** 默认可见行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/**
	 * Values of scrollMode read by computeScroll: NONE runs nothing, FLING follows the scroller
	 * and then settles with justify, JUSTIFY follows the settle animation and then calls
	 * finishScrolling.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_JUSTIFY = 2;

	/** 文字大小（像素），由WheelMain按屏幕高度设置 */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter; setAdapter, setCurrentItem and doScroll each keep it within 0 to
	 * count - 1.
	 */
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private String label;
	private boolean isCyclic;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private Paint linePaint;

	/**
	 * Pixel shift added to every row in onDraw; doScroll folds whole rows into currentItem, so its
	 * magnitude stays below one item height.
	 */
	private int scrollingOffset;
	/**
	 * Set by the first drag or fling and cleared in finishScrolling, so each gesture sends one
	 * started and one finished notification; onDown also uses it to stop a running animation.
	 */
	private boolean isScrollingPerformed;
	private int scrollMode = MODE_NONE;
	/**
	 * Last Scroller y seen by computeScroll; reset to 0 before each fling or settle because both
	 * start the scroller at y 0.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Item height is twice this, e.g. scaledDensity 2 gives 36 px text and 72 px rows.
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, a finger held still and then dragged is still reported to onScroll.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);

		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(Color.GRAY);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.LEFT);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// Clamps an index left over from a longer adapter without notifying listeners; an empty
		// adapter gives 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap around on a cyclic wheel and are clamped to the ends otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Wraps negatives as well, e.g. count 12: -1 becomes 11 and 13 becomes 1.
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		// Setting the index already shown sends no notification and does not redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int getItemHeight() {
		// Shared by measuring, drawing and doScroll's row arithmetic, so all three follow
		// TEXT_SIZE.
		return TEXT_SIZE * 2;
	}

	/**
	 * Called at the start of both onMeasure and onDraw because TEXT_SIZE is a public field that
	 * can change after init.
	 */
	private void applyTextSize() {
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		applyTextSize();
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		if (maxLength <= 0) {
			maxLength = 2;
		}
		// Allows one digit width more than the longest item, e.g. maxLength 0 falls back to 2 and
		// gives three widths of "0"; the label is counted twice.
		float width = itemsPaint.measureText("0") * (maxLength + 1);
		if (label != null) {
			width += valuePaint.measureText(label) * 2;
		}
		int desiredWidth = (int) Math.ceil(width) + getPaddingLeft() + getPaddingRight();
		// e.g. 5 visible items at 72 px give 360 px plus padding; resolveSize lets the parent's
		// spec limit both sizes.
		int desiredHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}

	/**
	 * Returns null when there are no items, or for positions past either end of a non-cyclic
	 * wheel; onDraw leaves those rows blank.
	 */
	private String getItemText(int index) {
		if (adapter == null) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		applyTextSize();
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// Ascent is negative, so this shift puts the vertical middle of the glyphs on y instead of
		// the baseline.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;

		// One extra row above and below so rows sliding in during a scroll are already drawn: 5
		// visible items give i from -3 to 3, seven rows.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// e.g. centerY 180, itemHeight 72, offset 10: row i = -1 is centred at 118 before the
			// baseline shift.
			float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
			if (i == 0) {
				// 当前项与标签
				float textWidth = valuePaint.measureText(text);
				// valuePaint is left-aligned, so x is worked out from the measured width to centre
				// the value; the label follows a quarter of TEXT_SIZE to its right.
				float x = centerX - textWidth / 2f;
				canvas.drawText(text, x, y, valuePaint);
				if (label != null) {
					canvas.drawText(label, x + textWidth + TEXT_SIZE / 4f, y, valuePaint);
				}
			} else {
				canvas.drawText(text, centerX, y, itemsPaint);
			}
		}
		// The two lines enclose the middle row, one item height around the centre.
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter touches are consumed but do nothing.
		if (adapter == null) {
			return true;
		}
		// A lift the detector did not handle settles at once; a lift that flings is skipped here
		// and settles from computeScroll when the fling ends.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP
				&& scrollMode != MODE_FLING) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Touching a moving wheel stops the animation; the offset left behind is settled on
			// the next lift.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				scrollMode = MODE_NONE;
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the current one, so negating it moves the content
			// with the finger: dragging down 30 px gives +30.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			scrollMode = MODE_FLING;
			// Velocity is negated so a downward fling makes currY fall and computeScroll's
			// lastScrollY - currY positive, the same sign as a drag; the bounds are half the int
			// range so they do not stop the fling.
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF / 2, 0x7FFFFFFF / 2);
			invalidate();
			return true;
		}
	};

	private void startScrolling() {
		// Only the first call of a gesture notifies.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the wheel by delta pixels (positive = content moves down, so earlier items come to the
	 * middle). Whole rows change the current item; the rest stays as the drawing offset.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero: itemHeight 72, currentItem 5, offset 160 gives
		// rows 2, pos 3 and 16 px left; -160 gives rows -2, pos 7 and -16 px.
		int rows = scrollingOffset / itemHeight;
		int pos = currentItem - rows;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			rows = currentItem;
			pos = 0;
		} else if (pos >= count) {
			rows = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - rows * itemHeight;
		// Listeners get the net change of each call, so a fast movement can jump from 5 to 3
		// without reporting 4.
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		// 非循环时不能越过两端
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
		}
		scrollingOffset = offset;
		invalidate();
	}

	/**
	 * Starts settling on the nearest item; finishes at once when already on it.
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		int target;
		// Picks the nearest row boundary, e.g. itemHeight 72: offset 40 (past half, 36) gives
		// target 32, and doScroll then moves one row; offset 20 gives target -20 and returns to
		// the current row.
		if (offset > itemHeight / 2) {
			target = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			target = -itemHeight - offset;
		} else {
			target = -offset;
		}
		// A wheel already at rest still gets finishScrolling, so the finished notification is
		// sent.
		if (target == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scrollMode = MODE_JUSTIFY;
		// currY runs from 0 to -target, so the deltas below add up to target
		scroller.startScroll(0, 0, 0, -target, 300);
		invalidate();
	}

	private void finishScrolling() {
		scrollMode = MODE_NONE;
		// Drops any remaining pixel offset so the current item is drawn centred between the lines.
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scrollMode == MODE_NONE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			// Scroller reports absolute positions, so the change since the last frame is what
			// doScroll needs.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 非循环的滚轮到头后停止惯性滚动
			if (scrollMode == MODE_FLING && !isCyclic && scrollingOffset == 0
					&& (currentItem == 0 || currentItem == adapter.getItemsCount() - 1)
					&& delta != 0) {
				// A fling that has reached either end of a non-cyclic wheel is stopped; the next
				// frame then takes the justify branch.
				scroller.forceFinished(true);
			}
			// Asks for another frame, which calls computeScroll again while the scroller runs.
			postInvalidateOnAnimation();
		} else if (scrollMode == MODE_FLING) {
			justify();
		} else {
			finishScrolling();
		}
	}
}
