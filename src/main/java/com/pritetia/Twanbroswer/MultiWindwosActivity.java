/*
 * Shows the window list kept in the DataValue singleton and lets the user switch to a window, add
 * one or close one with a swipe. Tapping an item, pressing the add or back button, closing the
 * last window and the back key all end in back(). back() finishes the activity with RESULT_OK if
 * isChanged was set and RESULT_CANCELED otherwise. The adapter is built over multiWindowsData, and
 * closeWindow calls notifyDataSetChanged after each removal. multiWindowCount is updated next to
 * the list and decides when the last window is gone.
 */
package com.pritetia.Twanbroswer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pritetia.Twanbroswer.adapter.MultiWindowsListAdapter;
import com.pritetia.Twanbroswer.model.DataValue;
import com.pritetia.Twanbroswer.multiple_widget.SlideCutListView;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MultiWindwosActivity extends BaseActivity implements SlideCutListView.RemoveListener {
    /**
     * Set whenever the list or the current index changes and read by back() to pick the result
     * code; onDestroy sets it to null.
     */
    Boolean isChanged = false;
    SlideCutListView multiWindowsListView = null;
    MultiWindowsListAdapter adapter = null;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras with a screenBrightness int, which is read right
        // after the layout is set to apply the screen brightness.
        setContentView(R.layout.activity_multiwindows);
        // 设置亮度
        SystemSetting.setScreenBrightness(this, getIntent().getExtras().getInt("screenBrightness"));
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        findViewById(R.id.multi_windows_back_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        findViewById(R.id.multi_windows_add_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nine windows is the limit: at that size a toast is shown and the activity stays
                // open.
                if (DataValue.getInstance().multiWindowsData.size() == 9) {
                    Toast.makeText(getApplicationContext(), "窗口数量已达到最大", Toast.LENGTH_SHORT).show();
                    return;
                }
                createNewWindow();
                back();
            }
        });
        multiWindowsListView = (SlideCutListView) findViewById(R.id.multi_windows_listview);
        multiWindowsListView.setRemoveListener(this);
        multiWindowsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only choosing a different position counts as a change, so tapping the current
                // window finishes with RESULT_CANCELED.
                if (DataValue.getInstance().multiWindowCurrentNum != position) {
                    isChanged = true;
                    DataValue.getInstance().multiWindowCurrentNum = position;
                }
                back();
            }

        });
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        adapter = new MultiWindowsListAdapter(this, DataValue.getInstance().multiWindowsData, screenWidth);
        multiWindowsListView.setAdapter(adapter);
        // Scrolls the list so the current window is in view.
        multiWindowsListView.setSelection(DataValue.getInstance().multiWindowCurrentNum);
    }

    private void createNewWindow() {
        // A new window starts with a title, a null webview and the back and forward values "0", as
        // strings.
        HashMap<String, Object> initialMap = new HashMap<String, Object>();
        initialMap.put("title", "首页");
        initialMap.put("webview", null);
        initialMap.put("back", "0");
        initialMap.put("forward", "0");
        DataValue.getInstance().multiWindowsData.add(initialMap);
        // The new window becomes current; for example, a list of 3 grows to 4 and the current
        // index becomes 3.
        DataValue.getInstance().multiWindowCurrentNum = DataValue.getInstance().multiWindowsData.size() - 1;
        isChanged = true;
        DataValue.getInstance().multiWindowCount++;
    }

    public void closeWindow(int index) {
        DataValue.getInstance().multiWindowsData.remove(index);
        DataValue.getInstance().multiWindowCount--;
        isChanged = true;
        // If the count reaches zero, a fresh window is added and the activity closes, so the list
        // is not left empty.
        if (DataValue.getInstance().multiWindowCount <= 0) {
            createNewWindow();
            back();
        } else {
            // Keeps the current index on the same window after a removal: with current 2, removing
            // index 0 gives 1. Removing the current window selects the one before it, and removing
            // index 0 while it is current gives -1, which is clamped to 0.
            if (index <= DataValue.getInstance().multiWindowCurrentNum) {
                DataValue.getInstance().multiWindowCurrentNum--;
                if (DataValue.getInstance().multiWindowCurrentNum < 0) {
                    DataValue.getInstance().multiWindowCurrentNum = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void back() {
        if (isChanged) {
            // The caller can tell whether the window list or the selection changed.
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED, getIntent());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() sets the result and finishes; the key event is then still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can time the visit.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        multiWindowsListView = null;
        isChanged = null;
    }

    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        // The swipe direction is ignored, so both directions close the window at that position.
        closeWindow(position);
    }

}
