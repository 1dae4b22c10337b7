/**
 * 替身：微信 SDK 的支付请求，字段即 HomeActivity.sendToWx 填的那些。微信支付不在这里，见 openapi.WXAPIFactory。
 * Stand-in for the WeChat SDK's pay request; WeChat Pay is not here.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
