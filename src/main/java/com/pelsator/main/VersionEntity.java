/*
 * Value holder for five int fields that the constructor sets together; getters and setters read or
 * replace them one at a time, with no checks or other logic.
 */
package com.pelsator.main;

public class VersionEntity {
	/**
	 * 版本
	 */
	private int versions;
	
	private int app_size;
	
	public int getVersions() {
		return versions;
	}

	public void setVersions(int versions) {
		this.versions = versions;
	}

	public int getApp_size() {
		return app_size;
	}

	public void setApp_size(int app_size) {
		this.app_size = app_size;
	}

	public int getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(int update_content) {
		this.update_content = update_content;
	}

	public int getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(int update_url) {
		this.update_url = update_url;
	}

	public int getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(int update_date) {
		this.update_date = update_date;
	}

	/**
	 * 更新内容
	 */
	private int update_content;
	
	/**
	 * 更新地址
	 */
	private int update_url;
	
	private int update_date;
	
	
	/**
	 * All five parameters are ints, so arguments passed in the wrong order still compile; they are
	 * stored in the declared order.
	 */
	public VersionEntity(int versions, int app_size, int update_content,
			int update_url, int update_date) {
		this.versions = versions;
		this.app_size = app_size;
		this.update_content = update_content;
		this.update_url = update_url;
		this.update_date = update_date;
	}
	
}
