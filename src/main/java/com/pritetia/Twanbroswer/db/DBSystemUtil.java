/*
 * Keeps one shared SQLite connection to a database that ships as an app asset, and copies that
 * asset into the app's databases directory the first time it is opened. After getInstance and
 * open, each query method reads a whole table into a list of maps, one map per row, keyed by
 * column name. Each insert method replaces a table's contents from a JSON array inside one
 * transaction, downloading each row's image and storing it as PNG bytes. All of these methods
 * share the systemdb field, so open must succeed before any query or insert.
 */
package com.pritetia.Twanbroswer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBSystemUtil{  
    
    /**
     * Name of both the bundled asset and the copied file under DBPATH; the asset is copied only
     * when no file of this name exists, so a new name gets a fresh copy beside any old file.
     */
    private static final String DATABASE_NAME = "TwanDB_v_4_1.db";  

    public static final String PACKAGENAME = "com.pritetia.Twanbroswer"; 
    /**
     * With a data directory of /data, this yields /data/data/com.pritetia.Twanbroswer/databases.
     */
    public static final String DBPATH = "/data"  
            + Environment.getDataDirectory().getAbsolutePath() + "/"  
            + PACKAGENAME + "/databases";  
  
    /**
     * Lazily created shared instance; open reaches the database through it rather than through
     * this.
     */
    private static DBSystemUtil dbManager = null;  
    private SQLiteDatabase systemdb = null;  
    private Context context;  
  
    /**
     * Size in bytes of the chunk buffer used when copying the asset file.
     */
    private final int BUFFER_SIZE =400000;  
  
    public DBSystemUtil(Context context){  
        this.context = context;  
    }  
  
    public void open(){  
        // Goes through the static instance, so getInstance must have been called first; if
        // openDatabase fails, systemdb stays null and later queries or inserts will throw.
        systemdb=dbManager.openDatabase(DBPATH + "/" + DATABASE_NAME);  
    }
  
    private SQLiteDatabase openDatabase(String dbfile) {  
        SQLiteDatabase database = null;
        try {  
            File file=new File(DBSystemUtil.DBPATH);  
            if (!file.exists()) {  
                // mkdir creates only the last directory level, so the package's data directory
                // must already exist.
                file.mkdir(); 
            }  
            // Copies only on first run; an existing file, even an older one, is opened as it is.
            if (!(new File(dbfile).exists())) {
                //下面复制的代码是从资源文件中获取，然后写入到DBPATH中  
                InputStream is = this.context.getResources().getAssets()  
                            .open(DBSystemUtil.DATABASE_NAME);  
                FileOutputStream fos = new FileOutputStream(dbfile);  
                byte[] buffer = new byte[BUFFER_SIZE];    
                int count = 0;  
                try {
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // writes only the count bytes just read, so a short final chunk is not padded.
                    while ((count = is.read(buffer)) > 0) {  
                        fos.write(buffer, 0, count);  
                    }  
                } finally {
                    fos.close();  
                    is.close();  
                }
            }  
            // Reached only when the file already existed or the copy finished; either caught
            // exception skips it, and null is returned.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);  
            
        }catch (FileNotFoundException e) {  
            Log.e("Database", "File not found");  
            e.printStackTrace();  
        }catch (IOException e) {  
            Log.e("Database", "IO exception");  
            e.printStackTrace();  
            new File(dbfile).delete(); // 删去复制了一半的文件,下次重新复制
        }  
        return database;  
    }  
  
    public void close(){  
        systemdb.close();  
    }  
  
    public static DBSystemUtil getInstance(Context context){  
        // The first caller's context is kept; later calls return the same instance and ignore
        // their argument.
        if(dbManager == null){  
            dbManager = new DBSystemUtil(context);  
        }  
        return dbManager;  
    }

    /**  
     * 查找Banners数据 
     */  
    public ArrayList<HashMap<String, Object>> queryBannersTable(){
    	ArrayList<HashMap<String, Object>> bannersArr = new ArrayList<HashMap<String, Object>> ();
        // No selection or ordering, so every row comes back in the order SQLite returns it; an
        // empty table gives an empty list.
        Cursor c=systemdb.query("BannersTable",null,null,null,null,null,null); // 取结果  
        while (c.moveToNext()) {
        	String word =c.getString(c.getColumnIndex("word"));
        	String link =c.getString(c.getColumnIndex("link"));
        	byte[] image =c.getBlob(c.getColumnIndex("image"));
            HashMap<String, Object> bItem = new HashMap<String, Object> ();
            bItem.put("word", word);
            bItem.put("link", link);
            bItem.put("image", image);
            bannersArr.add(bItem);
        }  
        // The cursor must be closed once all rows are read; the returned list does not depend on
        // it.
        c.close();
        return bannersArr;  
    }

    /**  
     * 查找网址导航数据 
     */  
    public ArrayList<HashMap<String, Object>> queryWebsiteNavigationTable(){
    	ArrayList<HashMap<String, Object>> wordNavigateArr = new ArrayList<HashMap<String, Object>> ();
        // Same row-to-map mapping as queryBannersTable, applied to the navigation table.
        Cursor c=systemdb.query("WebsiteNavigateTable",null,null,null,null,null,null); // 取结果  
        while (c.moveToNext()) {
        	String word =c.getString(c.getColumnIndex("word"));
        	String link =c.getString(c.getColumnIndex("link"));
        	byte[] image =c.getBlob(c.getColumnIndex("image"));
            HashMap<String, Object> bItem = new HashMap<String, Object> ();
            bItem.put("word", word);
            bItem.put("link", link);
            bItem.put("image", image);
            wordNavigateArr.add(bItem);
        }  
        c.close();
        return wordNavigateArr;  
    }

    /**  
     * 查找H5游戏数据 
     */  
    public ArrayList<HashMap<String, Object>> queryH5GameTable(){
    	ArrayList<HashMap<String, Object>> h5GameDataArr = new ArrayList<HashMap<String, Object>> ();
        Cursor c=systemdb.query("H5GameTable",null,null,null,null,null,null); // 取结果  
        while (c.moveToNext()) {
        	byte[] image	 =c.getBlob(c.getColumnIndex("image"));
        	String word		 =c.getString(c.getColumnIndex("word"));
        	String link		 =c.getString(c.getColumnIndex("link"));
        	// count is read as text, matching how insertH5GameTable stores it.
        	String count	 =c.getString(c.getColumnIndex("count"));
        	String desc		 =c.getString(c.getColumnIndex("desc"));
            HashMap<String, Object> bItem = new HashMap<String, Object> ();
            bItem.put("image", image);
            bItem.put("word", word);
            bItem.put("link", link);
            bItem.put("count", count);
            bItem.put("desc", desc);
            h5GameDataArr.add(bItem);
        }  
        c.close();
        return h5GameDataArr;  
    }
    
    /**
     * Banners表数据更新
     * @param newJsonArray 更新的数据
     */
    public void insertBannersTable(JSONArray newJsonArray){
    	systemdb.beginTransaction();
    	// The delete runs inside the transaction, so a failure on any later row undoes it and the
    	// old rows remain; e.g. with three entries where the second image download throws, both
    	// the first insert and the delete are rolled back.
    	systemdb.execSQL("delete from BannersTable");
	    try {
	    	 for (int i = 0; i < newJsonArray.length(); i++) {
	    		 JSONObject jsonobject = newJsonArray.getJSONObject(i);
		    	 byte[] data = null;	    		 
		 		 // An empty picture link stores a null image; any other value is fetched over the
		 		 // network on the calling thread, so callers must run this off Android's main
		 		 // thread.
		 		 if(jsonobject.get("browser_piclink").toString().length() != 0){
			 		 URL imgUrl = new URL(jsonobject.get("browser_piclink").toString());
			         HttpURLConnection conn =(HttpURLConnection)imgUrl.openConnection();
			         conn.setDoInput(true);
			         conn.connect();
			         InputStream is = conn.getInputStream();
			         // decodeStream returns null for data it cannot decode, in which case compress
			         // throws and the whole update is rolled back.
			         Bitmap bitmap = BitmapFactory.decodeStream(is);
			         is.close();
			         ByteArrayOutputStream bStream= new ByteArrayOutputStream();
			         // PNG is lossless, so the quality argument of 100 does not change the bytes.
			         bitmap.compress(Bitmap.CompressFormat.PNG,100,bStream);
			         data=bStream.toByteArray();
		 		 }
				 ContentValues item = new ContentValues();
				 // get throws if a key is missing, which also aborts the update and rolls it back.
				 item.put("word", jsonobject.get("browser_linkname").toString());
				 item.put("link", jsonobject.get("browser_link").toString());
				 item.put("image", data);
				 systemdb.insert("BannersTable", null, item);  	 
	    	 }
	    	 // Marks the transaction for commit; reached only after every row has been inserted.
	    	 systemdb.setTransactionSuccessful();
	    }catch(Exception e){
	    	// 失败时事务回滚
	    	Log.e("数据库插入","Banners插入失败,已回滚", e);
	    	// Returning skips the success log; the finally block still ends the transaction, which
	    	// rolls back because it was never marked successful.
	    	return;
	    }finally{  
	    	systemdb.endTransaction();  
	    }
	    Log.e("数据库插入","Banners插入成功,个数＝" + newJsonArray.length()); 
    }

    /**
     * WebsiteNavigate表数据更新
     * @param newJsonArray 更新的数据
     */
    public void insertWebsiteNavigationTable(JSONArray newJsonArray){
    	systemdb.beginTransaction();
    	// Same replace-all flow as insertBannersTable, applied to the navigation table.
    	systemdb.execSQL("delete from WebsiteNavigateTable");
	    try {
	    	 for (int i = 0; i < newJsonArray.length(); i++) {
	    		 JSONObject jsonobject = newJsonArray.getJSONObject(i);
		    	 byte[] data = null;	    		 
		 		 if(jsonobject.get("browser_piclink").toString().length() != 0){
			 		 URL imgUrl = new URL(jsonobject.get("browser_piclink").toString());
			         HttpURLConnection conn =(HttpURLConnection)imgUrl.openConnection();
			         conn.setDoInput(true);
			         conn.connect();
			         InputStream is = conn.getInputStream();
			         Bitmap bitmap = BitmapFactory.decodeStream(is);
			         is.close();
			         ByteArrayOutputStream bStream= new ByteArrayOutputStream();
			         bitmap.compress(Bitmap.CompressFormat.PNG,100,bStream);
			         data = bStream.toByteArray();
		 		 }
				 ContentValues item = new ContentValues();
				 item.put("word", jsonobject.get("browser_linkname").toString());
				 item.put("link", jsonobject.get("browser_link").toString());
				 item.put("image", data);
				 systemdb.insert("WebsiteNavigateTable", null, item);		  	 
	    	 }
	    	 systemdb.setTransactionSuccessful();
	    }catch(Exception e){
	    	// 失败时事务回滚
	    	Log.e("数据库插入","网址导航 插入失败,已回滚", e);
	    	return;
	    }finally{  
	    	systemdb.endTransaction();  
	    }
	    Log.e("数据库插入","网址导航 插入成功,个数＝" + newJsonArray.length()); 
    }
    
    /**
     * H5Game表数据更新
     * @param newJsonArray 更新的数据
     */
    public void insertH5GameTable(JSONArray newJsonArray){
    	systemdb.beginTransaction();
    	// Same replace-all flow as the other inserts, but the link comes from browser_urllink and
    	// two more text fields, count and desc, are stored.
    	systemdb.execSQL("delete from H5GameTable");
	    try {
	    	 for (int i = 0; i < newJsonArray.length(); i++) {
	    		 JSONObject jsonobject = newJsonArray.getJSONObject(i);
		    	 byte[] data = null;	    		 
		 		 if(jsonobject.get("browser_piclink").toString().length() != 0){
			 		 URL imgUrl = new URL(jsonobject.get("browser_piclink").toString());
			         HttpURLConnection conn =(HttpURLConnection)imgUrl.openConnection();
			         conn.setDoInput(true);
			         conn.connect();
			         InputStream is = conn.getInputStream();
			         Bitmap bitmap = BitmapFactory.decodeStream(is);
			         is.close();
			         ByteArrayOutputStream bStream= new ByteArrayOutputStream();
			         bitmap.compress(Bitmap.CompressFormat.PNG,100,bStream);
			         data = bStream.toByteArray();
		 		 }
				 ContentValues item = new ContentValues();
				 item.put("word", jsonobject.get("browser_linkname").toString());
				 item.put("link", jsonobject.get("browser_urllink").toString());
				 item.put("image", data);
				 // browser_count is stored as its string form whatever its JSON type; e.g. the
				 // number 12 becomes the text 12.
				 item.put("count", jsonobject.get("browser_count").toString());
				 item.put("desc", jsonobject.get("browser_desc").toString());
				 systemdb.insert("H5GameTable", null, item);		  	 
	    	 }
	    	 systemdb.setTransactionSuccessful();
	    }catch(Exception e){
	    	// 失败时事务回滚
	    	Log.e("数据库插入","H5游戏 插入失败,已回滚", e);
	    	return;
	    }finally{  
	    	systemdb.endTransaction();  
	    }
	    Log.e("数据库插入","H5游戏 插入成功,个数＝" + newJsonArray.length()); 
    }

 }
