/**
 * 替身：友盟分享 SDK 的微博分享回调页。微博和分享服务不在这里，没有回调要处理，所以打开即关闭。
 * Stand-in for the share SDK's Weibo callback screen; no service calls back here, so it finishes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
