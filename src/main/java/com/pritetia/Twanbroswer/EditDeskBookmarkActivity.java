/*
 * Shows the home page bookmark grid from the shared DataValue list, with a delete button in each
 * cell. deleteDeskBookmarkItem removes the row from the database first and takes it out of the
 * shared list only if that succeeds, so list and table stay in step. Because the list is shared,
 * it has already changed by the time this screen closes. The result code tells the caller whether
 * at least one delete happened.
 */
package com.pritetia.Twanbroswer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.pritetia.Twanbroswer.adapter.DeskBookmarkAdapter;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.model.DataValue;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/** 编辑主页书签页面：每个书签带删除按钮 **/
public class EditDeskBookmarkActivity extends BaseActivity {

	/**
	 * Starts false, becomes true after the first successful delete, and is never reset.
	 */
	private Boolean isDeleted = false;//标记是否有删除
	private GridView deskBookmarkGV;
	private DeskBookmarkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_deskbookmark);
		//设置亮度
		SystemSetting.setScreenBrightness(this, getIntent().getExtras().getInt("screenBrightness"));

		findViewById(R.id.edit_deskbookmark_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		deskBookmarkGV = (GridView) findViewById(R.id.edit_deskbookmark_gridview);
		// The edit-mode constructor adds no "添加" entry, so the grid shows the shared list as it is.
		adapter = new DeskBookmarkAdapter(this, DataValue.getInstance().deskBookmarkData, false);
		deskBookmarkGV.setAdapter(adapter);
	}

	//删除主页书签，由DeskBookmarkAdapter的删除按钮调用
	public void deleteDeskBookmarkItem(int index) {
		// index is the grid position, which equals the list index because the edit-mode adapter
		// adds no entry of its own.
		ArrayList<HashMap<String, Object>> data = DataValue.getInstance().deskBookmarkData;
		if (DBUserRecordHelper.getInstance(this).deleteDeskBookmark((String) data.get(index).get("d_url"))) {
			// The removal happens after the database call, so a failed delete leaves the grid as
			// it was. notifyDataSetChanged then redraws the grid without that cell.
			data.remove(index);
			isDeleted = true;
			adapter.notifyDataSetChanged();
		}
	}

	//后退：有删除时返回RESULT_OK，首页据此刷新
	private void back() {
		if (isDeleted) {
			// The starting intent is sent back as the result data, with no extras added.
			setResult(RESULT_OK, getIntent());
		} else {
			setResult(RESULT_CANCELED, getIntent());
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() as well, so the result code is set before the screen
		// finishes, just as with the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	//umeng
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deskBookmarkGV = null;
		adapter = null;
	}
}
