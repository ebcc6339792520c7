/*
 * Offers three privacy choices as text entries in a fading popup of a size the caller chooses. A
 * tap calls the matching pupLike method on the optional listener and then closes the popup. The
 * views are looked up in initViews and given their click handlers in initEvents, so initViews must
 * run first.
 */
package com.vellebex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellebex.BasePopupWindow;
import com.vellebex.R;

public class PrivacyPopupWindow extends BasePopupWindow implements
        View.OnClickListener {
    private TextView pupLike1,pupLike2,pupLike3;
    /**
     * This is null until set, and each callback is guarded, so the popup can be used without one.
     */
    private OnPrivacySelectListener onPrivacySelectListener;

    public PrivacyPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(
                R.layout.include_privacy, null), width, height);

        setAnimationStyle(R.style.Popup_Animation_Alpha);
    }

    @Override
    public void initViews() {
        pupLike1 = (TextView) findViewById(R.id.pupLike1);
        pupLike2 = (TextView) findViewById(R.id.pupLike2);
        pupLike3 = (TextView) findViewById(R.id.pupLike3);
    }

    @Override
    public void initEvents() {
        pupLike1.setOnClickListener(this);
        pupLike2.setOnClickListener(this);
        pupLike3.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        // Only the three entry ids produce a callback, and each one passes the clicked view.
        switch (v.getId()) {
            case R.id.pupLike1:
                if (onPrivacySelectListener != null) {
                    onPrivacySelectListener.pupLike1(v);
                }
                break;
            case R.id.pupLike2:
                if (onPrivacySelectListener != null) {
                    onPrivacySelectListener.pupLike2(v);
                }
                break;
            case R.id.pupLike3:
                if (onPrivacySelectListener != null) {
                    onPrivacySelectListener.pupLike3(v);
                }
                break;
            default:
                break;
        }

        // Closing happens after the callback, and it happens even when no listener is set.
        dismiss();
    }
    /**
     * 设置结果回调接口
     */
    public void setOnPrivacySelectListener(OnPrivacySelectListener listener) {
        onPrivacySelectListener = listener;
    }
    /**
     * 结果回调接口
     */
    public interface OnPrivacySelectListener {
        public void pupLike1(View view);

        public void pupLike2(View view);

        public void pupLike3(View view);
    }
}
