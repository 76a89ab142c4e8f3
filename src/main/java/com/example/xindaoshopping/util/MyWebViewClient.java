/*
 * WebViewClient whose only override is onReceivedSslError; every other callback keeps the
 * platform's default behavior.
 */
package com.example.xindaoshopping.util;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient{
	 @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
	    }
}
