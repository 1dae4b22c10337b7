/*
 * Grid adapter for the home bookmarks that draws each entry as a coloured circle with the title's
 * first character and a title cut to five characters. The two-argument constructor, for normal
 * mode, appends a sentinel entry titled 添加 with null URL and image to the caller's list, and
 * getView draws the last cell as an add tile. The three-argument constructor sets the mode and
 * adds no sentinel. When isNormal is false, every cell shows a delete button that calls
 * EditDeskBookmarkActivity with its index.
 */
package com.pritetia.Twanbroswer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritetia.Twanbroswer.EditDeskBookmarkActivity;
import com.pritetia.Twanbroswer.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class DeskBookmarkAdapter extends BaseAdapter {
	/**
	 * Only the three-argument constructor sets this in the shown code; the two-argument form keeps
	 * normal mode.
	 */
	public Boolean isNormal = true;//正常模式为true ，编辑模式为false
	public Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;

	public DeskBookmarkAdapter(Context context, ArrayList<HashMap<String, Object>> deskBookmarkData) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		data = deskBookmarkData;
		// The sentinel goes into the list passed in, since data refers to that same list, so the
		// caller's list grows by one each time this constructor runs on it.
		HashMap<String, Object> endHashMap = new HashMap<String, Object>();
		endHashMap.put("d_title", "添加");
		endHashMap.put("d_url",null);
		endHashMap.put("d_image",null);
		data.add(endHashMap);
	}
	public DeskBookmarkAdapter(Context context, ArrayList<HashMap<String, Object>> deskBookmarkData,Boolean isNormal) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		data = deskBookmarkData;
		this.isNormal = isNormal;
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
		GridItemHolder holder = null;
		if (convertView == null) {
			holder = new GridItemHolder();
			convertView = mInflater.inflate(R.layout.item_deskbookmark, null);
			holder.textView = (TextView) convertView.findViewById(R.id.deskbookmark_item_textview);
			holder.deleteIB = (ImageButton) convertView.findViewById(R.id.deskbookmark_item_deleteib);
			holder.bgView = (TextView)convertView.findViewById(R.id.deskbookmark_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		String d_titleString = (String) data.get(index).get("d_title");

		//设置桌面书签标题
		if (d_titleString.length() < 6) {
			holder.textView.setText(d_titleString);
		}else {
			holder.textView.setText(d_titleString.substring(0, 5));
		}
		//设置桌面书签背景颜色
		String bgValue = (String)data.get(index).get("d_bg");
		// A missing d_bg leaves the background the view already had; any value other than the four
		// named colours falls back to orange.
		if (bgValue != null) {
			if (bgValue.equals("red")) {
				holder.bgView.setBackgroundResource(R.drawable.bg_red_circle);
			}else if(bgValue.equals("purple")){
				holder.bgView.setBackgroundResource(R.drawable.bg_purple_circle);
			}else if(bgValue.equals("blue")){
				holder.bgView.setBackgroundResource(R.drawable.bg_blue_circle);
			}else if(bgValue.equals("green")){
				holder.bgView.setBackgroundResource(R.drawable.bg_green_circle);
			}else{
				holder.bgView.setBackgroundResource(R.drawable.bg_orange_circle);
			}
		}
		//行设置桌面书签字母
		holder.bgView.setText(d_titleString.substring(0, 1));
		
		// 当处于正常模式时 显示“添加”按钮
		if (isNormal) {
			// The last position is drawn as the add tile whatever it holds, which matches the
			// sentinel the two-argument constructor appends.
			if (index==data.size()-1) {//判断是否是最后一个
				holder.bgView.setBackgroundResource(R.drawable.deskbookmark_add);
				holder.bgView.setText(null);
			}
		}else{
			// 当处于编辑模式时 显示“删除图标”按钮
			holder.deleteIB.setVisibility(View.VISIBLE);
			// index is final, so the listener asks the activity to delete the item this cell was
			// bound to; the cast requires the context to be an EditDeskBookmarkActivity.
			holder.deleteIB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EditDeskBookmarkActivity)context).deleteDeskBookmarkItem(index);//删除当前桌面书签
				}
			});
		}
		
		return convertView;
	}

	
	private final class GridItemHolder {
		public TextView textView;
		public ImageButton deleteIB;
		public TextView bgView;
	}

}
