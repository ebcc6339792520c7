/*
 * Runs the insurance purchase screen: on creation it loads plan categories from the server, lays
 * them out as rows of up to three menus and preselects the first one. getDatas fills the shared
 * datas list and then calls setView, which turns that list into InsuranceMenuLayoutView rows
 * inside insuranceMenus. Later lookups walk those rows, not datas. When any menu reports a
 * selection, setAllMenuSelect clears selection state on all rows. insuranceNext picks the first
 * row that holds a chosen plan, and getInsuranceDetails fetches that plan and hands it to the
 * agreement screen. All requests go to one endpoint and are told apart by the "f" parameter, with
 * the detail request also sending the plan id.
 */
package com.vellebex.fragment.ambitus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceComboEquitiesEntity;
import com.vellebex.entity.InsuranceDateEntity;
import com.vellebex.entity.InsuranceDuringPremiumsEntity;
import com.vellebex.entity.InsuranceEntity;
import com.vellebex.entity.InsuranceItemDetailsEntity;
import com.vellebex.entity.InsuranceItemEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.InsuranceMenuLayoutView;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AInsurance extends BaseActivity {
    private MyActionBar myTitleBar;
    /**
     * 保险菜单
     */
    private LinearLayout insuranceMenus;

    private ImageView insuranceIcon;

    /**
     * Holds one InsuranceDateEntity per category from getDatas, and setView reads it by index.
     * Entries are only ever appended to this list, never removed.
     */
    private List<Entity> datas = new ArrayList<Entity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_insurance);
        mApplication.registerActivityList.add(this);
        initViews();
        initEvents();
        // getDatas runs last because its success callback adds rows to insuranceMenus, which
        // initViews must already have looked up.
        getDatas();
    }

    @Override
    protected void initViews() {
        insuranceMenus = (LinearLayout) findViewById(R.id.insuranceMenus);
        insuranceIcon = (ImageView) findViewById(R.id.insuranceIcon);
        myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
        myTitleBar.setTitle("购保险");
        // A fixed header image is shown at once. getDatas replaces it with the server's wallpaper
        // when Utils.fomatString accepts that value.
        imageLoader.displayImage("http://203.0.113.1:8080/qk/rsbx.jpg", insuranceIcon, options);
    }

    /**
     * Cuts datas into consecutive slices of three, one menu row per slice, with a shorter final
     * slice. For 7 entries the slices are [0,3), [3,6) and [6,7). Each slice is a subList view
     * backed by datas, so a structural change to datas afterwards would invalidate it.
     */
    public void setView() {
        int dS = datas.size();
        for (int i = 0; i < dS; i += 3) {
            List<Entity> dList = null;
            if (dS >= i + 3) {
                dList = datas.subList(i, i + 3);
            } else {
                dList = datas.subList(i, dS);
            }
            InsuranceMenuLayoutView menuLayoutView = new InsuranceMenuLayoutView(this);
            menuLayoutView.setMenuLayout(dList);
            insuranceMenus.addView(menuLayoutView);
            // Every row gets the same listener, so a selection in any row clears the selection and
            // item layout of all rows, including the row that fired.
            menuLayoutView.setOnMenuSelectListener(new InsuranceMenuLayoutView.OnMenuSelectListener() {

                @Override
                public void onMenuSelect() {
                    setAllMenuSelect();
                }
            });
        }
        // Clicking the first menu of the first row takes the same path as a user tap, so a
        // category is open as soon as data arrives. With no data, or an empty first row, nothing
        // is clicked.
        int count = insuranceMenus.getChildCount();
        if (count > 0) {
            InsuranceMenuLayoutView menuLayoutView = (InsuranceMenuLayoutView) insuranceMenus.getChildAt(0);
            LinearLayout v = menuLayoutView.getMenuLayout();
            int menuCount = v.getChildCount();
            if (menuCount > 0) {
                v.getChildAt(0).performClick();
            }
        }
    }

    @Override
    protected void initEvents() {
        // The action bar's back action only closes this screen.
        myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {
                finish();
            }
        });
    }

    /**
     * 取消全部保险选择
     */
    public void setAllMenuSelect() {
        // Both steps run on every row. The cast assumes insuranceMenus holds only rows added by
        // setView.
        int menuLayoutCount = insuranceMenus.getChildCount();
        for (int i = 0; i < menuLayoutCount; i++) {
            InsuranceMenuLayoutView view = (InsuranceMenuLayoutView) insuranceMenus.getChildAt(i);
            view.setAllMenuSelectFalse();
            view.removeMenuItemLayout();
        }
    }

    /**
     * Scans rows top to bottom and stops at the first row whose getEntity is non-null, so if
     * several rows report a choice the topmost wins. When no row has a choice, a toast asks the
     * user to pick a plan and no request is sent.
     */
    public void insuranceNext(View v) {
        InsuranceItemEntity entity = null;
        int menuLayoutCount = insuranceMenus.getChildCount();
        for (int i = 0; i < menuLayoutCount; i++) {
            InsuranceMenuLayoutView view = (InsuranceMenuLayoutView) insuranceMenus.getChildAt(i);
            entity = view.getEntity();
            if (entity != null) {
                break;
            }
        }
        if (entity == null) {
            showShortToast("请选择保险方案");
        } else {
            String id = entity.getId();
            getInsuranceDetails(id);
        }
    }

    /**
     * Posts with f=6 and walks each "Combo" entry. For each entry it builds a premium-per-period
     * list from "duringPremiums" and a benefit list from "comboEquities".
     */
    public void getDatas1() {
        showLoadingDialog();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("f", "6");
        FinalHttp http = new FinalHttp();
        http.post("http://203.0.113.2:9000/driving/aslssCotroller.do?aslssInterface",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dismissLoadingDialog();
                    }

                    @SuppressWarnings("unused")
                    @Override
                    public void onSuccess(Object t) {
                        String json = t.toString();
                        dismissLoadingDialog();
                        try {
                            // getString and getJSONArray throw JSONException for any missing key,
                            // so one absent field ends parsing of the whole response in the catch
                            // block.
                            JSONObject object = new JSONObject(json);
                            String wallpaper = object.getString("wallpaper");
                            JSONArray array = object.getJSONArray("Combo");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String declares = jsonObject.getString("declares");
                                String ageGroup = jsonObject.getString("ageGroup");
                                String buyNum = jsonObject.getString("buyNum");
                                //方案码
                                String topicCode = jsonObject.getString("topicCode");
                                //当前方案保费
                                String countFee = jsonObject
                                        .getString("countFee");
                                String unit = jsonObject.getString("unit");
                                String tun = jsonObject.getString("tun");
                                String tunType = jsonObject.getString("tunType");
                                //方案名
                                String topic = jsonObject.getString("topic");
                                //方案说明
                                String accidentExplain = jsonObject
                                        .getString("accidentExplain");
                                JSONArray array2 = jsonObject
                                        .getJSONArray("duringPremiums");

                                if (tun.equals("1")) { // 年

                                } else if (tun.equals("2")) { // 月
                                } else if (tun.equals("3")) { // 天

                                }
                                List<Entity> duringPremiumsList = new ArrayList<Entity>();
                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject object2 = array2.getJSONObject(j);
                                    String during = object2.getString("during");
                                    String fee = object2.getString("fee");
                                    InsuranceDuringPremiumsEntity entity = new InsuranceDuringPremiumsEntity(during, fee);
                                    duringPremiumsList.add(entity);
                                }
                                JSONArray array3 = jsonObject.getJSONArray("comboEquities");
                                List<Entity> comboEquitiesList = new ArrayList<Entity>();
                                for (int j = 0; j < array3.length(); j++) {
                                    JSONObject object2 = array3.getJSONObject(j);
                                    String accident = object2.getString("accident");
                                    String accdenName = object2.getString("accdenName");
                                    String claims = object2.getString("claims");
                                    InsuranceComboEquitiesEntity entity = new InsuranceComboEquitiesEntity(accident, claims, accdenName);
                                    comboEquitiesList.add(entity);
                                }


                            }

                        } catch (JSONException e) {
                            dismissLoadingDialog();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts with f=9. Each "Combo" element becomes one InsuranceDateEntity holding its id, name
     * and status, plus its "combos" array turned into InsuranceItemEntity plans in server order.
     */
    public void getDatas() {
        showLoadingDialog();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("f", "9");
        FinalHttp http = new FinalHttp();
        http.post("http://203.0.113.2:9000/driving/aslssCotroller.do?aslssInterface",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // On a transport failure only the dialog is dismissed: no rows are built
                        // and no message is shown.
                        super.onFailure(t, errorNo, strMsg);
                        dismissLoadingDialog();
                    }

                    @SuppressWarnings("unused")
                    @Override
                    public void onSuccess(Object t) {
                        String json = t.toString();
                        // The dialog is dismissed before parsing, so the screen is usable again
                        // even if the parsing below fails.
                        dismissLoadingDialog();
                        try {
                            JSONObject object = new JSONObject(json);
                            String wallpaper = object.getString("wallpaper");
                            //图标
                            if (Utils.fomatString(wallpaper)) {
                                imageLoader.displayImage(wallpaper, insuranceIcon, options);
                            }
                            JSONArray array = object.getJSONArray("Combo");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                //类型ID
                                String id = jsonObject.getString("id");
                                //类型名称
                                String name = jsonObject.getString("name");
                                String status = jsonObject.getString("status");
                                //方案
                                JSONArray jsonArray = jsonObject.getJSONArray("combos");
                                List<Entity> itemList = new ArrayList<Entity>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject object2 = jsonArray.getJSONObject(j);
                                    String status2 = object2.getString("status");
                                    //购买次数
                                    String buyNum = object2.getString("buyNum");
                                    //方案码
                                    String topicCode = object2.getString("topicCode");
                                    //当前方案保费
                                    String comboDuringPremium1 = object2.getString("comboDuringPremium1");
                                    //方案说明
                                    String accidentExplain = object2.getString("accidentExplain");
                                    String declares = object2.getString("declares");
                                    //方案名称
                                    String topic = object2.getString("topic");
                                    //方案ID
                                    String id2 = object2.getString("id");
                                    // Arguments are passed in this order: status, buy count, plan
                                    // code, current premium, explanation, declarations, plan name,
                                    // plan id. They must line up with the InsuranceItemEntity
                                    // constructor's parameter order.
                                    InsuranceItemEntity itemEntity = new InsuranceItemEntity(status2, buyNum, topicCode, comboDuringPremium1,
                                            accidentExplain, declares, topic, id2);
                                    itemList.add(itemEntity);
                                }
                                InsuranceDateEntity dateEntity = new InsuranceDateEntity(id, name, status, itemList);
                                datas.add(dateEntity);
                            }
                            // setView runs only after the whole array has parsed. If any entry
                            // throws, the entries added before it stay in datas but no rows
                            // appear.
                            setView();
                        } catch (JSONException e) {
                            dismissLoadingDialog();
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Posts with f=8 and the chosen plan id. On success the parsed plan goes to
     * AInsuranceAgreement; on a failure or bad JSON the user stays on this screen.
     */
    public void getInsuranceDetails(String id) {
        showLoadingDialog();
        AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("f", "8");
        params.put("id", id);
        FinalHttp http = new FinalHttp();
        http.post("http://203.0.113.2:9000/driving/aslssCotroller.do?aslssInterface",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dismissLoadingDialog();
                    }

                    @SuppressWarnings("unused")
                    @Override
                    public void onSuccess(Object t) {
                        dismissLoadingDialog();
                        String json = t.toString();
                        try {
                            JSONObject object = new JSONObject(json);
                            String id = object.getString("id");
                            String status = object.getString("status");
                            String declares = object.getString("declares");
                            List<Entity> comboDuringPremium1 = new ArrayList<Entity>();
                            String accidentExplain = object.getString("accidentExplain");
                            String buyNum = object.getString("buyNum");
                            String topicCode = object.getString("topicCode");
                            String topic = object.getString("topic");
                            // Each "comboDuringPremium1" element becomes an
                            // InsuranceItemDetailsEntity in response order. It carries name, day,
                            // status, the equities string, product code, fee, amount and id.
                            JSONArray array = object.getJSONArray("comboDuringPremium1");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object2 = array.getJSONObject(i);
                                String name = object2.getString("name");
                                String day = object2.getString("day");
                                String status2 = object2.getString("status");
                                String comboEquity1s = object2.getString("comboEquity1s");
                                String productCode = object2.getString("productCode");
                                String countFee = object2.getString("countFee");
                                String countMoney = object2.getString("countMoney");
                                String id2 = object2.getString("id");
                                InsuranceItemDetailsEntity entity = new InsuranceItemDetailsEntity(name, day, status2, comboEquity1s, productCode, countFee, countMoney, id2);
                                comboDuringPremium1.add(entity);
                            }

                            InsuranceEntity entity = new InsuranceEntity(id, status, declares, comboDuringPremium1, accidentExplain, buyNum, topicCode, topic);
                            // The built plan travels as the "content" extra. For this putExtra
                            // call to compile, InsuranceEntity must be Serializable or Parcelable.
                            Intent intent = new Intent(AInsurance.this, AInsuranceAgreement.class);
                            intent.putExtra("content", entity);
                            startActivity(intent);
                        } catch (JSONException e) {
                            // The dialog was already dismissed before parsing, so a parse error
                            // here only logs the exception and skips navigation.
                            e.printStackTrace();
                        }

                    }
                });
    }

}
