/*
 * Shows a fixed shop web page full screen with JavaScript enabled, keeping a progress bar visible
 * until the first page finishes loading.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ShoppingHandActivity extends Activity {
	private WebView webview_shopping;
	private ProgressBar pb_loading_progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise Android refuses the window feature and
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping_hand);
		pb_loading_progressbar = (ProgressBar) findViewById(R.id.pb_loading_progressbar);
		// 1.获取webview的控件引用
		webview_shopping = (WebView) findViewById(R.id.webview_shopping);
		// 2.设置支持js
		WebSettings settings = webview_shopping.getSettings();
		settings.setJavaScriptEnabled(true);//支持js
		webview_shopping.loadUrl("http://shop.example/");
		//页面加载完成后隐藏加载浮层
		webview_shopping.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Nothing makes the bar visible again, so later navigations inside the page load
				// without it.
				pb_loading_progressbar.setVisibility(View.GONE);
			}
		});
		
	}

}
