/*
 * Shows the guide page of one destination, identified by the sid and name extras of the launching
 * intent. onCreate requests the page data through post, which fills five category counters, the
 * goOver and wantGo counters, and an image flipper. The category rows open their list screens only
 * when their counter is above zero. The goOver and wantGo counters each send a one-time vote
 * through gotoScenic and remember, per user and sid, that it was cast. Leaving through the back
 * arrow or the back key first stops the flipper by clearing its isRun flag.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseFinalActivity;
import com.vellebex.R;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.util.ViewFlipperView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureDetailsActivity extends BaseFinalActivity {

    /**
     * Fields are bound from their view ids by ViewInject, and the click attribute names the method
     * of this class that handles taps. onCreate uses topBack right after setContentView, so
     * binding must have happened by then.
     */
    @ViewInject(id = R.id.top_text_middle)
    TextView topText;

    @ViewInject(click = "wantGo", id = R.id.wantGo)
    TextView wantGo;

    @ViewInject(click = "goOver", id = R.id.goOver)
    TextView goOver;

    @ViewInject(id = R.id.tvNum)
    TextView tvNum;

    @ViewInject(id = R.id.tvNum1)
    TextView tvNum1;

    @ViewInject(id = R.id.tvNum2)
    TextView tvNum2;

    @ViewInject(id = R.id.tvNum3)
    TextView tvNum3;

    @ViewInject(id = R.id.tvNum4)
    TextView tvNum4;

    @ViewInject(click = "topBack", id = R.id.head_break)
    ImageView topBack;

    @ViewInject(click = "rlFeature", id = R.id.rlFeature)
    RelativeLayout rlFeature;
    @ViewInject(click = "rlHotel", id = R.id.rlHotel)
    RelativeLayout rlHotel;
    @ViewInject(click = "rlRestaurant", id = R.id.rlRestaurant)
    RelativeLayout rlRestaurant;
    @ViewInject(click = "rlMall", id = R.id.rlMall)
    RelativeLayout rlMall;
    @ViewInject(click = "rlRelaxation", id = R.id.rlRelaxation)
    RelativeLayout rlRelaxation;

    @ViewInject(id = R.id.vf_layout)
    LinearLayout viewFlipperRL;
    /**
     * Created in the success callback of post, so it stays null until the page data arrives; both
     * exit paths check for null before stopping it.
     */
    ViewFlipperView flipperView;
    @ViewInject(id = R.id.radio_layout)
    LinearLayout Lradio;

    @ViewInject(id = R.id.viewflipper_size)
    TextView round;


    /**
     * sid keys every request and both vote flags; name is shown in the title and passed on to the
     * list screens.
     */
    String sid,name;

    private ImageButton topbarWrite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_details_test);

        topBack.setVisibility(View.VISIBLE);

        Intent intent = super.getIntent();

        sid = intent.getStringExtra("sid");
        name = intent.getStringExtra("name");

        topText.setText(name+"攻略");
        // The request is asynchronous, so its callback fills the page only after onCreate has
        // returned.
        post(sid);


        topbarWrite = (ImageButton) findViewById(R.id.topbar_write);
        topbarWrite.setVisibility(View.VISIBLE);
        topbarWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查是否登陆，然后才能跳入ActivityWriteTravelNotes
                if (Utils.checkIsLoading(mApplication, FeatureDetailsActivity.this))
                    startActivity(ActivityWriteTravelNotes.class);

            }
        });
    }

    /**
     * Stops the flipper first when it exists, then closes with the shared close animation;
     * onBackPressed repeats the same steps.
     */
    public void topBack(View v) {
        if(flipperView!=null) {
            flipperView.isRun = false;
        }
        finish();
        overridePendingTransition(activityCloseEnterAnimation             // 退出activity时的动画
                , activityCloseExitAnimation);
    }

    public void goOver(View v) {
        // The flag key joins the literal prefix, the user's phone and the sid, so phone P and sid
        // 7 give goOver + P + 7, one flag per user and destination. The vote is sent only while
        // this flag reads true.
        boolean flag = SystemSettings.getBoolean(this, "goOver"+mApplication.user.getPhone()+sid);
        if(flag){
            gotoScenic("26");
        }else {
            showShortToast("您已参与过,请勿重复点击");
        }

    }

    public void wantGo(View v) {
        boolean flag = SystemSettings.getBoolean(this, "wantGo"+mApplication.user.getPhone()+sid);
        if(flag){
            gotoScenic("27");
        }else {
            showShortToast("您已参与过,请勿重复点击");
        }
    }

    //消遣娱乐
    public void rlRelaxation(View v) {
        // The counter text is compared as a string, not as a number. Both 3 and 10 compare greater
        // than 0, while 0 itself and an empty text do not, so the row does nothing until post has
        // filled in a non-zero count.
        if (tvNum4.getText().toString().compareTo("0") > 0) {
            Intent intent = new Intent(this, RelaxationListActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }

    //乐享住宿
    public void rlHotel(View v) {
        if (tvNum1.getText().toString().compareTo("0") > 0) {
            Intent intent = new Intent(this, HotelListActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }

    //美食餐饮
    public void rlRestaurant(View v) {
        if (tvNum2.getText().toString().compareTo("0") > 0) {
            Intent intent = new Intent(this, RestaurantListActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }

    //便捷购物
    public void rlMall(View v) {
        if (tvNum3.getText().toString().compareTo("0") > 0) {
            Intent intent = new Intent(this, MallListActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }

    //驴行景点
    public void rlFeature(View v) {
        if (tvNum.getText().toString().compareTo("0") > 0) {
            Intent intent = new Intent(this, FeatureListActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }


    /**
     * host is the request code: 26 comes from goOver and 27 from wantGo, and the same value picks
     * which counter to update on success.
     */
    public void gotoScenic(final  String host){

        showLoadingDialog("请求发送中...");
        AjaxParams params = new AjaxParams();
        params.put("f",host);
        params.put("sid",sid);

        FinalHttp fh = new FinalHttp();
        fh.configTimeout(10000);
        fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>(){
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request only hides the dialog; the flag stays true, so the user can tap
                // again.
                super.onFailure(t, errorNo, strMsg);

                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object o) {
                // Only a body containing 000000 counts. The shown counter is parsed and raised by
                // one locally, so 12 becomes 13, without reloading the page. The flag is then
                // written false, so later taps show the already-participated toast.
                if(o.toString().contains("000000")){
                    if(host.equals("26")) {
                        int x = Integer.parseInt(goOver.getText().toString());
                        goOver.setText("" + (x + 1));
                        SystemSettings.putBoolean(FeatureDetailsActivity.this, "goOver" + mApplication.user.getPhone() + sid, false);
                    }else if(host.equals("27")){
                        int x = Integer.parseInt(wantGo.getText().toString());
                        wantGo.setText("" + (x + 1));
                        SystemSettings.putBoolean(FeatureDetailsActivity.this, "wantGo" + mApplication.user.getPhone() + sid, false);
                    }
                }

                dismissLoadingDialog();
            }
        });

    }

    public void post(String sid) {

        // Removes any earlier flipper view so that a repeated load does not stack a second flipper
        // in the layout.
        if (viewFlipperRL.getChildCount()>0){
            viewFlipperRL.removeAllViews();
        }
        Utils.showLoadingDialog(this);

        AjaxParams params = new AjaxParams();

        // Request f=25 returns the JSON object that onSuccess reads.
        params.put("f", "25");
        params.put("sid", sid);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(10000);
        fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Utils.dismissLoadingDialog();
                showShortToast("数据加载失败");
            }

            @Override
            public void onSuccess(Object o) {
                String json = o.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    String img0 = null;
                    String img1 = null;
                    String img2 = null;
                    String img3 = null;
                    String[] imgs = null;
                    // The image array is rebuilt at each present key from img0 to img4. Its length
                    // is set by the highest key present, and earlier slots are copied from the
                    // values read before. For example, keys img0 and img2 give a length-3 array
                    // with a null middle slot. With no image keys at all, imgs is still null when
                    // it is passed to ViewFlipperView.
                    if (object.has("img0")) {
                        imgs = new String[1];
                        img0 = object.getString("img0");
                        imgs[0] = img0;
                    }
                    if (object.has("img1")) {
                        imgs = new String[2];
                        img1 = object.getString("img1");
                        imgs[0] = img0;
                        imgs[1] = img1;
                    }
                    if (object.has("img2")) {
                        imgs = new String[3];
                        img2 = object.getString("img2");
                        imgs[0] = img0;
                        imgs[1] = img1;
                        imgs[2] = img2;
                    }
                    if (object.has("img3")) {
                        imgs = new String[4];
                        img3 = object.getString("img3");
                        imgs[0] = img0;
                        imgs[1] = img1;
                        imgs[2] = img2;
                        imgs[3] = img3;
                    }
                    if (object.has("img4")) {
                        imgs = new String[5];
                        String img4 = object.getString("img4");
                        imgs[0] = img0;
                        imgs[1] = img1;
                        imgs[2] = img2;
                        imgs[3] = img3;
                        imgs[4] = img4;
                    }
                    // getString throws JSONException when any of these seven keys is missing.
                    // Control then jumps to the catch below before any counter is set or any
                    // flipper is added.
                    String arrive = object.getString("arrive");
                    String wantGo = object.getString("wantGo");
                    String jds = object.getString("jds");
                    String hotels = object.getString("hotels");
                    String repast = object.getString("repast");
                    String shopping = object.getString("shopping");
                    String fallow = object.getString("fallow");

                    tvNum.setText(jds);//驴行景点
                    tvNum1.setText(hotels);//乐享住宿
                    tvNum2.setText(repast);//美食餐饮
                    tvNum3.setText(shopping);//便捷购物
                    tvNum4.setText(fallow);//消遣娱乐

                    // The local String wantGo shadows the field of the same name, which is why
                    // both counters are set through the explicit FeatureDetailsActivity.this
                    // qualifier.
                    FeatureDetailsActivity.this.goOver.setText(arrive);
                    FeatureDetailsActivity.this.wantGo.setText(wantGo);
                    FeatureDetailsActivity.this.flipperView = new ViewFlipperView(mApplication, FeatureDetailsActivity.this, round,Lradio,0, imgs);
                    // Only the flipper's viewFlipper view goes into the layout, using the
                    // inherited mParams.
                    FeatureDetailsActivity.this.viewFlipperRL.addView(FeatureDetailsActivity.this.flipperView.viewFlipper, mParams);
                    Utils.dismissLoadingDialog();
                } catch (JSONException e) {
                    Utils.dismissLoadingDialog();
                    showShortToast("数据加载失败");
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the flipper is stopped and the close animation is
        // used, matching topBack.
        if(flipperView!=null) {
            flipperView.isRun = false;
        }
        finish();
        overridePendingTransition(activityCloseEnterAnimation             // 退出activity时的动画
                , activityCloseExitAnimation);
    }
}
