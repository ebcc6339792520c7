package com.vellebex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示在图片上的文字（如画廊页码“1/5”），带阴影以便在浅色图片上也能看清。
 */
public class PhotoTextView extends TextView {

	public PhotoTextView(Context context) {
		super(context);
		init();
	}

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setShadowLayer(2f, 1f, 1f, Color.BLACK);
	}
}
