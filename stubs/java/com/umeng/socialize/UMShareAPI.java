/**
 * 替身：友盟分享 SDK 的 UMShareAPI（第三方登录）。登录服务和第三方账号都不在这里：
 * getPlatformInfo 回答 onError（没有账号），除非测试自己用 setProfileForTest 给了资料；
 * deleteOauth 回答 onComplete。
 * Stand-in for the share SDK's sign-in API; no sign-in service or account is here.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
	private static final int ACTION_DELETE = 1;
	private static final int ACTION_GET_PROFILE = 2;
	private static UMShareAPI instance = null;
	private static Map<String, String> testProfile = null;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	// 只给测试用：给出登录资料；null 清除
	public static void setProfileForTest(Map<String, String> profile) {
		testProfile = profile;
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, ACTION_DELETE, null);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> profile = testProfile;
		if (profile == null) {
			listener.onError(platform, ACTION_GET_PROFILE, new Throwable("no account"));
		} else {
			listener.onComplete(platform, ACTION_GET_PROFILE, profile);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode);
	}
}
