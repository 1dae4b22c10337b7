/**
 * 替身：微信 SDK 的支付回答（IWXAPI.handleIntent 交给回调的对象）。微信支付不在这里，见 openapi.WXAPIFactory。
 * Stand-in for the WeChat SDK's pay response; WeChat Pay is not here.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
