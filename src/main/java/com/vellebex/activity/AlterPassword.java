/*
 * Lets the signed-in user change their password. The phone field is filled from the cached user
 * and locked, and the confirm button runs a chain of input checks in onClick. Only if every check
 * passes does alterPassword send the new password to the server. On a success response the phone
 * and new password are written to SystemSettings and the screen closes.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.util.SystemSettings;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AlterPassword extends BaseActivity implements View.OnClickListener{

    private EditText phone,pass,pass1,pass2;
    private Button goBreak, goAffirm;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_alter_password);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.top_text_middle);
        phone = (EditText) findViewById(R.id.et_username);
        pass = (EditText) findViewById(R.id.et_passwrod1);
        pass1 = (EditText) findViewById(R.id.et_passwrod2);
        pass2 = (EditText) findViewById(R.id.et_passwrod3);
        goBreak = (Button) findViewById(R.id.btn_back);
        goAffirm = (Button) findViewById(R.id.btn_ok);

        // The phone number comes from mApplication.user and cannot be edited, so the later empty
        // and length checks fail only if the stored number itself is empty or is not 11 characters
        // long.
        phone.setEnabled(false);
        phone.setText(""+mApplication.user.getPhone());
        title.setText("密码修改");
    }

    @Override
    protected void initEvents() {
        goBreak.setOnClickListener(this);
        goAffirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                String tel = phone.getText().toString();
                String pa = pass.getText().toString();
                String pa1 = pass1.getText().toString();
                String pa2 = pass2.getText().toString();
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: phone present, phone exactly 11 characters, old password present, new
                // password present, new password at least 6 characters, confirmation present,
                // confirmation equal, and old password equal to the cached one. For example, a new
                // password of 12345 passes the presence check but stops at the 6-character rule.
                if(tel.length()<1){
                    showShortToast("请输入您的手机号码");
                }else {
                    if(tel.length()!=11){
                        showShortToast("请输入11位数的手机号码");
                    }else {
                        if(pa.length()<1){
                            showShortToast("请输入您的旧密码");
                        }else {
                            if(pa1.length()<1){
                                showShortToast("请输入您的新密码");
                            }else {
                                if(pa1.length()<6){
                                    showShortToast("请输入6位数以上的密码");
                                }else {
                                    if(pa2.length()<1){
                                        showShortToast("请确认您的新密码");
                                    }else {
                                        if(!pa1.equals(pa2)){
                                            showShortToast("两次输入的密码不一致");
                                        }else{
                                            // The old password is compared locally with
                                            // mApplication.user.getPwd(). The request is sent only
                                            // when they match, and it carries only the new
                                            // password.
                                            if(!pa.equals(mApplication.user.getPwd())){
                                                showShortToast("密码错误");
                                            }else {
                                                alterPassword(tel,pa1);
                                            }

                                        }
                                    }

                                }
                            }

                        }
                    }
                }

                break;
        }

    }


    /**
     * Sends request f=14 with the phone, the new password and the application's last latitude and
     * longitude as strings. The loading dialog is dismissed in both callbacks.
     */
    public void alterPassword(final String phone, final String pwd){
        showLoadingDialog();
        AjaxParams params = new AjaxParams();
        params.put("f","14");
        params.put("phone",phone);
        params.put("pwd",pwd);
        params.put("lat",""+mApplication.mLatitude);
        params.put("lng",""+mApplication.mLongitude);

        FinalHttp fh = new FinalHttp();
        fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>(){
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showShortToast("密码修改失败");
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String json = t.toString();
                // A body containing 111111 is checked before 000000, so it wins if both appear. A
                // body with neither shows the generic failure toast.
                if(json.contains("111111")){
                    showShortToast("密码错误，修改失败");
                }else {
                    if(json.contains("000000")){
                        showShortToast("修改密码成功");
                        // The credentials are stored only after the server reports success, so a
                        // failed change leaves the saved phone and pwd values untouched.
                        SystemSettings.putString(AlterPassword.this, "phone", phone);
                        SystemSettings.putString(AlterPassword.this, "pwd", pwd);
                        finish();
                    }else {
                        showShortToast("修改密码失败");
                    }
                }
                dismissLoadingDialog();
            }
        });

    }
}
