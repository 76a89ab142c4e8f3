package com.example.xindaoshopping.config;

/**
 * 基本请求key
 */
public class ParamsKey {

	/** 系统 */
	public static final String System = "system";
}
