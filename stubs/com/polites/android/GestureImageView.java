// Stand-in written for this project from its callers: the gesture-imageview library's
// GestureImageView, an ImageView that shows the image (without its pinch-zoom).
// GestureImageView is not served by any package registry.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
