/*
 * Displays a remote page in a WebView with JavaScript turned on. A progress bar stays up until a
 * page finishes loading, and the back tap closes the screen. initView must run before initData,
 * because initData uses the views it binds. The "isProvision" extra, false when absent, switches
 * the address to an anchored section of the same site.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.appv03.utils.SPUtil;

public class TrafficInsuranceGiftsActivity extends Activity {
	// title栏返回
	private LinearLayout ll_back;
	// 加载的WebView
	private WebView wv_recharge;
	// 加载进度条
	private ProgressBar pb_loading_progressbar;
	// WebView设置
	private WebSettings settings;
	private SPUtil sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_insurance_gifts);
		initView();
		initData();
	}

	private void initData() {
		String url = "http://m.taikang.com";
		boolean isProvision = getIntent().getBooleanExtra("isProvision", false);
		Log.e("------", "---" + isProvision);
		if(isProvision) {
			url = "http://m.taikang.com/#jiaotongxian";
		}
		wv_recharge.loadUrl(url);
		
		// Any finished page, including later navigation inside the view, sets the bar to GONE, and
		// nothing in this class makes it visible again.
		wv_recharge.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb_loading_progressbar.setVisibility(View.GONE);
			}
		});
		
		// title栏返回按钮, 关闭页面
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		wv_recharge = (WebView) findViewById(R.id.wv_recharge);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		pb_loading_progressbar = (ProgressBar) findViewById(R.id.pb_loading_progressbar);
		settings = wv_recharge.getSettings();
		settings.setJavaScriptEnabled(true);
	}

}
