/*
 * Keeps a browser's user data in one SQLite file: bookmarks, history, search terms, home-page
 * shortcut bookmarks with images, and launch-ad rows. getInstance must run first, because it
 * builds the shared helper and opens the writable handle userdb that every other method uses
 * directly. Tables are created with IF NOT EXISTS each time the database opens, so an existing
 * file gains any missing table on its next open. Insert, delete and clear methods report a caught
 * exception as false instead of throwing it, and queries return lists of HashMaps keyed by column
 * name. The launch-ad write runs on its own thread after downloading the ad image.
 */
package com.pritetia.Twanbroswer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DBUserRecordHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "UserRecord.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Created on the first getInstance call and returned by every later call, so only the Context
	 * passed the first time is kept.
	 */
	private static DBUserRecordHelper dbUtil;
	/**
	 * Opened in getInstance and used by every data method, so getInstance must have run before any
	 * of them is called.
	 */
	public static SQLiteDatabase userdb;
	public DBUserRecordHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
    public static DBUserRecordHelper getInstance(Context context){
    	if(dbUtil == null){
    		dbUtil = new DBUserRecordHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    		// Opening the file runs onCreate if it is new, then onOpen, so all tables exist before
    		// userdb is assigned.
    		userdb = dbUtil.getWritableDatabase();//获取可写的数据库句柄
    	}
    	return dbUtil;
    } 
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			Log.e("数据库创建表", "数据库创建");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.e("数据库创建表", "数据成功打开，创建 用户记录表");
		// onOpen runs on every open, so IF NOT EXISTS is what lets these statements repeat
		// harmlessly on a database that already has the tables.
		db.execSQL("CREATE TABLE  IF NOT EXISTS bookmark_table(b_title text, b_url text);");//书签表
		db.execSQL("CREATE TABLE  IF NOT EXISTS history_table(h_title text, h_url text);");//历史记录表
		db.execSQL("CREATE TABLE  IF NOT EXISTS search_record_table(sr_title text);");//搜索记录表
		db.execSQL("CREATE TABLE  IF NOT EXISTS desk_bookmark_table(d_title text, d_url text, d_image blob, d_bg text);");//自定义发现页面书签表
		// uid is UNIQUE, which makes the replace in updateLaunchAdData overwrite the row with the
		// same uid instead of adding a second one; picurl stores image bytes, not a URL.
		db.execSQL("CREATE TABLE IF NOT EXISTS LaunchAdTable (uid INTEGER UNIQUE,"
				+ "ison INTEGER, flag text, desc text,counts INTEGER,nowCount INTEGER, picurl blob, openurl text, showTime INTEGER, startTime INTEGER, endTime INTEGER)"); //建立开屏广告表
	}
	/**
	 * 插入自定义设置的发现页面书签
	 * @param d_title
	 * @param d_url
	 * @param d_image
	 * @param d_bg
	 * @return
	 */
	public Boolean InsertDeskBookmark(String d_title, String d_url, byte[] d_image, String d_bg){
		
		// d_title must be non-null, while d_image and d_bg may be null and are then stored as
		// NULL.
		if(d_title.length() == 0||d_url == null||d_url.length() == 0){
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("d_title", d_title); 
		cv.put("d_url", d_url);
		cv.put("d_image", d_image);
		cv.put("d_bg", d_bg);
		
		try{
			userdb.insert("desk_bookmark_table", null, cv);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 删除自定义设置的发现页面书签
	 * @param d_url
	 * @return
	 */
	public Boolean deleteDeskBookmark(String d_url){
		if(d_url.length() == 0){
			return false;
		}
		try{
			String  whereClause = "d_url=?";
			String[]  whereArgs = {d_url};
			// Removes every shortcut with this URL, so duplicates go together; no matching row
			// still returns true.
			userdb.delete("desk_bookmark_table", whereClause, whereArgs);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 查询自定义发现页面书签表
	 * @return ArrayList
	 */
	public ArrayList<HashMap<String, Object>> queryDeskBookmark(){
		//返回数组
		ArrayList<HashMap<String, Object>> deskBookmarkArr = new ArrayList<HashMap<String, Object>>();
		//队列查询
		Cursor c = userdb.query("desk_bookmark_table", null, null, null, null, null, null);
		//对数据库进行操作
		while (c.moveToNext()) {  
			// Each map uses the column names as keys, so callers read the same names they would
			// pass to InsertDeskBookmark.
			String titleValue = c.getString(c.getColumnIndex("d_title"));
			String urlValue = c.getString(c.getColumnIndex("d_url"));
			byte[] imageValue = c.getBlob(c.getColumnIndex("d_image"));
			String bgValue = c.getString(c.getColumnIndex("d_bg"));
            HashMap<String, Object> bItem = new HashMap<String, Object>();
            bItem.put("d_title", titleValue);
            bItem.put("d_url", urlValue);
            // Raw blob bytes as stored, or null if no image was given.
            bItem.put("d_image", imageValue);
            bItem.put("d_bg", bgValue);
            deskBookmarkArr.add(bItem);
		} 
		c.close();
		return deskBookmarkArr;
	}
	/**
	 * 恢复网站
	 * @return
	 */
	public Boolean clearHomeBookmark(){
		try{
			// Empties the table but keeps it, so inserts still work afterwards.
			userdb.execSQL("delete from desk_bookmark_table");
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 插入书签
	 * @param title
	 * @param url
	 * @return
	 */
	public Boolean InsertBookmark(String title, String url){
		
		// No duplicate check is made, so the same URL can be bookmarked more than once.
		if(title.length() == 0||url.length() == 0){
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("b_title", title); 
		cv.put("b_url", url);
		
		try{
			userdb.insert("bookmark_table", null, cv);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 删除书签
	 * @param url
	 * @return
	 */
	public Boolean deleteBookmark(String url){
		if(url.length() == 0){
			return false;
		}
		try{
			String  whereClause = "b_url=?";
			String[]  whereArgs = {url};
			userdb.delete("bookmark_table", whereClause, whereArgs);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 清空书签
	 * @return
	 */
	public Boolean clearBookmark(){
		try{
			userdb.execSQL("delete from bookmark_table");
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 查询书签表
	 * @return ArrayList
	 */
	public ArrayList<HashMap<String, String>> queryBookmark(){
		//返回数组
		ArrayList<HashMap<String, String>> bookmarkArr = new ArrayList<HashMap<String, String>>();
		//队列查询
		Cursor c = userdb.query("bookmark_table", null, null, null, null, null, "rowid desc");
		//对数据库进行操作
		while (c.moveToNext()) {  
			// Rows come newest first because of the rowid desc ordering, as rowid grows with each
			// insert.
			String titleValue = c.getString(c.getColumnIndex("b_title"));
			String urlValue = c.getString(c.getColumnIndex("b_url"));
            HashMap<String, String> bItem = new HashMap<String, String>();
            bItem.put("b_title", titleValue);
            bItem.put("b_url", urlValue);
            bookmarkArr.add(bItem);
		} 
		c.close();
		return bookmarkArr;
	}
	/**
	 * 插入历史记录
	 * @param title
	 * @param url
	 * @return
	 */
	public Boolean InsertHistory(String title, String url){
		
		// History is not trimmed here; queryHistory removes rows beyond the newest 100.
		if(title.length() == 0||url.length() == 0){
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("h_title", title); 
		cv.put("h_url", url);
		
		try{
			userdb.insert("history_table", null, cv);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 删除历史记录
	 * @param url
	 * @return
	 */
	public Boolean deleteHistory(String url){
		if(url.length() == 0){
			return false;
		}
		try{
			String  whereClause = "h_url=?";
			String[]  whereArgs = {url};
			userdb.delete("history_table", whereClause, whereArgs);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 清空历史记录
	 * @return
	 */
	public Boolean clearHistory(){
		try{
			userdb.execSQL("delete from history_table");
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 查询历史记录表
	 * @return ArrayList
	 */
	public ArrayList<HashMap<String, String>> queryHistory(){
		//返回数组
		ArrayList<HashMap<String, String>> historyArr = new ArrayList<HashMap<String, String>>();
		//队列查询
		Cursor c = userdb.query("history_table", new String[]{"rowid", "h_title", "h_url"}, null, null, null, null, "rowid desc");
		int count = 0;
		//对数据库进行操作
		while (c.moveToNext()) {  
			String titleValue = c.getString(c.getColumnIndex("h_title"));
			String urlValue = c.getString(c.getColumnIndex("h_url"));
			//只读取最新的100条记录，删除多余的数据
			if(count < 100){
	            HashMap<String, String> bItem = new HashMap<String, String>();
	            bItem.put("h_title", titleValue);
	            bItem.put("h_url", urlValue);
	            historyArr.add(bItem);
				count++;
			}else{
				// Example: with 130 rows, the newest 100 are returned and the 30 older ones are
				// deleted one by one by rowid while the cursor is still open.
				String  whereClause = "rowid=?";
				String[]  whereArgs = {c.getString(c.getColumnIndex("rowid"))};
				userdb.delete("history_table", whereClause, whereArgs);
			}
		} 
		c.close();
		return historyArr;
	}
	
	/**
	 * 插入搜索记录
	 * @param title
	 * @return
	 */
	public Boolean InsertSearchRecord(String title){
		if(title.length() == 0){
			return false;
		}
		//先看是否存在相同记录，若存在则删除旧纪录
		//队列查询
		Cursor c = userdb.query("search_record_table", null, null, null, null, null, "rowid desc");
		//对数据库进行操作
		while (c.moveToNext()) {  
			// Any stored copy of the term is deleted before the new insert, so the term gets a
			// fresh rowid and moves to the top; with "a" older than "b", inserting "a" again
			// yields the order a, b.
			String titleValue = c.getString(c.getColumnIndex("sr_title"));
			if(titleValue.equals(title)){
				try{
					String  whereClause = "sr_title=?";
					String[]  whereArgs = {titleValue};
					userdb.delete("search_record_table", whereClause, whereArgs);
				}catch(Exception e){
					// The cursor is closed here as well, because this early return skips the close
					// below.
					c.close();
					return false;
				}
			}
		} 
		c.close();
		ContentValues cv = new ContentValues();
		cv.put("sr_title", title); 
		
		try{
			userdb.insert("search_record_table", null, cv);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 删除搜索记录
	 * @param title
	 * @return
	 */
	public Boolean deleteSearchRecord(String title){
		if(title.length() == 0){
			return false;
		}
		try{
			String  whereClause = "sr_title=?";
			String[]  whereArgs = {title};
			// Deletes every row holding this exact term; returns true even if none matched.
			userdb.delete("search_record_table", whereClause, whereArgs);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 清空搜索记录
	 * @return
	 */
	public Boolean clearSearchRecord(){
		try{
			userdb.execSQL("delete from search_record_table");
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * 查询搜索记录表
	 * @return ArrayList
	 */
	public ArrayList<HashMap<String, String>> querySearchRecord(){
		//返回数组
		ArrayList<HashMap<String, String>> searchRecordArr = new ArrayList<HashMap<String, String>>();
		//队列查询
		Cursor c = userdb.query("search_record_table", null, null, null, null, null, "rowid desc");
		//对数据库进行操作
		while (c.moveToNext()) {  
			// Same newest-first order as the bookmark query, which is what InsertSearchRecord
			// relies on to move a repeated term to the top.
			String titleValue = c.getString(c.getColumnIndex("sr_title"));
            HashMap<String, String> bItem = new HashMap<String, String>();
            bItem.put("sr_title", titleValue);
            searchRecordArr.add(bItem);
		} 
		c.close();
		return searchRecordArr;
	}
	/**
	 * 插入开屏广告 需在子进程中进行
	 * @param data
	 */
	public void updateLaunchAdData(final HashMap<String, Object> data) {
		// 插入开屏广告信息
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on a new thread, so the caller returns before the row is written; each
				// value is read through toString, so numbers may arrive as Integer or String, but
				// every key must be present or the thread stops before writing.
				Integer uid = Integer.valueOf(data.get("uid").toString());
				Integer ison = Integer.valueOf(data.get("ison").toString());
				String flag = data.get("flag").toString();
				String desc = data.get("desc").toString();
				Integer counts = Integer.valueOf(data.get("counts").toString());
				Integer nowCount = Integer.valueOf(data.get("nowCount")
						.toString());
				String openurl = data.get("openurl").toString();
				Integer showTime = Integer.valueOf(data.get("showTime")
						.toString());
				Integer startTime = Integer.valueOf(data.get("startTime")
						.toString());
				Integer endTime = Integer.valueOf(data.get("endTime")
						.toString());
				String picurlString = data.get("picurl").toString();
				byte[] picData = null;// 二进制数据 图片
				// 如果图片不为空长度不为0就下载保存二进制图片数据
				if (picurlString.length() != 0) {
					URL imgUrl;
					try {
						imgUrl = new URL(picurlString);
						HttpURLConnection conn = (HttpURLConnection) imgUrl
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						// The image is decoded and re-encoded as PNG; PNG is lossless, so the
						// quality 100 argument has no effect; any exception in this block is
						// swallowed and picData stays null.
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						conn.disconnect();
						ByteArrayOutputStream bStream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
						picData = bStream.toByteArray();
					} catch (Exception e) {
					}
				}
				ContentValues cv = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
				cv.put("uid", uid);
				cv.put("ison", ison);
				cv.put("flag", flag);
				cv.put("desc", desc);
				cv.put("counts", counts);
				cv.put("nowCount", nowCount);
				cv.put("picurl", picData);
				cv.put("openurl", openurl);
				cv.put("showTime", showTime);
				cv.put("startTime", startTime);
				cv.put("endTime", endTime);
				// replace is INSERT OR REPLACE, so a row with the same uid is overwritten because
				// of the UNIQUE constraint.
				userdb.replace("LaunchAdTable", null, cv);// 执行插入 更新操作
				Log.e("数据库", "开屏广告 数据库插入更新成功");
			}
		}).start();
	}
	/**
	 * 从开屏广告表中提取数据
	 * @return 返回HashMap<String, Object>
	 */
	public HashMap<String, Object> readDataFromLaunchAdTable(){
		// Returned empty when the table has no rows, so callers must check for missing keys.
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		//队列查询
		Cursor c = userdb.query("LaunchAdTable", null, null, null, null, null, null);
		// Only the first row is read; with no ORDER BY, which row comes first is not fixed when
		// several uids exist.
		if (c.moveToNext()) {  
			// getInt gives 0 for a NULL column, so missing numbers read back as 0.
			Integer uid = c.getInt(c.getColumnIndex("uid"));
			Integer ison = c.getInt(c.getColumnIndex("ison"));
			String flag = c.getString(c.getColumnIndex("flag"));
			String desc = c.getString(c.getColumnIndex("desc"));
			Integer counts = c.getInt(c.getColumnIndex("counts"));
			Integer nowCount = c.getInt(c.getColumnIndex("nowCount"));
			byte[] picData = c.getBlob(c.getColumnIndex("picurl"));
			String openurl = c.getString(c.getColumnIndex("openurl"));
			Integer showTime = c.getInt(c.getColumnIndex("showTime"));
			Integer startTime = c.getInt(c.getColumnIndex("startTime"));
			Integer endTime = c.getInt(c.getColumnIndex("endTime"));
			resultMap.put("uid", uid);
			resultMap.put("ison", ison);
			resultMap.put("flag", flag);
			resultMap.put("desc", desc);
			resultMap.put("counts", counts);
			resultMap.put("nowCount", nowCount);
			resultMap.put("picurl", picData);
			resultMap.put("openurl", openurl);
			resultMap.put("showTime", showTime);
			resultMap.put("startTime", startTime);
			resultMap.put("endTime", endTime);
		}
		c.close();
		return resultMap;
	}
	/**
	 * 更新数据库
	 */
	public void updateNowCountOfLaunchAdTable(Integer newNowCount){
		// Only the row with uid 1 changes; the char '1' appends as the text 1, so the SQL ends in
		// uid=1, and no row with that uid means nothing is updated.
		userdb.execSQL("update LaunchAdTable set nowCount="+ newNowCount +" where uid=" + '1');
		Log.e("数据库", "开屏广告 展示次数更新成功,nowCount=" + newNowCount);
	}
}
