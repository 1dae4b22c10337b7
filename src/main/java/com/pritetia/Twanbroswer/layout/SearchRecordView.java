/*
 * Shows a list of past searches or of suggestions, with a footer row that clears the stored
 * history. initDataAndShowList reloads the stored records, and refreshSearchRecordListView swaps
 * in whatever list should be displayed, where null means the stored records. The adapter reads
 * searchRecordListArr on every call, so replacing that field and notifying is the only way the
 * rows change. A tapped row loads its title in the activity and is stored again as a search. A
 * row's fill button copies the title into the search field instead.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.system.DensityUtil;
import com.pritetia.Twanbroswer.system.RegularExpressionOfUrl;
import com.pritetia.Twanbroswer.widget.UniversalImageButton;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchRecordView extends LinearLayout{
	private HomeActivity receiveActivity;
	
	/**
	 * This is the list the adapter currently reads, either the stored records or a list passed to
	 * refreshSearchRecordListView.
	 */
	private ArrayList<HashMap<String, String>> searchRecordListArr; //搜索记录显示使用的数组
	private ArrayList<HashMap<String, String>> searchRecordLocalArr;//保存本地的搜索记录
	private LinearLayout footView;
	
	private ListView searchRecordListView;
    private MyAdapter adapter= null;  

	public SearchRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		searchRecordListView= new ListView(getContext());
		searchRecordListView.setDividerHeight(DensityUtil.dip2px(getContext(), 0.7f));
		searchRecordListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		searchRecordListView.setFooterDividersEnabled(false);
		// Zero height with weight 1 makes the list fill the height left in this layout.
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		searchRecordListView.setLayoutParams(params1);
		addView(searchRecordListView);
		
		// Inflating with a null parent means the root layout parameters from the footer XML are
		// not applied.
		footView= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.search_record_footview, null ); 
		// The footer is added before any setAdapter call, which is the order older ListView
		// versions require.
		searchRecordListView.addFooterView(footView);
		
		
		footView.setOnClickListener(new android.view.View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				DBUserRecordHelper.getInstance(getContext()).clearSearchRecord();
				
				// Passing null keeps the stored activity. The reload finds no records, which hides
				// the footer.
				initDataAndShowList(null);
			}
		});
		
		searchRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the displayed list, so a suggestion row loads the
				// suggestion text.
				String loadSearchString= searchRecordListArr.get(position).get("sr_title");
	            
	            receiveActivity.loadWebview(loadSearchString);
	            // Clearing focus runs the search bar's focus-lost branch, which hides this view.
	            receiveActivity.searchBar.contentEditView.clearFocus();
	            
	            //记录搜索内容
				DBUserRecordHelper.getInstance(getContext()).InsertSearchRecord(loadSearchString);
			}
		});
	}
	
	
	public void initDataAndShowList(HomeActivity activity){
		if (activity!= null) {
			receiveActivity= activity;
		}
		// Every call re-queries the database and replaces the stored list.
		searchRecordLocalArr= DBUserRecordHelper.getInstance(getContext()).querySearchRecord();
		
		if (searchRecordLocalArr.size()== 0) {
			// INVISIBLE keeps the footer's space while hiding its clear action when there is
			// nothing to clear.
			footView.setVisibility(View.INVISIBLE);
		} else {
			footView.setVisibility(View.VISIBLE);
		}
		refreshSearchRecordListView(searchRecordLocalArr);
	}


	public void refreshSearchRecordListView(ArrayList<HashMap<String, String>> dataListArr) {
		if (dataListArr== null) {
			searchRecordListArr= searchRecordLocalArr;
		} else {
			searchRecordListArr= dataListArr;
		}
		
		// The first call creates the adapter, and later calls reuse it. setAdapter still runs
		// every time, which rebinds the list.
		if (adapter== null) {  
	    	adapter= new MyAdapter(getContext());  
	    } else {
	    	adapter.notifyDataSetChanged();  
	    }
		searchRecordListView.setAdapter(adapter);
		
	}
	
	
	public void itemInfoSelected(String itemTitle){
		receiveActivity.searchBar.contentEditView.setText(itemTitle);
		// The cursor goes to the end of the copied text. The field stays focused, so the change
		// also requests new suggestions.
		receiveActivity.searchBar.contentEditView.setSelection(itemTitle.length());
		
	}
	
	private void setTitleAndIcon(String titleString, TextView titleTextView, ImageView imageView){
		titleTextView.setText(titleString);
		
	    String tmpUrlString= "";
		if (titleString.startsWith("http://") || titleString.startsWith("https://")) {
			tmpUrlString= titleString;
		} else {
			tmpUrlString= "http://"+ titleString;
		}
		
		if (RegularExpressionOfUrl.isUrl(tmpUrlString)) {
			imageView.setImageResource(R.drawable.homepage_search_icon_website);
		} else {
			imageView.setImageResource(R.drawable.homepage_search_icon);
		}
	}
	
	
	public class MyAdapter extends BaseAdapter{  
		  
		 private LayoutInflater mInflater;  
		  
		 public MyAdapter(Context context){   
		     this.mInflater = LayoutInflater.from(context);  
		 }  
		  
		 @Override  
		 public int getCount() {  
		   
		  return searchRecordListArr.size();  
		 }
		  
		 @Override  
		 public Object getItem(int position) {  
		   
		  // Rows carry no item objects or ids, and the click handlers read searchRecordListArr by
		  // position instead.
		  return null;  
		 }

		public long getItemId(int position) {  
		   
		  return 0;  
		 }

		public View getView(int position, View convertView, ViewGroup parent) {  
		  ViewHolder holder= null;  

		   // Row views are recycled, and the ViewHolder in the tag saves repeating findViewById on
		   // every bind.
		   if (convertView == null) {  
		       
		    holder= new ViewHolder();    
		      
		       convertView = mInflater.inflate(R.layout.item_search_record, null); 
		       holder.iconImageView= (ImageView) convertView.findViewById(R.id.search_record_item_icon);
		       holder.titleTextView= (TextView) convertView.findViewById(R.id.search_record_item_title);
		       holder.imageBtn= (UniversalImageButton) convertView.findViewById(R.id.search_record_item_select_fill);
		      
		       convertView.setTag(holder);  
		            
		   } else {   
		       holder = (ViewHolder) convertView.getTag();  
		   }   
		   
		   setTitleAndIcon(searchRecordListArr.get(position).get("sr_title"), holder.titleTextView, holder.iconImageView);
		   // The fill button stores its row's title, so a recycled row hands over the current
		   // title and not an earlier one.
		   holder.imageBtn.setLoadUrl(searchRecordListArr.get(position).get("sr_title"));
		   // Each bind installs a new listener that replaces the old one on a recycled view.
		   holder.imageBtn.setOnClickListener(new android.view.View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				String loadSearchString= ((UniversalImageButton) v).getLoadUrl();
				itemInfoSelected(loadSearchString);
			}
		});
		   
		   return convertView;  
		 }
		  
	}  
	
	public final class ViewHolder {  

		public ImageView iconImageView;
		public TextView titleTextView;
		public UniversalImageButton imageBtn;

	}
}
