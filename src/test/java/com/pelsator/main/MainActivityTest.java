package com.pelsator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.example.xindaoshopping.view.PullRefreshListView;
import com.pelsator.db.DBManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen, started as the app starts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void reset() throws Exception {
		Screen.startServer();
		// Static state outlives an activity; a new process starts without it.
		MainActivity.currentTabIndex = 0;
		MainActivity.refreshingRecords.clear();
		XinDaoApp.msgArray.clear();
	}

	private void launch() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		controller.windowFocusChanged(true);
		Screen.waitFor(() -> XinDaoApp.msgArray.get(0).size() > 0 && list(0).getHeaderViewsCount() > 0);
	}

	private PullRefreshListView pull(int tab) {
		ViewGroup pages = activity.findViewById(R.id.tab_content);
		return pages.getChildAt(tab).findViewById(R.id.pull_listview);
	}

	private ListView list(int tab) {
		return pull(tab).getListView();
	}

	private View row(int tab, int item) {
		ListView list = list(tab);
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(list.getHeaderViewsCount() + item, null, list);
	}

	@Test
	public void startShowsTabsTabZeroAndSlider() throws Exception {
		ArticleMessage saved = new ArticleMessage();
		saved.setObject_id("m102");
		new DBManager(RuntimeEnvironment.getApplication()).add(saved);
		launch();

		assertEquals(Arrays.asList("精品", "数码", "男装", "家居"), Screen.texts(activity.findViewById(R.id.tab_container)));
		assertEquals(Arrays.asList("男士机械手表", "¥399.00"), Screen.texts(row(0, 0)));
		assertEquals(4, XinDaoApp.msgArray.get(0).size());
		assertFalse(((CheckBox) row(0, 0).findViewById(R.id.img_fav)).isChecked());
		assertTrue(((CheckBox) row(0, 1).findViewById(R.id.img_fav)).isChecked());

		View slider = list(0).getChildAt(0);
		ViewPager pager = slider.findViewById(R.id.layout_gallery);
		LinearLayout points = slider.findViewById(R.id.layout_points);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, points.getChildCount());
		assertEquals(Arrays.asList("夏季新品五折起"), Screen.texts(slider));
		pager.setCurrentItem(2);
		assertEquals(Arrays.asList("家居节满减"), Screen.texts(slider));
	}
}
