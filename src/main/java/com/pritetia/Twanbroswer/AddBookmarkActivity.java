/*
 * Lets the user save a page as a regular bookmark or as a home-page tile. onCreate reads the
 * title, URL and screen brightness from the launching intent and pre-fills two text fields. Two
 * toggle buttons set saveFlag, and the save button reads it to call saveToBookmark or
 * saveToHomePage once judge has validated the fields. Both save paths reject duplicates by
 * checking shared lists in DataValue, then insert through DBUserRecordHelper. back reports
 * RESULT_OK whenever home-page mode is selected, whether or not anything was saved.
 */
package com.pritetia.Twanbroswer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.model.DataValue;
import com.pritetia.Twanbroswer.system.RegularExpressionOfUrl;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/** 收藏页面 **/
public class AddBookmarkActivity extends BaseActivity implements OnFocusChangeListener{

	// 保存类型
	private static final String BOOKMARK_TYPE_BOOKMARK = "bookmark";
	private static final String BOOKMARK_TYPE_HOMEPAGE = "homepage";

	// 成员变量
	private LinearLayout contentView;
	private EditText titleEditText;
	private EditText urlEditText; 
	
	/**
	 * Filled from the intent extras and later overwritten by judge() with the edited field text,
	 * so the save methods use what the user typed.
	 */
	private String transferTitle; 	// 来自上一个页面的地址
	private String transferUrl;
	
	/**
	 * Only the two toggle listeners change this; the save button and back() both read it.
	 */
	private String saveFlag = BOOKMARK_TYPE_BOOKMARK;  // 保存标记
	
	private LinearLayout add_to_bookmark_bt;
	private ImageView add_to_bookmark_bt_imageview;
	private TextView add_to_bookmark_bt_textview;
	
	private LinearLayout add_to_homepage_bt;
	private ImageView add_to_homepage_bt_imageview;
	private TextView add_to_homepage_bt_textview;
	
