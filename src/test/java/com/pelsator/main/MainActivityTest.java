/*
 * Starts the home screen through Screen against the stub server and drives it with clicks and
 * dispatched touch events. It checks the tab titles, the per-tab lists in XinDaoApp.msgArray, the
 * slider, pull-to-refresh, paging, the gender switch, favourites, sharing, exit and state restore.
 * Helpers find each tab's page as child index tab of the TabContent and build rows straight from
 * the list adapter. Asynchronous loads are awaited with Screen.waitFor, and animations are let run
 * with idleFor.
 */
package com.pelsator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.example.xindaoshopping.view.PullRefreshListView;
import com.example.xindaoshopping.view.TabContent;
import com.example.xindaoshopping.view.TabWidget;
import com.pelsator.db.DBManager;
import com.pelsator.stub.StubServer;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home screen, started as the app starts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The controller is kept so the tests can recreate the activity or apply a configuration
	 * change to it.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void launch() throws Exception {
		controller = Screen.launchHome();
		activity = controller.get();
	}

	private PullRefreshListView pull(int tab) {
		ViewGroup pages = activity.findViewById(R.id.tab_content);
		// TabContent's children are the tab pages in order, so child tab holds that tab's pull
		// list.
		return pages.getChildAt(tab).findViewById(R.id.pull_listview);
	}

	private ListView list(int tab) {
		return pull(tab).getListView();
	}

	private View row(int tab, int item) {
		ListView list = list(tab);
		ListAdapter adapter = list.getAdapter();
		// The slider header comes first, so item indices are offset by the header count.
		return adapter.getView(list.getHeaderViewsCount() + item, null, list);
	}

	/** The tab's "load more" footer, the list's last view. */
	private View footer(int tab) {
		ListAdapter adapter = list(tab).getAdapter();
		// The footer is the adapter's last position, after every item.
		return adapter.getView(adapter.getCount() - 1, null, list(tab));
	}

	@Test
	public void startShowsTabsTabZeroAndSlider() throws Exception {
		// Saving m102 before launch checks that the start reads hearts from the database: row 1 is
		// checked and row 0 is not.
		ArticleMessage saved = new ArticleMessage();
		saved.setObject_id("m102");
		new DBManager(RuntimeEnvironment.getApplication()).add(saved);
		launch();

		assertEquals(Arrays.asList("精品", "数码", "男装", "家居"), Screen.texts(activity.findViewById(R.id.tab_container)));
		assertEquals(Arrays.asList("男士机械手表", "¥399.00", "分享"), Screen.texts(row(0, 0)));
		assertEquals(4, XinDaoApp.msgArray.get(0).size());
		assertFalse(((CheckBox) row(0, 0).findViewById(R.id.img_fav)).isChecked());
		assertTrue(((CheckBox) row(0, 1).findViewById(R.id.img_fav)).isChecked());

		View slider = pull(0).getListHeaderView();
		ViewPager pager = slider.findViewById(R.id.layout_gallery);
		LinearLayout points = slider.findViewById(R.id.layout_points);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, points.getChildCount());
		assertEquals(Arrays.asList("夏季新品五折起"), Screen.texts(slider));
		View titleLine = (View) slider.findViewById(R.id.text_shop_promotion).getParent();
		// The pager must be several times taller than the title line under it, so a slider
		// collapsed to its text would fail here.
		assertTrue(pager.getHeight() + " px", pager.getHeight() > 3 * titleLine.getHeight());
		// Moving the pager to page 2 swaps the promotion text to that entry's title.
		pager.setCurrentItem(2);
		assertEquals(Arrays.asList("家居节满减"), Screen.texts(slider));
	}

	private List<String> titles(int tab) {
		List<String> titles = new ArrayList<String>();
		for (ArticleMessage message : XinDaoApp.msgArray.get(tab)) {
			titles.add(message.getObject_title());
		}
		return titles;
	}

	private TabWidget tab(int index) {
		return (TabWidget) ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(index);
	}

	/** A finger moved in steps of 10 px from one point of the window to another, then lifted. */
	private void drag(int fromX, int fromY, int toX, int toY, Runnable beforeUp) {
		// Touch steps are 10 px apart and 20 ms apart, about 500 px/s, below TabContent's 600
		// fling speed. For example, 460 px gives 46 steps. A zero-length drag gives 0 steps, just
		// DOWN then UP, which acts as a tap.
		int steps = Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY)) / 10;
		long start = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= steps; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
		}
		// beforeUp runs while the finger is still down, so a test can read mid-gesture state such
		// as the pull tip.
		beforeUp.run();
		activity.dispatchTouchEvent(MotionEvent.obtain(start, start + steps * 20 + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void tappingATabShowsAndLoadsItOnce() throws Exception {
		launch();
		// Tab 0's next page is asked for just before the switch: it still lands in tab 0.
		View footer = footer(0);
		TextView footerText = footer.findViewById(R.id.text);
		footer.performClick();
		tab(1).performClick();
		Screen.waitFor(() -> XinDaoApp.msgArray.get(1).size() > 0 && footerText.getText().toString().equals("点击加载更多"));
		// Lets the page scroll and any pending posts finish before the lists are compared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("双肩电脑背包", "偏光太阳镜"), titles(0).subList(4, 6));
		assertEquals(1, MainActivity.currentTabIndex);
		assertEquals(Arrays.asList("蓝牙耳机", "移动电源", "智能手环", "机械键盘"), titles(1));
		// The selected tab takes the checked colour and the others the normal one, as
		// TabWidget.setChecked sets them.
		assertEquals(tab(1).getCurrentTextColor(), Color.parseColor("#E8412C"));
		assertEquals(tab(0).getCurrentTextColor(), Color.parseColor("#333333"));

		// Back on tab 0 the loaded items stay, without a second load.
		tab(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(6, titles(0).size());
	}

	@Test
	public void swipingLeftShowsTheNextTab() throws Exception {
		launch();
		TabContent pages = activity.findViewById(R.id.tab_content);
		int[] at = new int[2];
		pages.getLocationInWindow(at);
		// Dragging low in the page from near the right edge to near the left covers almost a full
		// width. The drag starts after the touch slop, so the release scroll is a little under
		// width - 20. That is still past half a width, so the nearest page is 1.
		int y = at[1] + pages.getHeight() - 20;
		drag(at[0] + pages.getWidth() - 10, y, at[0] + 10, y, () -> { });
		Screen.waitFor(() -> XinDaoApp.msgArray.get(1).size() > 0);
		assertEquals(1, MainActivity.currentTabIndex);
		assertEquals(Arrays.asList("蓝牙耳机", "移动电源", "智能手环", "机械键盘"), titles(1));
	}

	private String tips() {
		return ((TextView) pull(0).getHeadView().findViewById(R.id.head_tipsTextView)).getText().toString();
	}

	@Test
	public void pullingPastTheHeaderAndReleasingReloadsPageOne() throws Exception {
		launch();
		int[] at = new int[2];
		pull(0).getLocationInWindow(at);
		List<String> seen = new ArrayList<String>();
		// Pulled only part of the header's height: released, nothing is loaded.
		drag(at[0] + 50, at[1] + 20, at[0] + 50, at[1] + 60, () -> seen.add(tips()));
		assertEquals(Arrays.asList("下拉刷新"), seen);
		assertEquals(4, titles(0).size());

		// A 400 px pull reaches "松开刷新" before release. Release clears tab 0 at once and reloads
		// page one, whose four items match the start.
		drag(at[0] + 50, at[1] + 20, at[0] + 50, at[1] + 420, () -> seen.add(tips()));
		assertEquals("松开刷新", seen.get(1));
		assertEquals("正在加载…", tips());
		assertEquals(0, titles(0).size());
		Screen.waitFor(() -> titles(0).size() > 0);
		assertEquals("男士机械手表", titles(0).get(0));
		assertEquals(4, titles(0).size());
		assertEquals("下拉刷新", tips());

		// A refresh whose listener completes at once ends done.
		pull(0).setOnRefreshListener(() -> pull(0).onRefreshComplete());
		pull(0).startRefresh();
		assertEquals("下拉刷新", tips());
		assertEquals(View.GONE, pull(0).getHeadView().findViewById(R.id.head_progressBar).getVisibility());
	}

	@Test
	public void footerAppendsPagesUntilTheServerHasNoMore() throws Exception {
		launch();
		View footer = footer(0);
		TextView footerText = footer.findViewById(R.id.text);
		assertEquals("点击加载更多", footerText.getText().toString());

		// With the server down the footer comes back, to be tapped again.
		new StubServer(StubServer.DATA).proxyHttp().stop();
		try {
			footer.performClick();
			Screen.waitFor(() -> footerText.getText().toString().equals("点击加载更多"));
		} finally {
			Screen.startServer();
		}
		// The footer was shown by the failed load, so the next tap fetches page two and appends
		// its two items.
		footer.performClick();
		assertEquals("正在加载…", footerText.getText().toString());
		Screen.waitFor(() -> titles(0).size() > 4);
		assertEquals(Arrays.asList("双肩电脑背包", "偏光太阳镜"), titles(0).subList(4, 6));
		assertEquals("点击加载更多", footerText.getText().toString());

		// The third page is empty, so the footer stays at "没有更多了" and ignores further taps.
		footer.performClick();
		Screen.waitFor(() -> footerText.getText().toString().equals("没有更多了"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("没有更多了", footerText.getText().toString());
		assertEquals(6, titles(0).size());
		footer.performClick();
		assertEquals("没有更多了", footerText.getText().toString());
	}

	@Test
	public void genderPopupSwitchesTitlesAndReloadsTheTab() throws Exception {
		launch();
		tab(1).performClick();
		Screen.waitFor(() -> titles(1).size() > 0);
		tab(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A finger on the word laid over the button reaches the button.
		View word = ((ViewGroup) activity.findViewById(R.id.ll_sanjiao).getParent()).getChildAt(1);
		int[] at = new int[2];
		word.getLocationInWindow(at);
		int x = at[0] + word.getWidth() / 2, y = at[1] + word.getHeight() / 2;
		drag(x, y, x, y, () -> {});
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		// Choosing "nv" renames tabs 1 to 3, reloads tab 0 with the two items of that list, and
		// closes the popup.
		popup.getContentView().findViewById(R.id.nv).performClick();
		assertEquals(Arrays.asList("精品", "女装", "鞋子", "包包"), Screen.texts(activity.findViewById(R.id.tab_container)));
		Screen.waitFor(() -> titles(0).size() > 0);
		assertEquals(Arrays.asList("珍珠项链", "丝巾"), titles(0));
		assertFalse(popup.isShowing());
		// A tab loaded before the switch loads again, for the new gender.
		tab(1).performClick();
		Screen.waitFor(() -> titles(1).contains("碎花连衣裙"));
		assertEquals(Arrays.asList("碎花连衣裙", "针织开衫", "雪纺衬衫", "阔腿裤"), titles(1));

		activity.findViewById(R.id.ll_sanjiao).performClick();
		// Choosing "nan" restores the original titles, and tab 1 reloads its first list of four.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.nan).performClick();
		assertEquals("男装", tab(2).getText().toString());
		Screen.waitFor(() -> titles(1).contains("蓝牙耳机"));
		assertEquals(4, titles(1).size());
	}

	@Test
	public void heartSavesTheItemOnce() throws Exception {
		launch();
		CheckBox heart = row(0, 2).findViewById(R.id.img_fav);
		// The first tap saves m103 with a toast. Rebuilding the row shows the heart checked from
		// the database.
		heart.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new DBManager(activity).isOnlyEnshrineTableOnObj_id("m103"));
		heart = row(0, 2).findViewById(R.id.img_fav);
		assertTrue(heart.isChecked());
		// A second tap reports it already saved and keeps a single row.
		heart.performClick();
		assertEquals("已经收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(row(0, 2).<CheckBox>findViewById(R.id.img_fav).isChecked());
		assertEquals(1, new DBManager(activity).selectOnlyEnshrineTable().size());
	}

	@Test
	public void tappingARowOpensItsPage() throws Exception {
		launch();
		// Row 1 is m102, so its page address ends in m102.
		row(0, 1).findViewById(R.id.layout_home_item).performClick();
		WebLoadActivity page = Screen.startNext(activity, WebLoadActivity.class);
		assertEquals("http://www.shop.example/item/m102",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void shareSendsTitleAndUrl() throws Exception {
		launch();
		row(0, 0).findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("男士机械手表\nhttp://www.shop.example/item/m101", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		launch();
		// The second press ends the process: the exit is caught here so the test run goes on.
		SecurityManager manager = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// checkPermission is left empty so that restoring the old manager, and other checks
			// during the test, are not refused.
			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			// The first press is consumed and only shows the toast.
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals("再按一次退出我去淘", ShadowToast.getTextOfLatestToast());
			// Waiting just over two seconds makes the next press count as a new first press, so it
			// toasts again instead of exiting.
			Thread.sleep(2100);
			ShadowToast.reset();
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals("再按一次退出我去淘", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			try {
				// The third press comes within two seconds of the second, so the app exits with
				// status 0. The manager turns that exit into the exception caught below.
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
				fail("no exit");
			} catch (SecurityException expected) {
				assertEquals("exit 0", expected.getMessage());
			}
		} finally {
			System.setSecurityManager(manager);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatingKeepsTheTabListPositionPageAndGender() throws Exception {
		launch();
		activity.findViewById(R.id.ll_sanjiao).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.nv).performClick();
		Screen.waitFor(() -> titles(0).contains("珍珠项链"));
		tab(1).performClick();
		Screen.waitFor(() -> XinDaoApp.msgArray.get(1).size() > 0);
		// Position 2 in the list is set here and must come back after the recreate.
		list(1).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, list(1).getFirstVisiblePosition());

		// After the recreate, the tab, its scroll offset of one width, the female titles and the
		// list position must all come back.
		controller.recreate();
		activity = controller.get();
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, MainActivity.currentTabIndex);
		TabContent pages = activity.findViewById(R.id.tab_content);
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertEquals(Arrays.asList("碎花连衣裙", "针织开衫", "雪纺衬衫", "阔腿裤"), titles(1));
		assertEquals(2, list(1).getFirstVisiblePosition());
		assertEquals("女装", tab(1).getText().toString());

		// The next page after the four items is empty: nothing is added twice.
		footer(1).performClick();
		Screen.waitFor(() -> !pull(1).getGetMoreEnabled());
		assertEquals(4, titles(1).size());
	}

	@Test
	public void rotatingKeepsTheCurrentPage() throws Exception {
		launch();
		tab(2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The landscape change lays TabContent out at a new size. Its onLayout rescrolls to
		// currentPage, here 2, so the offset is two new widths.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TabContent pages = activity.findViewById(R.id.tab_content);
		assertEquals(2 * pages.getWidth(), pages.getScrollX());
		assertTrue(pages.getWidth() > pages.getHeight());
	}
}
