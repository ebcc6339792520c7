/*
 * Carries the details of one travel line package as a plain data holder: location, coordinates,
 * fees, rules, meeting info and an image list. The constructor takes every field by position, and
 * each getter and setter pair reads or replaces one field with no checks or conversion. Latitude,
 * longitude and the day count are strings, so callers must parse them before doing arithmetic.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 行程套餐实体
 *
 */
public class LineEventDetilsEntity extends Entity implements Serializable
{
	/**
	 * Version id for Java serialization; keep it unchanged unless old serialized forms should stop
	 * loading.
	 */
	private static final long serialVersionUID = 1L;

	String Adress;// 地址
	String BookContactMobile; // 联系电话
	String CityName;// 城市名称
	String Day;// 天数
	String FeeInclude;// 费用包含
	String HotelGrade;// 酒店等级
	/**
	 * Kept as text like Lon, with no range check, so a value outside -90 to 90 passes through
	 * untouched.
	 */
	String Lat;// 纬度
	String Lon;// 经度
	String LinePackageId;// 行程套餐ID
	String LineProductName;// 产品名称
	String Notice;// 注意事项
	String Recommendation;// 推荐理由
	String RefundRule;// 退款规则
	String RemindAddress;// 集合地址
	String RouteDes;// 路线描述
	String Usage;// 集合信息
	String WebAdress;// 网址
	/**
	 * Image entries for the package; the caller's array reference is kept as is, not copied, so
	 * later changes to that array show through getImgs.
	 */
	String[] imgs;

	/**
	 * Eighteen positional arguments, seventeen strings followed by the image array, in the same
	 * order as the field declarations; a new field should go in the same place in both.
	 */
	public LineEventDetilsEntity(String adress, String bookContactMobile, String cityName, String day,
			String feeInclude, String hotelGrade, String lat, String lon, String linePackageId,
			String lineProductName, String notice, String recommendation, String refundRule, String remindAddress,
			String routeDes, String usage, String webAdress, String[] imgs) {
		super();
		Adress = adress;
		BookContactMobile = bookContactMobile;
		CityName = cityName;
		Day = day;
		FeeInclude = feeInclude;
		HotelGrade = hotelGrade;
		Lat = lat;
		Lon = lon;
		LinePackageId = linePackageId;
		LineProductName = lineProductName;
		Notice = notice;
		Recommendation = recommendation;
		RefundRule = refundRule;
		RemindAddress = remindAddress;
		RouteDes = routeDes;
		Usage = usage;
		WebAdress = webAdress;
		this.imgs = imgs;
	}

	/**
	 * Returns the stored array itself, so a caller writing into it changes this entity's images.
	 */
	public String[] getImgs() {
		return imgs;
	}

	/**
	 * Replaces the reference; passing null makes getImgs return null.
	 */
	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public String getAdress() {
		return Adress;
	}

	public void setAdress(String adress) {
		Adress = adress;
	}

	public String getBookContactMobile() {
		return BookContactMobile;
	}

	public void setBookContactMobile(String bookContactMobile) {
		BookContactMobile = bookContactMobile;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getFeeInclude() {
		return FeeInclude;
	}

	public void setFeeInclude(String feeInclude) {
		FeeInclude = feeInclude;
	}

	public String getHotelGrade() {
		return HotelGrade;
	}

	public void setHotelGrade(String hotelGrade) {
		HotelGrade = hotelGrade;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLon() {
		return Lon;
	}

	public void setLon(String lon) {
		Lon = lon;
	}

	public String getLinePackageId() {
		return LinePackageId;
	}

	public void setLinePackageId(String linePackageId) {
		LinePackageId = linePackageId;
	}

	public String getLineProductName() {
		return LineProductName;
	}

	public void setLineProductName(String lineProductName) {
		LineProductName = lineProductName;
	}

	public String getNotice() {
		return Notice;
	}

	public void setNotice(String notice) {
		Notice = notice;
	}

	public String getRecommendation() {
		return Recommendation;
	}

	public void setRecommendation(String recommendation) {
		Recommendation = recommendation;
	}

	public String getRefundRule() {
		return RefundRule;
	}

	public void setRefundRule(String refundRule) {
		RefundRule = refundRule;
	}

	public String getRemindAddress() {
		return RemindAddress;
	}

	public void setRemindAddress(String remindAddress) {
		RemindAddress = remindAddress;
	}

	public String getRouteDes() {
		return RouteDes;
	}

	public void setRouteDes(String routeDes) {
		RouteDes = routeDes;
	}

	public String getUsage() {
		return Usage;
	}

	public void setUsage(String usage) {
		Usage = usage;
	}

	public String getWebAdress() {
		return WebAdress;
	}

	public void setWebAdress(String webAdress) {
		WebAdress = webAdress;
	}

}
