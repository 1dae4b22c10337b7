/*
 * Builds a full-screen menu overlay for HomeActivity. It has a dimmed, weighted spacer on top that
 * closes the menu when tapped, and a bottom panel with one row of three toggle icons and two rows
 * of four labelled buttons. Every tap is routed into receiveActivity, which must be assigned
 * before the first click because the handlers use it without a check. The icon row flips night,
 * no-picture and no-history flags held on the activity. The labelled buttons are dispatched by
 * their visible text, so the labels set in the constructor must match the strings compared in
 * handleOtherRowMenuBtAction exactly.
 */
package com.pritetia.Twanbroswer.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.multiple_widget.MenuItemButton;
import com.pritetia.Twanbroswer.system.DensityUtil;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

public class BMenu extends LinearLayout{
	public Boolean isShow=false;
	private LinearLayout showMenu;//用于进入动画
	public HomeActivity receiveActivity;
	/**
	 * Both references are captured from the grid loop, at count 0 and count 3, and start disabled
	 * with grey text and a disable icon. The constructor sets the icon, text colour and enabled
	 * state separately, so turning one of them on takes all three changes.
	 */
	public MenuItemButton addBookmarkBt;//添加书签按钮
	public MenuItemButton refreshBt;//刷新按钮

	public BMenu(Context context) {
		super(context);
		this.setBackgroundResource(R.color.balck_color);
		// Alpha 100 of 255 lets the page behind show through dimmed; the panel below uses 247,
		// which is nearly opaque.
		this.getBackground().setAlpha(100);
		this.setOrientation(LinearLayout.VERTICAL);
		//占位View
		View clearView=new View(getContext());
		clearView.setBackgroundResource(R.color.clear_color);
		// Height 0 with weight 1 makes the spacer take all the height left after showMenu's
		// wrap_content, which pushes the panel to the bottom of the screen.
		LinearLayout.LayoutParams clearParams=new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0,1);
		clearView.setLayoutParams(clearParams);
		this.addView(clearView);
		clearView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the dimmed area closes the menu through the activity.
				receiveActivity.menuAction();
			}
		});
		//关键思路:此showMenu用于动画。最外层是W，里面有一个H，所以可以保证只有H中的内容有动画。而W可以保证全屏点击退出
		//真正显示出来的可见内容,用于执行动画
		showMenu=new LinearLayout(getContext());
		showMenu.setId(1);
		showMenu.setBackgroundResource(R.color.home_menu_bg_color);
		showMenu.getBackground().setAlpha(247);
		showMenu.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams showMenuParams=new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		showMenu.setLayoutParams(showMenuParams);
		this.addView(showMenu);
		// Registering a listener makes the panel clickable, so touches on its empty areas are
		// consumed by it and are not passed to views underneath.
		showMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		//前3个图标的列表项（高80方块）
		LinearLayout firstLinearLayout=new LinearLayout(getContext());
		LinearLayout.LayoutParams firstParams=new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 80));
		firstLinearLayout.setLayoutParams(firstParams);
		showMenu.addView(firstLinearLayout);
		//前3个图标
		for (int i=0;i<3;i++) {
			ImageButton imageButton=new ImageButton(getContext());
			// The tag is read back as the switch key in handleFirstRowImageBtAction, so the icon
			// order here (night, no-picture, no-history) must match that method's cases 0 to 2.
			imageButton.setTag(i);//给按钮设置索引
			imageButton.setBackgroundResource(R.color.clear_color);
			imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Width 0 with weight 1 splits the 80dp row into three equal columns.
			LinearLayout.LayoutParams columParams=new LayoutParams(0,android.view.ViewGroup.LayoutParams.MATCH_PARENT,1);
			imageButton.setLayoutParams(columParams);
			
			firstLinearLayout.addView(imageButton);
			switch (i) {
			case 0:
				// Every icon starts in its off state; the handler picks the next icon from the
				// activity flag, not from this image.
				imageButton.setImageResource(R.drawable.menu_night_mode_normal);
				break;
			case 1:
				imageButton.setImageResource(R.drawable.menu_no_pic_normal);
				break;
			case 2:
				imageButton.setImageResource(R.drawable.menu_no_history_normal);
				break;
			default:
				break;
			}
			
			imageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleFirstRowImageBtAction((ImageButton) v);
				}
			});
		}
		//分行线
		View parting_line=new View(getContext());
		parting_line.setBackgroundResource(R.color.home_toolbar_label_color);
		LinearLayout.LayoutParams parting_lineParams=new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 0.5f));
		// A 0.5dp line inset 10dp on each side separates the icon row from the grid.
		parting_lineParams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, DensityUtil.dip2px(getContext(), 10), 0);
		parting_line.setLayoutParams(parting_lineParams);
		showMenu.addView(parting_line);
		//创建列表项	 
		int count=0;
		for (int i=0;i<2;i++) {
			LinearLayout rowLayout=new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowParams=new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 80));
			rowLayout.setLayoutParams(rowParams);
			showMenu.addView(rowLayout);
			for (int j=0;j<4;j++) {
				MenuItemButton columLL=new MenuItemButton(getContext());
				// Width 0 with weight 1 gives four equal columns, each centred vertically in its
				// 80dp row.
				LinearLayout.LayoutParams columParams=new LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1);
				columParams.gravity=Gravity.CENTER_VERTICAL;
				columLL.setLayoutParams(columParams);
				rowLayout.addView(columLL);
				switch (count) {
				case 0:
					addBookmarkBt=columLL;
					columLL.setEnabled(false);//默认禁用
					columLL.image.setImageResource(R.drawable.menu_add_bookmark_disable);
					columLL.name.setText("添加书签");
					// Grey rgb(207, 207, 207) marks a disabled cell; the other cells keep
					// MenuItemButton's own text colour.
					columLL.name.setTextColor(Color.rgb(207, 207, 207));
					break;
				case 1:
					columLL.image.setImageResource(R.drawable.menu_bookmark_normal);
					columLL.name.setText("书签");
					break;
				case 2:
					columLL.image.setImageResource(R.drawable.menu_btn_history_fg_normal);
					columLL.name.setText("历史");
					break;
				case 3:
					refreshBt=columLL;//刷新按钮默认禁止点击
					columLL.setEnabled(false);
					columLL.image.setImageResource(R.drawable.menu_refresh_fg_disable);
					columLL.name.setText("刷新");
					columLL.name.setTextColor(Color.rgb(207, 207, 207));
					break;
				case 4:
					columLL.image.setImageResource(R.drawable.menu_btn_share_fg_normal);
					columLL.name.setText("分享");
					break;
				case 5:
					columLL.image.setImageResource(R.drawable.menu_btn_setting_fg_normal);
					columLL.name.setText("设置");
					break;
				case 6:
					columLL.image.setImageResource(R.drawable.menu_btn_quit_fg_normal);
					columLL.name.setText("退出");
					break;
				default:
					// Only count 7 reaches this case.
					columLL.setEnabled(false);// 默认禁止点击
					break;
				}
				count++;
				// A disabled view delivers no clicks, so this listener fires for the bookmark and
				// refresh cells only after they are enabled.
				columLL.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleOtherRowMenuBtAction((MenuItemButton) v);
					}
				});
			}
		}
	}
	
	public void addAnimationWillShow(){
		// The panel starts 240dp lower, the height of its three 80dp rows, and slides up to its
		// place in 100 ms. setAnimation only schedules the animation, which plays when showMenu is
		// next drawn, so call this just before the menu is shown.
		TranslateAnimation menuAnim=new TranslateAnimation(0, 0, DensityUtil.dip2px(getContext(), 240), 0);
		menuAnim.setDuration(100);
		showMenu.setAnimation(menuAnim);
	}
	
	//处理首行的图标按钮的动作事件
	public void handleFirstRowImageBtAction(ImageButton ib){
		// The tag is the Integer index set in the constructor.
		int imageTag=(int) ib.getTag();
		switch (imageTag) {
		case 0:
			if(receiveActivity.isNightModel){
				ib.setImageResource(R.drawable.menu_night_mode_normal);
				Toast.makeText(getContext(), "夜间模式关闭", Toast.LENGTH_SHORT).show();
				SystemSetting.setScreenBrightness(receiveActivity, receiveActivity.screenBrightness);
			}else{
				ib.setImageResource(R.drawable.menu_night_mode_opend);
				Toast.makeText(getContext(), "夜间模式打开", Toast.LENGTH_SHORT).show();
				// The current brightness is read before the night value is applied, so turning
				// night mode off can restore it from screenBrightness.
				receiveActivity.screenBrightness=SystemSetting.getScreenBrightness(receiveActivity);
				SystemSetting.setScreenBrightness(receiveActivity, receiveActivity.nightScreenBrightness);
			}
			// The flag is flipped only after the branch, so the branch tests the old value: when
			// the flag is false the icon turns on, and the flag then becomes true.
			receiveActivity.isNightModel=!receiveActivity.isNightModel;
			break;
		case 1:
			if(receiveActivity.isNoPicModel){
				ib.setImageResource(R.drawable.menu_no_pic_normal);
				Toast.makeText(getContext(), "无图模式关闭", Toast.LENGTH_SHORT).show();
			}else{
				ib.setImageResource(R.drawable.menu_no_pic_opend);
				Toast.makeText(getContext(), "无图模式打开", Toast.LENGTH_SHORT).show();
			}
			receiveActivity.isNoPicModel=!receiveActivity.isNoPicModel;
			// The page reloads only when a web view exists and is visible, so it redraws under the
			// new no-picture flag.
			if ((receiveActivity.m_webView!=null)&&(receiveActivity.m_webView.getVisibility()==View.VISIBLE)) {
				receiveActivity.m_webView.reload();
			}
			break;
		case 2:
			if(receiveActivity.isNoHistoryModel){
				ib.setImageResource(R.drawable.menu_no_history_normal);
				Toast.makeText(getContext(), "无痕模式关闭", Toast.LENGTH_SHORT).show();
			}else{
				ib.setImageResource(R.drawable.menu_no_history_opend);
				Toast.makeText(getContext(), "无痕模式打开", Toast.LENGTH_SHORT).show();
			}
			receiveActivity.isNoHistoryModel=!receiveActivity.isNoHistoryModel;
			break;
		default:
			break;
		}
		// Each toggle, and any unknown tag, closes the menu afterwards.
		receiveActivity.menuAction();
	}
	//处理其他行的MenuBt的动作事件
	public void handleOtherRowMenuBtAction(MenuItemButton mib){
		// The cases are separate ifs, but the labels are distinct and equals() is exact, so at
		// most one matches; for example "书签" does not match "添加书签".
		String nameString=mib.name.getText().toString();
		if (nameString.equals("退出")) {
			// Exit asks for confirmation first. menuAction() is not called on this path, so the
			// menu stays open behind the dialog, and the null negative listener just dismisses the
			// dialog.
			new AlertDialog.Builder(getContext()).setTitle("天玩浏览器").setMessage("退出天玩浏览器?").setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					exitApp();
				}
			}).setNegativeButton("取消",null).show();
		}
		if (nameString.equals("添加书签")) {
			receiveActivity.jumpToOtherActivity(nameString);
			receiveActivity.menuAction();
		}
		if (nameString.equals("书签")) {
			receiveActivity.jumpToOtherActivity(nameString);
			receiveActivity.menuAction();
		}
		if (nameString.equals("历史")) {
			receiveActivity.jumpToOtherActivity(nameString);
			receiveActivity.menuAction();
		}
		if (nameString.equals("刷新")) {
			receiveActivity.m_webView.reload();
			receiveActivity.menuAction();
		}
		if (nameString.equals("分享")) {
			// Sharing is handed to the activity's setSocialContent before the menu closes.
			receiveActivity.setSocialContent();
			receiveActivity.menuAction();
		}
		if (nameString.equals("设置")) {
			receiveActivity.jumpToOtherActivity(nameString);
			receiveActivity.menuAction();
		}
	}
	//退出程序
	private void exitApp(){
		//通知友盟统计进程即将退出
		MobclickAgent.onKillProcess(getContext());
		// This runs only after the user confirms the exit dialog, and it finishes the home
		// activity.
		receiveActivity.finish();
	}
}
