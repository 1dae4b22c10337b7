/*
 * Settings screen that applies a screen brightness passed in by the launching intent, shows the
 * app version, and offers buttons that wipe browser data. Each clear button goes through onClick
 * to showClearDialog with a method key. Only after the user confirms does the dialog's positive
 * button send that key to the matching clear routine and show a toast. Clearing the home bookmarks
 * sets isClearHomeBookmark, which back() turns into RESULT_OK so the caller can tell its home
 * bookmark list changed; otherwise RESULT_CANCELED is returned.
 */
package com.pritetia.Twanbroswer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.model.DataValue;
import com.pritetia.Twanbroswer.system.SystemInfo;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private static final String APP_CACHE_DIRNAME = "/webcache";
	/**
	 * Set only by clearHomeBookmark, called directly or through clearAllData, and read by back()
	 * to pick the result code; once true it stays true for the rest of this activity instance.
	 */
	private Boolean isClearHomeBookmark = false;//标记是否有清除首页书签
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		
		//获取传值
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a caller that omits screenBrightness
		// has 0 passed to SystemSetting.setScreenBrightness.
		int screenBrightness = extras.getInt("screenBrightness");
		SystemSetting.setScreenBrightness(SettingsActivity.this, screenBrightness);
		
		
		ImageButton settingsBackIB = (ImageButton) findViewById(R.id.settings_back);
		// The toolbar back button shares back() with the hardware back key, so both paths report
		// the same result code.
		settingsBackIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		//设置版本号
		TextView versionNameTV = (TextView) findViewById(R.id.settings_version_name_textview);
		versionNameTV.setText(SystemInfo.getVersionName(this));
		
		// All seven clear buttons use this activity as their listener and are told apart by view
		// id in onClick.
		findViewById(R.id.settings_clear_cache_bt).setOnClickListener(this);
		findViewById(R.id.settings_clear_cookies_bt).setOnClickListener(this);
		findViewById(R.id.settings_clear_search_record_bt).setOnClickListener(this);
		findViewById(R.id.settings_clear_history_record_bt).setOnClickListener(this);
		findViewById(R.id.settings_clear_bookmark_bt).setOnClickListener(this);
		findViewById(R.id.settings_clear_home_bookmark_bt).setOnClickListener(this);
		findViewById(R.id.settings_clear_all_data_bt).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Every branch passes the same title; only the prompt and the method key differ, and the
		// key must match one of the strings compared in showClearDialog or confirming clears
		// nothing.
		if (id == R.id.settings_clear_cache_bt) {
			//清除缓存
			showClearDialog("缓存", "确认清空网页缓存？", "cache");
		} else if (id == R.id.settings_clear_cookies_bt) {
			showClearDialog("缓存", "确认清空Cookies？", "cookies");
		} else if (id == R.id.settings_clear_search_record_bt) {
			showClearDialog("缓存", "确认清空搜索记录？", "searchRecord");
		} else if (id == R.id.settings_clear_history_record_bt) {
			showClearDialog("缓存", "确认清空网页历史记录？", "historyRecord");
		} else if (id == R.id.settings_clear_bookmark_bt) {
			showClearDialog("缓存", "确认清空书签？", "bookMark");
		} else if (id == R.id.settings_clear_home_bookmark_bt) {
			showClearDialog("缓存", "确认清空首页书签？", "homeBookmark");
		} else if (id == R.id.settings_clear_all_data_bt) {
			showClearDialog("缓存", "确认清空所有数据？", "allData");
		}
	}
	
	
	@SuppressLint("NewApi")
	private void showClearDialog(String title,String info, final String method){
		new AlertDialog.Builder(SettingsActivity.this).setTitle(title).setMessage(info).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// Keys are compared with equals; an unknown key falls through every branch
                    	// and no toast is shown.
                    	if (method.equals("cache")) {//清除缓存
                    		clearWebviewCache();
                    		Toast.makeText(getApplicationContext(), "网页缓存已清除", Toast.LENGTH_SHORT).show();
    					} else if (method.equals("cookies")) {
    						clearCookies();
    						Toast.makeText(getApplicationContext(), "cookies已清除", Toast.LENGTH_SHORT).show();
    					} else if (method.equals("searchRecord")) {
    						clearSearchRecord();
    						Toast.makeText(getApplicationContext(), "搜索记录已清除", Toast.LENGTH_SHORT).show();
    					} else if (method.equals("historyRecord")) {
    						clearHistoryRecord();
    						Toast.makeText(getApplicationContext(), "历史记录已清除", Toast.LENGTH_SHORT).show();
    					} else if (method.equals("bookMark")) {
    						clearBookmark();
    						Toast.makeText(getApplicationContext(), "书签已清除", Toast.LENGTH_SHORT).show();
    					} else if (method.equals("homeBookmark")) {
    						clearHomeBookmark();
    						Toast.makeText(getApplicationContext(), "首页书签已清除", Toast.LENGTH_SHORT).show();
    					} else if (method.equals("allData")) {
    						clearAllData();
    						Toast.makeText(getApplicationContext(), "所有数据已清空", Toast.LENGTH_SHORT).show();
    					}
                    }
                }).setNegativeButton("取消", null).show();
	}
	//清除缓存
	private void clearWebviewCache(){
		try{
			// deleteDatabase removes the named database files of this app's context; any exception
			// is printed and the directory cleanup below still runs.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//指定清除特定目录中的缓存
		File appCacheDir = new File(getFilesDir().getAbsolutePath()+APP_CACHE_DIRNAME);
	    File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
	    
	    //删除webview 自带的缓存
	    if(webviewCacheDir.exists()){
	       deleteFile(webviewCacheDir);
	    }
	    
	    //删除应用的缓存
	    if(appCacheDir.exists()){
	       deleteFile(appCacheDir);
	    }
	}
	
	/**
	 * Recursive delete that overloads Context.deleteFile(String) by taking a File. A plain file is
	 * removed directly; a directory first has each child deleted through this same method, depth
	 * first, and is then removed itself, because File.delete does not remove a non-empty
	 * directory. The exists() check makes a missing path a no-op.
	 */
	public void deleteFile(java.io.File file){
		if(file.exists()){ //判断文件是否存在
            if(file.isFile()){ //判断是否是文件
                file.delete(); //删除文件
            }else if(file.isDirectory()){ //否则如果它是一个目录
                File[] files = file.listFiles(); //声明目录下所有的文件 files[];
                for(int i=0;i<files.length;i++){ //遍历目录下所有的文件
                    this.deleteFile(files[i]); //把每个文件用这个方法进行迭代
                }
            }
            // For a directory this runs after all its children are gone, so the now-empty
            // directory can be removed.
            file.delete(); //删除文件夹
        }
	}
	
	//清除cookies
	@SuppressLint("NewApi")
	private void clearCookies(){
		// Removes every cookie held by the WebView CookieManager for this app.
		CookieManager.getInstance().removeAllCookie();
	}
	//清除搜索记录
	private Boolean clearSearchRecord(){
		// The Boolean result is returned, but the callers in showClearDialog and clearAllData do
		// not read it, so the toast appears either way.
		return DBUserRecordHelper.getInstance(this).clearSearchRecord();
	}
	
	//清除历史记录
	private Boolean clearHistoryRecord(){
		return DBUserRecordHelper.getInstance(this).clearHistory();
	}
	
	//清除书签
	private Boolean clearBookmark(){
		return DBUserRecordHelper.getInstance(this).clearBookmark();
	}
	
	//清除首页书签
	private Boolean clearHomeBookmark(){
		// The flag is raised before either clear runs. The in-memory deskBookmarkData list from
		// DataValue is emptied along with the stored rows, so code that reads that list, such as
		// the bookmark adapters, sees no home bookmarks.
		isClearHomeBookmark = true;
		DataValue.getInstance().deskBookmarkData.clear();//清空内存
		return DBUserRecordHelper.getInstance(this).clearHomeBookmark();
	}
	//清除所有
	private void clearAllData(){
		// Runs the same routines as the individual buttons, one after another; no step reads
		// another's result.
		clearWebviewCache();
		clearCookies();
		clearSearchRecord();
		clearHistoryRecord();
		clearBookmark();
		clearHomeBookmark();//在清除书签内部已经清除了内存相应的书签
	}
	
	
	//后退
	private void back() {
		// The launching intent is sent back as the result data in both cases.
		if (isClearHomeBookmark) {
			// RESULT_OK tells the launching activity that home bookmarks were cleared at some
			// point during this visit.
			setResult(RESULT_OK, getIntent());
		}else {
			setResult(RESULT_CANCELED, this.getIntent());
		}
		finish();
	}
	//手机返回键
	 @SuppressWarnings("deprecation")
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key goes through back() so the result code is set before the superclass handles
	    // the key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	back();
	    }
	    return super.onKeyDown(keyCode, event);  
	}
	//umeng
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library sees each period this
		// screen is in the foreground.
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
