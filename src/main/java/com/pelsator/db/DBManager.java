/*
 * Wraps one writable SQLite database opened through DBHelper and offers insert, delete, lookup and
 * listing operations for three tables: only_enshrine for ArticleMessage items, coupons for
 * OneCouponsMessage entries and feedBack for OneFeedback records. Each instance opens the database
 * in its constructor, and every method uses that handle, so calls must come before closeDB; the
 * adapters open and close one instance per click. Listings copy whole rows into message objects,
 * except the two methods that return a raw Cursor for the caller to read and close.
 */
package com.pelsator.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.example.xindaoshopping.dao.OneCouponsMessage;
import com.example.xindaoshopping.dao.OneFeedback;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
    
	public DBManager(Context context){
		helper=new DBHelper(context);
		// The handle is opened once here and is shared by every method until closeDB.
		db=helper.getWritableDatabase();
	}
	//判断only_enshrine表中是否有该obj_id的记录
	public boolean isOnlyEnshrineTableOnObj_id(String obj_id){
		 // Any row with that obj_id counts, so the result is true for one or several matching
		 // rows. The finally block closes the cursor even if getCount throws.
		 Cursor cursor=db.rawQuery("SELECT * FROM only_enshrine WHERE obj_id=?", new String[]{obj_id});
		 try {
			 return cursor.getCount()==0?false:true;
		 } finally {
			 cursor.close();
		 }
	}
	//往数据库中添加数据
	public void addOneOnlyEnshrine(ArticleMessage articleMessage){
		try{
			// Unlike add, this names its columns, so it does not depend on column order. It does
			// not check for an existing obj_id, and an exception reaches the caller.
			db.execSQL("INSERT INTO only_enshrine (obj_id, obj_url, obj_title, obj_pic_url, obj_price, obj_date)VALUES (?,?,?,?,?,?)", 
					new Object[]{articleMessage.getObject_id(),articleMessage.getObject_url(),
				articleMessage.getObject_title(),articleMessage.getObject_pic_url(),articleMessage.getObject_price(),
				articleMessage.getObject_date()});
		}catch(Exception e){
			throw e;
		}
	}
	//删除only_enshrine表中的一条纪录
	public void deleteOneOnlyEnshrine(String obj_id){
		db.execSQL("DELETE FROM only_enshrine WHERE obj_id=?", new Object[]{obj_id});
	}
	
	//首页收藏
	public List<ArticleMessage> selectThree(){
		// The last query argument is the LIMIT clause, so at most three rows come back; with no
		// ORDER BY, which three is up to SQLite.
		Cursor cursor = db.query("only_enshrine", null, null,null,null,null,null,"3"); 
		List<ArticleMessage> list=new ArrayList<ArticleMessage>();
		while (cursor.moveToNext()) {
			ArticleMessage articleMessage = new ArticleMessage();
			// Columns are looked up by name, so this mapping holds whatever the column order;
			// every value is read as a string.
			articleMessage.setObject_id(cursor.getString(cursor.getColumnIndex("obj_id")));
			articleMessage.setObject_title(cursor.getString(cursor.getColumnIndex("obj_title")));
			articleMessage.setObject_price(cursor.getString(cursor.getColumnIndex("obj_price")));
			articleMessage.setObject_date(cursor.getString(cursor.getColumnIndex("obj_date")));
			articleMessage.setObject_pic_url(cursor.getString(cursor
					.getColumnIndex("obj_pic_url")));
			articleMessage.setObject_url(cursor.getString(cursor
					.getColumnIndex("obj_url")));
			list.add(articleMessage);
		}
		cursor.close();
		return list;
	}
	
	//查询only_enshrine数据表Table的所有信息
	public List<ArticleMessage> selectOnlyEnshrineTable(){
	   Cursor cursor=db.rawQuery("SELECT * FROM only_enshrine", null);
	   List<ArticleMessage> list=new ArrayList<ArticleMessage>();
		while (cursor.moveToNext()) {
			ArticleMessage articleMessage = new ArticleMessage();
			articleMessage.setObject_id(cursor.getString(cursor.getColumnIndex("obj_id")));
			articleMessage.setObject_title(cursor.getString(cursor.getColumnIndex("obj_title")));
			articleMessage.setObject_price(cursor.getString(cursor.getColumnIndex("obj_price")));
			articleMessage.setObject_date(cursor.getString(cursor.getColumnIndex("obj_date")));
			articleMessage.setObject_pic_url(cursor.getString(cursor
					.getColumnIndex("obj_pic_url")));
			articleMessage.setObject_url(cursor.getString(cursor
					.getColumnIndex("obj_url")));
			list.add(articleMessage);
		}
		cursor.close();
		return list;
	}
	//添加数据
	public void add(ArticleMessage articleMessage){
		// Skips the insert when the obj_id is already stored, so repeated calls with the same
		// obj_id add no further rows. The positional VALUES list starts with NULL for the first
		// column, so it relies on only_enshrine having that column first, followed by the six
		// fields in this order.
		if (!isOnlyEnshrineTableOnObj_id(articleMessage.getObject_id())) {
			db.beginTransaction(); // 手动设置开始事务
			try{
				db.execSQL("INSERT INTO only_enshrine VALUES(NULL,?, ?, ?, ?, ?, ?)", 
						new Object[]{articleMessage.getObject_id(),articleMessage.getObject_url(),
					articleMessage.getObject_title(),articleMessage.getObject_pic_url(),articleMessage.getObject_price(),
					articleMessage.getObject_date()});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction(); // 处理完成
			}
		}
	}
	
    //判断coupons表中是否有该obj_id的纪录
	public boolean isOneCoupons(String obj_id){
		 Cursor cursor=db.rawQuery("SELECT * FROM coupons WHERE obj_id=?", new String[]{obj_id});
		 try {
			 return cursor.getCount()==0?false:true;
		 } finally {
			 cursor.close();
		 }
	}
	//往数据库中添加数据
	public void addOneCoupons(OneCouponsMessage oneCouponsMessage){
		// Unlike add for only_enshrine, nothing here checks for an existing obj_id, so each call
		// adds a row; isOneCoupons is the matching lookup.
		db.execSQL("INSERT INTO coupons (obj_id, obj_title, obj_stale_date, obj_use_date, obj_price, obj_pic_url)VALUES (?,?,?,?,?,?)", 
				new Object[]{oneCouponsMessage.getObj_id(),oneCouponsMessage.getObj_title(),
			oneCouponsMessage.getObj_stale_date(),oneCouponsMessage.getObj_use_date(),oneCouponsMessage.getObj_price(),
			oneCouponsMessage.getObj_pic_url()});
	}
	//删除coupons表中的所选id中的一条纪录
	public void deleteOneCouponsOnObj_id(String obj_id){
		// Deletes every coupon row with that obj_id, not just the first.
		db.execSQL("DELETE FROM coupons WHERE obj_id = ?", new String[]{obj_id});
	}
	
	//查询表  coupons中所有的  信息
	public List<OneCouponsMessage> selectTableCouponsAll(){
	   Cursor cursor=db.rawQuery("SELECT * FROM coupons", null);
	   List<OneCouponsMessage> list=new ArrayList<OneCouponsMessage>();
		while (cursor.moveToNext()) {
			OneCouponsMessage oneCouponsMessage = new OneCouponsMessage();
			oneCouponsMessage.setObj_id(cursor.getString(cursor.getColumnIndex("obj_id")));
			oneCouponsMessage.setObj_title(cursor.getString(cursor.getColumnIndex("obj_title")));
			oneCouponsMessage.setObj_price(cursor.getString(cursor.getColumnIndex("obj_price")));
			oneCouponsMessage.setObj_stale_date(cursor.getString(cursor.getColumnIndex("obj_stale_date")));
			oneCouponsMessage.setObj_use_date(cursor.getString(cursor.getColumnIndex("obj_use_date")));
			oneCouponsMessage.setObj_pic_url(cursor.getString(cursor
					.getColumnIndex("obj_pic_url")));
			list.add(oneCouponsMessage);
		}
		cursor.close();
		return list;
	}
	
	//创建表feedBack
  public void creatFeedBackTable(){
	  db.beginTransaction(); // 手动设置开始事务
	  try {
		// IF NOT EXISTS makes repeated calls harmless; the null passed for id in add(OneFeedback)
		// lets AUTOINCREMENT assign it.
		db.execSQL("CREATE TABLE IF NOT EXISTS feedBack(id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR, mail VARCHAR, date VARCHAR)");
		db.setTransactionSuccessful();//标记事务执行成功
	} finally {
		db.endTransaction(); //结束事务
	}
  }
  
  //往feedBack表添加一条记录
  public void add(OneFeedback oneFeedback){
	  db.beginTransaction();//手动开始事务
	  try {
		// If the insert throws, the transaction is never marked successful, so nothing is
		// written, and the error reaches the caller.
		db.execSQL("INSERT INTO feedBack VALUES(null, ?, ?, ? )", new Object[]{oneFeedback.getContentString(), oneFeedback.getEmailString(), oneFeedback.getSenddateString()});
		db.setTransactionSuccessful();
	} catch (Exception e) {
		throw e;
	}finally{
		db.endTransaction();
	}
  }
  
  //按id之外的字段删除feedBack中的一条记录
  public void deleteOneFeedback(OneFeedback oneFeedback){
	  // Matches on content, mail and date together, so every row that shares all three values is
	  // removed, not only one.
	  db.delete("feedBack", "content = ? AND mail = ? AND date = ?", new String[]{oneFeedback.getContentString(), oneFeedback.getEmailString(), oneFeedback.getSenddateString()});
  }
  
  //查询feedBack表的所有数据
  public Cursor selectFeedBackTable(){
	  // SQLite table names are case-insensitive, so feedback here names the feedBack table. The
	  // open cursor belongs to the caller, who must read it before closeDB and then close it.
	  return db.rawQuery("SELECT *FROM feedback", null);
  }
	
	public Cursor queryTheCursor() {
		// Returns an open cursor over articleMessage; the caller reads and closes it, and it is
		// only usable until closeDB.
		return db.rawQuery("SELECT * FROM articleMessage", null);
	}
	
	public void closeDB() {
		// Closes the shared handle; any later call on this instance fails, so a new DBManager is
		// needed after this.
		db.close();
	}
    
}
