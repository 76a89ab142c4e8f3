/*
 * Activity with a web view and a back button; back returns RESULT_OK with the starting intent and
 * closes. loadUrl turns on JavaScript, sets MyWebViewClient and opens a page in that view.
 */
package com.pelsator.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.example.xindaoshopping.util.MyWebViewClient;

public class Web_version extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_webview);
		//给布局中的获取数据的id初始化
		ImageButton image_back = (ImageButton) findViewById(R.id.webview_back_btn);
		//添加监听
		image_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//创建对象，将数据传回去
				Intent intent = getIntent();
				//设置回调方法，返回值，返回的数据
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	// 在布局的WebView中打开网页
	protected void loadUrl(String url) {
		// Looks the view up in the layout set in onCreate, so it must be called after onCreate.
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
	}
}
