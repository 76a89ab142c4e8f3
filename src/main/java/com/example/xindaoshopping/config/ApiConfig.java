/*
 * Server address constants; the update address ends in '?' so query parameters can follow.
 */
package com.example.xindaoshopping.config;

/**
 * 服务器接口地址
 */
public class ApiConfig {
	public static final  String BASE_URL="http://www.shop.example/";

	public static final String APP_UPDATE = "http://www.shop.example/phoneupdate.php?";
}
