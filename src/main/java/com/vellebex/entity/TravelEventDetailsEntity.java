/*
 * Holds the full record of one event as plain fields: mostly text, plus two double map
 * coordinates, two int headcount values and a list of nested Entity objects. One all-arguments
 * constructor fills every field. After that, each field has a getter and setter that read or
 * replace it with no checks or conversion. Fields have package access, so other code in
 * com.vellebex.entity can also read and write them directly, bypassing the accessors. Because the
 * class extends Entity, an instance can itself sit inside the List<Entity> fields that other
 * entities hold.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 旅游赛事详情实体类
 */
public class TravelEventDetailsEntity extends Entity implements Serializable {
    /**
     * Fixed serialization version that Java checks on deserialization. Changing it makes earlier
     * serialized instances fail with InvalidClassException. Leaving it at 1L after field changes
     * lets old data load, with removed fields ignored and new ones left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * activityCost, insureFee, selfFee and skFee are all Strings, so any fee arithmetic has to
     * parse them at the caller. A null or non-numeric value fails there, not when it is stored
     * here.
     */
    String activityCost;// 活动费用
    String ads;// 游玩行程
    /**
     * Both age bounds are text, so comparing them as strings misorders numbers:
     * "10".compareTo("9") is negative. Parse both before checking an age. Nothing here ensures
     * ageMin does not exceed ageMax.
     */
    String ageMax;// 年龄上限
    String ageMin;// 年龄下限
    String attention;// 注意项目
    /**
     * Set from the constructor's begin parameter, which sits directly before end in the argument
     * list even though the two fields are declared far apart.
     */
    String begin;
    String childAge;// 儿童年龄限制
    String childHeight;// 儿童身高限制
    /**
     * closeDate, fromDate, skbDate and skeDate are raw strings with no enforced format, so any
     * before/after check needs parsing first.
     */
    String closeDate;// 报名截至日期
    String consultativeTel;// 联系人电话
    String consultativeTel2;// 联系人电话2
    String context;// 其他说明
    /**
     * curNum and preNum are text while least and limits are ints. Checking whether sign-ups
     * reached the cap therefore takes a parse, e.g. Integer.parseInt("30") >= limits when limits
     * is 30.
     */
    String curNum;// 当前报名数
    String dates;// 适合时节
    String details;// 到达说明（具体地点）
    String driving;// 适合交通工具
    String end;
    String feature;// 赛事特色
    String feeSummary;// 费用说明
    String feeTips;// 退订说明
    String firstAds;
    String fromCity;// 出发城市
    String fromCounty;// 出发具体区
    String fromDate;// 出发时间
    String fromPlace;// 出发地点（具体地点）
    String game;// 赛事简介
    String hdDateType;// 活动时间类型
    String id;// 赛事id
    String imgs;// 赛事详情图片组
    String insureFee;// 保险费用
    String label;// 标签
    /**
     * lat and lng are primitive doubles, so they can never be null. A missing position can only
     * arrive as some number, and 0.0 cannot be told apart from a real point on the equator or
     * prime meridian.
     */
    double lat;// 到达点地图位置（纬度）
    double lng;// 到达点地图位置（经度）
    /**
     * least and limits take whatever ints the constructor receives. Nothing checks that either is
     * positive or that least is not above limits.
     */
    int least;// 最少参加人数
    int limits;// 报名人数上限
    String oneselfEquip;// 个人装备
    String organize;// 主办方
    String pact;
    String preNum;
    String publicEquip;// 公共装备
    String receipt;// 补充说明
    String refundSummary;// 退款说明
    String risk;// 风险提示
    String selfFee;// 当地自理费用
    String skFee;
    String skNum;
    String skOverNum;
    String skRole;
    String skbDate;
    String skeDate;
    String topic;// 赛事主题
    String types;// 赛事分类
    String urgent;// 当地紧急联系人
    String urgent2;// 国内紧急联系人
    String weather;// 天气情况

    /**
     * The field name starts with a capital letter, unlike its parameter and accessors. The list is
     * stored by reference, so later changes to the caller's list show through here. For
     * serialization to succeed, the runtime list and every element in it must also be
     * serializable.
     */
    List<Entity> EventDetailsList;

