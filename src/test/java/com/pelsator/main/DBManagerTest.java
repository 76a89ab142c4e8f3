/*
 * Exercises DBManager against the tables DBHelper creates, writing through its add calls and
 * reading back through its select and exists calls. Favourites, coupons and feedback each get a
 * store, list and delete round trip. queryTheCursor is checked on a row written straight through
 * DBHelper.
 */
package com.pelsator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.example.xindaoshopping.dao.OneCouponsMessage;
import com.example.xindaoshopping.dao.OneFeedback;
import com.pelsator.db.DBHelper;
import com.pelsator.db.DBManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBManager's public calls on the tables that DBHelper creates. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
	/**
	 * Robolectric gives each test a fresh application, so every test starts with an empty
	 * database.
	 */
	private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());

	/**
	 * Every field is derived from the id so rows can be told apart. The price is "¥" plus the id
	 * length, so "bb" gives "¥2", and the date's last digit is that same length.
	 */
	private static ArticleMessage article(String id) {
		ArticleMessage message = new ArticleMessage();
		message.setObject_id(id);
		message.setObject_title("title " + id);
		message.setObject_price("¥" + id.length());
		message.setObject_pic_url("http://pic/" + id);
		message.setObject_url("http://url/" + id);
		message.setObject_date("2014-05-0" + id.length());
		return message;
	}

	@Test
	public void favouritesAreStoredOnceListedAndDeleted() {
		for (String id : new String[] { "a", "bb", "ccc", "dddd" }) {
			db.add(article(id));
		}
		// A second add of "a" is skipped, because add checks the id first, so the count stays at
		// four.
		db.add(article("a"));
		List<ArticleMessage> all = db.selectOnlyEnshrineTable();
		assertEquals(4, all.size());
		ArticleMessage first = all.get(0);
		assertEquals("a", first.getObject_id());
		assertEquals("title a", first.getObject_title());
		assertEquals("¥1", first.getObject_price());
		assertEquals("http://pic/a", first.getObject_pic_url());
		assertEquals("http://url/a", first.getObject_url());
		assertEquals("2014-05-01", first.getObject_date());
		// selectThree returns at most three rows even though four are stored.
		assertEquals(3, db.selectThree().size());
		assertTrue(db.isOnlyEnshrineTableOnObj_id("bb"));

		// The named insert has no duplicate check; delete removes every row of the id.
		db.addOneOnlyEnshrine(article("bb"));
		// The duplicate goes in last, at index 4 after the four distinct rows.
		assertEquals("http://url/bb", db.selectOnlyEnshrineTable().get(4).getObject_url());
		// Both "bb" rows go: five rows become three.
		db.deleteOneOnlyEnshrine("bb");
		assertFalse(db.isOnlyEnshrineTableOnObj_id("bb"));
		assertEquals(3, db.selectOnlyEnshrineTable().size());
	}

	@Test
	public void couponsAreStoredListedAndDeleted() {
		OneCouponsMessage coupon = new OneCouponsMessage();
		coupon.setObj_id("c1");
		coupon.setObj_title("满100减10");
		coupon.setObj_price("10");
		coupon.setObj_pic_url("http://pic/c1");
		coupon.setObj_use_date("2014-06-01");
		coupon.setObj_stale_date("2014-07-01");
		db.addOneCoupons(coupon);
		// isOneCoupons finds the coupon by obj_id, and the same id later drives the delete.
		assertTrue(db.isOneCoupons("c1"));
		OneCouponsMessage stored = db.selectTableCouponsAll().get(0);
		assertEquals("满100减10", stored.getObj_title());
		assertEquals("10", stored.getObj_price());
		assertEquals("http://pic/c1", stored.getObj_pic_url());
		assertEquals("2014-06-01", stored.getObj_use_date());
		assertEquals("2014-07-01", stored.getObj_stale_date());
		db.deleteOneCouponsOnObj_id("c1");
		assertFalse(db.isOneCoupons("c1"));
	}

	@Test
	public void feedbackIsStoredListedAndDeleted() {
		db.creatFeedBackTable();
		// The second call must not fail, so creating the feedback table can be repeated.
		db.creatFeedBackTable();
		OneFeedback feedback = new OneFeedback();
		feedback.setContentString("好用");
		feedback.setEmailString("a@b.example");
		feedback.setSenddateString("2014-05-01");
		db.add(feedback);
		// Feedback has no duplicate check, so the same object stored twice gives two rows.
		db.add(feedback);
		Cursor cursor = db.selectFeedBackTable();
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		// The email field is stored in a column named "mail".
		assertEquals("a@b.example", cursor.getString(cursor.getColumnIndex("mail")));
		cursor.close();
		// Both identical rows are removed by one delete, taking the count from 2 to 0.
		db.deleteOneFeedback(feedback);
		cursor = db.selectFeedBackTable();
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	@Test
	public void queryTheCursorReadsArticleMessages() {
		new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"INSERT INTO articleMessage (object_id, object_title) VALUES (?, ?)", new Object[] { "m1", "表" });
		Cursor cursor = db.queryTheCursor();
		assertTrue(cursor.moveToFirst());
		assertEquals("表", cursor.getString(cursor.getColumnIndex("object_title")));
		cursor.close();
	}
}
