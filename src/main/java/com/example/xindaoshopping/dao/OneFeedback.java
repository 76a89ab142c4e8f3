/*
 * Plain holder for a feedback entry's content, email and send date as strings; unlike the
 * neighboring beans it is not Serializable and does no parsing.
 */
package com.example.xindaoshopping.dao;

public class OneFeedback {
	private String contentString;
	private String emailString;
	private String senddateString;
	public String getContentString() {
		return contentString;
	}
	public void setContentString(String contentString) {
		this.contentString = contentString;
	}
	public String getEmailString() {
		return emailString;
	}
	public void setEmailString(String emailString) {
		this.emailString = emailString;
	}
	public String getSenddateString() {
		return senddateString;
	}
	public void setSenddateString(String senddateString) {
		this.senddateString = senddateString;
	}
	
}
