package com.pelsator.main;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.xindaoshopping.view.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the stub server, then the launcher activity as Robolectric's host shows it, and
 * prints the home screen. mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Screen.launchHome().get();
		PullRefreshListView tab0 = activity.findViewById(R.id.pull_listview);
		ListView list = tab0.getListView();
		System.out.println("tabs:   " + Screen.texts(activity.findViewById(R.id.tab_container)));
		System.out.println("slider: " + Screen.texts(tab0.getListHeaderView()));
		// Each row as the list draws it when scrolled to.
		ListAdapter rows = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("row:    " + Screen.texts(rows.getView(i, null, list)));
		}
		System.out.println("footer: " + Screen.texts(rows.getView(rows.getCount() - 1, null, list)));
	}
}
