/*
 * The constructor drives the whole flow. If the user is not logged in, it opens the login prompt.
 * If the user is reporting themselves, it shows a toast. Otherwise it shows a list of reasons.
 * Picking a reason posts the report with f=1 and shows the shared loading dialog until the server
 * answers.
 */
package com.vellebex.util;

import android.view.View;

import com.vellebex.BaseActivity;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.dialog.SimpleListDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 举报：选择举报原因后把发布者举报给服务器（f1）
 */
public class ReportUtils {

	private static final String[] REASONS = { "骚扰信息", "垃圾广告", "色情相关", "违法信息", "盗用他人资料" };

	BaseActivity activity;
	String myPhone;
	String phone;
	String name;

	/**
	 * @param activity
	 * @param myPhone 我的账号
	 * @param phone 被举报人账号
	 * @param name 被举报人昵称
	 */
	public ReportUtils(BaseActivity activity, String myPhone, String phone, String name) {
		this.activity = activity;
		this.myPhone = myPhone;
		this.phone = phone;
		this.name = name;
		// A myPhone that is null, blank or "null" counts as not logged in; checkIsLoading then
		// opens LoginActivity and nothing more happens.
		if (!Utils.fomatString(myPhone)) {
			// 未登录先登录
			Utils.checkIsLoading(activity.getApplication(), activity);
			return;
		}
		// myPhone is non-empty here, so equals cannot throw; a null phone simply does not match.
		if (myPhone.equals(phone)) {
			Utils.showShortToast(activity, "不能举报自己");
			return;
		}
		showDialog();
	}

	private void showDialog() {
		final SimpleListDialog dialog = new SimpleListDialog(activity);
		dialog.setTitle("举报");
		dialog.setTitleLineVisibility(View.GONE);
		// The adapter gets the same REASONS array, so a click position indexes it directly.
		dialog.setAdapter(new SimpleListDialogAdapter(activity, REASONS));
		dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {
				report(REASONS[position]);
			}
		});
		dialog.show();
	}

	private void report(String msg) {
		Utils.showLoadingDialog(activity);
		AjaxParams params = new AjaxParams();
		params.put("f", "1");
		params.put("phone", myPhone);
		params.put("rphone", phone);
		params.put("rname", name);
		// The avatar URL is made relative by getStrings. If Constant.HOST ends in .../driving/,
		// the value becomes files/user/<phone>/<phone>.png; otherwise the full URL is sent.
		params.put("rimg", Utils.getStrings(Utils.getAvatar(phone)));
		params.put("flag", "1");
		params.put("msg", msg);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10 * 1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Both outcomes dismiss the loading dialog before showing their toast.
						super.onFailure(t, errorNo, strMsg);
						Utils.dismissLoadingDialog();
						Utils.showShortToast(activity, "举报失败");
					}

					@Override
					public void onSuccess(Object o) {
						Utils.dismissLoadingDialog();
						// Success is judged by "000000" appearing anywhere in the response text.
						if (o.toString().contains("000000")) {
							Utils.showShortToast(activity, "举报成功，我们会尽快处理");
						} else {
							Utils.showShortToast(activity, "举报失败");
						}
					}
				});
	}
}
