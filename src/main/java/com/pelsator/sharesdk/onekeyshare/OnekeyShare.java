/*
 * Stores a title and text through setters, and show turns them into a plain-text send through the
 * system chooser. The other setters keep nothing. Setters must be called before show, which reads
 * the fields when it runs.
 */
package com.pelsator.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * The app's share screen. show hands the title and text to Android's share sheet; the other
 * settings have no place there and are taken without effect.
 */
public class OnekeyShare {
	private String title;
	private String text;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The title is used twice: as the send's subject and as the chooser's heading.
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser wraps the send intent, so a reader of the started intent finds the send
		// under EXTRA_INTENT.
		context.startActivity(Intent.createChooser(intent, title));
	}
}
