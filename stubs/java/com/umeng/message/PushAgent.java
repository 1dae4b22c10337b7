/**
 * 替身：友盟推送 SDK 的 PushAgent。推送服务不在这里，没有服务器登记本设备，所以注册 id 为空串。
 * Stand-in for the push SDK; no push server registers this device, so the registration id is "".
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static PushAgent instance = null;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	// 统计应用启动：只写日志
	public void onAppStart() {
		Log.d("PushAgent", "onAppStart");
	}

	public String getRegistrationId() {
		return "";
	}
}
