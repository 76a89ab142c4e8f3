package com.pelsator.main;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.xindaoshopping.view.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app: the stub server, then the launcher activity as Robolectric's host shows it, and
 * prints the home screen. mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() throws Exception {
		Screen.startServer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		controller.windowFocusChanged(true);
		final ListView list = ((PullRefreshListView) activity.findViewById(R.id.pull_listview)).getListView();
		Screen.waitFor(() -> XinDaoApp.msgArray.get(0).size() > 0 && list.getHeaderViewsCount() > 0);
		System.out.println("tabs:   " + Screen.texts(activity.findViewById(R.id.tab_container)));
		System.out.println("slider: " + Screen.texts(list.getChildAt(0)));
		// Each row as the list draws it when scrolled to.
		ListAdapter rows = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("row:    " + Screen.texts(rows.getView(i, null, list)));
		}
		System.out.println("footer: " + Screen.texts(rows.getView(rows.getCount() - 1, null, list)));
	}
}
