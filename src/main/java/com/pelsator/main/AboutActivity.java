/*
 * Shows the about screen by inflating its layout; it keeps no state.
 */
package com.pelsator.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
