/**
 * 替身：微信 SDK 的接口对象，由 WXAPIFactory.createWXAPI 给出。微信不在这里。
 * Stand-in for the WeChat SDK's API object; WeChat is not here.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
