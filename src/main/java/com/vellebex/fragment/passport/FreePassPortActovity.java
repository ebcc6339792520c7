/*
 * Builds a membership screen from the free_passport layout and returns it through getView(). The
 * constructor inflates the view and underlines the label texts, then wires clicks. It then asks
 * the server for the user's membership record and finally calls init() to switch between logged-in
 * and logged-out sections. The record's callback fills in the code image and the dates, and it
 * calls init() again. Tapping a label either opens an explanation dialog or, depending on the
 * label's current text length, starts verification or applies for the annual ticket through
 * apply().
 */
package com.vellebex.fragment.passport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ARegisterOne;
import com.vellebex.activity.LoginActivity;
import com.vellebex.activity.VerifyActivity;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FreePassPortActovity implements View.OnClickListener {

	/**
	 * One placeholder image covers loading, empty URI and failure. Images are decoded as RGB_565
	 * and cached in memory and on disk. Only the code image in getAttestationMsg uses these
	 * options.
	 */
	public DisplayImageOptions options; 
	/**
	 * Holds the most recently shown MessageDialog. The dismiss branch in onClick relies on a
	 * dialog having been shown first.
	 */
	private MessageDialog dialog;
	BaseApplication application;
	View view;
	Context context;
	/**
	 * %s is replaced by a label's current text, and the result is parsed with Html.fromHtml so the
	 * label displays underlined.
	 */
	private final String TEXT_FORMAT = "<font size='5'><U >%s</U></font>";
	TextView passportCode, vip_introduce, explain3, explain2, explain1,
			Ttimes, validity2, validity3,isVip;
	private ImageView ivVerify;
	LinearLayout userLoading;
	Button btnRegister,btnLoading;

	/**
	 * The view is inflated with a null parent, so the caller attaches it using getView().
	 */
	public FreePassPortActovity(BaseApplication application, Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.free_passport,
				null);
		 options = new DisplayImageOptions.Builder()
         .showImageOnLoading(R.drawable.scenic_pic_default)
         .showImageForEmptyUri(R.drawable.scenic_pic_default)
         .showImageOnFail(R.drawable.scenic_pic_default)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
		this.application = application;
		this.context = context;
		initViews();
		// initViews must run before this and before getAttestationMsg, because both use the view
		// fields it assigns.
		initEvents();
		getAttestationMsg();
		init();
	}

	protected void initViews() {
		passportCode = (TextView) view.findViewById(R.id.passport_code);
		vip_introduce = (TextView) view.findViewById(R.id.vip_introduce);
		explain3 = (TextView) view.findViewById(R.id.explain3);
		explain2 = (TextView) view.findViewById(R.id.explain2);
		explain1 = (TextView) view.findViewById(R.id.explain1);
		Ttimes = (TextView) view.findViewById(R.id.validity1);
		validity2 = (TextView) view.findViewById(R.id.validity2);
		validity3 = (TextView) view.findViewById(R.id.validity3);
		ivVerify = (ImageView) view.findViewById(R.id.ivVerify);
		isVip = (TextView) view.findViewById(R.id.isVip);
		userLoading = (LinearLayout) view.findViewById(R.id.userLoading);
		btnRegister = (Button) view.findViewById(R.id.btnRegister);
		btnLoading = (Button) view.findViewById(R.id.btnLoading);
		// Html.fromHtml drops the tags, so the length checks in onClick count only the visible
		// characters of the original label text.
		String txtstr = String.format(TEXT_FORMAT, validity2.getText()
				.toString());
		Spanned spt = Html.fromHtml(txtstr);
		validity2.setText(spt);
		String txtstr1 = String
				.format(TEXT_FORMAT, validity3.getText().toString());
		Spanned spt1 = Html.fromHtml(txtstr1);
		validity3.setText(spt1);
		String explainText = String
				.format(TEXT_FORMAT, Ttimes.getText().toString());
		Spanned sptExplain = Html.fromHtml(explainText);
		Ttimes.setText(sptExplain);	
		String explain1Text = String
				.format(TEXT_FORMAT, explain1.getText().toString());
		Spanned sptExplain1 = Html.fromHtml(explain1Text);
		explain1.setText(sptExplain1);
		String explain2Text = String
				.format(TEXT_FORMAT, explain2.getText().toString());
		Spanned sptExplain2 = Html.fromHtml(explain2Text);
		explain2.setText(sptExplain2);
		String explain3Text = String
				.format(TEXT_FORMAT, explain3.getText().toString());
		Spanned sptExplain3 = Html.fromHtml(explain3Text);
		explain3.setText(sptExplain3);
		String explain4Text = String
                .format(TEXT_FORMAT, vip_introduce.getText().toString());
		Spanned sptExplain4 = Html.fromHtml(explain4Text);
		vip_introduce.setText(sptExplain4);
	}
	
	/**
	 * A logged-in user gets the image stored under their phone number and has the login section
	 * and isVip hidden. Without a user both are shown.
	 */
	public void init(){
	        if(application.user != null) {
	        	application.imageLoader.displayImage("http://203.0.113.10:9000/driving/files/user/"+application.user.getPhone()+"/"+application.user.getPhone()+".png", ivVerify);
	        	userLoading.setVisibility(View.GONE);
	        	isVip.setVisibility(View.GONE);
	        }else{
	        	isVip.setVisibility(View.VISIBLE);
	        	userLoading.setVisibility(View.VISIBLE);
	        }
	 }

	protected void initEvents() {
		vip_introduce.setOnClickListener(this);
		validity2.setOnClickListener(this);
		validity3.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnLoading.setOnClickListener(this);
		Ttimes.setOnClickListener(this);
		explain1.setOnClickListener(this);
		explain2.setOnClickListener(this);
		explain3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		// MessageDialog is constructed with this as its listener, so a click on its first button
		// arrives here and closes the stored dialog.
		case R.id.dialog_generic_btn_button1:
			dialog.dismiss();
			break;
		case R.id.btnRegister:
			intent = new Intent(context,ARegisterOne.class);
			context.startActivity(intent);
			break;
		case R.id.btnLoading:
			intent = new Intent(context,LoginActivity.class);
			context.startActivity(intent);
			break;
		case R.id.vip_introduce:
			String userAgreement = context.getString(R.string.agreement0);
			dialog = new MessageDialog(context, "积分与会员币说明",userAgreement, "确定","取消", true, false, false,this);
			dialog.show();
			break;
			
		case R.id.explain1:
			userAgreement = context.getString(R.string.agreement1);
			dialog = new MessageDialog(context, "普通会员说明",userAgreement, "确定","取消", true, false, false,this);
			dialog.show();
			break;
		case R.id.validity1:
			// Acts only while the label still has the 4-character text from the layout. After
			// getAttestationMsg writes the server's times value, the length usually differs and
			// the tap does nothing.
			if(Ttimes.getText().length() == 4){
				Utils.checkIsLoading(application, context);
			}
			break;
		case R.id.explain2:
			userAgreement = context.getString(R.string.agreement2);
			dialog = new MessageDialog(context, "和你去旅行会员说明",userAgreement, "确定","取消", true, false, false,this);
			dialog.show();
			break;
		case R.id.validity2:
			// The 7-character check means the tap works only before drive_time has replaced the
			// text. Verification then opens with type 0, provided Utils.checkIsLoading returns
			// true.
			if(validity2.getText().length() == 7){
				if(Utils.checkIsLoading(application, context)){
					Intent intent1 = new Intent(context,VerifyActivity.class);
					intent1.putExtra("type", 0);
			 	 	context.startActivity(intent1);
				}
			}
			break;
		case R.id.explain3:
			userAgreement = context.getString(R.string.agreement3);
			dialog = new MessageDialog(context, "年票会员说明",userAgreement, "确定","取消", true, false, false,this);
			dialog.show();
			break;
		case R.id.validity3:
			// Applies only while validity3 holds its 6-character layout text. After apply() or
			// getAttestationMsg writes a date, this branch stops firing.
			if(validity3.getText().length() == 6){
				if(Utils.checkIsLoading(application, context)){
					apply();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests nothing when no user is logged in. The request is limited by a 10000 ms timeout,
	 * and a failure leaves the screen unchanged.
	 */
	public void getAttestationMsg() {
		if (application.user != null) {
			passportCode.setVisibility(View.VISIBLE);
			AjaxParams params = new AjaxParams();
			params.put("f", "67");
			params.put("phone", application.user.getPhone());
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
					params, new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object o) {
							String json = o.toString();
							try {
								JSONObject object = new JSONObject(json);
								String code = object.getString("code");
								String times = object.getString("times");
								String drive_status = object.getString("drive_status");
								String drive_time = object.getString("drive_time");
								String ticket_status = object.getString("ticket_status");
								String ticket_time = object.getString("ticket_time");
								// init() runs after times is set. It first loads the phone-based
								// image, and the next line loads the code image into the same
								// ImageView with the placeholder options.
								Ttimes.setText(times);
								init();
								application.imageLoader.displayImage("http://203.0.113.10:9000/driving/" +code, ivVerify, options);
								// Dates replace the labels only when their status is "1"; any
								// other status keeps the layout text, so the taps stay active.
								if(drive_status.equals("1")){
									validity2.setText(drive_time);
								}
								if(ticket_status.equals("1")){
									validity3.setText(ticket_time);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * A no-op without a user. Otherwise it shows the shared loading dialog, which is closed on
	 * failure and after any success response.
	 */
	public void apply() {
		if (application.user != null) {
			Utils.showLoadingDialog(context);
			AjaxParams params = new AjaxParams();
			params.put("f", "84");
			params.put("phone", application.user.getPhone());
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
					params, new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Utils.showShortToast(context,"年票会员申请失败");
			        		Utils.dismissLoadingDialog();
						}

						@Override
						public void onSuccess(Object o) {
							String json = o.toString();
							try {
								JSONObject object = new JSONObject(json);
								// Success is judged only by the presence of a "date" key. The HTTP
								// result alone is not enough, and a malformed body also counts as
								// failure.
								if(object.has("date")){
									Utils.showShortToast(context,"恭喜您年票会员申请成功！");
									validity3.setText(object.getString("date"));
								}else{
									Utils.showShortToast(context,"年票会员申请失败");
								}
				        		
							} catch (JSONException e) {
								Utils.showShortToast(context,"年票会员申请失败");
								e.printStackTrace();
							}
							Utils.dismissLoadingDialog();
						}
					});
		}
	}

	/**
	 * Returns the single view inflated in the constructor; each call returns the same instance.
	 */
	public View getView() {
		return view;
	}

}