	/** 创建 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bookmark);
		
		//接收数据
		transferTitle = getIntent().getStringExtra("bookmark_title");
		transferUrl = getIntent().getStringExtra("bookmark_url");
		//讲传递时间得到屏幕亮度
		SystemSetting.setScreenBrightness(this, getIntent().getExtras().getInt("screenBrightness"));
		
		// 后退进按钮监听
		ImageButton backBt = (ImageButton) findViewById(R.id.add_bookmark_backBt);
		backBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		// 保存按钮监听
		TextView saveBt = (TextView) findViewById(R.id.add_bookmark_saveBt);	
		saveBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// judge() copies the fields into transferTitle and transferUrl as it validates
				// them, so it has to run before either save method.
				if (judge()) {
					if (saveFlag.equals(BOOKMARK_TYPE_BOOKMARK)) {
						saveToBookmark();
					} else {
						saveToHomePage();
					}
				}
			}
		});
		
		// 初始化布局
		init_view_from_xml();
		
		//获得书签
		DataValue.getInstance().bookmarkData = DBUserRecordHelper.getInstance(this).queryBookmark();
	}



	/** 初始化控件 **/
	private void init_view_from_xml() {

		// 初始化控件
		contentView = (LinearLayout) findViewById(R.id.add_bookmark_content_view);
		titleEditText = (EditText) findViewById(R.id.add_bookmark_titletext);
		urlEditText = (EditText) findViewById(R.id.add_bookmark_urltext);
		titleEditText.setOnFocusChangeListener(this);
		urlEditText.setOnFocusChangeListener(this);
		titleEditText.setText(transferTitle);
		urlEditText.setText(transferUrl);
		// 视图监听
		contentView.setOnClickListener(new OnClickListener() {     // 使表单失去焦点
			@Override
			public void onClick(View v) {
				titleEditText.clearFocus();
        		urlEditText.clearFocus();
			}
		});
		
		add_to_bookmark_bt = (LinearLayout) findViewById(R.id.add_to_bookmark_bt);
		add_to_bookmark_bt_imageview = (ImageView) findViewById(R.id.add_to_bookmark_bt_imageview);
		add_to_bookmark_bt_textview = (TextView) findViewById(R.id.add_to_bookmark_bt_textview);
		add_to_bookmark_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each toggle sets the mode and swaps the icon and colour of both buttons, so only
				// one of them looks selected.
				saveFlag = BOOKMARK_TYPE_BOOKMARK;
				add_to_bookmark_bt_imageview.setImageResource(R.drawable.add_to_bookmark_selected);
				add_to_bookmark_bt_textview.setTextColor(getResources().getColorStateList(R.color.sky_blue_color));
				
				add_to_homepage_bt_imageview.setImageResource(R.drawable.add_to_homepage);
				add_to_homepage_bt_textview.setTextColor(getResources().getColorStateList(R.color.light_black_color));
			}
		});
		
		add_to_homepage_bt = (LinearLayout) findViewById(R.id.add_to_homepage_bt);
		add_to_homepage_bt_imageview = (ImageView) findViewById(R.id.add_to_homepage_bt_imageview);
		add_to_homepage_bt_textview = (TextView) findViewById(R.id.add_to_homepage_bt_textview);
		add_to_homepage_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFlag = BOOKMARK_TYPE_HOMEPAGE;
				add_to_homepage_bt_imageview.setImageResource(R.drawable.add_to_homepage_selected);
				add_to_homepage_bt_textview.setTextColor(getResources().getColorStateList(R.color.sky_blue_color));
				
				add_to_bookmark_bt_imageview.setImageResource(R.drawable.add_to_bookmark);
				add_to_bookmark_bt_textview.setTextColor(getResources().getColorStateList(R.color.light_black_color));
			}
		});
		
	}

	/** 判断 **/
	private Boolean judge() {
		String titleString = titleEditText.getText().toString();
		String urlString = urlEditText.getText().toString();
		Boolean b;
		
		// Both fields are required; an empty one shows a toast and leaves the transfer fields
		// untouched.
		if (titleString.length()==0 || urlString.length()==0) {
			Toast.makeText(getApplicationContext(), "标题或网址为空", Toast.LENGTH_SHORT).show();
			b = false;
		} else {
			// 判断链接是否符合规则
			String tmpUrl = urlString;
			if(!urlString.startsWith("http://") && !urlString.startsWith("https://")){
				tmpUrl = "http://" + urlString;
			}
			if (!RegularExpressionOfUrl.isUrl(tmpUrl)) {
				Toast.makeText(getApplicationContext(), "请输入正确网址", Toast.LENGTH_SHORT).show();
				// Returns before the copy below, so a rejected URL never replaces transferUrl.
				return false;
			}
			// 保存到全局变量
			transferTitle = titleString;
			transferUrl = urlString;
			b = true;
		}
		
		return b;
	}

	/** 收藏数据 **/
	private void saveToBookmark() {
		
		// 判断书签是否重复
		ArrayList<HashMap<String, String>> tmpbookmarkData = DataValue.getInstance().bookmarkData;
		String tmpUrlString ;
		for (int i=0;i<tmpbookmarkData.size();i++) {
			tmpUrlString = tmpbookmarkData.get(i).get("b_url");
			if (transferUrl.equals(tmpUrlString)) {        // 书签重复
				Toast.makeText(getApplicationContext(), "该书签已存在", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// back() runs only after a successful insert; on failure the screen stays open so the user
		// can retry.
		if (DBUserRecordHelper.getInstance(this).InsertBookmark(transferTitle, transferUrl) ) {
			Toast.makeText(this, "已添加至书签", Toast.LENGTH_SHORT).show();
			back();
		} else {
			Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 收藏到主页 **/
	private void saveToHomePage() {
			
			// The background is picked before the duplicate check, so a duplicate discards it
			// unused.
			String d_bgString = randomSelectBg();  // 随机背景
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("d_title", transferTitle);
			hashMap.put("d_url", transferUrl);
			// No image is stored, either in the in-memory row or in the database row.
			hashMap.put("d_image", null);
			hashMap.put("d_bg", d_bgString);
			
			// 判断书签是否重复
			ArrayList<HashMap<String, Object>> tmpBookmarkData = DataValue.getInstance().deskBookmarkData;
			String tmpUrlString;
			for (int i=0;i<tmpBookmarkData.size();i++) {
				tmpUrlString = (String) tmpBookmarkData.get(i).get("d_url");
				if (transferUrl.equals(tmpUrlString)) {
					Toast.makeText(getApplicationContext(), "该主页书签已存在", Toast.LENGTH_SHORT).show();
					return;			
				}
			}
			if (DBUserRecordHelper.getInstance(this).InsertDeskBookmark(transferTitle, transferUrl, null, d_bgString)) {
				// The in-memory list is extended only after the database insert succeeds, keeping
				// it in step with the table.
				DataValue.getInstance().deskBookmarkData.add(hashMap);
				titleEditText.clearFocus();
				urlEditText.clearFocus();
				Toast.makeText(getApplicationContext(), "已添加至主页", Toast.LENGTH_SHORT).show();
				back();
			}else{
				Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
			}		
		}

	//随机背景
	private String randomSelectBg(){
	
		// nextInt(5) yields 0 to 4, and each value maps to one of five colour names; 4 falls to
		// the else branch and gives "orange".
		int i =new Random().nextInt(5);
		String selectStr ;
		if (i==0) {
			selectStr = "red";
		} else if (i == 1) {
			selectStr = "purple";
		} else if (i == 2) {
			selectStr = "blue";
		} else if (i == 3) {
			selectStr = "green";
		} else {
			selectStr = "orange";
		}
		return selectStr;
	}

	//后退至上个页面
	private void back(){
		// The result code depends on the selected mode, not on whether a save happened.
		if (saveFlag.equals(BOOKMARK_TYPE_HOMEPAGE)) {
			setResult(Activity.RESULT_OK, getIntent());
		}else{
			setResult(Activity.RESULT_CANCELED, getIntent());
		}		
		finish();
	}
	
	//Edit框失去焦点设置事件
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//设置输入法
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs on every focus change, whether the field gains or loses focus, and hides the
		// keyboard for this window.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(contentView.getWindowToken(),0);		
		}
	}
	
	//重写返回键（）
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			// back() has already called finish(), and the key event is still passed to the
			// superclass afterwards.
			back();			
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/** 友盟 **/
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//回收内存，使引用变量指向null
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears view references after teardown.
		contentView = null;
		titleEditText = null;
		urlEditText = null; 
		
		add_to_bookmark_bt = null;
		add_to_bookmark_bt_imageview = null;
		add_to_bookmark_bt_textview = null;
		
		add_to_homepage_bt = null;
		add_to_homepage_bt_imageview = null;
		add_to_homepage_bt_textview = null;
	}


}
