/*
 * Rounds the corners of an ImageView's picture. Each frame draws the normal image into an
 * offscreen bitmap, then paints that bitmap onto the real canvas through a BitmapShader as a
 * rounded rectangle with corner radii roundWidth by roundHeight. The buffer and its canvas are
 * kept between frames.
 */
package com.vellebex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellebex.R;

/**
 * 圆角图片：四个角按roundWidth、roundHeight（默认5dp）裁成圆角。
 */
public class RoundAngleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private Bitmap mBuffer;
	private Canvas mBufferCanvas;
	private int roundWidth;
	private int roundHeight;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		// The 5dp default is cut to whole pixels, so a density of 1.5 gives 7.5, which is stored
		// as 7.
		roundWidth = (int) (5 * density);
		roundHeight = (int) (5 * density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Bitmap.createBitmap throws for a zero width or height, so an empty or unmeasured view
		// falls back to plain drawing.
		if (getDrawable() == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// A new buffer is made only when the view's size changes.
		if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
			mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
		}
		// The buffer is cleared to transparent so pixels from the last frame cannot show through
		// clear parts of the new image.
		mBuffer.eraseColor(0);
		super.onDraw(mBufferCanvas);
		mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		mRect.set(0, 0, w, h);
		// The buffer has the view's exact size, so the shader maps it one to one and the rounded
		// rectangle shows the whole picture.
		canvas.drawRoundRect(mRect, roundWidth, roundHeight, mPaint);
	}
}
