/*
 * Shows one guide's profile, read from the launching Intent under "content". initViews binds the
 * views and the stretchable header, initEvents wires the image, back and phone actions, and
 * setDatas fills in the text, avatar, star rating and header image; they run in that order because
 * the later two use the bound views. Unless a checkbox has turned it off, a hint dialog opens on
 * entry. The phone action checks the local user record before showing a notice or an ID-card
 * dialog, and onClick places the call only when the confirmed dialog is not that opening hint,
 * using the shared dialog and isShowHint fields.
 */
package com.vellebex.fragment.ambitus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.InputDialog;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.CurrentUser;
import com.vellebex.entity.GuideDetails;
import com.vellebex.util.DeviceUtils;
import com.vellebex.util.LoadingUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.PullScrollView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class FindGuideDetails extends BaseActivity implements View.OnClickListener, PullScrollView.OnTurnListener {

    protected MyActionBar    actionBar;
    protected LinearLayout   userLayout;
    protected LinearLayout   mLayoutGender;
    protected ImageView      mIvGender;
    protected TextView       name, age, ads, serviceJd, price, times, declaration;
    protected TextView       des, serviceLanguage;
    protected ImageView      img;
    protected LinearLayout   star;
    private PullScrollView   mScrollView;
    private ImageView        mHeadImg;
    private ImageView        mHeadImg1;

    /**
     * Full image URLs built in setDatas from the guide's image names; the header image and the
     * image pager both use them.
     */
    String[]                 im;
    GuideDetails             guide;

    MessageDialog            msgDialog;
    String                   dyPhone;
    MessageDialog            dialog;
    /**
     * True while the opening hint is the dialog in dialog; showDialog clears it so that onClick's
     * confirm button dials the guide only for the later dialogs.
     */
    boolean                  isShowHint;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_find_guide_details);

        initViews();
        initEvents();
        setDatas();
        // The stored flag decides whether the hint shows, and the checkbox listener stores its
        // negation, so ticking the box turns the hint off for later visits.
        boolean is = SystemSettings.getBoolean(this, "FindGuideDetails");
        if (is) {
            isShowHint = true;
            dialog = new MessageDialog(this, "温馨提示", "为确保您的旅游服务，请提前电话进行导游预定。", "确定", "取消", true,
                    false, true, this);
            dialog.show();
            dialog.setOnCheckBoxClickListener(new MessageDialog.OnCheckBoxClickListener() {

                @Override
                public void checkBoxClick (boolean isCheck) {
                    SystemSettings.putBoolean(FindGuideDetails.this, "FindGuideDetails", !isCheck);
                }
            });
        }
    }

    @Override
    protected void initViews () {
        actionBar = (MyActionBar) this.findViewById(R.id.myActionBar);
        userLayout = (LinearLayout) this.findViewById(R.id.user_bottomLayout);
        mLayoutGender = (LinearLayout) findViewById(R.id.user_item_layout_gender);
        mIvGender = (ImageView) findViewById(R.id.user_item_iv_gender);
        img = (ImageView) findViewById(R.id.user_item_iv_avatar);
        age = (TextView) findViewById(R.id.user_item_htv_age);
        name = (TextView) findViewById(R.id.guide_name);
        star = (LinearLayout) findViewById(R.id.guide_item_star);
        declaration = (TextView) findViewById(R.id.guide_declaration_content);
        price = (TextView) findViewById(R.id.guide_price);
        times = (TextView) findViewById(R.id.guide_times);
        serviceJd = (TextView) findViewById(R.id.guide_serviceJd);
        ads = (TextView) findViewById(R.id.guide_ads);
        serviceLanguage = (TextView) findViewById(R.id.guide_serviceLanguage);
        des = (TextView) findViewById(R.id.guide_des);

        mScrollView = (PullScrollView) findViewById(R.id.scroll_view);
        mHeadImg = (ImageView) findViewById(R.id.background_img);
        mHeadImg1 = (ImageView) findViewById(R.id.background_img1);
        // 设置拉伸的View
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);

    }

    public void setDatas () {
        // Reads the guide passed under "content"; the avatar shows the first image name joined to
        // the fixed server path.
        guide = (GuideDetails) this.getIntent().getSerializableExtra("content");
        dyPhone = guide.getPhone();
        mIvGender.setImageResource(guide.getGenderId());
        mLayoutGender.setBackgroundResource(guide.getGenderBgId());
        age.setText(guide.getAge());
        name.setText(guide.getName());
        declaration.setText(guide.getDeclaration());
        price.setText("￥" + guide.getFee() + "/天 起");
        actionBar.setTitle(guide.getName());
        times.setText(guide.getServiceTime());
        des.setText(guide.getDetail());
        ads.setText(guide.getAds());
        serviceJd.setText(guide.getServiceJd());
        serviceLanguage.setText(guide.getLanguage());
        String[] imgs = guide.getImgs();
        fb.display(img, "http://203.0.113.10:9000/driving/" + imgs[0]);

        // -----评分等级----
        String lev = guide.getLevel();

        // Level maps to visible stars by hiding children from index 1 upward: "4" hides one, "3"
        // two, "2" three and "1" four, and child 0 always stays. Any other value, such as "5",
        // hides none.
        if (lev.equals("4")) {
            star.getChildAt(1).setVisibility(View.GONE);
        } else if (lev.equals("3")) {
            star.getChildAt(1).setVisibility(View.GONE);
            star.getChildAt(2).setVisibility(View.GONE);
        } else if (lev.equals("2")) {

            star.getChildAt(1).setVisibility(View.GONE);
            star.getChildAt(2).setVisibility(View.GONE);
            star.getChildAt(3).setVisibility(View.GONE);
        } else if (lev.equals("1")) {

            star.getChildAt(1).setVisibility(View.GONE);
            star.getChildAt(2).setVisibility(View.GONE);
            star.getChildAt(3).setVisibility(View.GONE);
            star.getChildAt(4).setVisibility(View.GONE);

        }

        // im keeps the image names in the same order, now as full URLs, for the header and the
        // pager.
        im = new String[imgs.length];
        for (int i = 0; i < imgs.length; i++) {
            im[i] = "http://203.0.113.10:9000/driving/" + imgs[i];

        }
        // 头部图片
        if (im != null && im[0] != null) {
            final String path = im[0];
            mHeadImg.setTag(path);
            // The listener resizes the header to the screen width while keeping the bitmap's
            // aspect ratio.
            imageLoader.displayImage(path, mHeadImg, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage) {
                    // The view was tagged with the same path, so the lookup returns the header
                    // view itself.
                    ImageView iv = (ImageView) view.findViewWithTag(imageUri);
                    iv.setId(0);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    // Example: a 1080x720 bitmap on a screen 720 pixels wide gives float1 = 1.5
                    // and a height of 720 / 1.5 = 480, so the header becomes 720x480.
                    float float1 = (float) width / (float) mScreenWidth;
                    float float2 = (float) height / float1;
                    int round = Math.round(float2);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mScreenWidth, round);
                    iv.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    protected void initEvents () {
        mHeadImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                if (im != null) {
                    Intent intent = new Intent(FindGuideDetails.this, ImagePagerActivity.class);
                    intent.putExtra("universalimageloader.IMAGES", im);
                    // The pager always opens on the first image.
                    intent.putExtra("universalimageloader.IMAGE_POSITION", 0);
                    startActivity(intent);
                }
            }
        });
        actionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

            @Override
            public void onBreak () {
                FindGuideDetails.this.exit();
            }
        });

        actionBar.setRightButtonVisibility(false);
        actionBar.setOnPhoneClickListener(new MyActionBar.OnPhoneClickListener() {

            @Override
            public void onPhone () {
                // The confirmation flow runs only when Utils.checkIsLoading returns true.
                boolean isLoading = Utils.checkIsLoading(mApplication, FindGuideDetails.this);
                if (isLoading) {
                    showDialog();
                }
            }
        });
    }

    /**
     * Looks up the signed-in user's local record by phone and picks the dialog. VIP members get a
     * notice. Other users with no ID card number (null, the text "null" or empty) get an
     * InputDialog prefilled with their phone, and the rest get a notice. If no record exists, it
     * saves one through LoadingUtils and shows nothing this time; if the query throws, nothing is
     * shown either.
     */
    private void showDialog () {
        List<CurrentUser> datas = null;
        try {
            datas = DatabaseOperation.getDatabase(this).findAllByWhereCurrentUser(
                    " phone=\"" + mApplication.user.getPhone() + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datas != null) {
            CurrentUser currentUser = datas.isEmpty() ? null : datas.get(0);
            if (currentUser != null) {
                String status = currentUser.getStatus();
                String idCard = currentUser.getIdCard();
                String msg = "导游提供服务时，请出示您的会员二维码及同时符合注册信息和当事人的身份证，否则导游有权拒绝为您提供服务。";
                String title = "完善资料";
                // From here on, the confirm button in onClick dials instead of only closing the
                // hint.
                isShowHint = false;
                if (status.equals("VIP会员")) {
                    msg = "导游提供服务时，请出示您的会员二维码及同时符合注册信息和当事人的身份证，否则导游有权拒绝为您提供服务。";
                    title = "提示";
                    dialog = new MessageDialog(this, title, msg, "确定", "取消", true, true, false, this);
                    dialog.show();
                } else {
                    if (idCard == null || idCard.equals("null") || idCard.length() <= 0) {
                        InputDialog inputDialog = new InputDialog(this);
                        inputDialog.setPhone(mApplication.user.getPhone());
                        inputDialog.setTitle(title);
                        inputDialog.setMessage(msg);
                        inputDialog.show();
                    } else {
                        msg = "导游提供服务时，请出示您的会员二维码及同时符合本人和注册信息的身份证，否则导游有权拒绝为您提供服务。";
                        title = "提示";
                        dialog = new MessageDialog(this, title, msg, "确定", "取消", true, true, false, this);
                        dialog.show();
                    }
                }
            } else {
                LoadingUtils.saveCurrentUser(this, mApplication.user.getPhone());
            }
        }
    }

    @Override
    public void onTurn () {
    }

    public void exit () {
        this.finish();
    }

    @Override
    public void onBackPressed () {
        // The system back key and the action bar's back both end in exit.
        exit();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
        // Both MessageDialogs pass this activity as their listener, so this handles their buttons
        // and dismisses whichever one dialog currently holds.
        case R.id.dialog_generic_btn_button1:
            if (!isShowHint) {
                if (guide != null) {
                    DeviceUtils.callPhone(this, guide.getPhone());
                }
            }
            dialog.dismiss();
            break;
        case R.id.dialog_generic_btn_button2:
            dialog.dismiss();
            break;
        default:
            break;
        }
    }
}
