/**
 * 替身：友盟分享 SDK 的微信回调页。微信和分享服务不在这里，没有回调要处理，所以打开即关闭。
 * Stand-in for the share SDK's WeChat callback screen; no service calls back here, so it finishes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
