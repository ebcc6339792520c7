/*
 * Shows a web page named by the launching intent in a WebView, with back, refresh and forward
 * buttons and a load progress bar. onCreate sets the layout, then initViews configures the
 * WebView, reads url, title and canPay from the intent's "bundle" extra and loads the page, and
 * initEvents wires the buttons to onClick. Links tapped inside the page load in the same WebView,
 * and the ViewClient progress callback hides the bar once loading reaches 100.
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

@SuppressLint("SetJavaScriptEnabled")
public class HActivityWebViewTicket extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private Button retreat;
	private Button refresh;
	private Button advance;
	private ImageButton gotoBreak;
	private ProgressBar loadingProgress;

	private TextView title;
	LinearLayout control;
	String path = "";
	boolean can = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_webview_ticket);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		control = (LinearLayout) super.findViewById(R.id.control);
		gotoBreak = (ImageButton) super.findViewById(R.id.head_break);
		gotoBreak.setVisibility(View.VISIBLE);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		webview = (WebView) super.findViewById(R.id.advertisement_web);
		retreat = (Button) super.findViewById(R.id.retreat);
		refresh = (Button) super.findViewById(R.id.refresh);
		advance = (Button) super.findViewById(R.id.advance);
		loadingProgress = (ProgressBar) super.findViewById(R.id.adv_pro);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(0x02000000);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);
		/** 设置是否加载DOM storage API。默认值false */
		webview.getSettings().setDomStorageEnabled(true);
		/** 设置AppCaches缓存的最大尺寸。默认尺寸为MAX_VALUE */
		webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		/** 设置AppCaches缓存文件的存放路径 */
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webview.getSettings().setAppCachePath(appCachePath);
		/** 设置是否允许访问文件 */
		webview.getSettings().setAllowFileAccess(true);
		/** 设置是否开启Webview的AppCache缓存功能。默认值false。注意：每个具有Webview的应用程序都会有缓存路径。 */
		webview.getSettings().setAppCacheEnabled(true);
		webview.reload();

		// Requires the launching intent to carry a Bundle extra named "bundle" holding "url" and
		// "title"; title must be non-null because it is compared with equals below.
		Bundle bundle = super.getIntent().getBundleExtra("bundle");
		path = bundle.getString("url");
		webview.loadUrl(path);
		can = bundle.getBoolean("canPay", false);
		String t = bundle.getString("title");
		title.setText(t);
		webview.setWebChromeClient(new ViewClient());
		webview.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here keeps every link inside this WebView, and
			// the progress bar is shown again so ViewClient can hide it when the new page reaches
			// 100.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				loadingProgress.setVisibility(View.VISIBLE);
				return true;
			}
		});
		// The back/refresh/forward bar is removed only when the title is exactly 用户协议; any other
		// title keeps it.
		if (t.equals("用户协议")) {
			control.setVisibility(View.GONE);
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
		// Back and forward only move when the WebView history allows it, so taps at either end of
		// the history do nothing.
		switch (v.getId()) {
		case R.id.retreat:
			if (webview.canGoBack()) {
				webview.goBack();
			}
			break;
		case R.id.refresh:
			webview.reload();
			break;
		case R.id.advance:
			if (webview.canGoForward()) {
				webview.goForward();
			}
			break;
		case R.id.head_break:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors page load progress (0 to 100) in the progress bar and hides the bar at 100; the bar
	 * is made visible again by the WebViewClient on each in-page navigation.
	 */
	private class ViewClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			loadingProgress.setProgress(newProgress);
			if (newProgress == 100) {
				loadingProgress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
