/**
 * 替身：友盟分享 SDK 的分享回调（分享服务不在这里），方法即 HomeActivity 实现的那些。
 * Stand-in for the share SDK's share callback; the methods HomeActivity implements.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	void onStart(SHARE_MEDIA platform);

	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
