/*
 * Opens the page of the item passed in the "ArticleMessage" extra and shows its title in the bar,
 * using Web_version's layout and loadUrl. The extra is required, because both its title and its
 * URL are read directly.
 */
package com.pelsator.main;

import android.os.Bundle;
import android.widget.TextView;

import com.example.xindaoshopping.dao.ArticleMessage;

/**
 * Shows the page of the "ArticleMessage" extra, titled by its object_title.
 */
public class TaoBaoWebActivity extends Web_version {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArticleMessage articleMessage = (ArticleMessage) getIntent().getSerializableExtra("ArticleMessage");
		((TextView) findViewById(R.id.webview_title)).setText(articleMessage.getObject_title());
		loadUrl(articleMessage.getObject_url());
	}
}
