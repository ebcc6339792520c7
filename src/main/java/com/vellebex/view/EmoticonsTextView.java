package com.vellebex.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情的TextView：文字中的表情码（如“[zemoji1]”）显示为表情图片；
 * 表情尚未载入时按原文显示。getText()仍是原文。
 */
public class EmoticonsTextView extends TextView {

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0 || EmoteInputView.ALL_FACES.isEmpty()) {
			super.setText(text, type);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		EmoteInputView.applyFaceSpans(getResources(), spannable, getTextSize());
		super.setText(spannable, BufferType.SPANNABLE);
	}
}
