/*
 * Lists scenic-spot ticket entries near the user in a ListView with pull-to-refresh and a
 * load-more footer, drawing from two HTTP query modes. getDatas posts to the resource endpoint and
 * fills datas with ScenicEntity rows, while getData posts to the service endpoint and fills it
 * with FindScenic rows. isOnLine records which mode last ran, and each reply callback drops its
 * result if the mode has changed since. Both modes store their filter arguments in fields, so
 * LoadMore can repeat the last query for the next page. Each parsed reply is appended, the whole
 * list is re-sorted by distance, and loadOver ends the spinners.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.ScenicAdapter;
import com.vellebex.dialog.SearchCityDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenic;
import com.vellebex.entity.ScenicDetails;
import com.vellebex.entity.ScenicEntity;
import com.vellebex.entity.ScenicProduct;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the footer's load-more listener, so onRefresh
 * and LoadMore both lead back into getDatas or getData.
 */
public class AScenic extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {
    private MyActionBar myActionBar;//标题
        /**
         * A single footer instance that getDatas and getData add or remove depending on page size;
         * its load-more click calls LoadMore.
         */
        private MyFoodView mFoodView;// 到达底部时的底部图标
        private ListView mListView;// 展示内容的listView
        private SwipeRefreshLayout mSwipeRefreshLayout;// 下拉刷新控件
        // 联网获取后的数据汇总
        public List<Entity> datas = new ArrayList<Entity>();
        private SearchCityDialog searchCityDialog;// 搜索栏dialog
        /**
         * Rebuilt with the current mode's flag on every fresh load; a load-more only notifies it,
         * since it already wraps datas.
         */
        private ScenicAdapter onLineAdapter;// 展示数据用的Adapter
        /**
         * Next page to request, counting from 1; reset to 1 by onRefresh and by every filter
         * choice, and raised by one only after a reply parses, so a first load sends page=1 and
         * the following LoadMore sends page=2.
         */
        public int page = 1;
        /**
         * True while datas holds online ScenicEntity rows; getDatas sets it and getData clears it
         * before sending, and the reply callbacks, row taps, comparators' callers and LoadMore all
         * branch on it.
         */
        boolean isOnLine = true;
        /**
         * Query code of the last request, kept with the filter fields below so LoadMore can repeat
         * it; online requests send it as tun, and the first load uses "0".
         */
        String host = "0";
        /**
         * Filters of the last request: id goes out as category in online mode and as type in
         * offline mode, and county is only set by getData.
         */
        String province, city, county, id, name;
        /**
         * Views and listeners are built before the first request because getDatas touches
         * mListView, mSwipeRefreshLayout and onLineAdapter; the first load is online query "0" for
         * the application's stored province and city, with no name and no category.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.ac_listview_no_line);
                // 初始化控件
                initViews();
                // 初始化控件事件监听
                initEvents();
                // 获取在线精确联网数据
                getDatas("0", false, mApplication.province, mApplication.city, null, null);
        }

        @Override
        protected void initViews() {
                myActionBar = (MyActionBar) findViewById(R.id.myActionBar);// 初始化标题
                // The footer is built in code rather than found in the layout, and its load-more
                // callback is wired before it is attached.
                mFoodView = new MyFoodView(this);// 初始化底部图标
                mFoodView.setOnLoadMoreClickListener(this);// 为底部图标赋予加载更多监听
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);// 初始化下拉刷新控件
                mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg,
                                R.color.top_box);
                mListView = (ListView) findViewById(R.id.mListView);// 初始化展示数据的listView
                // 初始化展示数据的adapter
                onLineAdapter = new ScenicAdapter(mApplication, this, datas, true);
                // Added before the first setAdapter, the order older Android releases need for a
                // list footer to be shown.
                mListView.addFooterView(mFoodView);// 给listView添加底部图标
                mListView.setAdapter(onLineAdapter);
                myActionBar.setTitle("门票");
        }

        /**
         * Must run after initViews, because every listener here is attached to a view found there.
         */
        @Override
        protected void initEvents() {
                // 标题中返回键的监听事件
                myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

                        @Override
                        public void onBreak() {
                                finish();
                        }
                });
                // 筛选dialog的显示
                myActionBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {

                        @Override
                        public void onClick() {
                                // 显示筛选条件碎片
                                seachDialog();
                        }
                }, "筛选");
                // 刷新监听
                mSwipeRefreshLayout.setOnRefreshListener(this);
                // listView条目点击监听
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The footer row comes right after the data rows, at position
                                // datas.size(), so a tap on it is ignored here and loading more
                                // goes through the footer's own listener.
                                if (position >= datas.size()) {
                                        return;
                                }
                                // Online rows open through details, which fetches the full record
                                // by resourceId; offline rows are handed to
                                // ServiceUtils.postScenicDetails instead.
                                if (isOnLine) {
                                        ScenicEntity entity = (ScenicEntity) datas.get(position);
                                        String rid = entity.getResourceId();
                                        details(rid);
                                        return;
                                } else {
                                        FindScenic service = (FindScenic) datas.get(position);
                                        String sid = service.getId();
                                        String call = service.getCall();
                                        boolean showHintLayout = false;
                                        // Any call value other than "0" asks postScenicDetails to
                                        // show its hint layout.
                                        if (!call.equals("0")) {
                                                showHintLayout = true;
                                        }
                                        new ServiceUtils(AScenic.this, mApplication).postScenicDetails(sid, showHintLayout);
                                }
                        }

                });
        }

        /**
         * Builds a new filter dialog on every tap and maps its single result to a fresh,
         * non-appending query.
         */
        public void seachDialog() {
                searchCityDialog = new SearchCityDialog(this, true, "4");// 初始化筛选条件
                searchCityDialog.show();// 展示筛选条件
                searchCityDialog.setOnProvinceAndCityClickListener(new SearchCityDialog.onProvinceAndCitySelectListener() {

                        @Override
                        public void onCityClick(String host, String province, String city, String county, String name,
                                        String id) {
                                // 获取筛选碎片的结果
                                if (province.equals("不限")) {
                                        // The dialog's "不限" choice is sent as an empty filter
                                        // rather than as that text.
                                        province = "";
                                }
                                if (city.equals("不限")) {
                                        city = "";
                                }
                                // county can come back null, so it is null-checked before the
                                // comparison.
                                if (county != null && county.equals("不限")) {
                                        county = "";
                                }
                                // Page is reset before branching so the chosen query starts at its
                                // first page and the request removes any old footer; with an
                                // unmatched code below, page is still reset but nothing is loaded.
                                page = 1;
                                // Codes "4" and "-101" run online query "2" on the chosen province
                                // and city, and "-101" also passes the name, which getDatas sends
                                // in place of them. Code "5" runs it on the application's own
                                // province and city. Codes "6" and "-102" run offline query "7"
                                // with county and name.
                                if (host.equals("4")) {
                                        getDatas("2", false, province, city, null, id);
                                } else if (host.equals("5")) {
                                        getDatas("2", false, mApplication.province, mApplication.city, null, id);
                                } else if (host.equals("6")) {
                                        getData(false, "7", province, city, county, name, id);
                                } else if (host.equals("-101")) {
                                        getDatas("2", false, province, city, name, id);
                                } else if (host.equals("-102")) {
                                        getData(false, "7", province, city, county, name, id);
                                }
                        }
                });
        }

        // 获取在线精确搜索数据
        public void getDatas(String host, final boolean isLoadMost, String province, String city, String name, String id) {
                // Every argument is stored first so LoadMore can repeat this query for the next
                // page, and isOnLine is set before sending so any pending offline reply is dropped
                // when it arrives.
                this.host = host;
                this.province = province;
                this.city = city;
                this.id = id;
                this.name = name;
                isOnLine = true;
                // On a first page the footer is taken off until the reply shows a full page.
                if (mListView.getFooterViewsCount() > 0 && page == 1) {
                        mListView.removeFooterView(mFoodView);
                }
                if (!isLoadMost) {// 如果不是加载更多
                        // A fresh load empties the list on screen before the request, so a failed
                        // request leaves it empty.
                        datas.clear();// 清空集合
                        if (onLineAdapter != null) {
                                onLineAdapter.notifyDataSetChanged();// 通知界面更新
                        }
                }
        // The spinner runs and pull-to-refresh is disabled until loadOver, so a pull cannot start
        // another request while this one is pending.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);
                AjaxParams params = new AjaxParams();
                params.put("tun", host);
                params.put("lat", mApplication.mLatitude + "");
                params.put("lng", mApplication.mLongitude + "");
                params.put("page", page + "");
                // When Utils.fomatString accepts name, the name replaces the province and city
                // filters; otherwise province and city are sent.
                if (!Utils.fomatString(name)) {
                        params.put("province", province);
                        params.put("city", city);
                } else {
                        params.put("name", name);
                }
                // A category is sent only when Utils.fomatString accepts id.
                if (Utils.fomatString(id)) {
                        params.put("category", id);
                }
                FinalHttp http = new FinalHttp();
                http.post("http://203.0.113.1:9000/driving/resourceCotroller.do?mjtxInterface&", params, new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                // A network failure keeps datas as it is and only stops the
                                // spinners; page is not advanced, so a later LoadMore asks for the
                                // same page again.
                                super.onFailure(t, errorNo, strMsg);
                                loadOver();
                        }

                        @Override
                        public void onSuccess(Object t) {
                                // Drops the reply if getData switched to offline mode after this
                                // request was sent, because datas then holds FindScenic rows.
                                if (!isOnLine) {
                                        return;
                                }
                                String json = t.toString();
                                try {
                                        // The reply is a JSON array of resource objects; each
                                        // field is read with getString, so a missing key throws
                                        // JSONException and the whole page is discarded.
                                        JSONArray array = new JSONArray(json);
                                        // Rows are collected in a local list and appended only
                                        // after the whole array parses, so one bad item leaves
                                        // datas unchanged.
                                        List<Entity> parsed = new ArrayList<Entity>();
                                        for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = array.getJSONObject(i);
                                                String address = object.getString("address");
                                                String busLine = object.getString("busLine");
                                                String category = object.getString("category");
                                                String city = object.getString("city");
                                                String country = object.getString("country");
                                                String description = object.getString("description");
                                                String driveLine = object.getString("driveLine");
                                                String grade = object.getString("grade");
                                                String images = object.getString("images");
                                                String mapX = object.getString("mapX");
                                                String mapY = object.getString("mapY");
                                                String name = object.getString("name");
                                                String notice = object.getString("notice");
                                                String openTime = object.getString("openTime");
                                                String province = object.getString("province");
                                                String remark = object.getString("remark");
                                                String resourceId = object.getString("resourceId");
                                                String roleId = object.getString("roleId");
                                                String status = object.getString("status");
                                                String tel = object.getString("tel");
                                                String times = object.getString("times");
                                                String updateTime = object.getString("updateTime");
                                                String clicks = object.getString("clicks");
                                                String flootPrice = object.getString("flootPrice");
                                                // img starts as the raw images string and is
                                                // narrowed to the first ImageUrl of the first Image
                                                // list; if images is empty or "null", or the nested
                                                // parse throws, img keeps the raw string.
                                                String img = null;
                                                if (object.has("images")) {
                                                        try {
                                                                img = object.getString("images");
                                                                String xxxx = img.replaceAll("\\\"", "\"");
                                                                if (xxxx.length() > 0 && !xxxx.equals("null")) {
                                                                        JSONArray jsonArray = new JSONArray(xxxx);
                                                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                                        JSONArray array2 = jsonObject.getJSONArray("Image");
                                                                        JSONObject object2 = array2.getJSONObject(0);
                                                                        img = object2.getString("ImageUrl");
                                                                }
                                                        } catch (Exception e) {
                                                        }
                                                }
                                                // 坐标计算
                                                String distance = null;
                                                // mapY is read as latitude and mapX as longitude;
                                                // distance stays null when either is missing, "null"
                                                // or not a number.
                                                double lat = 0.0;
                                                double lng = 0.0;
                                                if (Utils.fomatString(mapX) && Utils.fomatString(mapY) && !mapX.equals("null") && !mapY.equals("null")) {
                                                        try {
                                                                lat = Double.parseDouble(mapY);
                                                                lng = Double.parseDouble(mapX);
                                                                LatLng start = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
                                                                LatLng end = new LatLng(lat, lng);
                                                                // calculateLineDistance returns metres, so dividing
                                                                // by 1000 gives kilometres shown with two decimals;
                                                                // 2345.6 m becomes "2.35".
                                                                float d = AMapUtils.calculateLineDistance(start, end);
                                                                distance = String.format("%.2f", d / 1000);
                                                        } catch (Exception e) {
                                                        }
                                                }
                                                // 用datas来承接解析后的数据
                                                parsed.add(new ScenicEntity(address, busLine, category, city, country, description,
                                                                driveLine, grade, images, name, notice, openTime, province, remark, resourceId, roleId,
                                                                status, tel, times, updateTime, clicks, flootPrice, img, distance, lat, lng));
                                        }
                                        // New rows are appended and then the whole list, earlier
                                        // pages included, is re-sorted by distance, so load-more
                                        // rows can land above rows already shown.
                                        datas.addAll(parsed);
                                        page++;// 累加页数
                                        sortOnLineDatas();// 排序
                                        // 走到这行说明数据已经设置完毕
                                        if (mListView.getFooterViewsCount() == 0 && array.length() >= 15) {// 给listView添加底部图标
                                                // Fifteen rows count as a full page: the footer is
                                                // added only when none is attached and this reply
                                                // held at least 15 rows, so 15 rows show it and 14
                                                // do not.
                                                mListView.addFooterView(mFoodView);
                                        }
                                        // A reply under 15 rows is taken as the last page, so the
                                        // footer is removed and LoadMore can no longer be reached
                                        // from the list.
                                        if (array.length() < 15) {
                                                mListView.removeFooterView(mFoodView);
                                        }
                                        // A fresh load installs a new adapter built with the
                                        // online flag true.
                                        if (!isLoadMost) {// 如果不是加载更多，则重绘界面
                                        // 更新adapter
                                                onLineAdapter = new ScenicAdapter(mApplication, AScenic.this, datas, true);
                                                mListView.setAdapter(onLineAdapter);
                                        } else {// 如果是加载更多，则更新界面
                                                onLineAdapter.notifyDataSetChanged();
                                        }
                                        // 结束加载动画
                                        loadOver();
                                } catch (JSONException e) {
                                        // Malformed JSON only stops the spinners; rows already
                                        // shown stay, and page is not advanced.
                                        loadOver();
                                }
                        }
                });
        }

        /**
         * Fetches one resource's full record and opens ActivityScenicExamine with it. The reply is
         * a JSON array whose element 1 lists ticket products and whose element 2 holds the
         * resource as its first object; element 0 is not read. A loading dialog covers the request
         * and is dismissed on failure and on success.
         */
        public void details(String id) {
                AjaxParams params = new AjaxParams();
                params.put("tun", "1");
                params.put("id", id);
                params.put("page", "1");
                Utils.showLoadingDialog(this);
                FinalHttp http = new FinalHttp();
                http.post("http://203.0.113.1:9000/driving/resourceCotroller.do?mjtxInterface&", params, new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                Utils.dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(Object t) {
                                // The dialog is dismissed before parsing, so a JSON error only
                                // logs and leaves the user on the list with no message.
                                Utils.dismissLoadingDialog();
                                String json = t.toString();
                                try {
                                        JSONArray array = new JSONArray(json);
                                        JSONArray obj1 = array.getJSONArray(1);
                                        JSONArray obj2 = array.getJSONArray(2);
                                        List<Entity> productList = new ArrayList<Entity>();
                                        // Every product field is read with getString, so one
                                        // missing key throws and aborts the whole detail view.
                                        for (int i = 0; i < obj1.length(); i++) {
                                                JSONObject jsonObject = obj1.getJSONObject(i);
                                                String ID = jsonObject.getString("id");
                                                String allowRefund = jsonObject.getString("allowRefund");
                                                String description = jsonObject.getString("description");
                                                String guestPrompt = jsonObject.getString("guestPrompt");
                                                String help = jsonObject.getString("help");
                                                String isCertificate = jsonObject.getString("isCertificate");
                                                String limitCount = jsonObject.getString("limitCount");
                                                String name = jsonObject.getString("name");
                                                String orderLimit = jsonObject.getString("orderLimit");
                                                String partnerType = jsonObject.getString("partnerType");
                                                String refundDescription = jsonObject.getString("refundDescription");
                                                String refundPrice = jsonObject.getString("refundPrice");
                                                String remark = jsonObject.getString("remark");
                                                String requireDate = jsonObject.getString("requireDate");
                                                String resourceAddress = jsonObject.getString("resourceAddress");
                                                String resourceArea = jsonObject.getString("resourceArea");
                                                String resourceDescription = jsonObject.getString("resourceDescription");
                                                String resourceId = jsonObject.getString("resourceId");
                                                String resourceLevel = jsonObject.getString("resourceLevel");
                                                String resourceName = jsonObject.getString("resourceName");
                                                String roleId = jsonObject.getString("roleId");
                                                String salesPrice = jsonObject.getString("salesPrice");
                                                String services = jsonObject.getString("services");
                                                String settlementPrice = jsonObject.getString("retailPrice");
                                                String status = jsonObject.getString("status");
                                                String times = jsonObject.getString("times");
                                                String type = jsonObject.getString("type");
                                                String unit = jsonObject.getString("unit");
                                                String productId = jsonObject.getString("productId");
                                                String sales = jsonObject.getString("sales");

                                                productList.add(new ScenicProduct(ID, allowRefund, description,
                                                                guestPrompt, help, isCertificate, limitCount,
                                                                name, orderLimit, partnerType,
                                                                refundDescription, refundPrice, remark, requireDate,
                                                                resourceAddress, resourceArea, resourceDescription,
                                                                resourceId, resourceLevel, resourceName,roleId,salesPrice,services,settlementPrice,status,times,type,unit,productId,sales));
                                        }
                                        JSONObject o2 = obj2.getJSONObject(0);
                                        String ID = o2.getString("id");
                                        String name = o2.getString("name");
                                        String content = o2.getString("description");
                                        String times = o2.getString("openTime");
                                        String tel = o2.getString("tel");
                                        String ads = o2.getString("address");
                                        String[] imgs = null;
                                        // imgs stays null when images is absent or rejected by
                                        // Utils.fomatString; otherwise it holds every ImageUrl of
                                        // the first Image list, in order. A parse error here is
                                        // not caught locally, so it aborts the whole detail view.
                                        if (o2.has("images")) {
                                                String img = o2.getString("images");
                                                if (Utils.fomatString(img)) {
                                                        String xxxx = img.replaceAll("\\\"", "\"");
                                                        JSONArray jsonArray = new JSONArray(xxxx);
                                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                        JSONArray array2 = jsonObject.getJSONArray("Image");
                                                        imgs = new String[array2.length()];
                                                        for (int i = 0; i < array2.length(); i++) {
                                                                JSONObject object2 = array2.getJSONObject(i);
                                                                imgs[i] = object2.getString("ImageUrl");
                                                        }
                                                }
                                        }
                                        // ScenicDetails goes in as the "content" extra, so it must
                                        // be Serializable or Parcelable for putExtra to take it.
                                        ScenicDetails details = new ScenicDetails(ID, name, "0", "0", content, "",
                                                        times, tel, ads, "", imgs, productList);
                                        Intent intent = new Intent(AScenic.this, ActivityScenicExamine.class);
                                        intent.putExtra("content", details);
                                        startActivity(intent);
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }
                        }
                });
        }

        // 获取不在线精确搜索数据
        public void getData(final boolean isLoadMost, String host, String province, String city, String county, String name,
                        String type) {
                // Offline counterpart of getDatas: it stores its arguments for LoadMore and clears
                // isOnLine before sending, so any pending online reply is dropped.
                this.province = province;
                this.city = city;
                this.county = county;
                this.id = type;
                this.name = name;
                this.host = host;
                isOnLine = false;
                if (!isLoadMost) {// 如果不是加载更多
                        datas.clear();// 清空集合
                        if (onLineAdapter != null) {
                                onLineAdapter.notifyDataSetChanged();// 通知界面更新
                        }
                }
                if (mListView.getFooterViewsCount() > 0 && page == 1) {
                        mListView.removeFooterView(mFoodView);
                }
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);
                AjaxParams params = new AjaxParams();
                // Every filter goes out unconditionally here, with f carrying the query code, key
                // the name, and type the category id from the dialog.
                params.put("f", host);
                params.put("province", province);
                params.put("city", city);
                params.put("county", county);
                params.put("key", name);
                params.put("type", type);
                params.put("lat", String.valueOf(mApplication.mLatitude));
                params.put("lng", String.valueOf(mApplication.mLongitude));
                params.put("page", page + "");
                FinalHttp fh = new FinalHttp();
                // 超过10秒未响应时间，则判定网络超时
                fh.configTimeout(10000);
                fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                loadOver();
                        }

                        @Override
                        public void onSuccess(Object o) {
                                // A reply arriving after getDatas switched back to online mode is
                                // ignored, since datas then holds ScenicEntity rows.
                                if (isOnLine) {
                                        return;
                                }
                                // The body is trimmed of surrounding whitespace before parsing.
                                String json = o.toString().trim();
                                try {
                                        JSONArray array = new JSONArray(json);
                                        List<Entity> parsed = new ArrayList<Entity>();
                                        for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = array.getJSONObject(i);
                                                String id = object.getString("id");
                                                String name = object.getString("name");
                                                String key = object.getString("key");
                                                String province = object.getString("province");
                                                String policy = object.getString("policy");
                                                String price = object.getString("price");
                                                String clicks = object.getString("clicks");
                                                String score = object.getString("score");
                                                String call = object.getString("call");
                                                String callPhone = object.getString("callPhone");
                                                // img0 prefers the img0 key and falls back to img;
                                                // img1 and img2 stay null when their keys are
                                                // absent.
                                                String img0 = null;
                                                String img1 = null;
                                                String img2 = null;
                                                if (object.has("img0")) {
                                                        img0 = object.getString("img0");
                                                } else if (object.has("img")) {
                                                        img0 = object.getString("img");
                                                }
                                                if (object.has("img1")) {
                                                        img1 = object.getString("img1");
                                                }
                                                if (object.has("img2")) {
                                                        img2 = object.getString("img2");
                                                }
                                                // lat and lng are required numbers, so an item
                                                // without them throws and discards the whole page;
                                                // every parsed item gets a distance string, for
                                                // example 850 m becomes "0.85".
                                                double lat = object.getDouble("lat");
                                                double lng = object.getDouble("lng");
                                                // 获取当前的经纬度
                                                LatLng start = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
                                                // 店铺经纬度
                                                LatLng end = new LatLng(lat, lng);
                                                // 获取起点到终点的直线距离(米)
                                                float d = AMapUtils.calculateLineDistance(start, end);
                                                // 格式化数据
                                                String distance = String.format("%.2f", d / 1000);
                                                // 用datas来承接解析后的数据
                                                FindScenic findScenic = new FindScenic(id, name, key, price, province,
                                                                policy, clicks, lat, img0, img1, img2, lng, score, call, callPhone, distance);
                                                parsed.add(findScenic);
                                        }
                                        datas.addAll(parsed);
                                        // As in the online path, earlier pages are re-sorted
                                        // together with the new rows.
                                        sortOnLineDatas1();// 排序
                                        // 走到这行说明数据已经设置完毕
                                        if (mListView.getFooterViewsCount() == 0 && array.length() >= 15) {// 给listView添加底部图标
                                                mListView.addFooterView(mFoodView);
                                        }
                                        if (array.length() < 15) {
                                                mListView.removeFooterView(mFoodView);
                                        }
                                        // Fresh loads build the adapter with the online flag
                                        // false, matching the FindScenic rows.
                                        if (!isLoadMost) {// 如果不是加载更多，则重绘界面
                                        // 更新adapter
                                                onLineAdapter = new ScenicAdapter(mApplication, AScenic.this, datas, false);
                                                mListView.setAdapter(onLineAdapter);
                                        } else {// 如果是加载更多，则更新界面
                                                onLineAdapter.notifyDataSetChanged();
                                        }
                                        // Advanced only after a fully parsed reply, so LoadMore
                                        // asks for the following page.
                                        page++;// 累加页数
                                        // 结束刷新
                                        loadOver();
                                } catch (JSONException e) {
                                        // A parse error stops the spinners and logs, leaving page
                                        // and datas as they were.
                                        loadOver();
                                        e.printStackTrace();
                                }
                        }
                });
        }

        // 结束刷新的动画
        public void loadOver() {
                // Called on every success, parse-error and failure path of getDatas and getData;
                // it tells the footer loading is over and re-enables the pull-to-refresh that the
                // request turned off.
                mFoodView.loadOver(false);
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
        }

        // 加载更多
        @Override
        public void LoadMore() {
                // Repeats the last query with isLoadMost true, keeping datas and page, so the
                // stored page number decides what comes next; offline mode always uses code "7",
                // whatever host was stored.
                if (isOnLine) {
                        getDatas(host, true, province, city, name, id);
                } else {
                        getData(true, "7", province, city, county, name, id);
                }
        }

        // 刷新监听
        @Override
        public void onRefresh() {
                // Pull-to-refresh drops all filters: the footer goes and page returns to 1. Online
                // mode reloads query "0" for the application's province and city, and offline mode
                // reloads query "7" with every filter empty.
                mListView.removeFooterView(mFoodView);
                page = 1;
                if (isOnLine) {
                        getDatas("0", false, mApplication.province,
                                        mApplication.city, null, null);
                } else {
                        getData(false, "7", "", "", "", "", "");
                }
        }

        /**
         * Orders ScenicEntity rows by distance in kilometres, ascending. Distances are parsed only
         * when Utils.fomatString accepts both, and any value left unparsed counts as 0. A tie then
         * falls through to the rules below.
         */
        class MyComparator implements Comparator<Entity> {// 在线精确搜索排序
                @Override
                public int compare(Entity object1, Entity object2) {// 实现接口中的方法
                        float x = 0, y = 0;
                        String xx = ((ScenicEntity) object1).getDistance();
                        String yy = ((ScenicEntity) object2).getDistance();
                        if (Utils.fomatString(xx) && Utils.fomatString(yy)) {
                                try {
                                        x = Float.parseFloat(xx);
                                        y = Float.parseFloat(yy);
                                } catch (Exception e) {
                                }
                        }
                        if (x > y) {
                                return 1;
                        } else if (x < y) {
                                return -1;
                        }
                        // 没有距离的条目排在后面
                        if (xx == null || yy == null) {
                                // Reached only on a numeric tie: a null distance sorts after a
                                // present one and two nulls are equal, so "3.10" against null
                                // gives -1.
                                return xx == null ? (yy == null ? 0 : 1) : -1;
                        }
                        return xx.compareTo(yy);
                }

        }

        /**
         * Sorts datas in place, so the adapter shows the new order on its next notify or rebuild;
         * an empty list is left alone.
         */
        public void sortOnLineDatas() {// 在线搜索的排序方法，根据距离由小到大排列
                if (!datas.isEmpty()) {
                        MyComparator mc = new MyComparator();
                        Collections.sort(datas, mc);
                }
        }

        /**
         * Same ascending distance order for FindScenic rows through getDis, with unparsed values
         * counting as 0, but a tie goes straight to comparing the distance strings.
         */
        class MyComparator1 implements Comparator<Entity> {// 离线搜索排序
                @Override
                public int compare(Entity object1, Entity object2) {// 实现接口中的方法
                        float x = 0, y = 0;
                        String xx = ((FindScenic) object1).getDis();
                        String yy = ((FindScenic) object2).getDis();
                        if (Utils.fomatString(xx) && Utils.fomatString(yy)) {
                                try {
                                        x = Float.parseFloat(xx);
                                        y = Float.parseFloat(yy);
                                } catch (Exception e) {
                                }
                        }
                        if (x > y) {
                                return 1;
                        } else if (x < y) {
                                return -1;
                        }
                        return xx.compareTo(yy);
                }

        }

        /**
         * Sorts the offline rows in place in the same way; an empty list is left alone.
         */
        public void sortOnLineDatas1() {// 离线搜索的排序方法，根据距离由小到大排列
                if (!datas.isEmpty()) {
                        MyComparator1 mc = new MyComparator1();
                        Collections.sort(datas, mc);
                }
        }
}
