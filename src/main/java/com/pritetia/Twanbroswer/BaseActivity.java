/*
 * Screens that extend this get links sent to them while running through handlePushAction; this
 * base version drops them, and intents without data never reach it.
 */
package com.pritetia.Twanbroswer;

import android.app.Activity;
import android.content.Intent;

/**
 * 页面基类。交给已在运行的页面的链接（intent 带 data）经 handlePushAction 处理。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getData() != null) {
			handlePushAction(intent.getDataString());
		}
	}

	//推送链接处理，子类按需重写
	public void handlePushAction(String urlString) {
	}
}
