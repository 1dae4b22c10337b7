/*
 * Adds home-page tiles through two ViewPager pages: a list of bookmarks read from the database,
 * and a manual title and URL form. A cursor image under the two tab titles slides between two
 * positions when the page changes, using offsets computed from the screen width. The manual form
 * validates its input and calls addDeskBookmark, which skips duplicate URLs, inserts through
 * DBUserRecordHelper and appends to the shared DataValue list. isSuccess records whether any tile
 * was added during the visit, and successBack turns it into RESULT_OK or RESULT_CANCELED before
 * finishing.
 */
package com.pritetia.Twanbroswer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritetia.Twanbroswer.adapter.BookmarkAdapter;
import com.pritetia.Twanbroswer.adapter.ViewPagerAdapter;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.model.DataValue;
import com.pritetia.Twanbroswer.system.RegularExpressionOfUrl;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AddDeskBookmarkActivity extends Activity implements OnFocusChangeListener{

	private ViewPagerAdapter vpAdapter;	
	private ViewPager viewPager;	

	private List<View> vplists = new ArrayList<View>(); 

	private View viewpage_add_existing;   	//第一个viewpage布局视图
	private View viewpage_add_manual;  //第二个viewpage布局视图

	/**
	 * Set to "no" at the end of onCreate and to "success" after an insert; successBack compares it
	 * with equals.
	 */
	public String isSuccess = null;  //判断添加是否成功
	
	private ImageView mImageCursor;  // 动画图片
	private int mCursorWidth;        // 动画图片宽度
	/**
	 * Holds 0 for the bookmark list page and 1 for the manual page; onPageSelected uses it to pick
	 * the direction of the cursor animation.
	 */
	private int currIndex = 0;       // 当前页面
	private int mOffset;       		 // 偏移值
	
	private ListView bookmarkListView;  // 已有地址列表
	private ArrayList<HashMap<String, String>> bookmarkListArr;  // 已有地址队列
	private BookmarkAdapter bmAdapter; 
	
	private TextView  manual_addBt;   // 手动添加按钮
	private EditText manual_titleText;    // 手动添加标题表单
	private EditText manual_urlText;    // 手动添加地址表单

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_deskbookmark);
		
		// getInt returns 0 when the screenBrightness key is missing.
		SystemSetting.setScreenBrightness(this, getIntent().getExtras().getInt("screenBrightness"));
		
		// 后退
		ImageButton backBt = (ImageButton)findViewById(R.id.add_deskbookmark_back);
		backBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				successBack(null);
			}
		});
		
		// 选择已有书签
		TextView existingBt =(TextView) findViewById(R.id.add_deskbookmark_title_exit);
		existingBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
			}
		});
		
		// 手动添加书签
		TextView manualBt = (TextView)findViewById(R.id.add_deskbookmark_title_manual);
		manualBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, true);
			}
		});
		
		// 加载viewpage布局
		viewpage_add_existing = getLayoutInflater().inflate(R.layout.viewpage_add_deskbookmark_exit, null);
		viewpage_add_manual = getLayoutInflater().inflate(R.layout.viewpage_add_deskbookmark_manual, null);
		viewpage_add_manual.setOnClickListener(new OnClickListener() {     // 使表单失去焦点
			@Override
			public void onClick(View v) {
				manual_titleText.clearFocus();
				manual_urlText.clearFocus();
			}
		});
		// The order sets the page indexes: 0 is the existing-bookmark list and 1 is the manual
		// form, which the tab listeners and onPageSelected rely on.
		vplists.add(viewpage_add_existing);
		vplists.add(viewpage_add_manual);
		
		// initCursorPos divides by vplists.size(), so it must run after both pages are added.
		initCursorPos();         // 初始化动画
		initViewpagerAdapter();  // 初始化滑动
		initBookMarkList();     // 初始化已有书签列表
		initAddBookMarkManual();  // 初始化手动添加
		
		isSuccess = "no";    // 设置初始状态
		
	}
	
	//初始化动画
	private void initCursorPos() {
		//动画效果
		mImageCursor = (ImageView) findViewById(R.id.add_deskbookmark_imageview_cursor);
		//获取指示器图片宽度
		Bitmap cursor = BitmapFactory.decodeResource(getResources(),R.drawable.dark_cursor);
		mCursorWidth = cursor.getWidth();
		//获取手机屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor within one page's share of the width. For example, a 1080 px screen,
		// two pages and a 100 px cursor give (540 - 100) / 2 = 220.
		mOffset = (screenW/ vplists.size() - mCursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);			// 将图片移至初始状态，并且能使图片处于中间位置
		mImageCursor.setImageMatrix(matrix);
		
	}
	
	//初始化viewpage适配器
	private void initViewpagerAdapter() {
		//初始化视图页面adapter
		vpAdapter = new ViewPagerAdapter(vplists);
		viewPager = (ViewPager) findViewById(R.id.add_deskbookmark_view_pager);
		
		viewPager.setAdapter(vpAdapter);
		//viewpage滑动时间监听
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Equals one page's share of the screen width. In the example above, 2 × 220 + 100 =
			// 540.
			int one = mOffset * 2 + mCursorWidth;   // 需要移动的距离，及其两次偏移的距离
			
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}
			//页面选择处理
			@Override
			public void onPageSelected(int position) {
				Animation animation = null;
				// An animation is built only when switching between pages 0 and 1, which is
				// decided by the previous currIndex.
				switch (position) {
				case 0://已存书签列表
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					}
					break;
				case 1://手动添加书签
					if (currIndex == 0) {
						animation = new TranslateAnimation(mOffset, one, 0, 0);
					}
					break;
				}
				// Updated before the animation starts, so the next selection compares against this
				// page.
				currIndex = position;
				// fillAfter keeps the cursor at its end position instead of snapping back.
				animation.setFillAfter(true);					//动画结束后，停留在结束位置 true
				animation.setDuration(300);
				mImageCursor.startAnimation(animation);			//	移动指示器
			}
		});
	}
	
	//初始化已存书签表
	private void initBookMarkList() {
		bookmarkListView = (ListView) viewpage_add_existing.findViewById(R.id.add_deskbookmark_listview);
		// This list comes straight from the database, not from the shared DataValue bookmark list.
		bookmarkListArr = DBUserRecordHelper.getInstance(this).queryBookmark();  // 读取已有书签
		bmAdapter = new BookmarkAdapter(AddDeskBookmarkActivity.this, bookmarkListArr);	
		bookmarkListView.setAdapter(bmAdapter);   // 填入数据
	}
	
	//初始化手动添加书签
	private void initAddBookMarkManual() {
		
		manual_titleText = (EditText) viewpage_add_manual.findViewById(R.id.add_deskbookmark_manual_titletext);
		manual_urlText = (EditText) viewpage_add_manual.findViewById(R.id.add_deskbookmark_manual_webtext);
		manual_addBt = (TextView) viewpage_add_manual.findViewById(R.id.add_deskbookmark_manual_add_bt);
		manual_titleText.setOnFocusChangeListener(this);
		manual_urlText.setOnFocusChangeListener(this);
		
		// 添加按钮监听
		manual_addBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String titleString = manual_titleText.getText().toString();
				String urlString = manual_urlText.getText().toString();
				
				// 网址及标题为空
				if (titleString.length()==0 || urlString.length()==0) {
					Toast.makeText(getApplicationContext(), "标题或网址为空", Toast.LENGTH_SHORT).show();
					return;
				} 
				
				String tmpUrl;
				if(!urlString.startsWith("http://") && !urlString.startsWith("https://")){
					tmpUrl = "http://"+urlString;
				}else{  
					tmpUrl = urlString;
				}
				if (RegularExpressionOfUrl.isUrl(tmpUrl)) {  // 网址符合规则则存入数据库
					// Passing true makes a successful manual add close the screen.
					addDeskBookmark(titleString, urlString, true);		
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确网址", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		
	}
	
	
	/**添加到主页书签**/
	public void addDeskBookmark(String title, String url, Boolean isManual) {
		
		String d_bgString = randomSelectBg();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("d_title", title);
		hashMap.put("d_url", url);
		hashMap.put("d_image", null);
		hashMap.put("d_bg", d_bgString);
		
		// 判断书签是否重复
		ArrayList<HashMap<String, Object>> tmpBookmarkData = DataValue.getInstance().deskBookmarkData;
		String tmpUrlString;
		// Matching is by exact URL string against the shared home-page list, which is read but not
		// changed when a duplicate is found.
		for (int i=0;i<tmpBookmarkData.size();i++) {
			tmpUrlString = (String) tmpBookmarkData.get(i).get("d_url");
			if (url.equals(tmpUrlString)) {
				Toast.makeText(getApplicationContext(), "主页书签已存在", Toast.LENGTH_SHORT).show();
				return;			
			}
		}
		if (DBUserRecordHelper.getInstance(this).InsertDeskBookmark(title, url, null, d_bgString)) {
			// Appended only after the database insert succeeds.
			DataValue.getInstance().deskBookmarkData.add(hashMap);
			manual_titleText.clearFocus();
			manual_urlText.clearFocus();
			isSuccess = "success";
			Toast.makeText(getApplicationContext(), "已添加至主页", Toast.LENGTH_SHORT).show();
			// Non-manual adds keep the screen open so more tiles can be added, and isSuccess stays
			// "success" for the eventual exit.
			if (isManual) {
				successBack(null);    // 手动添加，直接退出
			}
		}else{
			Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
		}		
	}
	
	/** 随机主页背景**/
	private String randomSelectBg() {

		// 0 to 4 map to five colour names, with 4 giving "orange".
		int i = new Random().nextInt(5);
		String selectStr;
		if (i == 0) {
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
	
	/** 页面反馈 **/
	public void successBack(String openUrl){
		// The open_url extra is set even when openUrl is null; every call shown here passes null.
		getIntent().putExtra("open_url", openUrl);
		// One successful add during the visit is enough to return RESULT_OK, whichever path exits.
		if (isSuccess.equals("success")) {
			setResult(Activity.RESULT_OK, getIntent()); // 成功添加到主页
		} else {
			setResult(Activity.RESULT_CANCELED,
					getIntent());                       // viewpager正常（未作任何操作）退出
		}
		finish();
	}
	
	//Edit框失去焦点设置事件
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//设置输入法
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard on any focus change of either manual field.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(viewpage_add_manual.getWindowToken(), 0);		
		}
	}
	
	//重写返回键（）
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			// successBack finishes the activity, and the key event is still handed to the
			// superclass.
			successBack(null);			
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
	
	//销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears references to the pages, adapters and views after teardown.
		vplists = null; 
		vpAdapter = null;
		viewPager = null;
		viewpage_add_existing = null;   	
		viewpage_add_manual = null; 
		mImageCursor = null;
		bookmarkListView = null;
		bookmarkListArr = null;
		bmAdapter = null; 
		manual_titleText = null;   
		manual_urlText = null;   
		manual_addBt = null;   
	}
	
}
