/*
 * Shows a small fading menu with three text entries (link, search and filter), each of which is
 * forwarded to the matching method of an optional listener. After a tap the menu closes, whether
 * or not a listener is set. The caller chooses the window size, and initViews has to run before
 * initEvents because the click wiring uses the views it finds.
 */
package com.vellebex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellebex.BasePopupWindow;
import com.vellebex.R;

public class OtherFeedListPopupWindow extends BasePopupWindow implements
        View.OnClickListener {
    private TextView mHtvLink, mHtvSeach, mHtvFiltrate;
    /**
     * This may stay null; every call is guarded, so taps still close the menu with no callback.
     */
    private onOtherFeedListPopupItemClickListner mOnOtherFeedListPopupItemClickListner;

    public OtherFeedListPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(
                R.layout.include_dialog_otherfeedlist, null), width, height);

        setAnimationStyle(R.style.Popup_Animation_Alpha);
    }

    @Override
    public void initViews() {
        mHtvLink = (TextView) findViewById(R.id.dialog_otherfeedlist_htv_link);
        mHtvSeach = (TextView) findViewById(R.id.dialog_otherfeedlist_htv_seach);
        mHtvFiltrate = (TextView) findViewById(R.id.dialog_otherfeedlist_htv_filtrate);
    }

    @Override
    public void initEvents() {
        mHtvLink.setOnClickListener(this);
        mHtvSeach.setOnClickListener(this);
        mHtvFiltrate.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        // The entries are matched by view id, and the tapped view is handed to the listener so the
        // caller can position UI relative to it.
        switch (v.getId()) {
            case R.id.dialog_otherfeedlist_htv_link:
                if (mOnOtherFeedListPopupItemClickListner != null) {
                    mOnOtherFeedListPopupItemClickListner.onLink(v);
                }
                break;
            case R.id.dialog_otherfeedlist_htv_seach:
                if (mOnOtherFeedListPopupItemClickListner != null) {
                    mOnOtherFeedListPopupItemClickListner.onSeach(v);
                }
                break;
            case R.id.dialog_otherfeedlist_htv_filtrate:
                if (mOnOtherFeedListPopupItemClickListner != null) {
                    mOnOtherFeedListPopupItemClickListner.onFiltrate(v);
                }
                break;
            default:
                break;
        }

        // This runs after every branch, including the default, so any click closes the menu once
        // the callback has returned.
        dismiss();
    }
    /**
     * 设置结果回调接口
     */
    public void setOnOtherFeedListPopupItemClickListner(onOtherFeedListPopupItemClickListner listener) {
        // Setting null turns the callbacks off again, since each call checks for null first.
        mOnOtherFeedListPopupItemClickListner = listener;
    }
    /**
     * 结果回调接口
     */
    public interface onOtherFeedListPopupItemClickListner {
        public void onLink(View view);

        public void onSeach(View view);

        public void onFiltrate(View view);
    }
}
