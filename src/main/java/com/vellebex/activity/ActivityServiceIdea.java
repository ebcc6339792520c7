/*
 * Feedback screen: the user enters an opinion, a phone number (prefilled from the logged-in user)
 * and an optional email, and post sends them with FinalHttp. Complaint1 and Complaint2 set isOne
 * and show one shared confirm dialog, whose buttons come back through onClick to dial one of two
 * numbers and dismiss.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.util.DeviceUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 功能：意见反馈
 * 
 */
public class ActivityServiceIdea extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 顶部的返回和标题
	 */
	private ImageButton gotoBreak;
	private TextView title;

	EditText idea_content;
	EditText idea_phone;
	EditText idea_email;
	Button idea_submit;
	private MessageDialog phoneDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_service_idea);

		// The activity is passed as the dialog's listener, so its button ids arrive in onClick.
		phoneDialog = new MessageDialog(this, "提示", "是否要拨打电话进行预约", "确定", "取消",
				true, true, false, this);

		initViews(); // 初始化控件

		initEvents(); // 初始化事件
	}

	@Override
	protected void initViews() {
		idea_submit = (Button) super.findViewById(R.id.idea_submit);
		idea_content = (EditText) super.findViewById(R.id.idea_content);
		idea_phone = (EditText) super.findViewById(R.id.idea_phone);
		idea_email = (EditText) super.findViewById(R.id.idea_email);

		// 顶部标题栏
		gotoBreak = (ImageButton) super.findViewById(R.id.head_break);
		gotoBreak.setVisibility(View.VISIBLE); // 设置返回键可见
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText("建议投诉");

		if (null != mApplication.user) {
			idea_phone.setText(mApplication.user.getPhone());
		}
	}

	@Override
	protected void initEvents() {
		gotoBreak.setOnClickListener(this);
		idea_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idea_submit:
			post();
			break;
		// Confirm button of phoneDialog; isOne, set by the last Complaint method, picks the
		// number.
		case R.id.dialog_generic_btn_button1:
			if (isOne) {
				DeviceUtils.callPhone(this, "4000000000");
			} else {
				DeviceUtils.callPhone(this, "13000000000");
			}
			if (phoneDialog != null) {
				phoneDialog.dismiss();
			}
			break;
		case R.id.dialog_generic_btn_button2:
			if (phoneDialog != null) {
				phoneDialog.dismiss();
			}
			break;
		case R.id.head_break:
			finish();
			break;
		default:
			break;
		}
	}

	public void post() {
		String content = idea_content.getText().toString();
		String phone = idea_phone.getText().toString();
		String email = idea_email.getText().toString();
		// Content and phone must be non-empty; email is sent as typed, even empty.
		if (content.length() < 1) {
			showShortToast("请您输入反馈的意见内容");
		} else if (phone.length() < 1) {
			showShortToast("请输入您的手机号码");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("f", "83");
			params.put("phone", phone);
			params.put("msg", content);
			params.put("email", email);
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10 * 1000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showShortToast("获取信息失败");
				}

				@Override
				public void onSuccess(Object t) {
					// Fields are cleared only on a reply containing "000000"; any other reply
					// shows nothing.
					if (t.toString().contains("000000")) {
						showShortToast("意见反馈成功，谢谢您的支持");
						idea_content.setText("");
						idea_phone.setText("");
						idea_email.setText("");
					}
				}
			});

		}
	}

	/**
	 * Written by Complaint1 or Complaint2 and read when the dialog's confirm button is pressed.
	 */
	boolean isOne;

	/**
	 * Public with a single View parameter, the signature Android requires for a layout onClick
	 * handler.
	 */
	public void Complaint1(View v) {
		isOne = true;
		phoneDialog.show();
	}

	public void Complaint2(View v) {
		isOne = false;
		phoneDialog.show();
	}
}
