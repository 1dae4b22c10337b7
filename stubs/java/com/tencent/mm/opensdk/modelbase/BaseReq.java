/**
 * 替身：微信 SDK 的请求基类。微信不在这里，见 openapi.WXAPIFactory。
 * Stand-in for the WeChat SDK's request base class; WeChat is not here.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}