    /**
     * Takes 56 arguments whose order does not follow the field order: id comes first, end follows
     * begin, and closeDate comes before childAge. Most neighbouring parameters are Strings, so
     * swapping two still compiles and silently puts values in the wrong fields. Match callers
     * against this parameter list, not the field declarations.
     */
    public TravelEventDetailsEntity(String id, String activityCost, String ads, String ageMax, String ageMin,
                                String attention, String begin, String end, String closeDate, String childAge,
                                String childHeight, String consultativeTel, String consultativeTel2, String context,
                                String curNum, String dates, String details, String driving,
                                String feature, String feeSummary, String feeTips, String firstAds,
                                String fromCity, String fromCounty, String fromDate, String fromPlace, String game,
                                String hdDateType, String imgs, String insureFee, String label, double lat,
                                double lng, int least, int limits, String oneselfEquip, String organize,
                                String pact, String preNum, String publicEquip, String receipt, String refundSummary,
                                String risk, String selfFee, String skFee, String skNum, String skOverNum, String skRole,
                                String skbDate, String skeDate, String topic, String types, String urgent,
                                String urgent2, String weather , List<Entity> eventDetailsList) {
        // No argument is checked; nulls are stored as given and only cause trouble where a caller
        // later uses the value. None of the assignments depends on another, so their order has no
        // effect.
        this.activityCost = activityCost;
        this.ads = ads;
        this.ageMax = ageMax;
        this.ageMin = ageMin;
        this.attention = attention;
        this.begin = begin;
        this.childAge = childAge;
        this.childHeight = childHeight;
        this.closeDate = closeDate;
        this.consultativeTel = consultativeTel;
        this.consultativeTel2 = consultativeTel2;
        this.context = context;
        this.curNum = curNum;
        this.dates = dates;
        this.details = details;
        this.driving = driving;
        this.end = end;
        this.feature = feature;
        this.feeSummary = feeSummary;
        this.feeTips = feeTips;
        this.firstAds = firstAds;
        this.fromCity = fromCity;
        this.fromCounty = fromCounty;
        this.fromDate = fromDate;
        this.fromPlace = fromPlace;
        this.game = game;
        this.hdDateType = hdDateType;
        this.id = id;
        this.imgs = imgs;
        this.insureFee = insureFee;
        this.label = label;
        // lat and lng are adjacent double parameters, so passing longitude first compiles and
        // swaps the map position.
        this.lat = lat;
        this.lng = lng;
        this.least = least;
        this.limits = limits;
        this.oneselfEquip = oneselfEquip;
        this.organize = organize;
        this.pact = pact;
        this.preNum = preNum;
        this.publicEquip = publicEquip;
        this.receipt = receipt;
        this.refundSummary = refundSummary;
        this.risk = risk;
        this.selfFee = selfFee;
        this.skFee = skFee;
        this.skNum = skNum;
        this.skOverNum = skOverNum;
        this.skRole = skRole;
        this.skbDate = skbDate;
        this.skeDate = skeDate;
        this.topic = topic;
        this.types = types;
        this.urgent = urgent;
        this.urgent2 = urgent2;
        this.weather = weather;
        this.EventDetailsList = eventDetailsList;
    }

    public String getActivityCost() {
        return activityCost;
    }

