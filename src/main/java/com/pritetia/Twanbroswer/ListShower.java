/*
 * Shows the stored browsing history as a list, returns a chosen entry's URL to the calling
 * activity, and deletes one entry or all entries after a confirmation dialog. onCreate builds a
 * ListView in code, fills it from DBUserRecordHelper.queryHistory() through a SimpleAdapter, and
 * places it between the title and menu views with shared layout params. The listeners read m_list
 * and m_listview, so createListview() must run before loadHistory(), and loadHistory() before
 * click(). Deleting one entry rebuilds the whole list view in that same order.
 */
package com.pritetia.Twanbroswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ListShower extends Activity
{
	private Context mContext = this;
	
	private ListView m_listview;
	private SimpleAdapter adapter = null;
	/**
	 * Rows from queryHistory, each map keyed by "h_title" and "h_url"; list positions match row
	 * positions because the adapter is built on this same list.
	 */
	private ArrayList<HashMap<String,String>> m_list = null;
	private RelativeLayout m_relative = null;
	/**
	 * Kept as a field so that a rebuilt list view is placed in the same slot as the first one.
	 */
	private LayoutParams  mylayoutparams = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.updateOnlineConfig(mContext);//友盟统计
        
        m_relative = (RelativeLayout)findViewById(R.id.listviewlayout_history);
        mylayoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With MATCH_PARENT size, the ABOVE and BELOW rules make the list fill exactly the space
		// between the title bar and the menu.
		mylayoutparams.addRule(RelativeLayout.ABOVE,R.id.m_historymenu);
		mylayoutparams.addRule(RelativeLayout.BELOW,R.id.m_historytitle);
        
        createListview();
        loadHistory();
        m_relative.addView(m_listview,mylayoutparams);
        
        // Attaches listeners to the list view created just above; a new ListView starts with none.
        click();
        
        Button removeButton = (Button)findViewById(R.id.remove_history);
        removeButton.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				// The negative button's handler is empty, so choosing it only dismisses the
				// dialog.
				AlertDialog alert=new AlertDialog.Builder(ListShower.this).create();
				alert.setIcon(R.drawable.exit);
				alert.setTitle("\u70b5\u82c0\u6791\u5c28:");  
				alert.setMessage("\u5c86\u7601\uf7f5\u7a92\u5209\u58fa\u02cb");
				alert.setButton(DialogInterface.BUTTON_NEGATIVE,"\uf7eb\u79cf", new DialogInterface.OnClickListener()
				{         
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{}
				});
				alert.setButton(DialogInterface.BUTTON_POSITIVE,"\uf801\u9685", new DialogInterface.OnClickListener()
				{          
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{            
						delete_All_History();
						// The list view is removed rather than refreshed, so no list is shown
						// again until the activity is reopened.
						m_relative.removeView(m_listview);
					}     
				});
				alert.show();
			}
        	
        });
        
        Button backButton = (Button)findViewById(R.id.comeback_history);
        backButton.setOnClickListener(new OnClickListener()
        {

			@Override
			public void onClick(View arg0) 
			{
				ListShower.this.finish();
			}
        	
        });
	}
	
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
	
	
	public void click()
	{
		m_listview.setOnItemClickListener(new OnItemClickListener()
		{
	         @Override
	         public void onItemClick(AdapterView<?> parent, // 發生點擊事件的ListView
	                 View view, // 事件源，如：發生點擊的Button
	                 int position, // 被點擊的列表項的索引
	                 long id) // 被點擊的列表項的ID(這裡是根據Adapter來獲得)
	         {
	        	// position indexes m_list directly; for example, tapping the third row reads
	        	// m_list.get(2).
	        	String url = m_list.get(position).get("h_url");
	        	
	     		Intent intent = new Intent();
	     		intent.putExtra("url", url);
			    // The caller receives the URL as the "url" extra together with RESULT_OK.
			    setResult(RESULT_OK, intent);
			    ListShower.this.finish(); 
	         }
		});
		
		
		m_listview.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				dialog(m_list.get(position).get("h_url"));
				
				// Returning true consumes the long press, so the item click listener does not also
				// fire and close the activity.
				return true;
			}

			
		});
	}
	
	public void createListview()
	{
		m_listview = new ListView(this);
	}
	
	public void loadHistory()
	{	    
		// Replaces m_list on every call; the adapter binds "h_title" to Title_history and "h_url"
		// to Url_history in each row.
		m_list = DBUserRecordHelper.getInstance(this).queryHistory();
        //载入数据并将其显示到listview中
        adapter = new SimpleAdapter(
        		this, 
                m_list,
                R.layout.historylist, //每一行的List绑定R.layout.historylist
                new String[]{"h_title","h_url"},
                new int[]{R.id.Title_history, R.id.Url_history}
                );
        m_listview.setAdapter(adapter);
 	}
	
	public void dialog(final String url)
	{
		AlertDialog alert=new AlertDialog.Builder(ListShower.this).create();
		alert.setIcon(R.drawable.exit);
		alert.setTitle("\u70b5\u82c0\u6791\u5c28:");  
		alert.setMessage("\u5c86\u7601\u5209\u58fa\u02cb");
		alert.setButton(DialogInterface.BUTTON_NEGATIVE,"\uf7eb\u79cf", new DialogInterface.OnClickListener()
		{         
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{}
		});
		alert.setButton(DialogInterface.BUTTON_POSITIVE,"\uf801\u9685", new DialogInterface.OnClickListener()
		{          
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{            
				delete_One_History(url);
				// Rebuild sequence: remove the old view, make a fresh ListView, reload rows from
				// the database, add it back with the same layout params, then reattach listeners
				// because the new view has none.
				m_relative.removeView(m_listview);
				createListview();
				loadHistory();
				m_relative.addView(m_listview,mylayoutparams);
				click();
			}     
		});
		alert.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Neither orientation case takes any action, so only the superclass handling runs.
		switch (this.getResources().getConfiguration().orientation) 
		{
		case Configuration.ORIENTATION_LANDSCAPE:
			{
				
				break;
			}
		case Configuration.ORIENTATION_PORTRAIT:
			{
				switch (this.getResources().getConfiguration().orientation)
				{

				}
				break;
			}
		}
	}
	
	public void delete_All_History()
	{
		// The displayed list is not touched here; the caller removes the view itself.
		DBUserRecordHelper.getInstance(this).clearHistory();
	}
	
	public void delete_One_History(String url)
	{
		// Deletion is by URL, not by list position; the caller reloads the list afterwards.
		DBUserRecordHelper.getInstance(this).deleteHistory(url);
	}
}
