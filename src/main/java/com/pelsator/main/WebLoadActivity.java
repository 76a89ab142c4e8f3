/*
 * After Web_version has set up the screen in super.onCreate, loads the address from the "url"
 * extra through its loadUrl.
 */
package com.pelsator.main;

import android.os.Bundle;

/**
 * Shows the item page whose address comes in the "url" extra.
 */
public class WebLoadActivity extends Web_version {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(getIntent().getStringExtra("url"));
	}
}
