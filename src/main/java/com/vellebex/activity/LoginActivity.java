/*
 * Login screen that checks the phone and password fields, posts them with the current location to
 * the server, and on success stores a User in the application and saves the credentials. It also
 * logs in automatically when FindPwdTabsActivity returns RESULT_OK with a bundle holding "phone"
 * and "pwd".
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.User;
import com.vellebex.util.LoadingUtils;
import com.vellebex.util.SystemSettings;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	ImageButton head_break;
	Button btn_back;
	Button btn_ok;
	TextView top_text_name;
	 TextView tvAgreement;

	private EditText user;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in both application activity lists; only addActivity is undone in
		// onDestroy.
		mApplication.addActivity(this);
		mApplication.registerActivityList.add(this);
		setContentView(R.layout.login);
		this.initViews();
		this.initEvents();
	}

	@Override
	protected void onDestroy() {
		mApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		 head_break = (ImageButton) findViewById(R.id.head_break);
		head_break.setVisibility(View.VISIBLE);
		 btn_back = (Button) findViewById(R.id.btn_back);
		 btn_ok = (Button) findViewById(R.id.btn_ok);
		 top_text_name = (TextView) findViewById(R.id.top_text_middle);
		 tvAgreement = (TextView) findViewById(R.id.tvAgreement);
		user = (EditText) findViewById(R.id.et_username);
		password = (EditText) findViewById(R.id.et_passwrod);
		top_text_name.setText("登录");
	}

	@Override
	protected void initEvents() {
		tvAgreement.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		head_break.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Checks run in order, and the first failing check shows its toast. For example, "1380013" is
	 * not empty but has 7 characters, so the 11-digit message appears.
	 */
	public void btn_ok() {
		String phone = user.getText().toString();
		String pass = password.getText().toString();
		if (phone.length() < 1) {
			showShortToast("请输入您的手机号码");
		} else if (phone.length() != 11) {
			showShortToast("请输入11位数手机号码");
		} else if (pass.length() < 1) {
			showShortToast("请确认您的密码");
		} else {
			showLoadingDialog();
			loading(phone, pass);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only, so any RESULT_OK result triggers a login; a missing bundle
		// or extra is caught and silently ignored.
		switch (resultCode) {
		case RESULT_OK:
			try {
				Bundle bundle = data.getBundleExtra("bundle");
				String phone = bundle.getString("phone");
				String pwd = bundle.getString("pwd");
				loading(phone, pwd);
			} catch (Exception e) {
				
			}

			break;

		default:
			break;
		}
	}

	public void loading(final String phone, final String pwd) {

		// The cached home list is cleared before every login attempt, whatever the outcome.
		mApplication.homeListTop.clear();
		// 通过AjaxParams封装表单数据
		
		
		AjaxParams params = new AjaxParams();
		params.put("f", "13");
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("lat", mApplication.mLatitude + "");
		params.put("lng", mApplication.mLongitude + "");

		FinalHttp fh = new FinalHttp();
		// 设置超时时间
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
						showShortToast("登录失败");
					}

					@Override
					public void onSuccess(Object t) {

						super.onSuccess(t);
						String json = t.toString();

						// First a raw text check for any '0', then the parsed "result" field must
						// also contain "0"; the "111111" branch is reached only when the text has
						// no '0' at all.
						if (json.contains("0")) {
							try {
								JSONObject ob = new JSONObject(json);
								if (ob.getString("result").contains("0")) {
									String name = ob.getString("name");
									String sex = ob.getString("sex");
									String age = ob.getString("age");

									// If a user is already logged in, only a toast is shown, but
									// the screen still finishes below.
									if (mApplication.user != null) {
										showShortToast("您已经登录了，如需要登录其他账号，请先退出当前账号");
									} else {
										mApplication.user = null;
										User user = new User(phone,name,pwd,mApplication.mLatitude, mApplication.mLongitude,sex,age);
										mApplication.user = user;
										SystemSettings.putString(LoginActivity.this, "phone", phone);
										SystemSettings.putString(LoginActivity.this, "pwd", pwd);
										// Called after the User and saved credentials are in
										// place.
										LoadingUtils.doLogin(mApplication, LoginActivity.this, phone,true);
										mApplication.isUpdateImg = true;
									}
									finish();
								} else {
									showShortToast("登录失败");
								}
								dismissLoadingDialog();
							} catch (JSONException e) {
								e.printStackTrace();
								dismissLoadingDialog();
								showShortToast("登录失败");
							}

						} else if (json.contains("111111")) {
							
							dismissLoadingDialog();
							showShortToast("登录失败，用户名、密码不正确！");
						} else {
							dismissLoadingDialog();
							showShortToast("登录失败");
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Opens the first registration step.
			startActivity(ARegisterOne.class);
			break;
		case R.id.btn_ok:
			btn_ok();
			break;
		// head_break also has its own listener set in initEvents, which does the same finish.
		case R.id.head_break:
			finish();
			break;
		case R.id.tvAgreement:
			Intent intent = new Intent(LoginActivity.this, FindPwdTabsActivity.class);
			// Request code 1; the result comes back through onActivityResult for automatic login.
			startActivityForResult(intent,1);
		break;
		}
	}
}
