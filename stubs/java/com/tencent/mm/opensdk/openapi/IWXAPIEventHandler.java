/**
 * 替身：微信 SDK 的回调接口（WXPayEntryActivity 实现）。微信不在这里，见 WXAPIFactory。
 * Stand-in for the WeChat SDK's callback interface; WeChat is not here.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
