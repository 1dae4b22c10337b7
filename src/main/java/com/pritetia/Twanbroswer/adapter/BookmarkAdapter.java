/*
 * List adapter for picking saved bookmarks to put on the home grid, built on rows keyed b_title
 * and b_url. Each row's button shows 添加 or 打开 depending on whether its URL already appears under
 * d_url in the shared DataValue deskBookmarkData list. Pressing 添加 asks the hosting
 * AddDeskBookmarkActivity to add the bookmark and switches the button to 打开, while 打开 hands the
 * URL to successBack.
 */
package com.pritetia.Twanbroswer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritetia.Twanbroswer.AddDeskBookmarkActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.model.DataValue;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> data;
	public AddDeskBookmarkActivity activity;

	public BookmarkAdapter(Context context, ArrayList<HashMap<String, String>> bookmarkdata) {
		this.context = context;
		// The cast means this adapter can only be built with an AddDeskBookmarkActivity as
		// context; any other context throws ClassCastException.
		activity = ((AddDeskBookmarkActivity)context);
		mInflater = LayoutInflater.from(context);
		data = bookmarkdata;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map; callers that need the data read it from the list
		// they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		View layoutView = null;
		if (convertView == null) {
			holder = new ListItemHolder();
			layoutView = mInflater.inflate(R.layout.item_bookmark_add, null);
			holder.titleTextView = (TextView)layoutView.findViewById(R.id.item_deskbookmark_add_title);
			holder.urlTextView = (TextView)layoutView.findViewById(R.id.item_deskbookmark_add_url);
			holder.addBt = (TextView)layoutView.findViewById(R.id.item_deskbookmark_add_bt);
			layoutView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
			layoutView = convertView;
		}
		HashMap<String, String> obj = data.get(position);
		final String titleString = obj.get("b_title");
		final String urlString = obj.get("b_url");
		holder.titleTextView.setText(titleString);
		holder.urlTextView.setText(urlString);
		
		//点添加到桌面
		holder.addBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView tv = (TextView)view;
				// The button's own label holds the state: 添加 means the URL is not yet on the home
				// grid. After adding, the label and style change here at once, without waiting for
				// the list to rebind.
				if (tv.getText().equals("添加")) {
					activity.addDeskBookmark(titleString, urlString,false);
					tv.setText("打开");
					tv.setTextColor(context.getResources().getColorStateList(R.color.balck_color));
					tv.setBackgroundResource(R.drawable.bookmark_open_item_border);
				}else{
					activity.successBack(urlString);
				}
				
			}
		});
		
		//获取书签数据的WEB地址
		ArrayList<HashMap<String, Object>> tmpBookmarkData = DataValue.getInstance().deskBookmarkData;
		// Linear scan over the home bookmarks. Each non-matching entry resets the button to the
		// add style, and a match sets the open style and stops, so the last state written wins. If
		// the home list is empty the loop body never runs, and the button keeps the label it had
		// from inflation or from its previous row.
		for(int i=0;i<tmpBookmarkData.size();i++){
			String tmpUrlString = (String)tmpBookmarkData.get(i).get("d_url");
			if (urlString.equals(tmpUrlString)) {//与书签相等就不显示添加
				holder.addBt.setText("打开");
				holder.addBt.setTextColor(context.getResources().getColorStateList(R.color.balck_color));	
				holder.addBt.setBackgroundResource(R.drawable.bookmark_open_item_border);
				break;
			}else{
				holder.addBt.setText("添加");
				holder.addBt.setTextColor(context.getResources().getColorStateList(R.color.green_color));
				holder.addBt.setBackgroundResource(R.drawable.bookmark_add_item_border);
			}
		}
		
		return layoutView;
	}

	private final class ListItemHolder {
		public TextView titleTextView;
		public TextView urlTextView;
		public TextView addBt;
	}

}
