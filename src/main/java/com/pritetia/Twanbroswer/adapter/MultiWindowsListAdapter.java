/*
 * List adapter for the open browser windows; each row shows a Bitmap stored under key image and a
 * string under key title. Row height is a third of the screen width given to the constructor. The
 * row whose index equals DataValue's multiWindowCurrentNum gets a dark gray background, and each
 * row's close button asks the hosting MultiWindwosActivity to close that index.
 */
package com.pritetia.Twanbroswer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetia.Twanbroswer.MultiWindwosActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.model.DataValue;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiWindowsListAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private int screenWidth = 0;

	public MultiWindowsListAdapter(Context context, ArrayList<HashMap<String, Object>> data,int screenWidth) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		if (convertView == null) {
			holder = new ListItemHolder();
			// Inflating against parent with attachToRoot false gives the view layout params, which
			// the height override below needs. A screen width of 1080, for example, gives rows 360
			// pixels tall.
			convertView = mInflater.inflate(R.layout.item_multiwindows_listview, parent,false);
			//设置控件显示像素
			int itemHeight = (int)(screenWidth/3.0);
			convertView.getLayoutParams().height = itemHeight;
			holder.imageView = (ImageView) convertView.findViewById(R.id.multi_windows_list_item_imageview);
			holder.textView = (TextView) convertView.findViewById(R.id.multi_windows_list_item_textview);
			holder.deleteIB = (ImageButton)convertView.findViewById(R.id.multi_windows_list_item_close_ibt);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		//点击关闭按钮
		holder.deleteIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MultiWindwosActivity)context).closeWindow(index);
			}
		});
		//设置当前窗口背景色为深灰色
		if (index== DataValue.getInstance().multiWindowCurrentNum) {
			convertView.setBackgroundResource(R.color.dark_gray_color);
		}else {
			convertView.setBackgroundResource(R.color.clear_color);
		}
		
		
		Bitmap bitmap = (Bitmap) data.get(index).get("image");
		String title = (String)data.get(index).get("title");
		holder.imageView.setImageBitmap(bitmap);
		holder.textView.setText(title);
		return convertView;
	}

	private final class ListItemHolder {
		public ImageView imageView;
		public TextView textView;
		public ImageButton deleteIB;
	}

}
