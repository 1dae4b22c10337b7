/*
 * Builds a vertical game panel in code and fills it with data. The panel holds a search bar, two
 * banner tiles, three notice rows, eight game buttons in two rows of four, a divider, and two
 * bottom text links. Each data slot gets an Integer tag from 0 to 14, and the tag is how later
 * code finds it: 0–1 are banners, 2–4 notices, 5–12 game buttons, 13–14 text links. The
 * constructor fills the slots from a database list, and modifyInterface refills them from a JSON
 * array. Clicks go to the HomeActivity passed to sendActivityToClass, which must be called before
 * any click.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.multiple_widget.GameCenterBannerItem;
import com.pritetia.Twanbroswer.multiple_widget.GameCenterNoticeLinearLayout;
import com.pritetia.Twanbroswer.multiple_widget.ImageTextButton;
import com.pritetia.Twanbroswer.net.ImageLoadTask;
import com.pritetia.Twanbroswer.system.DensityUtil;
import com.pritetia.Twanbroswer.system.ImageUtil;
import com.pritetia.Twanbroswer.widget.UniversalTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCenter extends LinearLayout
{
	
	/**
	 * Host activity for clicks; null until sendActivityToClass runs, so the search bar and bottom
	 * links throw if clicked earlier.
	 */
	private HomeActivity receiveActivity;
	
	/**
	 * Pushes the activity into slots 0–12 by tag, and each cast relies on the tag ranges set in
	 * create_h5game_view. Slots 13 and 14 are skipped because their clicks go through
	 * jumpToWebview and this class's own field.
	 */
	public void sendActivityToClass(HomeActivity newActivity)
	{
		receiveActivity = newActivity;		
		// Bannerbutton class
		for (int i = 0; i < 2; i++)
		{
			((GameCenterBannerItem) findViewWithTag(i)).receiveActivity = newActivity;
		}
		// Notice rows
		for (int i = 2; i < 5; i++)
		{

			((GameCenterNoticeLinearLayout) findViewWithTag(i)).receiveActivity = newActivity;
			
		}
		// GameButton Class
		for (int i = 5; i < 13; i++)
		{
			((ImageTextButton) findViewWithTag(i)).receiveActivity = newActivity;
		}
		
	}
	


	/**
	 * Views must be created before they are filled, because initH5ViewValue finds each slot by tag
	 * and would get null otherwise.
	 */
	public GameCenter(Context context,AttributeSet attributeSet)
	{
		super(context,attributeSet);		
		create_h5game_view();
		// The queried list needs at least 15 entries, because initH5ViewValue calls get(i) for i
		// up to 14.
		initH5ViewValue(DBSystemUtil.getInstance(getContext()).queryGameCenterTable());
	}
	
	private void create_h5game_view()
	{
		// Side margin and gap between the four 60dp game buttons. Example: a 1080px screen at
		// density 3 gives (1080 - 720) / 5 = 72px. Four buttons, each with a 72px left margin, use
		// 1008px and leave 72px free on the right.
		int two_side_distance = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getContext(),240F))/5;
		// AddBaiduSearch
		LinearLayout baiduView = new LinearLayout(getContext());
		LinearLayout.LayoutParams baiduViewLayout = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,DensityUtil.dip2px(getContext(),40F));
		baiduViewLayout.setMargins(two_side_distance,DensityUtil.dip2px(getContext(),30F),two_side_distance,DensityUtil.dip2px(getContext(),30F));
		baiduView.setLayoutParams(baiduViewLayout);
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// With a non-null root, inflate attaches the layout to baiduView and returns baiduView
		// itself, so the added view keeps the margins set above.
		View baidulayout = mInflater.inflate(R.layout.baidu_view,baiduView);
	    this.addView(baidulayout);
	    baidulayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				receiveActivity.inputEditFromBaiduview();
				}
		});

		
		// TopbannerButton
		int banner_top_width = (getResources().getDisplayMetrics().widthPixels - two_side_distance*2 - DensityUtil.dip2px(getContext(),10))/2;
		// Banners are twice as wide as they are tall. Example: (1080 - 144 - 30) / 2 = 453px wide,
		// so 226px high.
		int top_view_height = banner_top_width / 2;	
		LinearLayout bannerLinearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams bannerLinearLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, top_view_height);
		bannerLinearLayout.setLayoutParams(bannerLinearLayoutParams);
		this.addView(bannerLinearLayout);
		GameCenterBannerItem leftbannerButton = new GameCenterBannerItem(getContext());
		leftbannerButton.setTag(0);
		LinearLayout.LayoutParams leftbannerParams = new LinearLayout.LayoutParams(banner_top_width, top_view_height);
		leftbannerParams.setMargins(two_side_distance, 0, 0, 0);
		leftbannerButton.setLayoutParams(leftbannerParams);
		bannerLinearLayout.addView(leftbannerButton);
		
		GameCenterBannerItem rightbannerButton = new GameCenterBannerItem(getContext());	
		rightbannerButton.setTag(1);
		LinearLayout.LayoutParams rightbannerParams = new LinearLayout.LayoutParams(banner_top_width, top_view_height);
		// This 10dp gap is the same 10dp subtracted in banner_top_width. So 72 + 453 + 30 + 453
		// ends 72px short of the edge, matching the left margin.
		rightbannerParams.setMargins(DensityUtil.dip2px(getContext(),10.0F), 0, 0, 0);
		rightbannerButton.setLayoutParams(rightbannerParams);
		bannerLinearLayout.addView(rightbannerButton);
		

		

		// AddNoticeView	
		for (int i = 0; i < 3; i++)
		{
			GameCenterNoticeLinearLayout noticeLinearLayout = new GameCenterNoticeLinearLayout(getContext());
			// Notice rows take tags 2, 3 and 4, right after the two banners.
			noticeLinearLayout.setTag(i + 2);
			noticeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams noticeLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			noticeLayoutParams.setMargins(two_side_distance,DensityUtil.dip2px(getContext(),20F),0,0);
			noticeLinearLayout.setLayoutParams(noticeLayoutParams);
			this.addView(noticeLinearLayout);
		}

		// GameButton
		int tag_num = 5;
		// Two rows of four buttons. tag_num runs from 5 to 12 across both rows, so the tags are
		// left to right and top to bottom.
		for (int i = 0; i < 2; i++)
		{
			LinearLayout gameLinearLayout = new LinearLayout(getContext());
			gameLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams gameLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			gameLayoutParams.setMargins(0,DensityUtil.dip2px(getContext(),10F),0, 0);
			gameLinearLayout.setLayoutParams(gameLayoutParams);
			this.addView(gameLinearLayout);
			for (int j = 0; j < 4; j++)
			{
				ImageTextButton tmpgame = new ImageTextButton(getContext(),60,R.drawable.test);
				tmpgame.setTag(tag_num);
				LinearLayout.LayoutParams tmpGameparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(),60F),android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// Only a left margin is set, so the last button's right gap is the space left over
				// from the width calculation.
				tmpGameparams.setMargins(two_side_distance, 0, 0,0);
				tmpgame.setLayoutParams(tmpGameparams);
				gameLinearLayout.addView(tmpgame);
				tag_num++;
			}
			
		}
		// 分隔线
		View parting_line = new View(getContext());
		parting_line.setBackgroundResource(R.color.home_toolbar_label_color);
		LinearLayout.LayoutParams parting_lineParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,DensityUtil.dip2px(getContext(),0.5F));
		parting_lineParams.setMargins(0,DensityUtil.dip2px(getContext(),20F),0, 0);
		parting_line.setLayoutParams(parting_lineParams);
		this.addView(parting_line);	
	
		// 更多游戏   我的游戏
		LinearLayout bottomGameLinearLayout = new LinearLayout(getContext());
		bottomGameLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams bottomGameLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,DensityUtil.dip2px(getContext(),40F));
		bottomGameLinearLayout.setLayoutParams(bottomGameLayoutParams);
		this.addView(bottomGameLinearLayout);

		// 更多游戏   我的游戏    按钮
		UniversalTextView moreGameView = new UniversalTextView(getContext());
		// Tag 13; the fixed text is replaced when initH5ViewValue or modifyInterface sets this
		// slot.
		moreGameView.setTag(13);
		moreGameView.setText("更多游戏");
		moreGameView.setTextSize(15F);
		moreGameView.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 gives both bottom links equal halves of the row, apart from the
		// 0.5dp vertical line between them.
		LinearLayout.LayoutParams moreGameViewLayoutParams = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,1);
		moreGameView.setLayoutParams(moreGameViewLayoutParams);
		bottomGameLinearLayout.addView(moreGameView);
		moreGameView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens whatever URL was stored in this view by setLoadUrl during filling.
				jumpToWebview(((UniversalTextView) v).getLoadUrl());
			}
		});
		View vertical_line = new View(getContext());
		vertical_line.setBackgroundResource(R.color.home_toolbar_label_color);
		LinearLayout.LayoutParams vertical_lineParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(),0.5F),android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		vertical_line.setLayoutParams(vertical_lineParams);
		bottomGameLinearLayout.addView(vertical_line);	
		
		UniversalTextView mygameView = new UniversalTextView(getContext());
		mygameView.setTag(14);
		mygameView.setText("我的游戏");
		mygameView.setTextSize(15F);
		mygameView.setGravity(Gravity.CENTER);
		// A 40dp height equals the row height, so this matches the MATCH_PARENT height of the left
		// link.
		LinearLayout.LayoutParams mygameViewLayoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(getContext(),40F),1);
		mygameView.setLayoutParams(mygameViewLayoutParams);
		bottomGameLinearLayout.addView(mygameView);
		mygameView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				jumpToWebview(((UniversalTextView) v).getLoadUrl());
			}
		});
		
		
		
		

	}

	
	
	/**
	 * Entry i fills the view tagged i, using the keys "link", "image" and "word". For notice rows,
	 * the first two characters of "word" become the label and the rest becomes the content. For
	 * example, "新游上线了" splits into "新游" and "上线了". A word shorter than two characters makes
	 * substring throw.
	 */
	private void initH5ViewValue(ArrayList<HashMap<String, Object>> h5GameArrList)
	{
		Log.e("数据库","游戏中心个数="+h5GameArrList.size());
		// Always reads exactly 15 entries, whatever the list size; extra entries are ignored.
		for (int i = 0; i < 15; i++)
		{
			HashMap<String, Object> gameCenterItem = h5GameArrList.get(i);
			if (i < 2)
			{
				GameCenterBannerItem bannerButton = (GameCenterBannerItem) findViewWithTag(i);
				bannerButton.setLoadUrl(gameCenterItem.get("link").toString());
				// The stored image bytes are decoded into the banner's image view.
				ImageUtil.dataToBitmap((byte[]) gameCenterItem.get("image"), bannerButton.bannerImage);				
			}
			else if (i < 5)
			{

				GameCenterNoticeLinearLayout tLayout = (GameCenterNoticeLinearLayout) findViewWithTag(i);
				tLayout.setLabelView(gameCenterItem.get("word").toString().substring(0, 2));
				tLayout.setContentView(gameCenterItem.get("word").toString().substring(2));
				tLayout.setLoadUrl(gameCenterItem.get("link").toString());				
			}
			else if (i < 13)
			{
				ImageTextButton mgb =  (ImageTextButton) findViewWithTag(i);
				mgb.setName(gameCenterItem.get("word").toString());
				mgb.setLoadUrl(gameCenterItem.get("link").toString());
				// Game buttons get a name, a URL and a decoded image; text links in the next
				// branch get text and a URL only.
				ImageUtil.dataToBitmap((byte[]) gameCenterItem.get("image"), mgb.getGameImage());

			}
			else{
				UniversalTextView ut = (UniversalTextView) findViewWithTag(i);
				ut.setText(gameCenterItem.get("word").toString());
				ut.setLoadUrl(gameCenterItem.get("link").toString());				    	       	
			}

	    }
		
    }
	
	/**
	 * Same slot mapping as initH5ViewValue but from server-style keys: "browser_link",
	 * "browser_linkname" and "browser_piclink". Images come from ImageLoadTask given the picture
	 * link rather than from stored bytes. The loop follows the array length, so fewer than 15
	 * entries leaves the remaining slots unchanged. JSONObject.get throws JSONException when a key
	 * is absent.
	 */
	public void modifyInterface(JSONArray newJsonArray) throws JSONException
	{
		for (int i = 0; i < newJsonArray.length(); i++)
		{

			JSONObject jsonobject = newJsonArray.getJSONObject(i);			
			// Index 15 or above falls into the last branch, where findViewWithTag finds no view
			// and the call on it throws.
			if (i < 2)
			{
				GameCenterBannerItem bannerButton = (GameCenterBannerItem) findViewWithTag(i);
				bannerButton.setLoadUrl(jsonobject.get("browser_link").toString());
				new ImageLoadTask(bannerButton.bannerImage).execute(jsonobject.get("browser_piclink").toString());
				
			}
			else if (i < 5)
			{

				GameCenterNoticeLinearLayout tLayout = (GameCenterNoticeLinearLayout) findViewWithTag(i);
				tLayout.setLabelView(jsonobject.get("browser_linkname").toString().substring(0, 2));
				tLayout.setContentView(jsonobject.get("browser_linkname").toString().substring(2));
				tLayout.setLoadUrl(jsonobject.get("browser_link").toString());				
			}
			else if (i < 13)
			{
				ImageTextButton mgb =  (ImageTextButton) findViewWithTag(i);
				mgb.setName(jsonobject.get("browser_linkname").toString());
				mgb.setLoadUrl(jsonobject.get("browser_link").toString());
				new ImageLoadTask(mgb.getGameImage()).execute(jsonobject.get("browser_piclink").toString());
				
			}
			else{
				UniversalTextView ut = (UniversalTextView) findViewWithTag(i);
				ut.setText(jsonobject.get("browser_linkname").toString());
				ut.setLoadUrl(jsonobject.get("browser_link").toString());				    	       	
			}
				    

			}
	}

			
	/**
	 * Shared click path for tags 13 and 14; it needs receiveActivity to be set first.
	 */
	private void jumpToWebview(String loadUrlString)
	{
			// Relies on the activity stored by sendActivityToClass.
			receiveActivity.loadWebview(loadUrlString);
		}
}
