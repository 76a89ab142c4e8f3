/*
 * Bean holding a title, URL and picture URL, filled from JSON by parser or through setters.
 */
package com.example.xindaoshopping.dao;

import org.json.JSONException;
import org.json.JSONObject;

public class TopMessage {
	public String object_title;
	public String object_url;
	public String object_pic_url;
	
	public String getObject_title() {
		return object_title;
	}
	public void setObject_title(String object_title) {
		this.object_title = object_title;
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
	
	/**
	 * Reads only title and picture URL when present; object_url is not read here, and a
	 * JSONException on the picture URL leaves the title already set.
	 */
	public void parser(JSONObject jsonObject)
	{
		try{
			if (jsonObject.has("object_title")) {
				setObject_title(jsonObject.getString("object_title"));
			}
			if (jsonObject.has("object_pic_url")) {
				setObject_pic_url(jsonObject.getString("object_pic_url"));
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
}
