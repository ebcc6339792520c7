/*
 * Displays a web page whose URL and title come from the "bundle" extra, with back, reload and
 * forward buttons, and can start an in-page payment once the first page has finished loading.
 * initViews sets up the WebView, installs ViewClient as the chrome client, loads the URL and
 * stores the canPay flag in can. When progress reaches 100, ViewClient calls pay, which builds two
 * JSON order objects from the same bundle, encrypts one with AesJiami and passes both to the
 * page's repost JavaScript function. The activity adds itself to the application's
 * registerActivityList, and seeTicket opens AOrder and then calls registerFinishActivity.
 */
package com.vellebex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.ScenicProduct;
import com.vellebex.fragment.passport.AOrder;
import com.vellebex.util.AesJiami;

import org.json.JSONObject;

/** 
 * @功能描述：web页展示
 */
@SuppressLint("SetJavaScriptEnabled") 
public class HActivityWebView extends BaseActivity implements View.OnClickListener{
	private WebView webview;	//页面主容器
	private Button 
		retreat,	//后退
		refresh,	//刷新 
		advance;	//前进
	private ImageButton gotoBreak;		//返回按钮
	private TextView title;
	private ProgressBar loadingProgress; // 加载网页进度条
	private LinearLayout orderDetails,control;
	/**
	 * Filled from the bundle's "content" entry inside pay and used for the product name and id.
	 */
	ScenicProduct product;
	String path = "";
	/**
	 * True means pay runs on the next full page load; ViewClient clears it after the first call.
	 */
	boolean can = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_webview);
		mApplication.registerActivityList.add(this);
		initViews();
		initEvents();	
	}

	@Override
	protected void initViews() {
		control = (LinearLayout) super.findViewById(R.id.control);
		gotoBreak = (ImageButton) super.findViewById(R.id.head_break);
		gotoBreak.setVisibility(View.VISIBLE);
		orderDetails = (LinearLayout) findViewById(R.id.orderDetails);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		webview = (WebView) super.findViewById(R.id.advertisement_web);
		retreat = (Button) super.findViewById(R.id.retreat);
		refresh = (Button) super.findViewById(R.id.refresh);
		advance = (Button) super.findViewById(R.id.advance);
		loadingProgress = (ProgressBar) super.findViewById(R.id.adv_pro);
		// JavaScript must be on for the javascript: URL built in pay to call repost.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);		
		webview.setScrollBarStyle(0);
		webview.setWebChromeClient(new WebChromeClient(){
	           @Override
	        	public void onProgressChanged(WebView view, int newProgress) {
	        		HActivityWebView.this.setProgress(newProgress *100);
	        	
	        }
	    });
		// This call replaces the chrome client set just above, so only ViewClient receives
		// progress updates.
		webview.setWebChromeClient(new ViewClient());
		webview.reload();
		Bundle bundle = getIntent().getBundleExtra("bundle");	//得到内容
		// The "bundle" extra must hold "url" and "title"; titleText is compared below, so it must
		// not be null.
		path = bundle.getString("url");
		webview.loadUrl(path);	//加载路径
		can = bundle.getBoolean("canPay", false);	//一开始加载完界面就调用付款接口
		String titleText = bundle.getString("title");
		title.setText(titleText);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {	//当页面被加载
				view.loadUrl(url);	// 加载新的url
				loadingProgress.setVisibility(View.VISIBLE); // 显示进度条
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {	//网页加载完成
				// Only when the current URL matches the fixed order-success page does the order
				// details panel appear.
				if(webview.getUrl().equals("http://203.0.113.1:9000/driving/webpage/orderpage/order-success.jsp")) {//当前加载的界面是支付成功，就显示查看门票
					orderDetails.setVisibility(View.VISIBLE);
				}				
            }
		});
		// Those two titles hide the navigation buttons; every other title gets built-in zoom
		// controls.
		if(titleText.equals("用户协议") || titleText.equals("支付订单")) {
			control.setVisibility(View.GONE);	//隐藏控制按钮
		} else if(!titleText.equals("支付订单")) {
			webview.getSettings().setBuiltInZoomControls(true); 					// support zoom
		}
	}
	public void seeTicket(View v) {	//查看门票(跳到下一个界面)
		startActivity(AOrder.class);
		mApplication.registerFinishActivity();
	}
	
	/**
	 * Does nothing when can is false; otherwise reads the order fields from the same "bundle"
	 * extra as initViews.
	 */
	public void pay(boolean can) throws Exception {
		if(can) {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			product = (ScenicProduct) bundle.getSerializable("content");
			String num = bundle.getString("num");
			String userP = bundle.getString("userP");
			String userN = bundle.getString("userN");
			String orderPrice = bundle.getString("orderPrice");
			String name = bundle.getString("name");
			// writeJson is passed as plain JSON, while decryptJson additionally carries user,
			// merchant and product ids and is encrypted before it is sent.
			JSONObject writeJson = new JSONObject();
			JSONObject decryptJson = new JSONObject();
			writeJson.put("number", num);
			writeJson.put("price", 0.01);
			writeJson.put("amount", orderPrice);
			writeJson.put("userName", userN);
			writeJson.put("userPhone",userP);
			writeJson.put("commodityName", product.getName()) ; //门票名
			// The user id is the logged-in user's phone, so mApplication.user must be set before
			// paying.
			decryptJson.put("userID", mApplication.user.getPhone());	//用户从自己的账户ID出账
			decryptJson.put("merchantID", "YOUR_MERCHANT_ID");	//商家ID
			decryptJson.put("subject", product.getName());	//门票或者酒店名
			decryptJson.put("commodityID", product.getProductId());		//商品ID
			decryptJson.put("describe", "");		//描述
			decryptJson.put("merchantName", name);		//景区或者酒店名
			decryptJson.put("number", num);			//门票数量
			decryptJson.put("resourceType", "2");			//资源类型
			decryptJson.put("price", "0.01");				//单价
			decryptJson.put("amount", orderPrice);			//总价
			decryptJson.put("userName",userN);		//姓名
			decryptJson.put("userPhone",userP);						//电话
			decryptJson.put("commodityName", product.getName()) ; //门票名
			String write = writeJson.toString();
			String decrypt = decryptJson.toString();
			String s = AesJiami.aesCode("YOUR_AES_KEY_16B", decrypt);
			// 以转义后的字符串字面量传入，防止内容中的引号破坏脚本
			String loadU = "javascript:repost("+JSONObject.quote(write)+","+JSONObject.quote(s)+")";
			// A javascript: URL runs repost in the currently loaded page, which must define that
			// function.
			webview.loadUrl(loadU);	
		}		
	}
	@Override
	protected void initEvents() {
		gotoBreak.setOnClickListener(this);
		retreat.setOnClickListener(this);
		refresh.setOnClickListener(this);
		advance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retreat:	//后退
			if(webview.canGoBack()){
				webview.goBack();
			}
			break;
		case R.id.refresh:	//刷新 
			webview.reload();
			break;
		case R.id.advance:		//前进
			if(webview.canGoForward()){
				webview.goForward();
			}
			break;
		case R.id.head_break:
			finish();
			break;
	   }
	}
	
	private class ViewClient extends WebChromeClient {	//扩展了 WebChromeClient ，他辅助 WebView 处理 Javascript 的对话框,网站图标,网站标题等等
		
	     @Override
		public void onProgressChanged(WebView view, int newProgress) {	//当达到此事件触发调用付款接口
			// Progress 100 can be reported on later loads as well; can is cleared after a
			// successful call, so pay runs its body once, but if pay throws, can stays true and
			// the next full load tries again.
			if(newProgress == 100) {
				 try {
					pay(can);
					can = false;	//付款接口只调用一次
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// The base handler still runs for every progress value, including 100.
			super.onProgressChanged(view, newProgress);
		}		
	}
	
}
