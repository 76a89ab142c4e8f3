/*
 * Drives the personal centre starting from the real app launch. openCentre launches home through
 * Screen, saves favourites by tapping row hearts, then taps the centre entry and takes the started
 * activity. Each test clicks centre controls and checks the next screen, toasts, dialogs, and the
 * results handed back with receiveResult. The version tests rely on Screen's stub server.
 * checkAgainst swaps in its own server for one release line and, in its finally block, always
 * restarts the default one.
 */
package com.pelsator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xindaoshopping.view.PullRefreshListView;
import com.pelsator.db.DBManager;
import com.pelsator.stub.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre and the screens it opens, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CenterLoginTest {
	private MainActivity home;

	/** Starts the app, saves the first `saved` items of tab 0 with their hearts, opens the centre. */
	private CenterLogin openCentre(int saved) throws Exception {
		home = Screen.launchHome().get();
		ListView list = home.<PullRefreshListView>findViewById(R.id.pull_listview).getListView();
		for (int i = 0; i < saved; i++) {
			// The slider header occupies the first list positions, so item i sits at headerCount +
			// i.
			View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
			row.findViewById(R.id.img_fav).performClick();
		}
		// The centre must be the activity that home starts next, because Screen.startNext takes
		// that started intent.
		home.findViewById(R.id.ll_reman).performClick();
		return Screen.startNext(home, CenterLogin.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void centreShowsFavouritesAndBackRereadsHearts() throws Exception {
		CenterLogin centre = openCentre(4);
		// With four saved, the count reads four, but the gallery holds three, as selectThree caps
		// the preview. imageView2 shows only while more than three are saved; at 605 it is gone
		// with three left.
		assertEquals("收藏/4", text(centre, R.id.text_count));
		assertEquals(3, ((ViewGroup) centre.findViewById(R.id.layout_gallery)).getChildCount());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.imageView2).getVisibility());

		// m101 is removed behind the centre's back. Home must reread the database on return, not
		// keep the hearts it had.
		new DBManager(centre).deleteOneOnlyEnshrine("m101");
		centre.findViewById(R.id.web_back_btn).performClick();
		assertTrue(centre.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
		// receiveResult feeds the centre's result to home as onActivityResult would. Item 0 (m101)
		// is then unchecked while item 1 keeps its heart.
		shadowOf(home).receiveResult(new Intent(home, CenterLogin.class), Activity.RESULT_OK, shadowOf(centre).getResultIntent());
		assertFalse(XinDaoApp.msgArray.get(0).get(0).isChecked());
		assertTrue(XinDaoApp.msgArray.get(0).get(1).isChecked());
	}

	@Test
	public void favouritesScreenListsDeletesOpensAndShares() throws Exception {
		CenterLogin centre = openCentre(4);
		// The centre's view with id 0 opens the favourites screen.
		centre.findViewById(0).performClick();
		FavActivity fav = Screen.startNext(centre, FavActivity.class);
		// FavActivity sets a bare ListView as its content, so the list is the content frame's
		// first child.
		ListView list = (ListView) ((ViewGroup) fav.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("男士机械手表", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
		assertTrue(((CheckBox) row.findViewById(R.id.img_fav)).isChecked());
		// Unchecking a heart on this screen deletes the row at once: the toast appears, the count
		// drops to three, and m101 is gone from the table.
		row.findViewById(R.id.img_fav).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(new DBManager(fav).isOnlyEnshrineTableOnObj_id("m101"));

		// A fresh row 0 now shows m102, the next saved item, so the click and share below use
		// m102's URL.
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.layout_home_item).performClick();
		WebLoadActivity page = Screen.startNext(fav, WebLoadActivity.class);
		assertEquals("http://www.shop.example/item/m102", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		row.findViewById(R.id.img_share).performClick();
		// The share goes through OnekeyShare's chooser. The text is the title, a newline, then the
		// item URL.
		Intent send = shadowOf(fav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("真皮商务腰带\nhttp://www.shop.example/item/m102", send.getStringExtra(Intent.EXTRA_TEXT));

		// Even a cancelled return makes the centre recount: three left gives "收藏/3" and hides
		// imageView2.
		shadowOf(centre).receiveResult(new Intent(centre, FavActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("收藏/3", text(centre, R.id.text_count));
		assertEquals(View.GONE, centre.findViewById(R.id.imageView2).getVisibility());

		// With the last favourite gone the centre shows none.
		for (String id : new String[] { "m102", "m103", "m104" }) {
			new DBManager(fav).deleteOneOnlyEnshrine(id);
		}
		shadowOf(centre).receiveResult(new Intent(centre, FavActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("收藏/0", text(centre, R.id.text_count));
		assertEquals(0, ((ViewGroup) centre.findViewById(R.id.layout_gallery)).getChildCount());
	}

	@Test
	public void taobaoPagesOpenTitledAndReturn() throws Exception {
		CenterLogin centre = openCentre(0);
		// Each button opens TaoBaoWebActivity with the same bar title and its own fixed address.
		// The page's back button finishes it with RESULT_OK, and the loop returns to the same
		// centre for the next button.
		int[] buttons = { R.id.btn_login, R.id.gouwujilu, R.id.wuliuselect };
		String[] urls = { "http://login.m.taobao.com/login.htm",
				"http://h5.m.taobao.com/awp/mtb/mtb.htm?spm=0.0.0.0&sprefer=p23590#!/awp/mtb/olist.htm?sta=4",
				"http://h5.m.taobao.com/awp/mtb/olist.htm" };
		for (int i = 0; i < buttons.length; i++) {
			centre.findViewById(buttons[i]).performClick();
			TaoBaoWebActivity page = Screen.startNext(centre, TaoBaoWebActivity.class);
			assertEquals("手机淘宝", text(page, R.id.webview_title));
			assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			page.findViewById(R.id.webview_back_btn).performClick();
			assertTrue(page.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		}
	}

	@Test
	public void aboutOpensTheAboutScreen() throws Exception {
		CenterLogin centre = openCentre(0);
		centre.findViewById(R.id.guanyu).performClick();
		AboutActivity about = Screen.startNext(centre, AboutActivity.class);
		// Screen.texts lists the view tree's texts in order, so the about layout's first text must
		// begin with the app name.
		assertTrue(Screen.texts(about.getWindow().getDecorView()).get(0).startsWith("我去淘"));
	}

	@Test
	public void clearCacheSaysDone() throws Exception {
		CenterLogin centre = openCentre(0);
		// Only the toast is checked. What is actually removed is not observed here.
		centre.findViewById(R.id.clear_cache).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		CenterLogin centre = openCentre(0);
		centre.findViewById(R.id.check_version).performClick();
		// The version check answers off the main thread, so the test polls until the first toast
		// appears.
		Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("检测到新版本", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新版本: 1.1", ((TextView) dialog.findViewById(R.id.dialog_version)).getText().toString());
		assertEquals("更新大小: 3.2M", ((TextView) dialog.findViewById(R.id.dialog_size)).getText().toString());
		assertEquals("修复已知问题，收藏更快", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());

		// The right button opens the download address with ACTION_VIEW and closes the dialog. The
		// intent is read from the application's shadow, not the centre's.
		dialog.findViewById(R.id.dialog_rightBtn).performClick();
		Intent open = shadowOf(centre.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://update.example/download/xindao-1.1.apk", open.getDataString());
		assertFalse(dialog.isShowing());

		// The reset clears the old toast, so the wait below sees the second check's own answer.
		ShadowToast.reset();
		centre.findViewById(R.id.check_version).performClick();
		Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The left button only closes the dialog.
		dialog.findViewById(R.id.dialog_leftBtn).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * A version check against an update server that knows only this release, or that is down:
	 * the toast it shows (none for null), and no dialog.
	 */
	private void checkAgainst(String release, boolean down, String toast) throws Exception {
		// The reset comes first so that a toast left by openCentre or by an earlier call cannot
		// pass the check.
		ShadowToast.reset();
		CenterLogin centre = openCentre(0);
		File data = File.createTempFile("release", ".txt");
		Files.write(data.toPath(), release.getBytes(StandardCharsets.UTF_8));
		// proxyHttp sends the app's HTTP requests to this server, which serves the temp file's
		// single release line.
		StubServer server = new StubServer(data).proxyHttp();
		try {
			if (down) {
				// Stopping before the click means the request finds no server.
				server.stop();
			}
			centre.findViewById(R.id.check_version).performClick();
			if (toast == null) {
				// A null toast leaves nothing to poll for, so the test waits a fixed 500 ms and
				// then drains the main looper before asserting.
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				Screen.waitFor(() -> ShadowToast.shownToastCount() > 0);
			}
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
			// Restores the default stub server, so later checks and tests see the standard data.
			Screen.startServer();
		}
	}

	@Test
	public void noNewerUnreadableOrFailedReleaseShowsNoDialog() throws Exception {
		// Fields are split by "|". Version 1.0 for android is taken as not newer. A 9.0 line for
		// another platform is ignored, which also counts as up to date.
		checkAgainst("release|android|1.0|3M|c|http://u|d", false, "当前已是最新版本");
		checkAgainst("release|ios|9.0|3M|c|http://u|d", false, "当前已是最新版本");
		// An unreadable version is not taken for an up-to-date app.
		checkAgainst("release|android|1.1beta|3M|c|http://u|d", false, null);
		// 2.0 would be newer, but the server is stopped first, so no answer arrives and neither a
		// toast nor a dialog appears.
		checkAgainst("release|android|2.0|3M|c|http://u|d", true, null);
	}
}
