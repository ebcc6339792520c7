/*
 * Shows a takeaway shop passed under "content": a flipping image banner, contact and delivery
 * text, and its menu list with a header view. The action bar offers rating and calling. Rating
 * sends scores from a GradeDialog to the server through grade. Calling asks for confirmation in
 * phoneDialog; once onClick has dialed, it calls ServiceUtils.calculateOrder ten seconds later if
 * the app is then in the background. exit stops the banner before finishing, and both back paths
 * use it.
 */
package com.vellebex.fragment.ambitus;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.SnckMenuListDetailsAdapter;
import com.vellebex.dialog.GradeDialog;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.SnckListDetails;
import com.vellebex.util.DeviceUtils;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.util.ViewFlipperView;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindSnckDetails extends BaseActivity implements View.OnClickListener {

    protected MyActionBar              actionBar;
    protected MyListView               listView;
    protected SnckMenuListDetailsAdapter mAdapter;

    protected View                     topView;
    /**
     * Replaced in onCreate by the shop's menu list before initViews hands it to the adapter.
     */
    protected List<Entity>             datas = new ArrayList<Entity>();
    SnckListDetails                    snckListDetails;
    private MessageDialog              phoneDialog;
    ViewFlipperView                    flipperView;
    private LinearLayout               VFlayout;
    private ScrollView                 myScrollview;
    private TextView                   round;
    private LinearLayout               Lradio;
    MessageDialog                      msgDialog;

    private TextView                   findSnckTel, findSnckTime, findSnckType, findSnckAds;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_find_snck_details);

        topView = super.getLayoutInflater().inflate(R.layout.item_snck_menu_top, null);

        snckListDetails = (SnckListDetails) super.getIntent().getSerializableExtra("content");
        // Finishing before initViews matters because initViews reads the shop's name.
        if (snckListDetails == null) {
            this.finish();
            return;
        }
        datas = snckListDetails.getFtList();

        initViews();
        initEvents();
        // 广告栏
        flipperView = new ViewFlipperView(mApplication, this, round, Lradio, 115, snckListDetails.getImgs());
        VFlayout.addView(flipperView.viewFlipper, mParams);
        // Posted so the scroll to the top runs after the pending layout of the list and banner,
        // which could otherwise leave the page scrolled down.
        listView.post(new Runnable() {

            @Override
            public void run () {
                myScrollview.scrollTo(0, 0);
            }
        });

        findSnckTel.setText(snckListDetails.getPhone());// 电话
        findSnckTime.setText(snckListDetails.getServiceTime());// 配送时段
        findSnckType.setText(Utils.getBoxType(snckListDetails.getBoxType()));// 配送类型
        findSnckAds.setText(snckListDetails.getAds());// 地址

    }

    @Override
    protected void initViews () {
        findSnckTel = (TextView) this.findViewById(R.id.findSnckTel);
        findSnckTime = (TextView) this.findViewById(R.id.findSnckTime);
        findSnckType = (TextView) this.findViewById(R.id.findSnckType);
        findSnckAds = (TextView) this.findViewById(R.id.findSnckAds);

        myScrollview = (ScrollView) findViewById(R.id.myScrollview);
        VFlayout = (LinearLayout) super.findViewById(R.id.vf_layout);
        round = (TextView) this.findViewById(R.id.viewflipper_size);
        Lradio = (LinearLayout) this.findViewById(R.id.radio_layout);
        actionBar = (MyActionBar) this.findViewById(R.id.myActionBar);
        // The search button is relabelled and reused as the rate button.
        actionBar.setSeachButText("打分");
        actionBar.setTitle(snckListDetails.getName());
        listView = (MyListView) this.findViewById(R.id.snck_menu);
        mAdapter = new SnckMenuListDetailsAdapter(mApplication, this, datas, true);
        // The header and adapter are set only when no header exists yet, so a repeated call does
        // not add topView twice.
        if (listView.getHeaderViewsCount() < 1) {// 防止添加view多次
            listView.addHeaderView(topView);
            listView.setAdapter(mAdapter);
        }
        // 返回
        actionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

            @Override
            public void onBreak () {
                FindSnckDetails.this.exit();
            }
        });
        // 打分
        actionBar.setOnSeachClickListener(new MyActionBar.OnSeachClickListener() {

            @Override
            public void onSeach () {
                GradeDialog dialog = new GradeDialog(FindSnckDetails.this, "可输入服务评价", "装盒工具", "快餐口味", "送餐速度", "服务态度", true);
                dialog.setTitle("打分");
                dialog.setOnRatingSizeGetListener(new GradeDialog.onRatingSizeGetListener() {

                    @Override
                    public void ratingSizeGet (String starNum1, String starNum2, String starNum3, String starNum4, String st) {
                        boolean isLoading = Utils.checkIsLoading(mApplication, FindSnckDetails.this);
                        if (isLoading) {
                            // grade takes box, taste, service and speed in that order, so the
                            // fourth rating goes to service and the third to speed.
                            grade(snckListDetails.getId(), FindSnckDetails.this.mApplication.user.getPhone(), starNum1,
                                    starNum2, starNum4, starNum3, st);
                        }

                    }
                });
                dialog.show();
            }
        });
        // 电话
        actionBar.setOnPhoneClickListener(new MyActionBar.OnPhoneClickListener() {

            @Override
            public void onPhone () {
                boolean isLoading = Utils.checkIsLoading(mApplication, FindSnckDetails.this);
                if (isLoading) {
                    phoneDialog = new MessageDialog(FindSnckDetails.this, "提示", "是否要拨打电话进行预约", "确定", "取消", true,
                            true, false, FindSnckDetails.this);
                    phoneDialog.show();
                }
            }
        });
    }

    @Override
    protected void initEvents () {
    }

    /**
     * Posts the four scores and the text, with f set to 132, under a 10-second timeout. Both
     * outcomes dismiss the loading dialog. A reply containing 000000 counts as success: it shows
     * thanks and calls calculateIntegral. A reply containing 111111 shows a prompt that the user
     * may not yet rate this shop. Any other reply does nothing more.
     */
    private void grade (String id, String phone, String box, String taste, String service, String speed, String txt) {
        AjaxParams params = new AjaxParams();
        params.put("f", "132");
        params.put("id", id);
        params.put("phone", phone);
        params.put("speed", speed);
        params.put("taste", taste);
        params.put("service", service);
        params.put("box", box);
        params.put("txt", txt);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(10000);
        fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

            @Override
            public void onFailure (Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Utils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess (Object result) {
                super.onSuccess(result);
                Utils.dismissLoadingDialog();
                String json = result.toString();
                if (json.contains("000000")) {
                    showShortToast("评论成功！谢谢您的参与");

                    ServiceUtils utils = new ServiceUtils(FindSnckDetails.this, mApplication);
                    utils.calculateIntegral(mApplication.user.getPhone(), mApplication.user.getName(), "外卖："
                            + snckListDetails.getName(), "3", "1");

                } else {
                    if (json.contains("111111")) {
                        msgDialog = Utils.showPrompt(FindSnckDetails.this, new View.OnClickListener() {

                            @Override
                            public void onClick (View v) {
                                msgDialog.dismiss();
                            }
                        }, "FindSnckDetails",
                                "尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 "
                                        + "。 \n \n" + "您目前不具备该商家打分条件", true, false, true);
                    }
                }
            }
        });
    }

    public void exit () {
        if (flipperView != null) {
            // Stops the banner's flipping before the activity finishes.
            flipperView.isRun = false;
        }
        this.finish();
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        exit();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
        case R.id.dialog_generic_btn_button1:
            // Acts only while phoneDialog is showing, so the same button id from another dialog is
            // ignored here.
            if (phoneDialog != null && phoneDialog.isShowing()) {
                phoneDialog.dismiss();
                // Dialing is skipped when the shop has no phone number or an empty one.
                if (snckListDetails != null && snckListDetails.getPhone() != null
                        && snckListDetails.getPhone().length() > 0) {
                    DeviceUtils.callPhone(FindSnckDetails.this, snckListDetails.getPhone());
                    // Ten seconds after dialing, calculateOrder with 136 runs only if the app is
                    // in the background at that moment.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run () {
                            if (mApplication.isBackgroundRunning()) {
                                new ServiceUtils(FindSnckDetails.this, mApplication).calculateOrder("136",
                                        snckListDetails.getId(), mApplication.user.getPhone());
                            }
                        }
                    }, 10000L);
                }
            }

            break;
        case R.id.dialog_generic_btn_button2:
            if (phoneDialog != null) {
                phoneDialog.dismiss();
            }
            break;
        }
    }
}
