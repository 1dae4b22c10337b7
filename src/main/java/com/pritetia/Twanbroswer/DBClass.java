/*
 * Copies a bundled SQLite database out of the app's assets into the app's databases folder the
 * first time it is needed, then opens it for reading and writing. The public openDatabase() builds
 * the full path from DBPATH and DBNAME. The private overload creates the folder, copies the asset
 * when the file is absent and opens the file, and its result is kept in the database field that
 * closeDatabase() later closes. openDatabase() must therefore run before closeDatabase().
 */
package com.pritetia.Twanbroswer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 载入数据库，并进行数据库的新建工作
 *
 */
public class DBClass 
{
	public static final String PACKAGENAME = "com.pritetia.Twanbroswer";
	/**
	 * Resolves to the app's private databases folder, e.g. "/data" + "/data" +
	 * "/com.pritetia.Twanbroswer" + "/databases" gives "/data/data/com.pritetia.Twanbroswer/databases".
	 */
	public static final String DBPATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGENAME + "/databases";	
	/**
	 * Used both as the asset name to copy from and as the file name under DBPATH, so the bundled
	 * asset must carry exactly this name.
	 */
	public static final String DBNAME = "MyBroswerDB2.4";
	
	/**
	 * Copy chunk size in bytes; a larger asset is simply copied over several read/write rounds.
	 */
	private final int BUFFER_SIZE= 400000;
	private SQLiteDatabase database;
	private Context context;
	
	DBClass(Context context){
		this.context = context;
	}
	
	public void openDatabase(){
		this.database = this.openDatabase(DBPATH + "/" + DBNAME);
	}
	
    /**
     * Returns null when either exception is caught, so the public openDatabase() then leaves the
     * database field null.
     */
    private SQLiteDatabase openDatabase(String databasefilename){
        SQLiteDatabase database=null;
        try {
        	File dirFile = new File(DBPATH);
    		if(!dirFile.exists())
    		{
    			dirFile.mkdir();
    		}
    		
            File dbfile = new File(databasefilename);
            
            // 数据库文件不存在时，从assets中复制一份
            if (!dbfile.exists())
            {
                InputStream stream = context.getResources().getAssets().open(DBNAME);
                FileOutputStream output = new FileOutputStream(databasefilename);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                try {
                    // read returns -1 at end of stream, which ends the loop.
                    while ((count = stream.read(buffer)) > 0) { 
                        output.write(buffer, 0, count); 
                    } 
                } finally {
                    // Both streams are closed even when a read or write throws; the IOException
                    // then reaches the outer catch.
                    output.close(); 
                    stream.close();
                }
            }
                   
            database = SQLiteDatabase.openOrCreateDatabase(databasefilename, null);

        } catch (FileNotFoundException e) {          
            Log.e("Database","File not found");  
            e.printStackTrace();  
        } catch (IOException e) {  
            Log.e("Database","IO exception");  
            e.printStackTrace();  
            new File(databasefilename).delete(); // 删去复制了一半的文件,下次重新复制
        }  

        return database;  
    }
    
    public void closeDatabase(){
    	database.close();
    }
}
