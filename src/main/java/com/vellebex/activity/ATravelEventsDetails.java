/*
 * Shows one travel event's details from a serialized entity passed in the launching intent, with
 * two tabbed content fragments, a cover image and a live countdown. onCreate builds the views,
 * wires listeners and runs the first countdown pass, which also starts a self-rescheduling tick on
 * the main-thread handler that recomputes the countdown every second until onDestroy removes it.
 * The countdown targets the event start or end date, fills two mirrored timetable views digit by
 * digit, and blanks them and disables the join buttons once the end date has passed. Scrolling
 * fades in a custom action bar whose alpha grows with scroll distance.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.TravelEventDetailsEntity;
import com.vellebex.fragment.common.TravelEventFragment;
import com.vellebex.util.DateCalculate;
import com.vellebex.util.Utils;
import com.vellebex.view.EventTimetableView;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyScrollView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATravelEventsDetails extends BaseActivity implements View.OnClickListener {
    private TextView EventMenu1;
    private TextView EventMenu2;
    private TextView EventMenu11;
    private TextView EventMenu22;
    private View EventMenuLine1;
    private View EventMenuLine2;
    private View EventMenuLine11;
    private View EventMenuLine22;
    private LinearLayout mHeadLayout;
    private LinearLayout mFlowLayout;
    private EventTimetableView myEventTimetableViewTop;
    private EventTimetableView myEventTimetableViewMenu;
    private ImageView EventDetailsBreak;
    private MyScrollView mScrollView;
    private ProgressBar eventDetailsIMGproB;
    private MyActionBar myActionBar;
    private TextView eventName;
    private Button eventDetailsButton;
    private ImageView eventDetailsIcon;// 详情部分的封面图片
    /**
     * Holds the single full cover-image URL handed to the image pager; it stays null when the
     * image JSON cannot be parsed, which disables the cover tap.
     */
    private String[] imgs;
    /**
     * Measured action-bar height; zero means it has not been measured yet, and the scroll listener
     * uses that to trigger measureHight.
     */
    private int headViewheight = 0;
    /**
     * Both tab fragments are built once in initViews and reused on every tab switch, so each keeps
     * its own instance across swaps.
     */
    private TravelEventFragment fragment1;
    private TravelEventFragment fragment2;
    /**
     * Created during activity construction on the main thread, so every countdown tick and view
     * update it posts runs on the UI thread.
     */
    Handler handler = new Handler();
    private TravelEventDetailsEntity travelEventDetails;
    /**
     * The date the countdown currently counts toward: the start date before the event begins, the
     * end date after.
     */
    private Date date;
    /**
     * One countdown tick that reschedules itself one second later; it passes false so the tick
     * does not post a second copy of itself, and it catches exceptions so one bad date parse does
     * not end the loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                initTimetable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_event_details);
        // Views must exist before initEvents attaches listeners and before initTimetable writes
        // into the timetable views, so this order is required.
        initViews();
        initEvents();
        try {
            initTimetable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // Requires the launching intent to carry a bundle extra named "bundle" holding a
        // TravelEventDetailsEntity under "content"; without it this line throws and the screen
        // cannot open.
        travelEventDetails = (TravelEventDetailsEntity) (getIntent()
                .getBundleExtra("bundle").getSerializable("content"));
        // The trailing 1 and 2 select which tab's content each fragment shows; fragment1 is the
        // one placed on screen first.
        fragment1 = new TravelEventFragment(mApplication, this, this, 1,
                travelEventDetails);
        fragment2 = new TravelEventFragment(mApplication, this, this, 2,
                travelEventDetails);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.eventLayoutContent, fragment1).commit();
        eventDetailsButton = (Button) findViewById(R.id.eventDetailsButton);
        eventName = (TextView) findViewById(R.id.eventName);
        eventName.setText(travelEventDetails.getLabel());
        eventDetailsButton.setText("参与活动");
        myEventTimetableViewMenu = (EventTimetableView) findViewById(R.id.myEventTimetableViewMenu);
        myEventTimetableViewTop = (EventTimetableView) findViewById(R.id.myEventTimetableViewTop);
        EventMenu1 = (TextView) findViewById(R.id.EventMenu1);
        EventMenu2 = (TextView) findViewById(R.id.EventMenu2);
        EventMenuLine1 = findViewById(R.id.EventMenuLine1);
        EventMenuLine2 = findViewById(R.id.EventMenuLine2);
        EventMenu11 = (TextView) findViewById(R.id.EventMenu11);
        EventMenu22 = (TextView) findViewById(R.id.EventMenu22);
        EventMenuLine11 = findViewById(R.id.EventMenuLine11);
        EventMenuLine22 = findViewById(R.id.EventMenuLine22);
        mHeadLayout = (LinearLayout) findViewById(R.id.mHeadLayout);
        mFlowLayout = (LinearLayout) findViewById(R.id.mFlowLayout);
        EventDetailsBreak = (ImageView) findViewById(R.id.EventDetailsBreak);
        mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
        eventDetailsIMGproB = (ProgressBar) findViewById(R.id.eventDetailsIMGproB);
        eventDetailsIMGproB.setVisibility(View.GONE);
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setVisibility(View.GONE);
        myActionBar.setTitle(travelEventDetails.getTopic());
        eventDetailsIcon = (ImageView) findViewById(R.id.eventDetailsIcon);
        // The same participant count is written into both timetable views, since the top one and
        // the menu one mirror each other.
        String curNum = travelEventDetails.getCurNum();
        myEventTimetableViewMenu.setPeopleCount("当前活动人数：" + curNum);
        myEventTimetableViewTop.setPeopleCount("当前活动人数：" + curNum);
        String imgsJson = travelEventDetails.getImgs();
        String imgPath = null;
        try {
            // Reads the first entry of the image JSON, then the first element of its "Image"
            // array, and joins that element's "ImageUrl" to the server base path; only this one
            // image is used.
            JSONArray array = new JSONArray(imgsJson);
            JSONObject object = array.getJSONObject(0);
            JSONArray array2 = object.getJSONArray("Image");
            JSONObject object2 = array2.getJSONObject(0);
            imgPath = "http://203.0.113.1:9000/driving/" + object2.getString("ImageUrl");
            imgs = new String[] { imgPath };
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, in which case imgPath is still null.
        imageLoader.displayImage(imgPath, eventDetailsIcon, options);
        mScrollView.listenerFlowViewScrollState(eventDetailsIcon, mFlowLayout);
        // Posted rather than called directly so the reset to the top happens after the pending
        // layout pass, once the scroll view has its content.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Activity销毁时，关闭定时执行
        super.onDestroy();
        // A queued tick holds this activity and its views, so removing it here stops countdown
        // updates from running after the screen is gone.
        handler.removeCallbacks(runnable);
    }

    // 活动时间与自动刷新
    public void initTimetable(boolean can) throws Exception {
        String skb = travelEventDetails.getSkbDate();
        String ske = travelEventDetails.getSkeDate();
        // Start and end strings are reformatted and parsed into dates on every call, once per
        // second while the loop runs.
        String skbS = Utils.getTime2(skb);
        String skeS = Utils.getTime2(ske);

        Date currentDate = new Date();
        Date skbDate1 = Utils.dateFormat(skbS);
        Date skeDate1 = Utils.dateFormat(skeS);
        System.out.println(skbS);
        System.out.println(skeS);

        // On a positive comparison against the start date the countdown targets the end date and
        // both seckill buttons and the join button are enabled; otherwise it targets the start
        // date and the buttons keep their current state.
        if (Utils.comparisonDate(currentDate, skbDate1) > 0) {
            myEventTimetableViewTop.setEventState("距离活动结束");
            myEventTimetableViewMenu.setEventState("距离活动结束");
            myEventTimetableViewTop.setseckillButtonEnabled(true);
            myEventTimetableViewMenu.setseckillButtonEnabled(true);
            eventDetailsButton.setEnabled(true);
            // 活动截至时间
            date = skeDate1;
            calculateTime(date, currentDate);
            if (can) {
                // 启动一个倒计时事件
                handler.postDelayed(runnable, 1000);
            }
        } else {
            myEventTimetableViewTop.setEventState("距离活动开始");
            myEventTimetableViewMenu.setEventState("距离活动开始");
            // 活动开始时间
            date = skbDate1;
            calculateTime(date, currentDate);
            if (can) {
                // 启动一个倒计时事件
                handler.postDelayed(runnable, 1000);
            }
        }
        // Checked after the branch above so that, past the end date, it overrides the digits and
        // button states just set and leaves the views zeroed with the ended label; it also removes
        // any pending tick.
        if (Utils.comparisonDate(currentDate, skeDate1) > 0) {

            myEventTimetableViewTop.setseckillButtonEnabled(false);
            myEventTimetableViewMenu.setseckillButtonEnabled(false);
            eventDetailsButton.setEnabled(false);
            // 停止倒计时事件
            handler.removeCallbacks(runnable);
            // 关闭计时模板。
            myEventTimetableViewTop.setTimes("0", "0", "0", "0", "0", "0", "0",
                    "0", "0");
            myEventTimetableViewMenu.setTimes("0", "0", "0", "0", "0", "0", "0",
                    "0", "0");
            myEventTimetableViewTop.setEventState("活动已结束");
            myEventTimetableViewMenu.setEventState("活动已结束");
        }
    }

    /**
     * Splits the gap between the target date and now into days, hours, minutes and seconds, then
     * into single decimal digits for the two timetable views.
     */
    public void calculateTime(Date date, Date date2) throws Exception {
        // The divisors below treat this value as milliseconds even though the variable says
        // minutes.
        long minuteBetween = DateCalculate.minuteBetween(date, date2);

        String DAY100 = null;
        String DAY10 = null;
        String DAY1 = null;

        String HH10 = null;
        String HH1 = null;

        String MM10 = null;
        String MM1 = null;

        String SS10 = null;
        String SS1 = null;

        // 60*60*24*1000
        // 60*60*1000
        // 60*1000
        long onedayTime = 1000 * 60 * 60 * 24;
        long onehoursTime = 1000 * 60 * 60;
        long onemunihuteTime = 1000 * 60;

        long onedayMinuteBetween;
        // Example: a gap of 90,061,000 gives 1 day, leaving 3,661,000, which gives 1 hour, leaving
        // 61,000, giving 1 minute and 1 second.
        onedayMinuteBetween = (minuteBetween) / onedayTime;
        String day = onedayMinuteBetween + "";
        // 一天时间是0的情况
        if (day.length() == 1) {
            DAY1 = day;
        } else if (day.length() == 2) {
            DAY10 = day.substring(0, 1);
            DAY1 = day.substring(1, 2);
        } else if (day.length() == 3) {
            DAY100 = day.substring(0, 1);
            DAY10 = day.substring(1, 2);
            DAY1 = day.substring(2, 3);
        }

        // 一个小时的总时间
        long hoursOfOneday = (minuteBetween - (onedayMinuteBetween * (onedayTime)))
                / onehoursTime;

        // 一分钟的总时间
        long minuteOfOnehours = (minuteBetween
                - (onedayMinuteBetween * (onedayTime)) - (hoursOfOneday * (onehoursTime)))
                / onemunihuteTime;
        // 一秒钟的总时间
        long secondOfMinte = (minuteBetween
                - (onedayMinuteBetween * (onedayTime))
                - (hoursOfOneday * (onehoursTime)) - (minuteOfOnehours * (onemunihuteTime))) / 1000;
        // Hours, minutes and seconds have at most two digits here, so a single digit fills only
        // the ones slot and the tens slot is passed as null.
        String h = hoursOfOneday + "";
        if (h.length() == 1) {
            HH1 = h.substring(0, 1);
        } else if (h.length() == 2) {
            HH10 = h.substring(0, 1);
            HH1 = h.substring(1, 2);
        }
        String m = minuteOfOnehours + "";
        if (m.length() == 1) {
            MM1 = m.substring(0, 1);
        } else if (m.length() == 2) {
            MM10 = m.substring(0, 1);
            MM1 = m.substring(1, 2);
        }
        String s = secondOfMinte + "";
        if (s.length() == 1) {
            SS1 = s.substring(0, 1);
        } else if (s.length() == 2) {
            SS10 = s.substring(0, 1);
            SS1 = s.substring(1, 2);
        }
        // Both views get identical digits so the top timetable and the menu timetable stay in
        // step.
        myEventTimetableViewTop.setTimes(DAY100, DAY10, DAY1, HH10, HH1, MM10,
                MM1, SS10, SS1);
        myEventTimetableViewMenu.setTimes(DAY100, DAY10, DAY1, HH10, HH1, MM10,
                MM1, SS10, SS1);
    }

    @Override
    protected void initEvents() {
        EventMenu1.setOnClickListener(this);
        EventMenu2.setOnClickListener(this);
        EventMenu11.setOnClickListener(this);
        EventMenu22.setOnClickListener(this);
        // Both seckill buttons share one listener that only shows a failure toast.
        myEventTimetableViewTop.setSeckillButton(onclick);
        myEventTimetableViewMenu.setSeckillButton(onclick);
        EventDetailsBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {
                finish();
            }
        });
        eventDetailsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != imgs && imgs.length > 0) {
                    Intent intent = new Intent(ATravelEventsDetails.this,
                            ImagePagerActivity.class);
                    intent.putExtra("universalimageloader.IMAGES", imgs);
                    intent.putExtra("universalimageloader.IMAGE_POSITION", 0);
                    startActivity(intent);
                }
            }
        });
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // At the very top the floating back arrow is shown and the action bar hidden; any
                // other position swaps them.
                if (scrollY == 0) {
                    EventDetailsBreak.setVisibility(View.VISIBLE);
                    myActionBar.setVisibility(View.GONE);
                } else {
                    // The first scroll only registers the measurement listener, so it still
                    // computes with a height of zero; later scrolls use the measured height.
                    if (headViewheight == 0) {
                        measureHight();
                    }
                    // 最大透明
                    float maxTop = mScreenHeight / 3 - headViewheight;
                    // 滑动距离比上最大滑动距离
                    float difference = scrollY / maxTop;
                    float alpha = 25.0f * difference * 10;
                    myActionBar.setVisibility(View.VISIBLE);
                    EventDetailsBreak.setVisibility(View.GONE);
                    // Values above 255 are clamped to fully opaque, and a negative alpha hides the
                    // bar instead.
                    if (alpha >= 0 && alpha <= 255) {
                        myActionBar.setTitleBarBgAlpha(Math.round(alpha));
                    } else if (alpha > 255) {
                        myActionBar.setTitleBarBgAlpha(255);
                    } else if (alpha < 0) {
                        myActionBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Measurement is deferred to the next pre-draw because the bar's measured height is only valid
     * after layout.
     */
    public void measureHight() {
        ViewTreeObserver vto = myActionBar.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so this one-shot listener runs once rather than before
                // every frame.
                myActionBar.getViewTreeObserver()
                        .removeOnPreDrawListener(this);
                headViewheight = myActionBar.getMeasuredHeight();
                // Hands the scroll view the header layout together with the bar height it should
                // use.
                mScrollView.setHeadView(mHeadLayout, headViewheight);// 设置头部区域
                // Returning true lets the pending frame draw.
                return true;
            }
        });
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShortToast("很遗憾，秒杀失败！");
        }
    };

    /**
     * The tab row appears twice, as EventMenu1/EventMenu2 and EventMenu11/EventMenu22; tapping a
     * tab in either row marks the same tab in both.
     */
    public void setLineVISIBLE(int x) {
        // All four underlines are reset first, so only the selected tab's pair ends up visible; an
        // unknown id leaves all of them hidden, and INVISIBLE keeps their layout space so the tabs
        // don't shift.
        EventMenuLine1.setVisibility(View.INVISIBLE);
        EventMenuLine2.setVisibility(View.INVISIBLE);

        EventMenuLine11.setVisibility(View.INVISIBLE);
        EventMenuLine22.setVisibility(View.INVISIBLE);

        switch (x) {
            case R.id.EventMenu1:
                EventMenuLine1.setVisibility(View.VISIBLE);

                EventMenuLine11.setVisibility(View.VISIBLE);

                break;
            case R.id.EventMenu2:
                EventMenuLine2.setVisibility(View.VISIBLE);

                EventMenuLine22.setVisibility(View.VISIBLE);

                break;
            case R.id.EventMenu11:
                EventMenuLine1.setVisibility(View.VISIBLE);
                EventMenuLine11.setVisibility(View.VISIBLE);

                break;
            case R.id.EventMenu22:
                EventMenuLine2.setVisibility(View.VISIBLE);

                EventMenuLine22.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors setLineVISIBLE: every tab label goes back to the default colour, then the chosen tab
     * is highlighted in both rows.
     */
    public void setMenuTextColor(int x) {
        EventMenu1.setTextColor(getResources().getColor(
                R.color.default_text_color));
        EventMenu2.setTextColor(getResources().getColor(
                R.color.default_text_color));

        EventMenu11.setTextColor(getResources().getColor(
                R.color.default_text_color));
        EventMenu22.setTextColor(getResources().getColor(
                R.color.default_text_color));

        switch (x) {
            case R.id.EventMenu1:
                EventMenu11.setTextColor(getResources().getColor(
                        R.color.title_text));
                EventMenu1.setTextColor(getResources().getColor(
                        R.color.title_text));
                break;
            case R.id.EventMenu2:
                EventMenu22.setTextColor(getResources().getColor(
                        R.color.title_text));
                EventMenu2.setTextColor(getResources().getColor(
                        R.color.title_text));
                break;
            case R.id.EventMenu11:
                EventMenu1.setTextColor(getResources().getColor(
                        R.color.title_text));
                EventMenu11.setTextColor(getResources().getColor(
                        R.color.title_text));
                break;
            case R.id.EventMenu22:
                EventMenu2.setTextColor(getResources().getColor(
                        R.color.title_text));
                EventMenu22.setTextColor(getResources().getColor(
                        R.color.title_text));
                break;

            default:
                break;
        }
    }

    /**
     * Handles all four tab labels, updating underlines and colours before swapping the content
     * fragment.
     */
    @Override
    public void onClick(View v) {
        // 设置横线是否可见
        setLineVISIBLE(v.getId());
        // 设置按钮文字颜色
        setMenuTextColor(v.getId());
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // 设置过度动画
        ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
        // EventMenu1 and EventMenu11 both show fragment1, and EventMenu2 and EventMenu22 both show
        // fragment2; any other id commits nothing, leaving the transaction unused.
        switch (v.getId()) {
            case R.id.EventMenu1:
                ft.replace(R.id.eventLayoutContent, fragment1).commit();
                break;
            case R.id.EventMenu2:
                ft.replace(R.id.eventLayoutContent, fragment2).commit();
                break;
            case R.id.EventMenu11:
                ft.replace(R.id.eventLayoutContent, fragment1).commit();
                break;
            case R.id.EventMenu22:
                ft.replace(R.id.eventLayoutContent, fragment2).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, then after 1.5 seconds shows a "participation full" failure toast
     * and dismisses the dialog; no request is made.
     */
    public void weekendPackage(View v) {
        showLoadingDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showShortToast("活动人数已满，参与失败！");
                dismissLoadingDialog();
            }
        }, 1500);
    }
}
