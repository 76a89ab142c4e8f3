/*
 * Lists every saved favourite in a ListView built in code, reading the favourites table once on
 * creation.
 */
package com.pelsator.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.pelsator.adapter.FavAdapter;
import com.pelsator.db.DBManager;

import java.util.ArrayList;

/**
 * 我的收藏: every saved item, in the home row layout.
 */
public class FavActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		DBManager dbManager = new DBManager(this);
		// The query result is copied into a new ArrayList for the adapter. The manager is closed
		// right after the read, so this screen keeps no open connection of its own.
		listView.setAdapter(new FavAdapter(this, new ArrayList<ArticleMessage>(dbManager.selectOnlyEnshrineTable())));
		dbManager.closeDB();
	}
}
