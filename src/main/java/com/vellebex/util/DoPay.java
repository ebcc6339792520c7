package com.vellebex.util;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.activity.AOderSubmitBuy;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import standin.pay.PayActivity;

/**
 * 支付：打开支付SDK的支付界面，支付结果在该界面关闭后以onActivityResult（RESULT_OK）回到发起支付的界面；
 * 未支付时支付界面提示用户。
 */
public class DoPay {

	/** 支付结果回到界面时用的请求码 */
	private static final int REQUEST_PAY = 10;

	/** 未支付的商户订单号（支付界面与商品 → 订单号） */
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
	 * 新订单支付：生成商户订单号后支付（门票先向后台提交未付订单，用后台的订单号）
	 * 
	 * @param intent 带"bundle"（数量、金额、联系人）的Intent
	 * @param name 商品名
	 * @param productId 商品ID
	 */
	public void pay(final Intent intent, String name, String productId) {
		// 同一界面同一商品未支付的订单再次支付时沿用原订单号
		final String key = activity + ":" + type + ":" + productId + ":" + name;
		String orderId = PENDING.get(key);
		if (orderId == null && type == 1) {
			Bundle bundle = intent.getBundleExtra("bundle");
			JSONObject object1 = new JSONObject();
			try {
				object1.put("userID", mApplication.user.getPhone());//下单用户自己的账户
				object1.put("merchantID", "MERCHANT_ID_PLACEHOLDER");//商家编码
				object1.put("subject", name);//商品名称
				object1.put("commodityID", productId);//商品编码id
				object1.put("describe", "");//商品描述
				object1.put("merchantName", bundle.getString("name"));//商家名称
				object1.put("number", bundle.getString("num"));//购买数量
				object1.put("resourceType", "2");
				object1.put("price", bundle.getString("price"));
				object1.put("amount", bundle.getString("orderPrice").replace("元", ""));
				object1.put("userName", bundle.getString("userN"));
				object1.put("userPhone", bundle.getString("userP"));
				object1.put("commodityName", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AjaxParams params = new AjaxParams();
			params.put("content", AesJiami.aesCode("AES_KEY_16_CHARS", object1.toString()));
			new FinalHttp().post("http://203.0.113.10:9000/driving/paycontroller.do?zeroOrder", params,
					new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject result = new JSONObject(t.toString());
						if (result.getString("code").contains("000")) {
							String orderId = result.getString("orderID");
							PENDING.put(key, orderId);
							// 支付成功后门票成功界面显示这个订单号
							AOderSubmitBuy.orderID = orderId;
							doPay(intent, orderId);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Utils.showShortToast(activity, "订票失败！");
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Utils.showShortToast(activity, "订票失败！");
				}
			});
			return;
		}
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
	 * 支付订单（已有订单直接传订单号）：打开支付界面，结果在它关闭后回到onActivityResult
	 * 
	 * @param data 支付结果带回界面的数据，可以为null
	 * @param orderId 订单号
	 */
	public void doPay(Intent data, String orderId) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("data", data);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
