/*
 * Fills a grid of website shortcut ImageTextButtons with names, links and images. The constructor
 * first creates the placeholder buttons, then reads stored entries through
 * DBSystemUtil.queryWebsiteNavigationTable and copies entry i into the button tagged i.
 * modifyInterface later overwrites the same buttons from a JSON array and starts an ImageLoadTask
 * for each image. sendActivityToClass stores a HomeActivity in each button and must run after
 * construction.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.multiple_widget.ImageTextButton;
import com.pritetia.Twanbroswer.net.ImageLoadTask;
import com.pritetia.Twanbroswer.system.DensityUtil;
import com.pritetia.Twanbroswer.system.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of m_line rows with m_column buttons each, tagged 0..m_count-1. m_count must equal m_line x
 * m_column (3 x 5 = 15) or tag lookups return null.
 */
public class WebsiteNavigation extends LinearLayout {

	private static int m_line = 3;	//行数
	private static int m_column = 5;	//列数
	private static int m_count = 15;
	
	/**
	 * Running tag counter; after the grid is built it equals m_line times m_column.
	 */
	private int wordTag;
	
	public void sendActivityToClass(HomeActivity newActivity) {
		for (int i = 0; i < m_count; i++) {
			ImageTextButton cBtn = (ImageTextButton) findViewWithTag(i);
			cBtn.receiveActivity = newActivity;
		}

	}
	
	public WebsiteNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);

		loop_create_word_navigate();
		
		DBSystemUtil db = DBSystemUtil.getInstance(getContext()); 
		ArrayList<HashMap<String, Object>> wordArrList = db.queryWebsiteNavigationTable();
		initViewValue(wordArrList);

	}

	// 循环创建词·导航
	private void loop_create_word_navigate() {
		wordTag = 0;
		for (int i = 0; i < m_line; i++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, 0, 0,
					DensityUtil.dip2px(getContext(), 10));
			row.setLayoutParams(rowParams);
			addView(row);

			for (int j = 0; j < m_column; j++) {
				ImageTextButton columBtn = new ImageTextButton(getContext(), 30, R.drawable.website_nav_demo);
				columBtn.setName("导航");
				columBtn.setTag(wordTag);
				LinearLayout.LayoutParams columBtnParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				columBtn.setLayoutParams(columBtnParams);
				row.addView(columBtn);
				
				// Placeholder link that initViewValue replaces with the stored link.
				columBtn.setLoadUrl("http://www.baidu.com");
				
				wordTag++;

			}
		}

	}

	private void initViewValue(
			ArrayList<HashMap<String, Object>> wordArrList) {

		Log.e("数据库", "网址导航个数=" + wordArrList.size());

		// Reads exactly m_count entries, so the table must return at least 15. Each entry is keyed
		// "word", "link" and "image"; the image byte array is passed with the button's image view
		// to ImageUtil.dataToBitmap.
		for (int i = 0; i < m_count; i++) {

			HashMap<String, Object> wordItem = wordArrList.get(i);
			ImageTextButton cBtn = (ImageTextButton) findViewWithTag(i);
			cBtn.setName(wordItem.get("word").toString());
			cBtn.setLoadUrl(wordItem.get("link").toString());
			ImageUtil.dataToBitmap((byte[]) wordItem.get("image"), cBtn.getGameImage());
		}

	}

	public void modifyInterface(JSONArray newJsonArray) throws JSONException
	{
		// Expects at least m_count objects carrying browser_linkname, browser_link and
		// browser_piclink. getJSONObject throws JSONException on a missing index, and that
		// exception propagates after the earlier buttons are already updated.
		for (int i = 0; i < m_count; i++) {

			JSONObject jsonobject = newJsonArray.getJSONObject(i);
			ImageTextButton cBtn = (ImageTextButton) findViewWithTag(i);
			cBtn.setName(jsonobject.get("browser_linkname").toString());
			cBtn.setLoadUrl(jsonobject.get("browser_link").toString());
			
			// Name and link change immediately, while the picture URL goes to a separate
			// ImageLoadTask started for each button.
			new ImageLoadTask(cBtn.getGameImage()).execute(jsonobject.get("browser_piclink").toString());
		}
		
	}
	
}
