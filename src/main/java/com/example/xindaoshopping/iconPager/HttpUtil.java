/*
 * Holds a listing URL and derives from it, by URI resolution, an article URL on the same host.
 */
package com.example.xindaoshopping.iconPager;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class HttpUtil {
	public static final String BASE_URL="http://www.shop.example/classify.php?classify=recreation&page=1";
	/**
	 * Resolving an absolute path replaces BASE_URL's path and drops its query, keeping scheme and
	 * host.
	 */
	public static final String NEWS_CENTER_CATEGORIES=URI.create(BASE_URL).resolve("/article.php").toString();

	public static HttpResponse getHttpResponse(HttpPost request) {
		return null;
	}

	public static HttpPost getHttpPost(String realurl) {
		return null;
	}
	
}
