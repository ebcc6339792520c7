/*
 * Hosts four tab screens (TravelNotesActivity, PlayTogetherActivity, AmbitusPage, APerson) inside
 * one FrameLayout, starting each as a child activity through the local activity manager and
 * attaching its decor view when its radio button is checked. onCreate builds the four intents,
 * registers ChatUpdateReceiver, wires views and starts the message service in init, then shows the
 * tab_rb_b tab; init must run first because it assigns the container and buttons that
 * switchActivity uses. onResume refreshes the unread badge from the application's messageSize and
 * may switch tabs from the launching intent's "id" extra. The back key sends the task to the home
 * screen after starting a background chat backup.
 */
package com.vellebex;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.vellebex.activity.AReleaseTogetherPlay;
import com.vellebex.mainPage.APerson;
import com.vellebex.mainPage.AmbitusPage;
import com.vellebex.mainPage.PlayTogetherActivity;
import com.vellebex.mainPage.TravelNotesActivity;
import com.vellebex.map.TTSController;
import com.vellebex.util.BackupsChatRecordUtils;
import com.vellebex.util.CheckUpdate;
import com.vellebex.util.ExitUitl;
import com.vellebex.util.LocationUtils;
import com.vellebex.util.TitleUtils;
import com.vellebex.util.Utils;

import java.io.IOException;
import java.text.ParseException;

/**
 * @description:主页页面 充当各标签页Activity的容器界面
 */

@SuppressWarnings("deprecation")
public class MainPageActvitiy extends ActivityGroup implements CompoundButton.OnCheckedChangeListener {

    /**
     * 个人信息界面
     */
    private RadioButton btnModule5;
    /**
     * 周边界面
     */
    private RadioButton btnModule4;
    /**
     * 主界面
     */
    private RadioButton btnModule2;
    /**
     * 游记界面
     */
    private RadioButton btnModule1;

    /**
     * Holds the decor view of the child activity on screen; switchActivity clears it before
     * adding, so at most one child view is attached at a time.
     */
    private FrameLayout container = null;
    /**
     * Built once in onCreate and reused on every switch; the id string passed with each one keys
     * that child in the local activity manager.
     */
    private Intent intent1 = null;
    private Intent intent2 = null;
    private Intent intent4 = null;
    private Intent intent5 = null;
    protected int mScreenWidth;
    private BaseApplication mApplication;
    /**
     * Registered in onCreate and unregistered in onDestroy (and in exit), each call wrapped in try
     * so a missing or repeated registration does not crash.
     */
    private ChatUpdateReceiver receiver;
    private TextView msgNum;
    /**
     * Time of the last back press seen by exit(); starts at 0, so the first press always falls
     * outside the 2000 ms window.
     */
    private long mExitTime;
    private ImageButton releaseTravel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so that inflated views pick it
        // up.
        setTheme(android.R.style.Theme_Light);
        // 无标题条
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which would otherwise make the
        // window reject the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_page);
        // 初始化标题栏
        new TitleUtils(this).setTheme();
        mApplication = ((BaseApplication) this.getApplication());
        // 将Activity添加进容器，以便统一销毁
        mApplication.addActivity(this);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）

        receiver = new ChatUpdateReceiver();

        intent1 = new Intent(this, TravelNotesActivity.class);
        intent2 = new Intent(this, PlayTogetherActivity.class);
        intent4 = new Intent(this, AmbitusPage.class);
        intent5 = new Intent(this, APerson.class);

