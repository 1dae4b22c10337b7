/*
 * Runs a web game full screen in a WebView built in code, with JavaScript and DOM storage turned
 * on. The page URL comes from the h5game_url extra and the window brightness from
 * screenBrightness. The back key steps back through the game's page history and closes the screen
 * only when there is no history left. The lifecycle calls are passed on to the WebView so it
 * pauses, resumes and is freed along with the screen.
 */
package com.pritetia.Twanbroswer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritetia.Twanbroswer.system.SystemSetting;
import com.umeng.analytics.MobclickAgent;

/** H5游戏页面：全屏WebView **/
public class H5GameActivity extends BaseActivity {

	private WebView h5GameWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置亮度
		SystemSetting.setScreenBrightness(this, getIntent().getExtras().getInt("screenBrightness"));

		h5GameWebView = new WebView(this);
		WebSettings settings = h5GameWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A WebViewClient keeps followed links inside this WebView.
		h5GameWebView.setWebViewClient(new WebViewClient());
		// setContentView comes only after the window calls because requestWindowFeature must be
		// made before any content is added.
		setContentView(h5GameWebView);
		h5GameWebView.loadUrl(getIntent().getStringExtra("h5game_url"));
	}

	//返回键：游戏页面能后退则后退，否则关闭
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity is not finished while there is still
		// page history.
		if (keyCode == KeyEvent.KEYCODE_BACK && h5GameWebView.canGoBack()) {
			h5GameWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//umeng
	@Override
	public void onResume() {
		super.onResume();
		h5GameWebView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		h5GameWebView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		h5GameWebView.destroy();
		h5GameWebView = null;
	}
}
