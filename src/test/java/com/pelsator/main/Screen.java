package com.pelsator.main;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xindaoshopping.view.PullRefreshListView;
import com.pelsator.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

/** Test helper: the stub server, the main looper's clock and what a screen shows. */
public class Screen {
	private static StubServer server;

	/** Starts the stub server once per JVM and routes the app's HTTP through it. */
	public static void startServer() throws Exception {
		if (server == null) {
			server = new StubServer(StubServer.DATA);
		}
		server.proxyHttp();
	}

	/** Starts the app at its launcher activity and waits for tab 0's first page and slider. */
	public static ActivityController<MainActivity> launchHome() throws Exception {
		startServer();
		// Static state outlives an activity; a new process starts without it.
		MainActivity.currentTabIndex = 0;
		MainActivity.refreshingRecords.clear();
		XinDaoApp.msgArray.clear();
		// A phone used by finger is in touch mode: no list keeps a selected row scrolled into view.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		PullRefreshListView list = controller.get().findViewById(R.id.pull_listview);
		waitFor(() -> XinDaoApp.msgArray.get(0).size() > 0 && list.getListHeaderCount() > 0);
		return controller;
	}

	/** Starts the activity that activity started last. */
	public static <T extends Activity> T startNext(Activity activity, Class<T> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper (and its clock) until done holds, for 10 s of real time at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Every text shown under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
