/*
 * A centred 16sp TextView whose text colour alone marks the selected tab. setChecked keeps no
 * flag, so whoever owns the tabs must track which one is checked. A new tab starts unchecked.
 */
package com.example.xindaoshopping.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab title of the home tab bar; the checked tab is drawn in the bar colour.
 */
public class TabWidget extends TextView {
	private static final int COLOR_CHECKED = 0xFFE8412C;
	private static final int COLOR_NORMAL = 0xFF333333;

	public TabWidget(Context context, String title) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(16);
		setText(title);
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
	}

	public void updateTitle(String title) {
		setText(title);
	}
}
