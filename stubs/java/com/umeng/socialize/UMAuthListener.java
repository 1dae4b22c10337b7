/**
 * 替身：友盟分享 SDK 的登录回调（登录服务不在这里），方法即 HomeActivity 实现的那些。
 * Stand-in for the share SDK's sign-in callback; the methods HomeActivity implements.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
	void onStart(SHARE_MEDIA platform);

	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
