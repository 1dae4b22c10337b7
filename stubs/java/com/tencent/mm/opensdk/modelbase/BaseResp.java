/**
 * 替身：微信 SDK 的回答基类，errCode 0 成功，-1 失败，-2 取消。微信不在这里，见 openapi.WXAPIFactory。
 * Stand-in for the WeChat SDK's response base class; WeChat is not here.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
	public int errCode;
}
