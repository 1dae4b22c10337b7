/*
 * Builds a horizontal bar of five equal-width cells, each a FrameLayout holding a centred
 * ImageButton: back, forward, home, menu and multi-window, the last with a count label laid over
 * it. Clicks go to handlers that drive the HomeActivity's m_webView and search bar through
 * receiveActivity, so sendActivityToClass must run before any press. Back and forward start
 * disabled, and the handlers switch them on and off as the web view is shown, hidden or moved
 * through its history. hideOtherBtOutsideMenuBt and showOtherBtOutsideMenuBt toggle everything
 * except the menu button and swap its icon.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;

public class ToolBar extends LinearLayout {

	/**
	 * Assigned in create_toolbar_item by cell index 0 to 4; all are null until the constructor has
	 * run it.
	 */
	public ImageButton backBt;
	public ImageButton goforwardBt;
	public ImageButton homeBt;
	public ImageButton menuBt;
	public ImageButton windowsBt;
	public TextView numTextView;
	
	/**
	 * Stays null until sendActivityToClass is called. Every click handler dereferences it, so it
	 * must be set before any button can be pressed.
	 */
	private HomeActivity receiveActivity;
	public void sendActivityToClass(HomeActivity newActivity)
	{
		receiveActivity = newActivity;
	}	
	
	public ToolBar(final Context context, AttributeSet attrs) {
		super(context, attrs);

		create_toolbar_item();
	}

	private void create_toolbar_item() {
		// Index i picks each cell's role in the switch below; width 0 with weight 1 gives each of
		// the five cells a fifth of the bar.
		for (int i = 0; i < 5; i++) {
			FrameLayout belowLayout = new FrameLayout(getContext());
			belowLayout.setBackgroundResource(R.color.clear_color);
			LinearLayout.LayoutParams belowParams = new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT, 1);
			belowLayout.setLayoutParams(belowParams);
			this.addView(belowLayout);

			ImageButton imageBt = new ImageButton(getContext());
			imageBt.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageBt.setBackgroundResource(R.color.clear_color);
			FrameLayout.LayoutParams columParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			columParams.gravity = Gravity.CENTER;
			imageBt.setLayoutParams(columParams);
			belowLayout.addView(imageBt);

			switch (i) {
			case 0:
				backBt = imageBt;
				imageBt.setImageResource(R.drawable.toolbar_backbtn_selector);
				// Back starts disabled, and the navigation handlers enable it later.
				imageBt.setEnabled(false);
				imageBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handle_toolbar_goback();
					}
				});
				break;

			case 1:
				goforwardBt = imageBt;
				imageBt.setImageResource(R.drawable.toolbar_forwardbtn_selector);
				imageBt.setEnabled(false);
				imageBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handle_toolbar_forward();
					}
				});
				break;

			case 2:
				homeBt = imageBt;
				imageBt.setImageResource(R.drawable.toolbar_btn_home_fg_normal);
				imageBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handle_toolbar_home();
					}
				});
				break;

			case 3:
				menuBt = imageBt;
				imageBt.setImageResource(R.drawable.toolbar_btn_menu_fg_normal);
				imageBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handle_toolbar_menu();
					}
				});
				break;

			case 4:
				windowsBt = imageBt;
				imageBt.setImageResource(R.drawable.toolbar_btn_multi_fg_normal);
				imageBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This listener calls the activity directly, passing the label string to
						// jumpToOtherActivity.
						receiveActivity.jumpToOtherActivity("多窗口");
					}
				});
				
				// The label is added after the button in the same FrameLayout, so it is drawn
				// centred on top of the multi-window icon.
				numTextView = new TextView(getContext());
				numTextView.setBackgroundResource(R.color.clear_color);
				numTextView.setTextSize(13);
				numTextView.setText("1");
				numTextView.getPaint().setFakeBoldText(true);
				FrameLayout.LayoutParams numTextParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				numTextParams.gravity = Gravity.CENTER;
				numTextView.setLayoutParams(numTextParams);
				belowLayout.addView(numTextView);
				
				break;

			default:
				break;
			}
		}

	}
	
	// 后退
	public void handle_toolbar_goback() {
		// If the page is showing, back moves one entry back in history. If there is no earlier
		// entry, it stops loading, hides the web view, clears the search text and disables itself.
		// If the web view is already hidden, back shows it again and restores its title in the
		// search bar.
		if (receiveActivity.m_webView.getVisibility() == View.VISIBLE) {
			if (receiveActivity.m_webView.canGoBack()) {
				receiveActivity.m_webView.goBack();
			} else {
				receiveActivity.m_webView.stopLoading();
				receiveActivity.m_webView.hide();
				receiveActivity.searchBar.contentEditView.setText(null);
				backBt.setEnabled(false);
			}
			
			// Enabled in both cases: after goBack a later entry exists, and after hiding, forward
			// shows the page again through the else branch of handle_toolbar_forward.
			goforwardBt.setEnabled(true);
			
		} else {
			receiveActivity.m_webView.show();
			receiveActivity.searchBar.contentEditView.setText(receiveActivity.m_webView.getTitle());
			if (receiveActivity.m_webView.canGoForward() == false) {
				goforwardBt.setEnabled(false);
			}
			
		}
		

	}

	// 前进
	private void handle_toolbar_forward() {
		// When visible, forward moves through history or disables itself at the end. When hidden,
		// it shows the page again with its title, undoing the hide done by back or home.
		if (receiveActivity.m_webView.getVisibility() == View.VISIBLE) {
			if (receiveActivity.m_webView.canGoForward()) {
				receiveActivity.m_webView.goForward();
			} else {
				goforwardBt.setEnabled(false);
			}
		} else {
			receiveActivity.m_webView.show();
			receiveActivity.searchBar.contentEditView.setText(receiveActivity.m_webView.getTitle());
		}

		// Checked again after goForward so the button turns off as soon as the last entry is
		// reached; with one forward entry left, a single press moves there and disables it.
		if (receiveActivity.m_webView.canGoForward() == false) {
			goforwardBt.setEnabled(false);
		}

		// After any forward action the page can be left or hidden, so back is always enabled here.
		backBt.setEnabled(true);
	}

	// 切换到主页
	private void handle_toolbar_home() {
		// m_webView is null-checked before use here. Hiding keeps the page and its history, so
		// back (enabled here) can show it again through handle_toolbar_goback's else branch, while
		// forward is disabled.
		if (receiveActivity.m_webView != null && receiveActivity.m_webView.getVisibility() == View.VISIBLE) {
			receiveActivity.m_webView.stopLoading();
			receiveActivity.m_webView.hide();
			receiveActivity.searchBar.contentEditView.setText(null);
			goforwardBt.setEnabled(false);
			backBt.setEnabled(true);
		} else {
			// A hidden web view means the home screen is already showing, so only a short toast is
			// shown.
			Toast.makeText(getContext(), "当前为主页", Toast.LENGTH_SHORT).show();
		}

	}

	// 菜单设置
	private void handle_toolbar_menu() {
		receiveActivity.menuAction();
	}
	
	//菜单栏以外的按钮
	public void hideOtherBtOutsideMenuBt()
	{
		// numTextView is hidden along with windowsBt because it sits over that button; menuBt
		// stays visible with its selected icon.
		backBt.setVisibility(View.INVISIBLE);
		goforwardBt.setVisibility(View.INVISIBLE);
		homeBt.setVisibility(View.INVISIBLE);
		windowsBt.setVisibility(View.INVISIBLE);
		numTextView.setVisibility(View.INVISIBLE);
		menuBt.setImageResource(R.drawable.toolbar_btn_menu_fg_select);
	}
	
	public void showOtherBtOutsideMenuBt()
	{
		// Inverse of hideOtherBtOutsideMenuBt; it restores visibility only and leaves each
		// button's enabled state as it was.
		backBt.setVisibility(View.VISIBLE);
		goforwardBt.setVisibility(View.VISIBLE);
		homeBt.setVisibility(View.VISIBLE);
		windowsBt.setVisibility(View.VISIBLE);
		numTextView.setVisibility(View.VISIBLE);
		menuBt.setImageResource(R.drawable.toolbar_btn_menu_fg_normal);
	}
	
	
}
