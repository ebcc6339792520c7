/*
 * Resets a password by phone number in two steps: requesting a five-digit code, then submitting
 * the new password. The code button creates the code on the device, sends it in an SMS text
 * through a form POST with f=138 and, when that reply lacks "0", sends the same text as a JSON
 * body to a second SMS service. The same button starts a 60-second countdown that locks it and the
 * phone field. The OK button checks the fields and compares the typed code with authCode before
 * alterPassword posts f=14 with phone, password and location. On success, phone and password go
 * back to the caller.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;

import java.security.SecureRandom;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class FindPwdTabsActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back;
	private Button btn_ok;
	private EditText EDphone, EDpassword1, EDpassword2;
	private TextView title;
	private ImageView gotoBreak;
	private TimeCount time;
	public static EditText GetCode;
	private Button getCodeBut;
	/**
	 * 0 means no code has been requested yet; the check in onClick rejects every entry while it is
	 * 0, and createCode never yields 0.
	 */
	int authCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_one);
		// Runs for 60000 ms and ticks every 1000 ms; each tick shows the whole seconds left, so
		// 45000 ms shows 45秒.
		time = new TimeCount(60000, 1000);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		EDphone = (EditText) findViewById(R.id.et_username);
		EDpassword1 = (EditText) findViewById(R.id.reg_baseinfo_et_pass);
		EDpassword2 = (EditText) findViewById(R.id.reg_baseinfo_et_pass1);
		GetCode = (EditText) findViewById(R.id.reg_GetCode);
		getCodeBut = (Button) findViewById(R.id.reg_getCodeBut);
		gotoBreak = (ImageView) findViewById(R.id.head_break);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		title = (TextView) findViewById(R.id.top_text_middle);
		gotoBreak.setVisibility(View.VISIBLE);
		title.setText("找回密码");

	}

	@Override
	protected void initEvents() {
		btn_back.setOnClickListener(this);
		gotoBreak.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		getCodeBut.setOnClickListener(this);

	}
	/**
	 * Each request overwrites the previous code, so only the latest one sent will match.
	 */
	private void createCode(){
		showShortToast("验证码获取中,请稍后留意短信。");
		// five-digit code in [10000, 99999]
		authCode = new SecureRandom().nextInt(90000) + 10000;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.head_break:
			finish();
			break;
		case R.id.btn_ok:
			String tel = EDphone.getText().toString();
			String pa1 = EDpassword1.getText().toString();
			String pa2 = EDpassword2.getText().toString();

			// Checks run in order and the first failure shows its toast and stops; the phone only
			// has to be exactly 11 characters long, and the password at least 6.
			if (tel.length() < 1) {
				showShortToast( "请输入您的手机号码");
				return;
			} else if (tel.length() != 11) {
				showShortToast( "请输入11位数的手机号码");
				return;
			} else if (pa1.length() < 1) {
				showShortToast( "请输入您的新密码");
				return;
			} else if (pa1.length() < 6) {
				showShortToast( "请输入6位数以上的密码");
				return;
			} else if (pa2.length() < 1) {
				showShortToast( "请确认您的新密码");
				return;
			}

			if (!pa1.equals(pa2)) {
				showShortToast( "两次输入的密码不一致");
				return;
			}
			String code = GetCode.getText().toString().trim();
			if (code.length() < 1) {
				showShortToast("请确认您的验证码");
				return;
			}else if (authCode == 0 || !code.equals(authCode + "")) {
				showShortToast("验证码错误");
				return;
			}else{
				alterPassword(tel, pa1);
			}
			
			break;
		case R.id.reg_getCodeBut:
			// send code
			String phone = EDphone.getText().toString().trim();
			if (phone.length()<1) {
				showShortToast("请输入您的手机号码后再获取验证码");
				return;
			}
			// Must come before sendCode, which puts the current authCode into the message text.
			createCode();
			try {
				sendCode(phone);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The countdown starts even if sendCode threw, since that exception is only printed.
			time.start();
			break;

		default:
			break;
		}

	}
	/**
	 * Second sending path: posts a UTF-8 JSON body with phone and msg; only a failure shows a
	 * toast, and the reply is not acted on.
	 */
	public  void sendCode1(final String phone) throws Exception{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		jsonObject.put(
				"msg",
				"验证码："
						+ authCode
						+ "，您正在使用密码找回功能，如非本人操作，请立即删除！");

		FinalHttp fh = new FinalHttp();
		fh.configCharset("UTF-8");
		HttpEntity entity = new StringEntity(jsonObject.toString(),
				"UTF-8");
		fh.post("http://203.0.113.2:9000/sms/smservice.do?", entity, "UTF-8",
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("获取验证码失败,请检查网络。");
					}

					@Override
					public void onSuccess(Object o) {
						if (o.toString().contains("1")) {

						}

					}
				});

	}
	/**
	 * First sending path: a form POST with f=138, the phone and the message text; onSuccess
	 * decides whether the second path is also tried.
	 */
	public  void sendCode(final String phone) throws Exception {
		AjaxParams params = new AjaxParams();
		params.put(
				"f",
				"138");

		params.put("phone", phone);
		params.put("txt",
				"验证码："
						+ authCode
						+ "，您正在使用密码找回功能，如非本人操作，请立即删除！");
		FinalHttp fh = new FinalHttp();
		fh.configCharset("UTF-8");
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("获取验证码失败,请检查网络。");
					}

					@Override
					public void onSuccess(Object o) {
						// fall back to the SMS service unless the reply contains "0"
						if (!o.toString().contains("0")) {
							try {
								// The second message carries the same authCode, so either SMS
								// holds the code that will match.
								sendCode1(phone);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});

	}

	/** 修改密码 */
	public void alterPassword(final String phone, final String pwd) {

		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "14");
		params.put("phone", phone);
		params.put("pwd", pwd);
		// The application's stored coordinates are sent as text alongside the new password.
		params.put("lat", mApplication.mLatitude+"");
		params.put("lng", mApplication.mLongitude+"");
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("密码修改失败");
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				String str = t.toString();
				// "111111" is tested first, so a reply containing both markers counts as a
				// failure; a reply with neither shows the generic failure toast.
				if (str.contains("111111")) {
					showShortToast("密码错误，修改失败");
				} else if (str.contains("000000")) {
					showShortToast("修改密码成功");
					// Hands phone and password back in a Bundle under "bundle" with RESULT_OK to
					// the activity that started this one.
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("phone", phone);
					bundle.putString("pwd", pwd);
					intent.putExtra("bundle", bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showShortToast("修改密码失败");
				}
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * While ticking, the button stays unclickable and the phone field disabled; onFinish
	 * re-enables only the button, and the phone field stays disabled.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeBut.setText("重发");
			getCodeBut.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCodeBut.setClickable(false);
			EDphone.setEnabled(false);
			getCodeBut.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
