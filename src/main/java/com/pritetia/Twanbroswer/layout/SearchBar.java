/*
 * Builds a search bar from a cancel label, a rounded search box with a left icon, a text field,
 * and a right button whose action depends on its current mode. Focus on the text field drives the
 * whole bar. Gaining focus shows cancel, shows the clear button, fills in the page URL and opens
 * the activity's search record list. Losing focus hides the keyboard and the list and shows the
 * page title with a refresh button, or an empty field with the hidden QR button. While isEditing
 * is set, each text change asks GetData for suggestions for the record list. The listeners reach
 * into receiveActivity, so sendActivityToClass must come first.
 */
package com.pritetia.Twanbroswer.layout;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.net.GetData;
import com.pritetia.Twanbroswer.system.DensityUtil;

public class SearchBar extends RelativeLayout{
	public TextView cancelView;
	private ImageView leftImageView;
	private RightImageButton rightImageButton;
	public EditText contentEditView;

	private HomeActivity receiveActivity;
	public void sendActivityToClass(HomeActivity newActivity) {
		receiveActivity= newActivity;
	}
	
	/**
	 * These values are stored in RightImageButton.type, whose default 0 equals TYPE_QRCODE.
	 */
	final int TYPE_QRCODE= 0;
	final int TYPE_CLEAR_INPUT= 1;
	final int TYPE_REFRESH_WEBVIEW= 2;

	
	 /**
	  * Set only by the focus listener. It gates the TextWatcher so that text written while the
	  * field is unfocused does not trigger a suggestion request.
	  */
	 private Boolean isEditing = false;

