/*
 * Serializable bean for one listed item whose string fields are filled from a JSON object by
 * parser or set one by one; the checked flag is separate state that parser does not touch.
 */
package com.example.xindaoshopping.dao;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMessage implements Serializable{
	public String object_title;
	public String object_pic_url;
	public String object_id;
	public String object_date;
	public String object_price;
	public String object_url;
	/**
	 * Defaults to false and changes only through setChecked or the public field.
	 */
	public boolean checked;
	public String getObject_id() {
		return object_id;
	}
	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}
	public String getObject_title() {
		return object_title;
	}
	public void setObject_title(String object_title) {
		this.object_title = object_title;
	}
	public String getObject_price() {
		return object_price;
	}
	public void setObject_price(String object_price) {
		this.object_price = object_price;
	}
	public String getObject_url() {
		return object_url;
	}
	public void setObject_url(String object_url) {
		this.object_url = object_url;
	}
	public String getObject_pic_url() {
		return object_pic_url;
	}
	public void setObject_pic_url(String object_pic_url) {
		this.object_pic_url = object_pic_url;
	}
	public String getObject_date() {
		return object_date;
	}
	public void setObject_date(String object_date) {
		this.object_date = object_date;
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * Copies each of the six known keys that is present, in the order id, title, price, picture
	 * URL, URL, date; absent keys leave the field as it was, so a second call merges its object
	 * over the first.
	 */
	public void parser(JSONObject jsonObject)
	{
		try {
			if (jsonObject.has("object_id")) {
				setObject_id(jsonObject.getString("object_id"));
			}
			if (jsonObject.has("object_title")) {
				setObject_title(jsonObject.getString("object_title"));
			}
			if (jsonObject.has("object_price")) {
				setObject_price(jsonObject.getString("object_price"));
			}
			if (jsonObject.has("object_pic_url")) {
				setObject_pic_url(jsonObject.getString("object_pic_url"));
			}
			if (jsonObject.has("object_url")) {
				setObject_url(jsonObject.getString("object_url"));
			}
			if (jsonObject.has("object_date")) {
				setObject_date(jsonObject.getString("object_date"));
			}
			
		} catch (JSONException e) {
			// A JSONException stops at the failing key: fields set before it stay, later keys are
			// skipped, and the caller gets no signal.
			e.printStackTrace();
		}
	}
}
