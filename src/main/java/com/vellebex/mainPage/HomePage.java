/*
 * Runs the home screen: a two-page ViewPager (activity notice page and feature-join list) under a
 * top bar whose buttons open a contact dialog or a popup menu. onCreate registers a receiver for
 * "main.update.receiver", then finds views, wires listeners, shows the first-load guide, builds
 * the pager and finally the popup; that order matters because later steps use views and objects
 * made by earlier ones. onResume and every broadcast call getDatas, which posts a request only
 * when the shared lists on mApplication are empty, refills them and rebuilds the notice carousel.
 * Popup callbacks reset featureJoin to page 1 and reload it by keyword (code "90") or by region
 * (code "91").
 */
package com.vellebex.mainPage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseMainActivity;
import com.vellebex.R;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.HomeDatas;
import com.vellebex.dialog.SearchCityDialog;
import com.vellebex.fragment.home.ActivityNotice;
import com.vellebex.fragment.home.BestFeaturePoplular;
import com.vellebex.fragment.home.FeatureJoin;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.ViewFlipperView;
import com.vellebex.view.OtherFeedListPopupWindow;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页页面
 */
public class HomePage extends BaseMainActivity implements View.OnClickListener,  OtherFeedListPopupWindow.onOtherFeedListPopupItemClickListner{
    /*声明控件*/
    private Button linkB,seachB,btn1,btn2;							//联系,搜索,样式1,样式2按钮
    /**
     * Anchor for the popup menu; every page selection hides it.
     */
    private LinearLayout topBarMenu;								//topBar菜单
    private TextView title;											//标题
    private MyPagerAdapter adapterOne;								//ViewPager适配器
    /**
     * Public so the popup callbacks here can reset its page and reload it with new search
     * arguments.
     */
    public FeatureJoin featureJoin;										//线路加盟
    private BestFeaturePoplular bestFeaturePoplular;				//特色欢迎
    private SearchCityDialog searchFeatureDialog;					//搜索线路对话框
    /**
     * Built last in onCreate; this activity is its item listener, so onLink, onSeach and
     * onFiltrate receive its clicks.
     */
    private OtherFeedListPopupWindow mPopupWindow;
    private ActivityNotice activityNotice;                          //活动公告
    private ChooseDialog dialog;									//自定义对话框
    /**
     * Popup width in pixels: 120dp converted with the display density, e.g. 240 px at density 2.0.
     */
    private int mWidthAndHeight;
    /**
     * 48dp converted to pixels the same way, e.g. 96 px at density 2.0.
     */
    int mHeaderHeight;
    ChatUpdateReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_two);
        // Kept in a field so onDestroy can unregister the very instance registered here.
        receiver = new ChatUpdateReceiver();

        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action string reach the receiver.
        filter.addAction("main.update.receiver");
        HomePage .this.registerReceiver(receiver, filter);

        // initViews must run first: initEvents attaches listeners to the buttons it finds, and
        // InitViewPager binds the indicator it assigns.
        initViews();
        initEvents();
        verifyDialog();
        InitViewPager();

        // The popup must exist before seachB is clicked, since onClick uses mPopupWindow without a
        // null check.
        initPopupWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        //保证ScrollView在初始的时候始终显示在ScrollView的顶部
        if (activityNotice != null && activityNotice.tvScrollView != null){
            activityNotice.tvScrollView.setFocusable(true);  //设置可以获取焦点
            activityNotice.tvScrollView.setFocusableInTouchMode(true);
            activityNotice.tvScrollView.requestFocus();
            activityNotice.tvScrollView.requestFocusFromTouch();
        }

        // Runs on every resume, but getDatas only posts requests for lists that are still empty.
        getDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the activity context must release the receiver
        // before it goes away.
        unregisterReceiver(receiver);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        mWidthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // Width is fixed at the 120dp value; height follows the popup's content.
        mPopupWindow = new OtherFeedListPopupWindow(HomePage.this, mWidthAndHeight, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnOtherFeedListPopupItemClickListner(this);
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View arg0) {
        // btn1 and btn2 carry their own MyOnClickListener, so only the link and search buttons
        // reach this switch.
        switch (arg0.getId()) {
            case R.id.linkBt:							//加盟联系按钮
                // Stored in the dialog field, which every handler here reuses for the most
                // recently opened dialog.
                dialog = new ChooseDialog(mApplication, this, "省总代招商联系人");
                dialog.show();
                break;
            case R.id.seachB:							//搜索按钮
                // The popup is placed relative to topBarMenu; its items call back into onLink,
                // onSeach and onFiltrate below.
                mPopupWindow.showAsDropDown(topBarMenu);
                mPopupWindow.showAtLocation(topBarMenu, Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /** 显示popup时候点击进入 **/
    @Override
    public void onLink(View v) {				//联系我们
        // Same dialog type as the link button, with a different title.
        dialog = new ChooseDialog(mApplication, this, "联系我们");
        dialog.show();
    }

    @Override
    public void onSeach(View v) {				//搜索加盟
        // Three-argument form takes a title and initial text; OnOkClick hands back what the user
        // typed.
        dialog = new ChooseDialog(this, "搜索加盟", "");
        dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {
            @Override
            public void OnOkClick(String st) {
                // A null or empty keyword runs no search, but the dialog is still dismissed below.
                if (st != null && !st.equals("")) {
                    // Resetting to page 1 makes the keyword search start from the first page of
                    // results.
                    featureJoin.page = 1;
                    // Code "90" searches by keyword only; the province, city and county arguments
                    // stay null.
                    featureJoin.getDatas("90", st, null, null, null,false);
                }
                dialog.dismiss();
            }

            @Override
            public void OnCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onFiltrate(View v) {			//选择地区
        // Opens the region picker; the chosen province, city and county arrive in onCityClick.
        searchFeatureDialog = new SearchCityDialog(HomePage.this, false, "3");
        searchFeatureDialog.setOnProvinceAndCityClickListener(new SearchCityDialog.onProvinceAndCitySelectListener() {

            @Override
            public void onCityClick(String host, String province, String city, String county, String name, String id) {
                // "不限" means no restriction and becomes an empty string; e.g. province "不限" with
                // city "A" sends prov "" and cit "A". County is passed on unchanged.
                String prov = province;
                String cit = city;
                if (province.equals("不限"))
                    prov = "";
                if (city.equals("不限"))
                    cit = "";
                featureJoin.page = 1;
                // Code "91" filters by region, with an empty keyword and the list back at page 1.
                featureJoin.getDatas("91", "", prov, cit, county,false);
            }
        });
        searchFeatureDialog.show();
    }


    /**广播监听公告信息变化并更新*/
    public class ChatUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast runs the same check-and-reload as onResume.
            getDatas();
        }
    }
    /**
     * Reloads only what is missing. If either the carousel list or the four-image list is empty,
     * both are refetched, because getHomeVFData clears and refills both together. activityNotice
     * must already exist, which InitViewPager guarantees from onCreate.
     */
    public void getDatas() {
        // 轮播或四格图片数据为空时重新加载
        if (mApplication.homeListTop.isEmpty() || mApplication.homeListFour.isEmpty())
            getHomeVFData(activityNotice.getViewFlipperRL(), activityNotice.getViewText(), activityNotice.getLradio());
        // 滚动文字数据为空时重新加载
        if (mApplication.listRunText.isEmpty())
            activityNotice.getRunText();
    }


    //初始化控件
    protected void initViews() {
        // indicator is bound to the pager in InitViewPager, so it must be assigned here first.
        indicator = (LinePageIndicator) findViewById(R.id.indicator);
        linkB = (Button) findViewById(R.id.linkBt);
        seachB = (Button) findViewById(R.id.seachB);
        topBarMenu = (LinearLayout) findViewById(R.id.topbar_menu);
        btn1 = (Button) findViewById(R.id.home_but1);
        btn2 = (Button) findViewById(R.id.home_but2);
        btn1.setText(getString(R.string.home_menu3_menu1));
        btn2.setText(getString(R.string.home_menu3_menu2));
        title = (TextView) findViewById(R.id.top_text_middle);
        // Fixed title text; getOnLineUser can later replace it with the online count.
        title.setText("和你去旅行");
    }
    protected void initEvents() {
        linkB.setOnClickListener(this);
        seachB.setOnClickListener(this);
        // Indices 0 and 1 match the order in which InitViewPager adds the pages to listViews.
        btn1.setOnClickListener(new MyOnClickListener(0));
        btn2.setOnClickListener(new MyOnClickListener(1));
    }

    /**首次加载时显示引导层，触摸后关闭*/
    private void verifyDialog() {
        // A true flag shows the guide overlay; the flag is then written false so the guide appears
        // only once.
        final boolean isFirstLoading = SystemSettings.getBoolean(this, "isFirstLoading");
        if (isFirstLoading) {
            // Translucent style lets the guide layout sit over the home screen.
            final Dialog dialog = new Dialog(this, R.style.activity_translucent);
            View view = mInflater.inflate(R.layout.first_loading, null);
            dialog.setContentView(view);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    dialog.dismiss();
                    // Returning false leaves the touch unconsumed after the dismiss.
                    return false;
                }
            });
            dialog.show();
            // Saved right after show, so the guide stays off even if the user leaves without
            // touching it.
            SystemSettings.putBoolean(this, "isFirstLoading", false);
        }
    }

    /**点击按钮切换页面*/
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        public void onClick(View v) {
            // Switching pages fires MyOnPageChangeListener, which recolours the two tab buttons.
            mPager.setCurrentItem(index);
        }
    }

    /**初始化ViewPage的两个页面，分别为活动公告和特色招商*/
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        listViews = new ArrayList<>();
        // Created before any data request, since getDatas and getHomeVFData read its views.
        activityNotice = new ActivityNotice(mApplication, HomePage.this, this);
        View viewOne = mInflater.inflate(R.layout.activity_notice, null);
        View viewTwo = mInflater.inflate(R.layout.refresh_listview, null);
        // viewFour goes only to bestFeaturePoplular and is never added to listViews, so the pager
        // holds exactly two pages.
        View viewFour = mInflater.inflate(R.layout.pager_popular_list, null);
        View headerView = mInflater.inflate(R.layout.feature_join_header, null);
        activityNotice.setView(viewOne);
        featureJoin = new FeatureJoin(mApplication,HomePage.this);
        featureJoin.setView(viewTwo, headerView);
        bestFeaturePoplular = new BestFeaturePoplular(mApplication, HomePage.this);
        bestFeaturePoplular.setView(viewFour);
        listViews.add(viewOne);
        listViews.add(viewTwo);
        // The adapter snapshots the list size now, so the page count stays 2.
        adapterOne = new MyPagerAdapter(listViews);
        mPager.setAdapter(adapterOne);
        mPager.setCurrentItem(0);
        // With two pages, an offscreen limit of 1 keeps both pages alive at all times.
        mPager.setOffscreenPageLimit(1);
        indicator.setViewPager(mPager);
        // setViewPager makes the indicator the pager's page listener, so page changes are received
        // through the indicator.
        indicator.setOnPageChangeListener(new MyOnPageChangeListener());
        float density = getResources().getDisplayMetrics().density;
        indicator.setSelectedColor(getResources().getColor(R.color.title_text));
        indicator.setUnselectedColor(getResources().getColor(R.color.home_menu_line));
        // Stroke is 4dp in pixels, e.g. 12 px at density 3.0.
        indicator.setStrokeWidth(4 * density);
        indicator.setGapWidth(0);
        // Each of the two pages gets half the screen width of indicator line.
        indicator.setLineWidth(mScreenWidth / 2);
    }

    /**页数改变*/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        // 页面改变时调用 arg0;//哪个页面
        public void onPageSelected(int arg0) {
            // The selected page's button turns title_text and the other text_color; topBarMenu is
            // hidden on both pages.
            switch (arg0) {
                case 0:
                    topBarMenu.setVisibility(View.GONE);
                    btn1.setTextColor(getResources().getColor(R.color.title_text));
                    btn2.setTextColor(getResources().getColor(R.color.text_color));
                    break;
                case 1:
                    topBarMenu.setVisibility(View.GONE);
                    btn1.setTextColor(getResources().getColor(R.color.text_color));
                    btn2.setTextColor(getResources().getColor(R.color.title_text));
                    break;
                default:
                    break;
            }
        }

        //用于滑动
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        //滑动状态改变时的回调
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**实例化ViewPage的Viewadapter*/
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;
        /**
         * Fixed when the adapter is built; later changes to mListViews do not change getCount.
         */
        public int mCount;
        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
            mCount = mListViews.size();
        }

        @Override
        public void destroyItem(View collection, int position, Object arg2) {
            // 这个方法用来实现着ViewPager删除一个view对象
            ((ViewPager) collection).removeView(mListViews.get(position));
            // A position at or past the list size is reduced modulo the size, e.g. 5 with two
            // views gives 1.
            if (position >= mListViews.size()) {
                int len = position;
                int a = len % (mListViews.size());
                position = a;
            }
            if (position < 0) {
                int len = -position;
            }
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        // 返回当前对象的有效个数
        public int getCount() {
            return mCount;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Inserted at index 0; an exception from addView, such as for a view already attached,
            // is ignored and the same view is still returned.
            try {
                ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            } catch (Exception e) {
            }
            // The page key is the view itself, which isViewFromObject compares by identity.
            return mListViews.get(arg1);
        }

        // 如果位置相同，则指向一个对象
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**在线人数*/
    public void getOnLineUser() {
        // Posts f=15 and shows the "result" value in the title, e.g. {"result":"12"} gives
        // "在线会员：12".
        AjaxParams params = new AjaxParams();
        params.put("f", "15");
        FinalHttp fh = new FinalHttp();
        // Requests fail after 10000 ms.
        fh.configTimeout(10000);
        fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object o) {
                String mRecords = o.toString();
                // A reply without "result", or one that fails to parse, blanks the title instead.
                if (mRecords.contains("result")) {
                    String result = "";
                    try {
                        JSONObject object = new JSONObject(mRecords);
                        result = object.getString("result");
                        title.setText("在线会员："+result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        title.setText("");
                    }
                } else {
                    title.setText("");
                }
            }
        });
    }

    /**
     * 活动公告轮播
     */
    private void getHomeVFData(final LinearLayout viewFlipperRL, final TextView textView, final LinearLayout Lradio) {

        // Posts f=96 with the saved province and city; null values are sent as empty strings.
        AjaxParams params = new AjaxParams();
        params.put("f", "96");
        params.put("province", null != mApplication.province ? mApplication.province : "");
        params.put("city", null != mApplication.city ? mApplication.city : "");
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(10000);
        fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object o) {
                String mRecords = o.toString();
                // 全局数据表，加载前先清空
                mApplication.homeListTop.clear();
                mApplication.homeListFour.clear();
                try {
                    // Expects an array of objects, each with id, content and types; a missing key
                    // throws and stops the loop at that entry.
                    JSONArray mArray = new JSONArray(mRecords);
                    JSONObject objectJson;
                    for (int i = 0; i < mArray.length(); i++) {
                        objectJson = mArray.getJSONObject(i);
                        String id = objectJson.getString("id");
                        String content = objectJson.getString("content");
                        String types = objectJson.getString("types");
                        // Items with an "imgs" array get every path prefixed with the same server
                        // base as the request.
                        if (objectJson.has("imgs")) {
                            JSONArray imgArray = objectJson.getJSONArray("imgs");
                            String[] imgArr = new String[imgArray.length()];
                            for (int j = 0; j < imgArray.length(); j++) {
                                imgArr[j] = "http://203.0.113.10:9000/driving/" + (String) imgArray.get(j);
                            }
                            // types "0" goes to the top carousel list; any other value goes to the
                            // four-image grid list.
                            if (types.equals("0")) {
                                mApplication.homeListTop.add(
                                        new HomeDatas(id, content, types, imgArr));
                            } else {
                                mApplication.homeListFour.add(
                                        new HomeDatas(id, content, types, imgArr));
                            }
                        } else {
                            // Without "imgs", keys img0 to img4 are read in order and each one
                            // found rebuilds the array one longer, e.g. img0 and img1 give two
                            // entries; with none the array stays null. These paths are stored
                            // without the prefix.
                            String img0 = null;
                            String img1 = null;
                            String img2 = null;
                            String img3 = null;
                            String img4 = null;
                            String[] imgArr = null;
                            if (objectJson.has("img0")) {
                                img0 = objectJson.getString("img0");
                                imgArr = new String[1];
                                imgArr[0] = img0;
                            }
                            if (objectJson.has("img1")) {
                                img1 = objectJson.getString("img1");
                                imgArr = new String[2];
                                imgArr[0] = img0;
                                imgArr[1] = img1;
                            }
                            if (objectJson.has("img2")) {
                                img2 = objectJson.getString("img2");
                                imgArr = new String[3];
                                imgArr[0] = img0;
                                imgArr[1] = img1;
                                imgArr[2] = img2;
                            }
                            if (objectJson.has("img3")) {
                                img3 = objectJson.getString("img3");
                                imgArr = new String[4];
                                imgArr[0] = img0;
                                imgArr[1] = img1;
                                imgArr[2] = img2;
                                imgArr[3] = img3;
                            }
                            if (objectJson.has("img4")) {
                                img4 = objectJson.getString("img4");
                                imgArr = new String[5];
                                imgArr[0] = img0;
                                imgArr[1] = img1;
                                imgArr[2] = img2;
                                imgArr[3] = img3;
                                imgArr[4] = img4;
                            }
                            if (types.equals("0")) {
                                mApplication.homeListTop.add(
                                        new HomeDatas(id, content, types, imgArr));
                            } else {
                                mApplication.homeListFour.add(
                                        new HomeDatas(id, content, types, imgArr));
                            }
                        }
                    }
                    // The first four grid items feed ivImg1 to ivImg4 with their first image; with
                    // fewer items, the extra image views are left unchanged, and an item with no
                    // images passes null.
                    if (mApplication.homeListFour.size() > 0) {
                        HomeDatas home = (HomeDatas) mApplication.homeListFour.get(0);
                        String[] imgArr = home.getImgs();
                        fb.display(activityNotice.ivImg1, imgArr == null || imgArr.length == 0 ? null : imgArr[0]);
                    }
                    if (mApplication.homeListFour.size() > 1) {
                        HomeDatas home = (HomeDatas) mApplication.homeListFour.get(1);
                        String[] imgArr = home.getImgs();
                        fb.display(activityNotice.ivImg2, imgArr == null || imgArr.length == 0 ? null : imgArr[0]);
                    }
                    if (mApplication.homeListFour.size() > 2) {
                        HomeDatas home = (HomeDatas) mApplication.homeListFour.get(2);
                        String[] imgArr = home.getImgs();
                        fb.display(activityNotice.ivImg3, imgArr == null || imgArr.length == 0 ? null : imgArr[0]);
                    }
                    if (mApplication.homeListFour.size() > 3) {
                        HomeDatas home = (HomeDatas) mApplication.homeListFour.get(3);
                        String[] imgArr = home.getImgs();
                        fb.display(activityNotice.ivImg4, imgArr == null || imgArr.length == 0 ? null : imgArr[0]);
                    }
                    // 存活动公告的界面
                    if (viewFlipperRL.getChildCount()>0){
                        viewFlipperRL.removeAllViews();
                    }
                    // The new flipper is built from the freshly filled homeListTop, with the
                    // notice text and radio container from ActivityNotice.
                    ViewFlipperView viewFlipperView = new ViewFlipperView(mApplication, HomePage.this,
                            textView, Lradio, 100, mApplication.homeListTop);
                    // Added with the mParams layout parameters.
                    viewFlipperRL.addView(viewFlipperView.viewFlipper, mParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