        // The receiver only listens for the "main.update.receiver" action; a failure to register
        // is swallowed and startup goes on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("main.update.receiver");
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {

        }
        init();
        try {
            // A ParseException or any other failure from the update check is printed and does not
            // stop the activity from starting.
            checkUpate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the layout did not already check this button, setChecked fires onCheckedChanged,
        // which switches once; the explicit call then clears and re-adds the same child, and it is
        // what shows the tab when no callback fires.
        btnModule2.setChecked(true);
        switchActivity(R.id.tab_rb_b);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mApplication.messageSize > 0){
            msgNum.setVisibility(View.VISIBLE);
        }else{
            msgNum.setVisibility(View.GONE);
        }
        mApplication.ishowActivity = true;
        // A longitude of 0 or Double.MIN_VALUE counts as no location yet, and a new LocationUtils
        // is built for the application and this activity.
        if (mApplication.mLongitude == 0 || mApplication.mLongitude == 0 || mApplication.mLongitude == Double.MIN_VALUE || mApplication.mLongitude == Double.MIN_VALUE) {
            new LocationUtils(mApplication, MainPageActvitiy.this);
        }
        // Reads the intent that launched this activity, so the same extra is applied again on each
        // resume: 1 shows tab_rb_a, 2 tab_rb_b, 3 tab_rb_d; the default -1 or any other value
        // keeps the current tab.
        int flag = getIntent().getIntExtra("id", -1);
        if (flag == 2) {
            btnModule2.setChecked(true);
            switchActivity(R.id.tab_rb_b);
        } else if (flag == 1) {
            btnModule1.setChecked(true);
            switchActivity(R.id.tab_rb_a);
        } else if (flag == 3) {
            btnModule4.setChecked(true);
            switchActivity(R.id.tab_rb_d);
        }
    }

    /**
     * Only four buttons get this listener (a, b, d, e), so only those ids reach switchActivity.
     */
    public void init() {
        msgNum = (TextView) findViewById(R.id.msgNum);
        container = (FrameLayout) findViewById(R.id.tabcontent);
        releaseTravel = (ImageButton) findViewById(R.id.releaseTravel);
        btnModule1 = (RadioButton) findViewById(R.id.tab_rb_a);
        btnModule1.setOnCheckedChangeListener(this);
        btnModule2 = (RadioButton) findViewById(R.id.tab_rb_b);
        btnModule2.setOnCheckedChangeListener(this);

        btnModule4 = (RadioButton) findViewById(R.id.tab_rb_d);
        btnModule4.setOnCheckedChangeListener(this);
        btnModule5 = (RadioButton) findViewById(R.id.tab_rb_e);
        btnModule5.setOnCheckedChangeListener(this);

        releaseTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPageActvitiy.this, AReleaseTogetherPlay.class);
                startActivity(intent);
            }
        });
        //启动消息服务service
        Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
        // Setting the package makes the service intent explicit; Android 5.0 and later reject
        // implicit intents for startService.
        intent.setPackage(this.getPackageName());
        this.startService(intent);
        //发送消息接收广播
        Intent i = new Intent();
        // Sent with no extras, so receivers get only the action.
        i.setAction("com.farsunset.cim.message.RECEIVED");
        this.sendBroadcast(i);
    }


    /**
     * 检测更新
     */
    private void checkUpate() throws ParseException {
        new CheckUpdate(this).getVersionMsg(0);
    }


    /**
     * 功能模块切换
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so each selection leads to one switch.
        if (isChecked) {
            switchActivity(buttonView.getId());
        }
    }

    /**
     * Maps a button id to its child, e.g. tab_rb_d starts "tab_rb_d" with intent4 (AmbitusPage)
     * and adds its decor view to the cleared container.
     */
    private void switchActivity(int id) {
        container.removeAllViews();
        switch (id) {
            case R.id.tab_rb_a:
                container.addView(getLocalActivityManager().startActivity("tab_rb_a", intent1).getDecorView());

                break;
            case R.id.tab_rb_b:
                container.addView(getLocalActivityManager().startActivity("tab_rb_b", intent2).getDecorView());
                break;
            case R.id.tab_rb_d:
                container.addView(getLocalActivityManager().startActivity("tab_rb_d", intent4).getDecorView());
                break;
            case R.id.tab_rb_e:
                container.addView(getLocalActivityManager().startActivity("tab_rb_e", intent5).getDecorView());
                break;
            // An unknown id leaves the container empty, since removeAllViews has already run.
            default:
                break;
        }
    }

    /**
     * 点返回键不关闭程序，而是将程序置于后台。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key down only, the backup starts and a HOME intent with FLAG_ACTIVITY_NEW_TASK puts
        // the app in the background instead of finishing it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                copyDatabases();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);

            }
        }
        // Both down and up back events are consumed here, so super never handles back; other keys
        // pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 备份数据聊天备份
     */
    public void copyDatabases() {
        // Runs only when a user is set, on a new thread because copying the database to external
        // storage is blocking I/O; an IOException is printed.
        if (mApplication != null && mApplication.user != null) {
            new Thread() {
                public void run() {
                    try {
                        BackupsChatRecordUtils.copyDatabasesToSD(MainPageActvitiy.this, mApplication.user.getPhone());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                ;
            }.start();
        }
    }

    private void exit() {
        // Example: a press at t=10000 then t=11500 gives 1500 ≤ 2000, so the second press
        // unregisters the receiver and hands off to ExitUitl.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Utils.showShortToast(this, "再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            new ExitUitl(mApplication, MainPageActvitiy.this);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the AMapNavi and TTSController singletons; unregistering a receiver twice
        // throws IllegalArgumentException, hence the try.
        AMapNavi.getInstance(this).destroy();
        TTSController.getInstance(MainPageActvitiy.this).stopSpeaking();
        TTSController.getInstance(MainPageActvitiy.this).destroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }

    }

    /**
     * Inner class so it can reach msgNum; it only shows the badge, while onResume hides it when
     * messageSize is 0.
     */
    public class ChatUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String flag = intent.getStringExtra("num");
                // The "num" extra must equal the string "num" for the badge to appear.
                if (flag != null && flag.equals("num")) {
                    msgNum.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }

        }
    }
}
