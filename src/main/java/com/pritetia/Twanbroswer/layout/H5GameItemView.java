/*
 * Inflates one row of an H5 game list into itself and exposes its image, title, count and
 * description views for the caller to fill. On a tap it passes m_url to
 * receiveActivity.jumpToStartH5Game.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;

public class H5GameItemView extends RelativeLayout{
	private View root=null;
	public ImageView m_img;
	public TextView m_title;
	public TextView m_desc;
	public TextView m_count;
	public HomeActivity receiveActivity;
	public String m_url;
	
	public H5GameItemView(Context context) {
		super(context);
		initView(context);
	}
	public H5GameItemView(Context context,AttributeSet attr){
		super(context, attr);
		initView(context);
	}

	public H5GameItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the layout becomes a child of this view and inflate
		// returns this view, so the lookups below search it.
		root = inflater.inflate(R.layout.item_h5game, this, true);
		m_img = (ImageView) root.findViewById(R.id.h5game_item_image);
		m_title = (TextView) root.findViewById(R.id.h5game_item_title);
		m_count = (TextView) root.findViewById(R.id.h5game_item_count);
		m_desc = (TextView) root.findViewById(R.id.h5game_item_desc);
		
		// m_url and receiveActivity are read at tap time, so they can be set after construction,
		// but both must be set before the first tap.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				receiveActivity.jumpToStartH5Game(m_url);
			}
		});
	}

}
