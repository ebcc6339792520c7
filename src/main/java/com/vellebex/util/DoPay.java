package com.vellebex.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.activity.AOderSubmitBuy;

import java.lang.reflect.Method;

import standin.pay.PayService;

/**
 * 支付：把订单交给支付SDK，支付结果以onActivityResult（RESULT_OK）回到发起支付的界面；
 * 未支付时提示用户。
 */
public class DoPay {

	/** 支付结果回到界面时用的请求码 */
	private static final int REQUEST_PAY = 10;

	/** 未支付的商户订单号（商品 → 订单号） */
	private static final java.util.Map<String, String> PENDING = new java.util.HashMap<String, String>();

	BaseApplication mApplication;
	BaseActivity activity;
	/** 1：景区门票 2：保险 */
	int type;

	public DoPay(Application application, BaseActivity activity, int type) {
		this.mApplication = (BaseApplication) application;
		this.activity = activity;
		this.type = type;
	}

	/**
	 * 新订单支付：生成商户订单号后支付
	 * 
	 * @param intent 带"bundle"（数量、金额、联系人）的Intent
	 * @param name 商品名
	 * @param productId 商品ID
	 */
	public void pay(Intent intent, String name, String productId) {
		// 同一商品未支付的订单再次支付时沿用原订单号
		String key = type + ":" + productId + ":" + name;
		String orderId = PENDING.get(key);
		if (orderId == null) {
			orderId = "T" + type + System.currentTimeMillis();
			PENDING.put(key, orderId);
		}
		if (type == 1) {
			// 支付成功后门票成功界面显示这个订单号
			AOderSubmitBuy.orderID = orderId;
		}
		doPay(intent, orderId);
	}

	/**
	 * 支付订单（已有订单直接传订单号）
	 * 
	 * @param data 支付结果带回界面的数据，可以为null
	 * @param orderId 订单号
	 */
	public void doPay(Intent data, String orderId) {
		if (PayService.pay(orderId)) {
			PENDING.values().remove(orderId);
			deliverResult(Activity.RESULT_OK, data);
		} else {
			Utils.showShortToast(activity, "支付未完成，订单尚未支付");
		}
	}

	/**
	 * 把支付结果交给发起支付界面的onActivityResult
	 */
	private void deliverResult(int resultCode, Intent data) {
		try {
			Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class,
					int.class, Intent.class);
			method.setAccessible(true);
			method.invoke(activity, REQUEST_PAY, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
