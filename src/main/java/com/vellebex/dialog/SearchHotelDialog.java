/*
 * Hotel search filter dialog with two tabs: an online-booking tab that collects a city id, a
 * check-in date, a keyword and a nearby flag, and a second tab with cascading province, city and
 * county pickers plus a feature list. When built with a non-empty host it inflates its layout,
 * wires the views in initViews and posts a request whose JSON rows fill listDatas; the success
 * callback then builds the picker cascade through initProvinceDialog. Each picker choice rebuilds
 * the arrays and SimpleListDialogs below it, so provinceDatas, cityDatas and countyDatas are
 * shared state that is refreshed in province, city, county order. The confirm button reports
 * values through one of two listener interfaces, chosen by the active tab, and the date rows reuse
 * this class as the click listener of a TimePickerView.
 */
package com.vellebex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.activity.AHotelSelectCity;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.entity.HotelSelectCityEntity;
import com.vellebex.entity.ScenicCity;
import com.vellebex.util.Utils;
import com.vellebex.view.TimePickerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchHotelDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Picker contents. The province, city and county arrays always start with a "不限" entry
     * followed by distinct values, so index 0 is a placeholder rather than a real place.
     */
    private String[] provinceDatas;
    private String[] cityDatas;
    private String[] countyDatas;
    /**
     * Loaded from a string-array resource, not from the request; the tab buttons swap it between
     * two resources.
     */
    private String[] featureDatas;

    /**
     * Flat (province, city, county) rows from the last successful request; cleared at the start of
     * every getCityDatas call and the only source for the three derived arrays.
     */
    private List<ScenicCity> listDatas = new ArrayList<ScenicCity>();
    SimpleListDialog provinceDialog;
    SimpleListDialog cityDialog;
    SimpleListDialog countyDialog;
    SimpleListDialog featureDialog;

    /**
     * Set only when the user picks from a list, so they stay null after the default index-0 setup
     * in initProvinceDialog.
     */
    public String strProvince;
    public String strCity;
    public String strCounty;

    private LinearLayout spinner_1;
    private LinearLayout spinner_2;
    private LinearLayout spinner_3;
    private LinearLayout spinner_4;

    private LinearLayout setCounty;
    private LinearLayout setProvince;

    public TextView cityDataTextV;
    public TextView districtDataTextV;
    public TextView countyDtas;
    public TextView scenicTypeText;
    public TextView scenicType;

    private EditText inputScenciName;

    private Context context;

    private View aLine;

    /**
     * showFeature only controls whether spinner_4 and scenicType are made visible; the feature
     * dialog is built either way. isShowCity records whether the current province has any city and
     * gates the county rebuild.
     */
    private boolean showFeature = false;
    private boolean isShowCity = false;

    private Animation mTipsAnimation;

    private Button btnAmbitus;

    private LinearLayout LiveIn;
    private LinearLayout LiveOut;
    private TextView LiveInDate;
    private TextView LiveOutDate;
    protected TimePickerView pickerView;
    protected Dialog timeDialog;
    /**
     * Id of the date row that opened the time picker; the timeConfirm branch uses it to decide
     * which date to update.
     */
    private int Vid;

    /**
     * Both dates are yyyy-MM-dd strings; only liveInSt is passed to the online listener.
     */
    private String liveInSt;
    private String liveOutSt;
    private EditText keyWord;
    private LinearLayout canSelect;
    public TextView selectLocation;
    private TextView hotelGetLocation;

    private Button selectTab1;
    private Button selectTab2;
    private View selectTabLine1;
    private View selectTabLine2;

    /**
     * Which tab is active; btnSure uses it to choose between the online listener and the
     * province/city listener. Starts true to match onLineLayout being shown in initViews.
     */
    private boolean isOnLine = true;

    private LinearLayout locationLayout;

    private LinearLayout hoteSelctCity;

    BaseApplication mApplication;

    /**
     * Filled only by getCityId and stays "" when no city name matches.
     */
    public String cityId = "";

    public boolean isLocal = true;

    private LinearLayout onLineLayout;

    Activity mActivity;

    /**
     * With a null or empty host the content view is never set, so no views are bound and no
     * request is sent.
     */
    public SearchHotelDialog(BaseApplication mApplication, Context context, Activity mActivity, boolean showFeature, String host) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
        this.mApplication = mApplication;
        this.showFeature = showFeature;
        if (host != null && host.length() >= 1) {

            setTitle("筛选");
            setDialogContentView(R.layout.search_feature_dialog, mParams);

            initViews();

            // The request is asynchronous, so the province, city and county pickers do not exist
            // until its success callback runs.
            getCityDatas();
        }
    }

    /**
     * Must run after setDialogContentView, because every lookup reads from that layout.
     */
    public void initViews() {
        aLine = (View) findViewById(R.id.aLine);
        onLineLayout = (LinearLayout) findViewById(R.id.onLineLayout);
        onLineLayout.setVisibility(View.VISIBLE);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        inputScenciName = (EditText) findViewById(R.id.inputScenciName);
        selectTabLine1 = (View) findViewById(R.id.selectTabLine1);
        selectTabLine2 = (View) findViewById(R.id.selectTabLine2);
        selectTab1 = (Button) findViewById(R.id.selectTab1);
        selectTab2 = (Button) findViewById(R.id.selectTab2);
        btnAmbitus = (Button) findViewById(R.id.btnAmbitus);
        btnAmbitus.setOnClickListener(this);
        selectTab1.setOnClickListener(this);
        selectTab2.setOnClickListener(this);
        selectTab1.setText("在线预定");
        selectTab2.setText("报号入住");
        canSelect = (LinearLayout) findViewById(R.id.canSelect);
        canSelect.setVisibility(View.VISIBLE);

        setCounty = (LinearLayout) findViewById(R.id.setCounty);
        setProvince = (LinearLayout) findViewById(R.id.setProvince);

        countyDtas = (TextView) findViewById(R.id.countyDtas);
        cityDataTextV = (TextView) findViewById(R.id.cityDatas);
        districtDataTextV = (TextView) findViewById(R.id.districtDatas);
        scenicTypeText = (TextView) findViewById(R.id.scenicTypeText);
        scenicType = (TextView) findViewById(R.id.scenicType);
        spinner_1 = (LinearLayout) findViewById(R.id.spinner_1);

        spinner_2 = (LinearLayout) findViewById(R.id.spinner_2);
        spinner_3 = (LinearLayout) findViewById(R.id.spinner_3);

        spinner_4 = (LinearLayout) findViewById(R.id.spinner_4);
        // spinner_4 and scenicType are only switched to visible here; nothing shown hides them
        // again.
        if (showFeature) {
            spinner_4.setVisibility(View.VISIBLE);
            scenicType.setVisibility(View.VISIBLE);
        }

        featureDatas = context.getResources().getStringArray(R.array.feature_sort_second);


        Button btnSure = (Button) findViewById(R.id.btnSure);
        Button btnCancle = (Button) findViewById(R.id.btnCancel);
        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);


        keyWord = (EditText) findViewById(R.id.keyWord);  //关键字
        LiveIn = (LinearLayout) findViewById(R.id.LiveIn);
        LiveOut = (LinearLayout) findViewById(R.id.LiveOut);
        hoteSelctCity = (LinearLayout) findViewById(R.id.hoteSelctCity);  //选择城市地区
        LiveInDate = (TextView) findViewById(R.id.LiveInDate);  //入住时间
        LiveOutDate = (TextView) findViewById(R.id.LiveOutDate);  //离店时间

        selectLocation = (TextView) findViewById(R.id.selectLocation);  //选择城市
        mTipsAnimation = AnimationUtils.loadAnimation(mContext, R.anim.connection);

        hotelGetLocation = (TextView) findViewById(R.id.hotelGetLocation);
        hotelGetLocation.setAnimation(mTipsAnimation);

        // Initial check-in is today; check-out is derived from today by Utils.getDate and is not
        // shown in LiveOutDate until the user picks it.
        liveInSt = Utils.dateFormat(new Date(), "yyyy-MM-dd");
        liveOutSt = Utils.getDate(new Date());

        String week = Utils.getWeekOfDate(new Date());
        LiveInDate.setText(liveInSt + "（" + week + "）");
        hotelGetLocation.setOnClickListener(this);
        LiveIn.setOnClickListener(this);
        LiveOut.setOnClickListener(this);
        hoteSelctCity.setOnClickListener(this);
    }

    /**
     * 省市区筛选 控件初始化
     */
    public void initProvinceDialog() {
        // With no rows the whole filter dialog is dismissed instead of showing empty pickers.
        if (listDatas.isEmpty()) {
            dismiss();
        } else {
            getProvinceDatas();

            provinceDialog = new SimpleListDialog(context);
            provinceDialog.setTitle("选择城市");
            provinceDialog.setTitleLineVisibility(View.GONE);
            provinceDialog.setAdapter(new SimpleListDialogAdapter(context, provinceDatas));
            provinceDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(0));
            spinner_1.setOnClickListener(new onClickListener(0));
            TextView text0 = (TextView) spinner_1.getChildAt(0);
            // Index 0 always exists because getProvinceDatas allocates one slot more than the
            // number of distinct provinces.
            text0.setText(provinceDatas[0]);

            // Cascade with index 0: provinceDatas[0] is the placeholder, so normally no row
            // matches, the city and county rows are hidden and cityDatas stays null on the first
            // load.
            getCityDatasIndex(0);
            initCityDialog(cityDatas);
            getCountyDatasIndex(0);
            initCountyDialog(countyDatas);

            //初始化特色主题
            initFeatureDialog();
        }
    }

    /**
     * 获取省份
     */
    public void getProvinceDatas() {
        // Example: rows with provinces A, A, B give list [A, A, B], deduplicated to {A, B}, so
        // provinceDatas becomes ["不限", A, B] with A and B in HashSet order.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < listDatas.size(); i++) {
            ScenicCity scenicCity = listDatas.get(i);
            String pro = scenicCity.getProvince();
            list.add(pro);
        }

        List<String> newList = removeDuplicate(list);
        provinceDatas = new String[newList.size() + 1];
        provinceDatas[0] = "不限";
        for (int i = 0; i < newList.size(); i++) {
            provinceDatas[i + 1] = newList.get(i);
        }
    }

    /**
     * 获取城市 index
     */
    public void getCityDatasIndex(int index) {
        // Collects every city whose province equals the entry at index; the index refers to
        // provinceDatas, so it must be within that array.
        List<String> cityList = new ArrayList<String>();
        String province = provinceDatas[index];
        for (int i = 0; i < listDatas.size(); i++) {
            ScenicCity scenicCity = listDatas.get(i);
            String pro = scenicCity.getProvince();
            String ci = scenicCity.getCity();
            if (province.equals(pro)) {
                cityList.add(ci);
            }
        }

        // When nothing matches, both rows are hidden and cityDatas keeps whatever it held from an
        // earlier province.
        if (cityList.isEmpty()) {
            isShowCity = false;
            setCounty.setVisibility(View.GONE);
            setProvince.setVisibility(View.GONE);
        } else {
            isShowCity = true;
            setCounty.setVisibility(View.VISIBLE);
            setProvince.setVisibility(View.VISIBLE);
            List<String> newList = removeDuplicate(cityList);
            cityDatas = new String[newList.size() + 1];
            cityDatas[0] = "不限";
            for (int i = 0; i < newList.size(); i++) {
                cityDatas[i + 1] = newList.get(i);
            }
        }
    }

    /**
     * 获取 县 区
     *
     * @param index
     */
    public void getCountyDatasIndex(int index) {
        // Does nothing while cityDatas is still null, which is the case until some province with
        // cities has been chosen.
        if (cityDatas != null) {
            List<String> countyList = new ArrayList<String>();
            String county = cityDatas[index];
            for (int i = 0; i < listDatas.size(); i++) {
                ScenicCity scenicCity = listDatas.get(i);
                String cit = scenicCity.getCity();
                String coun = scenicCity.getCounty();
                // Rows whose county is null, the literal text "null" or empty are skipped, so a
                // city with no usable county gives an empty list.
                if (county != null && county.equals(cit)) {
                    if (coun != null && !coun.equals("null") && coun.length() != 0)
                        countyList.add(coun);
                }
            }

            // Returns early, so countyDatas and countyDialog keep their previous contents while
            // only the row is hidden.
            if (countyList.isEmpty()) {
                setCounty.setVisibility(View.GONE);
                return;
            } else {
                // The county array is rebuilt only when the province had cities, so a stale city
                // selection cannot refill it.
                if (isShowCity) {
                    setCounty.setVisibility(View.VISIBLE);
                    List<String> newList = removeDuplicate(countyList);
                    countyDatas = new String[newList.size() + 1];
                    countyDatas[0] = "不限";
                    for (int i = 0; i < newList.size(); i++) {
                        countyDatas[i + 1] = newList.get(i);
                    }
                }
            }

        }

    }

    /**
     * 去掉集合中重复元素
     *
     * @param list
     * @return
     */
    public static List<String> removeDuplicate(List<String> list) {
        // Mutates the argument in place and returns the same list. Element order follows HashSet
        // iteration, not the input order.
        HashSet<String> h = new HashSet<String>(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * 初始化市城区 Dialog---------
     */
    public void initCityDialog(String[] cityDatas) {
        // A null array leaves spinner_3 with whatever listener and dialog it had before.
        if (cityDatas != null) {
            spinner_3.setOnClickListener(new onClickListener(1));
            cityDialog = new SimpleListDialog(context);
            cityDialog.setTitle("选择市区");
            cityDialog.setTitleLineVisibility(View.GONE);
            cityDialog.setAdapter(new SimpleListDialogAdapter(context, cityDatas));
            cityDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(1));

            TextView textView = (TextView) spinner_3.getChildAt(0);
            // The placeholder at index 0 becomes the default label each time the list is rebuilt.
            textView.setText(cityDatas[0]);
        }
    }

    /**
     * 初始化县区 Dialog-----------
     *
     * @param countyDatas
     */
    public void initCountyDialog(String[] countyDatas) {
        // Same pattern as initCityDialog: a null array changes nothing, otherwise spinner_2 gets a
        // new dialog and its label resets to the placeholder.
        if (countyDatas != null) {
            spinner_2.setOnClickListener(new onClickListener(2));
            countyDialog = new SimpleListDialog(context);
            countyDialog.setTitle("选择县区");
            countyDialog.setTitleLineVisibility(View.GONE);
            countyDialog.setAdapter(new SimpleListDialogAdapter(context, countyDatas));
            countyDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(2));

            TextView textView = (TextView) spinner_2.getChildAt(0);
            textView.setText(countyDatas[0]);
        }
    }

    /**
     * 特色主题 筛选
     */
    public void initFeatureDialog() {
        // The adapter is built from featureDatas as it is at this call, while onItemClick case 3
        // reads the field at click time.
        spinner_4.setOnClickListener(new onClickListener(3));
        TextView text3 = (TextView) spinner_4.getChildAt(0);
        text3.setText(featureDatas[0]);

        featureDialog = new SimpleListDialog(context);
        featureDialog.setTitle("选择景点");
        featureDialog.setTitleLineVisibility(View.GONE);
        featureDialog.setAdapter(new SimpleListDialogAdapter(context, featureDatas));
        featureDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(3));
    }

    /**
     * x selects the level: 0 province, 1 city, 2 county, 3 feature. The position indexes the array
     * that backs the matching dialog.
     */
    private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener {

        int x;

        public OnSimpleListItemClickListener(int x) {
            super();
            this.x = x;
        }

        @Override
        public void onItemClick(int position) {
            TextView text = null;
            switch (x) {
                case 0:

                    text = (TextView) spinner_1.getChildAt(0);
                    // Example: picking B rebuilds cityDatas as ["不限", cities of B], then county
                    // index 0 looks up the city "不限", finds nothing and hides the county row.
                    strProvince = provinceDatas[position];
                    text.setText(strProvince);
                    getCityDatasIndex(position);
                    initCityDialog(cityDatas);
                    getCountyDatasIndex(0);
                    initCountyDialog(countyDatas);
                    break;
                case 1:

                    text = (TextView) spinner_3.getChildAt(0);
                    text.setText(cityDatas[position]);
                    strCity = cityDatas[position];
                    // A city position indexes cityDatas, so the county lookup uses the city name
                    // just picked.
                    getCountyDatasIndex(position);
                    initCountyDialog(countyDatas);
                    break;

                case 2:
                    text = (TextView) spinner_2.getChildAt(0);
                    text.setText(countyDatas[position]);
                    strCounty = countyDatas[position];
                    break;

                // Only the label changes; no field records the feature choice.
                case 3:
                    text = (TextView) spinner_4.getChildAt(0);
                    text.setText(featureDatas[position]);
                    break;
            }
        }
    }

    /**
     * x picks which dialog to show. Each listener is attached only after its dialog field has been
     * assigned in the matching init method.
     */
    public class onClickListener implements View.OnClickListener {

        int x;

        public onClickListener(int x) {
            super();
            this.x = x;
        }

        @Override
        public void onClick(View v) {

            switch (x) {
                case 0:
                    provinceDialog.show();
                    break;
                case 1:
                    cityDialog.show();
                    break;
                case 2:
                    countyDialog.show();
                    break;
                case 3:
                    featureDialog.show();
                    break;
            }

        }
    }

    /**
     * 获取 省市 区 ------------------------------------------------------------
     */
    private void getCityDatas() {
        // Clears the old rows first, so a failed request leaves listDatas empty. The timeout is
        // 10000 ms.
        listDatas.clear();
        AjaxParams params = new AjaxParams();
        params.put("f", "41");
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(10000);
        fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

            // Any network failure closes the whole filter dialog.
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismiss();

            }

            public void onSuccess(Object o) {

                try {
                    // The response must be a JSON array of arrays whose entries at positions 0, 1
                    // and 2 hold province, city and county.
                    JSONArray jsonArray = new JSONArray(o.toString());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray array = jsonArray.getJSONArray(i);

                        for (int j = 0; j < array.length(); j++) {
                            String province = array.getString(0);
                            String city = array.getString(1);
                            String county = array.getString(2);

                            listDatas.add(new ScenicCity(province, city, county));
                        }

                    }
                    // The pickers are rebuilt only after every row has been parsed.
                    initProvinceDialog();

                } catch (JSONException e) {
                    // Malformed JSON also closes the dialog, leaving listDatas with whatever rows
                    // were added before the error.
                    dismiss();
                    e.printStackTrace();
                }

            }

        });

    }


    /**
     * 底部线条 隐藏
     */
    public void setViewINVISIBLE() {
        // Both underlines are hidden first so the tab handler can then show only the selected one.
        selectTabLine1.setVisibility(View.INVISIBLE);
        selectTabLine2.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes this dialog as the picker's click listener, so the timeCancel and timeConfirm clicks
     * arrive in onClick below. The selectable years run from 2015 to 2115.
     */
    public void showDialog() {
        pickerView = new TimePickerView(mContext, mActivity, this, true, false, true);
        pickerView.setStarAndEnd(2015, 2115);
        timeDialog = Utils.getMenuDialog(mActivity, pickerView.getView());
        timeDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hoteSelctCity:
                // Request code 1; the chosen city comes back to the activity, not to this dialog.
                Intent intent = new Intent(mContext, AHotelSelectCity.class);
                mActivity.startActivityForResult(intent, 1);
                break;
            case R.id.hotelGetLocation:
                // Switches to nearby mode and resolves cityId from the application's current city.
                isLocal = true;
                selectLocation.setText("我附近的酒店");
                getCityId();
                break;
            case R.id.LiveIn:
                Vid = R.id.LiveIn;
                showDialog();
                break;

            case R.id.btnSure:

                if (!isOnLine) {
                    // Offline tab: the feature text is mapped to an id, and the three place labels
                    // are read from the TextViews rather than from strProvince, strCity or
                    // strCounty.
                    String id = Utils.getScenicTypeID1(scenicTypeText.getText().toString());
                    String name = inputScenciName.getText().toString();
                    if (citySelectListener != null) {
                        citySelectListener.onCityClick(
                                cityDataTextV.getText().toString()
                                , districtDataTextV.getText().toString()
                                , countyDtas.getText().toString(),
                                name
                                , id);
                    }
                } else {
                    if (onLineClickListener != null) {
                        // Online tab: reports cityId, the check-in date, the keyword and the
                        // nearby flag.
                        onLineClickListener.onLine(cityId, liveInSt, keyWord.getText().toString(), isLocal);
                    }
                }

                // Dismisses even when no listener is registered.
                dismiss();

                break;
            case R.id.btnCancel:
                dismiss();

                break;

            case R.id.btnAmbitus:
                // Same listener as the offline confirm, but name and id are passed as null.
                if (citySelectListener != null) {
                    citySelectListener.onCityClick(
                            cityDataTextV.getText().toString()
                            , districtDataTextV.getText().toString()
                            , countyDtas.getText().toString(), null, null);
                }
                dismiss();
                break;

            case R.id.selectTab1:
                // Online tab: restores the first feature resource and swaps the visible layouts;
                // no request is made.
                isOnLine = true;
                setViewINVISIBLE();
                featureDatas = context.getResources().getStringArray(R.array.feature_sort_second);
                selectTabLine1.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
                onLineLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.selectTab2:
                // Offline tab: loads the second feature resource and refetches the place data,
                // which rebuilds every picker or dismisses the dialog on failure.
                isOnLine = false;
                setViewINVISIBLE();
                onLineLayout.setVisibility(View.GONE);
                featureDatas = context.getResources().getStringArray(R.array.feature_sort_second1);
                locationLayout.setVisibility(View.VISIBLE);
                selectTabLine2.setVisibility(View.VISIBLE);
                getCityDatas();
                break;

            case R.id.timeCancel:
                timeDialog.dismiss();
                break;

            case R.id.timeConfirm:

                timeDialog.dismiss();
                try {
                    // The picker's time text is parsed into a Date and formatted again as
                    // yyyy-MM-dd. A ParseException leaves both dates unchanged, although the
                    // picker is already closed.
                    Date date = Utils.dateFormat(pickerView.wheelMain.getTime(), "yyyy-MM-dd");
                    String da = Utils.dateFormat(date, "yyyy-MM-dd");
                    String week = Utils.getWeekOfDate(date);

                    switch (Vid) {
                        case R.id.LiveIn:
                            // A new check-in date also resets check-out, derived from it by
                            // Utils.getDate.
                            liveInSt = da;
                            liveOutSt = Utils.getDate(date);
                            LiveInDate.setText(da + "（" + week + "）");
                            System.out.println("1****liveInSt" + liveInSt + "\nliveOutSt" + liveOutSt);
                            break;
                        case R.id.LiveOut:
                            liveOutSt = da;
                            LiveOutDate.setText(da + "（" + week + "）");
                            break;
                        default:
                            break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Returns without changes when the application has no city list. Otherwise it scans every
     * entry and the last one whose name appears inside mApplication.city wins. Example: for city
     * "Abc City", both "Abc" and "Abc City" match, and whichever comes later sets cityId.
     */
    public void getCityId() {
        if (mApplication.cityDatas == null || mApplication.cityDatas.isEmpty()) {
            return;
        }

        for (int i = 0; i < mApplication.cityDatas.size(); i++) {
            HotelSelectCityEntity cityEntity = (HotelSelectCityEntity) mApplication.cityDatas.get(i);
            String name = cityEntity.getName();
            if (mApplication.city.contains(name)) {
                cityId = cityEntity.getId();
            }
        }
    }

    /**
     * Null until set, in which case btnSure and btnAmbitus just dismiss.
     */
    private onProvinceAndCitySelectListener citySelectListener;

    public void setOnProvinceAndCityClickListener(onProvinceAndCitySelectListener l) {
        this.citySelectListener = l;
    }

    /**
     * city, district and county are the raw label texts, which may be the "不限" placeholder; name
     * and id are null when sent from btnAmbitus.
     */
    public interface onProvinceAndCitySelectListener {
        void onCityClick(String city, String district, String county, String name, String id);
    }

    onOnLineClickListener onLineClickListener;

    public void setOnOnLineClickListener(onOnLineClickListener onLineClickListener) {
        this.onLineClickListener = onLineClickListener;
    }

    /**
     * Called only from the online tab's confirm; keyWord may be empty and cityId may be "".
     */
    public interface onOnLineClickListener {
        void onLine(String cityId, String liveIn, String keyWord, boolean isLocal);
    }


}
