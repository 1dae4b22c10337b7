/**
 * 替身：友盟统计 SDK 的 MobclickAgent。统计服务不在这里，所以每个调用只写一行日志。
 * Stand-in for the analytics SDK; the analytics service is not here, so each call only logs.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	// context 可能为 null（ListShower 传的是未赋值的 mContext），所以不读它
	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onKillProcess(Context context) {
		Log.d(TAG, "onKillProcess " + context);
	}

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig " + context);
	}
}
