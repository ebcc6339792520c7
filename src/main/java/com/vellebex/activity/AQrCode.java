/*
 * Shows the user's pass: a QR image loaded from a server path built from the "code" extra, the
 * user's name, and a membership title and expiry chosen by drive_status. Tapping the title later
 * opens one of two agreement dialogs, picked from the same title text. The activity itself is the
 * dialog's click listener and dismisses it. Unverified users also see an approve button that leads
 * to verification.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

/**
 * 和你去旅行二维码
 *
 */
public class AQrCode extends BaseActivity implements View.OnClickListener {
    private MyActionBar myActionBar;
    private ImageView codeImg;
    private TextView userName;
    private TextView userHint;
    private TextView userTimes;
    private MessageDialog dialog;
    private Button approve;
    /**
     * Set in initViews; it stops approveBut from opening verification again for an already
     * verified member.
     */
    private boolean isApproved;
    /**
     * Wraps the title in bold, coloured HTML, which Html.fromHtml turns into styled text for
     * userHint.
     */
    public final String TEXT_FORMAT = "<font size='5' color='#DF5431'><B >%s</B></font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_qr_code);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        approve = (Button) findViewById(R.id.approve);
        userTimes = (TextView) findViewById(R.id.userTimes);
        userHint = (TextView) findViewById(R.id.userHint);
        userName = (TextView) findViewById(R.id.userName);
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setTitle("我的通行证");
        codeImg = (ImageView) findViewById(R.id.codeImg);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        String code = bundle.getString("code");
        // fb.display loads the QR image into codeImg from the server path with the code appended.
        fb.display(codeImg, "http://203.0.113.10:9000/driving/" + code);

        userName.setText(mApplication.user.getName());

        String drive_status = bundle.getString("drive_status");
        String drive_time = bundle.getString("drive_time");
        String times = bundle.getString("times");

        String title;
        // Only the exact string "1" counts as verified. Any other value, such as "0", shows the
        // ordinary-member title and the "times" expiry instead of drive_time. drive_status must be
        // present, since equals is called on it.
        if (drive_status.equals("1")) {
            title = "（和你去旅行会员）";
            userTimes.setText("有效期至" + drive_time);
            approve.setVisibility(View.GONE);
            isApproved = true;
        } else {
            approve.setVisibility(View.VISIBLE);
            isApproved = false;
            userTimes.setText("有效期至" + times);
            title = "（普通会员）";
        }
        String txtstr = String.format(TEXT_FORMAT, title);
        Spanned spt = Html.fromHtml(txtstr);
        userHint.setText(spt);
    }

    public void approveBut(View v) {
        // Verification opens only when Utils.checkIsLoading passes and the user is not yet
        // approved; the type value 0 is passed on unchanged.
        if (Utils.checkIsLoading(mApplication, AQrCode.this) && !isApproved) {
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void initEvents() {
        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {
                finish();
            }
        });

        userHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userAgreement;
                // The substring appears only in the verified title, so the dialog chosen always
                // matches the title that initViews displayed.
                if (userHint.getText().toString().contains("和你去旅行")) {
                    userAgreement = getString(R.string.agreement2);
                    dialog = new MessageDialog(AQrCode.this, "和你去旅行会员说明", userAgreement, "确定",
                            "取消", true, false, false, AQrCode.this);
                    dialog.show();
                } else {
                    userAgreement = getString(R.string.agreement1);
                    dialog = new MessageDialog(AQrCode.this, "普通会员说明", userAgreement, "确定",
                            "取消", true, false, false, AQrCode.this);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the dialog's first button is handled here; it closes the most recently created
            // dialog.
            case R.id.dialog_generic_btn_button1:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