    public void setActivityCost(String activityCost) {
        this.activityCost = activityCost;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getAgeMax() {
        return ageMax;
    }

    public void setAgeMax(String ageMax) {
        this.ageMax = ageMax;
    }

    public String getAgeMin() {
        return ageMin;
    }

    public void setAgeMin(String ageMin) {
        this.ageMin = ageMin;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getChildAge() {
        return childAge;
    }

    public void setChildAge(String childAge) {
        this.childAge = childAge;
    }

    public String getChildHeight() {
        return childHeight;
    }

    public void setChildHeight(String childHeight) {
        this.childHeight = childHeight;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getConsultativeTel() {
        return consultativeTel;
    }

    public void setConsultativeTel(String consultativeTel) {
        this.consultativeTel = consultativeTel;
    }

    public String getConsultativeTel2() {
        return consultativeTel2;
    }

    public void setConsultativeTel2(String consultativeTel2) {
        this.consultativeTel2 = consultativeTel2;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Returns the raw text. A caller comparing it with getLimits() must parse it and handle
     * NumberFormatException, which Integer.parseInt also throws for null.
     */
    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDriving() {
        return driving;
    }

    public void setDriving(String driving) {
        this.driving = driving;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getFeeSummary() {
        return feeSummary;
    }

    public void setFeeSummary(String feeSummary) {
        this.feeSummary = feeSummary;
    }

    public String getFeeTips() {
        return feeTips;
    }

    public void setFeeTips(String feeTips) {
        this.feeTips = feeTips;
    }

    public String getFirstAds() {
        return firstAds;
    }

    public void setFirstAds(String firstAds) {
        this.firstAds = firstAds;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getFromCounty() {
        return fromCounty;
    }

    public void setFromCounty(String fromCounty) {
        this.fromCounty = fromCounty;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getHdDateType() {
        return hdDateType;
    }

    public void setHdDateType(String hdDateType) {
        this.hdDateType = hdDateType;
    }

    public String getId() {
        return id;
    }

    /**
     * Accepts any String, including null or empty. No other field or structure in this class is
     * keyed by id, so changing it affects nothing else here.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getInsureFee() {
        return insureFee;
    }

    public void setInsureFee(String insureFee) {
        this.insureFee = insureFee;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * There is no separate not-set state for the int counts: an event built with 0 and one with no
     * minimum look the same.
     */
    public int getLeast() {
        return least;
    }

    public void setLeast(int least) {
        this.least = least;
    }

    public int getLimits() {
        return limits;
    }

    public void setLimits(int limits) {
        this.limits = limits;
    }

    public String getOneselfEquip() {
        return oneselfEquip;
    }

    public void setOneselfEquip(String oneselfEquip) {
        this.oneselfEquip = oneselfEquip;
    }

    public String getOrganize() {
        return organize;
    }

    public void setOrganize(String organize) {
        this.organize = organize;
    }

    public String getPact() {
        return pact;
    }

    public void setPact(String pact) {
        this.pact = pact;
    }

    public String getPreNum() {
        return preNum;
    }

    public void setPreNum(String preNum) {
        this.preNum = preNum;
    }

    public String getPublicEquip() {
        return publicEquip;
    }

    public void setPublicEquip(String publicEquip) {
        this.publicEquip = publicEquip;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getRefundSummary() {
        return refundSummary;
    }

    public void setRefundSummary(String refundSummary) {
        this.refundSummary = refundSummary;
    }

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public String getSelfFee() {
        return selfFee;
    }

    public void setSelfFee(String selfFee) {
        this.selfFee = selfFee;
    }

    public String getSkFee() {
        return skFee;
    }

    public void setSkFee(String skFee) {
        this.skFee = skFee;
    }

    public String getSkNum() {
        return skNum;
    }

    public void setSkNum(String skNum) {
        this.skNum = skNum;
    }

    public String getSkOverNum() {
        return skOverNum;
    }

    public void setSkOverNum(String skOverNum) {
        this.skOverNum = skOverNum;
    }

    public String getSkRole() {
        return skRole;
    }

    public void setSkRole(String skRole) {
        this.skRole = skRole;
    }

    public String getSkbDate() {
        return skbDate;
    }

    public void setSkbDate(String skbDate) {
        this.skbDate = skbDate;
    }

    public String getSkeDate() {
        return skeDate;
    }

    public void setSkeDate(String skeDate) {
        this.skeDate = skeDate;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public String getUrgent2() {
        return urgent2;
    }

    public void setUrgent2(String urgent2) {
        this.urgent2 = urgent2;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * entity. It returns null if null was passed in.
     */
    public List<Entity> getEventDetailsList() {
        return EventDetailsList;
    }

    /**
     * Replaces the reference without copying, so the entity now shares the caller's list.
     */
    public void setEventDetailsList(List<Entity> eventDetailsList) {
        EventDetailsList = eventDetailsList;
    }
}
