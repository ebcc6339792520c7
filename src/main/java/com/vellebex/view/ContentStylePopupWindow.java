/*
 * A popup offering two content-style choices. The constructor inflates the style layout at the
 * given width and height and sets the alpha popup animation style. initViews binds the two options
 * and initEvents makes this class their click handler. A tap on either option is forwarded to the
 * matching listener method, when a listener is set, and the popup then closes.
 */
package com.vellebex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellebex.BasePopupWindow;
import com.vellebex.R;

public class ContentStylePopupWindow extends BasePopupWindow implements View.OnClickListener {
	private TextView pupLike1,pupLike2;
	private OnContentStyleSelectListener onContentStyleSelectListener;
	
	public void setOnContentStyleSelectListener(OnContentStyleSelectListener onContentStyleSelectListener) {
		this.onContentStyleSelectListener = onContentStyleSelectListener;
	}

	public ContentStylePopupWindow(Context context, int width, int hight) {
		super(LayoutInflater.from(context).inflate(R.layout.include_content_style, null), width, hight);
		setAnimationStyle(R.style.Popup_Animation_Alpha);
	}

	@Override
	public void init() {

	}

	@Override
	public void initViews() {
		pupLike1 = (TextView) findViewById(R.id.pupLike1);
		pupLike2 = (TextView) findViewById(R.id.pupLike2);
	}

	@Override
	public void initEvents() {
		pupLike1.setOnClickListener(this);
		pupLike2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pupLike1:
			if (onContentStyleSelectListener!=null) {
				onContentStyleSelectListener.pupLike1(v);
			}
			break;
		case R.id.pupLike2:
			if (onContentStyleSelectListener!=null) {
				onContentStyleSelectListener.pupLike2(v);
			}
			break;

		default:
			break;
		}
		// Runs after every click, so the popup closes even when no listener is set.
		dismiss();
	}
	public interface OnContentStyleSelectListener{
		public void pupLike1(View v);
		public void pupLike2(View v);
	}
}