	public SearchBar(Context context, AttributeSet attrs) {
		 super(context, attrs);

		 initview();
	 }
	 
	
	 private void initview(){
		 cancelView= new TextView(getContext());
		 cancelView.setGravity(Gravity.CENTER);
		 cancelView.setTextSize(14);
		 cancelView.setText(R.string.searchbar_cancel);
		 // The label starts GONE and is shown only while the field has focus.
		 cancelView.setVisibility(View.GONE);
		 // These hand-set ids are only anchors for RelativeLayout rules: 1 anchors the search box,
		 // and 2 and 3 anchor the text field between the icon and the button. Each needs to be
		 // unique only within its own parent.
		 cancelView.setId(1);
		 LayoutParams cancelViewParams = new LayoutParams(DensityUtil.dip2px(getContext(), 50), LayoutParams.MATCH_PARENT);
		 cancelViewParams.setMargins(0, DensityUtil.dip2px(getContext(), 7.5f), DensityUtil.dip2px(getContext(), 7.5f), DensityUtil.dip2px(getContext(), 7.5f));
		 cancelViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 cancelView.setLayoutParams(cancelViewParams);
		 addView(cancelView);
		 cancelView.setOnClickListener(new android.view.View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				cancelView.setVisibility(View.GONE);
				// Clearing focus also runs the focus-lost branch below, which resets the field
				// text and the right button.
				contentEditView.clearFocus();
			}
		});
		 
		 
		 RelativeLayout searchRelativeLayout= new RelativeLayout(getContext());
		 searchRelativeLayout.setBackgroundResource(R.drawable.searchbar_bg);
		 LayoutParams searchLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 searchLayoutParams.setMargins(DensityUtil.dip2px(getContext(), 7.5f), DensityUtil.dip2px(getContext(), 7.5f), DensityUtil.dip2px(getContext(), 7.5f), DensityUtil.dip2px(getContext(), 7.5f));
		 searchLayoutParams.addRule(RelativeLayout.LEFT_OF,1);
		 searchRelativeLayout.setLayoutParams(searchLayoutParams);
		 addView(searchRelativeLayout);
		 
		 leftImageView = new ImageView(getContext());
		 leftImageView.setId(2);
		 leftImageView.setBackgroundResource(R.color.clear_color);
		 leftImageView.setImageResource(R.drawable.homepage_searchbar_icon_normal);
		 LayoutParams leftImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		 leftImageParams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
		 leftImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 leftImageView.setLayoutParams(leftImageParams);
		 searchRelativeLayout.addView(leftImageView);
		 
		 rightImageButton = new RightImageButton(getContext());
		 rightImageButton.setId(3);
		 rightImageButton.setBackgroundResource(R.color.clear_color);
		 rightImageButton.setImageResource(R.drawable.homepage_search_qrcode);
		 rightImageButton.type= TYPE_QRCODE;
		 // INVISIBLE keeps the button's width in the layout, so the text field does not shift when
		 // the button appears.
		 rightImageButton.setVisibility(View.INVISIBLE);
		 LayoutParams rightButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		 rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 rightImageButton.setLayoutParams(rightButtonParams);
		 searchRelativeLayout.addView(rightImageButton);
		 rightImageButton.setOnClickListener(new android.view.View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// The branch is chosen by the mode that rightImageChanged last stored on the
				// button.
				if (((RightImageButton) v).type== TYPE_QRCODE) {
					Toast.makeText(getContext(), "二维码", Toast.LENGTH_SHORT).show();
				}
				else if (((RightImageButton) v).type== TYPE_CLEAR_INPUT) {
					// With the field still focused, clearing the text fires the TextWatcher, which
					// requests suggestions with a null query.
					contentEditView.setText(null);
				}
				else if (((RightImageButton) v).type== TYPE_REFRESH_WEBVIEW) {
					// receiveActivity must be set through sendActivityToClass before any tap or
					// focus, because the listeners dereference it without a null check.
					receiveActivity.m_webView.reload();
				}
				
			}
		});

		 contentEditView = new EditText(getContext());
		 contentEditView.setTextSize(14);
		 contentEditView.setGravity(Gravity.CENTER);
		 contentEditView.setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 1));
		 contentEditView.setHint(R.string.searchtext_hint);
		 contentEditView.setBackgroundResource(R.color.clear_color);
		 // A single-line field with IME_ACTION_SEARCH turns the keyboard's enter key into the
		 // search action handled below.
		 contentEditView.setSingleLine(true);
		 contentEditView.setInputType(InputType.TYPE_CLASS_TEXT);
		 contentEditView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		 contentEditView.setSelectAllOnFocus(true);//获取焦点后选中输入框的全部内容
		 LayoutParams contentEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 contentEditParams.addRule(RelativeLayout.LEFT_OF,3);
		 contentEditParams.addRule(RelativeLayout.RIGHT_OF,2);
		 contentEditView.setLayoutParams(contentEditParams);		 
		 searchRelativeLayout.addView(contentEditView);
		 contentEditView.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Empty input only shows a toast, and the field keeps focus.
					if (contentEditView.getText().toString().length()== 0) {
						Toast.makeText(getContext(), "输入内容为空", Toast.LENGTH_SHORT).show();
					} else {
						String searchString= contentEditView.getText().toString();
						// The load is requested before focus is cleared, so the focus-lost branch
						// checks the web view's state after the load call when it picks the title
						// or an empty field.
						receiveActivity.loadWebview(searchString);
						contentEditView.clearFocus();
						
						//记录搜索内容
						DBUserRecordHelper.getInstance(getContext()).InsertSearchRecord(searchString);
					}
				}

		        // Returning true for every action id consumes each editor action, not only search.
		        return true;
			}
			
		});
		 
		 contentEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isEditing) {
					if (s.toString().length()== 0) {
						// Empty text sends null instead of an empty string as the query.
						GetData.getInstance().requestData(null, receiveActivity.searchRecordView);
					} else {
						GetData.getInstance().requestData(s.toString(), receiveActivity.searchRecordView);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		 
		 contentEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancelView.setVisibility(View.VISIBLE);
					isEditing= true;
					// If the activity's menu is showing, it is closed and the toolbar's other
					// buttons are restored.
					if (receiveActivity.bMenu!= null && receiveActivity.bMenu.isShow) {
						receiveActivity.menuAction();
						receiveActivity.toolBar.showOtherBtOutsideMenuBt();
					}
					
					// isEditing is already true here, so writing the URL into the field also fires
					// a suggestion request for that URL.
					if (receiveActivity.m_webView!= null && receiveActivity.m_webView.getVisibility()== View.VISIBLE) {
						contentEditView.setText(receiveActivity.m_webView.getUrl());//url显示在编辑框中
						contentEditView.selectAll();//全部选中
					}
					rightImageChanged(TYPE_CLEAR_INPUT);
					
					receiveActivity.searchRecordView.setVisibility(View.VISIBLE);
					// This call also hands the activity to the record view, which its item taps
					// need.
					receiveActivity.searchRecordView.initDataAndShowList(receiveActivity);
				} else {
					cancelView.setVisibility(View.GONE);
					isEditing= false;
					
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden using this bar's window token.
					if (imm.isActive()) {
		                imm.hideSoftInputFromWindow(getWindowToken(),0);
		            }
					
					// isEditing was cleared first, so writing the title here does not request
					// suggestions.
					if (receiveActivity.m_webView!= null && receiveActivity.m_webView.getVisibility()== View.VISIBLE) {
						contentEditView.setText(receiveActivity.m_webView.getTitle());//标题显示在编辑框中
						rightImageChanged(TYPE_REFRESH_WEBVIEW);
					} else {
						contentEditView.setText(null);
						rightImageChanged(TYPE_QRCODE);
					}
					
					receiveActivity.searchRecordView.setVisibility(View.GONE);
				}
				
			}
		});
	 }
	
	/**
	 * The three checks are independent ifs. A value outside 0 to 2 leaves the button unchanged. QR
	 * mode hides the button but keeps its space.
	 */
	public void rightImageChanged(int type){
		if (type== TYPE_QRCODE) {
			rightImageButton.setVisibility(View.INVISIBLE);
			rightImageButton.setImageResource(R.drawable.homepage_search_qrcode);
			rightImageButton.type= TYPE_QRCODE;
		} 
		if (type== TYPE_CLEAR_INPUT) {
			rightImageButton.setVisibility(View.VISIBLE);
			rightImageButton.setImageResource(R.drawable.homepage_search_clear_input);
			rightImageButton.type= TYPE_CLEAR_INPUT;
		} 
		if (type== TYPE_REFRESH_WEBVIEW) {
			rightImageButton.setVisibility(View.VISIBLE);
			rightImageButton.setImageResource(R.drawable.homepage_searchbar_refresh);
			rightImageButton.type= TYPE_REFRESH_WEBVIEW;
		}
	}
	 
	 private class RightImageButton extends ImageButton{
		 private int type= 0;//0=QRCODE默认, 1=CLEAR_INPUT, 2=REFRESH_WEBVIEW
		public RightImageButton(Context context) {
			super(context);
		}
		 
	 }
 }
