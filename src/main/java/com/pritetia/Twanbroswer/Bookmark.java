/*
 * Stores a browser's bookmarks, history and several categories of navigation links in one SQLite
 * database. It reads each table into an in-memory list that is reused across calls, and rewrites
 * the link tables from lists of item maps. The constructor opens the database file. initDB must
 * then create the lists before any get_*_List call, because each getter clears its own list,
 * refills it from a full-table cursor and returns that same list object. The change_* methods take
 * one mixed list of link items, keep the items whose Android_flag matches their table, and replace
 * that table's rows inside a transaction. All methods share a single database handle that the
 * open* methods replace and several delete methods close, so a caller must reopen it before
 * querying again after those deletes.
 */
package com.pritetia.Twanbroswer;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class Bookmark {
	
    
    /**
     * Database file name. The constructor joins it to DBClass.DBPATH, while the open* methods pass
     * the bare name to Activity.openOrCreateDatabase, which resolves it inside the app's own
     * databases directory.
     */
    private final String DBNAME = "MyBroswerDB2.4";
    private final String TABLE_BOOKMARK_NAME = "mybookmark";
    private final String TABLE_HISTORY_NAME = "myhistory";
    /**
     * Read as four columns (flag, link name, picture link, link) and filtered on its flag column
     * by get_json_List and delete_One_json.
     */
    private final String TABLE_JSON_NAME = "myjson";
    /**
     * This table and the ten link tables below it are written by the change_* methods with five
     * values per row: flag, color, link name, picture link and link.
     */
    private final String TABLE_ICON_NAVIGATION_NAME = "myicon_navigation";
    private final String TABLE_CHAR_NAVIGATION_NAME = "mychar_navigation";
    private final String TABLE_JOKE_NAME = "myjoke";
    private final String TABLE_HTML5_NAME = "myhtml5";
    private final String TABLE_GLADBAR_NAME = "mygladbar";
    private final String TABLE_GAME_RECOMMEND_NAME = "mygame_recommend";
    private final String TABLE_SW_RECOMMEND_NAME = "mySW_recommend";
    private final String TABLE_SHOPPING_NAME = "myshopping";
    private final String TABLE_NOVEL_NAME = "mynovel";
    private final String TABLE_VIDEO_NAME = "myvideo";
    private final String TABLE_STAR_NAME = "mystar";
    
    /**
     * Every result list is null until initDB runs. Each getter reuses only its own list, so a list
     * returned earlier is emptied and refilled by the next call to the same getter.
     */
    private ArrayList<HashMap<String, String>> m_bookmark_list = null;
    private ArrayList<HashMap<String, String>> m_history_list = null;
    private ArrayList<HashMap<String, Object>> m_json_list = null;
    
    private ArrayList<HashMap<String, Object>> tubiao_list = null;
    private ArrayList<HashMap<String, Object>> char_navigation_list = null;
    private ArrayList<HashMap<String, Object>> joke_list = null;
    private ArrayList<HashMap<String, Object>> html5_list = null;
    private ArrayList<HashMap<String, Object>> gladbar_list = null;
    private ArrayList<HashMap<String, Object>> game_recommend_list = null;
    private ArrayList<HashMap<String, Object>> SW_recommend_list = null;
    private ArrayList<HashMap<String, Object>> shopping_list = null;
    private ArrayList<HashMap<String, Object>> novel_list = null;
    private ArrayList<HashMap<String, Object>> video_list = null;
    private ArrayList<HashMap<String, Object>> star_list = null;
    
    /**
     * The one handle used for every query, insert and delete. The open* methods replace it, and
     * closing it through any method closes it for every table.
     */
    private SQLiteDatabase database;
    
    
    /**
     * Opens or creates the file at DBClass.DBPATH plus "/" plus DBNAME. Nothing catches a failure
     * here, so an unopenable file makes construction throw.
     */
    public Bookmark() {
        
        String mydb = DBClass.DBPATH + "/" + DBNAME;
        database = SQLiteDatabase.openOrCreateDatabase(mydb, null);
    }
    
    /**
     * Creates the empty result lists and must run once before any get_*_List call, because those
     * methods call clear() on their list first. Calling it again replaces every list with a new
     * empty one, so lists handed out earlier stop being refilled by later getter calls.
     */
    public void initDB(Activity activity) {
        
        m_bookmark_list = new ArrayList<HashMap<String, String>>();
        m_history_list = new ArrayList<HashMap<String, String>>();
        m_json_list = new ArrayList<HashMap<String, Object>>();
        
        tubiao_list = new ArrayList<HashMap<String, Object>>();
        char_navigation_list = new ArrayList<HashMap<String, Object>>();
        joke_list = new ArrayList<HashMap<String, Object>>();
        html5_list = new ArrayList<HashMap<String, Object>>();
        gladbar_list = new ArrayList<HashMap<String, Object>>();
        game_recommend_list = new ArrayList<HashMap<String, Object>>();
        SW_recommend_list = new ArrayList<HashMap<String, Object>>();
        shopping_list = new ArrayList<HashMap<String, Object>>();
        novel_list = new ArrayList<HashMap<String, Object>>();
        video_list = new ArrayList<HashMap<String, Object>>();
        star_list = new ArrayList<HashMap<String, Object>>();
    }
    
    
    /**
     * Adds one bookmark row, binding title and URL as positional arguments so their text needs no
     * quoting. The statement lists no column names, so the table must have exactly two columns in
     * the order title, URL. Errors are logged under the BOOKMARK tag and not rethrown. This method
     * does no duplicate check of its own, so the same pair can be stored twice unless the table
     * itself forbids it.
     */
    public void insert_bookmark(String Title, String Url) {
        
        String query = "INSERT INTO " + TABLE_BOOKMARK_NAME + " values (?,?)";
        try {
            database.execSQL(query, new Object[] { Title, Url });
        } catch (SQLException e) {
            
            Log.e("BOOKMARK", e.getMessage());
        }
        
    }
    
    /**
     * Works like insert_bookmark but writes to the history table and logs under the HISTORY tag.
     * get_history_List later returns these rows newest first.
     */
    public void insert_history(String Title, String Url) {
        
        String query = "INSERT INTO " + TABLE_HISTORY_NAME + " values (?,?)";
        try {
            database.execSQL(query, new Object[] { Title, Url });
        } catch (SQLException e) {
            
            Log.e("HISTORY", e.getMessage());
        }
        
    }
    
    /**
     * Reads every bookmark into maps keyed Title and Url, taking column 0 and column 1. There is
     * no ORDER BY, so the order is whatever the query yields.
     */
    public ArrayList<HashMap<String, String>> get_bookmark_List() {
        
        String sql = "select * from " + TABLE_BOOKMARK_NAME;
        Cursor cur = null;
        
        // Clearing first makes the result hold only this call's rows. If rawQuery then throws, the
        // list stays empty.
        m_bookmark_list.clear();
        
        cur = database.rawQuery(sql, null);
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Title", cur.getString(0));
                map.put("Url", cur.getString(1));
                
                m_bookmark_list.add(map);
            } while (cur.moveToNext());
        }
        
        // Closing the cursor releases its resources. The returned maps hold the strings already
        // read from it, so they stay usable afterwards.
        if (cur != null) {
            cur.close();
        }
        
        return m_bookmark_list;
    }
    
    /**
     * Reads the icon navigation table. Column 1, the color written by change_tubiao, is skipped.
     * The flag was inserted as text, and getInt converts it back to a number. For a stored row
     * ("1", color, name, pic, url) the map is {Flag=1, Linkname=name, Piclink=pic, Link=url}.
     */
    public ArrayList<HashMap<String, Object>> get_tubiao_List() {
        
        String sql = "select * from " + TABLE_ICON_NAVIGATION_NAME;
        Cursor cur = null;
        
        tubiao_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                tubiao_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return tubiao_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the character navigation table, which
     * change_char_navigation fills with items flagged 2.
     */
    public ArrayList<HashMap<String, Object>> get_char_List() {
        
        String sql = "select * from " + TABLE_CHAR_NAVIGATION_NAME;
        Cursor cur = null;
        
        char_navigation_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                char_navigation_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return char_navigation_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the joke table, which change_joke fills
     * with items flagged 4.
     */
    public ArrayList<HashMap<String, Object>> get_joke_List() {
        
        String sql = "select * from " + TABLE_JOKE_NAME;
        Cursor cur = null;
        
        joke_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                joke_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return joke_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the HTML5 table, which change_html5 fills
     * with items flagged 8.
     */
    public ArrayList<HashMap<String, Object>> get_html5_List() {
        
        String sql = "select * from " + TABLE_HTML5_NAME;
        Cursor cur = null;
        
        html5_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                html5_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return html5_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the gladbar table, which change_gladbar
     * fills with items flagged 9.
     */
    public ArrayList<HashMap<String, Object>> get_gladbar_List() {
        
        String sql = "select * from " + TABLE_GLADBAR_NAME;
        Cursor cur = null;
        
        gladbar_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                gladbar_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return gladbar_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the game recommendation table, which
     * change_game fills with items flagged 10.
     */
    public ArrayList<HashMap<String, Object>> get_game_List() {
        
        String sql = "select * from " + TABLE_GAME_RECOMMEND_NAME;
        Cursor cur = null;
        
        game_recommend_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                game_recommend_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return game_recommend_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the SW recommendation table, which
     * change_SW fills with items flagged 11.
     */
    public ArrayList<HashMap<String, Object>> get_SW_List() {
        
        String sql = "select * from " + TABLE_SW_RECOMMEND_NAME;
        Cursor cur = null;
        
        SW_recommend_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                SW_recommend_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return SW_recommend_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the shopping table, which change_shopping
     * fills with items flagged 7.
     */
    public ArrayList<HashMap<String, Object>> get_shopping_List() {
        
        String sql = "select * from " + TABLE_SHOPPING_NAME;
        Cursor cur = null;
        
        shopping_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                shopping_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return shopping_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the novel table, which change_novel fills
     * with items flagged 6.
     */
    public ArrayList<HashMap<String, Object>> get_novel_List() {
        
        String sql = "select * from " + TABLE_NOVEL_NAME;
        Cursor cur = null;
        
        novel_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                novel_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return novel_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the video table, which change_video fills
     * with items flagged 5.
     */
    public ArrayList<HashMap<String, Object>> get_video_List() {
        
        String sql = "select * from " + TABLE_VIDEO_NAME;
        Cursor cur = null;
        
        video_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                video_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return video_list;
    }
    
    /**
     * Uses the same column mapping as get_tubiao_List on the star table, which change_star fills
     * with items flagged 3.
     */
    public ArrayList<HashMap<String, Object>> get_star_List() {
        
        String sql = "select * from " + TABLE_STAR_NAME;
        Cursor cur = null;
        
        star_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(2));
                map.put("Piclink", cur.getString(3));
                map.put("Link", cur.getString(4));
                
                star_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return star_list;
    }
    
    
    /**
     * Returns history newest first. New rows normally receive a larger rowid than existing ones,
     * so sorting by rowid descending puts the latest insert_history call at index 0. After
     * inserting A and then B, the list is [B, A].
     */
    public ArrayList<HashMap<String, String>> get_history_List() {
        
        String sql = "select * from " + TABLE_HISTORY_NAME + " order by rowid desc";
        Cursor cur = null;
        
        m_history_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Title", cur.getString(0));
                map.put("Url", cur.getString(1));
                
                m_history_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return m_history_list;
    }
    
    /**
     * Reads the JSON table. Its rows have no color column, so Linkname, Piclink and Link come from
     * columns 1 to 3 rather than 2 to 4 as in the link tables. Flag 0 selects every row, and each
     * other listed case selects rows whose flag column equals it. For example, get_json_List(6)
     * runs the query with "where flag = 6".
     */
    public ArrayList<HashMap<String, Object>> get_json_List(int flag) {
        
        String sql = null;
        switch (flag) {
            case 0:
                sql = "select *from " + TABLE_JSON_NAME;
                break;
            case 1:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 1";
                break;
            case 2:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 2";
                break;
            case 3:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 3";
                break;
            case 4:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 4";
                break;
            case 6:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 6";
                break;

            case 7:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 7";
                break;
            case 8:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 8";
                break;
            case 9:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 9";
                break;
            case 10:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 10";
                break;
            case 11:
                sql = "select *from " + TABLE_JSON_NAME + " where flag = 11";
                break;
        }
        Cursor cur = null;

        // The single m_json_list is cleared whatever the flag, so it holds only the rows of the
        // most recent call, whichever filter that call used.
        m_json_list.clear();
        
        cur = database.rawQuery(sql, null);
        if (cur != null && cur.moveToFirst()) {
            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Flag", cur.getInt(0));
                map.put("Linkname", cur.getString(1));
                map.put("Piclink", cur.getString(2));
                map.put("Link", cur.getString(3));
                
                m_json_list.add(map);
            } while (cur.moveToNext());
        }
        
        if (cur != null) {
            cur.close();
        }
        
        return m_json_list;
    }
    
    /**
     * Replaces the icon navigation table with the items whose Android_flag is 1. Each item needs
     * an Integer under Android_flag and Strings under the broswer_* keys. For items flagged 1, 2
     * and 1, this inserts two rows and ignores the middle one. An empty list just empties the
     * table.
     */
    protected void change_tubiao(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        // The delete runs after beginTransaction. If anything in the loop throws, the delete is
        // rolled back together with the inserts and the old rows remain.
        delete_tubiao();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                // Unboxing throws NullPointerException when the key is missing, and the cast
                // throws ClassCastException for a non-Integer value. Either exception reaches the
                // catch below, and the transaction then rolls back.
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                // Only items with this table's flag are written, so the same mixed list can be
                // handed to every change_* method.
                if (android_flag == 1) {
                    String sql = "INSERT INTO " + TABLE_ICON_NAVIGATION_NAME + " values (?,?,?,?,?)";
                    // The flag is bound as its decimal text, and get_tubiao_List reads it back
                    // with getInt. The five values fill the table's columns in order.
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            // Marks the transaction for commit only after every item has been handled. If finally
            // is reached without this call, endTransaction rolls back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            // Runs after both success and failure and either commits or rolls back. The caller is
            // not told which happened, because the catch block does nothing.
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the character navigation
     * table, keeping only items whose Android_flag is 2.
     */
    protected void change_char_navigation(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_char_navigation();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 2) {
                    String sql = "INSERT INTO " + TABLE_CHAR_NAVIGATION_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the joke table, keeping
     * only items whose Android_flag is 4.
     */
    protected void change_joke(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_joke();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 4) {
                    String sql = "INSERT INTO " + TABLE_JOKE_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the HTML5 table, keeping
     * only items whose Android_flag is 8.
     */
    protected void change_html5(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_html5();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 8) {
                    String sql = "INSERT INTO " + TABLE_HTML5_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the gladbar table,
     * keeping only items whose Android_flag is 9.
     */
    protected void change_gladbar(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_gladbar();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 9) {
                    String sql = "INSERT INTO " + TABLE_GLADBAR_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the game recommendation
     * table, keeping only items whose Android_flag is 10.
     */
    protected void change_game(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_game();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 10) {
                    String sql = "INSERT INTO " + TABLE_GAME_RECOMMEND_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the SW recommendation
     * table, keeping only items whose Android_flag is 11.
     */
    protected void change_SW(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_SW();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 11) {
                    String sql = "INSERT INTO " + TABLE_SW_RECOMMEND_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the shopping table,
     * keeping only items whose Android_flag is 7.
     */
    protected void change_shopping(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_shopping();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 7) {
                    String sql = "INSERT INTO " + TABLE_SHOPPING_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the novel table, keeping
     * only items whose Android_flag is 6.
     */
    protected void change_novel(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_novel();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 6) {
                    String sql = "INSERT INTO " + TABLE_NOVEL_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the video table, keeping
     * only items whose Android_flag is 5.
     */
    protected void change_video(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_video();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 5) {
                    String sql = "INSERT INTO " + TABLE_VIDEO_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Uses the same replace-in-one-transaction steps as change_tubiao for the star table, keeping
     * only items whose Android_flag is 3. Across the eleven change_* methods, flags 1 to 11 each
     * map to exactly one table. An item with any other flag is stored by none of them.
     */
    protected void change_star(ArrayList<HashMap<String, Object>> change) {
        
        database.beginTransaction();
        delete_star();
        try {
            for (int position = 0; position < change.size(); position++) {
                HashMap<String, Object> item = change.get(position);
                int android_flag = (Integer) item.get("Android_flag");
                String color = (String) item.get("broswer_color");
                String linkname = (String) item.get("broswer_linkname");
                String piclink = (String) item.get("broswer_piclink");
                String link = (String) item.get("broswer_link");
                
                if (android_flag == 3) {
                    String sql = "INSERT INTO " + TABLE_STAR_NAME + " values (?,?,?,?,?)";
                    database.execSQL(sql, new Object[] { String.valueOf(android_flag), color, linkname, piclink, link });
                    
                }
                
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            
        } finally {
            database.endTransaction();
            
        }
    }
    
    /**
     * Downloads the image at imgpath, decodes it, re-encodes it as PNG and returns the bytes as
     * Base64 text. Returns null when the URL is malformed, the connection or read fails, or the
     * content is no image; only those two exception types are caught.
     */
    public String getimgString(String imgpath) {
        
        URL image_url;
        String encodeimg = null;
        try {
            image_url = new URL(imgpath);
            
            // openConnection only builds the connection object. No network request is made until
            // connect() is called.
            HttpURLConnection conn = (HttpURLConnection) image_url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();// 获得图片的数据流
            // decodeStream returns null instead of throwing when the bytes are not an image. The
            // check below turns that case into a null result.
            Bitmap bm = BitmapFactory.decodeStream(is);
            // The stream is closed before the null check, so it is released whether or not
            // decoding succeeded.
            is.close();
            if (bm == null) {
                return null; // 内容不是图片
            }
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            // Re-encoding turns whatever format was downloaded into PNG. PNG is lossless, so the
            // quality value of 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bStream);
            // Base64.DEFAULT wraps the output with line breaks, so any code decoding this string
            // must accept embedded newlines.
            encodeimg = Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
            
        } catch (MalformedURLException e) {
            
            e.printStackTrace();
        } catch (IOException e) {
            
            e.printStackTrace();
        }
        return encodeimg;
    }
    
    
    /**
     * Closes the shared handle. closeMyJson and closeMyBookmark do the same, so closing through
     * any one of them closes it for every table.
     */
    protected void closeMyHistory() {
        database.close();
    }
    
    /**
     * Opens DBNAME through the activity and stores the result in the shared handle. openMyJson is
     * identical, and openMyBookmark differs only in the exception type it catches.
     */
    protected void openMyHistory(Activity activity) {
        try {
            database = activity.openOrCreateDatabase(DBNAME, activity.MODE_PRIVATE, null);
        } catch (SQLException e) {
            // On failure the handle becomes null, so every later method that uses it throws
            // NullPointerException until an open call succeeds.
            database = null;
        }
    }
    
    protected void closeMyJson() {
        database.close();
    }
    
    protected void openMyJson(Activity activity) {
        try {
            database = activity.openOrCreateDatabase(DBNAME, activity.MODE_PRIVATE, null);
        } catch (SQLException e) {
            database = null;
        }
    }
    
    protected void closeMyBookmark() {
        database.close();
    }
    
    protected void openMyBookmark(Activity activity) {
        try {
            database = activity.openOrCreateDatabase(DBNAME, activity.MODE_PRIVATE, null);
        } catch (SQLiteException e) {
            database = null;
        }
    }
    
    /**
     * Empties the history table and then closes the shared handle, so the caller must call an
     * open* method before any further query or insert.
     */
    public void delete_All_History() {
        database.delete(TABLE_HISTORY_NAME, null, null);
        database.close();
    }
    
    public void delete_One_History(String title) {
        // Deletes every history row whose title matches exactly, not just one row, and then closes
        // the handle. Binding the title as an argument lets titles contain quotes.
        database.delete(TABLE_HISTORY_NAME, "Title = ?", new String[] { title });
        database.close();
    }
    
    /**
     * Empties the bookmark table and then closes the handle, like delete_All_History.
     */
    public void delete_All_Bookmark() {
        database.delete(TABLE_BOOKMARK_NAME, null, null);
        database.close();
    }
    
    /**
     * Deletes every bookmark with this exact title, so two bookmarks that share a title are both
     * removed. The handle is then closed.
     */
    public void delete_One_Bookmark(String title) {
        database.delete(TABLE_BOOKMARK_NAME, "Title = ?", new String[] { title });
        database.close();
    }
    
    /**
     * Unlike the history and bookmark deletes, this leaves the handle open.
     */
    public void delete_All_Json() {
        database.delete(TABLE_JSON_NAME, null, null);
    }
    
    /**
     * Removes all JSON rows whose flag equals num and then closes the handle. For example, num 6
     * removes the rows that get_json_List(6) would return.
     */
    public void delete_One_json(int num) {
        String sql = "delete from " + TABLE_JSON_NAME + " where flag = " + num;
        database.execSQL(sql);
        database.close();
    }
    
    /**
     * Empties the table without closing the handle. change_tubiao relies on this because it keeps
     * inserting through the same handle inside its open transaction. The delete methods below work
     * the same way for their change_* callers.
     */
    public void delete_tubiao() {
        database.delete(TABLE_ICON_NAVIGATION_NAME, null, null);
    }
    
    public void delete_char_navigation() {
        database.delete(TABLE_CHAR_NAVIGATION_NAME, null, null);
    }
    
    public void delete_joke() {
        database.delete(TABLE_JOKE_NAME, null, null);
    }
    
    public void delete_html5() {
        database.delete(TABLE_HTML5_NAME, null, null);
    }
    
    public void delete_gladbar() {
        database.delete(TABLE_GLADBAR_NAME, null, null);
    }
    
    public void delete_game() {
        database.delete(TABLE_GAME_RECOMMEND_NAME, null, null);
    }
    
    public void delete_SW() {
        database.delete(TABLE_SW_RECOMMEND_NAME, null, null);
    }
    
    public void delete_shopping() {
        database.delete(TABLE_SHOPPING_NAME, null, null);
    }
    
    public void delete_novel() {
        database.delete(TABLE_NOVEL_NAME, null, null);
    }
    
    public void delete_video() {
        database.delete(TABLE_VIDEO_NAME, null, null);
    }
    
    public void delete_star() {
        database.delete(TABLE_STAR_NAME, null, null);
    }
}
