/*
 * Serializable bean for one coupon entry: six string fields (id, title, price, picture URL and two
 * dates) reached only through getters and setters, with no parsing or validation of its own.
 */
package com.example.xindaoshopping.dao;

import java.io.Serializable;

public class OneCouponsMessage implements Serializable{
	private String obj_id;
	private String obj_title;
	private String obj_price;
	private String obj_pic_url;
	/**
	 * Both dates are kept as raw strings; nothing here parses or compares them, so their format is
	 * whatever the caller stores.
	 */
	private String obj_use_date;
	private String obj_stale_date;
	public String getObj_id() {
		return obj_id;
	}
	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}
	public String getObj_title() {
		return obj_title;
	}
	public void setObj_title(String obj_title) {
		this.obj_title = obj_title;
	}
	public String getObj_price() {
		return obj_price;
	}
	public void setObj_price(String obj_price) {
		this.obj_price = obj_price;
	}
	public String getObj_use_date() {
		return obj_use_date;
	}
	public void setObj_use_date(String obj_use_date) {
		this.obj_use_date = obj_use_date;
	}
	public String getObj_stale_date() {
		return obj_stale_date;
	}
	public void setObj_stale_date(String obj_stale_date) {
		this.obj_stale_date = obj_stale_date;
	}
	public String getObj_pic_url() {
		return obj_pic_url;
	}
	public void setObj_pic_url(String obj_pic_url) {
		this.obj_pic_url = obj_pic_url;
	}

}
