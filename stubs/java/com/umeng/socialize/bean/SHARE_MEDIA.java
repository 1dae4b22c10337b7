/**
 * 替身：友盟分享 SDK 的平台枚举，只含调用方用到的平台（分享服务不在这里）。
 * Stand-in for the share SDK's platform enum; only the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
