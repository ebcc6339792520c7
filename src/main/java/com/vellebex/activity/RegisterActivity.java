/*
 * Registers a new account from phone, password and an SMS verification code, adding the profile
 * data passed in from the previous screen. Tapping the code button runs createCode, which stores a
 * five-digit number in authCode, then sendCode, which posts it to the service and falls back to
 * sendCode1 when the reply lacks "0"; TimeCount then locks the button for sixty seconds. btn_ok
 * checks the fields in order and compares the typed code with authCode before calling register. A
 * successful register stores the credentials and logs in when no user is already held by the
 * application.
 */
package com.vellebex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.MainPageActvitiy;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.User;
import com.vellebex.util.AllCapTransformationMethod;
import com.vellebex.util.LoadingUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	Button btn_back, btn_ok;
	private TextView Protocol;
	MyActionBar myActionBar;
	private MessageDialog dialog;
	private MessageDialog dialog1;
	private TimeCount time;
	private EditText EDphone;
	private EditText EDpassword1;
	private EditText EDpassword2;
	private EditText EDshenfenCard;
	private EditText EDCarNum;
	private EditText EDCarId;
	/**
	 * Static, so it holds the code field of whichever instance most recently ran initViews.
	 */
	public static EditText GetCode;
	private Button getCodeBut;
	/**
	 * Zero means no code has been requested yet; btn_ok rejects every input while it is zero, and
	 * createCode can never produce zero because its lowest value is 10000.
	 */
	int authCode = 0;
	/**
	 * The %s is filled with the agreement title and the result goes through Html.fromHtml, so the
	 * font and U tags show it coloured and underlined.
	 */
	public final String TEXT_FORMAT = "注册即表示您同意<font size='5' color='#DF5431'><U >%s</U></font>";
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		// Also kept in the application's registration list, the list register's success path acts
		// on through registerFinishActivity.
		mApplication.registerActivityList.add(this);
		setContentView(R.layout.register_three);
		// This activity is passed as the dialog's click listener, so its two buttons arrive in
		// onClick below; setCancelable(false) means the dialog can only close through one of them.
		dialog = new MessageDialog(this, "提示", "完善资料可以找到更多朋友哦！", "完成注册",
				"完善资料", true, true, false, this);
		dialog.setCancelable(false);
		// 60,000 ms in 1,000 ms ticks gives a sixty-second lockout, started after each code
		// request.
		this.time = new TimeCount(60000, 1000);
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		mApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		this.phone = getIntent().getStringExtra("phone");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		Protocol = (TextView) findViewById(R.id.Protocol);
		EDphone = (EditText) findViewById(R.id.reg_baseinfo_et_phone);
		EDpassword1 = (EditText) findViewById(R.id.reg_baseinfo_et_pass);
		EDpassword2 = (EditText) findViewById(R.id.reg_baseinfo_et_pass1);
		EDshenfenCard = (EditText) findViewById(R.id.verify_shenfenzheng);
		EDCarNum = (EditText) findViewById(R.id.verify_carCode);
		EDCarId = (EditText) findViewById(R.id.verify_carid);
		GetCode = (EditText) findViewById(R.id.reg_GetCode);
		getCodeBut = (Button) findViewById(R.id.reg_getCodeBut);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);

		myActionBar.setTitle("账号资料");
		myActionBar.setRightText("2/2");
		String txtstr = String.format(TEXT_FORMAT, "用户协议");
		Spanned spt = Html.fromHtml(txtstr);
		Protocol.setText(spt);
		EDCarNum.setTransformationMethod(new AllCapTransformationMethod());
	}

	/**
	 * Must run before sendCode, because the message text reads authCode; each request replaces the
	 * previous value, so only the latest code passes btn_ok.
	 */
	private void createCode() {
		showShortToast("验证码获取中,请稍后留意短信。");
		// five-digit code in 10000..99999
		authCode = 10000 + new SecureRandom().nextInt(90000);
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btn_ok();
			}
		});

		getCodeBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = EDphone.getText().toString().trim();
				if (phone.length() < 1) {
					showShortToast("请输入您的手机号码后再获取验证码");
				} else {
					createCode();
					// A failure inside sendCode is only logged; the countdown below still starts.
					try {
						sendCode(phone);
					} catch (Exception e) {
						e.printStackTrace();
					}
					time.start();
				}
			}
		});
		Protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建协议窗口，网页显示
				WebView webview = new WebView(RegisterActivity.this);
				webview.loadUrl(" file:///android_asset/agreement.html");
				new AlertDialog.Builder(RegisterActivity.this)
						.setTitle("用户协议")
						.setView(webview)
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create().show();
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast; for example
	 * "1380013800" has ten digits, so it fails the eleven-digit check before any password is read.
	 */
	public void btn_ok() {
		String phone = EDphone.getText().toString();
		String pass1 = EDpassword1.getText().toString();
		String pass2 = EDpassword2.getText().toString();
		if (phone.length() < 1) {
			showShortToast("请输入您的手机号码");
			return;
		}
		if (phone.length() != 11) {
			showShortToast("请输入11位数手机号码");
			return;
		}
		if (pass1.length() < 1) {
			showShortToast("请输入您的密码");
			return;
		}
		if (pass1.length() < 6) {
			showShortToast("请输入6位数以上的密码");
			return;
		}
		if (pass2.length() < 1) {
			showShortToast("请确认您的密码");
			return;
		}
		if (!pass1.equals(pass2)) {
			showShortToast("两次输入的密码不一致");
			return;
		}
		String code = GetCode.getText().toString().trim();
		if (code.length() < 1) {
			showShortToast("请确认您的验证码");
			return;
		}
		// The typed code must equal authCode's decimal text exactly: with authCode 48213 only
		// "48213" passes, and no leading zero can arise since the value is at least 10000.
		if (authCode == 0 || !code.equals(authCode + "")) {
			showShortToast("验证码错误");
		} else {
			try {
				register(phone, pass1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the two dialog buttons: the first opens the main page, the second opens
	 * VerifyActivity with type 1; both close this screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.dialog_generic_btn_button1:
			dialog.dismiss();
			intent.setClass(this, MainPageActvitiy.class);
			startActivity(intent);
			finish();
			break;
		case R.id.dialog_generic_btn_button2:
			intent.setClass(this, VerifyActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			dialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each tick disables the button and the phone field and shows whole seconds left, e.g. 59,000
	 * ms shows "59秒"; onFinish labels the button for resending and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeBut.setText("重发");
			getCodeBut.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			getCodeBut.setClickable(false);
			EDphone.setEnabled(false);
			getCodeBut.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * Needs a "bundle" extra carrying birthday, name, sex and imgPath, and throws if it is absent.
	 * Sex "男" maps to "1", any other value to "0"; age is derived from the birthday parsed as
	 * yyyy-MM-dd. Phone, password and name are URL-encoded into the query; birthday, age and sex
	 * are appended as they are; location, city and the image go as multipart params.
	 */
	public void register(final String phone, String pwd) throws Exception {
		mApplication.homeListTop.clear();
		showLoadingDialog();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		String birthday = bundle.getString("birthday");
		String name = bundle.getString("name");
		AjaxParams params = new AjaxParams();
		String sex;
		if (bundle.getString("sex").equals("男")) {
			sex = "1";
		} else {
			sex = "0";
		}
		Date date = Utils.dateFormat(birthday, "yyyy-MM-dd");
		String age = Utils.getAge(date);
		params.put("lng", mApplication.mLongitude + "");
		params.put("lat", mApplication.mLatitude + "");
		params.put("city", mApplication.city);
		MyFile myFile = new MyFile("images", new File(bundle
				.getString("imgPath")));
		// A missing image file is only logged and the request is still sent without it.
		try {
			params.put(myFile.getFileName(), myFile.getFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();

		// Timeout of 100,000 ms, i.e. 100 seconds.
		fh.configTimeout(100000);
		fh.post("http://203.0.113.1:9000/driving"
				+ "/serviceController.do?action&f=139&phone="
				+ URLEncoder.encode(phone, "UTF-8")
				+ "&pwd="
				+ URLEncoder.encode(pwd, "UTF-8")
				+ "&birthday="
				+ birthday
				+ "&age="
				+ age
				+ "&sex="
				+ sex
				+ "&name="
				+ URLEncoder.encode(name, "UTF-8"), params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("注册失败");
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {

				String json = o.toString();
				dismissLoadingDialog();
				// The reply is tested by substring: "111111" is reported as an already registered
				// number, "000000" as success; any other reply only dismisses the loading dialog.
				if (json.contains("111111")) {
					showShortToast("注册失败，该手机已被注册");
					return;
				} else if (json.contains("000000")) {
					showShortToast("注册成功");
					// An existing session is kept and only a toast is shown; the new credentials
					// are not stored.
					if (mApplication.user != null) {
						showShortToast("您已经登录了，如需要登录其他账号，请先退出当前账号");
					} else {
						// 将用户信息存储到缓存中
						mApplication.user = new User(phone, name, pwd,
								mApplication.mLatitude, mApplication.mLongitude,
								null, null);
						// 将用户的用户名密码存储到本地
						SystemSettings.putString(RegisterActivity.this,
								"phone", phone);
						SystemSettings.putString(RegisterActivity.this, "pwd",
								pwd);
						// 直接登录跳转主界面
						LoadingUtils.doLogin(mApplication, RegisterActivity.this,
								phone, false);
					}
					// Runs on every success reply, whether or not a new user was stored.
					mApplication.registerFinishActivity();
					return;
				}

			}
		});
	}

	/**
	 * Second route for the code: posts a UTF-8 JSON body with phone and msg; a network failure
	 * shows a toast and the success reply is not acted on.
	 */
	public void sendCode1(String phone) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		jsonObject.put("msg", "验证码：" + authCode + "，您正在使用注册功能，如非本人操作，请立即删除！");
		FinalHttp fh = new FinalHttp();
		// 设置编码
		fh.configCharset("UTF-8");
		// 封装post数据
		HttpEntity json = new StringEntity(jsonObject.toString(), "UTF-8");
		fh.post("http://203.0.113.2:9000/sms/smservice.do?", json, "UTF-8",
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("获取验证码失败,请检查网络。");
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						if (json.contains("1")) {

						}
					}
				});
	}

	/**
	 * Posts the code as form fields f=138, phone and txt. A reply containing "0" is taken as sent;
	 * any other reply triggers sendCode1, while a network failure only shows a toast and does not
	 * fall back.
	 */
	public void sendCode(final String phone) throws Exception {
		AjaxParams params = new AjaxParams();
		params.put("f", "138");
		params.put("phone", phone);
		params.put("txt", "验证码：" + authCode + "，您正在使用注册功能，如非本人操作，请立即删除！");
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
						String json = o.toString();
						if (json.contains("0")) {
						} else {
							// 首选通道失败时改用短信服务发送
							try {
								sendCode1(phone);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

}
