/*
 * Shows a header row and a grid of H5GameItemView tiles, fills the tiles from database rows when
 * constructed, and can refill them later from a JSON array. Every other method finds a tile by its
 * integer tag 0 to m_count - 1 through findViewWithTag. Those tags exist only after initUI has
 * built the grid, which is why the constructor runs initUI before initViewValue. Tile i always
 * shows entry i of whichever source last filled it.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.net.ImageLoadTask;
import com.pritetia.Twanbroswer.system.DensityUtil;
import com.pritetia.Twanbroswer.system.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5GameView extends LinearLayout {
	/**
	 * m_count is both the number of tiles built and the number of entries read from each data
	 * source. Keep it a multiple of m_line; otherwise integer division builds fewer tiles than
	 * m_count, and lookups of the missing tags find nothing.
	 */
	private static int m_count= 8;
	private static int m_line= 4;
	/**
	 * m_line rows of m_column tiles each: 8 / 4 = 2, so 4 rows of 2 tiles each, tagged 0 to 7.
	 */
	private static int m_column= m_count /m_line;

	/**
	 * Looks up each tile by tag and gives it the activity. The grid is built in the constructor,
	 * so this works any time after construction.
	 */
	public void sendActivityToClass(HomeActivity newActivity) {
		for (int i = 0; i < m_count; i++) {
			H5GameItemView tmpItemView= (H5GameItemView) findViewWithTag(i);
			tmpItemView.receiveActivity= newActivity;
		}
	}
	
	 public H5GameView(Context context,AttributeSet attrs) {
		 super(context,attrs);
	    	
		 // The game rows are read from the database on the constructor's thread, before any view
		 // exists.
		 ArrayList<HashMap<String, Object>> dataArrayList= DBSystemUtil.getInstance(getContext()).queryH5GameTable();
		 // Must run before initViewValue, which finds tiles by the tags set here.
		 initUI(context);
		 initViewValue(dataArrayList);
	 }
	 	

	 private void initUI(Context context){
		 Resources resources = getResources(); 
		 DisplayMetrics dm= resources.getDisplayMetrics();
		 // This is the full display width, not this view's measured width, so tile sizes assume
		 // the view spans the screen.
		 int screenWidthPx= dm.widthPixels;

		 // The header row is added as this layout's first child, ahead of every grid row, and
		 // holds an icon and a caption spaced 10 dp apart.
		 LinearLayout tab = new LinearLayout(getContext());
		 tab.setOrientation(LinearLayout.HORIZONTAL);
		 LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 tabParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 10));
		 tab.setLayoutParams(tabParams);
		 addView(tab);

		 ImageView tabIconView= new ImageView(getContext());
		 tabIconView.setImageResource(R.drawable.g);
		 tabIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		 LinearLayout.LayoutParams tabIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 tabIconParams.gravity= Gravity.CENTER_VERTICAL;
		 tabIconParams.setMargins(DensityUtil.dip2px(getContext(), 10),0,0,0);
		 tabIconView.setLayoutParams(tabIconParams);
		 tab.addView(tabIconView);

		 TextView tabTextView= new TextView(getContext());
		 tabTextView.setText("点击即玩");
		 tabTextView.setTextSize(15);
		 tabTextView.setTextColor(getResources().getColor(R.color.balck_color));
		 LinearLayout.LayoutParams tabTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 tabTextParams.gravity= Gravity.CENTER_VERTICAL;
		 tabTextParams.setMargins(DensityUtil.dip2px(getContext(), 10),0,0,0);
		 tabTextView.setLayoutParams(tabTextParams);
		 tab.addView(tabTextView);


		 // Each tile is half the screen width in pixels, because each row holds 2 tiles. For
		 // example, 1080 px wide gives 540 px per tile.
		 int itemWidth= screenWidthPx /2;
		 // Tile height is a fixed 50 dp whatever the width.
		 int itemHeight= DensityUtil.dip2px(context, 50);
		 // The tag counter runs across rows, so tags go in row-major order: row 0 gets 0 and 1,
		 // row 1 gets 2 and 3, and row 3 gets 6 and 7.
		 int itemTag= 0;
		 for (int i = 0; i < m_line; i++) {
			 LinearLayout lineLayout = new LinearLayout(getContext());
			 lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			 // The 15 dp bottom margin separates each row from the next.
			 layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getContext(), 15));
			 lineLayout.setLayoutParams(layoutParams);
			 addView(lineLayout);

			 for (int ii = 0; ii < m_column; ii++) {
				 H5GameItemView tmpItemView= new H5GameItemView(getContext());
				 LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);		 
				 tmpItemView.setLayoutParams(itemParams);
				 lineLayout.addView(tmpItemView);
				 // The int is boxed to an Integer, and findViewWithTag(i) matches it by equals.
				 tmpItemView.setTag(itemTag);
				 itemTag++;
			 }
		 }
	 }

	 private void initViewValue(ArrayList<HashMap<String, Object>> data){
		Log.e("数据库", "H5游戏个数="+ data.size());
		for (int i = 0; i < m_count; i++) {
			// Expects at least m_count rows; with fewer, data.get throws IndexOutOfBoundsException
			// partway through the loop.
			HashMap<String, Object> tmpHashMap= data.get(i);
			H5GameItemView tmpView= (H5GameItemView) findViewWithTag(i);

			// Reads keys word, count, desc, image and link. A missing key returns null, and
			// toString then throws NullPointerException.
			tmpView.m_title.setText(tmpHashMap.get("word").toString());
			tmpView.m_count.setText("人气："+ tmpHashMap.get("count").toString());
			tmpView.m_desc.setText(tmpHashMap.get("desc").toString());
			// The image is stored as a byte array and decoded straight into the tile's image view.
			ImageUtil.dataToBitmap((byte[]) tmpHashMap.get("image"), tmpView.m_img);
			tmpView.m_url= tmpHashMap.get("link").toString();
		}
	 }
	 
	/**
	 * Refills the same tiles from JSON objects with browser_ keys. getJSONObject throws
	 * JSONException if the array has fewer than m_count entries or an entry is not an object.
	 * Tiles before that point stay updated.
	 */
	public void modifyInterface(JSONArray newJsonArray) throws JSONException{
		 for (int i = 0; i < m_count; i++) {
			JSONObject jsonobject = newJsonArray.getJSONObject(i);
			H5GameItemView tmpView= (H5GameItemView) findViewWithTag(i);
			
			tmpView.m_title.setText(jsonobject.get("browser_linkname").toString());
			tmpView.m_count.setText("人气："+ jsonobject.get("browser_count").toString());
			tmpView.m_desc.setText(jsonobject.get("browser_desc").toString());
			// Each tile gets its own ImageLoadTask, so pictures arrive asynchronously after the
			// text fields are already set.
			new ImageLoadTask(tmpView.m_img).execute(jsonobject.get("browser_piclink").toString());
			tmpView.m_url= jsonobject.get("browser_urllink").toString();
		 }
	 }

}
