/*
 * Builds a vertical panel with a header row (logo and title), then two rows of four equal-width
 * ImageTextButtons tagged 0 to 7. The constructor first builds eight title/url/image maps in
 * getData. initUI then creates placeholder buttons, and initViewValue looks each button up by tag
 * and fills it from the map at the same index. The tag number is the only link between data and
 * button, so the data order must match the tag order. sendActivityToClass must be called after
 * construction to store a HomeActivity in each button's receiveActivity field.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.multiple_widget.ImageTextButton;
import com.pritetia.Twanbroswer.system.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Service58View extends LinearLayout {
	
	/**
	 * Link fields, one per service button, which getData reads in this order, so the order here
	 * fixes which button gets which link. They are static but not final, so any class can replace
	 * them, but the change only reaches views built afterwards because initViewValue copies the
	 * values at construction.
	 */
	public static String Url_58_zufang = "https://jumpluna.58.com/i/LvKDwAH2J9tMcKG"; //租房
	public static String Url_58_ershoufang = "https://jumpluna.58.com/i/LvKDM_22J9tMcKG"; //二手房

	public static String Url_58_quanzhi = "https://jumpluna.58.com/i/LvKDRfA2J9tMeMj"; //全职
	public static String Url_58_jianzhi = "https://jumpluna.58.com/i/LvKDYEKa1luDubj"; //兼职
	
	public static String Url_58_chongwu = "https://jumpluna.58.com/i/LvKEEJS2J9tMcKG"; //宠物
	public static String Url_58_huangye = "https://jumpluna.58.com/i/LvKEHFL2J9tMeMj"; //黄页
	
	public static String Url_58_jiazheng = "https://jumpluna.58.com/i/LvKEJcsa1luDubj"; //家政
	public static String Url_58_ershouwupin = "https://jumpluna.58.com/i/LvKEdjb2J9tMeMj"; //二手物品

	public Service58View(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The data is built first but applied only after initUI, because initViewValue needs the
		// tagged buttons to exist before it can find them.
		ArrayList<HashMap<String, Object>> dataArrayList = getData();

		initUI();
		initViewValue(dataArrayList);

	}

	/**
	 * Walks tags 0 to 7; the count 8 must match the buttons made in initUI, or findViewWithTag
	 * returns null and the assignment throws a NullPointerException.
	 */
	public void sendActivityToClass(HomeActivity newActivity) {
		for (int i = 0; i < 8; i++) {
			ImageTextButton cBtn = (ImageTextButton) findViewWithTag(i);
			cBtn.receiveActivity = newActivity;
		}

	}

	private void initUI() {

		LinearLayout titleRow = new LinearLayout(getContext());

		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleRowParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0,
				DensityUtil.dip2px(getContext(), 10));
		titleRow.setLayoutParams(titleRowParams);
		addView(titleRow);

		// 图标
		ImageView logoView = new ImageView(getContext());
		logoView.setImageResource(R.drawable._58_logo);
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LinearLayout.LayoutParams logoViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoViewParams.gravity = Gravity.CENTER_VERTICAL;
		logoViewParams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
		logoView.setLayoutParams(logoViewParams);
		titleRow.addView(logoView);

		// 文字
		TextView titleTextView = new TextView(getContext());
		titleTextView.setText("同城服务");
		titleTextView.setTextSize(15);
		titleTextView.setTextColor(getContext().getResources().getColor(R.color.balck_color));
		LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextViewParams.gravity = Gravity.CENTER_VERTICAL;
		titleTextViewParams.setMargins(DensityUtil.dip2px(getContext(), 10), 0,
				0, 0);
		titleTextView.setLayoutParams(titleTextViewParams);
		titleRow.addView(titleTextView);

		// The tag counter keeps running across both rows, so row 0 holds tags 0 to 3 and row 1
		// holds tags 4 to 7; these Integer tags are how the other methods find the buttons.
		int tag = 0;
		for (int i = 0; i < 2; i++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, 0, 0,
					DensityUtil.dip2px(getContext(), 10));
			row.setLayoutParams(rowParams);
			addView(row);

			for (int j = 0; j < 4; j++) {
				// Each button starts with a placeholder name and image that initViewValue
				// overwrites right away; width 0 with weight 1 splits the row into four equal
				// columns.
				ImageTextButton columBtn = new ImageTextButton(getContext(), 50,
						R.drawable.website_nav_demo);
				columBtn.setName("导航");
				columBtn.setTag(tag);
				LinearLayout.LayoutParams columBtnParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1);
				columBtn.setLayoutParams(columBtnParams);
				row.addView(columBtn);

				tag++;

			}
		}

	}	
	
	/**
	 * Zips three parallel arrays into maps keyed "title", "url" and "img". Index i of each array
	 * describes the same entry, so all three must hold at least the 8 items the loop reads.
	 */
	private ArrayList<HashMap<String, Object>> getData()
	{
		String[] titleArr = new String[]{"租房","二手房" ,"全职","兼职","宠物","黄页","家政","二手物"};
		String[] urlArr = new String[]{Url_58_zufang,Url_58_ershoufang,Url_58_quanzhi,Url_58_jianzhi,Url_58_chongwu,
				Url_58_huangye,Url_58_jiazheng,Url_58_ershouwupin};
		int[] imgArr = new int[]{R.drawable._58_zf,R.drawable._58_esf,R.drawable._58_qzgz,R.drawable._58_jzgz,
				R.drawable._58_cw,R.drawable._58_hy,R.drawable._58_jz,R.drawable._58_es};
		
		ArrayList<HashMap<String, Object>> dataArr = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 8; i++) {
			
			HashMap<String, Object> hMap = new HashMap<String, Object>();
			
			hMap.put("title", titleArr[i]);
			hMap.put("url", urlArr[i]);
			hMap.put("img", imgArr[i]);
			
			dataArr.add(hMap);
		}
		
		return dataArr;
	}

	private void initViewValue(
			ArrayList<HashMap<String, Object>> data) {

		// The size is only logged, not checked. The loop still reads 8 items, so a shorter list
		// throws IndexOutOfBoundsException.
		Log.e("数据库,固定数据", "58同城个数=" + data.size());

		for (int i = 0; i < 8; i++) {

			HashMap<String, Object> item = data.get(i);
			ImageTextButton cBtn = (ImageTextButton) findViewWithTag(i);
			cBtn.setName(item.get("title").toString());
			cBtn.setLoadUrl(item.get("url").toString());
			// getData stored the drawable id as a boxed Integer, so this cast unboxes it back to
			// the resource id.
			int resid = (Integer) item.get("img");
			cBtn.setImageWithResId(resid);
		}

	}
}
