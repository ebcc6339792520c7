/*
 * Builds the nearby-services menu. The constructor inflates one layout, looks up eight tiles and
 * registers this object as the click listener for all of them, and the host takes the inflated
 * tree from getView. Each tap first checks connectivity, then records a statistics code through
 * ServiceUtils and starts the screen for that tile. Hotel, scenic spot, guide and insurance tiles
 * open their own activities, and the flight tile opens a web view. The sauna, fuel and dining
 * tiles go through one of two keyword-search helpers. initView must run before initEvents, because
 * the listeners are set on the fields it fills.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.AHotel;
import com.vellebex.activity.AScenic;
import com.vellebex.activity.ActivityAmbitusQuery;
import com.vellebex.activity.ActivityBaiDuMapQuery;
import com.vellebex.activity.HActivityWebViewTicket;
import com.vellebex.util.NetworkCheck;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;

/**
 * 周边配套服务菜单
 */
public class AAmbitusService implements View.OnClickListener {
    private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4, relativeLayout5, relativeLayout6,
    relativeLayout7, relativeLayout8;
    private Context context;
    private Activity mActivity;
    private BaseApplication application;

    private View mView;
    int mScreenWidth;
    NetworkCheck networkCheck;
    /**
     * Context is used both to inflate the layout and to start every screen, and application is
     * used only for the statistics calls. mScreenWidth is read only by initView to size the tile
     * parameters. The layout is inflated with a null parent, so its root has no parent layout
     * params until the host adds it.
     */
    public AAmbitusService(Context context, BaseApplication application,
                           Activity mActivity, int mScreenWidth) {
        this.context = context;
        this.mActivity = mActivity;
        this.application = application;
        this.mScreenWidth = mScreenWidth;
        networkCheck = new NetworkCheck(context);
        mView = LayoutInflater.from(context).inflate(
                R.layout.ac_ambitus_service_news, null);
        initView();
        initEvents();
    }

    @SuppressWarnings("deprecation")
    public void initView() {
        // Tile side is half the width minus 15, with integer division throughout. For a width of
        // 1080 this gives x = 525, so paramsMax is 525 by 525, params is 525 by 262 and paramsMin
        // is 257 by 262, each with a margin of 5 on every side.
        int x = mScreenWidth / 2 - 15;
        LinearLayout.LayoutParams paramsMax = new LinearLayout.LayoutParams(
                x, x);
        paramsMax.setMargins(5, 5, 5, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(x,
                x / 2);
        params.setMargins(5, 5, 5, 5);
        LinearLayout.LayoutParams paramsMin = new LinearLayout.LayoutParams(
                (x / 2) - 5, x / 2);
        paramsMin.setMargins(5, 5, 5, 5);
        // Each cast assumes the id resolves to a RelativeLayout in ac_ambitus_service_news. An id
        // the layout lacks leaves its field null, and initEvents then throws when it sets the
        // listener.
        relativeLayout1 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout2);
        relativeLayout3 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout3);
        relativeLayout4 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout4);

        relativeLayout5 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout5);
        relativeLayout6 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout6);
        relativeLayout7 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout7);
        relativeLayout8 = (RelativeLayout) mView
                .findViewById(R.id.relativeLayout8);
    }

    /**
     * One listener instance serves all eight tiles, and onClick tells them apart by view id.
     */
    public void initEvents() {
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        relativeLayout3.setOnClickListener(this);
        relativeLayout4.setOnClickListener(this);
        relativeLayout5.setOnClickListener(this);
        relativeLayout6.setOnClickListener(this);
        relativeLayout7.setOnClickListener(this);
        relativeLayout8.setOnClickListener(this);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // An offline tap stops here with a toast, before any statistics call, so no tile is
        // counted or opened without a network.
        if (!networkCheck.getNetworkState()) {
            Utils.showShortToast(context, "网络异常");
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.relativeLayout1: // 酒店
                new ServiceUtils(context,application).Statistics("4");
                intent = new Intent(context, AHotel.class);
                context.startActivity(intent);
                break;
            case R.id.relativeLayout2: // 机票
                new ServiceUtils(context,application).Statistics("6");
                // Address and title go into a Bundle that is attached under the "bundle" extra.
                // The receiving screen has to unwrap that Bundle before it can read "url" and
                // "title".
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://m.ly.com/flightnew/?refid=YOUR_REFID");
                bundle.putString("title", "机票预定");
                intent = new Intent(context, HActivityWebViewTicket.class);
                intent.putExtra("bundle", bundle);
                context.startActivity(intent);
                break;
            case R.id.relativeLayout3: // 景点
                new ServiceUtils(context,application).Statistics("7");
                intent = new Intent(context, AScenic.class);
                context.startActivity(intent);
                break;
            case R.id.relativeLayout4: // 保健桑拿
                new ServiceUtils(context,application).Statistics("10");
                startActivityToAmbitusQuery("保健桑拿");
                break;
            case R.id.relativeLayout5: // 加油站
                new ServiceUtils(context,application).Statistics("11");
                startActivityToAmbitusQuery("加油站");
                break;
            case R.id.relativeLayout6: // 餐饮
                new ServiceUtils(context,application).Statistics("8");
                // Dining uses the two-argument overload. That overload targets
                // ActivityAmbitusQuery with host "50", not the map search that the sauna and fuel
                // tiles use.
                startActivityToAmbitusQuery("餐饮", "50");
                break;
            case R.id.relativeLayout7: // 找导游
                new ServiceUtils(context,application).Statistics("9");
                intent = new Intent(context, ActivityFindGuide1.class);
                context.startActivity(intent);
                break;
            case R.id.relativeLayout8: // 保险
                new ServiceUtils(context,application).Statistics("5");
                intent = new Intent(context, AInsurance.class);
                context.startActivity(intent);

                break;
        }
    }

    /**
     * A search with a keyword only opens ActivityBaiDuMapQuery and passes the keyword as the
     * "keyWord" extra.
     */
    public void startActivityToAmbitusQuery(String keyWord) {
        Intent intent = new Intent(context, ActivityBaiDuMapQuery.class);
        intent.putExtra("keyWord", keyWord);
        context.startActivity(intent);
    }

    /**
     * This overload sends the same "keyWord" extra plus a "host" extra, but it opens
     * ActivityAmbitusQuery, so the two overloads lead to different screens.
     */
    public void startActivityToAmbitusQuery(String keyWord, String host) {
        Intent intent = new Intent(context, ActivityAmbitusQuery.class);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("host", host);
        context.startActivity(intent);
    }

}
