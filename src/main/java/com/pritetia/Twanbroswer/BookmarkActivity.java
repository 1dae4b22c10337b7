/*
 * Lists saved bookmarks from the user record database as title and URL rows. A tap returns the
 * row's URL to the calling screen in the "url" extra with RESULT_OK. A long press deletes the
 * bookmark by URL and reloads the list. bookmarkData backs the adapter and is replaced on each
 * refresh, so a position from a listener always indexes the list now shown. The starting intent
 * must carry extras, because screenBrightness is read from them and applied to this window.
 */
package com.pritetia.Twanbroswer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/** 书签页面：点击打开，长按删除 **/
public class BookmarkActivity extends BaseActivity {

	private ListView bookmarkListView;
	private ArrayList<HashMap<String, String>> bookmarkData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);
		//设置亮度
		SystemSetting.setScreenBrightness(this, getIntent().getExtras().getInt("screenBrightness"));

		findViewById(R.id.bookmark_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bookmarkListView = (ListView) findViewById(R.id.bookmark_listview);
		bookmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//返回书签链接给首页打开
				Intent intent = new Intent();
				// position indexes bookmarkData directly because the adapter was built on this
				// same list, and b_url is the key the adapter shows on the second line.
				intent.putExtra("url", bookmarkData.get(position).get("b_url"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		bookmarkListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				//删除书签
				if (DBUserRecordHelper.getInstance(BookmarkActivity.this).deleteBookmark(bookmarkData.get(position).get("b_url"))) {
					Toast.makeText(getApplicationContext(), "书签已删除", Toast.LENGTH_SHORT).show();
					refreshBookmarkList();
				}
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire and close the screen.
				return true;
			}
		});
		refreshBookmarkList();
	}

	//刷新书签列表
	private void refreshBookmarkList() {
		// Each call builds a fresh list and a new adapter over it, so a deleted row disappears
		// without any notify call.
		bookmarkData = DBUserRecordHelper.getInstance(this).queryBookmark();
		SimpleAdapter adapter = new SimpleAdapter(this, bookmarkData, android.R.layout.simple_list_item_2,
				new String[] { "b_title", "b_url" }, new int[] { android.R.id.text1, android.R.id.text2 });
		bookmarkListView.setAdapter(adapter);
	}

	//umeng
	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent needs each onResume paired with an onPause, which the two overrides
		// below provide.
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
		bookmarkListView = null;
	}
}
