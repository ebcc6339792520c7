/*
 * Handles the VIP upgrade form. It checks the ID card number, licence plate and engine code, then
 * posts them with the signed-in user's phone number. The screen adds itself to the application's
 * activity list when created and removes itself when destroyed. A launch with type 1 sends the
 * back key to the main page before closing.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.MainPageActvitiy;
import com.vellebex.R;
import com.vellebex.util.AllCapTransformationMethod;
import com.vellebex.util.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * VIP升级
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Read from the launching intent and 0 by default. Only the value 1 changes what happens on
	 * back.
	 */
	private int type = 0;
	EditText editText1, editText2, editText3;
	Button button1, button2;
	private TextView topText;
	private ImageView goBreak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify);
		mApplication.addActivity(this);
		type = getIntent().getIntExtra("type", 0);
		initViews();
		initEvents();
	}

	/**
	 * Both the back key and this method finish the screen. When type is 1, the main page is
	 * started first so the user does not fall through to an earlier screen.
	 */
	public void btnRegister() {
		if (type == 1) {
			Intent intent = new Intent(VerifyActivity.this, MainPageActvitiy.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Matches the addActivity call in onCreate, so the application's list does not keep a
		// destroyed screen.
		mApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		btnRegister();
	}

	@Override
	protected void initViews() {
		button1 = (Button) findViewById(R.id.btn_back);
		button2 = (Button) findViewById(R.id.btn_ok);
		editText1 = (EditText) findViewById(R.id.verify_shenfenzheng);
		editText2 = (EditText) findViewById(R.id.verify_carCode);
		editText3 = (EditText) findViewById(R.id.verify_engine);
		goBreak = (ImageView) findViewById(R.id.head_break);
		topText = (TextView) findViewById(R.id.top_text_middle);
		topText.setText("VIP升级");
		goBreak.setVisibility(View.VISIBLE);
		// The plate is shown in capitals. A transformation method only changes how text is
		// displayed, so getText still returns the letters as typed.
		editText2.setTransformationMethod(new AllCapTransformationMethod());
	}

	@Override
	protected void initEvents() {
		goBreak.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Opens the verification status screen rather than going back.
			startActivity(ActivityVerifyState.class);
			break;
		case R.id.btn_ok:
			try {
				Post();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.head_break:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure: ID card empty, plate empty,
	 * either failing its Utils check, then engine code empty. The request is sent only when all of
	 * them pass.
	 */
	public void Post() {
		String idCard = editText1.getText().toString();
		String carCards = editText2.getText().toString();
		String engine = editText3.getText().toString();
		if (idCard.length() < 1) {
			showShortToast("请输入您的身份证号码");
		} else if (carCards.length() < 1) {
			showShortToast("请输入您的车牌号码");
		} else if (Utils.checkNID(this, idCard) && Utils.checkCarID(this, carCards)) {
			if (engine.length() == 0) {
				showShortToast("请输入您的车辆识别代码后6位");
			} else {
				AjaxParams params = new AjaxParams();
				params.put("f", "68");
				// Reads the phone number from mApplication.user, which must be set by this point.
				params.put("phone", mApplication.user.getPhone());
				params.put("idCard", idCard);
				params.put("carCards", carCards);
				params.put("engine", engine);
				showLoadingDialog();
				FinalHttp fh = new FinalHttp();
				fh.configTimeout(10000);
				fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("升级失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object t) {
						String json = t.toString();
						// The reply is matched by substring and "999999" is checked first. A body
						// that contains both codes counts as the plate already being in use.
						if (json.contains("999999")) {
							showShortToast("很抱歉，该车牌号已被使用，如非您本人请进行申述");
						} else if (json.contains("000000")) {
							showShortToast("升级成功");
							// Only a successful upgrade closes the form. The other outcomes leave
							// it open so the user can try again.
							finish();
						} else {
							showShortToast("升级失败");
						}
						dismissLoadingDialog();
					}
				});
			}
		}
	}
}
